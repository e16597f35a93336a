package melvanix.runtime.sdk.definition;

/** \brief A interface that is used for select the specified features according to the spatial relationship with the geometry.
 *
 */
public interface IFeatureFilter {
	/**
	 * Prepares the filter against a feature class before it is used; the Boolean result reports
	 * success.
	 */
	public Boolean Initial(IFeatureClass featureClass);
}
