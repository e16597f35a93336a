/*
 * Text symbols that draw a string at a point with SGOTA alignment.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * TextSymbol(文本符号化)接口。
 * 
 */
public interface ITextSymbol extends ISymbol {

	Boolean DrawDeviceString(Canvas pDC, Point pt, SGOTA eAlign,
			String wchString);

	/**
	 * Returns the Rect the aligned string would occupy, without drawing it.
	 */
	Rect TextRegion(Point pt, SGOTA eAlign, String wchString);
}
