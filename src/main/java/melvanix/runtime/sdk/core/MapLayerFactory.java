/*
 * Static entry point that turns a file path into a map layer by handing it to Utility; any
 * MelvaNixLicenseException raised there passes straight to the caller.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.tool.Utility;

public class MapLayerFactory { 
	
   /**
    * Delegates to Utility and may throw MelvaNixLicenseException.
    */
   static public IMapLayer createMapLayer(String fileDir)throws MelvaNixLicenseException{
	   
       return Utility.createMapLayer(fileDir);
   }

}
