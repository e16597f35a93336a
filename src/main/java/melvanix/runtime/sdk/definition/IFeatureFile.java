/*
 * File-backed feature store with a path, a record count and min and max X and Y bounds. Features,
 * geometries and SimpleGeometry boundaries are fetched by index, and features are deleted by
 * index, added, updated or created empty; a DBFAdapter and the field list are exposed.
 */
package melvanix.runtime.sdk.definition;

import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.utility.DBFAdapter;

public interface IFeatureFile {
	
	public String getFilePath();

	public int getRecordCount();
	
	public IFeature createEmptyFeature();
	
	public DBFAdapter getDBFAdapter();
	
	public IFeature getFeature(int idx);
	
	public IGeometry getGeometry(int idx);
	public SimpleGeometry getBoundary(int idx);

	public IFields getFields();
	
	public Boolean deleteFeature(int idx);
	
	public void addFeature(IFeature feature);
	
	public Boolean updateFeature(IFeature feature);

	public double getMinX();
	public double getMinY();
	public double getMaxX();
	public double getMaxY();
}
