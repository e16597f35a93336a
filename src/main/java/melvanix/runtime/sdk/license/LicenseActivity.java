/*
 * Runs the SDK licence check on Android. CheckSDKLicense copies the licence file from the app's
 * files directory to a temporary path and validates the copy with LicenseInspect. When that fails
 * on the public path, a LicenseAdapter dialog fetches a licence into the temporary file.
 * GetLicenseComplete copies a downloaded file into place and re-checks with triggerEvent set.
 * triggerEvent reports the granted licence types to every registered
 * OnLicenseVerificationListener.
 */
package melvanix.runtime.sdk.license;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Filename;

public class LicenseActivity implements IGetLicenseListener {

    /**
     * Static, so listeners added through any instance are notified by every instance.
     */
    private static List<OnLicenseVerificationListener> _OnLicenseVerificationListeners = new ArrayList<OnLicenseVerificationListener>();

    private LicenseAdapter _LicenseAdapter = null;
    private Context _Context;
    /**
     * Passed to the dialog as the pre-filled serial; nothing in this class changes it.
     */
    private String _LicenseString = "";
    private String _LicenseAlias = "";
    /**
     * Target of both the validation copy and the dialog's download.
     */
    private String _LicenseTmpFile = "";
    private String _LicenseLicFile = "";
    /**
     * Assigned only when a licence file is found and copied, so otherwise it keeps the previous
     * result.
     */
    private boolean _licensed = false;


    public LicenseActivity(Context context) {
        Design.setMainContext(context);
        _Context = context;
        _LicenseLicFile = Filename.combinePath(_Context.getApplicationContext().getFilesDir().getAbsolutePath(), "melvanixSDK.lic");
        _LicenseTmpFile = Filename.combinePath(Utility.getSDCard(), "_melvanixSDK.lic");
        _LicenseAlias = "SRS";
    }

    /**
     * Check the license file, show the dialog if license file is not validate or not exits.
     *
     * @throws MelvaNixLicenseException {@link MelvaNixLicenseException MelvaNixLicenseException}
     */
    public void CheckSDKLicense() throws MelvaNixLicenseException {
        CheckSDKLicense(false);
    }

    /**
     * With triggerEvent false, an unlicensed result opens the dialog and a licensed one notifies
     * listeners; with true, listeners are always notified, licensed or not.
     */
    private void CheckSDKLicense(boolean triggerEvent) throws MelvaNixLicenseException {
        boolean _found = false;
        try {
            _found = Utility.CheckExists(_LicenseLicFile);
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
        }

        if (_found) {
            String strTmpLic = _LicenseTmpFile;
            // Validation runs on the copy, and only if copying succeeded.
            if (Utility.CopyFile(_LicenseLicFile, strTmpLic, true)) {
                // The second key also appears among those triggerEvent appends.
                _licensed = (new LicenseInspect()).InitLicense(-521328549L, -752491866L, strTmpLic);
            }
            try {
                // Blocks the calling thread for 200 ms before the copy is removed.
                Thread.sleep(200);
            } catch (Exception ex) {
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            }
            // The copy is removed whether or not validation ran.
            Utility.RemoveFile(strTmpLic);
        }

        if (!triggerEvent && !_licensed) {
            if (!_licensed) {
                ShowLicenseAlert();
            }
        } else {
            triggerEvent();
        }
    }

    private void ShowLicenseAlert() {
        try {
            if (_LicenseAdapter == null) {
                // Created lazily; GetLicenseComplete drops it, so each dialog gets a fresh adapter
                // and this object is registered with it once.
                _LicenseAdapter = new LicenseAdapter();
            }
            if (_LicenseAdapter != null) {
                _LicenseAdapter.AddGetLicenseListener(this);
                // The dialog writes any downloaded licence to the temporary path.
                _LicenseAdapter.showLicenseAlert(_Context.getResources().getConfiguration(), _Context, _LicenseAlias, _LicenseTmpFile, _LicenseString);
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Design.ShowAlert("License", ex.getMessage());
        }
    }

    /**
     * Detaches from the adapter first. On Success the downloaded file is copied into the files
     * directory and checked again with listeners notified; if the file is missing, nothing is
     * reported. Any other result notifies listeners with the current state, which is None unless
     * an earlier check succeeded.
     */
    @Override
    public void GetLicenseComplete(GetLicenseResult result) {
        if (_LicenseAdapter != null) {
            _LicenseAdapter.RemoveGetLicenseListener(this);
            _LicenseAdapter = null;
        }
        if (result == GetLicenseResult.Success) {
            try {
                if (Utility.CheckExists(_LicenseTmpFile)) {
                    if (CopyLicenseFile()) {
                        CheckSDKLicense(true);
                    }
                    try {
                        Thread.sleep(200);
                    } catch (Exception ex) {
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                    }
                    Utility.RemoveFile(_LicenseTmpFile);
                }
            } catch (Exception ex) {
                Design.ShowAlert("GetLicenseComplete", ex.toString());
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            }
        } else {
            triggerEvent();
        }
    }

    private boolean CopyLicenseFile() {
        return Utility.CopyFile(_LicenseTmpFile, _LicenseLicFile, true);
    }

    public void setOnLicenseVerificationListener(OnLicenseVerificationListener listener) {
        // Duplicates are kept, so a listener added twice is called twice.
        _OnLicenseVerificationListeners.add(listener);
    }

    public void removeOnLicenseVerificationListener(OnLicenseVerificationListener listener) {
        _OnLicenseVerificationListeners.remove(listener);
    }

    public void clearOnLicenseVerificationListener() {
        _OnLicenseVerificationListeners.clear();
    }

    private void triggerEvent() {
        // None is reported unless licensed.
        EnumSet<LicenseType> licenseType = EnumSet.of(LicenseType.None);
        if (_licensed) {
            // Registers three feature keys with LicenseInspect so QueryLicense finds them; every
            // licensed call appends them again.
            LicenseInspect.AppendLicense(-549117563L);
            LicenseInspect.AppendLicense(-1618069986L);
            LicenseInspect.AppendLicense(-752491866L);
            licenseType = EnumSet.of(LicenseType.Sdk, LicenseType.VectorFile, LicenseType.MelvaNixServer);
        }
        for (int index = 0; index < _OnLicenseVerificationListeners.size(); index++) {
            // Every listener receives the same set object, in registration order.
            _OnLicenseVerificationListeners.get(index).OnLicenseVerification(licenseType);
        }
    }


    public interface OnLicenseVerificationListener {
        void OnLicenseVerification(EnumSet<LicenseType> licenseType);
    }
}
