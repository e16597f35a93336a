/*
 * Connects to a WMS endpoint, reads its GetCapabilities document and turns a chosen layer into a
 * WMSLayer with a GetMap request URL. The constructor fetches and parses the capabilities. It
 * records the service version, the accepted image formats and a WMSXMLRootLayer holding the
 * flattened layer tree, and every later query reads these fields. The lookup methods answer name,
 * title and coordinate-system questions from that tree. CreateWMSLayer combines a layer name, a
 * coordinate system and a format into the request URL and the layer's extent, and failures are
 * logged and rethrown as WMSLayerException.
 */
package melvanix.runtime.sdk.ogc.wms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IGeographicCoordinateSystem;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class WMSLayerAdapter 
{
	/**
	 * Flattened layer tree from the Capability/Layer element; it stays null when the reply was
	 * empty or had no Layer element, and most queries then return null or an empty list.
	 */
	private WMSXMLRootLayer _WMSXMLRootLayer = null;
	private String _Account = "";
	private String _Password = "";
	/**
	 * Version attribute of the capabilities root, e.g. "1.3.0"; later calls use it to choose
	 * request parameter names and axis handling.
	 */
	private String _Version = "";
	/**
	 * Image formats from the GetMap request section (Map in 1.0.0), minus any whose text names
	 * tiff, svg or pdf.
	 */
	private List<String> _Formats =new ArrayList<String>();
	private IDisplayTransformation _DispTrans = null;
	/**
	 * Service URL as the caller gave it, without the GetCapabilities parameters; each GetMap URL
	 * is built again from it.
	 */
	private String _OriginalURL ;
	public static final int LOWERLEFT = 0;
	public static final int UPPERRIGHT = 1;
	
	/**
	 * Fetches the capabilities with the given credentials and code page; any exception during
	 * fetching or parsing is logged and rethrown as WMSLayerException.
	 */
	public WMSLayerAdapter(String url,String userAccount,String userPassword,String codePage) throws WMSLayerException
	{
		try
		{
			this._Account = userAccount;
			this._Password = userPassword;
			this._OriginalURL = url;
    		// A '?' is appended first so the URL has a query part before the request parameters
    		// are set.
    		if(url.indexOf('?') == -1)
    			url += "?";
    		url = Utility.ReplaceURL(url, "REQUEST=", "GetCapabilities");
    		url = Utility.ReplaceURL(url, "SERVICE=", "WMS");
    		String _ResourceTxt =Net.getTextFromUrl(url,codePage,this._Account,this._Password);
    		
    		// A reply that mentions "Exception" is treated as a service error and fetched again;
    		// VERSION=1.3.0 is added only when the URL names no version in either letter case.
    		if(_ResourceTxt.indexOf("Exception") != -1)
    		{			
    			if(url.indexOf("VERSION") != -1 || url.indexOf("version") != -1)
    			{
    			}
    			else
    			{
    				url = Utility.ReplaceURL(url, "VERSION=", "1.3.0");
    			}
    			_ResourceTxt =Net.getTextFromUrl(url,codePage,this._Account,this._Password);
    		}	
    		// A null or empty reply leaves the adapter with no layers, no formats and an empty
    		// version, instead of failing.
    		if(_ResourceTxt == null || _ResourceTxt.length() == 0)
    		{
    		}
    		else
    		{
    			Document doc = XML.getDocumentFromString(_ResourceTxt);
    			if(doc != null)
    			{
    				NodeList nodeList = doc.getChildNodes();
    				for(int i=0;i<nodeList.getLength();i++)
    				{
    					Node node = nodeList.item(i);
    					// The root element is matched by substring, so both WMT_MS_Capabilities
    					// (1.0 and 1.1) and WMS_Capabilities (1.3.0) qualify.
    					if(node.getNodeName().contains("Capabilities") )
    					{
    						// The version must be stored before parsing starts, because format
    						// parsing and the layer tree both branch on it.
    						this._Version = ((Element) node).getAttribute("version");
    						this.ParseXMLDocument(node.getChildNodes());
    					}
    				}
    			}
    		}
		}
		catch (Exception e)
		{
			
			Log.WriteLog("WMSLayerAdapter", "WMSLayer", "Excpetion: " + e.toString());
			throw new WMSLayerException(e.toString());
		}
	}
	/**
	 * Walks the root's children: Request feeds the format list and Layer builds the layer tree; if
	 * several Layer elements sit under Capability, the last one replaces the earlier ones.
	 */
	private void ParseXMLDocument(NodeList DocumentNode)
	{
		for(int i=0;i<DocumentNode.getLength();i++)
		{
			Node node = DocumentNode.item(i);
			if(node.getNodeName().equalsIgnoreCase("Service"))
			{
				this.ParseXMLService(node.getChildNodes());
			}
			else if(node.getNodeName().equalsIgnoreCase("Capability"))
			{
				NodeList capabilityNodeList = node.getChildNodes();
				for(int j=0;j<capabilityNodeList.getLength();j++)
				{
					Node capabilityNode = capabilityNodeList.item(j);
					if(capabilityNode.getNodeName().equalsIgnoreCase("Request"))
					{
						this.ParseXMLRequest(capabilityNode.getChildNodes());
					}
					else if(capabilityNode.getNodeName().equalsIgnoreCase("Exception"))
					{
						this.ParseXMLException(capabilityNode.getChildNodes());
					}
					else if(capabilityNode.getNodeName().equalsIgnoreCase("Layer"))
					{
						this._WMSXMLRootLayer = new WMSXMLRootLayer(capabilityNode.getChildNodes(),this._OriginalURL,this._Version);
					}
				}
			}		
		}
	}
	
	private void ParseXMLService(NodeList ServiceNode)
	{
		
	}
	
	/**
	 * 回傳該圖層可接受的圖片格式
	 * @return 
	 */
	public List<String> getFormat()
	{
		return this._Formats;
	}
	
	/**
	 * Collects the accepted GetMap formats; the tiff, svg and pdf filter is a case-sensitive
	 * substring test.
	 */
	private void ParseXMLRequest(NodeList RequestNode)
	{
		// In 1.0.0 each format is an empty child element of Map/Format, so the element name is
		// stored; for example, a <PNG/> child gives "PNG".
		if(this._Version.equals("1.0.0"))
		{
			
			Node capabilityNode = XML.getNodeFromNodeList(RequestNode, "Map");
			
			Node formatNode = XML.getNodeFromNodeList(capabilityNode.getChildNodes(), "Format");
			
			NodeList formatNodeList = formatNode.getChildNodes();
			
			for(int i=0;i<formatNodeList.getLength();i++)
			{
				Node node = formatNodeList.item(i);
				if(node.getNodeName().contains("tiff") == false && node.getNodeName().contains("svg") == false && node.getNodeName().contains("pdf") == false)
				{
					this._Formats.add(node.getNodeName());
				}
			}
			
		}
		else
		{
			// Later versions list one Format element per type under GetMap, and its text, such as
			// image/png, is stored.
			Node capabilityNode = XML.getNodeFromNodeList(RequestNode, "GetMap");
			NodeList capabilityNodeList = capabilityNode.getChildNodes();
			for(int i=0;i<capabilityNodeList.getLength();i++)
			{
				Node node = capabilityNodeList.item(i);
				if(node.getNodeName().equalsIgnoreCase("Format") && node.getTextContent().contains("tiff") == false && node.getTextContent().contains("svg") == false && node.getTextContent().contains("pdf") == false)
				{
					this._Formats.add(node.getTextContent());
				}
			}
		}
	}
	private void ParseXMLException(NodeList ExceptionNode)
	{
		
	}

	/**
	 * 尋找圖層的座標參考系統，若圖層不存在回傳null
	 * @param layerName(圖層名稱)
	 * @return 
	 */
	public List<String> getSRSorCRSListByLayerName(String layerName)
	{
		// Returns null both when no layer tree exists and when no layer has the name (compared
		// ignoring case). A found layer without boxes yields the codes of its nearest ancestor
		// that has boxes.
		List<String> ListofSRSorCRS = new ArrayList<String>();
		if(this._WMSXMLRootLayer == null)
			return null;
		
		for(int i=0;i<this._WMSXMLRootLayer.getWMSLayerSize();i++)
		{
			WMSXMLRootLayer.WMSXMLLayer _wmsLayer = this._WMSXMLRootLayer.getWMSLayer(i);
			if(_wmsLayer.Name.equalsIgnoreCase(layerName) == true)
			{
				// Boxes borrowed from the ancestor are added to the layer itself, so later calls
				// here and in CreateWMSLayer see them without another lookup.
				if(_wmsLayer.getBoundingBoxsSize() == 0)
				{
					WMSXMLRootLayer.WMSXMLLayer _parentLayer = this._WMSXMLRootLayer.findParentLayerBB(_wmsLayer);
					for(int j=0;j<_parentLayer.getBoundingBoxsSize();j++)
					{
						_wmsLayer.BoundingBoxs.add(_parentLayer.getBoundingBox(j));
					}
				}
				for(int k=0;k<_wmsLayer.getBoundingBoxsSize();k++)
				{
					String SRSorCRS = _wmsLayer.getBoundingBox(k).SRSorCRS;
					
					ListofSRSorCRS.add(SRSorCRS);
				}
				return ListofSRSorCRS;
			}
		}
		return null;
	}
	/**
	 * 回傳圖層名稱
	 * @return
	 */
	public List<String> getNameList()
	{
		// Names come in tree order with the root first; a layer without a Name element contributes
		// an empty string.
		List<String> NameList = new ArrayList<String>();
		if(this._WMSXMLRootLayer == null)
			return NameList;
		for(int i = 0 ; i<this._WMSXMLRootLayer.getWMSLayerSize() ; i++)
		{
			NameList.add(this._WMSXMLRootLayer.getWMSLayer(i).Name);
		}
		return NameList;		
	}	
	/**
	 * 回傳圖層標題
	 * @return 
	 */
	public List<String> getTitleList()
	{
		List<String> TitleList = new ArrayList<String>();
		if(this._WMSXMLRootLayer == null)
			return TitleList;
		for(int i = 0 ; i<this._WMSXMLRootLayer.getWMSLayerSize() ; i++)
		{
			TitleList.add(this._WMSXMLRootLayer.getWMSLayer(i).Title);
		}
		return TitleList;
	}
	/**
	 * 回傳各圖層標題與名稱的對應
	 * @return
	 * @throws WMSLayerException
	 */
	public HashMap<String, String> getWMSLayersName() throws WMSLayerException 
	{
		try
		{
			// Entries are keyed by title, so a later layer with a repeated title overwrites the
			// earlier one's name. With no layer tree, the null access surfaces as a
			// WMSLayerException.
			HashMap<String, String> LayerCollection = new HashMap<String, String>();
			for(int i = 0 ; i <this._WMSXMLRootLayer.getWMSLayerSize(); i++)
			{
				LayerCollection.put(this._WMSXMLRootLayer.getWMSLayer(i).Title, this._WMSXMLRootLayer.getWMSLayer(i).Name);
			}
			return LayerCollection;
		}
		catch(Exception Ex)
		{
			Log.WriteLog("WMSLayerAdapter", "WMSLayersName", "Excpetion: " + Ex.toString());
			throw new WMSLayerException(Ex.toString());
		}
	}
	
	/**
	 * 以圖層名稱建立WMS圖層
	 * @param layerName
	 * @param SRSorCRS
	 * @param format
	 * @return
	 * @throws WMSLayerException
	 */
	public WMSLayer CreateWMSLayer(String layerName,String SRSorCRS,String format) throws WMSLayerException
	{
		if(this._WMSXMLRootLayer != null)
		{
			int layerIndex = -1;
			WMSXMLRootLayer.WMSXMLLayer _wmsLayer = null;
			try
			{
				double WMSminX = 0,WMSminY = 0,WMSmaxX = 0,WMSmaxY = 0;
				// The scan does not stop at a match, so when names repeat, the last matching layer
				// is used.
				for(int i=0;i<this._WMSXMLRootLayer.getWMSLayerSize();i++)
				{
					if(this._WMSXMLRootLayer.getWMSLayer(i).Name.equalsIgnoreCase(layerName) == true)
					{
						_wmsLayer = this._WMSXMLRootLayer.getWMSLayer(i);				
						layerIndex = i;
					}
				}
				if(layerIndex == -1)
				{
					return null;
				}
				if(_wmsLayer.getBoundingBoxsSize() == 0)
				{
					WMSXMLRootLayer.WMSXMLLayer _parentLayer = this._WMSXMLRootLayer.findParentLayerBB(_wmsLayer);
					for(int i=0;i<_parentLayer.getBoundingBoxsSize();i++)
					{
						_wmsLayer.BoundingBoxs.add(_parentLayer.getBoundingBox(i));
					}
				}
				// The box whose code equals SRSorCRS, ignoring case, supplies the extent; if
				// nothing matches, all four values stay 0.
				for(int j=0;j<_wmsLayer.getBoundingBoxsSize();j++)
				{
					if(_wmsLayer.getBoundingBox(j).SRSorCRS.equalsIgnoreCase(SRSorCRS))
	        		{
	        			WMSminX = _wmsLayer.getBoundingBox(j).minx;	        			
		    			WMSminY = _wmsLayer.getBoundingBox(j).miny;	        			
		    			WMSmaxX = _wmsLayer.getBoundingBox(j).maxx;	        			
		    			WMSmaxY = _wmsLayer.getBoundingBox(j).maxy;
	        		}
				}
				// The GetMap URL starts from the original service URL, not from the capabilities
				// URL.
				String url = this._OriginalURL;
				if(url.indexOf('?') == -1)
				{
					url += "?";
				}
	            // 1.0.0 uses REQUEST=Map and WMTVER; later versions use GetMap and VERSION, and
	            // only 1.3.0 names the system with CRS instead of SRS.
	            if(this._Version.equals("1.0.0"))
	            {
	                url = Utility.ReplaceURL(url, "REQUEST=", "Map");
	            }
	            else
	            {
	                url = Utility.ReplaceURL(url, "REQUEST=", "GetMap");
	            }

	            url = Utility.ReplaceURL(url, "SERVICE=", "WMS");

	            if (this._Version.equals("1.0.0"))
	            {
	                url = Utility.ReplaceURL(url, "WMTVER=", this._Version);
	            }
	            else
	            {
	                url = Utility.ReplaceURL(url, "VERSION=", this._Version);
	            }

	            url = Utility.ReplaceURL(url, "LAYERS=", layerName);
	            url = Utility.ReplaceURL(url, "FORMAT=", format);
	            url = Utility.ReplaceURL(url, "STYLES=", _wmsLayer.Style);
	            url = Utility.ReplaceURL(url, "QUERYABLE=", "1");
	            if(this._Version.equals("1.3.0"))
				{
					url = Utility.ReplaceURL(url, "CRS=", SRSorCRS);
				}
				else
				{
					url = Utility.ReplaceURL(url, "SRS=", SRSorCRS);
				}
	            // BBOX is written in the capabilities order minx,miny,maxx,maxy, e.g.
	            // 120.0,21.5,122.0,25.5.
	            url = Utility.ReplaceURL(url, "BBOX=", WMSminX + "," + WMSminY + "," + WMSmaxX + "," + WMSmaxY);
	            url = Utility.ReplaceURL(url, "TRANSPARENT=", "TRUE");   
	          
	            ISpatialReference srcSpatialReference = Utility.GetSpatialReferenceFromEPSG(Utility.GetEPSGCode(SRSorCRS));
	            // The envelope receives its values in min-x, max-x, min-y, max-y order and is
	            // tagged with the spatial reference looked up from the EPSG code in SRSorCRS.
	            Envelope envelope = new Envelope(WMSminX, WMSmaxX, WMSminY, WMSmaxY);
	            envelope.setSpatialReference(Utility.GetSpatialReferenceFromEPSG(Utility.GetEPSGCode(SRSorCRS)));
	            Envelope envelope1 = (Envelope) envelope.project(srcSpatialReference);
	           
	            WMSLayer wmsLayer = new WMSLayer(this._WMSXMLRootLayer,layerName,url,this._Account, this._Password, "UTF-8",SRSorCRS,format);
	            wmsLayer.setOriginalURL(this._OriginalURL);
	            // The four bounds of this extent are overwritten from envelope1 just below.
	            IEnvelope _pEnvelope = wmsLayer.Extent(null);
	          
	            // WMS 1.3.0 geographic EPSG systems use latitude/longitude axis order
	            if(this._Version.equals("1.3.0") && srcSpatialReference instanceof IGeographicCoordinateSystem && SRSorCRS.contains("EPSG") )
	            {
	           	    // For example, a 1.3.0 EPSG:4326 box with minx 21.5, miny 120, maxx 25.5, maxy
	           	    // 122 gives an extent of X 120 to 122 and Y 21.5 to 25.5.
	           	    _pEnvelope.setMaxX(envelope1.getMaxY());
	       			_pEnvelope.setMinX(envelope1.getMinY());
	       			_pEnvelope.setMaxY(envelope1.getMaxX());
	       			_pEnvelope.setMinY(envelope1.getMinX());
	            }
	            else
	            {
	            	_pEnvelope.setMaxX(envelope1.getMaxX());
	   	            _pEnvelope.setMinX(envelope1.getMinX());
	   	            _pEnvelope.setMaxY(envelope1.getMaxY());
	   	            _pEnvelope.setMinY(envelope1.getMinY());
	            }
	            wmsLayer.setSpatialReference(srcSpatialReference);
	            return wmsLayer;
			}
			catch(Exception ex)
			{
				Log.WriteLog("WMSLayerAdapter", "CreateWMSLayer", "Excpetion: " + ex.toString());
				throw new WMSLayerException(ex.toString());
			}
		}
		else
		{
			// Without a layer tree no layer can be built, so this case is logged and null is
			// returned instead of throwing.
			Log.WriteLog("WMSLayerAdapter", "CreateWMSLayer", "Excpetion: " + "WMSXMLRootLayer NULL");
			return null;
		}
	}
	public void setDisplayTransformation(IDisplayTransformation dispTrans)
	{
		this._DispTrans = dispTrans;
	}
	public WMSXMLRootLayer getWMSXMLRootLayer()
    {
        return this._WMSXMLRootLayer;
    }
	
}
