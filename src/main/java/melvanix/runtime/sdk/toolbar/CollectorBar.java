/*
 * Collects the vertices of a point, polyline or polygon on a map through a toolbar, and supports
 * editing those vertices by moving, resizing and rotating them. Two aligned lists hold each
 * vertex: its screen pixel position and its map coordinate. Adding points grows the screen bounds
 * and the handle boxes, hitTest turns a touch into a numeric code, and the shift, resize and
 * rotate methods turn previewed screen positions back into map coordinates through the display
 * transformation. Those methods record one undo command and then rebuild the screen list from the
 * map list. The finish methods copy the map points into a new geometry. When a multi-part feature
 * was supplied, that geometry replaces only the selected part. The undo manager shares the map
 * list and rebuilds screen points on every change.
 */
package melvanix.runtime.sdk.toolbar;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.edit.UndoRedo;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/*!
@CollectorBar 碎部工具条
<hr>*/
public class CollectorBar extends ToolBar {
	/// part Index
	private int _SelectedPartIndex = 0;
	/// 矢量图形
	private IGeometry _FeatureGeo = null;
	/// 原点
	private int _OriginX = 0;
	/**
	 * Origin and offset both start at zero and are handed to setOrigin and setOffset once, in
	 * Initialize.
	 */
	private int _OriginY = 0;
	/// 偏移
	private int _OffsetX = 0;
	private int _OffsetY = 0;
 	/// 按钮之间的间距
	private int _ButtonsPadding = 0;
	
	/// 碎部调查工具条标题按钮索引
	private int _ButtonCollectorHeaderIndex = -1;
	/// 碎部调查工具条确认按钮索引
	private int _ButtonOKIndex = -1;
	/// 碎部调查工具条回退按钮索引
	private int _ButtonUndoIndex = -1;
	/// 碎部调查工具条重做按钮索引
	private int _ButtonRedoIndex = -1;
	/// 碎部调查工具条GPS单点工具
	private int _ButtonAddPointByGPSSingleIndex = -1;
	/// 碎部调查工具条GPS连续点工具
	private int _ButtonAddPointByGPSContinuingIndex = -1;
	/// 碎部调查工具条手绘画笔工具
	private int _ButtonAddPointByHandIndex = -1;
	
	/// 绘图对象
	private IDisplay _Disp = null;
	/// 图形显示
	private boolean _GraphicVisible = true;

	/// 屏幕坐标点
	private ArrayList<PointF> _ScreenPoint = null;
	/// 实地坐标点
	private ArrayList<PointD> _RealPoint = null;
	/// 撤销重做管理
	private UndoRedo _UndoRedo = null;

	/**
	 * Padded envelope in screen pixels. updateRectangle sets it to the raw vertex bounds widened
	 * by _Expand on every side, drawBoundary draws it, and the move and resize handles are placed
	 * around it.
	 */
	private float _MinX = Float.MAX_VALUE;
	private float _MinY = Float.MAX_VALUE;
	private float _MaxX = Float.MIN_VALUE;
	private float _MaxY = Float.MIN_VALUE;

	/**
	 * Raw screen-space bounds of _ScreenPoint. addPoint grows them point by point, and
	 * updateEnvelope recomputes them from scratch. Resize scaling maps this box onto the dragged
	 * box.
	 */
	private float _BndMinX = Float.MAX_VALUE;
	private float _BndMinY = Float.MAX_VALUE;
	private float _BndMaxX = Float.MIN_VALUE;
	private float _BndMaxY = Float.MIN_VALUE;

	/**
	 * Pixel padding around the raw bounds; half of it is also the corner radius of the drawn
	 * envelope. _MoveMarkSize is the side length, in pixels, of the move and resize handle boxes.
	 */
	private static int _Expand = 10;
	private static int _MoveMarkSize = 40;
	
	/**
	 * Hit box of the move handle, which sits below the envelope. _ResizeRects holds four corner
	 * handles in the order top-left, top-right, bottom-right, bottom-left, and hitTest maps that
	 * order to the codes -10 to -13.
	 */
	private RectF _MoveRect = null;
	private ArrayList<RectF> _ResizeRects = null;
	
	// 旋转信息
	private PointF _RotateBase = null;
	/**
	 * Radius of the circular rotate area around _RotateBase. setRotatingUI sets it to a quarter of
	 * the smaller extent it is given.
	 */
	private float _RotateRadius = 1.0f;
	private RectF _RotateAnchorRect = null;
	private RectF _RotateFinishRect = null;
	/**
	 * Map coordinates of the rotation anchor, kept so that updateScreenCoordinates can place the
	 * anchor again after the view changes.
	 */
	private PointD _RotateAnchorPosition = null;
	/**
	 * Angles in degrees from _RotateBase to the touch, taken when rotation begins and at the
	 * latest move. Their difference is the preview rotation in drawPolylineOrPolygon and the
	 * rotation that rotateScreenCoordinates applies.
	 */
	private float _RotateInitAngle = 0.0f;
	private float _RotateNowAngle = 0.0f;
	
	// 移动、改变大小、旋转
	private boolean _MoveFeature = false;
	/**
	 * When a setter below turns one editing mode on, it clears the competing drag and resize
	 * modes.
	 */
	private boolean _DraggingFeature = false;
	/**
	 * 0 means shift or no resize. Otherwise it is the corner code from -10 to -13 that hitTest
	 * returned for the grabbed handle.
	 */
	private int _ResizingFeature = 0;
	/**
	 * _RotatingUI shows the anchor and finish bitmaps and limits hitTest to them. _RotatingArea
	 * also draws the shaded circle and enables its hit code, -7.
	 */
	private boolean _RotatingUI = false;
	private boolean _RotatingArea = false;
	private boolean _RotatingAnchor = false;
	private boolean _RotatingFeature = false;
	/**
	 * Pending drag offset in screen pixels. It is added to the drawn vertices while a move is
	 * previewed, and the stored points are left unchanged.
	 */
	private float _ScreenShiftX = 0.0f;
	private float _ScreenShiftY = 0.0f;
	/**
	 * Current touch position during a resize. _ScreenOffsetX and _ScreenOffsetY hold the gap
	 * between the touch and the grabbed bound edge, so the edge keeps that distance from the
	 * finger.
	 */
	private float _ScreenResizeX = 0.0f;
	private float _ScreenResizeY = 0.0f;
	private float _ScreenOffsetX = 0.0f;
	private float _ScreenOffsetY = 0.0f;

	/**
	 * Results of the finish methods. getPoint and getPolyline return whichever of the single or
	 * multi form is not null, single first.
	 */
	private SGPoint _SGPoint = null;
	private SGLineString _SGLineString = null;
	private SGMultiLineString _SGMultiLineString = null;
	private SGMultiPoint _SGMultiPoint = null;
	private Polygon _Polygon = null;

	/**
	 * Canvas used by the no-argument drawGraphicsOnMap. InitializePaint sets it to null, and that
	 * overload returns at once while it is null.
	 */
	private Canvas _Canvas = null;
	
	/**
	 * Only stored and returned through setNeedUpdateCoordinates and isNeedUpdateCoordinates; no
	 * other method in this class reads it.
	 */
	private boolean _NeedUpdateCoordinates = true;

	/**
	 * Selects the draw routine, the OK button enable rules and whether the OK button is visible.
	 */
	private int _CollectorTool = CollectorToolID.None;
	/**
	 * _CollectFinished turns false when the first vertex is added to an empty list. A finish call,
	 * a tool change or cancelTask sets it back to true. It gates the OK button.
	 */
	private boolean _Collecting = false;
	private boolean _CollectFinished = true;
	
	/**
	 * Insertion index set by hitTest when it returns -1: one past the first vertex of the touched
	 * segment.
	 */
	private int _InsertedVertex = -1;
	/**
	 * While a deletion is pending, the deletion bitmap is drawn inside _ConfirmMenu and
	 * removePoint removes vertex _DeleteVertex.
	 */
	private boolean _ConfirmToDeleteVertex = false;
	private RectF _ConfirmMenu = null;
	private int _DeleteVertex = -1;

	private Paint _TextPaint = null;
	private Paint _PointPaint = null;
	private Paint _StartPaintOut = null;
	private Paint _LinePaint = null;
	private Paint _EndPaint = null;
	private Paint _EndPaintOut = null;
	private Paint _MovingPaint = null;
	private Paint _MoveMarkerPaint = null;
	private Paint _EnvelopePaint = null;
	private Paint _InsertVertexPaint = null;
	private Paint _BitmapPaint = null;
	private Paint _RotatePaint = null;
	private Paint _RotateOutlinePaint = null;

	private Bitmap _DeletionBitmap = null;
	private Bitmap _RotateFinishBitmap = null;
	private Bitmap _RotatingAnchorBitmap = null;

	/// 旋转背景色
	private int _RotateAreaColor = Color.argb(127, 127, 127, 255);
	/// 编辑状态下轮廓线颜色
	private int _EditingOutlineColor = Color.argb(127, 64, 64, 255);

	/**
	 * Snapping flag and tolerance in pixels; they are only stored and returned here.
	 */
	private boolean _Snap = false; 
	private int _SnapTolerance = 5; /// pixel

	/**
	 * Initialize sets these from the screen size: width and height grow by space, and orignal
	 * becomes -space. The result is a box 5 pixels larger than the screen on every side, used to
	 * clip the path and the envelope.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int space = 5;
	private int orignal = 0;

	/*!
	@CollectorBar 碎部工具条
	@param anchor 工具条锚点对象
	@param resources 资源
	@param iDisp 显示对象
	<hr>*/
	public CollectorBar(View anchor, Resources resources, IDisplay iDisp) {
		// The super constructor stores _Resources, which Initialize needs for every icon and
		// bitmap.
		super(anchor, resources);
		// _Disp is read later by the undo listener and by the rotation and finish methods, and it
		// must be non-null for the rotation anchor conversion.
		_Disp = iDisp;
		Initialize();
	}
	
	@Override 
	protected void finalize() {
	    try {
	        // Drops list contents and references when the object is collected. Any exception is
	        // caught here.
	        super.finalize();
	        if (_Resources != null) { _Resources = null; }
			if (_ScreenPoint != null) {
				_ScreenPoint.clear();
				_ScreenPoint = null;
			}
			if (_RealPoint != null) {
				_RealPoint.clear();
				_RealPoint = null;
			}
			if (_MoveRect != null) {_MoveRect = null;}
			if (_ResizeRects != null) {
				_ResizeRects.clear();
				_ResizeRects = null;
			}
			if (_ConfirmMenu != null) {_ConfirmMenu = null;}
			if (_RotateBase != null) {_RotateBase = null;}
			if (_RotateAnchorRect != null) {_RotateAnchorRect = null;}
			if (_RotateFinishRect != null) {_RotateFinishRect = null;}
			if (_UndoRedo != null) {
				_UndoRedo.clear();
				_UndoRedo = null;
			}
	    } catch(Exception e){
	    } catch(Throwable e) {e.printStackTrace();}
	} //End of finalize
	
