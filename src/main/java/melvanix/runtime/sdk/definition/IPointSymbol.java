/*
 * Point symbols that draw onto an Android Canvas at device positions.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;

/**
 * PointSymbol(点符号化)接口。
 * 
 */
public interface IPointSymbol extends ISymbol {

	Boolean DrawDevicePoint(Canvas pDC, Point pt);

	/**
	 * Draws every point in the array with one call; the Boolean it returns reports the result.
	 */
	Boolean DrawDevicePoints(Canvas pDC, Point pt[]);
}
