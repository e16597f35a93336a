/*
 * Checked exception the WMS adapter throws, carrying the underlying failure's text.
 */
package melvanix.runtime.sdk.ogc.wms;

public class WMSLayerException extends Exception
{
	public WMSLayerException(String excpetion)
	{
		super(excpetion);
	}
}
