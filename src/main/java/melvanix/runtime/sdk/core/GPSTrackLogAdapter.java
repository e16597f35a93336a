/*
 * Records a GPS track as a list of GpsArgs points, draws it on a map display, and exports it to
 * KML, shapefile or text. Points come from two sources: LocationChanged takes fixes from the
 * location adapter, and NmeaReceived takes GGA sentences that pass a filter; both append only
 * while tracking is on. When drawing is enabled, each new point draws one segment straight onto
 * the display's inner bitmap. AfterFinishDrawing redraws the whole track after every full redraw
 * of the map. The coordinate choice, longitude/latitude or projected X/Y, is shared by drawing,
 * text output and shapefile export, while KML always uses longitude/latitude.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsStatus;
import android.os.Bundle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayListener;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.XML;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;


/**
 * The class is itself the ordered list of track points, so index 0 is the first recorded point and
 * size() is the point count used by every drawing and export routine. It registers itself as a
 * listener on both the location adapter and the map display in its constructor.
 */
public class GPSTrackLogAdapter extends ArrayList<GpsArgs> implements ILocationAdapterListener,IDisplayListener {

	private static final long serialVersionUID = 1L;

	
	
	/**
	 * Starts false, so no points are stored until setIsTracking(true) is called; callbacks
	 * received before that are ignored.
	 */
	private Boolean _IsTracking=false;
	/**
	 * When false, points are still recorded but neither the incremental segment nor the full
	 * redraw is drawn.
	 */
	private Boolean _IsDraw=true;
	
	/**
	 * Shared stroke for every drawn segment: blue, 2 pixels wide, set up in the constructor.
	 */
	private Paint pa = null; 
	
	private ILocationAdapter _LocationAdapter;
	private IMapView _mapview = null;
	/**
	 * Set when the list reaches exactly one point. It is set again if the list is cleared and
	 * restarted, and it stays null until the first point arrives.
	 */
	private Date _startDate = null;
	
	
	/**
	 * Chooses which pair of each point, Longitude/Latitude or X/Y, is drawn, written to text and
	 * put into shapefile geometry.
	 */
	private GPSPositionType _GPSPositionType=GPSPositionType.LonLat;
	
	/**
	 * Gives each point's DateTime; a fix at 14:05:09 on 3 March 2021 becomes
	 * "2021-03-03-14-05-09".
	 */
	private SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	
	
	/**
	 * When true, GGA positions are accepted even while the location adapter already has a
	 * location.
	 */
	private boolean _isUseGGAPosition=false;
	/**
	 * Raw text of the previous GGA sentence's longitude, latitude and altitude; empty until the
	 * first GGA arrives, which blocks the very first sentence.
	 */
	private String lastlong="";
	private String lastlat="";
	private String lastalt="";
	
	private GPSInformation _GPSInformation=new GPSInformation();
	private NMEAParser _NMEAParser=new NMEAParser();

	
	/**
	 * Either argument may be null; a null map view leaves _mapview null, which makes both point
	 * callbacks skip recording entirely.
	 */
	public GPSTrackLogAdapter(IMapView mapview,ILocationAdapter locationadapter) 
	{
		_LocationAdapter=locationadapter;
		
		if(_LocationAdapter!=null){
			_LocationAdapter.AddLocationAdapterListener(this);
		}
		
		
		
		
		if (mapview != null) 
		{
			_mapview = mapview;
			mapview.getIDisplay().AddDisplayListener(this);
		}
		
		
		
		pa = new Paint(); 
		pa.setColor(Color.BLUE);
		pa.setStrokeWidth(2f);
	}
	
	
	
