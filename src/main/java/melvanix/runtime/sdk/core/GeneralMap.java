/*
 * Holds an ordered list of map layers together with a title, comments, a spatial reference and a
 * geographic transform, and draws, saves and loads them as one map. RendererMap walks the layers
 * from last to first so the layer at index 0 is painted on top, then draws the labels that layers
 * queued on the display's label placer. SaveXML writes the title and comments as attributes plus
 * one "Layer" child per persistable layer; LoadXML reads the same attributes and children back and
 * appends the rebuilt layers. GetEnvelope merges the extents of visible geodataset layers, and
 * dispose empties the layer list and drops the reference objects.
 */
package melvanix.runtime.sdk.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDispose;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;

public class GeneralMap implements IMap,IPersistXML,IDispose
{
	
	//#region 私有成员变量 
	private LayerGroup _Layers = new LayerGroup();//图层列表
    /**
     * Only stored and handed out through the accessors; dispose sets it back to null.
     */
    private ISpatialReference _SpatialReference = null;//空间参考
    private IGeographicTransform _GeographicTransform = null;//地理转换参数
    /**
     * Written and read as the "Comments" attribute of the map element.
     */
    private String _comments = "";//数据地图描述
    /**
     * Written and read as the "Title" attribute of the map element.
     */
    private String _title = "";//地图标题
    //#endregion
    
    //#region 构造函数 
	/**
     * 初始化类型GeneralMap的新实例。
	 */
	public GeneralMap(){
		
	}
	//#endregion
    
    //#region 属性
    /**
     * 图层组。 只读，关闭。
     * 
     * <returns>本示例的类型为“图层组”。</returns>
     */
    public ILayerGroup getLayers(){
    	return _Layers;
    }
    
    /**
     * 获取或设置数据地图标题。可读写。关闭。
     * 
     * <returns>本示例的类型为“字符串”。</returns>
     */
    public String getTitle(){
    	return _title;
    }    
    public void setTitle(String value){
    	_title = value;
    }
    /**
     * 获取或设置数据地图标注。默认是空字符串。可读写。关闭。
     * 
     * <returns>本示例的类型为“字符串”。</returns>
     */
    public String getComments(){
    	return _comments;
    }    
    public void setComments(String value){
    	_comments = value;
    }

    /**
     * 空间参考。 可读写。关闭。   
     * 
     * <returns>本示例的类型为“空间参考”。</returns>
     */
    public ISpatialReference getSpatialReference(){
    	return _SpatialReference;
    }
    public void setSpatialReference(ISpatialReference value){
    	_SpatialReference = value;
    }

	/**
     * 地理转换参数。 可读写。关闭。   
     * 
     * <returns>本示例的类型为“投影转换参数”。</returns>
     */
    public IGeographicTransform getGeographicTransform(){
    	return _GeographicTransform;
    }
    public void setGeographicTransform(IGeographicTransform value){
    	_GeographicTransform = value;
    }
    //#endregion
    
    //#region 方法
    /**
     * 重绘数据地图。关闭。
     * @param display 出图对象。参见IDisplay。
     */
    public void RendererMap(IDisplay display){
		try {
			SnapAdapter.clear();
	    	//渲染地图
			for( int i = _Layers.size() - 1; i >= 0; --i ){
	    		// Each layer has its own try, so one layer that fails is logged and reported and
	    		// the remaining layers are still drawn.
	    		try {
	    			if (_Layers.get(i) != null && _Layers.get(i).getVisible())
	    				_Layers.get(i).Renderer(display);
				} catch (Exception e) {
					StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
					String classname = traceElements[2].getClassName();
					classname.substring(classname.lastIndexOf(".")+1);
					String fun = traceElements[2].getMethodName();
					//将异常写入日志文件
					Log.WriteLog(classname,fun,e.toString());
					//抛出消息
					Design.ExportException("GeneralMap.RendererMap.Layer("+String.valueOf(i)+")",e.toString());
				}
	    	}
			// Runs after every layer has rendered, so labels are painted over all layer graphics.
			display.getLabelPlacer().drawLabel(display.getCanvas());
		} catch (Exception e) {
			StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
			String classname = traceElements[2].getClassName();
			classname.substring(classname.lastIndexOf(".")+1);
			String fun = traceElements[2].getMethodName();
			//将异常写入日志文件
			Log.WriteLog(classname,fun,e.toString());
			//抛出消息
			Design.ExportException("GeneralMap.RendererMap()",e.toString());
		}
    }

	//#endregion
    
    //#region IPersistXML 成员

