package melvanix.runtime.sdk.definition;

/**
 * WKS(Well Known Text)接口。
 * 
 */
public interface IWks {

	/**
	 * Returns this object as a Well Known Text string.
	 */
	String ExportToWKT();
}
