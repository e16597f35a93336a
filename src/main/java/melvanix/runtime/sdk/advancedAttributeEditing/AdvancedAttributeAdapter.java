/*
 * Reads and writes the custom attribute list of a CMF XML file laid out as root, doc,
 * CustomizeAttributes, then one CustomizeAttribute element per attribute. LoadAdvancedAttributes
 * picks a concrete AdvancedAttribute subclass by substring match on each element's ClassName
 * attribute and lets that object read its own settings through IPersistXML.LoadXML.
 * SaveAdvancedAttributes builds the same tree and has each attribute fill its own
 * CustomizeAttribute element through SaveXML. Photo and video attributes also get running IDs,
 * counted separately and starting at 1, in document order.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * 自訂屬性欄位資訊的管理器
 * @Class:AdvancedAttributeAdapter
 */
public class AdvancedAttributeAdapter 
{
	/**
	 * 從所傳入CMF檔案中讀取自訂屬性欄位資訊
	 * @param String cmfFilePath (CMF檔案路徑字串)
	 * @return List<AdvancedAttribute> (AdvancedAttribute型別之自訂屬性欄位資訊集合)
	 */
	public static List<AdvancedAttribute> LoadAdvancedAttributes(String cmfFilePath)
	{
		// Returned as is when the file is missing or the document cannot be read, so callers get
		// an empty list rather than null.
		List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
		
		File _file = new File(cmfFilePath);
		if(_file.exists())
		{
			// The file is read as UTF-8.
			Document doc = XML.getDocumentFromFile(cmfFilePath, "utf8");
			if(doc == null)
				return _AdvancedAttributes;
			
			NodeList _NL_root = XML.getNodeFromNodeList(doc.getChildNodes(), "root").getChildNodes();
			if(_NL_root == null)
				return _AdvancedAttributes;
			
			NodeList _NL_doc = XML.getNodeFromNodeList(_NL_root, "doc").getChildNodes();
			if(_NL_doc == null)
				return _AdvancedAttributes;
			
			NodeList _NL_CustomizeAttributes = XML.getNodeFromNodeList(_NL_doc, "CustomizeAttributes").getChildNodes();
			
			// Separate counters, so elements in the order Photo, Text, Photo, Video get photo IDs
			// 1 and 2 and video ID 1.
			int PhotoAttrSequenceNum = 1;
			int VideoAttrSequenceNum = 1;
			
			for(int i = 0; i < _NL_CustomizeAttributes.getLength(); i++)
			{	
				// The name check skips any child that is not a CustomizeAttribute element, such as
				// whitespace text nodes.
				if(_NL_CustomizeAttributes.item(i).getNodeName().equals("CustomizeAttribute"))
				{
					Node _nodeAttri = _NL_CustomizeAttributes.item(i);
					String className = XML.getAttributeTextFromNode(_nodeAttri, "ClassName");				
					
					AdvancedAttribute _AdvancedAttribute = null;
					
					// Matching is by substring, so branch order matters:
					// "AutoCompleteTextAttribute" also contains "TextAttribute", so it is excluded
					// here and only reaches its own branch further down.
					if(className.contains("TextAttribute") && !className.contains("AutoCompleteTextAttribute"))
					{
						_AdvancedAttribute = new TextAttribute();
					}
					else if(className.contains("MenuAttribute"))
					{
						_AdvancedAttribute = new MenuAttribute();
					}
					else if(className.contains("GPSAttribute"))
					{
						_AdvancedAttribute = new GPSAttribute();
					}
					else if(className.contains("NumericAttribute"))
					{
						_AdvancedAttribute = new NumericAttribute();
					}
					else if(className.contains("DateAttribute"))
					{
						_AdvancedAttribute = new DateAttribute();
					}
					else if(className.contains("TimeAttribute"))
					{
						_AdvancedAttribute = new TimeAttribute();
					}
					else if(className.contains("AreaAttribute"))
					{
						_AdvancedAttribute = new AreaAttribute();
					}
					else if(className.contains("LengthAttribute"))
					{
						_AdvancedAttribute = new LengthAttribute();
					}
					else if(className.contains("PhotoAttribute"))
					{
						_AdvancedAttribute = new PhotoAttribute();    
						((PhotoAttribute)_AdvancedAttribute).setID(PhotoAttrSequenceNum++);
					}
					else if(className.contains("VideoAttribute"))
					{
						_AdvancedAttribute = new VideoAttribute();   
						((VideoAttribute)_AdvancedAttribute).setID(VideoAttrSequenceNum++);
					}
					else if(className.contains("AutoCompleteTextAttribute"))
					{
						_AdvancedAttribute = new AutoCompleteTextAttribute();
					}
					else
					{
						// An unknown ClassName is logged and reported; the attribute stays null,
						// is not added, and the loop goes on with the next element.
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
			            fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
			            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			            Log.WriteLog(fullClassName, methodName, "Unknown type: " + className);
				        Design.ExportException("AdvancedAttributeAdapter.LoadAdvancedAttributes", "Unknown type: " + className);
					}
					
					// Only objects that implement IPersistXML are loaded from their element and
					// kept in the result.
					if(_AdvancedAttribute != null && _AdvancedAttribute instanceof IPersistXML)
					{
						((IPersistXML)_AdvancedAttribute).LoadXML(doc, _nodeAttri);
						_AdvancedAttributes.add(_AdvancedAttribute);
					}
				}			
			}
		}
		
		return _AdvancedAttributes;
	}
	
	/**
	 * 將自訂屬性欄位資訊儲存到指定CMF檔案中
	 * @param List<AdvancedAttribute> advancedAttributes (AdvancedAttribute型別之自訂屬性欄位資訊集合)
	 * @param String cmfFilePath (CMF檔案路徑字串)
	 */
	public static void SaveAdvancedAttributes(List<AdvancedAttribute> advancedAttributes, String cmfFilePath)
	{
		try
		{
			// The document is built from scratch, holding only the attributes in the given list.
			Document document = XML.createDocument();
			
			Element rootElement = document.createElement("root");
			document.appendChild(rootElement);
			
			Element docElement = document.createElement("doc");
			docElement.setAttribute("version", "1.0");
			rootElement.appendChild(docElement);
			
			Element cusAttrsElement = document.createElement("CustomizeAttributes");
			
			for(int i = 0; i < advancedAttributes.size(); i++)
			{				
				// Each list entry is cast to IPersistXML; one that does not implement it throws,
				// which skips the file write and goes to the catch block.
				Element cusAttrElement = document.createElement("CustomizeAttribute");	
				((IPersistXML)advancedAttributes.get(i)).SaveXML(document, cusAttrElement);
				cusAttrsElement.appendChild(cusAttrElement);
			}
			
			// The container is attached under doc only after all children are filled.
			docElement.appendChild(cusAttrsElement);
			
			XML.saveDocumentToFile(document, cmfFilePath);
		} 
		catch (Exception ex) 
        {
			// Any failure while building or writing is logged and shown as an alert instead of
			// being thrown to the caller.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        	fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(fullClassName, methodName, ex.toString());
	        Design.ShowAlert("AdvancedAttributeAdapter.SaveAdvancedAttributes", ex.toString());
        }
	}
}