	//记录新的位置，并在地图上画出最新的一段轨迹
	@Override
	public void LocationChanged(ILocationAdapter sender, Location location) 
	{
		try 
		{
			// Both a map view and tracking are required; without a map view no point is stored
			// even when tracking.
			if(_mapview!=null&&this._IsTracking)
			{
				GpsArgs _GpsArgs=new GpsArgs();
				_GpsArgs.Accuracy=location.getAccuracy();
				_GpsArgs.Altitude=(float) location.getAltitude();
				_GpsArgs.DateTime=sdf.format(new Date(location.getTime()));
				_GpsArgs.Latitude=location.getLatitude();
				_GpsArgs.Longitude=location.getLongitude();
				_GpsArgs.X=location.getX();
				_GpsArgs.Y=location.getY();
				
				
				this.add(_GpsArgs);
				// The start time is the wall-clock time of the first add, not the fix's own
				// timestamp.
				if(this.size()==1)
					_startDate=new Date();
				
				
					int _size=this.size();
					// A segment needs the previous point, so the first point only records and
					// draws nothing.
					if(_size<2||!_IsDraw)return;
					
					
					try {
						if(_mapview!=null
								&&_mapview.getIDisplay()!=null
								&&_mapview.getIDisplay().getInnerBitmap()!=null
								)
						{
							
							
							//画线，刷新
							Canvas canvas=new Canvas(_mapview.getIDisplay().getInnerBitmap());
							
							
							// Missing transformation or envelope aborts only the drawing; the
							// point has already been added.
							IDisplayTransformation _DT=_mapview.getIDisplay().getDisplayTransformation();
							if(_DT==null)return;
							
							
							Envelope _env=(Envelope)_DT.getEnvelope();
							if(_env==null)return;
							
							
							
							
							
							
							//只需要在显示区域内画线
							boolean bContain=false;
							double x1=0;
							double y1=0;
							double x2=0;
							double y2=0;
							// The segment is drawn if either end lies in the visible envelope, so
							// a segment crossing into view from outside is still drawn, while one
							// with both ends off-screen is skipped even if it passes through.
							if(_GPSPositionType==GPSPositionType.LonLat)
							{
								if(_env.contain(this.get(_size-2).Longitude, this.get(_size-2).Latitude)
										||_env.contain(this.get(_size-1).Longitude, this.get(_size-1).Latitude)
									)
								{
									bContain=true;
									
									x1=this.get(_size-2).Longitude;
									y1=this.get(_size-2).Latitude;
									x2=this.get(_size-1).Longitude;
									y2=this.get(_size-1).Latitude;
									
								}
							}
							else
							{
								if(_env.contain(this.get(_size-2).X, this.get(_size-2).Y)
										||_env.contain(this.get(_size-1).X, this.get(_size-1).Y)
									)
								{
									bContain=true;
									
									x1=this.get(_size-2).X;
									y1=this.get(_size-2).Y;
									x2=this.get(_size-1).X;
									y2=this.get(_size-1).Y;
								}
							}
							
							
							
							if(bContain)
							{
								// Converts map coordinates to screen pixels of the display so the
								// line lands on the bitmap at the right place.
								Point _pastpoint=_DT.FromMapPoint(x1, y1);
								Point _point= _DT.FromMapPoint(x2, y2);
								canvas.drawLine(_pastpoint.getX(), _pastpoint.getY(), _point.getX(), _point.getY(), pa);
							}
							
							
							
							
							
							// Runs after the segment is drawn, so it appears on the next repaint
							// without a full redraw of the map.
							_mapview.getIDisplay().FinishDrawing();
							_mapview.invalidate(false);
						}
					} catch (Exception e) {
					}
			}
		} 
		catch (Exception ex) 
		{
			// Uses the stack frame two levels above getStackTrace to name the calling class and
			// method; a name like "a.b.Caller" is cut to "Caller".
			String ClassName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			ClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(ClassName, MethodName, ex.toString());
			
			Design.ExportException("GPSTrackLogAdapter.onLocationChanged", ex.toString());
		}
	}
	
	
	
	/**
	 * Does nothing for an empty track. The format comes from the file extension and extensions
	 * other than kml, shp, txt or csv write nothing; type selects points or a single line.
	 */
	public void Save(String filename,SGOGT type)
	{
		if(this.size()==0)return;
		// Lower-casing makes "Track.KML" select the kml branch.
		String _strext=IO.getFileExtension(filename).toLowerCase();

		
		try {
			if(_strext.equals("kml"))
			{

				
				this.saveKML(filename, type);
			}
			else if(_strext.equals("shp"))
			{

				this.saveSHP(filename, type);
			}
			else if(_strext.equals("txt")||_strext.equals("csv"))
			{

				this.saveTXT(filename, type);
			}
		}
		catch (Exception ex) {
			String ClassName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			ClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(ClassName, MethodName, ex.toString());

			Design.ExportException("GPSTrackLogAdapter.Save", ex.toString());
		}
	}
	
