/*
 * Holds one label's text, text symbol, position and owning annotator, and draws the text centred
 * on the position. Changing the text, symbol or position sets the cached rectangle to null;
 * getRect returns a cached rectangle when one is set, and otherwise asks the symbol for the
 * centred text region.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.ILabel;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOTA;

  /**
* 标注
*/
public class Label implements ILabel
{
    //#region 构造函数

    /**
    * 初始化对象
    */
    public Label()
    {
    }

    //#endregion
    
    //#region 字段
    
    private String _Text = "";
    private ITextSymbol _TextSymbol = null;
    private Point _Point = new Point();
    private IFeatureAnnotator _Annotator = null;
    private Rect _Rect = null;
    
    //#endregion

    //#region ILabel 成员

    public String getText()
    {
        return _Text;
    }

    public void setText( String value )
    {
        _Text = value;
        // Clears the cached rectangle so the next getRect reflects the new text.
        _Rect = null;
    }

    public ITextSymbol getTextSymbol()
    {
 		return _TextSymbol;
    }

    public void setTextSymbol( ITextSymbol value )
    {
        _TextSymbol = value;
        _Rect = null;
    }

    /**
    * 注记要绘制的位置
    */
    public Point getPosition()
    {
    	return _Point;
    }
    
    public void setPosition( Point point )
    {
        _Point = point;
        _Rect = null;
    }
    
    public IFeatureAnnotator getAnnotator()
    {
        return _Annotator;
    }
    
    public void setAnnotatorn( IFeatureAnnotator annotator )
    {
        _Annotator = annotator;
    }
    
    public void labelling(Canvas canvas)
    {
        // Requires a text symbol; text is drawn centred on the position, matching the region
        // getRect reports.
        _TextSymbol.DrawDeviceString( canvas, _Point, SGOTA.SGO_TA_Center, _Text );
    }

    public Rect getRect()
    {
    	if( _Rect != null )
    		return _Rect;
    	// A label with no symbol or no text has no region, and placers treat it as taking no
    	// space.
    	if( _TextSymbol == null || _Text == null || _Text.length() == 0 )
    		return null;
        return _TextSymbol.TextRegion( _Point, SGOTA.SGO_TA_Center, _Text );
    }

    //#endregion
}
