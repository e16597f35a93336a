/*
 * Wraps licence validation and keeps a static list of granted feature keys. InitLicense delegates
 * to LicenseInspect2 and turns an exception into false after logging and alerting. QueryLicense
 * searches the keys added by AppendLicense.
 */
package melvanix.runtime.sdk.license;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class LicenseInspect {
      /**
       * Grows with every AppendLicense call, duplicates included.
       */
      protected static List<License> _AppendLicenses = new ArrayList<License>();

      public LicenseInspect() {
      }

      public Boolean InitLicense(long pKey, long fkey, String LicFilePath) {
            Boolean b = null;
            try {
                  b = LicenseInspect2.InitLicense(pKey, fkey, LicFilePath);

            } catch (Exception ex) {
                  String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                  fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                  String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

                  Log.WriteLog(fullClassName, methodName, ex.toString());

                  Design.ShowAlert("LicenseInspect.InitLicense", ex.toString());
                  b = false;
            }
            return b;
      }

      public static void AppendLicense(long fkey) {
            _AppendLicenses.add(new License(fkey, 1, 0, ""));
      }

      public static Boolean QueryLicense(long fkey) {

            Boolean b = null;
            for (int i = 0; i < _AppendLicenses.size(); i++) {
                  String s1 = Long.toHexString(_AppendLicenses.get(i)._Feature);
                  String s2 = Long.toHexString(fkey);
                  // Matches when a stored key's hex text appears inside the queried key's, e.g.
                  // stored 0x1f matches query 0xa1f3; negative keys render as 16 hex digits.
                  if (s2.indexOf(s1) >= 0) {
                        b = true;
                        return b;
                  }
            }
            b = false;
            return b;
      }
}
