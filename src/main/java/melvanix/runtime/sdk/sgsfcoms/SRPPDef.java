package melvanix.runtime.sdk.sgsfcoms;

/**
 * Pairs a projection parameter code with its unit code. It does not extend SRInfo, so it has no
 * name.
 */
public class SRPPDef {

	private int _Code;

	/**
	 * 投影参数代码
	 * @return
	 */
	public int getCode() {
		return this._Code;
	}

	private int _UnitCode;

	/**
	 * 单位代码
	 * @return
	 */
	public int getUnitCode() {
		return this._UnitCode;
	}

	/**
	 * 投影参数编码
	 * @param code
	 * @param uc
	 */
	public SRPPDef(int code, int uc) {
		this._Code = code;
		this._UnitCode = uc;
	}
}
