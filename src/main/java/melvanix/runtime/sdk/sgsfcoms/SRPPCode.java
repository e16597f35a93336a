/*
 * Stores code and name in its own fields, which its getCode and getName overrides return.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRPPCode extends SRInfo {
	private int _Code;
	
	public int getCode(){
		return _Code;
	}
	
	
	private String _Name;
	
	public String getName(){
		return _Name;
	}
	
	public SRPPCode(int code, String name)
	{
		this._Code=code;
		this._Name=name;
	}
}
