/*
 * Provides a map toolbar for measuring polyline length, polygon area and the size of a selected
 * feature, and draws the measurement in progress on a canvas. The constructor builds six buttons
 * and keeps their list positions in index fields, so later enable, select and visibility calls go
 * through get(index). A measurement runs in this order: a changeTo* call picks the tool and clears
 * points, addPoint is called for each tap and keeps _ScreenPoint and _RealPoint in step, undo is
 * optional, and finishMeasurePolyline or finishMeasurePolygon turns _RealPoint into formatted
 * text. The _Measuring and _MeasureFinished flags, together with the point count, decide in
 * setFinishOrUndoEnabled which of OK and Undo can be pressed. Display strings pick metric or
 * imperial units by _UnitSystem, and geographic results are scaled by the ground length of one
 * coordinate unit.
 */
package com.galvavik.asd.ToolBar;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.galvavik.asd.R;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.ButtonsBackgroundRange;
import com.galvavik.asd.Utility.ButtonsDirection;
import com.galvavik.asd.Utility.UnitSystem;

import java.text.NumberFormat;
import java.util.ArrayList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/**
 * Relies on ToolBar's _Resources, size(), add() and get(), so the base constructor must have set
 * _Resources before Initialize runs from this constructor.
 */
public class MeasureBar extends ToolBar {
	
	private NinePatchDrawable _BackgroundBitmap = null;
	private int _OriginX = 10; //工具条原点X坐标，默认10像素
	private int _OriginY = 10; //工具条原点Y坐标，默认10像素
	private int _OffsetX = 0; //工具条X坐标偏移量，默认0像素
	private int _OffsetY = 0; //工具条Y坐标偏移量，默认0像素
	private int _ButtonsPadding = 1;//按钮间距，默认1像素
	
	/**
	 * Each index is the toolbar size just before that button is added. It stays valid only while
	 * no item is inserted ahead of it, and -1 means Initialize has not run yet.
	 */
	private int _ButtonHeaderIndex = -1;//标题按钮的索引号
	private int _ButtonMeasureFeatureIndex = -1;//测量要素按钮的索引号
	private int _ButtonMeasurePolylineIndex = -1;//测量线按钮的索引号
	private int _ButtonMeasurePolygonIndex = -1;//测量面按钮的索引号
	private int _ButtonOKIndex = -1;//完成按钮的索引号
	private int _ButtonUndoIndex = -1;//撤销上一步的按钮索引号
	/**
	 * Controls both the feature button's visibility (setMeasureFeatureOn) and whether
	 * setFeatureSelected updates the selection icons.
	 */
	private boolean _ButtonMeasureFeatureOn = true;//量测要素功能是否开启，默认开启
	
	private SpatialTransform _ST = null;//地理坐标变换
	private SpatialReferenceAuthorityFactory _SRAF = null;//空间参考建立工厂
	private int _UnitSystem = UnitSystem.MetricSystem; //使用的单位系统，默认米制

	/**
	 * Assigned by setSRInfo. finishMeasurePolygon attaches it to the polygon and
	 * ConvertCoordinateFromWGS84 passes it on, so it decides whether geographic scaling and
	 * conversion apply.
	 */
	private ISpatialReferenceInfo _SRInfo = null;//当前量算采用的空间参考
	
	/**
	 * _ScreenPoint and _RealPoint are always changed together, in addPoint, undo and clearPoints,
	 * so entry i of one matches entry i of the other. updateScreenCoordinates depends on this.
	 */
	private ArrayList<PointF> _ScreenPoint = null;//与_RealPoint对应的屏幕点列表
	private ArrayList<PointD> _RealPoint = null;//当前量算线、面时的地理点列表
	private Canvas _Canvas = null;
	private boolean _NeedUpdateCoordinates = true;//量算点的坐标是否需要更新
	/**
	 * Selects which draw method and which OK/Undo rule apply. It starts as None, but
	 * InitializeMeasureTool sets it to MeasurePolyline.
	 */
	private int _MeasuringTool = MeasureToolID.None; //当前使用的量算工具
	/**
	 * _Measuring and _MeasureFinished are separate. Switching tools sets both true (active,
	 * nothing to finish), and only the first addPoint into an empty list turns _MeasureFinished
	 * false.
	 */
	private boolean _Measuring = false; //是否处于量算过程中
	private boolean _MeasureFinished = true; // 量算线、面操作是否完成
	private Paint _StartPaint = null;
	private Paint _StartPaintOut = null;
	private Paint _LinePaint = null;
	private Paint _EndPaint = null;
    /**
     * Used only for point coordinates in generateMeasureFeatureOutput. Distances and areas go
     * through String.format with resource format strings instead.
     */
    NumberFormat _numberFormat = NumberFormatAdapter.NumberFormatAdapter(); //数值显示格式化

	public MeasureBar(View anchor, Resources resources,NinePatchDrawable background) {
		super(anchor,resources);
		_BackgroundBitmap = background;
		
		// Transform and factory are created before Initialize, and their presence gates
		// ConvertCoordinateFromWGS84.
		if(null == _ST)
			_ST=new SpatialTransform();
		if(null == _SRAF)
			_SRAF=new SpatialReferenceAuthorityFactory();
		
		Initialize();
	}
	
	public MeasureBar(View anchor, Resources resources) {
		this(anchor, resources, null);
	}
	
