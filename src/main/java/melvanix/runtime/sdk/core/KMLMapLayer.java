/*
 * Map layer that draws the geometries of a KML feature class with one point, one line and one fill
 * symbol, picking the symbol from each geometry's kind. LoadXML reads the inherited basic
 * properties, then builds the feature class from its "FeatureClass" child and hands it to
 * setFeatureClass, which copies the class extent into the layer envelope and takes the layer's
 * name and title from the file name. The symbols are read from optional "PointSymbol",
 * "LineSymbol" and "FillSymbol" children, and SaveXML writes back the same element names so a
 * saved layer can be reloaded.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Canvas;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * KML图层。
 */
public class KMLMapLayer extends MapLayer implements IFeatureLayer, IPersistXML   
{
	
	//#region 私有成员变量 
	private KMLFileFeatureClass _FeatureClass = null;//地理要素集
	/**
	 * The three symbols start as simple defaults and are replaced only by the setters or by
	 * matching children in LoadXML.
	 */
	private IPointSymbol _PointSymbol = new SimplePointSymbol();//点符号
	private ILineSymbol _LineSymbol = new SimpleLineSymbol();//线符号
	private IFillSymbol _FillSymbol = new SimpleFillSymbol();//面符号
	private Boolean _Editable = true;//可编辑
	//#endregion

	//#region 构造函数 
	/**
     * 初始化类型KMLMapLayer的新实例。
     */
    public KMLMapLayer()
    { 
    	((SimpleFillSymbol)_FillSymbol).setOutline(new SimpleLineSymbol());
	}
	//#endregion

	//#region IFeatureLayer 成员

	/**
	 * 获取或设置地理要素集。
	 */
	@Override
	public IFeatureClass getFeatureClass() {
		return _FeatureClass;
	}
	/**
	 * 获取或设置地理要素集。
	 */
	@Override
	public void setFeatureClass(IFeatureClass FeatureClass) {
		// Any feature class that is not a KMLFileFeatureClass is ignored and the layer keeps its
		// previous state.
		if(FeatureClass instanceof KMLFileFeatureClass)
		{
			_FeatureClass = (KMLFileFeatureClass)FeatureClass;

            // 设置图层的范围
            GetEnvelope().setMinX(_FeatureClass._Envelope.getMinX());
            GetEnvelope().setMaxX(_FeatureClass._Envelope.getMaxX());
            GetEnvelope().setMinY(_FeatureClass._Envelope.getMinY());
            GetEnvelope().setMaxY(_FeatureClass._Envelope.getMaxY());
            
            // 设置地图标题和名称
            File _file = new File(_FeatureClass._FilePath);
            // Name and title are the file name up to its last dot, e.g. "/data/roads.kml" gives
            // "roads"; the file name must contain a dot.
            setName(_file.getName().substring(0,_file.getName().lastIndexOf(".")));
            setTitle(_file.getName().substring(0,_file.getName().lastIndexOf(".")));
		}
	}

	/**
	 * 获取标注对象。关闭。
	 */
	@Override
	public IFeatureAnnotator getAnnotator() {
		return null;
	}

	/**
	 * 设置标注对象。关闭。
	 */
	@Override
	public void setAnnotator(IFeatureAnnotator featureAnnotator) {

	}

	/**
	 * 获取要素的类型。关闭。
	 */
	@Override
	public SGOGT getFeatureType() {
		return null;
	}

	/**
	 * 获取超链接字段名称。
	 */
	@Override
	public String getHyperlinkFieldName() {
		return null;
	}
	/**
	 * 设置超链接字段名称。
	 */
	@Override
	public void setHyperlinkFieldName(String fieldName) {
		
	}

	/**
	 * 获取图层的显示渲染对象。关闭。
	 */
	@Override
	public IFeatureRenderer getFeatureRenderer() {
		return null;
	}
	/**
	 * 设置图层的显示渲染对象。关闭。
	 */
	@Override
	public void setFeatureRenderer(IFeatureRenderer featureRenderer) {
		
	}
	
	/**
	 * 点符号。
	 */
	public void setPointSymbol(IPointSymbol symbol){
		_PointSymbol = symbol;
	}
	public IPointSymbol getPointSymbol(){
		return _PointSymbol;
	}
	/**
	 * 线符号。
	 */
	public void setLineSymbol(ILineSymbol symbol){
		_LineSymbol = symbol;
	}
	public ILineSymbol getLineSymbol(){
		return _LineSymbol;
	}
	/**
	 * 面符号。
	 */
	public void setFillSymbol(IFillSymbol symbol){
		_FillSymbol = symbol;
	}
	public IFillSymbol getFillSymbol(){
		return _FillSymbol;
	}
	/**
	 * 设置图层编辑的开关。关闭。
	 */
	@Override
	public void setEditing(Boolean visible) {
		
	}
	/**
	 * 获取图层编辑的开关。关闭。
	 */
	@Override
	public Boolean getEditing() {
		return null;
	}

