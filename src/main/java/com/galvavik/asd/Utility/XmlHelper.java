/*
 * Static helpers over the W3C DOM for finding, creating and editing child elements and attributes,
 * always matching names without regard to case. findChildElement and findNextElement walk sibling
 * lists for elements of a given name. createNode reuses a child found that way before appending a
 * new one. getAttribute, setAttribute and createAttribute work through the node's attribute map,
 * and getText reads text children.
 */
package com.galvavik.asd.Utility;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlHelper {
	///<summary>
    ///根据指定父节点，查找对应的字子节点，找不到时返回空     
    ///</summary>
    ///<param name="parent">指定父节点</param>
    ///<param name="name">子节点名称</param>
    ///<returns>子节点</returns>
    public static Node findChildElement(Node parent, String name) 
    {
    	Node ret;
    	
        if (parent == null)
        {
            ret = null;
        }
        else
        {
            // Only direct children are scanned, and text and comment nodes are skipped; if nothing
            // matches the loop ends with ret null, which is returned, as it is for a null parent.
            for (ret = parent.getFirstChild(); ret != null; ret = ret.getNextSibling())
            {
            	if( ret instanceof Element && ret.getNodeName().equalsIgnoreCase( name ))
                    break;
            }
        }

        return ret;
    }
	
    public static Node findNextElement(Node ret, String name)
    {
     
    	// The search starts after the given node, which must not be null; passing each match back
    	// in walks all same-named siblings, for example findChildElement(p, "item") and then
    	// findNextElement(n, "item") until null.
    	for (ret = ret.getNextSibling(); ret != null; ret = ret.getNextSibling())
            {
            	if( ret instanceof Element && ret.getNodeName().equalsIgnoreCase( name ))
                    break;
            }

        return ret;
    }
    
    ///<summary>
    ///根据指定父节点，查找对应的字节点，找不到时创建并返回     
    ///</summary>
    ///<param name="doc">文档对象</param>
    ///<param name="parent">指定父节点</param>
    ///<param name="name">字节点名称</param>
    ///<returns>子节点</returns>
    public static Node createNode(Document doc, Node parent, String name)
    {
    	// parent must be non-null, because a null parent passes the lookup and then reaches
    	// appendChild.
    	Node childNode = findChildElement(parent, name);
    	if( childNode == null )
    	{
    	    childNode = parent.appendChild( doc.createElement(name) );
    	}
    	
    	return childNode;
    }
    
    ///<summary>
    ///更上述函数多了一个属性设值
    ///</summary>
    ///<param name="doc">文档对象</param>
    ///<param name="parent">指定父节点</param>
    ///<param name="name">字节点名称</param>
    ///<param name="attrName">字节点属性名称</param>
    ///<param name="attrValue">字节点属性值</param>
    ///<returns>子节点</returns>
    public static Node createNode(Document doc, Node parent, String name, String attrName, String attrValue)
    {
    	// The attribute is set only on a newly created element; an existing child is returned
    	// without it. This overload creates the element with a null namespace through
    	// createElementNS.
    	Node childNode = findChildElement(parent, name);
    	if( childNode == null )
    	{
    		Element elem = doc.createElementNS( null, name );
    		if( elem  != null )
    		{
    			elem.setAttribute( attrName, attrValue );
    			childNode = parent.appendChild( elem );
    		}
    	}
    	
    	return childNode;
    }
    
    ///<summary>
    ///为指定节点创建一个属性末尾，设值    
    ///</summary>
    ///<param name="doc">文档对象</param>
    ///<param name="node">指定节点</param>
    ///<param name="attr">属性名称</param>
    ///<param name="value">属性值</param>
    ///<returns>true创建成功，否则创建失败</returns>
    public static boolean createAttribute(Document doc, Node node, String attr, String value)
    {
    	boolean bCreated = false;
    	
        ((Element)node).setAttribute( attr, value );

        // node must be an Element for the cast above; success is confirmed by reading the value
        // back through the case-insensitive getAttribute.
        if (getAttribute(node, attr) != null)
        {
            bCreated = true;
        }
    
        return bCreated;
    }
    
    ///<summary>
    ///为指定节点查找对应的属性名称，并返回其值     
    ///</summary>
    ///<param name="node">指定节点</param>
    ///<param name="attr">属性名称</param>
    ///<returns>成功返回属性值，否则返回空</returns>
    public static String getAttribute(Node node, String attr)
    {
    	String value = null;
    	
        // The first attribute whose name matches without regard to case wins; the result is null
        // when the node has no attributes or none match.
        if (node.hasAttributes())
        {
            NamedNodeMap attrs = node.getAttributes();
            
            for( int c = 0; c < attrs.getLength(); c++ )
            {
            	Node xNode = attrs.item(c);
            	if( xNode.getNodeName().equalsIgnoreCase(attr) )
            	{
            		value = xNode.getNodeValue();
            		break;
            	}
            }
        }
    
        return value;
    }
    
    ///<summary>
    ///为指定节点查找对应的属性名称，并设值     
    ///</summary>
    ///<param name="node">指定节点</param>
    ///<param name="attr">属性名称</param>
    ///<param name="val">属性值</param>
    ///<returns>成功返回true，否则返回false</returns>
    public static boolean setAttribute(Node node, String attr, String val)
    {
    	boolean bSet = false;
    	
        // Unlike getAttribute there is no break, so every attribute matching without regard to
        // case is set; a missing attribute is not added and false is returned, so use
        // createAttribute for that.
        if (node.hasAttributes())
        {
            NamedNodeMap attrs = node.getAttributes();
            
            for( int c = 0; c < attrs.getLength(); c++ )
            {
            	Node xNode = attrs.item(c);
            	if( xNode.getNodeName().equalsIgnoreCase(attr) )
            	{
            		xNode.setNodeValue( val );
            		
            		bSet = true;
            	}
            }
        }
    
        return bSet;
    }
    
    ///<summary>
    ///获取指定节点的内容，如果存在多个文本子节点，返回最后一个文本节点内容     
    ///</summary>
    ///<param name="node">指定节点</param>
    ///<returns>节点内容</returns>
    public static String getText(Node node)
    {
    	String value = null;
    	
        // Each text child overwrites value, so the last one wins; for <a>x<b/>y</a> this returns
        // "y". CDATA sections and the text inside nested elements are ignored, and null is
        // returned when there is no text child.
        if (node.hasChildNodes())
        {
        	NodeList nodes = node.getChildNodes();
        	for( int c = 0; c < nodes.getLength(); c++ )
            {
            	Node xNode = nodes.item(c);
            	if( xNode.getNodeType() == Node.TEXT_NODE )
            	{
            		value = xNode.getNodeValue();
            	}
            }
        }
    
        return value;
    }
}
