/*
 * Line symbol drawing device lines on a canvas from a Path, a Point list, an int array, or a list
 * of Point lists.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.graphics.Path;

import java.util.List;

public interface ILineSymbol extends ISymbol {
	Boolean DrawDeviceLine(Canvas canvas, Path path);
	Boolean DrawDeviceLine(Canvas canvas, List<Point> list);
	Boolean DrawDeviceLine(Canvas canvas, int[] points);
	Boolean DrawDeviceLines(Canvas canvas, List<List<Point>> list);
}
