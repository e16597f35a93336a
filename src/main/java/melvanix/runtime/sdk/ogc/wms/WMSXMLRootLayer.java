/*
 * Parses a WMS Layer element and its nested Layer elements into one flat list, with the root at
 * index 0 and every parent followed by its descendants. Parsing recurses through ParseXMLLayer,
 * which appends each finished sub-layer to the shared list. When a nested layer is itself a
 * parent, its already appended descendants are moved behind it, using _childLayers as a temporary
 * stack. Each entry records its name, title, first style, one bounding box per coordinate system
 * and its parent's title. Parent links go by title, and lookups by title or name return the first
 * match in list order.
 */
package melvanix.runtime.sdk.ogc.wms;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.utility.XML;

public class WMSXMLRootLayer 
{
	private List<WMSXMLLayer> _WMSXMLLayers = new ArrayList<WMSXMLLayer>();
	private List<WMSXMLLayer> _childLayers = new ArrayList<WMSXMLLayer>();	
	/**
	 * Children are appended during recursion, so the root is inserted at the front afterwards, and
	 * only then does each entry get its final list position as Index.
	 */
	public WMSXMLRootLayer(NodeList contentNodeList,String originalURL,String version)
	{
		this._WMSXMLLayers.clear();
	    WMSXMLLayer XmlLayer = this.ParseXMLLayer(contentNodeList, version,"");
	    this._WMSXMLLayers.add(0,XmlLayer);
		for(int i=0;i<this._WMSXMLLayers.size();i++)
		{
			this._WMSXMLLayers.get(i).Index = i;
		}
	}
	
	public int getWMSLayerSize()
	{
		return this._WMSXMLLayers.size();
	}
	public WMSXMLLayer getWMSLayer(int index)
	{
		return this._WMSXMLLayers.get(index);
	}
	/**
	 * Returns the first layer whose title equals the argument exactly, with case counting, or
	 * null.
	 */
	public WMSXMLLayer getWMSLayerByTitle(String title)
	{
		for(int i=0;i<this._WMSXMLLayers.size();i++)
		{
			if(this._WMSXMLLayers.get(i).Title.equals(title))
			{
				return this._WMSXMLLayers.get(i);
			}
		}
		return null;
	}
	public WMSXMLLayer getWMSLayerByName(String Name)
	{
		for(int i=0;i<this._WMSXMLLayers.size();i++)
		{
			if(this._WMSXMLLayers.get(i).Name.equals(Name))
			{
				return this._WMSXMLLayers.get(i);
			}
		}
		return null;
	}
	/**
	 * Returns false both for a leaf and for an unknown title.
	 */
	public boolean getIsParentByTitle(String title)
	{
		for(int i=0;i<this._WMSXMLLayers.size();i++)
		{
			if(this._WMSXMLLayers.get(i).Title.equals(title))
				return this._WMSXMLLayers.get(i).isParent;
		}
		return false;
	}
	public boolean IsParent(int i)
	{
		return this._WMSXMLLayers.get(i).isParent;
	}
	public String getParentLayerTitle(int i)
	{
		return this._WMSXMLLayers.get(i).ParentLayerTitle;
	}
	public String getLayerName(int i)
	{
		return this._WMSXMLLayers.get(i).Name;
	}
	
	/**
	 * 尋找父圖層若圖層沒有BoundingBox的話
	 * @param _WMSXMLLayer
	 * @return
	 */
	public WMSXMLLayer findParentLayerBB(WMSXMLLayer _WMSXMLLayer)
	{
		// Follows parent titles upward until it reaches a layer with at least one box; if the
		// climb reaches a layer with no parent title, the result is null.
		if(_WMSXMLLayer.ParentLayerTitle != null && !_WMSXMLLayer.ParentLayerTitle.equals(""))
		{
			WMSXMLLayer used = this.getWMSLayerByTitle(_WMSXMLLayer.ParentLayerTitle);
			if(used.getBoundingBoxsSize() == 0)
			{
				used = this.findParentLayerBB(used);
			}
			return used;
		}
		
		else
		{
			return null;
		}		
	}
	
