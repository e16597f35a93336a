package melvanix.runtime.sdk.definition;

/** \brief The base interface of all geodetic spatial reference systems
 *
 */
public interface IGeodeticSpatialReference extends ISpatialReference, ISpatialReferenceInfo { 
	
}
