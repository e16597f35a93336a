/*
 * Describes a horizontal datum as named spatial-reference metadata plus an ellipsoid, and renders
 * both as a WKT DATUM clause that embeds the ellipsoid's own text.
 */
package melvanix.runtime.sdk.sgsfcoms;

import melvanix.runtime.sdk.definition.IEllipsoid;
import melvanix.runtime.sdk.definition.IHorizontalDatum;

/**
 * Provides information about the horizontal datum.
 */

public class HorizontalDatum extends SpatialReferenceInfo implements
		IHorizontalDatum {

	private IEllipsoid _Ellipsoid = null;

	public HorizontalDatum() {

	}

	/**
	 * Remarks comes before Abbreviation here, which is the reverse of the order in LinearUnit's
	 * constructor.
	 */
	public HorizontalDatum(IEllipsoid spEllipsoid, String Name,
			String Authority, int Code, String Alias, String Remarks,
			String Abbreviation) {
		this._Abbreviation = Abbreviation;
		this._Alias = Alias;
		this._Authority = Authority;
		this._Code = Code;
		this._Name = Name;
		this._Remarks = Remarks;

		this._Ellipsoid = spEllipsoid;
	}

	/**
	 * Gets the associated ellipsoid.
	 */
	@Override
	public IEllipsoid getEllipsoid() {
		return this._Ellipsoid;
	}

	@Override
	public void setEllipsoid(IEllipsoid value) {
		this._Ellipsoid = value;
	}

	@Override
	public String getWellKnownText() {
		String _String = "";
		// An empty authority leaves out the AUTHORITY clause. With name "D", authority "A" and
		// code 7 the result is DATUM["D",<ellipsoid WKT>,AUTHORITY["A","7"]]. Both _Authority and
		// the ellipsoid must be non-null at this point.
		if (_Authority.length() == 0)
			_String = "DATUM[\"" + getName() + "\","
					+ getEllipsoid().getWellKnownText() + "]";
		else
			_String = "DATUM[\"" + getName() + "\","
					+ getEllipsoid().getWellKnownText() + ",AUTHORITY[\""
					+ _Authority + "\",\"" + String.valueOf(_Code) + "\"]]";

		return _String;
	}

}
