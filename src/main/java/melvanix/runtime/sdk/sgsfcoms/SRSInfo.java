/*
 * Describes a spheroid entry by its code and name plus its semi-major axis and flattening value,
 * both stored exactly as passed to the constructor.
 */
package melvanix.runtime.sdk.sgsfcoms;

public class SRSInfo extends SRInfo{
	/// <summary>
	/// 长半轴
	/// </summary>
	private double _SemiMajorAxis;

	public double getSemiMajorAxis(){
		return this._SemiMajorAxis;
	}

	/// <summary>
	/// 扁率
	/// </summary>
	private double _InverseFlattening;

	public double getInverseFlattening(){
		return this._InverseFlattening;
	}	

	public SRSInfo(int code,String name,double sma,double ivf)
	{
		setCode(code);
    	setName(name);
		this._SemiMajorAxis=sma;
		this._InverseFlattening=ivf;
	}
}
