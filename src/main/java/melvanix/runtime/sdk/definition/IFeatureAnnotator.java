package melvanix.runtime.sdk.definition;

/** \brief An interface of Annotations associated with features.
 *
 */
public interface IFeatureAnnotator {
	
	/** \brief A field value of attribute table as label of feature. */
	public int getFieldID();
	/**
	 * Selects by int which attribute field supplies the label text.
	 */
	public void setFieldID(int value);
	
	/** \brief Default text symbol for annotation. */
	public ITextSymbol getTextSymbol();
	public void setTextSymbol(ITextSymbol value);


	/** \brief allow duplicate annotation.<br>
	 * In some scenarios, allow duplicate label, such as intersection roads, which have similar traffic label. <br>
	 */
	public boolean getAllowDuplicate();
	/**
	 * Takes a primitive boolean, so unlike the Boolean flags elsewhere in this package it cannot
	 * be null.
	 */
	public void setAllowDuplicate(boolean value);

	/** \brief allow overlap label.<br>
	 * Draw all labels.<br>
	 */
	public boolean getAllowOverlap();
	/**
	 * Primitive boolean, same as the duplicate flag.
	 */
	public void setAllowOverlap(boolean value);

	/** \brief Annotate the feature by using the specified IDisplay
	 *
	 * @param feature
	 * @param display
	 */
	public void Annotate(IFeature feature, IDisplay display);
}
