/*
 * Holds one map marker's WGS84 position, icon, anchor, title and snippet, and paints the marker
 * onto a map canvas. DrawMarker projects the position into the spatial reference of the first map
 * layer and converts it to screen pixels. It places the density-scaled icon by its anchor
 * fractions and stores that rectangle in iconRectF. When the info window is both shown and
 * enabled, it calls drawInfoWindow, which paints a bubble above the icon and records the bubble's
 * bounds in _InfoRectF. isContains and isInfoWindowContains test against these stored rectangles,
 * so their answers reflect the most recent draw.
 */
package tgos.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.Arrays;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITool;
import melvanix.runtime.sdk.definition.Point;

import tgos.TGMapsInitializer;
import tgos.TGTransformation;

public final class TGMarker {

	/**
	 * Anchor fractions of the icon's width and height. The defaults 0.5 and 1.0 put the icon's
	 * bottom-center on the position. setAnchor stores any values without the range check that
	 * TGMarkerOptions.anchor applies.
	 */
	float _anchorU=0.5f;
	float _anchorV=1.0f;
	private TGLatLng _position = null;
	private String _title = null;
	private String _snippet = null;
	private TGBitmapDescriptor _icon = null;
	private boolean _draggable = false;
	private boolean _visibility = true;
	
	private boolean _infoWindowShown = false;
	private boolean _infoWindowEnable=true;
	
	/**
	 * Screen rectangle of the icon from the last DrawMarker. It starts as an empty rectangle, so
	 * isContains returns false until the first draw.
	 */
	private RectF iconRectF = new RectF();
	/**
	 * Bubble bounds written at the end of drawInfoWindow. hideInfoWindow does not clear them;
	 * isInfoWindowContains checks _infoWindowShown before using them.
	 */
	private RectF _InfoRectF = new RectF();
	
	private DisplayTransformation dispTrans = null;
	private ISpatialReference targetSR = null;
	private ITool currentTool = null;
	
	private int _zIndex = 0;
	
	private boolean isDragging = false;
	private boolean isBeginDrag = false;
	private boolean isEndDrag = false;
	
	
	/**
	 * Display density, refreshed on each DrawMarker when a context is available, and used to scale
	 * both the icon and the text sizes. It stays 1.0 if no context was ever set.
	 */
	private float _Scale=1.0f;
	
	/**
	 * remove() sets this to false and getExist exposes it to package code; DrawMarker itself does
	 * not read it.
	 */
	private boolean _exist=true;
	
	
	public TGMarker() {
		super();
	}
	
	@Override
	public boolean equals(Object obj){
		if(obj==null)
			return false;
		if(!(obj instanceof TGMarker))
			return false;
		 if (_anchorU==((TGMarker)obj)._anchorU   
				 &&_anchorV==((TGMarker)obj)._anchorV
				 &&_position.getLat()==(((TGMarker)obj).getPosition().getLat())
				 &&_position.getLon()==(((TGMarker)obj).getPosition().getLon())
				 &&_title==((TGMarker)obj).getTitle()
				 &&_snippet==((TGMarker)obj).getSnippet()
				 &&_draggable==((TGMarker)obj).isDraggable()
				 &&_visibility==((TGMarker)obj).isVisible()
				 &&_infoWindowShown==((TGMarker)obj).isInfoWindowShown()
				 &&_icon.getAbsolutePath()==((TGMarker)obj)._icon.getAbsolutePath()
				 &&_icon.getAssetName()==((TGMarker)obj)._icon.getAssetName()
				 &&_icon.getFileName()==((TGMarker)obj)._icon.getFileName()
				 &&_icon.getHUE()==((TGMarker)obj)._icon.getHUE()
				 &&_icon.getResourceId()==((TGMarker)obj)._icon.getResourceId()
				 &&_zIndex==((TGMarker)obj)._zIndex
				 &&isEuqalIcon(_icon,((TGMarker)obj)._icon))
				 return true;
		 else
			 return false;
	}
	
