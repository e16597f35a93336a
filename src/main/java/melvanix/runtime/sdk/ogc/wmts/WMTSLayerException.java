/*
 * Checked exception with only a message, thrown when WMTS parsing or layer creation fails.
 */
package melvanix.runtime.sdk.ogc.wmts;

public class WMTSLayerException extends Exception{
	public WMTSLayerException(String Text) {
		super(Text);
	}

}