	/**
	 * One line per point, "DateTime,x,y,Altitude", using lon/lat or X/Y per the position type; an
	 * empty track gives an empty string.
	 */
	public String getString()
	{
		StringBuilder sBuilder = new StringBuilder();  
		for(int i=0;i<this.size();i++)
		{
			if(this._GPSPositionType==GPSPositionType.LonLat)
				sBuilder.append(this.get(i).DateTime+ "," 
								+ this.get(i).Longitude+ "," 
								+ this.get(i).Latitude+ ","
								+ this.get(i).Altitude+ "\n" );
			else
				sBuilder.append(this.get(i).DateTime+ "," 
								+ this.get(i).X+ "," 
								+ this.get(i).Y+ ","
								+ this.get(i).Altitude+ "\n" );
		}
		
		return sBuilder.toString();
	}
	



	/**
	 * Returns the boxed flag, so callers compare its value, not its identity.
	 */
	public Boolean getIsTracking() {
		return _IsTracking;
	}
	public void setIsTracking(Boolean isTracking) {
		_IsTracking=isTracking;
	}
	
	
	
	public Boolean getIsDraw() {
		return _IsDraw;
	}
	public void setIsDraw(Boolean isDraw) {
		_IsDraw=isDraw;
	}
	
	
	
	
	public GPSPositionType getGPSPositionType() {
		return _GPSPositionType;
	}
	public void setGPSPositionType(GPSPositionType type) {
		_GPSPositionType=type;
	}
	
	
	
	
	
	/**
	 * 获取轨迹开始时间到现在花的时间，单位秒
	 */
	public long getTotalSecond()
	{
		// Needs at least one recorded point, since _startDate is only set when the first point is
		// added.
		Date _Date=new Date();
		return (_Date.getTime()-_startDate.getTime())/1000;
	}
	
	
	
	
	/**
	 * 获取轨迹的总长度
	 */
	public double getTotalLength()
	{
		// Sums distances between consecutive points; note this call passes latitude before
		// longitude, unlike getTotalLengthMeter, and units are whatever DistanceFrom2Points
		// returns.
		if(this.size()<2)return 0;
		
		
		double _length=0;
		for(int i=1;i<this.size();i++)
		{
			_length+=SpatialAdapter.DistanceFrom2Points(this.get(i-1).Latitude, this.get(i-1).Longitude, this.get(i).Latitude, this.get(i).Longitude);
		}
		return _length;
	}
	
	
	/**
	 * 获取轨迹的总长度，单位为米
	 */
	public double getTotalLengthMeter()
	{
		if(this.size()<2)return 0;
		
		
		double _length=0;
		for(int i=1;i<this.size();i++)
		{
			// Always uses longitude/latitude, even when the position type is X/Y, so the length
			// does not depend on that setting.
			_length+=SpatialAdapter.GetSurfaceDistance(this.get(i-1).Longitude, this.get(i-1).Latitude, this.get(i).Longitude, this.get(i).Latitude);
		}
		return _length;
	}
	
	
	
	
	
