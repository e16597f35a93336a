package melvanix.runtime.sdk.definition;

/** \brief Document adapter of IMapView. */
public interface IDocumentAdapter {
	
	/** Add IDocumentAdapterListener for this DocumentAdapter.
	 * @param listener
	 */
	public void AddDocumentAdapterListener(IDocumentAdapterListener listener);
	
	/** Remove IDocumentAdapterListener from this DocumentAdapter.
	 * @param listener
	 */
	public void RemoveDocumentAdapterListener(IDocumentAdapterListener listener);
	
	/** Remove all of IDocumentAdapterListener from this DocumentAdapter. */
	public void ClearDocumentAdapterListener();

	/** Open the configuration by the specified file.
	 * @param app
	 * @param file
	 * @return
	 */
	public Boolean Open(IApplication app, String file);
	/**
	 * Same as the IApplication overload, but takes the map view directly for callers that have no
	 * application object.
	 */
	public Boolean Open(IMapView mapview, String file);
	
	/** Save the configuration by using the specified file.
	 * @param app
	 * @param file
	 * @return
	 */
	public Boolean Save(IApplication app, String file);
	/**
	 * Same as the IApplication overload, but writes from the given map view. The Boolean result
	 * reports success.
	 */
	public Boolean Save(IMapView mapview, String file);
}
