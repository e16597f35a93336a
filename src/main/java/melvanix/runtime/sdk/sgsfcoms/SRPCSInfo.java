/*
 * Describes a projected coordinate system entry: code and name from SRInfo, plus its underlying
 * geographic coordinate system, projection parameters and linear unit. The constructor routes each
 * value through the public setters, so later setter calls replace them, and the PParameters object
 * is stored as given.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.definition.SRLU;

public class SRPCSInfo extends SRInfo {
	/// <summary>
	/// 地理坐标系
	/// </summary>
	private SRGCS _GeographicCoordinateSystem;

	public SRGCS getGeographicCoordinateSystem() {
		return this._GeographicCoordinateSystem;
	}

	public void setGeographicCoordinateSystem(
			SRGCS _GeographicCoordinateSystem) {
		this._GeographicCoordinateSystem = _GeographicCoordinateSystem;
	}

	/// <summary>
	/// 线性单位
	/// </summary>
	private SRLU _LinearUnit;

	public SRLU getLinearUnit() {
		return this._LinearUnit;
	}

	public void setLinearUnit(SRLU _LinearUnit) {
		this._LinearUnit = _LinearUnit;
	}

	/// <summary>
	/// 投影参数
	/// </summary>
	private PParameters _ProjectionParameters;

	public PParameters getProjectionParameters() {
		return this._ProjectionParameters;
	}

	public void setProjectionParameters(PParameters _ProjectionParameters) {
		this._ProjectionParameters = _ProjectionParameters;
	}

	public SRPCSInfo(int code, String name, SRGCS gcs, PParameters para,
			SRLU lu) {
		setCode(code);
		setName(name);
		setGeographicCoordinateSystem(gcs);
		setProjectionParameters(para);
		setLinearUnit(lu);
	}
}
