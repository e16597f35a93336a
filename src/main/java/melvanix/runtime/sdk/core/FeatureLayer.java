/*
 * Draws the records of a feature file onto a display and stores the layer as XML. Renderer goes
 * through each record index and skips records whose boundary misses the view envelope. It collects
 * one-pixel boundaries as screen points, drawn together at the end, and draws other records
 * through FeatureDraw with the renderer's symbol. setFeatureClass derives the geometry type from
 * the shape or geo file header and names the layer after the file when its title is empty. LoadXML
 * reads base layer data, feature type, feature class, renderer and annotator in that order, and
 * SaveXML writes the same parts as attributes and child elements.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Paint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.dataaccess.GeoFile;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.ShapeFile;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEditableLayer;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class FeatureLayer extends MapLayer implements IFeatureLayer,IPersistXML,IEditableLayer {
	
	/**
	 * Label settings. Renderer checks its field id and text symbol to choose the full-record draw
	 * path, and SaveXML writes it only when it also implements IPersistXML.
	 */
	private IFeatureAnnotator _Annotator=null;
	private Boolean _IsEditable=true;
	/**
	 * Passed to every DrawFeature call in Renderer and changed only through setEditing.
	 */
	private Boolean _IsEditing=false;
	private IFeatureClass _FeatureClass=null;
	/**
	 * Geometry type of the layer, Unknown until setFeatureClass or LoadXML assigns one; SaveXML
	 * writes its type number as FeatureType.
	 */
	private SGOGT _SGOGT=SGOGT.SGO_GT_Unknown;
	/**
	 * Renderer draws nothing while this is null, and it casts the renderer's symbol to
	 * ISimpleSymbol to take the point colour.
	 */
	private IFeatureRenderer _FeatureRenderer=null;
	private ISpatialReference _SpatialReference=null;
	private IGeographicTransform _GeographicTransform=null; 
	private String _HyperlinkFieldName;
	
	public FeatureLayer(){
	}
	
	
	//公共方法
	@Override
	public void Renderer(IDisplay display){
		// A failure outside the per-record handler, such as a null feature class or a symbol that
		// is not an ISimpleSymbol, ends the whole draw and is logged and exported below.
		try {
			if(_FeatureRenderer!=null)
			{
				Log.WriteLog("FeatureLayer","Renderer","Start");
				//获取渲染器的符号
				ISymbol _Symbol=_FeatureRenderer.SymbolByFeature(null);
				FeatureDraw _FeatureDraw = new FeatureDraw();
				_FeatureDraw.InitialDraw(this, display);
				//获取显示范围
				IEnvelope _env=(Envelope) display.getDisplayTransformation().getEnvelope();
				
				//获取要素图层对应的数据文件对象
				IFeatureFile _FeatureFile=(IFeatureFile) _FeatureClass.getFeatureFile ();
				// One Feature is reused for every record on the geometry-only path; only its
				// geometry is replaced each time, so no feature object is built per record.
				Feature _Feature=new Feature();
				if(_FeatureFile!=null)
				{
						//读取数据文件记录条数
						int _recordCount=(int) _FeatureFile.getRecordCount();
						//存储单点要素
						List<Point> _PixelPoints=new ArrayList<Point>();
						// This paint carries the symbol colour and is used only for the batched
						// one-pixel points.
						Paint paint =new Paint();
						paint.setColor(((ISimpleSymbol)_Symbol).getColor());
						//开始绘制数据
						IFeature _Feature2=null;
						// Records are read by index from 0 to count-1, with the file's record
						// count cast to int.
						for(int f=0;f<_recordCount;f++)
						{
							// Each record has its own handler, so a record that throws is logged
							// and the loop goes on with the next index.
							try {
								SimpleGeometry _SimpleGeometry=_FeatureFile.getBoundary(f);
								if(_SimpleGeometry!=null)
								{
									// The boundary test runs before any geometry is read, so a
									// record outside the view costs only one boundary read.
									if(!_SimpleGeometry.overlap(_env)) continue;
									
									// Boundaries that FeatureDraw judges to fit in one pixel are
									// not drawn as shapes; their min corner is added as a snap
									// point in map units and as a screen point for the batch draw.
									if(_SimpleGeometry instanceof SimpleEnvelope && _FeatureDraw.IsOnePixel((SimpleEnvelope) _SimpleGeometry))
									{
										//将点的地图坐标存入捕捉缓存
										SnapAdapter.addPoint(((SimpleEnvelope) _SimpleGeometry).getMinX(), ((SimpleEnvelope) _SimpleGeometry).getMinY());
										//单点要素以像素点的方式显示存入缓存，后续批量显示
										_PixelPoints.add(display.getDisplayTransformation().FromMapPoint(((SimpleEnvelope) _SimpleGeometry).getMinX(),((SimpleEnvelope) _SimpleGeometry).getMinY()));
									}
									else if(_Annotator!=null&&_Annotator.getFieldID()!=-1&&_Annotator.getTextSymbol()!=null)
									{
										// When the annotator has a field id other than -1 and a
										// text symbol, the whole feature record is fetched from
										// the file rather than the geometry alone.
										_Feature2=_FeatureFile.getFeature(f);
										if(_Feature2!=null)
										{
											_FeatureDraw.DrawFeature(_Feature2, _Symbol,_IsEditing);
										}
									}else
									{
										// Without usable label settings, only the geometry is read
										// and placed into the shared Feature.
										IGeometry _Geometry = _FeatureFile.getGeometry(f);
										if(_Geometry!=null)
										{
											_Feature.setGeometry(_Geometry);
											_FeatureDraw.DrawFeature(_Feature, _Symbol,_IsEditing);
										}
									}
								}
							} catch (Exception ex) {
								// The logged class and method names are taken from stack frame
								// index 2, and the exception text is also exported under a fixed
								// source label.
								final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
								 String ClassName=stack[2].getClassName(); 
								 String ShortClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
								 String MethodName = stack[2].getMethodName();
								 Log.WriteLog(ClassName, MethodName, ex.toString());
								 Design.ExportException("FeatureLayer.Renderer()",ex.toString());
							}
						}
						
						
						//批量显示
						if(_PixelPoints.size()!=0)
						{
							// Screen points are packed into one x,y array for a single drawPoints
							// call; for 3 points the array holds 6 floats, with point i at indexes
							// 2i and 2i+1.
							float[] _xys=new float[_PixelPoints.size()*2];
							for(int i=0;i<_PixelPoints.size();i++)
							{
								_xys[i*2]=_PixelPoints.get(i).getX();
								_xys[i*2+1]=_PixelPoints.get(i).getY();
							}
							display.getCanvas().drawPoints(_xys, paint);
						}
				}
				System.gc();
			}
		} catch (Exception ex) {
			final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			 String ClassName=stack[2].getClassName(); 
			 String ShortClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			 String MethodName = stack[2].getMethodName();
			 Log.WriteLog(ClassName, MethodName, ex.toString());
			 Design.ExportException("FeatureLayer.Renderer()",ex.toString());
		}
	}

	//实现IFeatureLayer接口
	@Override
	public IFeatureAnnotator getAnnotator() {
		return _Annotator;
	}
	@Override
	public void setAnnotator(IFeatureAnnotator featureAnnotator) {
		_Annotator=featureAnnotator;
	}
	@Override
	public Boolean getEditable() {
		return _IsEditable;
	}

	@Override
	public void setEditable(Boolean editable) {
		_IsEditable=editable;
	}
	@Override
	public IFeatureClass getFeatureClass() {
		return _FeatureClass;
	}

	@Override
	public void setFeatureClass(IFeatureClass featureClass) {
		_FeatureClass=featureClass;
		//根据不同数据文件设置要素图层要素类型
		if(featureClass.getFeatureFile() instanceof ShapeFile)
		{
			// featureClass must not be null. For files that are neither ShapeFile nor GeoFile, or
			// whose header is null, the current geometry type is kept.
			ShapeFile _ShapeFile=(ShapeFile) featureClass.getFeatureFile();
			if(_ShapeFile.getShapeHeader()!=null){
				// The header type is taken modulo 10, so 13 maps like 3 to LineString and 11 like
				// 1 to Point; an ending of 8 also gives Point, and any other ending keeps the
				// previous type.
				if((_ShapeFile.getShapeHeader()._fileType.type%10)==1)
					_SGOGT=SGOGT.SGO_GT_Point;
				else if((_ShapeFile.getShapeHeader()._fileType.type%10)==3)
					_SGOGT=SGOGT.SGO_GT_LineString;
				else if((_ShapeFile.getShapeHeader()._fileType.type%10)==5)
					_SGOGT=SGOGT.SGO_GT_Polygon;
				else if((_ShapeFile.getShapeHeader()._fileType.type%10)==8)
					_SGOGT=SGOGT.SGO_GT_Point;
			}
		}else if(featureClass.getFeatureFile() instanceof GeoFile)
		{
			GeoFile _GeoFile=(GeoFile) featureClass.getFeatureFile();
			if(_GeoFile.getGeoHeader()!=null){
				// Geo files use their own table: endings 1, 5 and 7 give Point, LineString and
				// Polygon, and other endings keep the previous type.
				if((_GeoFile.getGeoHeader()._fileType.type%10)==1)
					_SGOGT=SGOGT.SGO_GT_Point;
				else if((_GeoFile.getGeoHeader()._fileType.type%10)==5)
					_SGOGT=SGOGT.SGO_GT_LineString;
				else if((_GeoFile.getGeoHeader()._fileType.type%10)==7)
					_SGOGT=SGOGT.SGO_GT_Polygon;
			}
		}
		//设置要素图层的名称
		if(getTitle()!=null&&getTitle().length()==0)
		{
			// Only an empty title, not a null one, starts naming from the file. Name and title
			// become the file name without its extension, so roads.shp gives roads; a name with no
			// dot makes substring throw.
			String _filePath=_FeatureClass.getFeatureFile().getFilePath();
			File _file=new File(_filePath);
			setName(_file.getName().substring(0,_file.getName().lastIndexOf(".")));
			setTitle(_file.getName().substring(0,_file.getName().lastIndexOf(".")));
		}
		
	}
	@Override
	public SGOGT getFeatureType() {
		return _SGOGT;
	}
	@Override
	public String getHyperlinkFieldName() {
		return _HyperlinkFieldName;
	}
	@Override
	public void setHyperlinkFieldName(String fieldName) {
		_HyperlinkFieldName=fieldName;
	}
	@Override
	public IFeatureRenderer getFeatureRenderer() {
		return _FeatureRenderer;
	}
	@Override
	public void setFeatureRenderer(IFeatureRenderer featureRenderer) {
		_FeatureRenderer=featureRenderer;
	}
	
	/**
	 * Only a simple renderer holds a transparency; any other renderer, or none, reads as 0.
	 */
	public int getTransparency() {
		if(_FeatureRenderer instanceof ISimpleRenderer){
			return ((ISimpleRenderer)_FeatureRenderer).getTransparency();
		}
		return 0;
	}
	/**
	 * The value is dropped unless the current renderer is an ISimpleRenderer.
	 */
	public void setTransparency(int value) {
		if(_FeatureRenderer instanceof ISimpleRenderer){
			((ISimpleRenderer)_FeatureRenderer).setTransparency(value);
		}
	}
	
	//实现IMapLayer接口
	@Override
	public Envelope Extent(ISpatialReference SpatialRef) {
		 // Only a null spatial reference produces an envelope, built from the bounds stored in the
		 // feature file; any other reference returns null.
		 Envelope _Envelope;
		 if(SpatialRef==null)
		 {
			 _Envelope=new Envelope();
			 _Envelope.setMaxX(_FeatureClass.getFeatureFile().getMaxX());
			 _Envelope.setMinX(_FeatureClass.getFeatureFile().getMinX());
			 _Envelope.setMaxY(_FeatureClass.getFeatureFile().getMaxY());
			 _Envelope.setMinY(_FeatureClass.getFeatureFile().getMinY());
		 }else{_Envelope=null;}
		 return _Envelope;
	}
	@Override
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}
	@Override
	public void setSpatialReference(ISpatialReference sr) {
		_SpatialReference=sr;
	}
	
	@Override
	public IGeographicTransform getGeographicTransform() {
		return _GeographicTransform;
	}
	@Override
	public void setGeographicTransform(IGeographicTransform gt) {
		_GeographicTransform=gt;
	}
	
	//实现IPersistXML接口
	@Override
	public void LoadXML(Document document, Node node) {
		try {
			// Base layer data is loaded before the feature class, so setFeatureClass below checks
			// the title as the base data left it.
			LoadBasicXML(document, node);//加载父类基本信息
			// FeatureType values 1, 2 and 3 map to Point, LineString and Polygon, and other values
			// keep the type. A missing attribute throws and ends the load, and setFeatureClass
			// below may replace this type from the file header.
			int _type =Integer.parseInt(node.getAttributes().getNamedItem("FeatureType").getTextContent());
			if(_type==1)
			{
				_SGOGT=SGOGT.SGO_GT_Point;
			}else if(_type==2)
			{
				_SGOGT=SGOGT.SGO_GT_LineString;
			}else if(_type==3)
			{
				_SGOGT=SGOGT.SGO_GT_Polygon;
			}
			
			//读取要素图层中要素类
			Node _FCNode=XML.getNodeFromNodeList(node.getChildNodes(), "FeatureClass");
			if(_FCNode!=null)
			{
				IFeatureClass _IFeatureClass=null;
				// The clsid chooses the class. An existing feature class is reloaded in place, and
				// the cast fails if it is of the other kind; an unknown clsid leaves the feature
				// class unchanged.
				if(_FCNode.getAttributes().getNamedItem("clsid").getTextContent().equals("SGDataAccess.ShapeFileFeatureClass.1"))
				{
					if(_FeatureClass==null){
						_IFeatureClass=new ShapeFileFeatureClass();
					}else
					{
						_IFeatureClass=(ShapeFileFeatureClass) _FeatureClass;
					}
					((IPersistXML)_IFeatureClass).LoadXML(document, _FCNode);
					setFeatureClass(_IFeatureClass);
				}else if(_FCNode.getAttributes().getNamedItem("clsid").getTextContent().equals("SGDataAccess.GeoFileFeatureClass.1"))
				{
					if(_FeatureClass==null){
						_IFeatureClass=new GeoFileFeatureClass();
					}else
					{
						_IFeatureClass=(GeoFileFeatureClass) _FeatureClass;
					}
					((IPersistXML)_IFeatureClass).LoadXML(document,_FCNode);
					setFeatureClass(_IFeatureClass);
				}
			}
			
			//读取要素图层渲染信息
			{
				IFeatureRenderer _FeatureRenderer=null;
				Node _RDNode=XML.getNodeFromNodeList(node.getChildNodes(), "Renderer");
				if(_RDNode!=null)
				{ 
					// If XMLAdapter returns no renderer, the current renderer stays in place.
					_FeatureRenderer=XMLAdapter.getRendererByNode(document,_RDNode);
					if(_FeatureRenderer!=null){
						setFeatureRenderer(_FeatureRenderer);
					}
				} 
			}
			{
				Node _FANode=XML.getNodeFromNodeList(node.getChildNodes(), "FeatureAnnotator");
				if(_FANode!=null)
				{ 
					IFeatureAnnotator _FeatureAnnotator=XMLAdapter.getFeatureAnnotatorNode(document,_FANode);
					if(_FeatureAnnotator!=null){
						setAnnotator(_FeatureAnnotator);
					}
				} else {
					// A missing FeatureAnnotator child clears any earlier annotator, while a child
					// that yields null keeps it.
					setAnnotator(null);
				}
			}
		} catch (Exception ex) {
			// Load errors are shown as an alert, while the other methods export them.
			final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			 String ClassName=stack[2].getClassName(); 
			 String ShortClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			 String MethodName = stack[2].getMethodName();
			 Log.WriteLog(ClassName, MethodName, ex.toString());
			 Design.ShowAlert("FeatureLayer.LoadXML", ex.toString());
		}
		
	}
	@Override
	public void SaveXML(Document document, Node node) {
		try {
			((Element) node).setAttribute("clsid", "SGMap.FeatureLayer.1");
			((Element) node).setAttribute("version", "2.0.0.0");
			// Base layer data is written after clsid and version, and the feature type is written
			// as its numeric type value.
			SaveBasicXML(document, node);//存储基本图层信息
			((Element) node).setAttribute("FeatureType",String.valueOf(_SGOGT.type));
			
			//存储地图要素类子节点
			if(_FeatureClass!=null&&_FeatureClass instanceof IPersistXML)
			{
				// Each part becomes a child element filled by that part's own SaveXML, named as
				// LoadXML looks it up: FeatureClass, Renderer and FeatureAnnotator.
				Element FCElement=document.createElement("FeatureClass");
				((IPersistXML)_FeatureClass).SaveXML(document, FCElement);
				node.appendChild(FCElement);
			}
			//存储渲染子节点
			if(_FeatureRenderer!=null&&_FeatureRenderer instanceof IPersistXML)
			{
				Element FRElement=document.createElement("Renderer");
				((IPersistXML)_FeatureRenderer).SaveXML(document, FRElement);
				node.appendChild(FRElement);
			}
			//存储标注子节点
			if(_Annotator!=null&_Annotator instanceof IPersistXML)
			{
				Element FAElement=document.createElement("FeatureAnnotator");
				((IPersistXML)_Annotator).SaveXML(document, FAElement);
				node.appendChild(FAElement);
			}
			
		} catch (Exception ex) {
			final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
			 String ClassName=stack[2].getClassName(); 
			 String ShortClassName = ClassName.substring(ClassName.lastIndexOf(".") + 1);
			 String MethodName = stack[2].getMethodName();
			 Log.WriteLog(ClassName, MethodName, ex.toString());
			 Design.ExportException("FeatureLayer.SaveXML",ex.toString());
		}
		
		
	}


	@Override
	public void setEditing(Boolean editing) {
		// Renderer reads this on each draw, so the change appears on the next redraw.
		_IsEditing=editing;
		System.out.println("setEditing-"+_IsEditing);
	}


	@Override
	public Boolean getEditing() {
		return _IsEditing;
	}

	
}
