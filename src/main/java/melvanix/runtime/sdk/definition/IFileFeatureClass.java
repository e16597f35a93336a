package melvanix.runtime.sdk.definition;

import melvanix.runtime.sdk.exception.MelvaNixLicenseException;

public interface IFileFeatureClass extends IFeatureClass {
	String getFilePath();		
	/**
	 * Declares MelvaNixLicenseException, so callers must catch it or declare it.
	 */
	void OpenFromFile(String filepath) throws MelvaNixLicenseException;
}
