/*
 * Symbol drawing a device polygon from int arrays or nested Point lists.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

import java.util.List;

public interface IFillSymbol extends ISymbol {
	Boolean DrawDevicePolygon(Canvas canvas, int[][] lines);
	Boolean DrawDevicePolygon(Canvas canvas, List<List<Point>> lines);
}
