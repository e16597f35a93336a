/*
 * Abstract base for map layers that holds the state all layers share: name, title, visibility,
 * scale limits, an editable flag, spatial reference, geographic transform and an extent envelope.
 * Subclasses supply the drawing through Renderer. LoadBasicXML and SaveBasicXML move that shared
 * state, plus any extension collection, to and from a DOM node. A subclass's own LoadXML/SaveXML
 * calls them first and then handles its own child elements. The envelope object is created once
 * and handed out by reference, and subclasses change its bounds in place.
 */
package melvanix.runtime.sdk.core;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IGeoDataset;
import melvanix.runtime.sdk.definition.IGeographicTransform;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.tool.ExtensionCollection;
import melvanix.runtime.sdk.tool.ExtensionContainerImpl;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public abstract class MapLayer extends ExtensionContainerImpl implements IMapLayer, IGeoDataset
{

	private String _Name = "";
	private String _Title = "";
	private Boolean _Visible = true;
	private double _MaximumScale = 0;
	private double _MinimumScale = 0;
	/**
	 * Defaults to true; RasterLayer switches it off in its constructor.
	 */
	private Boolean _EditEnable=true;
	
	ISpatialReference _SpatialReference = null;
	IGeographicTransform _GeographicTransform = null;
	/**
	 * Created once and never replaced; GetEnvelope and Extent both return this instance, so code
	 * that mutates it, as RasterLayer.setRasterClass does, changes the layer's extent directly.
	 */
	private Envelope _Envelope = new Envelope();


	public void setName(String value) {
		_Name =value;
	}	
	public String getName() {
		return _Name;
	}
	
	public void setTitle(String value)
	{
		_Title = value;
	}
	
	public String getTitle() {
		return _Title;		
	}

	public void setVisible(Boolean value) {
		_Visible = value;
	}
	
	public Boolean getVisible() {
		return _Visible;
	}

	public void setMaximumScale(double value) {
		_MaximumScale=value;		
	}

	public double getMaximumScale() {
		return _MaximumScale;
	}

	public void setMinimumScale(double vaule) {
		_MinimumScale = vaule;		
	}

	public double getMinimumScale() {
		return _MinimumScale;
	}
	
	public Envelope GetEnvelope(){
		return _Envelope;
	}
		
	/**
	 * The spatial reference argument is not used; the result is the same object GetEnvelope
	 * returns.
	 */
	public Envelope Extent(ISpatialReference SpatialRef)
	{
		return _Envelope;
	}

	@Override
	public abstract void Renderer(IDisplay pDisplay);
	
	public ISpatialReference getSpatialReference() {
		return _SpatialReference;
	}

	@Override
	public void setSpatialReference(ISpatialReference sr){
		_SpatialReference = sr;
	}
	
	public IGeographicTransform getGeographicTransform() {
		return _GeographicTransform;
	}

	@Override
	public void setGeographicTransform(IGeographicTransform gt){
		_GeographicTransform = gt;
	}
	
	/**
	 * Reads in two passes: attributes on pNode first, then child elements, so a child element
	 * overrides an attribute of the same name. Visible is parsed differently in each pass: the
	 * attribute uses Boolean.valueOf, so Visible="1" yields false, while a <Visible>1</Visible>
	 * element yields true because only "0" and "false" count as false there.
	 */
	public void LoadBasicXML(Document document ,Node pNode) {
    	try {
			for (int i =0 ;i<pNode.getAttributes().getLength();i++)
			{			
				if (pNode.getAttributes().item(i).getNodeName().equals("Name"))				
					setName(pNode.getAttributes().item(i).getTextContent());
				else if (pNode.getAttributes().item(i).getNodeName().equals("Title"))
					setTitle( pNode.getAttributes().item(i).getTextContent());
				else if (pNode.getAttributes().item(i).getNodeName().equals("Visible"))
					setVisible(Boolean.valueOf(pNode.getAttributes().item(i).getTextContent()));
				else if (pNode.getAttributes().item(i).getNodeName().equals("MaximumScale"))
					setMaximumScale(Double.parseDouble(pNode.getAttributes().item(i).getTextContent()));
				else if (pNode.getAttributes().item(i).getNodeName().equals("MinimumScale"))
					setMinimumScale(Double.parseDouble(pNode.getAttributes().item(i).getTextContent()));
			}	
			
			Node node = XML.getNodeFromNodeList(pNode.getChildNodes(), "Name");
			if(node!=null){
				setName(node.getTextContent());
			}
			
			node = XML.getNodeFromNodeList(pNode.getChildNodes(), "Title");
			if(node!=null){
				setTitle(node.getTextContent());
			}
			
			node = XML.getNodeFromNodeList(pNode.getChildNodes(), "Visible");
			if(node!=null){
				if((!node.getTextContent().equals("0")&&!node.getTextContent().equals("false")))
					{
						setVisible(true);	
					}
				else setVisible(false);
			}
			
			// A non-numeric scale throws NumberFormatException, which the catch below absorbs;
			// values already applied stay set and later elements, including Extensions, are
			// skipped.
			node = XML.getNodeFromNodeList(pNode.getChildNodes(), "MaximumScale");
			if(node!=null){
				setMaximumScale(Double.parseDouble(node.getTextContent()));
			}
			
			node = XML.getNodeFromNodeList(pNode.getChildNodes(), "MinimumScale");
			if(node!=null){
				setMinimumScale(Double.parseDouble(node.getTextContent()));
			}
			
		  node = XML.getNodeFromNodeList(pNode.getChildNodes(),"Extensions");
		   if(node!=null)
		   {
			   // A fresh collection replaces whatever extension collection the container held
			   // before.
			   IExtensionCollection extensionCollection = new ExtensionCollection();
			   extensionCollection.LoadXML(document,node);
				setExtensionCollection(extensionCollection);
		   }			
			
		} catch (Exception ex) {
			// Index 2 of the stack trace is the caller of this method (0 is getStackTrace, 1 is
			// this method), so the log names the calling class by its simple name and the calling
			// method.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());
			Design.ExportException("MapLayer.LoadXML", ex.toString());
		}
	}
	
	/**
	 * Writes only child elements, never attributes, so the second pass of LoadBasicXML reads the
	 * result back. pNode must be an Element or the cast throws, and nothing in this method catches
	 * exceptions.
	 */
	public void SaveBasicXML(Document document,Node pNode){
			Element nodeElement=(Element)pNode;

			
			Element eleName = document.createElement("Name");
			eleName.setTextContent(getName());
			nodeElement.appendChild(eleName);
			
			Element eleTitle = document.createElement("Title");
			eleTitle.setTextContent(getTitle());
			nodeElement.appendChild(eleTitle);

			Element eleVisible = document.createElement("Visible");
			// Saved as "1"/"0", which the element reader maps back to true/false.
			eleVisible.setTextContent((getVisible() == true ? "1" : "0"));
			nodeElement.appendChild(eleVisible);
			
			Element eleMaximumScale = document.createElement("MaximumScale");
			// String.valueOf gives text such as "5000.0", which Double.parseDouble reads back
			// unchanged.
			eleMaximumScale.setTextContent(String.valueOf(getMaximumScale()));
			nodeElement.appendChild(eleMaximumScale);
			
			Element eleMinimumScale = document.createElement("MinimumScale");
			eleMinimumScale.setTextContent(String.valueOf(getMinimumScale()));
			nodeElement.appendChild(eleMinimumScale);
			   IExtensionCollection extensionCollection = getExtensionCollection();
			   // An absent or empty collection writes no Extensions element; on a later load the
			   // container then keeps its existing collection.
			   if(extensionCollection!=null&&extensionCollection.size()!=0)
			   {
			       Element eleExtensionCollection = document.createElement("Extensions");
			       extensionCollection.SaveXML(document,eleExtensionCollection);
			       pNode.appendChild(eleExtensionCollection);
			   }
			
	}
	
	@Override
	public void setEditable(Boolean value) {
		_EditEnable=value;
		
	}
	@Override
	public Boolean getEditable() {
		return _EditEnable;
	}
}