	/**
	 * Builds one layer from its child nodes. parentLayerTitle is the parent's title as read so
	 * far, so a nested Layer element that comes before its parent's Title gets an empty parent
	 * title.
	 */
	private WMSXMLLayer ParseXMLLayer(NodeList LayerNode,String version,String parentLayerTitle)
	{
		WMSXMLLayer XMLlayer = new WMSXMLLayer();
		XMLlayer.ParentLayerTitle = parentLayerTitle;
      
		for(int i=0;i<LayerNode.getLength();i++)
		{
			Node node = LayerNode.item(i);
			
			if (node.getNodeName().equalsIgnoreCase("Name"))
			{
                XMLlayer.Name = node.getTextContent();
            }
            else if (node.getNodeName().equalsIgnoreCase("Title"))
            {
                XMLlayer.Title = node.getTextContent();
            }
            else if (node.getNodeName().equalsIgnoreCase("BoundingBox"))
            {
            	
                BoundingBox boundingBox = new BoundingBox();
                
                if (version.equals("1.3.0"))
                {
                	// A box is skipped when its code is contained in a code already stored, so the
                	// first box for each system wins.
                	if(XMLlayer.isExist(XML.getAttributeTextFromNode(node, "CRS")) == true)
                	{
                		continue;
                	}
                   boundingBox.SRSorCRS = XML.getAttributeTextFromNode(node, "CRS");
                }
                else
                {
                	if((XMLlayer.isExist(XML.getAttributeTextFromNode(node, "SRS"))) == true)
                	{
                		continue;
                	}
                	boundingBox.SRSorCRS = XML.getAttributeTextFromNode(node, "SRS");
                }
               // Non-numeric coordinate text makes parseDouble throw, which ends the whole parse
               // and, through the adapter's constructor, surfaces as WMSLayerException.
               boundingBox.minx = Double.parseDouble(XML.getAttributeTextFromNode(node, "minx"));
               boundingBox.miny = Double.parseDouble(XML.getAttributeTextFromNode(node, "miny"));
               boundingBox.maxx = Double.parseDouble(XML.getAttributeTextFromNode(node, "maxx"));
               boundingBox.maxy = Double.parseDouble(XML.getAttributeTextFromNode(node, "maxy"));

               XMLlayer.BoundingBoxs.add(boundingBox);
            }          
            else if (node.getNodeName().equalsIgnoreCase("Style"))
            {
                NodeList styleNodeList = node.getChildNodes();
                // Only the first Style element's Name is kept; later styles are ignored.
                if (XMLlayer.Style == null || XMLlayer.Style.equals("") )
                {
                    XMLlayer.Style = XML.getNodeFromNodeList(styleNodeList, "Name").getTextContent();
                }
            }
			else if(node.getNodeName().equalsIgnoreCase("Layer"))
			{	
				// Any nested Layer makes this layer a parent, and the child receives this layer's
				// title as its parent title.
				XMLlayer.isParent = true;
				WMSXMLLayer _WMSXMLLayer = this.ParseXMLLayer(node.getChildNodes(), version,XMLlayer.Title);
				if(_WMSXMLLayer.isParent)
				{
					// move the already added descendants behind their parent layer
					int childIndex = this.getChildLayerCount(_WMSXMLLayer);
					int index = this._WMSXMLLayers.size() - 1;
					// For a parent P with children A and B, the list ends with A, B; both are
					// popped into _childLayers as B, A, then P is appended, and popping
					// _childLayers back yields P, A, B.
					while(childIndex != 0)
					{
						this._childLayers.add(this._WMSXMLLayers.get(index));
						this._WMSXMLLayers.remove(index);
						index = this._WMSXMLLayers.size() - 1;
						childIndex--;
					}
					this._WMSXMLLayers.add(_WMSXMLLayer);
					index = this._childLayers.size() - 1;
					while(this._childLayers.size() != 0)
					{
						this._WMSXMLLayers.add(this._childLayers.get(index));
						this._childLayers.remove(index);
						index = this._childLayers.size() - 1;
					}					
				}					
				else
				{
					this._WMSXMLLayers.add(_WMSXMLLayer);
				}
				
			}
			// This check runs for every child node, alongside the chain above.
			if (version.equals("1.3.0"))
			{
                if (node.getNodeName().equalsIgnoreCase("EX_GeographicBoundingBox"))
                {
                    // An EX_GeographicBoundingBox becomes a CRS:84 box, with west, south, east and
                    // north as minx, miny, maxx and maxy, unless a CRS:84 box already exists.
                    if(!XMLlayer.isExist("CRS:84"))
                    {
                    	BoundingBox boundingBox = new BoundingBox();
                        boundingBox.SRSorCRS = "CRS:84";
                        NodeList EX_GeographicBoundingBoxNodeList = node.getChildNodes();
                        boundingBox.minx = Double.parseDouble(XML.getNodeFromNodeList(EX_GeographicBoundingBoxNodeList, "westBoundLongitude").getTextContent());
                        boundingBox.miny = Double.parseDouble(XML.getNodeFromNodeList(EX_GeographicBoundingBoxNodeList, "southBoundLatitude").getTextContent());
                        boundingBox.maxx = Double.parseDouble(XML.getNodeFromNodeList(EX_GeographicBoundingBoxNodeList, "eastBoundLongitude").getTextContent());
                        boundingBox.maxy = Double.parseDouble(XML.getNodeFromNodeList(EX_GeographicBoundingBoxNodeList, "northBoundLatitude").getTextContent());
                        XMLlayer.BoundingBoxs.add(boundingBox);
                    }                        
                }
          }
          else
          {
             if (node.getNodeName().equalsIgnoreCase("LatLonBoundingBox"))
	         {
                 // A LatLonBoundingBox is stored as EPSG:4326 only when no stored code contains
                 // "4326", so an EPSG:4326 BoundingBox seen earlier takes precedence.
                 if(!XMLlayer.isExist("4326"))
                 {
                	 BoundingBox boundingBox = new BoundingBox();
                     boundingBox.SRSorCRS = "EPSG:4326";
                     boundingBox.minx = Double.parseDouble(XML.getAttributeTextFromNode(node, "minx"));
                     boundingBox.miny = Double.parseDouble(XML.getAttributeTextFromNode(node, "miny"));
                     boundingBox.maxx = Double.parseDouble(XML.getAttributeTextFromNode(node, "maxx"));
                     boundingBox.maxy = Double.parseDouble(XML.getAttributeTextFromNode(node, "maxy"));
                     XMLlayer.BoundingBoxs.add(boundingBox);
                 }                   
			}
		}
    }	
		return XMLlayer;
	}
	/**
	 * Counts the layers whose parent title equals this layer's title across the whole list, adding
	 * the descendants of those that are parents. The title check keeps a child that shares its
	 * parent's title from recursing on itself.
	 */
	private int getChildLayerCount(WMSXMLLayer _WMSXMLLayer)
	{
		int Count = 0;
		for(int i=0;i<this._WMSXMLLayers.size();i++)
		{
			if(this._WMSXMLLayers.get(i).ParentLayerTitle.equals(_WMSXMLLayer.Title))
			{
				Count++;
				if(this._WMSXMLLayers.get(i).isParent && !this._WMSXMLLayers.get(i).Title.equals(_WMSXMLLayer.Title))
				{
					int ChildCount = this.getChildLayerCount(this._WMSXMLLayers.get(i));
					Count += ChildCount;
				}
			}
		}
		return Count;
	}
	