	//添加冗余判定，有可能判定不成功
	private boolean isEuqalIcon(TGBitmapDescriptor bmDes1,TGBitmapDescriptor bmDes2){
		// Copies each bitmap's whole pixel storage (height × rowBytes) into a heap buffer. For
		// example, a 48×48 ARGB_8888 bitmap gives 48 × 192 = 9216 bytes. Arrays.equals also
		// compares lengths, so bitmaps of different sizes never match.
		Bitmap bm1=bmDes1.getBitmap();
		ByteBuffer buffer1 = ByteBuffer.allocate(bm1.getHeight()*bm1.getRowBytes());
		bm1.copyPixelsToBuffer(buffer1);
		
		Bitmap bm2=bmDes2.getBitmap();
		ByteBuffer buffer2 = ByteBuffer.allocate(bm2.getHeight()*bm2.getRowBytes());
		bm2.copyPixelsToBuffer(buffer2);
		
		return Arrays.equals(buffer1.array(), buffer2.array());
	}
	/**
	 * 设置Icon在X轴的锚点，设置Icon在Y轴的锚点
	 * @param u
	 * @param v
	 */
	public void setAnchor(float u,float v){
		_anchorU=u;
		_anchorV=v;
	}
	
	/**
	 * The id is the decimal string of hashCode(), which this class does not override.
	 */
	public String getId(){
		return String.valueOf(this.hashCode());
	}
	
	public TGLatLng getPosition(){
		return _position;
	}
	
	public String getSnippet(){
		return _snippet;
	}
	
	public String getTitle(){
		return _title;
	}
	
	public int hasCode(){
		return this.hashCode();
	}

	public void hideInfoWindow(){
		_infoWindowShown = false;
	}
	
	public boolean isDraggable(){
		return _draggable;
	}
	
	public boolean isInfoWindowShown(){
		return _infoWindowShown;
	}
	
	public boolean isVisible(){
		return _visibility;
	}
	
	/**
	 * Only clears _exist; position, icon and the other fields keep their values.
	 */
	public void remove(){
		//就是彻底删除了
		_exist=false;
	}
	
	public void setDraggable(boolean draggable){
		_draggable = draggable;
	}
    
	public void setIcon(TGBitmapDescriptor bmDescriptor){
		_icon = bmDescriptor;
    }
	
	TGBitmapDescriptor getIcon(){
		return _icon;
	}
	
	public void setPosition(TGLatLng latlng){
		_position = latlng;
	}
	
	public void setSnippet(String snippet){
		_snippet = snippet;
	}
	
	public void setTitle(String title){
		_title = title;
	}
	
	public void setVisible(boolean visible){
		_visibility = visible;
	}
	
	public void shownInfoWindow(){
		_infoWindowShown = true;
	}
	
