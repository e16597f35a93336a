package melvanix.runtime.sdk.definition;

/** \brief The base interface of feature.\n
 * A feature is a down-to-earth entity, such as Cities, Rivers, or Railway lines. The geometry component of the feature represents the spatial characteristic of the object. The attribute data (values) of
 * the feature are stored in the object data table and contain additional, typically non-spatial, properties of the feature.
 *
 */
public interface IFeature {

	/**
	 * Geometry and attribute values of one feature. Values are held as an untyped Object array
	 * described by getFields.
	 */
	IGeometry getGeometry();
	void setGeometry(IGeometry value);
	
	IFields getFields();
	void setFields(IFields value);
	
	Object[] getValues();
	void setValues(Object[] value);
	
	/**
	 * The feature's int identifier.
	 */
	int getIdentifier();
	void setIdentifier(int value);
	
	Object GeometryWithWKB();
	/**
	 * The bounding envelope is settable on its own, apart from the geometry.
	 */
	IEnvelope getEnvelope();
	void setEnvelope(IEnvelope envelope);

}
