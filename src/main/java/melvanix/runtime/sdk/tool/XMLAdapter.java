/*
 * Converts between DOM nodes and the SDK's map objects. On the read side, an attribute on the node
 * picks a concrete layer, renderer, annotator, symbol or attribute class, and the new object then
 * fills itself through IPersistXML.LoadXML. On the write side, the code creates an empty element
 * and the object fills it through SaveXML. Layers match on clsid ignoring case, renderers,
 * annotators and symbols on an exact clsid, and attributes on substrings of ClassName. Failures go
 * to Log.WriteLog under the caller's class and method, taken from stack frame 2, and some paths
 * also call Design.ExportException.
 */
package melvanix.runtime.sdk.tool;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AutoCompleteTextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.RasterLayer;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IFeatureAnnotator;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.ogc.wms.WMSLayerAdapter;
import melvanix.runtime.sdk.ogc.wms.WMSLayerException;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerAdapter;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerException;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgrenderer.PicturePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleFeatureAnnotator;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleRenderer;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class XMLAdapter {
	
	/**
	 * Only a node named Layer is examined. For any other node, or a clsid with no branch, layer
	 * stays null and the error branch at the end runs, which reads clsid again for its message.
	 * Each branch constructs the layer, and the WMTS and WMS branches build it through their
	 * service adapters; LoadXML then loads the remaining settings from the same node.
	 */
	public static IMapLayer getMapLayerFromXMLNode(Document document, Node node){
		IMapLayer layer = null;
		if (node.getNodeName().equals("Layer")) {
			// Three clsid strings select SgtMapLayer; the comparison ignores case, so for example
			// swgmaplayer also matches.
			if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("SWGMapLayer")
				|| node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("MelvaNix.Engine.Mobile.SGTLayer.SGTMapLayer")
		    	|| node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("MelvaNix.Engine.Mobile.SGTLayer.SgtMapLayer")) {
				
				layer = new SgtMapLayer();
				
			}  else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("MelvaNix.Engine.Mobile.STCLayer.StcMapLayer")) {
				
				// LayerIndex must be present and hold an integer; otherwise Integer.valueOf throws
				// NumberFormatException, which is not caught in this method.
				int LayerIndex = (Integer.valueOf(node.getAttributes().getNamedItem("LayerIndex").getTextContent()));
				StcMapLayer stcMapLayer = new StcMapLayer();
				stcMapLayer.setLayerIndex(LayerIndex);
				layer = stcMapLayer;
				
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("SGMap.FeatureLayer.1")) {
				
				layer = new FeatureLayer();
				
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("KMLMapLayer")) {
				
				layer = new KMLMapLayer(); 
				
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("MelvaNix.Engine.Mobile.SGSMapLayer")) {
				
				layer = new SGSMapLayer();
				 
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("melvanix.engine.sdk.onlinemap.googlemaplayer")) {			
				
				GoogleMapLayer googleMapLayer = new GoogleMapLayer();
				layer = googleMapLayer;
				
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("melvanix.engine.sdk.onlinemap.openstreetmap")) {
				
				OpenStreetMapLayer openStreetMap = new OpenStreetMapLayer();
				layer = openStreetMap;
				
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("SGMap.RasterLayer.1")) {					
				
				RasterLayer rasterLayer = new RasterLayer();
				layer = rasterLayer;	
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("melvanix.runtime.sdk.ogc.wmts.WMTSLayer")) {
				// getAttribute returns an empty string for a missing attribute. An empty or
				// non-numeric DPI makes Double.parseDouble throw NumberFormatException, which this
				// catch does not handle because it only takes WMTSLayerException. IgnoreAxis
				// parses as true only for the text true, in any case.
				try {
					Element element = (Element)node;
					String UserAccount = element.getAttribute("userAccount");
					String UserPassword = element.getAttribute("userPassword");
					String OriginalURL = element.getAttribute("OriginalURL");
					double DPI = Double.parseDouble(element.getAttribute("DPI"));
					String CodePage = element.getAttribute("CodePage");
					String tileMatrixSetName = element.getAttribute("tileMatrixSetName");
					boolean ignoreAxis = Boolean.parseBoolean(element.getAttribute("IgnoreAxis"));
					String LayerName = "";
					// Scans every child and keeps the last one named Name. With several Name
					// children the final one wins; with none, LayerName stays empty.
					for (int i = 0; i < node.getChildNodes().getLength(); i++) {
						if (node.getChildNodes().item(i).getNodeName().equals("Name")) {
							LayerName = node.getChildNodes().item(i).getTextContent();
						}
					}
					WMTSLayerAdapter wmtsLayerAdapter = new WMTSLayerAdapter(OriginalURL, 
							UserAccount, UserPassword, CodePage);
					// The adapter, built from the service URL, credentials and code page, creates
					// the layer for the named layer and tile matrix set. DPI is applied only when
					// a layer comes back.
					WMTSLayer wmtsLayer = wmtsLayerAdapter.CreateWMTSLayer(LayerName, tileMatrixSetName, ignoreAxis);
					
					
					if (wmtsLayer != null) {
						wmtsLayer.setDPI(DPI);
						layer = wmtsLayer;
					}
				} catch (WMTSLayerException e) {
					// Frame 0 is getStackTrace and frame 1 is this method, so frame 2 names the
					// caller. The package is cut at the last dot, e.g. a.b.MapLoader becomes
					// MapLoader. Layer is still null after this, so the final error branch logs a
					// second time.
					String className = Thread.currentThread().getStackTrace()[2].getClassName();
					className = className.substring(className.lastIndexOf(".")+1);
					String fun_Name = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(className, fun_Name, e.toString(), Log.LogLevel.ERROR);
				} 
			} else if (node.getAttributes().getNamedItem("clsid").getTextContent().equalsIgnoreCase("melvanix.runtime.sdk.ogc.wms.WMSLayer")) {
				try {
					Element element = (Element)node;
					String UserAccount = element.getAttribute("userAccount");
					String UserPassword = element.getAttribute("userPassword");
					String OriginalURL = element.getAttribute("OriginalURL");
					String CodePage = element.getAttribute("CodePage");
					String SRSorCRS = element.getAttribute("SRSorCRS");
					String format = element.getAttribute("format");
					String LayerName = "";
					// As in the WMTS branch, the last Name child gives the layer name. No DPI is
					// read here; the spatial reference and image format go to CreateWMSLayer.
					for (int i = 0; i < node.getChildNodes().getLength(); i++) {
						if (node.getChildNodes().item(i).getNodeName().equals("Name")) {
							LayerName = node.getChildNodes().item(i).getTextContent();
						}
					}
					WMSLayerAdapter wmsLayerAdapter = new WMSLayerAdapter(OriginalURL, 
							UserAccount, UserPassword, CodePage);
					WMSLayer wmsLayer = wmsLayerAdapter.CreateWMSLayer(LayerName, SRSorCRS, format);
					
					
					if (wmsLayer != null) {
						layer = wmsLayer;
					}
				} catch (WMSLayerException e) {
					String className = Thread.currentThread().getStackTrace()[2].getClassName();
					className = className.substring(className.lastIndexOf(".")+1);
					String fun_Name = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(className, fun_Name, e.toString(), Log.LogLevel.ERROR);
				} 
			}
		}
		// A layer that exists but is not IPersistXML is logged as not creatable, yet it is still
		// returned below.
		if (layer != null && layer instanceof IPersistXML) {
			((IPersistXML)layer).LoadXML(document, node);
        } else{
        	String className = Thread.currentThread().getStackTrace()[2].getClassName();
 			className = className.substring(className.lastIndexOf(".")+1);
 			String fun_Name = Thread.currentThread().getStackTrace()[2].getMethodName();
 			Log.WriteLog(className, fun_Name, "Can't create layer by " + node.getAttributes().getNamedItem("clsid").getTextContent(), Log.LogLevel.ERROR);
 			Design.ExportException("getMapLayerFromXMLNode", "Can't create layer by " + node.getAttributes().getNamedItem("clsid").getTextContent());
        }
				
		return layer;
	}
	/**
	 * Recognises one renderer clsid, compared case-sensitively; any other value returns null,
	 * which readSymbolopy passes on. The node must carry clsid, since getNamedItem returns null
	 * for a missing attribute and the chained call then throws.
	 */
	public static IFeatureRenderer getRendererByNode(Document document, Node node){
		IFeatureRenderer renderer = null;
		if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.SimpleRenderer.1")) {
			renderer = new SimpleRenderer();
			((IPersistXML)renderer).LoadXML(document, node);
		}
		return renderer;
	}
	
	/**
	 * Follows the getRendererByNode pattern for the single annotator clsid; any other clsid
	 * returns null.
	 */
	public static IFeatureAnnotator getFeatureAnnotatorNode(Document document, Node node){
		IFeatureAnnotator featureAnnotator = null;
		if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.FeatureAnnotator.1")) {
			featureAnnotator = new SimpleFeatureAnnotator();
			((IPersistXML)featureAnnotator).LoadXML(document, node);
		}
		return featureAnnotator;
	}
	
	/**
	 * Recognises five symbol clsids with exact, case-sensitive comparison. Each new symbol loads
	 * the rest of its state from the same node; an unknown clsid returns null.
	 */
	public static ISymbol getSymbolFromXMLNode(Document document, Node node){
		ISymbol symbol = null;
		if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.SimplePointSymbol.1")) {
			symbol = new SimplePointSymbol();
			((IPersistXML)symbol).LoadXML(document, node);
		}
		else if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.SimpleLineSymbol.1")) {
			symbol = new SimpleLineSymbol();
			((IPersistXML)symbol).LoadXML(document, node);
		}
		else if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.SimpleFillSymbol.1")) {
			symbol = new SimpleFillSymbol();
			((IPersistXML)symbol).LoadXML(document, node);
		}
		else if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.PicturePointSymbol.1")) {
			symbol = new PicturePointSymbol();
			((IPersistXML)symbol).LoadXML(document, node);
		}
		else if (node.getAttributes().getNamedItem("clsid").getTextContent().equals("SGRender.TextSymbol.1")) {
			symbol = new TextSymbol();
			((IPersistXML)symbol).LoadXML(document, node);
		}
		
		return symbol;
	}
	
	/**
	 * Matching is by substring of the ClassName attribute, so a qualified name such as
	 * x.y.DateAttribute also works, and branch order decides the class when one name contains
	 * another. If LoadXML throws, the object created before the failure is still returned after
	 * logging, so a non-null result does not mean loading finished.
	 */
	public static AdvancedAttribute getAdvancedAttributeFromXMLNode(Document document, Node node){
		AdvancedAttribute _AdvancedAttribute = null;
		try {
			String className = XML.getAttributeTextFromNode(node, "ClassName");
			// "AutoCompleteTextAttribute" also contains "TextAttribute"
			if (className.contains("TextAttribute") && !className.contains("AutoCompleteTextAttribute")) {
				_AdvancedAttribute = new TextAttribute();
			} else if (className.contains("MenuAttribute")) {
				_AdvancedAttribute = new MenuAttribute();
			} else if(className.contains("GPSAttribute")){
				_AdvancedAttribute = new GPSAttribute();
			} else if(className.contains("NumericAttribute")){
				_AdvancedAttribute = new NumericAttribute();
			} else if(className.contains("DateAttribute")){
				_AdvancedAttribute = new DateAttribute();
			} else if(className.contains("TimeAttribute")){
				_AdvancedAttribute = new TimeAttribute();
			} else if(className.contains("AreaAttribute")){
				_AdvancedAttribute = new AreaAttribute();
			} else if(className.contains("LengthAttribute")){
				_AdvancedAttribute = new LengthAttribute();
			} else if(className.contains("PhotoAttribute")){
				_AdvancedAttribute = new PhotoAttribute();
			} else if(className.contains("VideoAttribute")){
				_AdvancedAttribute = new VideoAttribute();
			} else if(className.contains("AutoCompleteTextAttribute")){
				// Reached only because the first branch excludes names containing
				// AutoCompleteTextAttribute; none of the branches between can match such a name.
				_AdvancedAttribute = new AutoCompleteTextAttribute();
			}
			if (_AdvancedAttribute != null) {
				if (_AdvancedAttribute instanceof IPersistXML) {
					((IPersistXML)_AdvancedAttribute).LoadXML(document, node);
				}
			}
		} catch (Exception e) {
			// As in the layer paths, stack frame 2 names the caller of this method.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".")+1);
			String fun_Name = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, fun_Name, e.toString());
			Design.ExportException("getAdvancedAttributeFromXMLNode", e.toString());
		}
		
		return _AdvancedAttribute;
	}
	
	/**
	 * Each getNodeFrom method builds a throwaway document with a root element but does not attach
	 * the returned element to it. The element is still owned by that document, so a caller must
	 * import or adopt it before inserting it into another DOM tree, or DOM raises
	 * WRONG_DOCUMENT_ERR. A map that is not IPersistXML yields an empty Map element.
	 */
	public static Element getNodeFromMap(IMap map){
		Document document = XML.createDocument();
		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);
		
		Element MapElement = document.createElement("Map");
		if (map instanceof IPersistXML) {
			((IPersistXML)map).SaveXML(document, MapElement);
		}
		return MapElement;
	}
	
	/**
	 * Layers that are not IPersistXML are skipped, not written as empty Layer elements. An empty
	 * list gives a Map element with no children.
	 */
	public static Element getNodeFromMapLayers(List<IMapLayer> layers){
		Document document = XML.createDocument();
		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);
			
		IMapLayer layer;
		Element MapElement = document.createElement("Map");
		for (int i = 0; i < layers.size(); i++) {
			layer =layers.get(i);
			if (layer instanceof IPersistXML) {		
				Element LayerElement = document.createElement("Layer");
				((IPersistXML)layer).SaveXML(document, LayerElement);
				MapElement.appendChild(LayerElement);
			}
		}
		return MapElement;
	}
	
	/**
	 * A layer that is not IPersistXML, including null, yields an empty Layer element.
	 */
	public static Element getNodeFromMapLayer(IMapLayer layer){
		Document document = XML.createDocument();
		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);		
		
		Element layerElement = document.createElement("Layer");
		if (layer instanceof IPersistXML) {				
			((IPersistXML)layer).SaveXML(document, layerElement);			
		}
		return layerElement;
	}
	
	/**
	 * A symbol that is not IPersistXML yields an empty Symbol element; getSymbolFromXMLNode reads
	 * it back only if SaveXML wrote a known clsid.
	 */
	public static Element getNodeFromSymbol(ISymbol symbol){
		Document document = XML.createDocument();
		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);		
		
		Element symbolElement = document.createElement("Symbol");
		if (symbol instanceof IPersistXML) {				
			((IPersistXML)symbol).SaveXML(document, symbolElement);			
		}
		return symbolElement;
	}
	
	public static Element getNodeFromAdvancedAttribute(AdvancedAttribute attri){
		Document document = XML.createDocument();
		Element rootElement = document.createElement("root");
		document.appendChild(rootElement);		
		
		// The reading side in getAdvancedAttributeFromXMLNode keys on the ClassName attribute, not
		// on this element name.
		Element attriElement = document.createElement("CustomizeAttribute");
		if (attri instanceof IPersistXML) {				
			((IPersistXML)attri).SaveXML(document, attriElement);			
		}
		return attriElement;
	}
}