	/**
	 * Drops references to the point lists, resources and spatial helpers when the object is
	 * collected. An Exception is ignored silently, while any other Throwable is printed.
	 */
	@Override
	protected void finalize() {
		try 
		{
			super.finalize();
			_BackgroundBitmap = null;

			if (_Resources != null)
				_Resources = null;
			if (_ScreenPoint != null) {
				_ScreenPoint.clear();
				_ScreenPoint = null;
			}
			if (_RealPoint != null) {
				_RealPoint.clear();
				_RealPoint = null;
			}
			if (null != _ST)
				_ST = null;
			if (null != _SRAF)
				_SRAF = null;
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	private void Initialize() {
		setButtonsDirection(ButtonsDirection.Vertical);  //设置按钮为垂直排列
		setButtonsAlignment(ButtonsAlignment.RightTop); //设置按钮右上对齐排列
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);  //背景显示范围为所有按钮的矩形区域
		setOrigin(_OriginX, _OriginY); //设置工具条原点位置
		setOffset(_OffsetX, _OffsetY); //设置工具条坐标偏移量
		setButtonsPadding(_ButtonsPadding); //设置按钮间距
		if (_BackgroundBitmap != null)
			setBackground(_BackgroundBitmap); //设置背景
		
		// Each index is read from size() right before add, so the stored index points at its
		// button in add order: header, polyline, polygon, feature, OK, undo.
		_ButtonHeaderIndex = size(); //工具项名称按钮
		ToolBarItem button = new ToolBarItem(MeasureBarID.Header, 
				_Resources.getString(R.string.measure_header),
				_Resources.getDrawable(R.drawable.button_header));
		button.setBackground(_Resources.getDrawable(R.drawable.measurebar_header_backgrounds));//按钮背景
		add(button);
		
		_ButtonMeasurePolylineIndex = size(); //量测线按钮
		button = new ToolBarItem(MeasureBarID.Polyline, 
				_Resources.getString(R.string.measure_polyline),
				_Resources.getDrawable(R.drawable.button_line));
		button.setDisabledIcon(_Resources.getDrawable(R.drawable.button_line_disabled));//禁用（不可用）时失效的图标
		button.setSelectedIcon(_Resources.getDrawable(R.drawable.button_line_selected));//选中时的图标
		button.setBackground(_Resources.getDrawable(R.drawable.measurebar_item_backgrounds));//按钮背景
		add(button);
		
		_ButtonMeasurePolygonIndex = size();  //量测面按钮
		button = new ToolBarItem(MeasureBarID.Polygon, 
				_Resources.getString(R.string.measure_polygon),
				_Resources.getDrawable(R.drawable.button_poly));
		button.setDisabledIcon(_Resources.getDrawable(R.drawable.button_poly_disabled));//禁用（不可用）时失效的图标
		button.setSelectedIcon(_Resources.getDrawable(R.drawable.button_poly_selected));//选中时的图标
		button.setBackground(_Resources.getDrawable(R.drawable.measurebar_item_backgrounds));//按钮背景
		add(button);
		
		_ButtonMeasureFeatureIndex = size(); //量测要素按钮
		button = new ToolBarItem(MeasureBarID.Feature, 
				_Resources.getString(R.string.measure_feature),
				_Resources.getDrawable(R.drawable.button_feature));
		button.setDisabledIcon(_Resources.getDrawable(R.drawable.button_feature_disabled));//禁用（不可用）时失效的图标
		button.setSelectedIcon(_Resources.getDrawable(R.drawable.button_feature_selected));//选中时的图标
		button.setBackground(_Resources.getDrawable(R.drawable.measurebar_item_backgrounds));//按钮背景
		add(button);
		
		// OK and Undo get no selected icon, because they are only ever enabled or disabled, by
		// setFinishOrUndoEnabled.
		_ButtonOKIndex = size(); //量测过程中，完成按钮
		button = new ToolBarItem(MeasureBarID.OK,
				_Resources.getString(R.string.measure_ok),
				_Resources.getDrawable(R.drawable.button_ok));
		button.setDisabledIcon(_Resources.getDrawable(R.drawable.button_ok_disabled));//禁用（不可用）时失效的图标
		button.setBackground(_Resources.getDrawable(R.drawable.measurebar_item_backgrounds));//按钮背景
		add(button);
		
		_ButtonUndoIndex = size(); //量测过程中，撤销按钮
		button = new ToolBarItem(MeasureBarID.Undo,
				_Resources.getString(R.string.measure_undo),
				_Resources.getDrawable(R.drawable.button_undo));
		button.setDisabledIcon(_Resources.getDrawable(R.drawable.button_undo_disabled));//禁用（不可用）时失效的图标
		button.setBackground(_Resources.getDrawable(R.drawable.measurebar_item_backgrounds));//按钮背景
		add(button);
		
		setHeaderButtonIndex(_ButtonHeaderIndex);
		setButtonsTitleVisible(false); //定义所有按钮的标题是否可见
		
		// Leaves the tool as MeasurePolyline rather than the field's None default. It does not
		// call setFinishOrUndoEnabled, so OK and Undo keep whatever enabled state ToolBarItem
		// starts with.
		InitializeMeasureTool();
	}
	
	private void InitializeMeasureTool() {
		InitializePaint();
		_ScreenPoint = new ArrayList<PointF>();
		_RealPoint = new ArrayList<PointD>();
		_MeasuringTool = MeasureToolID.MeasurePolyline;
		_Measuring = false;
		_MeasureFinished = true; //默认上一次已经完成操作
	}
	
	/**
	 * Each paint is created only while still null, so a repeated call keeps existing paints. The
	 * red outer ring copies the white start paint's stroke settings and changes only the colour.
	 */
	private void InitializePaint() {
		if (_StartPaint == null) {
			_StartPaint = new Paint();
			_StartPaint.setColor(Color.WHITE); // start 白色 + 红色外边
			_StartPaint.setAntiAlias(true);
			_StartPaint.setStyle(Paint.Style.STROKE);
			_StartPaint.setStrokeWidth(2.0f);
		}
		
		if (_StartPaintOut == null) {
			_StartPaintOut = new Paint(_StartPaint);
			_StartPaintOut.setColor(Color.RED);  
		}
		
		if (_LinePaint == null) {
			_LinePaint = new Paint();
			_LinePaint.setColor(Color.RED);
			_LinePaint.setAntiAlias(true);
			_LinePaint.setStyle(Paint.Style.STROKE);
			_LinePaint.setStrokeCap(Paint.Cap.ROUND); //线头显示样式为圆形
			_LinePaint.setStrokeJoin(Paint.Join.ROUND); //线段折点处显示样式为圆形
			_LinePaint.setStrokeWidth(2.0f);
		}
		
		if (_EndPaint == null) {
			_EndPaint = new Paint();
			_EndPaint.setColor(Color.GREEN); //量测多边形时，封面边显示绿色
			_EndPaint.setAntiAlias(true);
			_EndPaint.setStyle(Paint.Style.STROKE);
			_EndPaint.setStrokeWidth(2.0f);
		}
		
		// drawGraphicsOnMap() with no argument uses this field and draws nothing while it is null.
		_Canvas = null;
	}
	
	/**
	 * 设置量测时选择的单位系统
	 * @param unitsystem - 单位系统
	 */
	public void setUnitSystem(int unitsystem) {
		// Takes effect on the next display string. Values other than metric or imperial make the
		// length and area strings empty.
		_UnitSystem = unitsystem;
	}
	
	/**
	 * 返回量测时选择的单位系统
	 * @return - 单位系统
	 */
	public int getUnitSystem() {
		return _UnitSystem;
	}
	
	/**
	 * 在地图上绘制使用的图形
	 */
	public void drawGraphicsOnMap() {
		drawGraphicsOnMap(_Canvas);
	}
	
	/**
	 * 在地图上绘制使用的图形
	 * @param canvas - 画布
	 */
	public void drawGraphicsOnMap(Canvas canvas) {
		// Dispatches on the current tool. A null canvas or tool None draws nothing, and the
		// feature tool calls drawFeature, whose body is empty.
		if (canvas != null)
		{
			if (_MeasuringTool == MeasureToolID.MeasurePolyline)
				drawPolyline(canvas);
			else if (_MeasuringTool == MeasureToolID.MeasurePolygon)
				drawPolygon(canvas);
			else if (_MeasuringTool == MeasureToolID.MeasureFeature)
				drawFeature(canvas);
		}
	}
	
	/**
	 * 量测线、面时，是否需要进行清除操作
	 * @return true - 需要进行清除操作；false - 无需进行清除操作
	 */
	public boolean needClear() {
		boolean isNeedClear = false;
		// Checks only _RealPoint, which is the same as checking _ScreenPoint because both lists
		// change together.
		if (_RealPoint.size() > 0)
		{
			isNeedClear = true;
		}
		return isNeedClear;
	}
	
	/**
	 * 点的屏幕坐标和地图坐标联合加入,量测过程中使用
	 * @param screenPoint - 屏幕点
	 * @param mapPoint - 地图点
	 */
	public void addPoint(PointF screenPoint,PointD mapPoint) {
		// Only the first point into an empty list starts a measurement. Points added after a
		// finish but before clearPoints leave _MeasureFinished true, so OK and Undo stay disabled.
		if (_ScreenPoint.size() <= 0)
		{
			_Measuring = true;
			_MeasureFinished = false;
		}
		// The lists hold the caller's own objects, so updateScreenCoordinates later rewrites the
		// caller's PointF in place.
		_ScreenPoint.add(screenPoint);
		_RealPoint.add(mapPoint);
		setFinishOrUndoEnabled();
	}

	/**
	 * 清除点集合
	 */
	public void clearPoints() {
		_ScreenPoint.clear();
		_RealPoint.clear();
	}

	/**
	 * 切换为量测折线模式
	 */
	public void changeToMeasurePolyline() {
		// Clearing first and setting _MeasureFinished true leaves OK and Undo disabled until the
		// first addPoint; the polygon and feature switches below follow the same order.
		clearPoints();
		_MeasuringTool = MeasureToolID.MeasurePolyline;
		_Measuring = true; //开启量测折线时，也开启了量测过程，所以设置为true
		_MeasureFinished = true; //默认上一次已经完成操作
		setPolylineSelected(); //按钮的UI操作
		setFinishOrUndoEnabled(); //切换时不能再撤销和完成
	}

	/**
	 * 切换为量测多边形模式
	 */
	public void changeToMeasurePolygon() {
		clearPoints();
		_MeasuringTool = MeasureToolID.MeasurePolygon;
		_Measuring = true; //开启量测多边形时，也开启了量测过程，所以设置为true
		_MeasureFinished = true; //默认上一次已经完成操作
		setPolygonSelected();
		setFinishOrUndoEnabled(); //切换时不能再撤销和完成
	}

	/**
	 * 切换为量测要素模式
	 */
	public void changeToMeasureFeature() {
		clearPoints();
		// The tool switches even when the feature function is off, but setFeatureSelected then
		// leaves the selection icons as they were.
		_MeasuringTool = MeasureToolID.MeasureFeature;
		_Measuring = true; //开启量测要素时，也开启了量测过程，所以设置为true
		_MeasureFinished = true; //默认上一次已经完成操作
		setFeatureSelected();
		setFinishOrUndoEnabled(); //切换时不能再撤销和完成
	}

	/**
	 * 撤销上一步添加的点，仅用于量测折线和多边形绘制模式
	 * @return true - 撤销成功 false - 撤销失败
	 */
	public boolean undo() {
		boolean undoResult = false;
		// Removes the last entry from both lists and leaves _MeasureFinished unchanged, so undoing
		// after a finish keeps OK and Undo disabled. Undoing the only point empties the lists, and
		// Undo then disables itself.
		if (_ScreenPoint.size() > 0)
		{
			_ScreenPoint.remove(_ScreenPoint.size()-1);
			_RealPoint.remove(_RealPoint.size()-1);
			setFinishOrUndoEnabled();
			undoResult = true;
		}
		return undoResult;
	}
	
	/**
	 * 取消量算任务，回到初始状态
	 * @return true - 取消成功 false - 取消失败
	 */
	public boolean cancelTask() {
		// Always returns true. The current tool stays selected; only points and flags are reset.
		boolean cancelResult = true;
		clearPoints();
		_Measuring = false;
		_MeasureFinished = true; //当前测量已经完成（取消），此时不能点击完成或撤销按钮
		setFinishOrUndoEnabled();
		return cancelResult;
	}
	
	
	/**
	 * 在WGS84与当前量算空间参考之间转换点坐标
	 * @param pt - 指定的点
	 * @param toMap - 转换方向
	 */
	private void ConvertCoordinateFromWGS84(PointD pt, boolean toMap) {
		// Converts pt in place, and only when both helpers exist; otherwise pt is left unchanged.
		// _SRInfo is cast to ISpatialReference, so the object given to setSRInfo must implement
		// it.
		if (_ST != null && _SRAF != null) {
			Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference) _SRInfo, toMap);
		}
	}
	
	/**
	 * Shoelace sum over consecutive pairs, with every coordinate shifted by (dMinX, dMinY) so the
	 * products stay small for large coordinates. It does not close the ring, so the caller must
	 * repeat the first point at the end, and an empty list throws on get(0). Example:
	 * (0,0),(1,0),(1,1),(0,1),(0,0) gives terms 0, 0, -2, 0, then 0.5 * -2 = -1, returned as area
	 * 1.
	 */
	private double getArea(ArrayList<PointD> pArray,double dMinX,double dMinY)
	{
		double dSumArea=0;
		
		PointD pt = pArray.get(0);
		double d0x=pt.X-dMinX, d0y=pt.Y-dMinY;
		double d1x=0,d1y=0;
		for(int i=1;i<pArray.size();i++)
		{
			pt = pArray.get(i);
			d1x = pt.X - dMinX;
			d1y = pt.Y - dMinY;

			double tmpArea = (d1x - d0x) * (d1y + d0y);
			dSumArea += tmpArea;

			d0x = d1x;
			d0y = d1y;				
		}
		
		dSumArea = 0.5 * dSumArea;
		// The absolute value makes the result the same whether the points run clockwise or
		// counter-clockwise.
		if(dSumArea<0)
			dSumArea*=-1;
		
		return dSumArea;
	}
		
	/**
	 * Both wrappers only choose the title resource. The title is concatenated with the unit format
	 * and used as one format string.
	 */
	private String getLengthDisplayString(double dLen){
		String strTitle = _Resources.getString(R.string.measure_length_title);
		return getDistanceDisplayString(dLen, strTitle);
	} 
	
	private String getPerimeterDisplayString(double dLen){
		String strTitle = _Resources.getString(R.string.measure_perimeter_title);
		return getDistanceDisplayString(dLen, strTitle);
	}
	
	/**
	 * 获取要显示的长度描述 
	 * @param dLen - 指定的长度
	 * @param strTitle - 长度的标题描述（即长度或周长）
	 * @return - 格式化后的用于显示的长度文本数据
	 */
	private String getDistanceDisplayString(double dLen, String strTitle){
		
		String strMessage = "";
		String strFormatTitle = strTitle;
		String strFormatUnit;
		// Both metric branches above 1000 m print kilometres and both below print metres, so the
		// 10000 and 100 thresholds give the same output as the one at 1000. Example: 2500 m
		// reaches the second branch, and 2.5 is formatted with the km unit string.
		if (_UnitSystem == UnitSystem.MetricSystem) { //米制
			if (dLen > 10000.0) {					
				//10公里以上用公里（km）做单位
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_km);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dLen / 1000));
				}
			else if(dLen > 1000.0){
				//1公里以上用公里（km）做单位
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_km);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dLen / 1000));
				}
			else if(dLen > 100.0){
				//100m以上用米（m）做单位				
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_m);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dLen);
				}
			else{
				//100m以下用米（m）做单位
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_m);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dLen);
				}
		} else if (_UnitSystem == UnitSystem.ImperialSystem)  { //英制
			//英尺 = 米 / 0.0254/ 12; 英里 = 英尺 / 5280;
			double dLenFeet = dLen / 0.0254 / 12;
			if (dLenFeet > 10000.0) {					
				//10000英尺以上用英里做单位
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_mile);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dLenFeet / 5280));
				}
			else if(dLenFeet > 1000.0){
				//1000英尺以上用英里（mile）做单位
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_mile);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dLenFeet / 5280));
				}
			else if(dLenFeet > 100.0){
				//100英尺以上用英尺（feet）做单位				
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_feet);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dLenFeet);
				}
			else{
				//100英尺以下用英尺（feet）做单位
				strFormatUnit = _Resources.getString(R.string.measure_length_unit_format_feet);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dLenFeet);
				}
		}
			
		// Returns an empty string when _UnitSystem is neither metric nor imperial.
		return strMessage;
	}
	
	private String getAreaDisplayString(double dArea){		
		
		String strMessage = "";

		String strFormatTitle = _Resources.getString(R.string.measure_area_title);
		String strFormatUnit;
		if (_UnitSystem == UnitSystem.MetricSystem)	{ //米制

			// Above 1,000,000 m² uses km², above 10,000 m² uses hectares, and anything else uses
			// m². Example: 50,000 m² falls into the 10,000 branch and is formatted as 5.0
			// hectares.
			if (dArea > 1000000) { // 1,000,000(m2)以上用平方千米做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_km2);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dArea / 1000000.0));
				}
			else if(dArea > 100000.0){
				//10,0000(m2)10万m2以上用公顷（hectare）做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_hectare);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dArea / 10000.0));
				}
			else if(dArea > 10000.0){
				//1万m2以上用公顷（hectare）做单位				
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_hectare);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dArea / 10000.0));
				}
			else if(dArea > 1000.0){
				//1000(m2)以上用平方米（m2）做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_m2);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dArea);
				}
			else{
				//1000(m2)以下用平方米（m2）做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_m2);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dArea);
				}
		} else if (_UnitSystem == UnitSystem.ImperialSystem)  { //英制
			//英尺^2 = （米 / 0.0254 / 12）^2，即平方米 * 10.7639
			double dConvert = 10.763910416709724;
			double dAreaFeet2 = dArea * dConvert;
			if (dAreaFeet2 > 1000000.0) {					
				//1,000,000英尺^2以上用英里^2做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_mile2);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dAreaFeet2 / 2.78784E07));
				}
			else if(dAreaFeet2 > 100000.0){
				//10,0000英尺^2以上用英亩（acre）做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_acre);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dAreaFeet2 / 43560));
				}
			else if(dAreaFeet2 > 10000.0){
				//1万英尺^2以上用英亩（acre）做单位				
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_acre);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)(dAreaFeet2 / 43560));
				}
			else if(dAreaFeet2 > 1000.0){
				//1000英尺^2以上用英尺^2（feet2）做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_feet2);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dAreaFeet2);
				}
			else{
				//1000英尺^2以下用英尺^2（feet2）做单位
				strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_feet2);
				strMessage = String.format(strFormatTitle + strFormatUnit, (double)dAreaFeet2);
				}
			}
		
		return strMessage;
		}
	/**
	 * 根据要素的几何图形生成量测结果文本
	 * @param messageText [out] - 存放输出的消息，点为X、Y坐标，线为长度，面为周长和面积
	 * @param iGeom - 要素的几何图形
	 * @return true - 几何图形不为空
	 */
	public boolean generateMeasureFeatureOutput(ArrayList<String> messageText, IGeometry iGeom) {
		
		// Returns false only for a null geometry. A geometry that is not a point, line or polygon
		// returns true but adds no text.
		boolean bRc=false;
		if (iGeom != null) {
			bRc = true;
			
			if (iGeom instanceof SGPoint) {
				SGPoint pt = (SGPoint) iGeom;
				if (pt != null) {
					String X,Y;
					try {
						// Both coordinates are formatted before either line is added, so a
						// formatting failure adds nothing and only reports through
						// Design.ExportException.
						X = _numberFormat.format(pt.getX()).toString();
						Y = _numberFormat.format(pt.getY()).toString();
						
						messageText.add("X = " + X);
						messageText.add("Y = " + Y);
	
					} catch (Exception e) {
						Design.ExportException("GPSAttribute.setValue: ", e.toString());
					}
				}
			} else if (iGeom instanceof SGLineString){
				SGLineString line = (SGLineString) iGeom;
				if (line != null) {
					// Under a geographic reference the length is in coordinate units, so it is
					// multiplied by the ground distance of one X unit at the first vertex;
					// otherwise it is used as returned. Example: a length of 0.02 with a one-unit
					// distance of 100000 gives 2000, which is shown in km.
					double length = line.getLength();
					GeographicCoordinateSystem gcs = null;
					if (iGeom.getSpatialReference() instanceof GeographicCoordinateSystem )
					{
						gcs = (GeographicCoordinateSystem)(iGeom.getSpatialReference());
					}
					if(gcs != null){
						double _x = ((ILineString)iGeom).Point(0).X;
						double _y = ((ILineString)iGeom).Point(0).Y;
						double _meter = 
						SpatialAdapter.GetSurfaceDistance( _x, _y, 
								_x+1, _y);
						length*=_meter;
					}
					messageText.add(getLengthDisplayString(length));

				}
			} else if (iGeom instanceof Polygon){
				Polygon poly = (Polygon) iGeom;
				if (poly != null) {
					// Uses the same scaling as for lines, taken from the first point of the first
					// ring. The area is multiplied by the square of that factor because it has two
					// length dimensions.
					double perimeter = poly.getPerimeter();
					double area = poly.getArea();
					GeographicCoordinateSystem gcs = null;
					if (iGeom.getSpatialReference() instanceof GeographicCoordinateSystem )
					{
						gcs = (GeographicCoordinateSystem)(iGeom.getSpatialReference());
					}
					if(gcs != null){
						double _x = ((ILinearRing) (((IPolygon)iGeom).getRings().get(0))).Point(0).X;
						double _y = ((ILinearRing) (((IPolygon)iGeom).getRings().get(0))).Point(0).Y;
						double _meter = SpatialAdapter.GetSurfaceDistance(_x, _y, 
								_x+1, _y);
						perimeter*=_meter;
						area*=_meter*_meter;
					}
					messageText.add(getPerimeterDisplayString(perimeter));
					messageText.add(getAreaDisplayString(area));
				
				}
			}
		}
		
			
		return bRc;
	}
	
	/**
	 * 完成量测折线操作
	 * @param messageText
	 * @return true- 需要显示从文本信息，false - 无需显示
	 */
	public boolean finishMeasurePolyline(ArrayList<String> messageText) {
		boolean showMessage = false;
		// Needs at least two points. With fewer it returns false and leaves all state as it was.
		if (_RealPoint.size() >= 2)
		{		
			showMessage = true;
			double dLen = 0;
			
			String strMessage = "";
			
			// Works on copies, so _RealPoint keeps its coordinates for redrawing and undo. Each
			// copy is converted with toMap false before distances are taken.
			ArrayList<PointD> _pts = new ArrayList<PointD>();
			for (int i = 0; i < _RealPoint.size(); i++) {
				
				PointD pt = new PointD(_RealPoint.get(i).X,_RealPoint.get(i).Y);
				ConvertCoordinateFromWGS84(pt, false);
				_pts.add(pt);
			}

			// Sums the surface distance of each consecutive pair, so n points give n-1 segments
			// and the line is not closed.
			for (int p = 0; p < _pts.size() - 1; p++) {

				double _dist = SpatialAdapter.GetSurfaceDistance(_pts.get(p).X, _pts.get(p).Y, 
						_pts.get(p + 1).X,_pts.get(p + 1).Y);				
				dLen += _dist;
			}
			
			strMessage = getLengthDisplayString(dLen);
			messageText.add(strMessage);
			// Points are kept after finishing, so the finished line stays drawn until a tool
			// switch or cancel clears it.
			_Measuring = false;  //结束了量测过程，所以设置为false
			_MeasureFinished = true; //量测已经完成
			setFinishOrUndoEnabled(); //修正撤销和完成按钮的显示和状态		
		}
		
		return  showMessage;
	}
	
	/**
	 * 完成量测多边形操作
	 * @param messageText
	 * @return true- 需要显示从文本信息，false - 无需显示
	 */
	public boolean finishMeasurePolygon(ArrayList<String> messageText) {
		return finishMeasurePolygon(messageText,false);
	}
	
	/**
	 * 完成量测多边形操作
	 * @param messageText
	 * @param showLevelGround- 是否同时显示坪数
	 * @return true- 需要显示从文本信息，false - 无需显示
	 */
	public boolean finishMeasurePolygon(ArrayList<String> messageText,Boolean showLevelGround) {
		boolean showMessage = false;
		// Needs three points. The ring is closed by repeating the first point, so n taps give n+1
		// ring vertices.
		if (_RealPoint.size() >= 3)
		{				
			showMessage = true;
			LinearRing _LinearRing = new LinearRing();
			for (int i = 0; i < _RealPoint.size(); i++) {
				_LinearRing.addPoint(new PointD(_RealPoint.get(i).X,
						_RealPoint.get(i).Y));
			}					
			_LinearRing.addPoint(new PointD(_RealPoint.get(0).X,
					_RealPoint.get(0).Y));
			Polygon polygon = new Polygon();
			polygon.getRings().add(_LinearRing);
			// This reference decides whether the geographic scaling below applies to perimeter and
			// area.
			polygon.setSpatialReference((ISpatialReference)_SRInfo);
			
			String strMessage = "";
			double perimeter = polygon.getPerimeter();
			double area = polygon.getArea();
			GeographicCoordinateSystem gcs = null;
			if (polygon.getSpatialReference() instanceof GeographicCoordinateSystem )
			{
				gcs = (GeographicCoordinateSystem)(polygon.getSpatialReference());
			}
			if(gcs != null){
				double _x = ((ILinearRing)(polygon.getRings().get(0))).Point(0).X;
				double _y = ((ILinearRing)(polygon.getRings().get(0))).Point(0).Y;
				double _meter = SpatialAdapter.GetSurfaceDistance(_x, _y, 
						_x+1, _y);
				perimeter*=_meter;
				area*=(_meter*_meter);
			}
			// The area line comes first, followed by the optional level-ground line in
			// parentheses.
			strMessage = getAreaDisplayString(area);
			messageText.add(strMessage);
			
			if(showLevelGround){
				//坪，1平方米≈0.3025坪
				String strFormatUnit = _Resources.getString(R.string.measure_area_unit_format_levelground);
				// Example: 1000 m² gives 0.3025 * 1000 = 302.5 in the level-ground unit. The input
				// is the scaled area in square metres whatever _UnitSystem is.
				strMessage = String.format(strFormatUnit, (double)(0.3025*area));
				messageText.add("(" + strMessage + ")");
			}
					
			_Measuring = false;  //结束了量测过程，所以设置为false
			_MeasureFinished = true; //量测已经完成
			setFinishOrUndoEnabled(); //修正撤销和完成按钮的显示和状态
		}
		return showMessage;
	}
	
	/**
	 * 完成量测要素
	 * @param messageText
	 * @return true- 需要显示从文本信息，false - 无需显示
	 */
	public boolean finishMeasureFeature(ArrayList<String> messageText) {
		
		// Ends the feature measurement without producing text and always returns false; feature
		// text comes from generateMeasureFeatureOutput.
		boolean showMessage = false;
		_Measuring = false;  //结束了量测过程，所以设置为false
		_MeasureFinished = true; //量测已经完成
		setFinishOrUndoEnabled(); //修正撤销和完成按钮的显示和状态
		return showMessage;
	}
	
	//根据当前量测工具、是否完成及点数设置完成和撤销按钮的可用状态；测量已经完成时，不能点击完成或撤销按钮
	private void setFinishOrUndoEnabled() {
		
		// Example: a polygon with two points and _MeasureFinished false has Undo enabled but OK
		// disabled, and a third point enables OK. With tool None, neither button is touched.
		if (_MeasuringTool == MeasureToolID.MeasurePolyline) {
			if (_MeasureFinished == false) {
				if (_ScreenPoint.size() >= 2) {
					get(_ButtonOKIndex).setEnabled(true); //完成按钮可以点击
					get(_ButtonUndoIndex).setEnabled(true); //撤销按钮可以点击
				}
				else if (_ScreenPoint.size() >= 1) {
					get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
					get(_ButtonUndoIndex).setEnabled(true); //撤销按钮可以点击
				}
				else {
					get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
					get(_ButtonUndoIndex).setEnabled(false); //撤销按钮不可以点击
				}
			}
			else {
				get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
				get(_ButtonUndoIndex).setEnabled(false); //撤销按钮不可以点击
			}
		}
		else if (_MeasuringTool == MeasureToolID.MeasurePolygon) {
			if (_MeasureFinished == false) {
				if (_ScreenPoint.size() >= 3) {
					get(_ButtonOKIndex).setEnabled(true); //完成按钮可以点击
					get(_ButtonUndoIndex).setEnabled(true); //撤销按钮可以点击
				}
				else if (_ScreenPoint.size() >= 1) {
					get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
					get(_ButtonUndoIndex).setEnabled(true); //撤销按钮可以点击
				}
				else {
					get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
					get(_ButtonUndoIndex).setEnabled(false); //撤销按钮不可以点击
				}
			}
			else {
				get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
				get(_ButtonUndoIndex).setEnabled(false); //撤销按钮不可以点击
			}
		}
		else if (_MeasuringTool == MeasureToolID.MeasureFeature) {
			get(_ButtonOKIndex).setEnabled(false); //完成按钮不可以点击
			get(_ButtonUndoIndex).setEnabled(false); //撤销按钮不可以点击
		}
	}
	
	/**
	 * The start point is marked with a white circle of radius 2 inside a red one of radius 3. A
	 * path is built only from two points on, so a single point shows just the marker.
	 */
	private void drawPolyline(Canvas canvas) {
		if (_ScreenPoint.size() > 0) {
			PointF ptStart;
			
			Path path = null;
			ptStart = _ScreenPoint.get(0);
			if (_ScreenPoint.size() > 1) {
				path = new Path();
				ptStart = _ScreenPoint.get(0);
				path.moveTo(ptStart.x, ptStart.y);
				for (int i=1; i<_ScreenPoint.size(); i++) {
					PointF pt = _ScreenPoint.get(i);
					path.lineTo(pt.x, pt.y);
				}
			}
			
			canvas.drawCircle(ptStart.x, ptStart.y, 2, _StartPaint);
			canvas.drawCircle(ptStart.x, ptStart.y, 3, _StartPaintOut);
			
			if (path != null) {
				canvas.drawPath(path, _LinePaint);
			}
		}
	}
	
	/**
	 * Draws the open outline as drawPolyline does. From three points on it also draws a green
	 * segment from the last point back to the first to show the closing edge.
	 */
	private void drawPolygon(Canvas canvas) {
		if (_ScreenPoint.size() > 0) {
			PointF ptEnd;
			PointF ptStart;
			
			Path path = null;
			ptStart = _ScreenPoint.get(0);
			if (_ScreenPoint.size() > 1) {
				path = new Path();
				ptStart = _ScreenPoint.get(0);
				path.moveTo(ptStart.x, ptStart.y);
				for (int i=1; i<_ScreenPoint.size(); i++) {
					PointF pt = _ScreenPoint.get(i);
					path.lineTo(pt.x, pt.y);
				}
			}
			
			canvas.drawCircle(ptStart.x, ptStart.y, 2, _StartPaint);
			canvas.drawCircle(ptStart.x, ptStart.y, 3, _StartPaintOut);
			
			if (path != null) {
				canvas.drawPath(path, _LinePaint);
				if (_ScreenPoint.size() > 2) {
					ptEnd = _ScreenPoint.get(_ScreenPoint.size()-1);
					canvas.drawLine(ptStart.x, ptStart.y, ptEnd.x, ptEnd.y,_EndPaint);
				}
			}
		}
	}
	
	private void drawFeature(Canvas canvas) {
	}
	
	/**
	 * 设置量算使用的空间参考
	 * @param srInfo - 空间参考信息
	 */
	public void setSRInfo(ISpatialReferenceInfo srInfo) {
		// Stores the reference as given. It is read when a polygon is finished and when points are
		// converted.
		_SRInfo = srInfo;
	}

	/**
	 * 是否需要更新坐标
	 * @return true- 坐标需要更新，false- 坐标无需更新
	 */
	public boolean isNeedUpdateCoordinates() {
		return this._NeedUpdateCoordinates;
	}

	/**
	 * 设置是否需要更新坐标
	 * @param needUpdate
	 */
	public void setNeedUpdateCoordinates(boolean needUpdate) {
		this._NeedUpdateCoordinates = needUpdate;
	}
	
	/**
	 * 设置量测要素功能是否开启
	 * @param on
	 */
	public void setMeasureFeatureOn(boolean on) {
		
		_ButtonMeasureFeatureOn = on;
		// Changes only visibility and the flag, not the current tool. setFeatureSelected checks
		// the flag before touching selection icons.
		getMeasureFeatureItem().setVisible(_ButtonMeasureFeatureOn);
	}
	
	/**
	 * 获取量测要素功能是否开启
	 */
	public boolean getMeasureFeatureOn() {
		return _ButtonMeasureFeatureOn;
	}
	
	/**
	 * isMeasuring and isMeasureFinished are both true right after a tool switch, before the first
	 * point is added.
	 */
	public boolean isMeasureFinished() {
		return _MeasureFinished;
	}
	
	public boolean isMeasuring() {
		return _Measuring;
	}

	public int getMeasuringTool() {
		return _MeasuringTool;
	}
	
	/**
	 * Guards against a null list and returns 0 in that case.
	 */
	public int getPointsCount() {
		int nSize = 0;
		if (_ScreenPoint != null)
			nSize = _ScreenPoint.size();
		return nSize;
	}
	
	/**
	 * Recomputes every screen position from the stored map coordinates so the drawn points follow
	 * the current display transformation. It writes into the existing PointF objects, so both
	 * lists must have equal length.
	 */
	public void updateScreenCoordinates(IDisplay iDisp) {
		if (_RealPoint.size() > 0) {
			Point scrPoint;
			PointF tmpPoint;
			for (int i=0; i<_RealPoint.size(); i++) {
				scrPoint = iDisp.getDisplayTransformation().FromMapPoint(_RealPoint.get(i).X, _RealPoint.get(i).Y);
				tmpPoint = _ScreenPoint.get(i);
				tmpPoint.x = scrPoint.getX();
				tmpPoint.y = scrPoint.getY();
				_ScreenPoint.get(i).x = tmpPoint.x;
				_ScreenPoint.get(i).y = tmpPoint.y;
			}
		}
	}
	
	/**
	 * 获取标题按钮
	 * @return
	 */
	public ToolBarItem getHeaderItem() {
		// Each getter returns the item at the index stored by Initialize.
		return get(_ButtonHeaderIndex);
	}
	
	/**
	 * 获取量测线按钮
	 * @return
	 */
	public ToolBarItem getMeasurePolylineItem() {
		return get(_ButtonMeasurePolylineIndex);
	}
	
	/**
	 * 获取量测面按钮
	 * @return
	 */
	public ToolBarItem getMeasurePolygonItem() {
		return get(_ButtonMeasurePolygonIndex);
	}

	/**
	 * 获取量测要素按钮
	 * @return
	 */
	public ToolBarItem getMeasureFeatureItem() {
		return get(_ButtonMeasureFeatureIndex);
	}

	/**
	 * 获取完成按钮
	 * @return
	 */
	public ToolBarItem getOKItem() {
		return get(_ButtonOKIndex);
	}
	
	/**
	 * 获取撤销按钮
	 * @return
	 */
	public ToolBarItem getUndoItem() {
		return get(_ButtonUndoIndex);
	}
	
	/**
	 * 设置为“量测线”按钮被单击时的显示
	 */
	private void setPolylineSelected() {

		get(_ButtonMeasurePolylineIndex).setSelected(true);
		get(_ButtonMeasurePolygonIndex).setSelected(false);
		get(_ButtonMeasureFeatureIndex).setSelected(false);
	}
	
	/**
	 * 设置为“量测面”按钮被单击时的显示
	 */
	private void setPolygonSelected() {

		get(_ButtonMeasurePolylineIndex).setSelected(false);
		get(_ButtonMeasurePolygonIndex).setSelected(true);
		get(_ButtonMeasureFeatureIndex).setSelected(false);
	}
	
	/**
	 * 设置为“量测要素”按钮被单击时的显示
	 */
	private void setFeatureSelected() {
		
		// When the feature function is off, the selection icons keep their previous state even
		// though the tool has switched.
		if (_ButtonMeasureFeatureOn) { //需要开启“量测要素”按钮功能
			get(_ButtonMeasurePolylineIndex).setSelected(false);
			get(_ButtonMeasurePolygonIndex).setSelected(false);
			get(_ButtonMeasureFeatureIndex).setSelected(true);
		}
	}
}
