/*
 * Reads a licence XML file and keeps the features that have not expired and whose codes verify.
 * SetMACAddress fills _MACAddr from a 12-hex-digit address and turns host locking on.
 * ReadLicenseFile walks the nodes under Root/Features and checks each with License.Ensure against
 * _PKey and, when locked, the MAC address. It gathers copies of the passing ones in a
 * LicensePackage. _IsLockHOST must be assigned, for example by SetMACAddress, before
 * ReadLicenseFile; a null value fails on unboxing and the method returns null.
 */
package melvanix.runtime.sdk.license;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class LicenseFile {
      protected Boolean _IsLockHOST;
      protected long _PKey;// 產品類型
      /**
       * Ensure reads only the first four bytes.
       */
      protected int[] _MACAddr = new int[6];

      protected int hexNumberToInt(String HexNumber) {
            int value = Integer.parseInt(HexNumber, 16);
            // Two hex digits already parse to 0-255; the +256 step only matters for signed input,
            // e.g. -1 becomes 255.
            if (value < 0) value += 256;

            return value;
      }

      protected void SetMACAddress() {
            String strMA = Design.getMacAddress();
            // For this fixed value the address is read through the network-interface route
            // instead.
            if (strMA.equals("020000000000")) {
                  strMA = Design.getMacAddressFromNetworkInterface();
            }
            // Expects 12 hex digits with no separators, e.g. A1B2C3D4E5F6 gives A1, B2, and so on
            // to F6; a shorter string throws.
            _MACAddr[0] = hexNumberToInt(strMA.substring(0, 2));
            _MACAddr[1] = hexNumberToInt(strMA.substring(2, 4));
            _MACAddr[2] = hexNumberToInt(strMA.substring(4, 6));
            _MACAddr[3] = hexNumberToInt(strMA.substring(6, 8));
            _MACAddr[4] = hexNumberToInt(strMA.substring(8, 10));
            _MACAddr[5] = hexNumberToInt(strMA.substring(10, 12));
            _IsLockHOST = true;
      }


      protected LicensePackage ReadLicenseFile(String FilePath) throws Exception {
            String fullClassName = "";
            String methodName = "";

            try {
                  LicensePackage lp = new LicensePackage();
                  Document doc = XML.getDocumentFromFile(FilePath, "utf8");
                  // When no document is returned, the method returns null without logging.
                  if (doc == null) {
                        lp = null;
                  } else {
                        Node _nodeRoot = XML.getNodeFromNodeList(doc.getChildNodes(), "Root");
                        Node _nodeFeatures = XML.getNodeFromNodeList(_nodeRoot.getChildNodes(), "Features");
                        // One License is reused for each feature; the copy made on success keeps
                        // its values.
                        License lic = new License();

                        for (int f = 0; f < _nodeFeatures.getChildNodes().getLength(); f++) {
                              Node _nodeFeature = _nodeFeatures.getChildNodes().item(f);
                              String sdt;
                              Date dt;
                              sdt = XML.getAttributeTextFromNode(_nodeFeature, "Date");
                              if (sdt.equals("Unlimited")) {
                                    // Unlimited features get time 0.
                                    dt = new Date(0);
                              } else {
                                    // Dates are month/day/year; the feature expires at 23:59:59
                                    // local time on that day and is skipped silently once that
                                    // moment has passed.
                                    String[] strs = sdt.split("/");
                                    int _year = Integer.parseInt(strs[2]);
                                    int _month = Integer.parseInt(strs[0]);
                                    int _day = Integer.parseInt(strs[1]);
                                    dt = new Date(_year - 1900, _month - 1, _day, 23, 59, 59);

                                    Date dtNow = new Date();
                                    if (dtNow.after(dt)) {
                                          continue;
                                    }
                              }
                              String Name = XML.getAttributeTextFromNode(_nodeFeature, "Name");
                              long Count = Long.parseLong(XML.getAttributeTextFromNode(_nodeFeature, "Count"));
                              // Key is hex; Count is decimal.
                              long Key = Long.parseLong(XML.getAttributeTextFromNode(_nodeFeature, "Key"), 16);
                              String Code = XML.getAttributeTextFromNode(_nodeFeature, "Code");

                              lic.SetFeature(Key, Count, dt.getTime(), Name);
                              if (lic.Ensure(Code, _PKey, (_IsLockHOST) ? _MACAddr : null)) {
                                    lp.AddLicense(new License(lic));
                              }
                        }
                  }

                  return lp;
            } catch (Exception ex) {
                  // Any failure is logged, shown in an alert and gives null.
                  fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                  fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                  methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                  Log.WriteLog(fullClassName, methodName, ex.toString());
                  Design.ShowAlert("LicenseFile.ReadLicenseFile", ex.toString());
            }
            return null;
      }
}