	/*!
	@Initialize 初始化工具条按钮
	<hr>*/
	private void Initialize() {
		setButtonsDirection(ButtonsDirection.Horizontal); 
		setButtonsAlignment(ButtonsAlignment.LeftTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
	    setOrigin(_OriginX, _OriginY);
	    setOffset(_OffsetX, _OffsetY);
	    setButtonsPadding(_ButtonsPadding);
	    
		// Each index is the list size taken before the add, so it equals the button's position in
		// the toolbar. If the toolbar starts empty, the positions run 0 to 6. The getters and
		// setButtonsEnabled look buttons up by these indices.
		_ButtonCollectorHeaderIndex = this.size();
		ToolBarItem item = new ToolBarItem();
		item.setID(CollectorBarID.CollectorHeader);
		item.setName("Collector");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_header));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_header_backgrounds));
		this.add(item);

		_ButtonAddPointByGPSContinuingIndex = this.size();
		item = new ToolBarItem();
		item.setID(CollectorBarID.AddPointByGPSContinuing);
		item.setName("+GPS");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_add_gps_cont));
		item.setSelectedIcon(_Resources.getDrawable(R.drawable.collector_add_gps_cont_selected));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_add_gps_cont_disabled));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
		this.add(item);
		
		_ButtonAddPointByGPSSingleIndex = this.size();
		item = new ToolBarItem();
		item.setID(CollectorBarID.AddPointByGPSSingle);
		item.setName("+GPS");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_add_gps));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_add_gps_disabled));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
		this.add(item);

		_ButtonAddPointByHandIndex = this.size();
		item = new ToolBarItem();
		item.setID(CollectorBarID.AddPointByHand);
		item.setName("+Draw");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_add_hand));
		item.setSelectedIcon(_Resources.getDrawable(R.drawable.collector_add_hand_selected));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_add_hand_disabled));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
		this.add(item);
		
		_ButtonOKIndex = this.size();
		item = new ToolBarItem();
		item.setID(CollectorBarID.OK);
		item.setName("OK");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_ok));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_ok_disabled));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
		this.add(item);

		_ButtonUndoIndex = this.size();
		item = new ToolBarItem();
		item.setID(CollectorBarID.Undo);
		item.setName("Undo");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_undo));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_undo_disabled));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
		this.add(item);

		_ButtonRedoIndex = this.size();
		item = new ToolBarItem();
		item.setID(CollectorBarID.Redo);
		item.setName("Redo");
		item.setIcon(_Resources.getDrawable(R.drawable.collector_redo));
		item.setDisabledIcon(_Resources.getDrawable(R.drawable.collector_redo_disabled));
		item.setBackground(_Resources.getDrawable(R.drawable.collectorbar_item_backgrounds));
		this.add(item);

		this.setButtonsSizeMode(ButtonsSizeMode.Same); 
		
		this.setHeaderButtonIndex(_ButtonCollectorHeaderIndex);
		this.setButtonsTitleColor(Color.WHITE);
		this.setButtonsTitleSize(16.0f);
		this.setButtonsTitleVisible(false);

		// The main context must be an Activity for the cast. Adding space to the resolution and
		// subtracting it from orignal widens the clip box by 5 pixels on each side.
		Activity activity = (Activity)(Design.getMainContext());
		this.screenWidth = Design.getResolutionWidth(activity) + space;
		this.screenHeight = Design.getResolutionHeight(activity) + space;
		this.orignal -= space;
		
		// Runs after the buttons exist, because setButtonsEnabled and the OK visibility setters
		// index into them.
		InitializeCollectorTool();
	} //End of Initialize
	
	/*!
	@InitializeCollectorTool 初始化碎部调查工具
	<hr>*/
	private void InitializeCollectorTool() {
		// Creates paints and bitmaps first; setRotatingUI and setConfirmToDeleteVertex need the
		// bitmap sizes.
		InitializePaint();

		_ScreenPoint = new ArrayList<PointF>();
		_RealPoint = new ArrayList<PointD>();
		// The undo manager is given the same _RealPoint list. On each undo or redo, onChanged
		// takes its container back as _RealPoint and rebuilds every screen point from it, so after
		// undo the map list is the source of truth.
		_UndoRedo = new UndoRedo();
		if (_UndoRedo != null) {
			_UndoRedo.setContainer(_RealPoint);
			_UndoRedo.setChangedListener(new UndoRedo.UndoRedoChangedListener() {
				@Override
				public void onChanged() {
					_RealPoint = _UndoRedo.getContainer();
					if(_Disp != null) {
						updateScreenCoordinates(_Disp);
					}
				}
			});
		}
		
		// Starts with the polyline tool selected but not collecting. The first addPoint or a
		// changeTo call begins collection.
		_CollectorTool = CollectorToolID.CollectPolyline;
		_Collecting = false;
		_CollectFinished = true;
		
		_MoveRect = new RectF();
		// Four empty corner rectangles. updateRectangle fills them, and their order fixes the
		// hitTest codes -10 to -13.
		_ResizeRects = new ArrayList<RectF>();
		_ResizeRects.add(new RectF());
		_ResizeRects.add(new RectF());
		_ResizeRects.add(new RectF());
		_ResizeRects.add(new RectF());
		_ConfirmMenu = new RectF();
		// 初始化旋转信息
		_RotateBase = new PointF();
		_RotateAnchorRect = new RectF();
		_RotateFinishRect = new RectF();
	} //End of InitializeCollectorTool

	/*!
	@InitializePaint 初始化色块、画笔等资源
	@return 无
	<hr>*/
	private void InitializePaint() {
		// Each paint is created only when still null, so a repeat call keeps the existing objects.
		// _StartPaintOut and _EndPaintOut copy _PointPaint's stroke settings and change only the
		// color.
		if (_PointPaint == null) {
			_PointPaint = new Paint();
			_PointPaint.setColor(Color.argb(127, 192, 192, 192));
			_PointPaint.setAntiAlias(true);
			_PointPaint.setStyle(Paint.Style.STROKE);
			_PointPaint.setStrokeWidth(2);
		}
		
		if (_StartPaintOut == null) {
			_StartPaintOut = new Paint(_PointPaint);
			_StartPaintOut.setColor(Color.RED);
		}

		if (_TextPaint == null) {
			_TextPaint = new Paint();
			_TextPaint.setColor(Color.RED);
			_TextPaint.setStyle(Paint.Style.STROKE);
			_TextPaint.setStrokeWidth(2);				
			_TextPaint.setTextSize(20);				
		}

		if (_LinePaint == null) {
			_LinePaint = new Paint();
			_LinePaint.setColor(Color.RED);
			_LinePaint.setAntiAlias(true);
			_LinePaint.setStyle(Paint.Style.STROKE);
			_LinePaint.setStrokeCap(Paint.Cap.ROUND);
			_LinePaint.setStrokeJoin(Paint.Join.ROUND);
			_LinePaint.setStrokeWidth(2);
		}
		
		if (_EndPaint == null) {
			_EndPaint = new Paint();
			_EndPaint.setColor(Color.GREEN);
			_EndPaint.setAntiAlias(true);
			_EndPaint.setStyle(Paint.Style.STROKE);
			_EndPaint.setStrokeWidth(2);
		}

		if (_EndPaintOut == null) {
			_EndPaintOut = new Paint(_PointPaint);
			_EndPaintOut.setColor(Color.GREEN);
		}

		if (_MovingPaint == null) {
			_MovingPaint = new Paint();
			// Dashed stroke of 5 pixels on and 5 off, used for the preview path while moving,
			// resizing or rotating.
			_MovingPaint.setPathEffect(new DashPathEffect(new float[]{5,5}, 1));
			_MovingPaint.setColor(Color.BLUE);
			_MovingPaint.setAntiAlias(true);
			_MovingPaint.setStyle(Paint.Style.STROKE);
			_MovingPaint.setStrokeWidth(3);
		}
		
		// Envelope and handle paints take _EditingOutlineColor now; setEditingOutlineColor
		// repaints both later.
		if (_EnvelopePaint == null) {
			_EnvelopePaint = new Paint();
			_EnvelopePaint.setPathEffect(new DashPathEffect(new float[]{5,5}, 1));
			_EnvelopePaint.setColor(_EditingOutlineColor);
			_EnvelopePaint.setAntiAlias(true);
			_EnvelopePaint.setStyle(Paint.Style.STROKE);
			_EnvelopePaint.setStrokeWidth(3);
		}
		
		if (_MoveMarkerPaint == null) {
			_MoveMarkerPaint = new Paint();
			_MoveMarkerPaint.setPathEffect(new DashPathEffect(new float[]{2,2}, 1));
			_MoveMarkerPaint.setColor(_EditingOutlineColor);
			_MoveMarkerPaint.setAntiAlias(true);
			_MoveMarkerPaint.setStyle(Paint.Style.STROKE);
			_MoveMarkerPaint.setStrokeWidth(3);
		}
		
		if (_InsertVertexPaint == null) {
			_InsertVertexPaint = new Paint();
			_InsertVertexPaint.setColor(Color.argb(191, 255, 0, 0));
			_InsertVertexPaint.setAntiAlias(true);
			_InsertVertexPaint.setStyle(Paint.Style.STROKE);
			_InsertVertexPaint.setStrokeCap(Paint.Cap.ROUND);
			_InsertVertexPaint.setStrokeJoin(Paint.Join.ROUND);
			_InsertVertexPaint.setStrokeWidth(1);
		}

		if (_BitmapPaint == null) {_BitmapPaint = new Paint();}

		if (_RotateOutlinePaint == null) {
			_RotateOutlinePaint = new Paint();
			_RotateOutlinePaint.setPathEffect(new DashPathEffect(new float[]{2,2}, 1));
			_RotateOutlinePaint.setColor(_RotateAreaColor);
			_RotateOutlinePaint.setAntiAlias(true);
			_RotateOutlinePaint.setStyle(Paint.Style.STROKE);
			_RotateOutlinePaint.setStrokeWidth(3);
		}
		
		if (_RotatePaint == null) {
			_RotatePaint = new Paint();
			_RotatePaint.setPathEffect(new DashPathEffect(new float[]{2,2}, 1));
			_RotatePaint.setColor(_RotateAreaColor);
			_RotatePaint.setAntiAlias(true);
			_RotatePaint.setStyle(Paint.Style.FILL);
			_RotatePaint.setStrokeWidth(3);
		}
		
		_Canvas = null;
		// Bitmaps are decoded once. Their widths and heights position the confirm menu, the rotate
		// anchor and the finish button.
		if (_DeletionBitmap == null) {
			_DeletionBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.survey_rm_vertex);
		}

		if (_RotateFinishBitmap == null) {
			_RotateFinishBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.survey_rotate_ok);
		}
		
		if (_RotatingAnchorBitmap == null) {
			_RotatingAnchorBitmap = BitmapFactory.decodeResource(_Resources, R.drawable.survey_rotate);
		}
	} //End of InitializePaint
	
	/*!
	@setEditingOutlineColor 设置边框颜色
	@param color 颜色值
	@return 无
	<hr>*/
	public void setEditingOutlineColor(int color) {
		// The two paints were created with the old color, so each must be updated here as well.
		_EditingOutlineColor = color;
		_EnvelopePaint.setColor(_EditingOutlineColor);
		_MoveMarkerPaint.setColor(_EditingOutlineColor);
	}	

	/*!
	@setSnap 设置捕捉
	@param snapping true捕捉, false不捕捉
	@return 无
	<hr>*/
	public void setSnap(boolean snapping) {
		_Snap = snapping;
	}

	/*!
	@setSnapTolerance 设置捕捉容差
	@param pixels 以像素为单位
	@return 无
	<hr>*/
	public void setSnapTolerance(int pixels) {
		_SnapTolerance = pixels;
	}
	
	/*!
	@getSnap 获取捕捉
	@return true捕捉, false不捕捉
	<hr>*/
	public boolean getSnap() {
		return _Snap;
	}
	
	/*!
	@getSnapTolerance 获取捕捉容差
	@return 以像素为单位
	<hr>*/
	public int getSnapTolerance() {
		return _SnapTolerance;
	}

	/*!
	@setDraggingFeature 设置矢量图形拖动
	@param dragging true Features dragging, false not
	@return 无
	<hr>*/
	public void setDraggingFeature(boolean dragging) {
		// Starting or stopping a drag clears any resize and rotation, so the draw code previews
		// only the drag offset.
		_DraggingFeature = dragging;
		_ResizingFeature = 0;
		_RotatingFeature = false;
		_RotatingAnchor = false;
	}
	
	/*!
	@setRotatingFeature 设置矢量图形旋转
	@param rotating true features rotating, false not
	@return 无
	<hr>*/
	public void setRotatingFeature(boolean rotating) {
		// Rotation is previewed by rotating the canvas by the angle difference; it does not touch
		// the points until rotateScreenCoordinates.
		_RotatingFeature = rotating;
		_DraggingFeature = false;
		_ResizingFeature = 0;
		_RotatingAnchor = false;
	}

	/*!
	@setRotatingAnchorMoving 设置旋转框拖动
	@param movingRotatingAnchor true Rotating anchor moving, false not
	@return 无
	<hr>*/
	public void setRotatingAnchorMoving(boolean movingRotatingAnchor) {
		// Does not clear _RotatingFeature, so an anchor move can happen inside an ongoing
		// rotation.
		_RotatingAnchor = movingRotatingAnchor;
		_DraggingFeature = false;
		_ResizingFeature = 0;
	}
	
	/*!
	@beginRotating 开始确定旋转起点信息
	@param x,y normal Rotation start coordinates
	@return 无
	<hr>*/
	public void beginRotating(float x, float y) {
		// atan2 of the offset from _RotateBase gives an angle between -180 and 180 degrees. A
		// touch directly right of the base gives 0, and one directly below it, with screen y
		// pointing down, gives 90.
		_RotateInitAngle = (float) Math.toDegrees(Math.atan2(y - _RotateBase.y, x - _RotateBase.x));
	}

	/*!
	@setResizingFeature 设置矢量图形大小
	@param resizing 0=shift, -10=top left, -11=top right, -12=bottom right, -13=bottom left
	@param x,y normal resizing start coordinates
	@return 无
	<hr>*/
	public void setResizingFeature(int resizing, float x, float y) {
		// Stores the gap between the touch and the grabbed corner edge. For bottom-right (-12),
		// with a max x bound of 200 and a touch at 205, _ScreenOffsetX is 5. Later the edge is
		// placed at touch minus 5, so it does not jump to the finger.
		_ResizingFeature = resizing;
		if (_ResizingFeature == -10) {
			_ScreenOffsetX = _BndMinX - x;
			_ScreenOffsetY = _BndMinY - y;
		} else if (_ResizingFeature == -11) {
			_ScreenOffsetX = x - _BndMaxX;
			_ScreenOffsetY = _BndMinY - y;
		} else if (_ResizingFeature == -12) {
			_ScreenOffsetX = x - _BndMaxX;
			_ScreenOffsetY = y - _BndMaxY;
		} else if (_ResizingFeature == -13) {
			_ScreenOffsetX = _BndMinX - x;
			_ScreenOffsetY = y - _BndMaxY;
		}
		// Records the start position, so the first preview frame maps the bounds onto themselves
		// with scale 1.
		setScreenResize(x, y);
		
		_DraggingFeature = false;
		_RotatingFeature = false;
		_RotatingAnchor = false;
	}

	/*!
	@isDraggingFeature 是否正在拖动图形
	@return true 在拖动, false 没有
	<hr>*/
	public boolean isDraggingFeature() {
		return _DraggingFeature;
	}

	/*!
	@isRotatingFeature 是旋转图形中
	@return true 是旋转图形, false 没有
	<hr>*/
	public boolean isRotatingFeature() {
		return _RotatingFeature;
	}
	
	/*!
	@isMovingRotatingAnchor 是否移动到新的旋转中心点
	@return true 在移动，但没有结束
	<hr>*/
	public boolean isMovingRotatingAnchor() {
		return _RotatingAnchor;
	}
	
	/*!
	@setScreenShift 设置屏幕偏移
	@param x,y 屏幕正常坐标系偏移坐标
	@return 无
	<hr>*/
	public void setScreenShift(float x, float y) {
		_ScreenShiftX = x;
		_ScreenShiftY = y;
	}
	
	/*!
	@setScreenResize 设置改变大小位置
	@param x,y 屏幕正常坐标系改变大小位置
	@return 无
	<hr>*/
	public void setScreenResize(float x, float y) {
		_ScreenResizeX = x;
		_ScreenResizeY = y;
	}

	/*!
	@setScreenRotate 设置旋转角度
	@param x,y normal resizing rotating coordinates
	@return 无
	<hr>*/
	public void setScreenRotate(float x, float y) {
		// Same angle formula as beginRotating. The preview and the applied rotation use
		// _RotateNowAngle - _RotateInitAngle.
		_RotateNowAngle = (float) Math.toDegrees(Math.atan2(y - _RotateBase.y, x - _RotateBase.x));
	}
	
	/*!
	@setRotatingArea 设置旋转区域背景图
	@param on true显示, false不显示
	@return 无
	<hr>*/
	public void setRotatingArea(boolean on) {
		_RotatingArea = on;
	}

	/*!
	@getRotatingArea 获取是否显示旋转背景图
	@return true显示, false不显示
	<hr>*/
	public boolean getRotatingArea() {
		return _RotatingArea;
	}
	
	/*!
	@setScreenRotateAnchor 设置旋转轴位置
	@param x,y normal resizing rotate axis coordinates
	@return 无
	<hr>*/
	public void setScreenRotateAnchor(float x, float y) { // 记录未旋转时的正确位置
		// Moves the anchor bitmap and the rotation center to x,y, and stores that position in map
		// coordinates.
		updateRotateAnchorPosition(x, y);
	}
	
	/*!
	@drawGraphicsOnMap 绘制图形
	@return 无
	<hr>*/
	public void drawGraphicsOnMap() {
		// Draws nothing while _Canvas is null.
		drawGraphicsOnMap(_Canvas);
	}
	
	/*!
	@drawGraphicsOnMap 在画布上绘制图形
	@param canvas 要绘制的画布
	@return 无
	<hr>*/
	public void drawGraphicsOnMap(Canvas canvas) {
		// Hidden graphics or a null canvas skip all drawing, including the confirm menu and rotate
		// UI.
		if (!_GraphicVisible || canvas == null) {return;}

		try{
			// The point tool draws only the envelope; line and polygon tools draw the path, vertex
			// marks and midpoint marks.
			if (_CollectorTool == CollectorToolID.CollectPoint) {
				drawPoint(canvas);
			} else if (_CollectorTool == CollectorToolID.CollectPolyline || 
					   _CollectorTool == CollectorToolID.CollectPolygon) {
				drawPolylineOrPolygon(canvas);
			}

			// The deletion bitmap's top-left is the corner of _ConfirmMenu, which
			// setConfirmToDeleteVertex computed.
			if (_ConfirmToDeleteVertex) {
				canvas.drawBitmap(_DeletionBitmap, _ConfirmMenu.left, _ConfirmMenu.top, _BitmapPaint);
			}

			if (_RotatingUI) { // draw rotating UI
				if (_RotatingArea) {
					// The shaded disc and its dashed outline share _RotateBase and _RotateRadius,
					// the same circle that hitTest reports as -7.
					RectF oval = new RectF();
					oval.left = _RotateBase.x - _RotateRadius; oval.right = _RotateBase.x + _RotateRadius; 
					oval.top = _RotateBase.y - _RotateRadius; oval.bottom = _RotateBase.y + _RotateRadius; 
					canvas.drawOval(oval, _RotatePaint);
					canvas.drawCircle(_RotateBase.x, _RotateBase.y, _RotateRadius, _RotateOutlinePaint);
				}
				canvas.drawBitmap(_RotatingAnchorBitmap, _RotateAnchorRect.left, _RotateAnchorRect.top, _BitmapPaint);
				canvas.drawBitmap(_RotateFinishBitmap, _RotateFinishRect.left, _RotateFinishRect.top, _BitmapPaint);
			}
		} catch (Exception ex) {
            // Takes class and method names from a frame of the current stack trace for the log
            // entry, then shows the message in an alert.
            String ClsName = Thread.currentThread().getStackTrace()[2].getClassName();
            ClsName = ClsName.substring(ClsName.lastIndexOf(".") + 1);
            String MtdName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(ClsName, MtdName, ex.toString());
			Design.ShowAlert("CollectorBar.drawGraphicsOnMap()", ex.getMessage());
		}
	} //End of drawGraphicsOnMap

	public boolean needClear() {
		// True when at least one map point has been collected.
		return _RealPoint.size() > 0 ? true : false;
	}
	
    public void removePoint(){
		// Acts only while a deletion is pending. The undo command stores the removed map point
		// before removal, so undo can put it back.
		if(_ConfirmToDeleteVertex) {
			if(_ScreenPoint.size() > 0){
				if(_UndoRedo != null) {
					_UndoRedo.InsertCommandForRemoveVertex(_DeleteVertex, _RealPoint.get(_DeleteVertex));
				}

				// Both lists are removed at the same index to keep screen and map points aligned.
				_ScreenPoint.remove(_DeleteVertex);
				_RealPoint.remove(_DeleteVertex);
			}
			setButtonsEnabled();
		}

		// The removed vertex may have been an extreme, so the bounds are rebuilt from the
		// remaining points.
		updateEnvelope();
    }
	
    /*!
    @addPoint 添加点
    @param index 插入的点索引
    @param screenPoint 正常屏幕坐标值
    @param mapPoint 真实坐标值
    @return 无
    <hr>*/
    public void addPoint(int index, PointF screenPoint, PointD mapPoint) {
    	// The first point starts collection and seeds all four bounds with its own position; later
    	// points only widen them.
    	if (_ScreenPoint.size() <= 0) {
			_Collecting = true;
			_CollectFinished = false;
    		_BndMinX = screenPoint.x; _BndMinY = screenPoint.y;
    		_BndMaxX = screenPoint.x; _BndMaxY = screenPoint.y;
    	}

		if (_RealPoint.size() > 0) {
			PointD oldMapPoint = _RealPoint.get(index);
		}
    	boolean bCanbeAdd = true;

		if (bCanbeAdd) {
	    	// Stores new copies of both points, so later changes to the caller's objects do not
	    	// reach the lists.
	    	PointD newMapPoint = new PointD();
	    	newMapPoint.X = mapPoint.X; newMapPoint.Y = mapPoint.Y;
	    	PointF newScrPoint = new PointF();
	    	newScrPoint.x = screenPoint.x; newScrPoint.y = screenPoint.y;
	    	
	    	// The undo command is recorded before the insert with the same index, so undo can
	    	// remove exactly this vertex.
	    	if (_UndoRedo != null) {
	    		_UndoRedo.InsertCommandForAddVertex(index, newMapPoint);
	    	}
			_ScreenPoint.add(index, newScrPoint);
			_RealPoint.add(index, newMapPoint);

			// Grows the bounds incrementally instead of rescanning, since an insertion can only
			// widen them.
			if (newScrPoint.x < _BndMinX) {_BndMinX = newScrPoint.x;}
			if (newScrPoint.x > _BndMaxX) {_BndMaxX = newScrPoint.x;}
			if (newScrPoint.y < _BndMinY) {_BndMinY = newScrPoint.y;}
			if (newScrPoint.y > _BndMaxY) {_BndMaxY = newScrPoint.y;}
			
			setButtonsEnabled();
		}
		
		// Recomputes the padded box and handle positions from the updated bounds.
		updateRectangle();
    }

	/*!
	@addPoint 添加点
	@param screenPoint 正常屏幕坐标值
	@param mapPoint 真实坐标值
	@return 无
	<hr>*/
	public void addPoint(PointF screenPoint, PointD mapPoint) {
		// Same as the indexed overload, but appends at the end.
		if (_ScreenPoint.size() <= 0) {
			_Collecting = true;
			_CollectFinished = false;
			_BndMinX = screenPoint.x; _BndMinY = screenPoint.y;
			_BndMaxX = screenPoint.x; _BndMaxY = screenPoint.y;
		}

		if (_RealPoint.size() > 0) {
			PointD oldMapPoint = _RealPoint.get(_RealPoint.size() - 1);
		}
		boolean bCanbeAdd = true;

		if (bCanbeAdd) {
			PointD newMapPoint = new PointD();
			newMapPoint.X = mapPoint.X;
			newMapPoint.Y = mapPoint.Y;
			PointF newScrPoint = new PointF();
			newScrPoint.x = screenPoint.x;
			newScrPoint.y = screenPoint.y;

			if (_UndoRedo != null) {
				// The current size is the index the new point will take once appended.
				_UndoRedo.InsertCommandForAddVertex(_RealPoint.size(),
						newMapPoint);
			}
			_ScreenPoint.add(newScrPoint);
			_RealPoint.add(newMapPoint);

			if (newScrPoint.x < _BndMinX) {
				_BndMinX = newScrPoint.x;
			}
			if (newScrPoint.x > _BndMaxX) {
				_BndMaxX = newScrPoint.x;
			}
			if (newScrPoint.y < _BndMinY) {
				_BndMinY = newScrPoint.y;
			}
			if (newScrPoint.y > _BndMaxY) {
				_BndMaxY = newScrPoint.y;
			}

			setButtonsEnabled();
		}

		updateRectangle();
	}

	/*!
	@clearPoints 清空碎部点
	@return 无
	<hr>*/
	public void clearPoints() {
		// Clears both lists and the undo history and drops the finished single geometries. The
		// multi-part results are left as they are.
		_ScreenPoint.clear();
		_RealPoint.clear();
		if(_UndoRedo != null) {
			_UndoRedo.clear();
		}
		_SGPoint = null;
		_SGLineString = null;
		_Polygon = null;
		
		// With no points, updateEnvelope leaves the bounds at their initial extremes before
		// padding them.
		updateEnvelope();
	}

	/*!
	@getScreenPoint 获取屏幕坐标值
	@return 屏幕坐标值
	<hr>*/
	public ArrayList<PointF> getScreenPoint() {
		return _ScreenPoint;
	}

	/*!
	@changeToCollectPoint 按钮选择采集点
	<hr>*/
    public void changeToCollectPoint() {
    	// Clearing first means any earlier vertices never mix with the new geometry type.
    	clearPoints();

		_CollectorTool = CollectorToolID.CollectPoint;
		_Collecting = true;
		_CollectFinished = true;
		// The point tool hides OK; the line and polygon tools show it.
		setPointSelected();
		setButtonsEnabled();
    }

	/*!
	@changeToCollectPolyline 按钮选择采集线
	<hr>*/
    public void changeToCollectPolyline() {
    	clearPoints();
		
		_CollectorTool = CollectorToolID.CollectPolyline;
		_Collecting = true;
		_CollectFinished = true;
		setPolylineSelected();
		setButtonsEnabled();
    }

	/*!
	@changeToCollectPolygon 按钮选择采集面
	<hr>*/
    public void changeToCollectPolygon() {
    	clearPoints();
		
		_CollectorTool = CollectorToolID.CollectPolygon;
		_Collecting = true;
		_CollectFinished = true;
		setPolygonSelected();
		setButtonsEnabled();
    }
	
	/*!
	@undo 回滚
	<hr>*/
    public boolean undo() {
    	boolean undo = false;
    	// Undoes one step. The undo listener has already rebuilt the screen points when Undo
    	// returns, so the envelope here uses fresh positions.
    	if (_UndoRedo != null && _UndoRedo.IsUndoPossible()) {
    		_UndoRedo.Undo(1);
    		setButtonsEnabled();
    		updateEnvelope();
    		undo = true;
    	}
    	return undo;
    }
    
	/*!
	@redo 还原
	<hr>*/
    public boolean redo() {
    	boolean redo = false;
    	// Redoes one step, with the same listener-driven rebuild as undo.
    	if (_UndoRedo != null && _UndoRedo.IsRedoPossible()) {
    		_UndoRedo.Redo(1);
    		setButtonsEnabled();
    		updateEnvelope();
    		redo = true;
    	}
    	return redo;
    }

	/*!
	@cancelTask 取消任务
	<hr>*/
    public boolean cancelTask() {
    	boolean cancel = true;

    	// Order: drop any pending deletion, clear history and points, leave every edit mode, then
    	// end collection and refresh buttons.
    	clearConfirmDeleteVertex();
    	if (_UndoRedo != null) {_UndoRedo.clear();}
    	clearPoints();

    	_MoveFeature = false;
    	_DraggingFeature = false;
    	_ResizingFeature = 0;
    	stopRotating();
    	
		_Collecting = false;
		_CollectFinished = true;
		setButtonsEnabled();

		return cancel;
    }

    /*!
    @getInsertedVertex 获取新插入的点
    <hr>*/
    public int getInsertedVertex() {
    	return _InsertedVertex;
    }
    
    /*!
    @setConfirmToDeleteVertex 删除点确认
    @param point 屏幕坐标值
    @param index 要删除的固定点索引
    @return true or false
    <hr>*/
    public boolean setConfirmToDeleteVertex(PointF point, int index) {
    	_ConfirmToDeleteVertex = true;
    	if(_ConfirmMenu == null) {_ConfirmMenu = new RectF();}
    	if(_ConfirmMenu != null && _DeletionBitmap != null) {
    		// Centers the bitmap horizontally on the vertex and puts its top 1.5 heights above it.
    		// For a 40x40 bitmap and a vertex at (100,200), the menu spans 80..120 by 140..180,
    		// half a height clear of the vertex.
    		_ConfirmMenu.left = point.x - _DeletionBitmap.getWidth() / 2;
    		_ConfirmMenu.top = (float) (point.y - _DeletionBitmap.getHeight() * 1.5);
    		_ConfirmMenu.right = _ConfirmMenu.left + _DeletionBitmap.getWidth();
    		_ConfirmMenu.bottom = _ConfirmMenu.top + _DeletionBitmap.getHeight();
    	}
    	_DeleteVertex = index;
    	
    	return true;
    }
    
	/*!
	@clearConfirmDeleteVertex 清空删除点确认
	@return true or false
	<hr>*/
	public boolean clearConfirmDeleteVertex() {
		_ConfirmToDeleteVertex = false;
		// The rectangle is dropped here and recreated the next time setConfirmToDeleteVertex runs.
		_ConfirmMenu = null;
		_DeleteVertex = -1;
		return true;
	}
	
	/*!
	@startRotating 开始旋转
	@return true or false
	<hr>*/
	public boolean startRotating(RectF rect, float x, float y, float ox, float oy) {
    	setRotatingFeature(true);

    	// Clamps the corner point to the bottom-right of rect. With rect.right 1080 and ox 1200,
    	// ex becomes 1080. setRotatingUI places the finish button from this corner and sizes the
    	// circle from it.
    	float ex = ox; float ey = oy;
    	if(ex > rect.right) { ex = rect.right; }
    	if(ey > rect.bottom) { ey = rect.bottom; }
    	return setRotatingUI(x, y, ex, ey);
	}

	/*!
	@stopRotating 结束旋转
	@return true or false
	<hr>*/
	public boolean stopRotating() {
    	// Resets both angles, so a new rotation starts from zero difference, and hides the rotate
    	// UI.
    	setRotatingFeature(false);
		_RotatingAnchor = false;
    	_RotateInitAngle = 0.0f;
    	_RotateNowAngle = 0.0f;
    	return clearRotatingUI();
	}

	/*!
	@setRotatingUI 设置操作UI
	@return true or false
	<hr>*/
	public boolean setRotatingUI(float x, float y, float ex, float ey) {
		// A quarter of the smaller extent: ex 800 and ey 1200 give a radius of 200.
		_RotateRadius = ex < ey ? ex / 4 : ey / 4;
		updateRotateAnchorPosition(x, y);

    	// Places the finish bitmap so that its bottom-right corner sits a quarter bitmap width and
    	// height inside (ex,ey).
    	_RotateFinishRect.left = (float) (ex - _RotateFinishBitmap.getWidth() * 1.25);
    	_RotateFinishRect.top = (float) (ey - _RotateFinishBitmap.getHeight() * 1.25);
    	_RotateFinishRect.right = _RotateFinishRect.left + _RotateFinishBitmap.getWidth();
    	_RotateFinishRect.bottom = _RotateFinishRect.top + _RotateFinishBitmap.getHeight();

		_RotatingUI = true;
		_RotatingArea = true;
		return _RotatingUI;
	}
	
	private void updateRotateAnchorPosition(float x, float y) { // update anchor as rotated, and change anchor’s real position as un-rotated
		// rotated rect
    	replaceRotateAnchorRect(x, y);
    	
    	// change coordinates to real map coordinates
    	if(_RotateAnchorPosition == null) {_RotateAnchorPosition = new PointD();}
    	if(_RotateAnchorPosition != null) {
        	// Converts the screen anchor to map coordinates through the current display
        	// transformation, so the anchor survives pans and zooms.
        	PointD realPoint = _Disp.getDisplayTransformation().ToMapPoint(x, y);
        	_RotateAnchorPosition.X = realPoint.X;
        	_RotateAnchorPosition.Y = realPoint.Y;
    	}
	}

	private void replaceRotateAnchorRect(float x, float y) { // re-position rotating anchor rect
		// rotated rect
    	_RotateAnchorRect.left = x - _RotatingAnchorBitmap.getWidth() / 2;
    	_RotateAnchorRect.top = y - _RotatingAnchorBitmap.getHeight() / 2;
    	_RotateAnchorRect.right = _RotateAnchorRect.left + _RotatingAnchorBitmap.getWidth();
    	_RotateAnchorRect.bottom = _RotateAnchorRect.top + _RotatingAnchorBitmap.getHeight();
		
    	// The rotation center is the bitmap rectangle's center, which equals x,y apart from
    	// integer halving of the bitmap size.
    	_RotateBase.x = _RotateAnchorRect.centerX();
    	_RotateBase.y = _RotateAnchorRect.centerY();
	}

	/*!
	@clearRotatingUI 清空旋转UI
	@return true or false
	<hr>*/
	public boolean clearRotatingUI() {
		// Only hides the UI. The angles are reset by stopRotating, not here.
		_RotatingUI = false;
		return true;
	}

    /*!
    @hitTest 判断鼠标点击
    @param x,y 鼠标坐开始坐标
    @return 当前鼠标所在点索引，否则小于0
    <hr>*/
    public int hitTest(float x, float y) {
    	// Codes: -3 nothing, -4 confirm menu, -5 rotate anchor, -6 rotate finish, -7 inside rotate
    	// circle, -2 move handle, -10..-13 resize corners, -1 segment midpoint, 0 or more a vertex
    	// index.
    	int hit = -3; // not hit vertices and lines
    	
    	if (_ConfirmToDeleteVertex) {
    		if (_ConfirmMenu.contains(x, y)) {
    			hit = -4;
    		} 
    	}

    	// A hit on the rotate UI overrides a -4 confirm-menu hit, with anchor first, then finish,
    	// then circle.
    	if (_RotatingUI) {
	 		if ( _RotateAnchorRect.contains(x, y) ) {
	 			hit = -5;
	    	} else if( _RotateFinishRect.contains(x, y) ) {
	    		hit = -6;
	    	} else if (_RotatingArea && Math.sqrt( (x - _RotateBase.x) * (x - _RotateBase.x) + (y - _RotateBase.y) * (y - _RotateBase.y) ) < _RotateRadius ) {
	    		hit = -7;
	    	} 
    	}
    	
    	// Vertices and handles are tested only while the rotate UI is hidden. Then hit can only be
    	// -3 or -4, so a confirm-menu hit returns -4 without further tests.
    	if (!_RotatingUI && (hit > -4 || hit < -7)) {
        	if (_ScreenPoint.size() > 0) {
        		// Tolerance is a square of 20 pixels in each direction around a vertex or
        		// midpoint.
        		float thresh = 20.0f;

        		boolean bGot = false;

        		// Handles are tested before vertices, so a handle wins over a vertex beneath it.
        		// They exist only in move mode, and never for the point tool.
        		if (_MoveFeature && _CollectorTool != CollectorToolID.CollectPoint) { // editing mode
            		if (_MoveRect.contains(x, y)) {
            			hit = -2; // hit move mark
            			bGot = true;
            		}
            		
            		if (!bGot) {
                		for (int i  =0; i < _ResizeRects.size(); i++) {
                			RectF bnd = _ResizeRects.get(i);
                    		if (bnd.contains(x, y)) {
                    			// Corner index 0 to 3 becomes -10 to -13, matching
                    			// setResizingFeature.
                    			hit = (i + 10) * -1; // indicate hit resize mark 0, 1, 2, 3  => -10 ~ -13
                    			bGot = true;
                    			break;
                    		}
                		}
            		}
        		}
        		
        		// hit test on vertices
        		if (!bGot) {
        			if (_ScreenPoint.size() == 1) {
        				PointF pt = _ScreenPoint.get(0);
        	    		if (Math.abs(pt.x - x) <= thresh && Math.abs(pt.y - y) <= thresh) {
        	    			hit = 0;
        	    			bGot = true;
        	    		}
        			} else {
        				// The first vertex in list order inside the tolerance wins.
        				for (int i = 0; i < _ScreenPoint.size(); i++) {
        					PointF pt = _ScreenPoint.get(i);
        		    		if (Math.abs(pt.x - x) <= thresh && Math.abs(pt.y - y) <= thresh) {
        		    			hit = i;
        		    			bGot = true;
        		    			break;
        		    		}
        				}
        			}
        		}

        		// Tests the midpoint of each consecutive pair; a polygon's closing edge has no
        		// midpoint here. Vertices (0,0) and (100,0) give midpoint (50,0), so a touch at
        		// (60,10) returns -1 with _InsertedVertex 1.
        		if (!bGot && _ScreenPoint.size() > 1) {
        			for (int i = 0; i < _ScreenPoint.size() - 1; i++) {
        				PointF  pt1 = _ScreenPoint.get(i);
        				PointF pt2 = _ScreenPoint.get(i + 1);
        				PointF pt = new PointF((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
    					if (Math.abs(pt.x - x) <= thresh && Math.abs(pt.y - y) <= thresh) {
    						_InsertedVertex = i + 1;
    						hit = -1; // indicate hit line
    						break;
    					}
        			}
        		}
        	}
    	}
    	return hit;
    } //End of hittest

    /*!
    @finishCollectPoint 结束采集点，生成Point图形
    @return true or false 是否成功
    <hr>*/
    public boolean finishCollectPoint(){
		boolean featureOK = false;
		// Needs one point. Only the first map point is used.
		if (_ScreenPoint.size() >= 1) {
			if ( _FeatureGeo instanceof SGPoint) {
				_SGPoint = new SGPoint();
				_SGPoint.setX(_RealPoint.get(0).X);
				_SGPoint.setY(_RealPoint.get(0).Y);
			} else if (_FeatureGeo instanceof SGMultiPoint) {
				// Rebuilds every part as a new SGPoint, replacing the part at _SelectedPartIndex
				// with the collected point and copying the others; each part must be an SGPoint
				// for the cast.
				SGMultiPoint multiPoint = (SGMultiPoint) _FeatureGeo;
				int partSize = multiPoint.NumGeometries();
				List<SGPoint> _SGPoints = new ArrayList<SGPoint>();
				for (int partIndex = 0; partIndex < partSize; partIndex++) {
					SGPoint sgPoint = new SGPoint();
					if (partIndex == _SelectedPartIndex) {
						sgPoint.setX(_RealPoint.get(0).X);
						sgPoint.setY(_RealPoint.get(0).Y);
					} else {
						sgPoint.setX(((SGPoint) multiPoint.GetGeometry(partIndex)).getX());
						sgPoint.setY(((SGPoint) multiPoint.GetGeometry(partIndex)).getY());
					}
					_SGPoints.add(sgPoint);
				}
				_SGMultiPoint = new SGMultiPoint(_SGPoints);
			} else {
				_SGPoint = new SGPoint();
				_SGPoint.setX(_RealPoint.get(0).X);
				_SGPoint.setY(_RealPoint.get(0).Y);
			}
			
			// Ends collection and clears history, so undo cannot step back into the finished
			// feature.
			featureOK = true;
			_Collecting = false;
			_CollectFinished = true;
			clearConfirmDeleteVertex();
			if(_UndoRedo != null) {
				_UndoRedo.clear();
	    	}
			setButtonsEnabled();
		}
		return featureOK;
    } //End of finishCollectPoint

    /*!
    @finishCollectPolyline 结束采集线，生成Polyline图形
    @return true or false 是否成功
    <hr>*/
    public boolean finishCollectPolyline(){
		boolean featureOK = false;
		
		Log.WriteLog("CollectorBar", "finishCollectPolyline", "_ScreenPoint: " + _ScreenPoint.size());
		// A polyline needs at least two points.
		if (_ScreenPoint.size() >= 2) {
			featureOK = true;
			if(_RotatingFeature) { // 旋转中则先应用旋转
				// Writes the previewed rotation into _RealPoint first, so the copies below include
				// it.
				rotateScreenCoordinates(_Disp);
				stopRotating();
			}
			// For a multi-line feature, every part is deep-copied into a new multi-line; the
			// selected part takes the collected points instead of its stored ones.
			if ( _FeatureGeo instanceof SGMultiLineString) {
				_SGMultiLineString = new SGMultiLineString(); 
				SGMultiLineString orgMultiLineString = (SGMultiLineString) _FeatureGeo;
				int partSize = orgMultiLineString.GetPoints().size();
				for (int partIndex = 0; partIndex < partSize; partIndex++) {
					List<PointD> list = (List) orgMultiLineString.GetPoints().get(partIndex);
					List<PointD> points;
					if (partIndex == _SelectedPartIndex) {
						points = _RealPoint;
					} else {
						points = (List) orgMultiLineString.GetPoints().get(partIndex);
					}
					List<PointD> clonePoint = new ArrayList<PointD>();
					for (int i = 0; i < points.size(); i++) {
						clonePoint.add(new PointD(points.get(i).X, points.get(i).Y));
					}
					_SGMultiLineString.AddPart(clonePoint);
				}
			} else {
				// Otherwise a single line string gets copies of all collected map points in order.
				_SGLineString = new SGLineString();
				for (int i = 0; i < _RealPoint.size(); i++) {
					PointD pt = new PointD(_RealPoint.get(i).X, _RealPoint.get(i).Y);
					_SGLineString.Points().add(pt);
				}
			}
			
			_Collecting = false;
			_CollectFinished = true;
			clearConfirmDeleteVertex();
			if(_UndoRedo != null) {
				_UndoRedo.clear();
	    	}
			setButtonsEnabled();
		}

		return featureOK;
    } //End of finishCollectPolyline

    /*!
    @finishCollectPolygon 结束采集面，生成Polygon图形
    @return true or false 是否成功
    <hr>*/
    public boolean finishCollectPolygon(){
		boolean featureOK = false;
		
		Log.WriteLog("CollectorBar", "finishCollectPolygon", "_ScreenPoint: " + _ScreenPoint.size());
		// A polygon needs at least three points.
		if (_ScreenPoint.size() >= 3) {
			featureOK = true;
			if(_RotatingFeature) { // 旋转中则先应用旋转
				rotateScreenCoordinates(_Disp);
				stopRotating();
			}
			_Polygon = new Polygon();
			// For an existing polygon, each part becomes one ring, with the selected part replaced
			// by the collected points.
			if (_FeatureGeo instanceof Polygon) {
				LinearRing _LinearRing = new LinearRing();
				Polygon polygon = (Polygon) _FeatureGeo;
				
				int parts = polygon.getPartsNum();
				for (int partIndex = 0; partIndex < parts; partIndex++) {
					List<PointD> tmpRing = polygon.getPart(partIndex);
					List<PointD> points;
					if (partIndex == _SelectedPartIndex) {
						points = _RealPoint;
					} else {
						points = polygon.getPart(partIndex);
					}
					for (int i = 0; i < points.size(); i++) {
						PointD pt = new PointD(points.get(i).X, points.get(i).Y);
						_LinearRing.Points().add(pt);
						if (i == points.size() - 1) {
							// 判断起点和末点是否重合
							if (points.get(0).X != pt.X || points.get(0).Y != pt.Y) {
								_LinearRing.Points().add(new PointD(points.get(0).X, points.get(0).Y));
							}
						}
					}
					_Polygon.getRings().add(_LinearRing);
					// A fresh ring for the next part, so parts do not share point lists.
					_LinearRing = new LinearRing();
				}
			} else {
				// Otherwise one ring is built from the collected points and closed the same way.
				_Polygon = new Polygon(); 
				LinearRing _LinearRing = new LinearRing();

				for (int i = 0; i < _RealPoint.size(); i++) {
					PointD pt = new PointD(_RealPoint.get(i).X, _RealPoint.get(i).Y);
					_LinearRing.Points().add(pt);
					if (i == _RealPoint.size() - 1 && (_RealPoint.get(0).X != pt.X || _RealPoint.get(0).Y != pt.Y)) {
						_LinearRing.Points().add(new PointD(_RealPoint.get(0).X, _RealPoint.get(0).Y));
					}
				}
				_Polygon.getRings().add(_LinearRing);
			}
			
			_Collecting = false;
			_CollectFinished = true;
			clearConfirmDeleteVertex();
			if(_UndoRedo != null) {
				_UndoRedo.clear();
	    	}
			setButtonsEnabled();
		}

		return featureOK;
    } //End of finishCollectPolygon
    
	/*!
	@getPoint 获取Point图形数据
	@return Point图形数据
	<hr>*/
    public IGeometry getPoint(){
    	// The single form takes precedence over the multi form.
    	return _SGPoint != null ? _SGPoint : _SGMultiPoint != null ? _SGMultiPoint : null;
    }

	/*!
	@getPolyline 获取polyline图形数据
	@return polyline图形数据
	<hr>*/
    public IGeometry getPolyline(){
    	return _SGLineString != null ? _SGLineString : _SGMultiLineString != null ? _SGMultiLineString : null;
    }

	/*!
	@getPolygon 获取Polygon图形数据
	@return Polygon图形数据
	<hr>*/
    public Polygon getPolygon(){
    	return _Polygon;
    }

	/*!
	@setButtonsEnabled 更新按钮
	@return 无
	<hr>*/
    private void setButtonsEnabled(){
    	// Polyline: OK is enabled only during collection with at least two points.
    	if (_CollectorTool == CollectorToolID.CollectPolyline) {
    		if (!_CollectFinished) {
    			if (_ScreenPoint.size() >= 2) {
        			this.get(_ButtonOKIndex).setEnabled(true);
    			} else if (_ScreenPoint.size() >= 1) {
        			this.get(_ButtonOKIndex).setEnabled(false);
    			} else {
        			this.get(_ButtonOKIndex).setEnabled(false);
    			}
    		} else {
    			this.get(_ButtonOKIndex).setEnabled(false);
    		}
    	} else if (_CollectorTool == CollectorToolID.CollectPolygon) {
    		// Polygon: OK needs at least three points. Undo is set here but overridden below
    		// whenever an undo manager exists.
    		if (!_CollectFinished) {
    			if (_ScreenPoint.size() >= 3) {
        			this.get(_ButtonOKIndex).setEnabled(true);
        			this.get(_ButtonUndoIndex).setEnabled(true);
    			} else if (_ScreenPoint.size() >= 1) {
        			this.get(_ButtonOKIndex).setEnabled(false);
        			this.get(_ButtonUndoIndex).setEnabled(true);
    			} else {
        			this.get(_ButtonOKIndex).setEnabled(false);
        			this.get(_ButtonUndoIndex).setEnabled(false);
    			}
    		} else {
    			this.get(_ButtonOKIndex).setEnabled(false);
    		}
    	}
    	
    	// The undo manager's state has the final say over the Undo and Redo buttons.
    	if (_UndoRedo != null) {
    		if (_UndoRedo.IsUndoPossible()) {
    			this.get(_ButtonUndoIndex).setEnabled(true);
    		} else {
    			this.get(_ButtonUndoIndex).setEnabled(false);
    		}

    		if (_UndoRedo.IsRedoPossible()) {
    			this.get(_ButtonRedoIndex).setEnabled(true);
    		} else {
    			this.get(_ButtonRedoIndex).setEnabled(false);
    		}
    	}
    } //End of setButtonsEnabled

	/*!
	@drawBoundary 绘制边界
	@param canvas 要绘制的画布
	@return 无
	<hr>*/
	private void drawBoundary(Canvas canvas) {
		// Recomputed every frame from the padded box, so it follows the latest bounds.
		if (!_RotatingUI) { // hidden while rotating
			float _replaceMaxX = _MaxX;
			float _replaceMaxY = _MaxY;
			// When the padded max equals exactly _Expand, that edge is pulled to orignal.
			if(_MaxX == _Expand) {
				_replaceMaxX = orignal;
			}
			if(_MaxY == _Expand) {
				_replaceMaxY = orignal;
			}
			// Clamps the box to the widened screen area before drawing it, with corners rounded by
			// half the padding.
			canvas.drawRoundRect(new RectF(Math.max(_MinX, orignal), Math.max(_MinY, orignal), Math.min(_replaceMaxX, screenWidth), Math.min(_replaceMaxY, screenHeight)), _Expand/2, _Expand/2, _EnvelopePaint);

			// Draws handles only in move mode, at the rectangles hitTest checks: a circle for the
			// move handle and squares for the corners.
			if (_MoveFeature && _CollectorTool != CollectorToolID.CollectPoint) {
				canvas.drawCircle(_MoveRect.centerX(), _MoveRect.centerY(), _MoveRect.width()/2, _MoveMarkerPaint);
				for(int i = 0; i < _ResizeRects.size(); i++) {
					canvas.drawRect(_ResizeRects.get(i), _MoveMarkerPaint);
				}
			}
		}
	} //End of drawBoundary
	
	/*!
	@drawPoint 绘制点
	@param canvas 要绘制的画布
	@return 无
	<hr>*/
	private void drawPoint(Canvas canvas) {
		// For the point tool, only the envelope and handles are drawn, and no separate vertex
		// marker.
		if (_ScreenPoint.size() > 0) {
			PointF ptStart = new PointF();
			ptStart.x = _ScreenPoint.get(0).x + _ScreenShiftX;
			ptStart.y = _ScreenPoint.get(0).y + _ScreenShiftY;
			
			drawBoundary(canvas);
		}
	} //End of drawPoint
	
	/*!
	@getPoint 获取改变到边界的点
	@return 无
	<hr>*/
	private PointF getPoint(PointF point, float m, float b) {
		// Slides the point along the line y = m*x + b onto the clip box and changes it in place.
		// With orignal -5, m 2, b 30 and point (-20,-10), x becomes -5 and y becomes 20.
		if(point.x < orignal) {
			point.x = orignal;
			point.y = point.x * m + b;
		} else if(point.x > screenWidth) {
			point.x = screenWidth;
			point.y = point.x * m + b;
		}
		if(point.y < orignal) {
			point.y = orignal;
			point.x = (point.y - b) / m;
		} else if(point.y > screenHeight) {
			point.y = screenHeight;
			point.x = (point.y - b) / m;
		}
		
		return point;
	} //end of getPoint
	
	/*!
	@buildPathWithScreenSize 根据屏幕范围绘制路径
	@param path 路径
	@param ResizingFeature 改变值
	@param outOfScreen 是否离开屏幕
	@param previousPt 临时点
	@param fromX 起点X值
	@param fromY 起点Y值
	@param scaleX 水平缩放值
	@param scaleY 垂直缩放值
	@return 无
	<hr>*/
	private Path buildPathWithScreenSize(Path path, int ResizingFeature, boolean outOfScreen, 
			PointF previousPt, float fromX, float fromY, float scaleX, float scaleY) {
		// Starts at index 1 because the caller has already moved the path to the first point.
		for (int i = 1; i < _ScreenPoint.size(); i++) {
			PointF pt = new PointF();
			// Positions match the caller's: a shifted point in move mode, or a point mapped from
			// the old bounds into the resized box.
			if (_ResizingFeature == 0) {
				pt.x = _ScreenPoint.get(i).x + _ScreenShiftX;
				pt.y = _ScreenPoint.get(i).y + _ScreenShiftY;
			} else {
				pt.x = (_ScreenPoint.get(i).x - _BndMinX) * scaleX + fromX;
				pt.y = (_ScreenPoint.get(i).y - _BndMinY) * scaleY + fromY;
			}
			// Current Point is outside of screen
			if(outOfScreen) {
				// While the previous point is off screen, the path restarts at it instead of
				// drawing an earlier piece.
				path.reset();
				path.moveTo(previousPt.x, previousPt.y);
			}
			// Change Direction Slope and Intercept
			float m = (pt.y - previousPt.y) / (pt.x - previousPt.x);
			// Slope and intercept of the segment, used by getPoint to clamp either end along it.
			float b = pt.y - pt.x * m;
			
			// at least one end of the segment lies inside the screen
			if((!(previousPt.x < orignal) && !(previousPt.x > screenWidth) && !(previousPt.y < orignal) && !(previousPt.y > screenHeight))
				|| (!(pt.x < orignal) && !(pt.x > screenWidth) && !(pt.y < orignal) && !(pt.y > screenHeight))) {
				// Both ends lie inside the 0-based screen box, so the segment is drawn unchanged.
				if(!(previousPt.x < 0) && !(previousPt.x > screenWidth) && !(previousPt.y < 0) && !(previousPt.y > screenHeight) &&
				   !(pt.x < 0) && !(pt.x > screenWidth) && !(pt.y < 0) && !(pt.y > screenHeight)) {
					path.lineTo(pt.x, pt.y);
					previousPt.x = pt.x;
					previousPt.y = pt.y;
					outOfScreen = false;
				} else {
					// Previous end inside, current outside: the current end is clamped for
					// drawing, and previousPt keeps the unclamped position for the next segment.
					if(!(previousPt.x < 0) && !(previousPt.x > screenWidth) && !(previousPt.y < 0) && !(previousPt.y > screenHeight)) {
						if(pt.x < 0 || pt.x > screenWidth || pt.y < 0 || pt.y > screenHeight) {
							previousPt.x = pt.x;
							previousPt.y = pt.y;
							pt = getPoint(pt, m, b);
						}
					} else {
						// Previous end outside: it is clamped, then starts a new subpath or
						// extends the current one before the line to the current end.
						previousPt = getPoint(previousPt, m, b);
						if (outOfScreen) {
							path.reset();
							path.moveTo(previousPt.x, previousPt.y);
							outOfScreen = false;
						} else {
							path.lineTo(previousPt.x, previousPt.y);
						}
						previousPt.x = pt.x;
						previousPt.y = pt.y;
					}
					path.lineTo(pt.x, pt.y);
				}
			} else if((b > orignal && b < screenWidth || (screenWidth * m + b) > orignal && (screenWidth * m + b) < screenWidth || 
					 (-b / m ) > orignal && (-b / m) < screenHeight || ((screenWidth - b) / m) > orignal && ((screenWidth - b) / m) < screenHeight) &&
				   (previousPt.x > 0 && previousPt.y > 0 || (previousPt.x > 0 && previousPt.y < 0 && !(pt.x > 0 && pt.y < 0)) ||
				   (previousPt.x < 0 && previousPt.y > 0 && !(pt.x < 0 && pt.y > 0)) || (previousPt.x < 0 && previousPt.y < 0 && !(pt.x < 0 && pt.y < 0)))) {
				// both ends outside, but the segment crosses the screen
				previousPt = getPoint(previousPt, m, b);
				// Both ends outside, but the line crosses the screen: both ends are clamped and
				// only the visible chord is drawn.
				if (outOfScreen) {
					path.reset();
					path.moveTo(previousPt.x, previousPt.y);
					outOfScreen = false;
				} else {
					path.lineTo(previousPt.x, previousPt.y);
				}
				previousPt.x = pt.x;
				previousPt.y = pt.y;
				pt = getPoint(pt, m, b);
				path.lineTo(pt.x, pt.y);
			} else {
				// The segment is not visible; only the previous point advances.
				previousPt.x = pt.x;
				previousPt.y = pt.y;
			}
		}
		return path;
	} //End of buildPathWithScreenSize
	
	/*!
	@drawPolylineOrPolygon 绘制线和面
	@param canvas 要绘制的画布
	@return 无
	<hr>*/
	private void drawPolylineOrPolygon(Canvas canvas) {
		if (_ScreenPoint.size() > 0) {
			Path path = null;
			PointF ptStart = new PointF(); 
			PointF ptEnd = new PointF();
			PointF previous = new PointF();
			// Current Point is outside of screen or not
			boolean outOfScreen = false;

			// Without resizing, every vertex is offset by the pending drag shift, which is zero
			// when no drag is in progress.
			if (_ResizingFeature == 0) {
				ptStart.x = _ScreenPoint.get(0).x + _ScreenShiftX;
				ptStart.y = _ScreenPoint.get(0).y + _ScreenShiftY;
				
				ptEnd.x = _ScreenPoint.get(_ScreenPoint.size() - 1).x + _ScreenShiftX;
				ptEnd.y = _ScreenPoint.get(_ScreenPoint.size() - 1).y + _ScreenShiftY;

				if (_ScreenPoint.size() > 1) {
					path = new Path();
					path.moveTo(ptStart.x, ptStart.y);
					// Start Point is outside of screen
					if(ptStart.x < orignal || ptStart.x > screenWidth || ptStart.y < orignal || ptStart.y > screenHeight) {
						// Tells the path builder to restart the path at the first visible point.
						outOfScreen = true;
					}
					previous.x = ptStart.x;
					previous.y = ptStart.y;
					// The scale arguments are unused when _ResizingFeature is 0.
					path = buildPathWithScreenSize(path, _ResizingFeature, outOfScreen, previous, 0, 0, 0, 0);
				}
			} else { // Resizing mode
				// Resizing: the from/to corners and scale follow the same rules as
				// resizeScreenCoordinates, driven by the live touch position.
				float fromX = 0;
				float fromY = 0;
				float toX = 0;
				float toY = 0;
				if (_ResizingFeature == -10) { // top left
					fromX = _ScreenResizeX + _ScreenOffsetX;
					fromY = _ScreenResizeY + _ScreenOffsetY;
					toX = _BndMaxX;
					toY = _BndMaxY;
				} else if (_ResizingFeature == -11) { // top right
					fromX = _BndMinX;
					fromY = _ScreenResizeY + _ScreenOffsetY;
					toX = _ScreenResizeX - _ScreenOffsetX;
					toY = _BndMaxY;
				} else if (_ResizingFeature == -12) { // bottom right
					fromX = _BndMinX;
					fromY = _BndMinY;
					toX = _ScreenResizeX - _ScreenOffsetX;
					toY = _ScreenResizeY - _ScreenOffsetY;
				} else if (_ResizingFeature == -13) { // bottom left
					fromX = _ScreenResizeX + _ScreenOffsetX;
					fromY = _BndMinY;
					toX = _BndMaxX;
					toY = _ScreenResizeY - _ScreenOffsetY;
				}
				// Scale maps the old envelope onto the dragged one. Example: bounds 100..200,
				// bottom-right dragged to 250 with offset 0, so toX is 250 and scaleX is 1.5. A
				// point at 150 then maps to (150-100)*1.5+100 = 175. If every point has the same x
				// (or y), that scale is 1.
				float scaleX = (_BndMaxX - _BndMinX) != 0 ? (toX - fromX) / (_BndMaxX - _BndMinX) : 1.0f;
				float scaleY = (_BndMaxY - _BndMinY) != 0 ? (toY - fromY) / (_BndMaxY - _BndMinY) : 1.0f;
				// Maps the first and last vertices the same way as the path builder, so the
				// closing edge joins the scaled path.
				ptStart.x = (_ScreenPoint.get(0).x - _BndMinX) * scaleX + fromX;
				ptStart.y = (_ScreenPoint.get(0).y - _BndMinY) * scaleY + fromY;
				
				ptEnd.x = (_ScreenPoint.get(_ScreenPoint.size() - 1).x - _BndMinX) * scaleX + fromX;
				ptEnd.y = (_ScreenPoint.get(_ScreenPoint.size() - 1).y - _BndMinY) * scaleY + fromY;

				if (_ScreenPoint.size() > 1) {
					path = new Path();
					path.moveTo(ptStart.x, ptStart.y);
					// Start Point is outside of screen
					if(ptStart.x < orignal || ptStart.x > screenWidth || ptStart.y < orignal || ptStart.y > screenHeight) {
						outOfScreen = true;
					}
					previous.x = ptStart.x;
					previous.y = ptStart.y;
					path = buildPathWithScreenSize(path, _ResizingFeature, outOfScreen, previous, fromX, fromY, scaleX, scaleY);
				}
			}
				
			// During any edit, only the dashed preview is drawn. Rotation is shown by rotating the
			// canvas around the anchor, and save/restore keeps that from affecting later drawing.
			if (_RotatingFeature || _DraggingFeature || _ResizingFeature != 0 ) {
				if (path != null) {
					canvas.save(); // collector screen layer canvas
					if(_RotatingFeature) {
						canvas.rotate(_RotateNowAngle - _RotateInitAngle, _RotateBase.x, _RotateBase.y);
					}
					
					canvas.drawPath(path, _MovingPaint);
					
					if (_CollectorTool == CollectorToolID.CollectPolygon && _ScreenPoint.size() > 2) {  // Draw the Closed edge of the polygon
						canvas.drawLine(ptEnd.x, ptEnd.y, ptStart.x, ptStart.y, _MovingPaint);
					}
					
					canvas.restore();
				}
			} else {
				// Idle: envelope, solid path, green closing edge for polygons, then vertex and
				// midpoint markers.
				drawBoundary(canvas);
				
				if (path != null) {
					canvas.drawPath(path, _LinePaint);
					
					if (_CollectorTool == CollectorToolID.CollectPolygon && _ScreenPoint.size() > 2) {  // Draw the Closed edge of the polygon
						canvas.drawLine(ptEnd.x, ptEnd.y, ptStart.x, ptStart.y, _EndPaint);
					}
				}
				
				// The start vertex gets a 7-pixel inner square and a 14-pixel red outer square.
				float r = 7;				     				
				canvas.drawRect(ptStart.x - r / 2, ptStart.y - r / 2, ptStart.x + r / 2, ptStart.y + r / 2, _PointPaint);
				canvas.drawRect(ptStart.x - r, ptStart.y - r, ptStart.x + r, ptStart.y + r, _StartPaintOut);	  

				if (_ScreenPoint.size() > 2) {
					// Middle vertices get a small grey circle inside a red one; the first and last
					// vertices are drawn as squares instead.
					for (int i = 1; i < _ScreenPoint.size() - 1; i++) {
						canvas.drawCircle(_ScreenPoint.get(i).x, _ScreenPoint.get(i).y, r / 2, _PointPaint);
						canvas.drawCircle(_ScreenPoint.get(i).x, _ScreenPoint.get(i).y, r, _StartPaintOut);	  
					}
				}

				if (_ScreenPoint.size() > 1) {
					// A diamond with a cross at each segment midpoint marks where hitTest reports
					// -1 for inserting a vertex.
					for (int i = 0; i < _ScreenPoint.size() - 1; i++) {
						PointF  pt1 = _ScreenPoint.get(i);
						PointF pt2 = _ScreenPoint.get(i + 1);
						PointF pt = new PointF((pt1.x + pt2.x) / 2, (pt1.y + pt2.y) / 2);
						
						canvas.drawLine(pt.x - r, pt.y, pt.x, pt.y - r, _InsertVertexPaint);
						canvas.drawLine(pt.x, pt.y - r, pt.x + r, pt.y, _InsertVertexPaint);
						canvas.drawLine(pt.x + r, pt.y, pt.x, pt.y + r, _InsertVertexPaint);
						canvas.drawLine(pt.x, pt.y + r, pt.x - r, pt.y, _InsertVertexPaint);
						
						canvas.drawLine(pt.x - r, pt.y, pt.x + r, pt.y, _InsertVertexPaint);
						canvas.drawLine(pt.x, pt.y - r, pt.x, pt.y + r, _InsertVertexPaint);
					}
					
					// The end vertex gets the same squares as the start, with a green outer
					// square.
					canvas.drawRect(ptEnd.x - r / 2, ptEnd.y - r / 2, ptEnd.x + r / 2, ptEnd.y + r / 2, _PointPaint);
					canvas.drawRect(ptEnd.x - r, ptEnd.y - r, ptEnd.x + r, ptEnd.y + r, _EndPaintOut);	  
				}
			}
		}
	} //End of drawPolylineOrPolygon
	
	/*!
	@getGraphicVisible 获取图形显示
	@return true 显示, false 不显示
	<hr>*/
	public boolean getGraphicVisible() {
		return _GraphicVisible;
	}

	/*!
	@setGraphicVisible 设置图形显示
	@param visible true 显示, false 不显示
	@return 无
	<hr>*/
	public void setGraphicVisible(boolean visible) {
		_GraphicVisible = visible;
	}

	/*!
	@isNeedUpdateCoordinates 是否需要更新实地坐标点
	@return true 需要, false 不需要
	<hr>*/
	public boolean isNeedUpdateCoordinates() {
		return _NeedUpdateCoordinates;
	}

	/*!
	@setNeedUpdateCoordinates 设置是否需要更新实地坐标点
	@param needUpdate true 需要, false 不需要
	@return 无
	<hr>*/
	public void setNeedUpdateCoordinates(boolean needUpdate) {
		_NeedUpdateCoordinates = needUpdate;
	}

	/*!
	@isCollectFinished 是否结束采集
	@return true 已结束, false 没结束
	<hr>*/
    public boolean isCollectFinished(){
    	return _CollectFinished;
    }

	/*!
	@isCollecting 是否正在采集
	@return true 开始了，false 没有开始
	<hr>*/
    public boolean isCollecting(){
    	return _Collecting;
    }

	/*!
	@getCollectorTool 获取采集工具
	@return 采集工具
	<hr>*/
    public int getCollectorTool(){
    	return _CollectorTool;
    }

	/*!
	@getPointsCount 获取点数量
	@return 点数量
	<hr>*/
	public int getPointsCount(){
        int nSize = 0;
        
        if(_ScreenPoint != null){
        	nSize = _ScreenPoint.size();
        }
        
        return nSize;
	} //End of getPointsCount
	
	/*!
	@updateScreenCoordinates 根据实地坐标更新屏幕坐标值
	@param iDisp 绘图对象
	@return 无
	<hr>*/
	public void updateScreenCoordinates(IDisplay iDisp){
        try {
			// Rebuilds every screen point from its map point with FromMapPoint. The undo listener
			// and each edit call this so the two lists agree.
			_ScreenPoint.clear();
			for (int i = 0; i < _RealPoint.size(); i++) {
				Point scrPoint = iDisp.getDisplayTransformation().FromMapPoint(_RealPoint.get(i).X, _RealPoint.get(i).Y);
				_ScreenPoint.add(new PointF(scrPoint.getX(), scrPoint.getY()));
			}
			
			updateEnvelope();
			
			if(_RotatingUI) { // update rotate anchor screen coordinates while environment changed.
				// Moves the anchor bitmap to its stored map position. The rotation angles stay as
				// they were.
				Point scrPoint = iDisp.getDisplayTransformation().FromMapPoint(_RotateAnchorPosition.X, _RotateAnchorPosition.Y);
				replaceRotateAnchorRect(scrPoint.getX(), scrPoint.getY());
			}
        } 
        catch(Exception e) {
            // Conversion errors are shown in an alert instead of being thrown.
            Design.ShowAlert("CollectorBar.updateScreenCoordinates", e.toString());
        }
	} //End of updateScreenCoordinates
	
	/*!
	@updateScreenCoordinate 更新点
	@param index 改变的点索引
	@param mapPoint 真实坐标值
	@return 无
	<hr>*/
	public void updateScreenCoordinate(IDisplay iDisp, int index, PointD mapPoint) {
		// Ignores an out-of-range index but still refreshes the envelope below.
		if (_RealPoint.size() > 0 && index >= 0 && index < _RealPoint.size()) {
			if(_UndoRedo != null) {
				// Records the move before overwriting, so undo can restore the previous position.
				_UndoRedo.InsertCommandForMoveVertex(index, mapPoint);
			}
			
			_RealPoint.get(index).X = mapPoint.X;
			_RealPoint.get(index).Y = mapPoint.Y;

			// Updates the existing point objects in place, so the two lists stay aligned without a
			// rebuild.
			Point point = iDisp.getDisplayTransformation().FromMapPoint(mapPoint);
			_ScreenPoint.get(index).x = point.getX();
			_ScreenPoint.get(index).y = point.getY();
		}
		
		updateEnvelope();
	}

	/*!
	@shiftScreenCoordinates 移动屏幕坐标值
	@param iDisp 绘图对象
	@param xShift X方向偏移值
	@param yShift Y方向偏移值
	@return 无
	<hr>*/
    public void shiftScreenCoordinates(IDisplay iDisp, float xShift, float yShift){
		// Shifts the screen points in place, converts each to map coordinates, records the whole
		// new list as one undo step, and copies it into _RealPoint.
		if(_ScreenPoint.size() > 0){
			ArrayList<PointD> changedPoint = new ArrayList<PointD>();
			for(int i = 0; i < _ScreenPoint.size(); i++){
				// moving screen coordinates
				PointF tmpPoint = _ScreenPoint.get(i);
				tmpPoint.x += xShift;
				tmpPoint.y += yShift;
				
				// change coordinates to real map coordinates
		    	PointD mapPoint = iDisp.getDisplayTransformation().ToMapPoint(tmpPoint.x, tmpPoint.y);
		    	changedPoint.add(new PointD(mapPoint.X, mapPoint.Y));
			} //End of for 

			// update coordinates and environment
			if(_UndoRedo != null) {
				_UndoRedo.InsertCommandForMoveOrResizeFeature(changedPoint);
			}
			
			// update real coordinates
			_RealPoint.clear();
			for(PointD pt : changedPoint) {
				_RealPoint.add(new PointD(pt.X, pt.Y));
			}
			// update screen coordinates
			updateScreenCoordinates(iDisp);
		}
		updateEnvelope();
    } //End of shiftScreenCoordinates
	
	/*!
	@rotateScreenCoordinates 旋转屏幕坐标值
	@param iDisp 绘图对象
	@return 无
	<hr>*/
    public void rotateScreenCoordinates(IDisplay iDisp){
		if(_ScreenPoint.size() > 0){
			// Rotates each point around _RotateBase by the angle difference. With the base at
			// (0,0) and 90 degrees, (10,0) becomes (0,10), which is clockwise on screen, like
			// canvas.rotate in the preview.
			float radian = (float) Math.toRadians(_RotateNowAngle - _RotateInitAngle);
			ArrayList<PointD> changedPoint = new ArrayList<PointD>();
			for(int i = 0; i < _ScreenPoint.size(); i++){
				PointF tmpPoint = _ScreenPoint.get(i);
		    	// rotating screen coordinates along rotating base
				float nX = (float) (_RotateBase.x + Math.cos(radian) * (tmpPoint.x - _RotateBase.x) - Math.sin(radian) * (tmpPoint.y - _RotateBase.y));
		    	float nY = (float) (_RotateBase.y + Math.sin(radian) * (tmpPoint.x - _RotateBase.x) + Math.cos(radian) * (tmpPoint.y - _RotateBase.y));
		    	
				// change coordinates to real map coordinates
		    	PointD mapPoint = iDisp.getDisplayTransformation().ToMapPoint(nX, nY);
		    	changedPoint.add(new PointD(mapPoint.X, mapPoint.Y));
			} //End of for 

			// update coordinates and environment
			if(_UndoRedo != null) {
				// The whole rotated outline is one undo step.
				_UndoRedo.InsertCommandForRotateFeature(changedPoint);
			}
			
			// update real coordinates
			_RealPoint.clear();
			for(PointD pt : changedPoint) {
				_RealPoint.add(new PointD(pt.X, pt.Y));
			}
			// update screen coordinates
			updateScreenCoordinates(iDisp);
		}
		updateEnvelope();
    } //End of rotateScreenCoordinates

	/*!
	@resizeScreenCoordinates 改变屏幕坐标值大小
	@param iDisp 绘图对象
	@param xResize resize X
	@param yResize resize Y
	@return 无
	<hr>*/
	public void resizeScreenCoordinates(IDisplay iDisp, float xResize, float yResize) {
		// Expects _ResizingFeature to hold a corner code from setResizingFeature. The fixed corner
		// keeps its bound, and the dragged one follows the touch minus the stored offset.
		float fromX = 0;
		float fromY = 0;
		float toX = 0;
		float toY = 0;
		if(_ResizingFeature == -10) { // top left
			// Top-left example: x bounds 100..200, touch at 80 with offset 0, so fromX 80, toX 200
			// and scaleX 1.2. Point 100 maps to 80 and point 200 stays at 200.
			fromX = xResize + _ScreenOffsetX;
			fromY = yResize + _ScreenOffsetY;
			toX = _BndMaxX;
			toY = _BndMaxY;
		} else if(_ResizingFeature == -11) { // top right
			fromX = _BndMinX;
			fromY = yResize + _ScreenOffsetY;
			toX = xResize - _ScreenOffsetX;
			toY = _BndMaxY;
		} else if(_ResizingFeature == -12) { // bottom right
			fromX = _BndMinX;
			fromY = _BndMinY;
			toX = xResize - _ScreenOffsetX;
			toY = yResize - _ScreenOffsetY;
		} else if(_ResizingFeature == -13) { // bottom left
			fromX = xResize + _ScreenOffsetX;
			fromY = _BndMinY;
			toX = _BndMaxX;
			toY = yResize  - _ScreenOffsetY;
		}
		// A zero-width or zero-height extent keeps scale 1 on that axis, avoiding a division by
		// zero.
		float scaleX = (_BndMaxX - _BndMinX) != 0 ? (toX - fromX) / (_BndMaxX - _BndMinX) : 1.0f;
		float scaleY = (_BndMaxY - _BndMinY) != 0 ? (toY - fromY) / (_BndMaxY - _BndMinY) : 1.0f;

		if(_ScreenPoint.size() > 0){
			ArrayList<PointD> changedPoint = new ArrayList<PointD>();
			for(int i = 0; i < _ScreenPoint.size(); i++){
				// resizing screen coordinates
				PointF tmpPoint = new PointF();
				tmpPoint.x = (_ScreenPoint.get(i).x - _BndMinX) * scaleX + fromX;
		    	tmpPoint.y = (_ScreenPoint.get(i).y - _BndMinY) * scaleY + fromY;
		    	
				// change coordinates to real map coordinates
		    	PointD mapPoint = iDisp.getDisplayTransformation().ToMapPoint(tmpPoint.x, tmpPoint.y);
		    	changedPoint.add(new PointD(mapPoint.X, mapPoint.Y));
			} //End of for 

			// update coordinates and environment
			if(_UndoRedo != null) {
				// Resizing shares the move-or-resize undo command, storing the complete new
				// outline.
				_UndoRedo.InsertCommandForMoveOrResizeFeature(changedPoint);
			}
			
			// update real coordinates
			_RealPoint.clear();
			for(PointD pt : changedPoint) {
				_RealPoint.add(new PointD(pt.X, pt.Y));
			}
			// update screen coordinates
			updateScreenCoordinates(iDisp);
		}
		updateEnvelope();
	}

	/*!
	@updateRectangle 更新矩形
	<hr>*/
	public void updateRectangle() {
		// Pads the raw bounds by 10. Bounds x 100..200 give _MinX 90 and _MaxX 210.
		_MinX = _BndMinX - _Expand; _MaxX = _BndMaxX + _Expand; 
		_MinY = _BndMinY - _Expand; _MaxY = _BndMaxY + _Expand; 
		
		// Centers the move handle horizontally under the box: with 90..210 it spans 130..170 and
		// starts at the box bottom.
		_MoveRect.left = _MinX + ((_MaxX - _MinX) / 2 - (_MoveMarkSize / 2));
		_MoveRect.right = _MoveRect.left + _MoveMarkSize;
		_MoveRect.top = _MaxY; 
		_MoveRect.bottom = _MaxY + _MoveMarkSize;

		_ResizeRects.get(0).left = _MinX - _MoveMarkSize;
		_ResizeRects.get(0).right = _MinX;
		_ResizeRects.get(0).top = _MinY - _MoveMarkSize;
		_ResizeRects.get(0).bottom = _MinY;

		_ResizeRects.get(1).left = _MaxX;
		_ResizeRects.get(1).right = _MaxX + _MoveMarkSize;
		_ResizeRects.get(1).top = _MinY - _MoveMarkSize;
		_ResizeRects.get(1).bottom = _MinY;

		// When the padded box is narrower than a handle, the bottom corners are pushed outward by
		// half the shortfall. A single point gives a width of 20, so the offset is 10 and they
		// clear the move handle.
		float offset = 0;
		if(_MaxX - _MinX < _MoveMarkSize) {
			offset = (_MoveMarkSize - (_MaxX - _MinX)) / 2;
		}
		_ResizeRects.get(2).left = _MaxX + offset;
		_ResizeRects.get(2).right = _MaxX + _MoveMarkSize + offset;
		_ResizeRects.get(2).top = _MaxY;
		_ResizeRects.get(2).bottom = _MaxY + _MoveMarkSize;

		_ResizeRects.get(3).left = _MinX - _MoveMarkSize - offset;
		_ResizeRects.get(3).right = _MinX - offset;
		_ResizeRects.get(3).top = _MaxY;
		_ResizeRects.get(3).bottom = _MaxY + _MoveMarkSize;
	} //End of updateRectangle
	
	/*!
	@updateEnvelope 更新Envelope
	<hr>*/
	public void updateEnvelope() {
		// Resets and rescans all points. With no points the bounds keep these initial extremes.
		_BndMinX = Float.MAX_VALUE; _BndMinY = Float.MAX_VALUE;
   		_BndMaxX = Float.MIN_VALUE; _BndMaxY = Float.MIN_VALUE;
   		
   		if(_ScreenPoint.size() > 0) {
   			// A single point's bounds are that point, giving a zero extent that the resize scaling
   			// treats as scale 1.
   			if (_ScreenPoint.size() == 1) {
   				// 单点时范围即为该点
   				PointF screenPoint = _ScreenPoint.get(0);
				_BndMinX = screenPoint.x; _BndMinY = screenPoint.y;
	    		_BndMaxX = screenPoint.x; _BndMaxY = screenPoint.y;
   			} else {
   				for (int i = 0; i < _ScreenPoint.size(); i++) {
   					PointF screenPoint = _ScreenPoint.get(i);
   					
   	   				if (screenPoint.x < _BndMinX) {_BndMinX = screenPoint.x;}
   	   				if (screenPoint.x > _BndMaxX) {_BndMaxX = screenPoint.x;}
   	   				if (screenPoint.y < _BndMinY) {_BndMinY = screenPoint.y;}
   					if (screenPoint.y > _BndMaxY) {_BndMaxY = screenPoint.y;}
   				}
   			}
   		}

		updateRectangle();
	} //End of updateEnvelope

	/*!
	@setAddPointByHandTool 添加工具
	@param selected true 选择, false 不选择
	@return 无
	<hr>*/
    public void setAddPointByHandTool(boolean selected){
    	// For the point tool, selecting hand entry also drops _FeatureGeo, so finishCollectPoint
    	// builds a plain single point.
    	getAddPointByHandItem().setSelected(selected);
    	
    	if (selected && _CollectorTool == CollectorToolID.CollectPoint) { // Point ignore ShapeType
    		_FeatureGeo = null;
    	}
    }

	/*!
	@enableMoving 设置 MoveFeature
	@param enabled true is add, false not
	@return 无
	<hr>*/
    public void enableMoving(boolean enabled){
    	// Move mode makes drawBoundary show the handles and hitTest report them.
    	_MoveFeature = enabled;
    }

	/*!
	@setPointSelected 按钮选择采集点
	@return 无
	<hr>*/
	private void setPointSelected() {
		// The point tool has no OK step, so the button is hidden.
		this.get(_ButtonOKIndex).setVisible(false);
	}

	/*!
	@setPolylineSelected 按钮选择采集线
	@return 无
	<hr>*/
	private void setPolylineSelected() {
		this.get(_ButtonOKIndex).setVisible(true);
	}

	/*!
	@setPolygonSelected 按钮选择采集面
	@return 无
	<hr>*/
	private void setPolygonSelected() {
		this.get(_ButtonOKIndex).setVisible(true);
	}
	
	/*!
	@getHeaderItem 获取采集工具Header
	@return 按钮项
	<hr>*/
	public ToolBarItem getHeaderItem() {
		// The index was fixed in Initialize when the header button was added.
		return this.get(_ButtonCollectorHeaderIndex);
	}

	/*!
	@getAddPointByGPSContinuingItem 获取持续增加点采集按钮
	@return 按钮项
	<hr>*/
	public ToolBarItem getAddPointByGPSContinuingItem() {
		return this.get(_ButtonAddPointByGPSContinuingIndex);
	}

	/*!
	@getAddPointByGPSSingleItem 获取点采集按钮
	@return 按钮项
	<hr>*/
	public ToolBarItem getAddPointByGPSSingleItem() {
		return this.get(_ButtonAddPointByGPSSingleIndex);
	}

	/*!
	@getAddPointByHandItem 获取手绘画笔按钮
	@return 按钮项
	<hr>*/
	public ToolBarItem getAddPointByHandItem() {
		return this.get(_ButtonAddPointByHandIndex);
	}

	/*!
	@getOKItem 获取采集按钮
	@return 按钮项
	<hr>*/
	public ToolBarItem getOKItem() {
		return this.get(_ButtonOKIndex);
	}

	/*!
	@getUndoItem 获取采集回滚按钮
	@return 按钮项
	<hr>*/
	public ToolBarItem getUndoItem() {
		return this.get(_ButtonUndoIndex);
	}

	/*!
	@getRedoItem 获取采集重做按钮
	@return 按钮项
	<hr>*/
	public ToolBarItem getRedoItem() {
		return this.get(_ButtonRedoIndex);
	}

	/*!
	@setPartIndex setPartIndex
	@return 无
	<hr>*/
	public void setPartIndex(int partIndex) {
		// Part of _FeatureGeo that the finish methods replace with the collected points.
		this._SelectedPartIndex = partIndex;
	}

	/*!
	@setFeatureGeo setFeatureGeo
	@return 无
	<hr>*/
	public void setFeatureGeo(IGeometry geo) {
		// Its type chooses single or multi output in the finish methods, and its other parts are
		// copied unchanged.
		this._FeatureGeo = geo;
	}
} //End of class CollectorBar
