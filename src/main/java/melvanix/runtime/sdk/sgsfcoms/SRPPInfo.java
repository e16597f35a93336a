package melvanix.runtime.sdk.sgsfcoms;

/**
 * 投影参数描述信息
 *
 */
public class SRPPInfo extends SRInfo {
	/**
	 * 投影参数描述信息
	 * @param code
	 * @param name
	 */
	public SRPPInfo(int code,String name)
	{
		// Projection parameter entry with only a code and name.
		setCode(code);
    	setName(name);
	}
}
