/*
 * Draws a color swatch button on a SurfaceView: a filled background, a gray 3-pixel border and an
 * inner rectangle in the pen color. All drawing happens in invalidate(Boolean), which the surface
 * callbacks and color changes call. Tapping the view opens a ColorPickerDialog seeded with the pen
 * color. The chosen color comes back through colorChanged, which sets the pen and redraws.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class ColorButton extends SurfaceView  implements SurfaceHolder.Callback, View.OnClickListener, ColorPickerDialog.OnColorChangedListener {
	
	private SurfaceHolder _SurfaceHolder=null;
	private int _BackgroundColor=Color.WHITE;   // Color Of Background.
	private Paint _Paint=null;                  // Color Of Pen.
	private Paint _PaintBorder=null;
	private Context _Context=null;
	private int _Width, _Height;	// Size Of SurfaceView.
	

    /**
     * 构造函数
     */

	public ColorButton(Context context) {
		super(context);

        _Context=context;
        _Paint=new Paint();

        _PaintBorder=new Paint();
        _PaintBorder.setColor(Color.GRAY);
        _PaintBorder.setStyle(Paint.Style.STROKE);
        _PaintBorder.setStrokeWidth(3);

        /**
         * Get the SurfaceHolder for the given SurfaceView.
         */
        _SurfaceHolder = getHolder();						    //初始化SurfaceHolder

        // A normal software-rendered surface lets lockCanvas return a canvas that can be drawn on
        // directly.
        _SurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);  //只支持软件渲染	    
        _SurfaceHolder.addCallback(this);					    //注册回调函数

        this.setOnClickListener(this);					        //注册view点击事件

	}

	/***
	 * 
	 * 本类调用的接口函数
	 * 
	 */
	
	// Set Color of Pen.
	public void setColor(int color) 
	{				
		  _Paint.setColor(color);		 
	}
	
	// Get Color of Pen.
	public int getColor() 
	{				
		  return _Paint.getColor();		 
	}

	// Set Color of Background.
	@Override
	public void setBackgroundColor(int color) 
	{				
		  // Only stores the value; the view shows it on the next invalidate(true), and the View's
		  // own background is left unchanged.
		  _BackgroundColor=color;
	}
	
	// Get Color of Background.
	public int getBackgroundColor() 
	{				
		  return _BackgroundColor;		 
	}

	// 重新绘制整个按钮.
	public void invalidate(Boolean redraw ) {
		    
        try {        	
			
        	// The size is read from the view on every call instead of relying on the values stored
        	// by surfaceChanged.
        	_Width=this.getWidth();
        	_Height=this.getHeight();			
			
			// Nothing is drawn while the view has no size, and lockCanvas can still return null
			// when the surface is not ready.
			if (_Width > 0 && _Height > 0)   
            if (_SurfaceHolder != null)                    //_SurfaceHolder已经创建
            {
    			Canvas viewcanvas;
    			viewcanvas=_SurfaceHolder.lockCanvas();

				if (viewcanvas!=null)
				{					
					// Draw Background.
					viewcanvas.drawColor(_BackgroundColor);
					// The border ends at width-1 and height-1 so its right and bottom edges stay
					// inside the canvas.
					viewcanvas.drawRect(0, 0, _Width-1, _Height-1, _PaintBorder);
					// The inner rectangle spans the middle three fifths with integer division; for
					// 100 x 50 it runs from (20,10) to (80,40).
					viewcanvas.drawRect(_Width/5, _Height/5, 4*_Width/5, 4*_Height/5, _Paint);
					
          			// Posting releases the canvas lock, so each successful lockCanvas must be
          			// paired with this call.
          			_SurfaceHolder.unlockCanvasAndPost(viewcanvas);    
          			viewcanvas=null;
				}				

            }
			
			return ;

        } catch (Exception ex) {
    		String ClassName=Thread.currentThread().getStackTrace()[2].getClassName();
    		String TableName=ClassName.substring(ClassName.lastIndexOf(".")+1);
    		String FunName=Thread.currentThread().getStackTrace()[2].getMethodName();
    		
    		Log.WriteLog(ClassName, FunName, ex.toString());
        	Design.ShowAlert("SymbolButton.invalidate", ex.toString() );
        } 

       return ;
	}


	/**
	 * 接口函数，安卓系统直接调用
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
       
		try
		{
        	_Width=width;
        	_Height=height;    			
 		
        	this.invalidate(true);
		}
		catch (Exception ex)
		{
			
		}
		
	}

	/**
	 * 接口函数，安卓系统直接调用
	 */
	public void surfaceCreated(SurfaceHolder _SurfaceHolder) {
		
		// First draw once the surface exists; surfaceChanged draws again when the size arrives.
		this.invalidate(true);		
	}

	/**
	 * 接口函数，安卓系统直接调用
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		
	}
	
	
	/***
	 * 
	 * 重载函数
	 * 
	 */	
	
  //View点击事件
	@Override
	public void onClick(View arg0) {		 
	  
		 // The picker starts from the pen color, not the background, and reports the choice back
		 // through this object's colorChanged.
		 ColorPickerDialog cpd=new ColorPickerDialog(_Context, this, "SetBackgroundColor", _Paint.getColor());			  		     
		  
		 if (cpd!=null)
		 {			
		     // Setting the Text Size Of The Dialog.
		     cpd.setTextScale((float)1.0);
			
			 // Create Dialog.
		     cpd.show();	    	  
		 }				
	}
	
	// 系统回调函数
	public void colorChanged(String key, int color) {
      
		 // Only the inner rectangle's color changes; the background stays as set.
		 _Paint.setColor(color) ;         
         this.invalidate(true);
	}	
		
}
