/*
 * Collects labels for one drawing pass: addLabel accepts or rejects each label against those
 * already taken, drawLabel paints the accepted ones in insertion order, and clear empties both
 * lists for the next pass.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.ILabel;
import melvanix.runtime.sdk.definition.ILabelPlacer;

/** 
* 标注布置器 
*/
public class LabelPlacer implements ILabelPlacer
{
    //#region 私有成员变量
    
    private IDisplay _Display = null;
    private List<ILabel> _Labels = new ArrayList<ILabel>();
    /**
     * Kept parallel to the label list by index; an entry is null for a label that has no region.
     */
    private List<Rect> _Rects = new ArrayList<Rect>();
    
    //#endregion

    //#region ILabelPlacer 成员

  	/**
	 * 初始化函数 
	 * @param Display 显示对象
	 */
	public void initial(IDisplay Display)
	{
        _Display = Display;
	}
	
    public boolean addLabel( ILabel Label )
    {
    	Rect _Rect = Label.getRect();
    	// The test includes edges, so regions that only touch, such as x 0..10 and 10..20 with
    	// overlapping y, count as overlapping and the new label is rejected.
    	if( _Rect != null && !Label.getAnnotator().getAllowOverlap() )
    	{
    		for( int i = 0; i < _Rects.size(); ++i )
    		{
    			Rect _Rect2 = _Rects.get( i );
    			if( _Rect2 != null && _Rect2.right >= _Rect.left && _Rect2.left <= _Rect.right &&
    				_Rect2.top <= _Rect.bottom && _Rect2.bottom >= _Rect.top )
    				return false;
    		}
    	}
    	// The label's annotator must be set; with duplicates disallowed, a label whose text equals
    	// any accepted label's text is rejected.
    	if( !Label.getAnnotator().getAllowDuplicate() )
    	{
    		for( int i = 0; i < _Labels.size(); ++i )
    		{
    			if( _Labels.get( i ).getText().equals( Label.getText() ) )
    				return false;
    		}
    	}
    	_Labels.add( Label );
    	_Rects.add( _Rect );
        return true;
    }
    
    public void drawLabel( Canvas canvas )
    {
    	for( int i = 0; i < _Labels.size(); ++i )
    		_Labels.get( i ).labelling( canvas );
    }
    
    public void clear()
    {
    	_Labels.clear();
    	_Rects.clear();
    }

    //#endregion
}
