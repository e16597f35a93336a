/*
 * Label holding text, a text symbol, a Point position, a Rect and an annotator, with labelling
 * taking a Canvas.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ILabel {
	
	public String getText();
	public void setText(String value);
	
	public ITextSymbol getTextSymbol();
	public void setTextSymbol(ITextSymbol value);
	
	public Rect getRect();
	public Point getPosition();
	public void setPosition(Point value);
	
	public IFeatureAnnotator getAnnotator();
	public void setAnnotatorn(IFeatureAnnotator value);

	public void labelling(Canvas canvas);
}
