package melvanix.runtime.sdk.sgsfcoms;

import java.util.ArrayList;

/**
 * Geographic coordinate systems kept by name, e.g. those the factory has built from the tables.
 */
public class GeographicCoordinateSystemCollection extends ArrayList<GeographicCoordinateSystem> {

	private static final long serialVersionUID = 1L;

	/**
	 * First element whose name equals name exactly, or null.
	 */
	public GeographicCoordinateSystem FindElement(String name) {
		for (int i = 0; i < this.size(); i++) {
			GeographicCoordinateSystem gcs = this.get(i);
			if (gcs != null && gcs.getName() != null && gcs.getName().equals(name)) {
				return gcs;
			}
		}
		return null;
	}
}
