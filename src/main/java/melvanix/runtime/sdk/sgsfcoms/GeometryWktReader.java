/*
 * Parses a Well-Known Text string into a geometry object of type POINT, MULTIPOINT, LINESTRING,
 * MULTILINESTRING, POLYGON or MULTIPOLYGON. The text is split on parentheses and commas, and the
 * first token picks the type. Each later token made of exactly two space-separated numbers becomes
 * a coordinate, and any other token closes the current part or ring. The method returns null for
 * empty input, for an unknown type and after any exception, which it logs first.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.StringTokenizer;

import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class GeometryWktReader {

	public static IGeometry Parse(String wkt) {
		String _Token = "";
		try {
			String strWkt = wkt;
			// leave a blank token between adjacent parts so that a new part is started
			strWkt = strWkt.replace("),(", "), (");

			StringTokenizer token = new StringTokenizer(strWkt, "(),", false);
			if (token.hasMoreTokens()) {
				// The match is case-sensitive after trimming, so "POINT (1 2)" gives the tokens
				// "POINT " and "1 2" and yields a point at (1,2), while "point (1 2)" yields null.
				String _Type = token.nextToken().trim();
				if (_Type.equals("POINT")) {
					_Token = token.nextToken().trim();

					String[] _Pts = _Token.split(" ");
					// A POINT token with any other count of values falls through to return null. A
					// POINT with no coordinate token throws at nextToken and ends in the catch.
					if (_Pts.length == 2) {
						SGPoint _Pt = new SGPoint(Double.parseDouble(_Pts[0]),
								Double.parseDouble(_Pts[1]));

						return _Pt;
					}
				} else if (_Type.equals("MULTIPOINT")) {
					SGMultiPoint _MultiPoint = new SGMultiPoint();

					SGPoint _SpPoint = new SGPoint();
					while (token.hasMoreTokens()) {
						_Token = token.nextToken().trim();

						String[] _Pts = _Token.split(" ");
						// Tokens that are not pairs, such as blank separators, are skipped, so
						// every coordinate lands in one multipoint.
						if (_Pts.length == 2) {
							SGPoint _Pt = new SGPoint(
									Double.parseDouble(_Pts[0]),
									Double.parseDouble(_Pts[1]));

							_MultiPoint.addPoint(_Pt);
						}
					}

					return _MultiPoint;
				} else if (_Type.equals("LINESTRING")) {
					SGLineString _SGlineString = new SGLineString();
					while (token.hasMoreTokens()) {
						_Token = token.nextToken().trim();
						String[] _Pts = _Token.split(" ");

						if (_Pts.length == 2) {
							PointD _Pt = new PointD(Double
									.parseDouble(_Pts[0]), Double
									.parseDouble(_Pts[1]));

							_SGlineString.addPoint(_Pt);
						}
					}

					return _SGlineString;
				} else if (_Type.equals("MULTILINESTRING")) {

					SGMultiLineString _SGMultiLineString = new SGMultiLineString();
					SGLineString _SGlineString = new SGLineString();
					// For example, "MULTILINESTRING ((1 2, 3 4),(5 6, 7 8))" tokenizes to "1 2", "
					// 3 4", " ", "5 6" and " 7 8", and the blank token splits these into two
					// parts.
					while (token.hasMoreTokens()) {
						_Token = token.nextToken().trim();
						String[] _Pts = _Token.split(" ");

						if (_Pts.length == 2) {
							PointD _Pt = new PointD(Double
									.parseDouble(_Pts[0]), Double
									.parseDouble(_Pts[1]));

							_SGlineString.addPoint(_Pt);
						} else {
							_SGMultiLineString.AddPart(_SGlineString.Points());
							_SGlineString = new SGLineString();
						}
					}
					// Adds the last part, which no separator token follows.
					_SGMultiLineString.AddPart(_SGlineString.Points());

					return _SGMultiLineString;
				} else if (_Type.equals("POLYGON") || _Type.equals("MULTIPOLYGON")) {

					// The string ")),((" also contains "),(", so with MULTIPOLYGON the rings of
					// every polygon go into this one Polygon as consecutive rings.
					Polygon _Polygon = new Polygon();
					LinearRing _LinearRing = new LinearRing();

					while (token.hasMoreTokens()) {
						_Token = token.nextToken().trim();
						String[] _Pts = _Token.split(" ");

						if (_Pts.length == 2) {
							_LinearRing.addPoint(new PointD(Double
									.parseDouble(_Pts[0]), Double
									.parseDouble(_Pts[1])));
						} else {
							_Polygon.addRing(_LinearRing);

							_LinearRing = new LinearRing();
						}
					}
					_Polygon.addRing(_LinearRing);

					return _Polygon;
				}
			}
		} catch (Exception _Err) {

			// Index 0 of the stack trace is getStackTrace and index 1 is Parse, so index 2 names
			// the caller of Parse in the log.
			String _ClassName = Thread.currentThread().getStackTrace()[2]
					.getClassName();
			String simpleClassName = _ClassName
					.substring(_ClassName.lastIndexOf(".") + 1);
			String _Function = Thread.currentThread().getStackTrace()[2]
					.getMethodName();
			Log.WriteLog(_ClassName, _Function, _Err.toString());

			Design.ExportException("GeometryWktReader.Parse",_Err.toString());
			
		}
		return null;
	}

}
