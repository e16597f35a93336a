/*
 * Asks for a serial number in a modal dialog, fetches licence text from the licence server and
 * saves it to a given path. The OK handler sends the alias, the typed serial and a 12-character
 * device id through getLicString. A response that parses as XML is written as UTF-8. Every
 * outcome, including Cancel, goes to the registered IGetLicenseListeners through FireEvent. The
 * server base address is static and shared by all instances.
 */
package melvanix.runtime.sdk.license;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class LicenseAdapter implements DialogInterface.OnCancelListener {
    List<IGetLicenseListener> _Events = new ArrayList<IGetLicenseListener>();
    private EditText _EditText;
    private Context _Context;
    private String _Alias;
    private String _LicFilePath;
    /**
     * Kept between calls, so the four-argument overload pre-fills whatever was last set.
     */
    private String _SerialString = "";
    /** Base address of the licence server. */
    private static String _LicenseServer = "http://license.example/";

    public static void setLicenseServer(String licenseServer) {
        // Affects every adapter's later requests.
        _LicenseServer = licenseServer;
    }


    /**
     * Initize .
     *
     * @param serialString   the serialNumber to iniziate.
     * @param configuration  resource provided for applications, including
     *                       error messages and button labels.
     * @param context        Maintains global application state.
     * @param alias          Original client num.
     * @param licFilePath    local file path for temporary license file 
     *                       melvanix.runtime.sdk.tool.Utility#getSDCard() .
     */
    public void showLicenseAlert(Configuration configuration, Context context, String alias, String licFilePath, String serialString) {
        _SerialString = serialString;
        showLicenseAlert(configuration, context, alias, licFilePath);
    }

    /**
     * Initize .
     *
     * @param configuration  resource provided for applications, including
     *                       error messages and button labels.
     * @param context        Maintains global application state.
     * @param alias          Original client num.
     * @param licFilePath    local file path for temporary license file 
     */
    public void showLicenseAlert(Configuration configuration, Context context, String alias, String licFilePath) {
        // Stored for the OK handler, which runs after this method returns.
        _Context = context;
        _Alias = alias;
        _LicFilePath = licFilePath;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        _EditText = new EditText(context);
        _EditText.setText(_SerialString);
        _EditText.setTextSize(24);
        // The serial starts hidden; the check box switches between masked and plain text.
        _EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        linearLayout.addView(_EditText);

        CheckBox cb = new CheckBox(context);
        // Only the exact strings zh_TW and zh_CN get Chinese labels, both the same; every other
        // locale gets English.
        String _StrLocale = configuration.locale.toString();
        if (_StrLocale.equals("zh_TW")) {
            cb.setText("顯示密碼");
        } else if (_StrLocale.equals("zh_CN")) {
            cb.setText("顯示密碼");
        } else {
            cb.setText("Show password");
        }
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    _EditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    _EditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        linearLayout.addView(cb);

        AlertDialog.Builder bulider = new AlertDialog.Builder(context);
        String str_OK, str_Cancel;
        bulider.setView(linearLayout);
        if (_StrLocale.equals("zh_TW")) {
            bulider.setTitle("請輸入序號");
            str_OK = "確定";
            str_Cancel = "取消";
        } else if (_StrLocale.equals("zh_CN")) {
            bulider.setTitle("請輸入序號");
            str_OK = "確定";
            str_Cancel = "取消";
        } else {
            bulider.setTitle("Please input serial number");
            str_OK = "OK";
            str_Cancel = "Cancel";
        }
        // The back key does not dismiss the dialog, so results normally come from the two buttons;
        // the onCancel listener runs only if the dialog is cancelled in code.
        bulider.setCancelable(false);
        bulider.setPositiveButton(str_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Normalised to exactly 12 characters: a longer id keeps its first 12 and a
                    // shorter one is padded with zeros, e.g. ABC123 becomes ABC123000000.
                    String buildSerial = Design.getBuildSerial();
                    if (buildSerial.length() > 12) {
                        buildSerial = buildSerial.substring(0, 12);
                    }
                    while (buildSerial.length() < 12) {
                        buildSerial = buildSerial + "0";
                    }
                    String strLic = getLicString(_Alias, _EditText.getText().toString(), buildSerial);
                    // An empty response is reported as SerialNumberError.
                    if (strLic.length() == 0) {
                        LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.SerialNumberError);
                        return;
                    }
                    try {
                        // The response must parse as XML; a null document or a parse exception
                        // gives FileError.
                        Document doc = XML.getDocumentFromString(strLic);
                        if (doc != null) {
                            File _file = new File(_LicFilePath);
                            // Any older file at the path is deleted before writing.
                            if (_file.exists()) _file.delete();

                            try {
                                FileOutputStream fileOutputStream = new FileOutputStream(_LicFilePath);
                                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "utf8");
                                outputStreamWriter.write(strLic);
                                outputStreamWriter.close();
                                // Success fires only after the text is written and the writer
                                // closed; any failure there gives WriteError.
                                LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.Success);
                            } catch (Exception ex) {
                                LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.WriteError);
                            }
                        } else {
                            LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.FileError);
                        }
                    } catch (Exception ex) {
                        LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.FileError);
                    }
                } catch (Exception ex) {
                    // Exceptions outside the inner blocks, such as from reading the device id or
                    // from the network call, are reported as InternetError.
                    LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.InternetError);
                }
            }
        });

        bulider.setNegativeButton(str_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LicenseAdapter.this.FireEvent(IGetLicenseListener.GetLicenseResult.Cancel);
            }
        });
        bulider.setOnCancelListener(this);
        bulider.show();
    }

    void FireEvent(IGetLicenseListener.GetLicenseResult result) {
        // The size is re-read every pass, and an exception from one listener is swallowed so the
        // rest still run.
        for (int i = 0; i < _Events.size(); i++) {
            try {
                _Events.get(i).GetLicenseComplete(result);
            } catch (Exception ex) {
            }
        }
    }

    public void AddGetLicenseListener(IGetLicenseListener event) {
        // Duplicates are kept; a listener added twice gets each result twice.
        _Events.add(event);
    }

    public void RemoveGetLicenseListener(IGetLicenseListener event) {
        _Events.remove(event);
    }

    public void ClearGetLicenseListener() {
        _Events.clear();
    }

    /**
     * Builds the request from the base address plus DeployLicense/DeployLicense.asp with Alias,
     * SerialNum and MacAddr parameters, the last taking mid, and returns Net.getTextFromUrl's text
     * for it, read as UTF-8.
     */
    public static String getLicString(String alias, String serialName, String mid) {
        return Net.getTextFromUrl(_LicenseServer + "DeployLicense/DeployLicense.asp?Alias=" + alias + "&SerialNum=" + serialName + "&MacAddr=" + mid, "utf8");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reported the same as the Cancel button.
        FireEvent(IGetLicenseListener.GetLicenseResult.Cancel);
    }
}
