/*
 * Geometry made of sub-geometries, counted by NumGeometries and fetched by index.
 */
package melvanix.runtime.sdk.definition;

public interface IGeometryCollection extends IGeometry {
	IGeometry GetGeometry(int index);
	int NumGeometries();
}