	/**
	 * 渲染图形本身。
	 * @param display -当前显示窗体。
	 */
	@Override
	public void Renderer(IDisplay display) {
		// Requires a feature class to be set; FeatureDraw is initialised with the display before
		// any geometry is drawn.
		Canvas c = display.getCanvas();
		FeatureDraw _FeatureDraw = new FeatureDraw();
		_FeatureDraw.InitialDraw(display);
		for(int i=0;i<_FeatureClass._GmlElements.size();i++){
			IGeometry _Geometry = _FeatureClass._GmlElements.get(i).Geometry;
			// Points take the point symbol, lines the line symbol and polygons the fill symbol;
			// geometries of any other kind are not drawn.
			if(_Geometry instanceof IPoint){
					_FeatureDraw.DrawGeometry(c,_Geometry,_PointSymbol);
			}
			else if(_Geometry instanceof ILineString){
					_FeatureDraw.DrawGeometry(c,_Geometry,_LineSymbol);
			}
			else if(_Geometry instanceof IPolygon){
					_FeatureDraw.DrawGeometry(c,_Geometry,_FillSymbol);
	    	}
		}
	}
	//#endregion

	//#region IPersistXML 成员

	/**
     * 初始化实例。
     */
	@Override
	public void LoadXML(Document document, Node node) {
		try {
			// 加载基本属性
			LoadBasicXML(document,node);
			//加载地理要素集
			Node _FCNode = XML.getNodeFromNodeList(node.getChildNodes(), "FeatureClass");
			if(_FCNode != null){
				// setFeatureClass is called after the class has loaded so its extent and file path
				// are already filled in.
				_FeatureClass = new KMLFileFeatureClass();
				_FeatureClass.LoadXML(document, _FCNode);
				setFeatureClass(_FeatureClass);
			}			
			//加载点符号
			Node _SymNode = XML.getNodeFromNodeList(node.getChildNodes(), "PointSymbol");
			// A missing symbol element keeps the current symbol; a symbol of the wrong kind throws
			// at the cast, and the symbols after it are not loaded.
			if(_SymNode != null){
				_PointSymbol = (IPointSymbol)XMLAdapter.getSymbolFromXMLNode(document,_SymNode);
			}
			//加载线符号
			_SymNode = XML.getNodeFromNodeList(node.getChildNodes(), "LineSymbol");
			if(_SymNode != null){
				_LineSymbol = (ILineSymbol)XMLAdapter.getSymbolFromXMLNode(document,_SymNode);
			}
			//加载面符号
			_SymNode = XML.getNodeFromNodeList(node.getChildNodes(), "FillSymbol");
			if(_SymNode != null){
				_FillSymbol = (IFillSymbol)XMLAdapter.getSymbolFromXMLNode(document,_SymNode);
			}
		} catch (Exception e) {
			// Failures here are logged and shown through Design.ShowAlert under the
			// "KMLMapLayer.LoadXML" tag.
			StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
			String classname = traceElements[2].getClassName();
			classname.substring(classname.lastIndexOf(".")+1);
			String fun = traceElements[2].getMethodName();
			//将异常写入日志文件
			Log.WriteLog(classname,fun,e.toString());
			//抛出消息
			Design.ShowAlert("KMLMapLayer.LoadXML",e.toString());
		}
	}

	/**
     * 导出实例。
     */
	@Override
	public void SaveXML(Document document, Node node) {
		try {
			//设置元素属性
			Element element = (Element) node;//转换节点类型为元素类型
			element.setAttribute("clsid", "KMLMapLayer");//设置元素类型
			element.setAttribute("version", "2.0.0.0");//设置版本
			//保存基本属性
			SaveBasicXML(document,node);
			//IFeatureClass
			if(_FeatureClass != null && _FeatureClass instanceof IPersistXML) {
				Element FCElement = document.createElement("FeatureClass");			
				_FeatureClass.SaveXML(document, FCElement);
				element.appendChild(FCElement);			
			}			
			//IPointSymbol
			if(_PointSymbol != null && _PointSymbol instanceof IPersistXML) {
				Element FRElement = document.createElement("PointSymbol");			
				((IPersistXML) _PointSymbol).SaveXML(document, FRElement);
				element.appendChild(FRElement);			
			}
			//ILineSymbol
			if(_LineSymbol != null && _LineSymbol instanceof IPersistXML) {
				Element FRElement = document.createElement("LineSymbol");			
				((IPersistXML) _LineSymbol).SaveXML(document, FRElement);
				element.appendChild(FRElement);			
			}
			//IFillSymbol
			if(_FillSymbol != null && _FillSymbol instanceof IPersistXML) {
				Element FRElement = document.createElement("FillSymbol");			
				((IPersistXML) _FillSymbol).SaveXML(document, FRElement);
				element.appendChild(FRElement);			
			}
		} catch (Exception e) {
			StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
			String classname = traceElements[2].getClassName();
			classname.substring(classname.lastIndexOf(".")+1);
			String fun = traceElements[2].getMethodName();
			//将异常写入日志文件
			Log.WriteLog(classname,fun,e.toString());
			//抛出消息
			Design.ExportException("KMLMapLayer.SaveXML",e.toString());
		}
	}
	//#endregion
	
}