	/**
	 * Appends to an existing file rather than overwriting it; each save adds a new set of
	 * placemarks, so saving the same track twice duplicates it.
	 */
	void saveKML(String filename,SGOGT type) throws Exception
	{
		
	
		Document document=null;
		Element root=null;
		// New placemarks are appended to the Folder of an existing file, under its kml root or,
		// in files written before that root, at the top. If that lookup fails, root stays null
		// and a new kml root with a Folder is added.
		if(new File(filename).exists())
		{
			document=XML.getDocumentFromFile(filename, "utf8");
			try {
				Node _kml=XML.getNodeFromNodeList(document.getChildNodes(),"kml");
				root=(Element) XML.getNodeFromNodeList((_kml!=null?_kml:document).getChildNodes(),"Folder");
			} catch (Exception e) {
			}
			
		}
		else
		{
			document=XML.createDocument();
		}
		
		
		if(root==null)
		{
			// Builds a fresh kml root holding one Folder, used for new files and when no Folder
			// was found.
			Element _kml=document.createElement("kml");
			_kml.setAttribute("xmlns", "http://earth.google.com/kml/2.1");
			document.appendChild(_kml);
			root=document.createElement("Folder");
			_kml.appendChild(root);
		}
		
		
		Comment simpleComment= document.createComment("This is a simple contact list");
		root.appendChild(simpleComment);
		
		// Point mode writes one Placemark per point; LineString mode writes one Placemark holding
		// the whole track. Any other type saves the document with only the comment added.
		if(type==SGOGT.SGO_GT_Point)
		{
			Node _Node=null;
			int _size=this.size();
			for(int i=0;i<_size;i++)
			{
				_Node=this.createContactNode(document, this.get(i));
				if(_Node!=null)
				{
					root.appendChild(_Node);
				}
			}
		}
		else if(type==SGOGT.SGO_GT_LineString)
		{
			Node _Node=this.createLine(document);
			if(_Node!=null)
			{
				root.appendChild(_Node);
			}
		}
		
		//保存
		XML.saveDocumentToFile(document, filename);
	}
	

	
	//根据指定参数创建节点
	Node createContactNode(Document document,GpsArgs gpsargs)
	{
		try {
			// Builds a Placemark named by the point's DateTime; a failure while setting the name
			// is ignored and the placemark is still returned.
			Element elemPlacemark=document.createElement("Placemark");
			
			Element elemname = document.createElement("name");
			try {
				elemname.setTextContent(gpsargs.DateTime);
			} catch (Exception e) {
			}
			elemPlacemark.appendChild(elemname);
			
			Element elemPoint=document.createElement("Point");
			Element elemcoordinates = document.createElement("coordinates");
		    // KML wants longitude first; a point at lon 116.4, lat 39.9, altitude 50 gives
		    // "116.4,39.9,50.0".
		    elemcoordinates.setTextContent(String.valueOf(gpsargs.Longitude) + "," + String.valueOf(gpsargs.Latitude) + "," + String.valueOf(gpsargs.Altitude));
		    elemPoint.appendChild(elemcoordinates);
			elemPlacemark.appendChild(elemPoint);
			
			
			return elemPlacemark;
		} catch (Exception ex) {
			String ClassName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			ClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(ClassName, MethodName, ex.toString());

			Design.ExportException("GPSTrackLogAdapter.createContactNode", ex.toString());
		}

		return null;
	}
	
	
	
