/*
 * Creates an SGMapView only when LicenseInspect.QueryLicense accepts the fixed key passed to it;
 * otherwise no view is built and MelvaNixLicenseException is thrown.
 */
package melvanix.runtime.sdk.core;

import android.content.Context;

import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;

public class MapViewFactory {		
	public  static SGMapView createSGMapView(Context context)throws MelvaNixLicenseException {
		if(LicenseInspect.QueryLicense(-752491866L))
		{
		   return new SGMapView(context);
		}
		throw new MelvaNixLicenseException("Please Check MelvaNixRutiimeSDK License");
	}		
}
