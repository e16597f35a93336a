/*
 * Manages the off-screen bitmaps a map is drawn into and the listeners told about each drawing
 * pass. setBitmap must run before StartDrawing: it takes the inner bitmap, creates thread and
 * display bitmaps of the same size and passes that size to the display transformation. Between
 * StartDrawing and FinishDrawing, getCanvas and getBitmap return the inner layer. FinishDrawing
 * composes the thread layer and then the inner layer onto the display bitmap, which those getters
 * return afterwards.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayListener;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.ILabelPlacer;

public class Display implements IDisplay, IDispose {
	
	/** 属性域 */
	//--------------------------------------------------------------------------------------------------------------------
	private IDisplayTransformation	_DispTrans = null;
	private ILabelPlacer 			_LabelPlacer = null;
	
	private int						_BackgroundColor = Color.BLACK;
	
	private int						_BmpWidth = 1;
	private int						_BmpHeight = 1;
	
	/** 显示位图 **/
	private Bitmap					_ThreadBitmap = null;
	private Canvas					_ThreadCanvas = null;
	
	private Bitmap					_InnerBitmap = null;
	private Canvas					_InnerCanvas = null;
	
	private Bitmap					_DisplayBitmap = null;
	private Canvas					_DisplayCanvas = null;
	
	/** 是否绘制状态 **/
	private Boolean					_IsDrawing = false;

	/**
	 * Called in insertion order at four points of each pass; a listener added twice is called
	 * twice, and RemoveDisplayListener drops only its first entry.
	 */
	private List<IDisplayListener>	_Events = new ArrayList<IDisplayListener>();
	
	/** 方法区 */
    //--------------------------------------------------------------------------------------------------------------------

	public Display() {
		_DispTrans = new DisplayTransformation();
		
		_LabelPlacer = new LabelPlacer();
		// Only this built-in placer is initialised with the display; one passed to setLabelPlacer
		// is used as given.
		_LabelPlacer.initial(this);
	}
	
	public IDisplayTransformation getDisplayTransformation(){
		return _DispTrans;
	}
	
	public void setLabelPlacer(ILabelPlacer labelPlacer) {
		_LabelPlacer = labelPlacer;
	}
	public ILabelPlacer getLabelPlacer() {
		return _LabelPlacer;
	}
	
	public Bitmap getBitmap(){
		return (_IsDrawing) ? _InnerBitmap : _DisplayBitmap;
	}
	
	public void setBitmap(Bitmap bitmap){
		
        // The earlier inner bitmap is recycled as well, so a bitmap passed to a previous setBitmap
        // call can no longer be drawn once it is replaced.
        if (_ThreadBitmap != null) _ThreadBitmap.recycle();
        if (_InnerBitmap != null) _InnerBitmap.recycle();
        if (_DisplayBitmap != null) _DisplayBitmap.recycle();
		
        _BmpWidth = bitmap.getWidth();
        _BmpHeight = bitmap.getHeight();
        
        _InnerBitmap = bitmap;
        _ThreadBitmap = Bitmap.createBitmap(_BmpWidth, _BmpHeight, Config.ARGB_8888);
        _DisplayBitmap = Bitmap.createBitmap(_BmpWidth, _BmpHeight, Config.ARGB_8888);
        
        _DispTrans.setViewWidth(bitmap.getWidth());
        _DispTrans.setViewHeight(bitmap.getHeight());
	}
	
	public void StartDrawing(){
		/** 开始绘制前事件列表 **/
		for (int i = 0; i < _Events.size(); i++) {
			try {
				// Each call is guarded so an exception in one listener neither skips the others
				// nor stops the pass; the exception is dropped.
				_Events.get(i).BeforeStartDrawing(this);
			} catch (Exception e) { }
		}	
		
        //清除各Layer绘制结果
		_ThreadCanvas = new Canvas(_ThreadBitmap);
		_ThreadCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		
		_InnerCanvas = new Canvas(_InnerBitmap);
		_InnerCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
		
		_DisplayCanvas = new Canvas(_DisplayBitmap);
		_DisplayCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
        
        _IsDrawing = true;
        
        /** 开始绘制后事件列表 **/
		for (int i = 0; i < _Events.size(); i++) {
			try {
				_Events.get(i).AfterStartDrawing(this);
			} catch (Exception e) { }
		}
		
		/** 清空标注管理 **/
        _LabelPlacer.clear();
	}
    public void FinishDrawing(){
		/** 结束绘制前事件列表 **/
		for (int i = 0; i < _Events.size(); i++) {
			try {
				_Events.get(i).BeforeFinishDrawing(this);
			} catch (Exception e) { }
		}	
		
    	try {
			// The inner bitmap is drawn last so it covers the thread layer wherever both are
			// opaque. If StartDrawing never ran, _DisplayCanvas is null and the catch leaves the
			// display bitmap unchanged.
			_DisplayCanvas.drawColor(Color.TRANSPARENT, Mode.CLEAR);
			_DisplayCanvas.drawBitmap(_ThreadBitmap, 0, 0, null);
			_DisplayCanvas.drawBitmap(_InnerBitmap, 0, 0, null);
		} catch (Exception e) {  }
    	
        _IsDrawing = false;
        
        /** 结束绘制后事件列表 **/
		for (int i = 0; i < _Events.size(); i++) {
			try {
				_Events.get(i).AfterFinishDrawing(this);
			} catch (Exception e) { }
		}	
    }
    public Canvas getCanvas(){
    	return ((_IsDrawing) ? _InnerCanvas : _DisplayCanvas);
    }
    public Bitmap getInnerBitmap(){
    	return _InnerBitmap;
    }
    
    public Canvas getThreadCanvas(){
    	// While drawing, falls back to the inner canvas if no thread canvas exists.
    	return ((_IsDrawing) ? (_ThreadCanvas != null ? _ThreadCanvas : _InnerCanvas) : _DisplayCanvas);
    }
    public Bitmap getThreadBitmap(){
    	return _ThreadBitmap;
    }
    public void drawCache(Canvas canvas){
        
        if (_ThreadBitmap != null )
		{
			// Draws the working bitmaps directly, with the thread layer below and the inner layer
			// above; during a pass they hold only what has been drawn so far.
			canvas.drawBitmap(_ThreadBitmap, 0, 0, null);
		}
    	
    	if (_InnerBitmap != null )
		{
			canvas.drawBitmap(_InnerBitmap, 0, 0, null);
		}
    	
    }
    
    public int getCacheWidth(){
    	// Reports 0 until setBitmap has run.
    	return (_InnerBitmap != null ? _InnerBitmap.getWidth() : 0);
    }
    public int getCacheHeight(){
    	return (_InnerBitmap != null ? _InnerBitmap.getHeight() : 0);
    }
    
    public void setBackgroundColor(int color){
    	_BackgroundColor = color;
    }
    public int getBackgroundColor(){
    	return _BackgroundColor;
    }
    
    public void AddDisplayListener(IDisplayListener event)
	{
		_Events.add(event);
	}
	public void RemoveDisplayListener(IDisplayListener event)
	{
		_Events.remove(event);
	}
	public void ClearDisplayListener() {
		_Events.clear();
	}
	
	@Override
	public void dispose() {
		if (_InnerBitmap != null) _InnerBitmap.recycle();
		if (_ThreadBitmap != null) _ThreadBitmap.recycle();
		if (_DisplayBitmap != null) _DisplayBitmap.recycle();
		
		((IDispose)_DispTrans).dispose();
	}
	
}
