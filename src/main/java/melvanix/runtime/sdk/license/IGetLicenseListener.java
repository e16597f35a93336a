/*
 * Reports how a licence request ended, as one of six results.
 */
package melvanix.runtime.sdk.license;

public interface IGetLicenseListener {
	enum GetLicenseResult{
		Success,Cancel,FileError,WriteError,SerialNumberError,InternetError
	}
	void GetLicenseComplete(GetLicenseResult result);
}
