/*
 * Draws every feature with one shared symbol and keeps a label and a description next to it.
 * SymbolByFeature ignores its argument and returns that symbol. Transparency is read from and
 * written to the symbol only when it is an ISimpleSymbol. LoadXML and SaveXML store the symbol and
 * label as child elements named Symbol and Label, and the symbol saves itself through IPersistXML.
 */
package melvanix.runtime.sdk.sgrenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * 简单渲染。
 */
public class SimpleRenderer implements ISimpleRenderer,IPersistXML
{
 private String _Description;
 private String _Label;
 private ISymbol _Symbol;//单一符号
 private int _Transparency;

 public SimpleRenderer()
 {
    super();
    _Transparency = 0;
 }


  /**
   * 描述。
   */
  public String getDescription()
  {
 	return _Description;  
  }
  public void setDescription(String des)
  {
	 _Description=des;  
  }
  /**
   * 根据特征获取符号对象。
   * @param feature 特征。
   * @return 符号对象。 
   */
  public ISymbol SymbolByFeature(IFeature feature)
  {
	  // Returns the same symbol for any feature, including a null feature, and returns null while
	  // no symbol is set.
	  return _Symbol;
  }
 
  /**
   * 符号透明度。
   */
  public int getTransparency()
  {
        // instanceof is false for null, so this returns 0 when there is no symbol or the symbol is
        // not an ISimpleSymbol.
        if (_Symbol instanceof  ISimpleSymbol)
        {
            return ((ISimpleSymbol)_Symbol).getTransparency();
        }
        else
        {
            return 0;
        }
  }

  public void setTransparency(int value)
  {
      // With no symbol, or a symbol that is not an ISimpleSymbol, the value is dropped without
      // notice.
      if (_Symbol instanceof ISimpleSymbol)
      {
          ((ISimpleSymbol)_Symbol).setTransparency(value);
      }
  }


  /**
   * 标签。
   */
  public String getLabel()
  {
	  return _Label;
  }

  public void setLabel(String value)
  {
	  _Label=  value;
  }


  /**
   * 默认符号。
   */
  public ISymbol getSymbol()
  {
 	
	  return _Symbol;
  }

  public void setSymbol(ISymbol value)
  {
      _Symbol = value;
  }

   /**
   * 从XML节点加载。
   * @param document XML文档。
   * @param node XML节点。
   */
  public void LoadXML(Document document, Node node)
  {
    try
    {
      //加载节点
        Node _SymbolNode = XML.getNodeFromNodeList(node.getChildNodes(), "Symbol");
        // A missing child element leaves the current symbol, or the current label below, unchanged
        // rather than clearing it.
        if (_SymbolNode != null)
            setSymbol(XMLAdapter.getSymbolFromXMLNode(document, _SymbolNode));
        Node _LabelNode = XML.getNodeFromNodeList(node.getChildNodes(), "Label");
        // A null label is saved as an empty Label element, so it loads back as an empty string,
        // not null.
        if (_LabelNode != null)
            setLabel(_LabelNode.getTextContent());
        

    }
    catch (Exception ex)
    {
        //获取类名
        String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        //substring，包含头不包含尾部列，从0开始计数
        _ClassName.substring(_ClassName.lastIndexOf(".") + 1);
        //方法名称
        String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        //记录日志
        Log.WriteLog(_ClassName, _MethodName, ex.toString());
      //输出错误信息
      Design.ShowAlert("SimpleRenderer.LoadXML", ex.toString());
    }
  }
  
  /**
   * 保存到XML节点。
   * @param document XML文档。
   * @param node XML节点。
   */
  public void SaveXML(Document document, Node node)
  {
    try
    {
    	Element element=(Element)node;//相当于是强制转化
        //设置对象标识符CLSID
        element.setAttribute("clsid","SGRender.SimpleRenderer.1");
         //设置对象版本号
        element.setAttribute("version","2.0.0.0");
      //添加节点
       Element LabelElement=document.createElement("Label");
       // The Label element holds the label text, or is empty when no label is set.
       if (_Label != null)
           LabelElement.setTextContent(_Label);
       // New children are appended on each call, so saving twice into the same node leaves two
       // Label and two Symbol children.
       element.appendChild(LabelElement);
       Element SymbolElement=document.createElement("Symbol");
       // The Symbol element is always appended; it stays empty when there is no symbol or the
       // symbol is not an IPersistXML.
       if (_Symbol != null && (_Symbol instanceof IPersistXML))
        {
           ((IPersistXML)_Symbol).SaveXML(document, SymbolElement);
        }
      element.appendChild(SymbolElement);
    }
    catch (Exception ex)
    {
        //获取类名
        String _ClassName = Thread.currentThread().getStackTrace()[2].getClassName();
        //substring，包含头不包含尾部列，从0开始计数
        _ClassName.substring(_ClassName.lastIndexOf(".") + 1);
        //方法名称
        String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        //记录日志
      Log.WriteLog(_ClassName, _MethodName, ex.toString());
      //输出错误信息
      Design.ExportException("SimpleRenderer.SaveXML", ex.toString());
    }
  }  
}