	Node createLine(Document document)
	{
		try {
			Element element=document.createElement("Placemark");
			
			Element elemPoint=document.createElement("LineString");
			Element elemcoordinates = document.createElement("coordinates");
			String str="";
			for(int i=0;i<this.size();i++)
			{
				// Tuples are space-separated with a trailing space, e.g. two points give
				// "1.0,2.0,3.0 4.0,5.0,6.0 ".
				str+=String.valueOf(this.get(i).Longitude) + "," + String.valueOf(this.get(i).Latitude) + "," + String.valueOf(this.get(i).Altitude)+" ";
			}
		    elemcoordinates.setTextContent(str);
		    elemPoint.appendChild(elemcoordinates);
		    element.appendChild(elemPoint);
			
			
			return element;
		} catch (Exception ex) {
			String ClassName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			ClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(ClassName, MethodName, ex.toString());

			Design.ExportException("GPSTrackLogAdapter.createContactNode", ex.toString());
		}

		return null;
	}
	
	
	
	
	
	
	void saveSHP(String filename,SGOGT type)
	{
		
		// Only point and line types write anything. The schema is fixed per type: one DateTime
		// text field for points; BeginTime, FinishTime and LENGTH for lines.
		if(type==SGOGT.SGO_GT_Point)
		{
			
			
			//打开（或新建）要素类，并赋值图层
			IField[] _fields=new IField[]{
					new Field("DateTime", SGOFT.SGO_FT_BSTR, 50, 0)
				};
			
			//首先得打开（或新建）要素类
			File _File=new File(filename);
			
			// The shapefile is created only if missing; an existing file is opened and appended
			// to, and its schema is assumed to match these fields.
			if(!_File.exists())
			{
				//建立文件
				Utility.CreateShapeFile(filename, ShapeType.Shape_Point, _fields, "utf-8");
				
			}
			IFeatureLayer _FeatureLayer=null;
			try {
				_FeatureLayer = (IFeatureLayer)Utility.createMapLayer(filename);
			} catch (MelvaNixLicenseException e) {
				e.printStackTrace();
			}
			// Reached even when createMapLayer threw the license exception, in which case the
			// layer passed on is null.
			writeShapePoint(_FeatureLayer,_fields);
		}
		else if(type==SGOGT.SGO_GT_LineString)
		{
			
			IField[] _fields=new IField[]{
					new Field("BeginTime", SGOFT.SGO_FT_BSTR, 50, 0),
					new Field("FinishTime", SGOFT.SGO_FT_BSTR, 50, 0),
					new Field("LENGTH", SGOFT.SGO_FT_Double, 19, 11)
				};
			
			
			//打开（或新建）要素类，并赋值图层
			File _File=new File(filename);
			
			if(!_File.exists())
			{
				//建立文件
				Utility.CreateShapeFile(filename, ShapeType.Shape_Polyline, _fields, "utf-8");
				
			}
			IFeatureLayer _FeatureLayer=null;
			try {
				_FeatureLayer = (IFeatureLayer) Utility.createMapLayer(filename);
			} catch (MelvaNixLicenseException e) {
				e.printStackTrace();
			}
			
			
			writeShapeLine(_FeatureLayer,_fields);
		}
	}
	
	
	/**
	 * Adds one point feature per track point, each holding only its DateTime value.
	 */
	void writeShapePoint(IFeatureLayer _FeatureLayer,IField[] _fields)
	{

		
		
		for(int i=0;i<this.size();i++)
		{
			Feature _Feature=new Feature();
			IPoint _Point=new SGPoint();
			if(this._GPSPositionType==GPSPositionType.LonLat)
			{
				_Point.setX(this.get(i).Longitude);
				_Point.setY(this.get(i).Latitude);
			}
			else
			{
				_Point.setX(this.get(i).X);
				_Point.setY(this.get(i).Y);
			}
			_Feature.setGeometry(_Point);
			
			// Each feature gets its own Fields copy of the schema so its values line up with the
			// field order.
			_Feature.setFields(new Fields());
			for(int f=0;f<_fields.length;f++)
				_Feature.getFields().add(_fields[f]);
			
			Object[] _values=new Object[]{this.get(i).DateTime};
			_Feature.setValues(_values);
			
			
			_FeatureLayer.getFeatureClass().getFeatureFile().addFeature(_Feature);
		}
		
		
		
	}
	/**
	 * Writes the whole track as one polyline feature, using lon/lat or X/Y per the position type.
	 */
	void writeShapeLine(IFeatureLayer _FeatureLayer,IField[] _fields)
	{

		
		
		
		
			Feature _Feature=new Feature();
			SGLineString _SGLineString=new SGLineString();
			for(int i=0;i<this.size();i++)
			{
				if(this._GPSPositionType==GPSPositionType.LonLat)
				{
					_SGLineString.Points().add(new PointD(this.get(i).Longitude, this.get(i).Latitude));
				}
				else
				{
					_SGLineString.Points().add(new PointD(this.get(i).X, this.get(i).Y));
				}
			}
			_Feature.setGeometry(_SGLineString);
			
			_Feature.setFields(new Fields());
			for(int f=0;f<_fields.length;f++)
				_Feature.getFields().add(_fields[f]);
			
			
			
			Object[] _values=null;
			// Values must match the field count: with three fields they are the first point's
			// time, the current time as finish, and the length in meters; other counts leave
			// values null.
			if(_fields.length==1)
				_values=new Object[]{this.sdf.format(new Date())};
			else if(_fields.length==3)
				_values=new Object[]{this.get(0).DateTime,this.sdf.format(new Date()),this.getTotalLengthMeter()};
			_Feature.setValues(_values);
			
			_FeatureLayer.getFeatureClass().getFeatureFile().addFeature(_Feature);
			
			
		
		
		
	}
	
	
	
	
	
	
	
	/**
	 * Only point mode writes; LineString produces no text file. Each line is
	 * "DateTime,x,y,Altitude".
	 */
	void saveTXT(String filename,SGOGT type)
	{
		if(type==SGOGT.SGO_GT_Point)
		{
			FileWriter outFile;
               try {
				// FileWriter replaces any existing file, unlike the KML and shapefile exports,
				// which append. IO errors are silently dropped.
				outFile = new FileWriter(filename);
				PrintWriter out = new PrintWriter(outFile);

				for(int i=0;i<this.size();i++)
				{
					if(this._GPSPositionType==GPSPositionType.LonLat)
						out.println(this.get(i).DateTime+ "," 
										+ this.get(i).Longitude+ "," 
										+ this.get(i).Latitude+ ","
										+ this.get(i).Altitude );
					else
						out.println(this.get(i).DateTime+ "," 
										+ this.get(i).X+ "," 
										+ this.get(i).Y+ ","
										+ this.get(i).Altitude );
				}
				out.close();
			} catch (IOException e) {
			}
               
		}
	}
	


	
	
	
	@Override
	public void BeforeStartDrawing(IDisplay sender) {
		
	}