	public void DrawMarker(IMapView sender, Canvas canvas){
		
		
		// Fetched on every draw, so the current pan and zoom of the view are used.
		dispTrans = (DisplayTransformation)sender.getIDisplay().getDisplayTransformation();
		
		//获得屏幕密度
		if(TGMapsInitializer._Context!=null){
			DisplayMetrics disMet = TGMapsInitializer._Context.getResources().getDisplayMetrics();
			_Scale=disMet.density;
		}
		
		
		// Takes the target spatial reference from layer 0, so the map must have at least one layer
		// here.
		MapLayer mapLayer = (MapLayer)sender.getMap().getLayers().get(0);
		targetSR = mapLayer.getSpatialReference();
		
		// The transform is applied to a copy, and that copy is then handed to FromMapPoint as the
		// projected point, so _position keeps its latitude and longitude.
		TGLatLng meterPoint =new TGLatLng( _position.getLat(),_position.getLon());
		TGTransformation.WGS84toSpatialReference(targetSR, meterPoint);

		Point point =  dispTrans.FromMapPoint(meterPoint);
	    
		// The icon size in pixels is the bitmap size times the density. Example: a 32×40 bitmap at
		// density 2 becomes 64×80. With the default anchor at screen point (300,500), that gives
		// left 268, top 420, right 332 and bottom 500, so the bottom-center sits on the point.
		float iconHeght = _icon.getBitmap().getHeight()*_Scale;
	    float iconWidth = _icon.getBitmap().getWidth()*_Scale;
		float recX =  point.getX()-iconWidth*_anchorU;
		float recY = point.getY()-iconHeght*_anchorV;
		
		iconRectF = new RectF(recX,recY,recX+iconWidth,recY+iconHeght);		
		// A null source rectangle draws the whole bitmap, scaled into iconRectF.
		canvas.drawBitmap(_icon.getBitmap(), null,iconRectF,null);
		
		if(_infoWindowShown && _infoWindowEnable){
			drawInfoWindow(this.iconRectF,canvas);
		}
	}
	/**
	 * @param iconRect 图标rect
	 * @param canvas 画布
	 */
	void drawInfoWindow(RectF iconRect, Canvas canvas) {
		Paint mPaint = new Paint();
		
		// Fixed 8px gap, not scaled by density. It sets the tail height below the bubble, the side
		// padding of the outline and the extra space under the snippet.
		float blankWidth = 8;
		float titleHeight =0;
		float snippetHeight = 0;
		int snipLines = 3;
		
		// Density-scaled text sizes with a 0.5 added for rounding. At density 1.5, the title is
		// 30.5px and the snippet 27.5px.
		float titleSize=20*_Scale+0.5f;
		float snipSize=18*_Scale+0.5f;
		float titleWidth=0f;
		float snipWidth=0f;
		float infoWidth=0f;
		float infoHeight = 0f;
		// On a 1080px-wide canvas, this cap is 756px.
		float maxWidth=(float) (canvas.getWidth()*0.7);
		mPaint.setTextSize(titleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		try{
			titleWidth = mPaint.measureText(_title);
		}catch (Exception e) {
			return;
		}
		
		//设置介绍文字
		mPaint.setTextSize(snipSize);
		mPaint.setTypeface(Typeface.DEFAULT);
		try{
			snipWidth =	mPaint.measureText(_snippet);
		}catch (Exception e) {
			// A snippet that cannot be measured counts as absent: zero lines are reserved and no
			// snippet view is drawn below.
			snipWidth = 0f;
		}
		
		//标题和内容的长度是否超过了界面最大宽度
		if(titleWidth>maxWidth||snipWidth>maxWidth){
			infoWidth = maxWidth;
		}else{
			infoWidth=titleWidth>snipWidth?titleWidth:snipWidth;
		}
		
		//除去snippet高度，计算标题高度LineCount=1
		TextView testView = new TextView(TGMapsInitializer._Context);
		testView.layout(0, 0, (int)infoWidth, 100);		
		testView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
		titleHeight = testView.getLineHeight();
		
		//画内容
		testView = new TextView(TGMapsInitializer._Context);
		testView.layout(0, 0, (int)infoWidth, 100);		
		testView.setTextSize(TypedValue.COMPLEX_UNIT_PX,snipSize);
		testView.setText(_snippet);
		testView.setDrawingCacheEnabled(true);
		testView.setTextColor(Color.TRANSPARENT);
		canvas.drawBitmap(testView.getDrawingCache(),0,0,null);
		// Clamps the snippet to at most three lines. Example: a line height of 24 with five
		// wrapped lines gives 3 × 24 + 8 = 80 for snippetHeight.
		int snipActualLines = snipLines;
		if(testView.getLineCount()>snipLines){
			snipActualLines=snipLines;
		}else{
			snipActualLines=testView.getLineCount();
		}
		// With zero measured width (an empty or unmeasurable snippet), only the 8px margin remains
		// in snippetHeight.
		if(snipWidth==0){
			snipActualLines=0;
		}
		snippetHeight = snipActualLines * testView.getLineHeight()+blankWidth;
		infoHeight = titleHeight+snippetHeight;
		
		//实际显示的信息框
		RectF infoRect = new RectF(iconRect.centerX()-infoWidth/2,iconRect.top-blankWidth-infoHeight,infoWidth,infoHeight);
		
		//气泡路径
		Path path =new Path();
		path.moveTo(iconRect.centerX(), iconRect.top);//中心点
		path.lineTo(iconRect.centerX()-8f, iconRect.top-blankWidth);//左下角
		path.lineTo(iconRect.centerX()-infoWidth/2-blankWidth, iconRect.top-blankWidth);//左坐标
		path.lineTo(iconRect.centerX()-infoWidth/2-blankWidth, iconRect.top-blankWidth-infoHeight);//左上角
		path.lineTo(iconRect.centerX()+infoWidth/2+blankWidth, iconRect.top-blankWidth-infoHeight);//右上角
		path.lineTo(iconRect.centerX()+infoWidth/2+blankWidth, iconRect.top-blankWidth);//右坐标
		path.lineTo(iconRect.centerX()+8f, iconRect.top-blankWidth);//右下角
		path.close();//收笔
		
		Paint paintline = new Paint();
		// The fill is drawn before the stroke, so the gray outline stays visible on top of the
		// white body.
		paintline.setStyle(Paint.Style.FILL);//填充模式
		paintline.setColor(Color.WHITE);
		canvas.drawPath(path, paintline);
		
		paintline.setStyle(Paint.Style.STROKE);//非填充模式，画线
		paintline.setColor(Color.GRAY);
		//非填充模式的宽度，非像素
		paintline.setStrokeWidth(2f);
		canvas.drawPath(path, paintline);
		
		//信息框内容，在指定位置加入信息
		TextView textView = new TextView(TGMapsInitializer._Context);
		textView.layout(0, 0, (int) infoWidth, (int) titleHeight);
		textView.setGravity(Gravity.CENTER);			
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
		textView.setText(_title);	
		
		// Grows a prefix one character at a time until it is wider than infoWidth, then cuts back
		// and appends "...". If the overflowing character encodes to more than one byte, as CJK
		// text does in UTF-8, the cut drops one character before it; otherwise it drops two.
		// Example: an ASCII title that overflows at index 20 becomes substring(0,18) + "...".
		if(titleWidth>maxWidth)
		{
			Paint testPaint=new Paint();
			testPaint.setTextSize(titleSize);
			testPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String temp=_title;
			String sub = "";
			String subA = "";
			//后面按照汉字宽度进行计算，个数其实不重要了
			for(int l=0;l<_title.length();l++){
				subA = String.valueOf(_title.charAt(l));
				sub = sub+subA;
				if(testPaint.measureText(sub)>infoWidth){
					//对不可以显示全的字符的处理
					byte[] charByte = subA.getBytes();
					if(charByte.length>1){
						temp = _title.substring(0, l-1);
					}else{
						temp=_title.substring(0, l-2);
					}
					
					temp=temp+"...";
					break;
				}
			}
			
			textView.setText(temp);
		}
		
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setDrawingCacheEnabled(true);
		
		canvas.drawBitmap(textView.getDrawingCache(), infoRect.left, infoRect.top, null);

		// The snippet is drawn only when it had a measurable width, directly below the title line.
		if(snipWidth!=0){
			TextView snipTextView = new TextView(TGMapsInitializer._Context);
			snipTextView.layout(0, 0, (int) infoWidth, (int) snippetHeight);
			snipTextView.setGravity(Gravity.LEFT);
			// setLines fixes the view at three lines tall, whatever the actual count.
			snipTextView.setLines(snipLines);
			snipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,snipSize);
			snipTextView.setText(_snippet);	
			
			//超过最大行数时，截断到第三行末尾
			if(testView.getLineCount()>snipLines){
				int lineEnd=testView.getLayout().getLineEnd(2);
				String temp;
				byte[] charByte = String.valueOf(_snippet.charAt(lineEnd)).getBytes();
				if(charByte.length>1){
					temp=_snippet.substring(0, lineEnd-1);
				}else{
					temp=_snippet.substring(0, lineEnd-2);
				}
				
				temp=temp+"...";
				
				snipTextView.setText(temp);
			}
			snipTextView.setTextColor(Color.GRAY);
			snipTextView.setTypeface(Typeface.DEFAULT);
			snipTextView.setDrawingCacheEnabled(true);
			
			canvas.drawBitmap(snipTextView.getDrawingCache(), infoRect.left, infoRect.top+titleHeight, null);
		}
		
		// The recorded bounds cover only the text area, infoWidth × (titleHeight + snippetHeight).
		// They leave out the side padding and the tail, so taps there do not count as inside the
		// window.
		_InfoRectF.left = infoRect.left;
		_InfoRectF.right = infoRect.left+infoWidth;
		_InfoRectF.top = infoRect.top;
		_InfoRectF.bottom = infoRect.top+titleHeight+snippetHeight;
	}
	