	/**
	 * One entry of the flat list; Name, Title and Style stay empty strings when the element lacks
	 * them.
	 */
	protected class WMSXMLLayer
    {
        protected int Index = -1;
        protected String Name = "";
		protected String Title = "";
        protected String Style = "";
        protected List<BoundingBox> BoundingBoxs = new ArrayList<BoundingBox>();
        //是否為父圖層
        protected boolean isParent = false;
        //父圖層的Title
        protected String ParentLayerTitle = "";

        protected int getBoundingBoxsSize()
        {
            return this.BoundingBoxs.size();
        }

        protected BoundingBox getBoundingBox(int x)
        {
            return this.BoundingBoxs.get(x);
        }
        
        /**
         * Matches by substring, so "4326" finds an "EPSG:4326" box; it returns the first match, or
         * null.
         */
        protected BoundingBox getBoundingBox(String SRSorCRS)
        {
        	for(int i=0;i<this.BoundingBoxs.size();i++)
        	{
        		if(this.BoundingBoxs.get(i).SRSorCRS.contains(SRSorCRS) )
        		{
        			return this.BoundingBoxs.get(i);
        		}        			               
            }
        	return null;
        }        
        /**
         * Uses the same substring test; parsing relies on it to keep one box per coordinate
         * system.
         */
        protected boolean isExist(String SRSorCRS)
        {
        	for(int i=0;i<this.BoundingBoxs.size();i++)
        	{
        		if(this.BoundingBoxs.get(i).SRSorCRS.contains(SRSorCRS) )
        		{
        			return true;
        		}        			               
            }
        	return false;
        }  
        
    }

	/**
	 * Extent in one coordinate system, with the coordinates as the capabilities document gives
	 * them.
	 */
	protected class BoundingBox
	{
        protected String SRSorCRS = null;
        protected double minx ;
        protected double miny ;
        protected double maxx ;
        protected double maxy ;
    }
}