	@Override
	public void AfterStartDrawing(IDisplay sender) {
		
	}

	@Override
	public void BeforeFinishDrawing(IDisplay sender) {
		
	}

	/**
	 * Runs after each full redraw of the display and redraws every segment, since the redraw
	 * clears the incremental lines drawn on the bitmap.
	 */
	@Override
	public void AfterFinishDrawing(IDisplay sender) {
		int _size=this.size();
		if(_size<2||!_IsDraw)return;
		
		IDisplayTransformation _DT=sender.getDisplayTransformation();			
		// Unlike the incremental path, this assumes the transformation and envelope are non-null.
		Envelope _env=(Envelope)_DT.getEnvelope();
		
		Point _pastpoint,_point;
		if(_GPSPositionType==GPSPositionType.LonLat)
		{
			_pastpoint=_DT.FromMapPoint(this.get(0).Longitude,this.get(0).Latitude);
		}
		else
		{
			_pastpoint=_DT.FromMapPoint(this.get(0).X,this.get(0).Y);
		}
		
		
		
		// Each segment uses the same either-end-visible rule as the incremental drawing.
		for(int p=1;p<this.size();p++)
		{
			if(_GPSPositionType==GPSPositionType.LonLat)
			{
				_point= _DT.FromMapPoint(this.get(p).Longitude,this.get(p).Latitude);
				if(_env.contain(this.get(p-1).Longitude, this.get(p-1).Latitude)
						||_env.contain(this.get(p).Longitude, this.get(p).Latitude)
					)
					sender.getCanvas().drawLine(_pastpoint.getX(), _pastpoint.getY(), _point.getX(), _point.getY(), pa);
			}
			else
			{
				_point= _DT.FromMapPoint(this.get(p).X,this.get(p).Y);
				if(_env.contain(this.get(p-1).X, this.get(p-1).Y)
						||_env.contain(this.get(p).X, this.get(p).Y)
					)
					sender.getCanvas().drawLine(_pastpoint.getX(), _pastpoint.getY(), _point.getX(), _point.getY(), pa);
			}
			
			// The previous screen point is copied, not replaced, so _pastpoint stays a separate
			// object from the next _point.
			_pastpoint.setX(_point.getX());
			_pastpoint.setY(_point.getY());	
		}
		
		
		
		return;

	}





	
	
	
	
	
	//GPS


	@Override
	public void GPSStatusChanged(String provider, int status, Bundle extras,
			GpsStatus gpsStatus) {
		
	}
	
	/**
	 * Lets GGA positions be recorded even while the location adapter already supplies a location.
	 */
	public void setUseGGAPosition(boolean useGGAPosition)
	{
		_isUseGGAPosition = useGGAPosition;
	}
	