	/**
	 * Renders the title and snippet like the second half of drawInfoWindow, but from values passed
	 * in. An overflowing single-byte title character backs off three characters instead of two.
	 * The snippet is cut at the end of line actualLines-1 whenever actualLines is more than one.
	 */
	private void drawInfoContents(Canvas canvas, RectF infoRect,
			float infoWidth, float infoHeight, float titleHeight,
			float snippetHeight, float titleSize, float snipSize,
			float maxWidth,int actualLines,int maxLines, TextView testView) {
		TextView textView = new TextView(TGMapsInitializer._Context);
		textView.layout(0, 0, (int) infoWidth, (int) titleHeight);
		textView.setGravity(Gravity.CENTER);			
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleSize);
		textView.setText(_title);	
		
		Paint mPaint = new Paint();
		mPaint.setTextSize(titleSize);
		mPaint.setTypeface(Typeface.DEFAULT_BOLD);
		float titleWidth = mPaint.measureText(_title);
		
					
		if(titleWidth>maxWidth)
		{
			Paint testPaint=new Paint();
			testPaint.setTextSize(titleSize);
			testPaint.setTypeface(Typeface.DEFAULT_BOLD);
			String temp=_title;
			String sub = "";
			String subA = "";
			//后面按照汉字宽度进行计算，个数其实不重要了
			for(int l=0;l<_title.length();l++){
				subA = String.valueOf(_title.charAt(l));
				sub = sub+subA;
				if(testPaint.measureText(sub)>infoWidth){
					//对不可以显示全的字符的处理
					byte[] charByte = subA.getBytes();
					if(charByte.length>1){
						temp = _title.substring(0, l-1);
					}else{
						temp=_title.substring(0, l-3);
					}
					
					temp=temp+"...";
					break;
				}
			}
			
			textView.setText(temp);
		}
		
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setDrawingCacheEnabled(true);
		
