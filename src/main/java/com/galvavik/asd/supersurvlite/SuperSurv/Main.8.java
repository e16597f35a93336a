package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.galvavik.asd.SGS.SGS;
import com.galvavik.asd.SGS.SGSConnection;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Net;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener,
        ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener,
        MapGPSDisplay.OnGPSViewerChangeListener {

    /**
     * This static value decides the display language, the licensing outcome and which time file is
     * used.
     */
    private static VERSION _SuperSurvVersion = VERSION.SuperSurv;

    private static Handler handler = null;

    public static Config _Config = null;
    private boolean _licensed = false;
    private String _LicenseTmpFile = "";
    private String _LicenseLicFile = "";
    private SuperSurvPluginAdapter _SuperSurvPluginAdapter = null;
    private TrialData _TrialData = null;
    private String _AppTimeFile = "";
    private boolean _AppTimeEffectiveFlag;
    private boolean _Initialized = false;
    private Resources _Resources = null;
    private ProgressDialog _ProgressDialog = null;

    private SGMapView _SGMapView = null;

    private int _SelectedLayout = SelectedLayout.None;
    private LayoutInflater inflater = null;
    private ViewGroup _MainLayout;
    private LinearLayout _LicenseLayout;
    private boolean _SplashFinished = false;
    private LinearLayout _LogoLayout = null;
    private ImageView _SplashImageView = null;
    private Bitmap _SplashBitmap = null;
    private int _Logo_Image_ID = 0;
    private BroadcastReceiver _ConnReceiver = null;
    private ConnectivityManager connectivityManager = null;
    private AddByGPSData _AddByGPSData = null;
    private SGSConnection _SelectedSGSConnection = null;
    private boolean _SGSMapLayerDisplayed = false;
    private int _TempSelectedService = SelectedService.None;
    private boolean _showOptionsMenu = true;
    private Runnable updateTimerInit = new Runnable() {

        public void run() {
            // Any still-queued copy of this runnable is dropped, so one post leads to exactly one
            // RunInitialize.
            handler.removeCallbacks(updateTimerInit);
            RunInitialize();
        }
    };

    private Runnable doLoadingJob = new Runnable() {

        public void run() {
            // Server loading runs off the UI thread. The result reaches the UI only through
            // handleLoadingJobFinished.
            new Thread() {
                public void run() {
                    if (_TempSelectedService != SelectedService.None) {
                        if (_TempSelectedService == SelectedService.MelvaNixServer) {
                            // The reload only happens when an SGS layer was already on the map.
                            // Otherwise _SGSMapLayerDisplayed stays false and the finish handler
                            // shows the service error toast.
                            if (_SGSMapLayerDisplayed) {
                                _SGSMapLayerDisplayed = ReloadSGSMapLayer(_SelectedSGSConnection);
                            }
                        } else if (_TempSelectedService == SelectedService.MelvaNixOnline) {
                        } else if (_TempSelectedService == SelectedService.WMS) {
                        }
                    }
                    // This message is sent on every path, so the progress dialog is always
                    // dismissed.
                    handleLoadingJobFinished.sendEmptyMessage(0);
                }
            }.start();
        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds this Activity, so
     * handleMessage can touch the dialog and the map view.
     */
    private Handler handleLoadingJobFinished = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (_ProgressDialog != null) {
                _ProgressDialog.dismiss();
                _ProgressDialog = null;
            }
            if (_SGSMapLayerDisplayed) {
                _SGMapView.invalidate(true);
            } else {
                NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_get_service_error));
            }
            UpdateBars(true);
        }
    };

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.location.PROVIDERS_CHANGED")) {
                ConfirmLocationProvider();
                Intent pushIntent = new Intent(context, Main.class);
                context.startService(pushIntent);
            }
        }
    };

    String lastlong = "";
    String lastlat = "";

    private OrientationEventListener _OrientationEventListener;

    @SuppressWarnings("unused")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This call comes before super.onCreate, and the language is switched before any layout is
        // inflated.
        Net.enableNetwork();
        super.onCreate(savedInstanceState);
        setDisplayLanguage();
        try {
            ActivityAdapter.setMainAppPackageName(this.getPackageName());
            Log.enableRecord(true);
            Log.SetLogFolderName("SuperSurv/log");
            // The class and method names in the log come from the stack frame at index 2.
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, "SuperSurv APP Start !!", Log.LogLevel.DEBUG);

            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // 1048576 is 1024 × 1024 bytes. Integer division truncates, so 1,610,612,736 bytes
            // logs as 1536.
            long availableMegs = mi.availMem / 1048576L;
            long largeMemory = activityManager.getLargeMemoryClass();
            Log.WriteLog(fullClassName, methodName, "availableMegs(MB) is " + availableMegs, Log.LogLevel.DEBUG);
            Log.WriteLog(fullClassName, methodName, "largeMemory(MB) is " + largeMemory, Log.LogLevel.DEBUG);

            // The handler is static, so it is created once and shared by later instances of this
            // Activity. It binds to the looper of the thread running onCreate.
            if (handler == null) {
                handler = new Handler();
            }
            _TrialData = new TrialData(getString(R.string.message_trial));
            _AddByGPSData = new AddByGPSData();
            Design.setMainContext(this);
            LicenseInspect.AppendLicense(-549117563l);
            LicenseInspect.AppendLicense(-1618069986l);
            LicenseInspect.AppendLicense(-752491866l);
            RunStarterCreate();
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

        }
    }

    private void setDisplayLanguage() {
        // A device language of "zh", matched case-insensitively, is replaced by English unless the
        // version is NONE. The application object must be a Config.
        if (Locale.getDefault().getLanguage().equalsIgnoreCase("zh") && _SuperSurvVersion != VERSION.NONE) {
            String lang = "en";
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            if (_Config == null) {
                _Config = (Config) getApplication();
            }
            _Config.setLanguage(lang);
            final Configuration config = new Configuration();
            config.locale = locale;
            // Updating the base context's resources makes strings loaded afterwards use the new
            // locale.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
    }

    private void SwitchToLicenseLayout() {
        try {
            _showOptionsMenu = false;
            // _showOptionsMenu is cleared even when the license layout is already showing. The
            // content view is set only on a real switch and only if the layout exists.
            if (_SelectedLayout != SelectedLayout.License) {
                _SelectedLayout = SelectedLayout.License;
                if (_LicenseLayout != null) {
                    setContentView(_LicenseLayout);
                }
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

            Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
        }
    }

    private void SwitchToLogoLayout() {
        try {
            if (_SelectedLayout != SelectedLayout.Logo) {
                _SelectedLayout = SelectedLayout.Logo;
                if (_LogoLayout != null) {
                    setContentView(_LogoLayout);
                    if (_Resources != null) {
                        if (_SplashBitmap != null) {
                            // The previous splash bitmap is recycled before a new one is decoded,
                            // so only one splash bitmap is held at a time.
                            _SplashBitmap.recycle();
                            _SplashBitmap = null;
                        }
                        _SplashBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.ss0001);
                        if (_SplashBitmap != null) {
                            _SplashImageView.setImageBitmap(_SplashBitmap);
                        }
                        // The logo image index is reset to 0 together with loading the first
                        // splash image.
                        _Logo_Image_ID = 0;
                    }
                }
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

            Design.ShowAlert("SwitchToLogoLayout", ex.toString());
        }
    }

    private void SwitchToMainLayout() {
        try {
            if (_SelectedLayout != SelectedLayout.Main) {
                _SelectedLayout = SelectedLayout.Main;
                if (_MainLayout != null) {
                    setContentView(_MainLayout);
                }
                // UpdateBars runs even when _MainLayout is null.
                UpdateBars();
            }
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

            Design.ShowAlert("SwitchToMapLayout", ex.toString());
        }
    }

    private void CreateBroadcastReceiver() {
        // The receiver is created once and reused, so later registrations reuse this same object.
        if (_ConnReceiver == null) {
            _ConnReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    CheckNetworkStatus();
                }
            };
        }
    }

    private void RunStarterCreate() {
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _Resources = this.getResources();
        if (_OrientationEventListener == null) {
            _OrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_UI) {

                @Override
                public void onOrientationChanged(int i) {
                    UpdateBarsByOrientation();
                }
            };
        }
        if (_OrientationEventListener != null) {
            // The listener is enabled only when the device can report orientation. Otherwise
            // UpdateBarsByOrientation is never triggered from here.
            if (_OrientationEventListener.canDetectOrientation()) {
                _OrientationEventListener.enable();
            }
        }
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        CreateBroadcastReceiver();
        _SuperSurvPluginAdapter = new SuperSurvPluginAdapter(this);
        registerReceiver(_ConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        _Initialized = false;
        _SplashFinished = false;
        LoadLayout();
        // The license file lives in the app's private files directory. The temporary license file
        // lives on the SD card.
        _LicenseLicFile = Filename.combinePath(this.getApplicationContext().getFilesDir().getAbsolutePath(), "supersurv.lic");
        _LicenseTmpFile = Filename.combinePath(Utility.getSDCard(), "_ssv_.lic");
        CheckLicense();
        // _licensed is forced true for every version other than NONE, whatever CheckLicense set.
        // The license layout is shown only for VERSION.NONE.
        if (_SuperSurvVersion != VERSION.NONE) {
            _licensed = true;
        }
        if (!_licensed) {
            SwitchToLicenseLayout();
        } else {
            RunStarterContinue();
        }

        // Only M3_LITE uses su.t. SuperSurv and S3_LITE use su.st. Any other version leaves
        // _AppTimeFile empty and _AppTimeEffectiveFlag false.
        if (_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) {
            if (_SuperSurvVersion == VERSION.M3_LITE) {
                _AppTimeFile = Filename.combinePath(Utility.getSDCard(), "su.t");
            } else if (_SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) {
                _AppTimeFile = Filename.combinePath(Utility.getSDCard(), "su.st");
            }
            _AppTimeEffectiveFlag = CheckTime(_AppTimeFile);
        }
    }

    private void RunStarterContinue() {
        SwitchToLogoLayout();
        try {
            // This sleep blocks the calling thread for 200 ms. The logo runnable is posted
            // immediately and the init runnable 100 ms later, so the logo always runs first. The
            // matching removeCallbacks calls stop repeated starts from queuing duplicates.
            Thread.sleep(200);
            handler.removeCallbacks(updateTimerLogo);
            handler.post(updateTimerLogo);
            handler.removeCallbacks(updateTimerInit);
            handler.postDelayed(updateTimerInit, 100);
        } catch (Exception ex) {
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Design.ShowAlert("RunStarterContinue", ex.getMessage());
        }
    }

    private void ReloadMain() {
        // Order matters. The layout is rebuilt before RunInitialize uses it, the license is
        // checked afterwards, and the splash follow-up runs last.
        clearAll();
        _Resources = this.getResources();
        LoadLayout();
        RunInitialize();
        CheckLicense();
        RunAfterSplash();
    }

    private boolean RemoveSGSMapLayer() {
        boolean bRemoved = false;
        ILayerGroup iLG = _SGMapView.getMap().getLayers();
        if (iLG != null) {
            IMapLayer iSgtLayer = null;
            // The loop counts down so that removing an entry does not shift the entries still to
            // be checked. iSgtLayer keeps the lowest-index tile file layer.
            for (int i = iLG.size() - 1; i >= 0; i--) {
                IMapLayer iLayer = iLG.get(i);
                if (iLayer instanceof SGSMapLayer) {
                    iLG.remove(iLayer);
                    bRemoved = true;
                } else if (iLayer instanceof SgtMapLayer || iLayer instanceof StcMapLayer) {
                    iSgtLayer = iLayer;
                }
            }
            // The tile adapter is pointed back at the remaining SGT or STC layer. If none exists,
            // the adapter is left as it was.
            if (iSgtLayer != null) {
                if (iSgtLayer instanceof SgtMapLayer || iSgtLayer instanceof StcMapLayer) {
                    TileLayerAdapter.setTileLayer((ITileLayer) iSgtLayer);
                }
            }
        }
        return bRemoved;
    }

    private boolean ReloadSGSMapLayer(SGSConnection defaultConnection) {
        boolean bLoaded = false;
        IMapLayer iSgtLayer = null;
        ILayerGroup iLG = _SGMapView.getMap().getLayers();
        ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
        if (iLG != null) {
            int i = 0;
            // The scan runs from the top index down. The last match wins, so iSgtLayer ends up as
            // the lowest-index SGT or STC layer.
            for (i = iLG.size() - 1; i >= 0; i--) {
                IMapLayer iLayer = iLG.get(i);
                if (iLayer instanceof SGSMapLayer) {
                    arLayers.add(iLayer);
                } else if (iLayer instanceof SgtMapLayer || iLayer instanceof StcMapLayer) {
                    iSgtLayer = iLayer;
                }
            }
            // The layers are removed only after the scan, so removing entries never shifts indices
            // the scan still has to visit.
            for (i = 0; i < arLayers.size(); i++) {
                IMapLayer iLayer = arLayers.get(i);
                iLG.remove(iLayer);
            }

            // By this point every SGS layer has already been taken out of the map. A null or empty
            // default service therefore leaves the map with no SGS layer and returns false.
            // defaultConnection must not be null.
            String strService = defaultConnection.getDefaultService();
            if (strService != null && strService.length() > 0) {
                String strServer = SGS.getSGSConnectionString(defaultConnection);
                String strAccount = defaultConnection.getAccount();
                String strPassword = defaultConnection.getPassword();
                try {
                    // The regex character class matches one literal backslash, so a service path
                    // like "Folder\Map" yields the entries "Folder" and "Map". Each entry is
                    // trimmed before it is passed to the layer.
                    String[] services = strService.split("[\\\\]");

                    List<String> paths = new ArrayList<String>();
                    for (i = 0; i < services.length; i++) {
                        paths.add(services[i].trim());
                    }

                    SGSMapLayer iLoadLayer = null;
                    try {
                        iLoadLayer = new SGSMapLayer(strServer, strAccount, strPassword, paths);
                        CreateLayerExtension(iLoadLayer);
                    } catch (Exception e) {
                        iLoadLayer = null;
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, e.toString(), Log.LogLevel.ERROR);
                    }
                    if (iLoadLayer != null) {
                        if (iSgtLayer != null) {
                            // The new layer goes in before the current last element, so whatever
                            // is last stays last. Only when no tile file layer was found is it
                            // appended at the end. The size is read after the old SGS layers were
                            // removed.
                            iLG.add(iLG.size() - 1, iLoadLayer);
                        } else {
                            iLG.add(iLoadLayer);
                        }
                        TileLayerAdapter.setTileLayer(iLoadLayer);
                        bLoaded = true;
                    }
                } catch (Exception ex) {
                    Design.ShowAlert("ReloadSGServerLayer", ex.getMessage());
                    String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
        }
        return bLoaded;
    }

    /**
     * This returns an empty string when there is no SGT or STC layer.
     */
    private String GetSgtLayerFilePath() {
        String strSgtMap = "";
        IMapLayer iLayer = GetSgtMapLayer();
        if (iLayer != null) {
            if (iLayer instanceof SgtMapLayer) {
                strSgtMap = ((SgtMapLayer) iLayer).getFilePath();
            } else if (iLayer instanceof StcMapLayer) {
                strSgtMap = ((StcMapLayer) iLayer).getFilePath();
            }
        }
        return strSgtMap;
    }
}