	/*
	 * 加载XML形式的实例。
	 * @param document -xml文档
	 * @param node -xml结点
	 */
	@Override
	public void LoadXML(Document document, Node node) {
		try {
			//读取对象属性
			try {
				_title = node.getAttributes().getNamedItem("Title").getTextContent();
				_comments = node.getAttributes().getNamedItem("Comments").getTextContent();				
			} catch (Exception e) {}
			//读取图层
			NodeList _NLLS = node.getChildNodes();
			// Layers are appended after any already in the list, in document order, so a load
			// right after SaveXML rebuilds the same order.
			for (int i=0;i<_NLLS.getLength();i++)
			{
				try{
					IMapLayer layer = XMLAdapter.getMapLayerFromXMLNode(document, _NLLS.item(i));
					//用矢量库文件的prj文件来加载空间参考与地理转换
					if(layer instanceof IFeatureLayer && layer instanceof IGeoDataset)
					{
						IFeatureLayer _FeatureLayer = (IFeatureLayer)layer;
						Utility.LoadPRJ((IGeoDataset)layer, _FeatureLayer.getFeatureClass().getFeatureFile().getFilePath());
					}
					//添加到图层集合
					if (layer != null)
						_Layers.add(layer);
				}
				catch (Exception ex)
				{
					StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
					String classname = traceElements[2].getClassName();
					classname.substring(classname.lastIndexOf(".")+1);
					String fun = traceElements[2].getMethodName();
					//将异常写入日志文件
					Log.WriteLog(classname,fun,ex.toString());
					//抛出消息
					Design.ExportException("GeneralMap.LoadXML",ex.toString());
				}
			}			
		} catch (Exception e) {
			StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
			String classname = traceElements[2].getClassName();
			classname.substring(classname.lastIndexOf(".")+1);
			String fun = traceElements[2].getMethodName();
			//将异常写入日志文件
			Log.WriteLog(classname,fun,e.toString());
			//抛出消息
			Design.ExportException("GeneralMap.LoadXML",e.toString());
		}
	}

	/*
	 * 保存XML形式的实例。
	 * @param document -xml文档
	 * @param node -xml结点
	 */
	@Override
	public void SaveXML(Document document, Node node) {
		try {
			//设置对象属性
			Element element = (Element) node;//转换节点类型为元素类型
			element.setAttribute("clsid", "SGMap.GeneralMap.1");//设置元素类型
			element.setAttribute("version", "2.0.0.0");//设置版本
			element.setAttribute("Title", _title);//数据框示例的当前名称
			element.setAttribute("Comments", _comments);//说明或注释信息
			//保存图层
			for(int i=0;i<_Layers.size();i++){
				IMapLayer layer = _Layers.get(i);
				if(layer instanceof IPersistXML) {
					Element LayerElement = document.createElement("Layer");
					((IPersistXML) layer).SaveXML(document, LayerElement);
					element.appendChild(LayerElement);
				}
			}	
		} catch (Exception e) {
			StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();
			String classname = traceElements[2].getClassName();
			classname.substring(classname.lastIndexOf(".")+1);
			String fun = traceElements[2].getMethodName();
			//将异常写入日志文件
			Log.WriteLog(classname,fun,e.toString());
			//抛出消息
			Design.ExportException("GeneralMap.SaveXML",e.toString());
		}
	}

	/**
     * 获取地图中可见图层的总范围。
     * 
     * <returns>地图范围。</returns>
     */
    public Envelope GetEnvelope()
    {
    	Envelope envelope = new Envelope();
    	// Each visible geodataset layer widens the box: min bounds take the smaller value and max
    	// bounds the larger, for example X ranges 0..10 and 5..20 give 0..20.
    	for( int i = 0; i < _Layers.size(); ++i ){
    		IMapLayer _Layer = _Layers.get(i);
    		if( _Layer.getVisible() && _Layer instanceof IGeoDataset )
    		{
    			IEnvelope _pEnvelope = ((IGeoDataset)_Layer).Extent(null);
    			// Layers with no extent or a single-point extent (min equals max on both axes) add
    			// nothing.
    			if(_pEnvelope == null) continue;
    			if(_pEnvelope.getMinX() == _pEnvelope.getMaxX() && _pEnvelope.getMinY() == _pEnvelope.getMaxY()) continue;
    			//最小Y
    			if( i == 0 || envelope.getMinY() == -1 || envelope.getMinY() > _pEnvelope.getMinY())
    				envelope.setMinY( _pEnvelope.getMinY() );
    			//最大Y
    			if( i == 0 || envelope.getMaxY() == -1 || envelope.getMaxY() < _pEnvelope.getMaxY())
    				envelope.setMaxY( _pEnvelope.getMaxY() );
    			//最小X
    			if( i == 0 || envelope.getMinX() == -1 || envelope.getMinX() > _pEnvelope.getMinX())
    				envelope.setMinX( _pEnvelope.getMinX() );
				//最大X
    			if( i == 0 || envelope.getMaxX() == -1 || envelope.getMaxX() < _pEnvelope.getMaxX())
    				envelope.setMaxX( _pEnvelope.getMaxX() );
    		}
    	}
    	return envelope;
    }
    
	/**
	 * 获取指定空间参考的地图范围。
	 * @param SpatialRef -空间参考。
	 * @return 未实现，始终返回null。
	 */
	@Override
	public IEnvelope Extent(ISpatialReference SpatialRef) {
		return null;
	}
	//#endregion
	
	//#region IDispose 成员

	/**
	 * 卸载时调用。关闭。
	 */
	@Override
	public void dispose() {
		// Only the layers and reference objects are released; title and comments keep their
		// values.
		_Layers.clear();
		_SpatialReference = null;
		_GeographicTransform = null;
	}

	//#endregion
  
}