		canvas.drawBitmap(textView.getDrawingCache(), infoRect.left, infoRect.top, null);



		
		TextView snipTextView = new TextView(TGMapsInitializer._Context);
		snipTextView.layout(0, 0, (int) infoWidth, (int) snippetHeight);
		snipTextView.setGravity(Gravity.LEFT);
		snipTextView.setLines(maxLines);
		snipTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,snipSize);
		snipTextView.setText(_snippet);	
		
		if(actualLines>1){
			int lineEnd=testView.getLayout().getLineEnd(actualLines-1);
			String temp = String.valueOf(_snippet.charAt(lineEnd));
			byte[] charByte = temp.getBytes();
			if(charByte.length>1){
				temp=_snippet.substring(0, lineEnd-1);
			}else{
				temp=_snippet.substring(0, lineEnd-3);
			}
			
			temp=temp+"...";
			
			snipTextView.setText(temp);
		}
		snipTextView.setTextColor(Color.GRAY);
		snipTextView.setTypeface(Typeface.DEFAULT);
		snipTextView.setDrawingCacheEnabled(true);
		
		canvas.drawBitmap(snipTextView.getDrawingCache(), infoRect.left, infoRect.top+titleHeight, null);

	}

	/**
	 * Hit test in screen pixels against the icon rectangle from the last draw.
	 */
	public boolean isContains(float x, float y){
		if(this.iconRectF.contains(x, y)){
			return true;
		}else{
			return false;
		}
			
	}
	
	/**
	 * True only while the window is flagged as shown and the point lies in the text area recorded
	 * at the last bubble draw.
	 */
	public boolean isInfoWindowContains(float x, float y){
		if(_infoWindowShown&&this._InfoRectF.contains(x, y)){
			return true;
		}else{
			return false;
		}
	}
	
	public boolean isBeginDrag(){
		return isBeginDrag;
	}
	
	public boolean isEndDrag(){
		return isEndDrag;
	}
	public boolean isDragging(){
		return isDragging;
	}

	/**
	 * The three drag flags are plain state set by package code; nothing here enforces the order
	 * begin, dragging, end.
	 */
	void setBeginDrag(boolean flag) {
		isBeginDrag = flag;
		
		
	}
	
	void setEndDrag(boolean flag) {
		isEndDrag = flag;
		
	}
	
	void setDragging(boolean flag) {
		isDragging = flag;
	}
	
	/**
	 * Stored and compared in equals; DrawMarker does not read it.
	 */
	public void setZIndex(int zindex){
		_zIndex = zindex;
		
	}
	
	public int getZindex(){
		return _zIndex;
	}

	RectF getIconRectF(){
		return iconRectF;
	}
	
	boolean getExist(){
		return _exist;
	}
	
	/**
	 * Disabling only stops DrawMarker from painting the bubble; _infoWindowShown is left
	 * unchanged.
	 */
	public void setInfoWindowEnable(boolean enable){
		_infoWindowEnable=enable;
	}
	
	public boolean getInfoWindowEnable(){
		return _infoWindowEnable;
	}
}