	@Override
	public void NmeaReceived(long timestamp, String nmea) 
	{

		// Every sentence is parsed, but only GGA sentences are acted on; others fall through and
		// leave the last-value fields unchanged.
		IGPSNmea gpsNmea =_NMEAParser.parseNmeaSentenceToGPSNmea(nmea);
		boolean isGGA=gpsNmea instanceof GPGGA;
		
		try {
			
			if (isGGA) 
			{
				
				// A GGA is accepted only when adapter location is absent or GGA use is forced, a
				// previous GGA exists, and longitude, latitude and altitude text all differ from
				// the previous sentence; a repeat in any one of them rejects it.
				if((this._LocationAdapter.getLocation() == null || _isUseGGAPosition)
					&& !lastlong.equals("") && !lastlat.equals("") 
					&& !lastlong.equals(((GPGGA)gpsNmea).getLongitude()) 
					&& !lastlat.equals(((GPGGA)gpsNmea).getLatitude())
					&& !lastalt.equals(((GPGGA)gpsNmea).getAntennaAltitude()))
				{
					_GPSInformation.setGPGGA((GPGGA)gpsNmea);
					_GPSInformation.setUseGGAPosition(true);
					
					// The GPS information is already updated at this point, so a missing map view
					// skips recording but not that update.
					if (_mapview == null)
						return;
					
					if(this._IsTracking)
					{
						// Accuracy is not set here, so these points keep whatever GpsArgs
						// defaults to when saved or printed.
						GpsArgs _GpsArgs=new GpsArgs();
						// Unlike LocationChanged, the time comes from the NMEA callback's
						// timestamp; an unparsable altitude leaves Altitude at its default.
						_GpsArgs.DateTime=sdf.format(new Date(timestamp));
						try {
							_GpsArgs.Altitude=Float.parseFloat(((GPGGA)gpsNmea).getAntennaAltitude());
						} catch (Exception e) {
						}
						_GpsArgs.Latitude=_GPSInformation.getLatitude();
						_GpsArgs.Longitude=_GPSInformation.getLongitude();		
						_GpsArgs.X=_GPSInformation.getLocationXY().getX();
						_GpsArgs.Y=_GPSInformation.getLocationXY().getY();
						
						
						
						
						
						this.add(_GpsArgs);
						if(this.size()==1)
							_startDate=new Date();
						
						
						
						
						
						int _size=this.size();
						if(_size>=2&&_IsDraw)
						{
							if(_mapview==null
									||_mapview.getIDisplay()==null
									||_mapview.getIDisplay().getInnerBitmap()==null
									)
								return;
							
							
							//画线，刷新
							Canvas canvas=new Canvas(_mapview.getIDisplay().getInnerBitmap());
							
							
							IDisplayTransformation _DT=_mapview.getIDisplay().getDisplayTransformation();
							if(_DT==null)return;
							
							
							Envelope _env=(Envelope)_DT.getEnvelope();
							if(_env==null)return;
							
							
							
							
							
							
							//只需要在显示区域内画线
							boolean bContain=false;
							double x1=0;
							double y1=0;
							double x2=0;
							double y2=0;
							if(_GPSPositionType==GPSPositionType.LonLat)
							{
								if(_env.contain(this.get(_size-2).Longitude, this.get(_size-2).Latitude)
										||_env.contain(this.get(_size-1).Longitude, this.get(_size-1).Latitude)
									)
								{
									bContain=true;
									
									x1=this.get(_size-2).Longitude;
									y1=this.get(_size-2).Latitude;
									x2=this.get(_size-1).Longitude;
									y2=this.get(_size-1).Latitude;
									
								}
							}
							else
							{
								if(_env.contain(this.get(_size-2).X, this.get(_size-2).Y)
										||_env.contain(this.get(_size-1).X, this.get(_size-1).Y)
									)
								{
									bContain=true;
									
									x1=this.get(_size-2).X;
									y1=this.get(_size-2).Y;
									x2=this.get(_size-1).X;
									y2=this.get(_size-1).Y;
								}
							}
							
							
							
							if(bContain)
							{
								Point _pastpoint=_DT.FromMapPoint(x1, y1);
								Point _point= _DT.FromMapPoint(x2, y2);
								canvas.drawLine(_pastpoint.getX(), _pastpoint.getY(), _point.getX(), _point.getY(), pa);
							}
							
							
							
							
							
							_mapview.getIDisplay().FinishDrawing();
							_mapview.invalidate(false);
						}
						
						
						
					}
					
					
					
					
				}
			
				// The last values are updated after every GGA, accepted or not, so the next
				// comparison is always against the immediately preceding sentence.
				lastlong=((GPGGA)gpsNmea).getLongitude();
				lastlat=((GPGGA)gpsNmea).getLatitude();
				lastalt=((GPGGA)gpsNmea).getAntennaAltitude();
				}
			
		} catch (Exception e) {
			
			// Errors here are logged at error level only; unlike the other handlers, nothing is
			// passed to Design.ExportException.
			String ClassName = Thread.currentThread().getStackTrace()[2].getClassName(); 
			ClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			String MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(ClassName, MethodName, e.toString(),Log.LogLevel.ERROR);
		}	
	}





	@Override
	public void GPSStatusChanged(IGPSNmea gpgsv) {
		
	}




	

	
	
	
}
