/*
 * Attribute editor that lets the user pick a value from a list of items, where each item may hold
 * child items. In spinner mode, show builds a Spinner with a leading blank entry. In auto-complete
 * mode it builds an AutoCompleteTextView whose click opens a dialog that walks down the item tree
 * one level per choice. Both paths end in onItemSelected, which maps the chosen position to an
 * item and calls setValue. The spinner choice is kept in _SelValue and the auto-complete choice in
 * the text box, and LoadXML and SaveXML read and write the tree as nested Item elements.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/// <summary>   
/// 下拉栏属性。   
/// </summary>   
public class MenuAttribute extends AdvancedAttribute implements IPersistXML,AdapterView.OnItemSelectedListener,View.OnClickListener
{
	/// <summary>
    /// 属性栏项目集合
    /// </summary>
    private List<CustomizeComboBoxItem> _Items;
    /**
     * Kept by show so the click and selection handlers can build dialogs later; those handlers
     * need show to have run first.
     */
    private Context _Context;
	/// <summary>
    /// 构造函数
    /// </summary>
    public MenuAttribute()
    {
        _Items = new ArrayList<CustomizeComboBoxItem>();
        _SelValue ="";
        _AutoComplete = false;
        _ShowItems = null;
    }

    /// <summary>
    /// 构造函数
    /// </summary>
    /// <param name="f">属性字段</param>
    /// <param name="strattribute">属性名称</param>
    public MenuAttribute(IField f, String strattribute)
    {
        _Items = new ArrayList<CustomizeComboBoxItem>();
        _Field = f;
        _AttributeName = strattribute;
        // This constructor seeds two items with values 0 and 1; the no-argument constructor starts
        // with an empty list.
        CustomizeComboBoxItem item1 = new CustomizeComboBoxItem();
        item1.setValue("0");
        getItems().add(item1);
        CustomizeComboBoxItem item2 = new CustomizeComboBoxItem();
        item2.setValue("1");
        getItems().add(item2);
        _SelValue = "";
        _AutoComplete = false;
        _ShowItems = null;
    }

    /**
     * Current spinner-mode selection returned by getValue; an empty string means nothing is
     * chosen.
     */
    private String _SelValue;
    private Boolean _AutoComplete;
    /**
     * Level of the item tree currently offered for selection. onItemSelected compares it by
     * reference with getItems() to tell the top level from a child level.
     */
    private List<CustomizeComboBoxItem> _ShowItems;
    /// <summary>
    /// 在指定呈现词元呈现一个属性结构。
    /// </summary>
    /// <param name="context">上下文</param>
    /// <param name="layout">布局</param>
    /// <param name="value">属性值</param>
    /// <param name="index">渲染位置</param>
    public void show(Context context, LinearLayout layout, Object value, int index)
    {   
    	_Context = context;
    	 // 建立一数组资讯转接器
    	String[] _Values = new String[getItems().size()+1];
    	// The leading blank entry shifts every item by one, so spinner position p maps to item p-1
    	// and position 0 means no choice.
    	_Values[0]="";
    	_SelValue ="";
		for(int i = 0 ;i < getItems().size();i++) {
			_Values[i+1] = getItems().get(i).getValue();
		}
		// Same list reference as _Items, which the position-0 test in onItemSelected relies on.
		_ShowItems = getItems();
		ArrayAdapter<String> adapter2 =    
	            new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item,    
	                    (String[])_Values);    
		 // 设置下拉清单的样子    
		 adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
		if(getAutoComplete()){
            // 自动完成
			AutoCompleteTextView  _AutoCompleteTextView = new AutoCompleteTextView(context);
			// 设置自动完成的数组
			_AutoCompleteTextView.setAdapter(adapter2);
			_AutoCompleteTextView.setText(String.valueOf(value));
				// 设置属性值
			_AutoCompleteTextView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    	_EditView = _AutoCompleteTextView;
			layout.addView(_AutoCompleteTextView);
			// The click handler is attached only when some top-level item is not empty, which is
			// the same test onItemSelected uses before opening an item's children.
			for (int i = 0; i < (getItems().size()); i++)
            {
                if (!getItems().get(i).isEmptyCustomizeComboBoxItem())
                {
                    _AutoCompleteTextView.setOnClickListener(this);
                    break;
                }
            }
		}else{
			// 下拉栏
			Spinner _Spinner = new Spinner(context);
			_Spinner.setPrompt(context.getString(R.string.title_ChooseItem));
	    	_Spinner.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	    	// 建立一数组资讯转接器    
	    	_Spinner.setAdapter(adapter2);
	    	layout.addView(_Spinner);
	    	// The search also covers the blank entry, so a value of "" selects position 0. With
	    	// items 0 and 1, a value of 1 matches _Values[2] and selects position 2.
	    	for (int i =0; i < _Values.length;i++)
	        {
	            if (_Values[i].equals(String.valueOf(value)))
	            {
	            	_SelValue = String.valueOf(value);
	                _Spinner.setSelection(i);
	                break;
	            }
	        }
			_Spinner.setOnItemSelectedListener(this);
	    	_EditView = _Spinner;
			
		}
       
    }

    /// <summary>
    /// 检索属性的值。
    /// </summary>
    /// <returns>属性的Value</returns>
    public Object getValue()
    {
        // Auto-complete mode returns whatever text is in the box, typed or chosen; spinner mode
        // returns the last value accepted by setValue.
        if (getAutoComplete())
        {
            return ((AutoCompleteTextView)_EditView).getText().toString();
        }
        else{
        	return _SelValue;
        }
    }

    /// <summary>
    /// 设置属性的值。
    /// </summary>
    /// <param name="value">属性的Value值</param>
    public void setValue(Object value)
    {
    	 // Calls made before show have no view to update and are ignored.
    	 if (_EditView == null)
             return;
         if (!getAutoComplete())
         {
        	boolean bSelect = false;
             // Only top-level items are matched, and only _SelValue changes; the spinner itself is
             // not moved. With items 0 and 1, setValue(1) stores "1" and setValue(2) stores "".
             for (int i = 0; i < (getItems().size()); i++)
             {
                 if (getItems().get(i).getValue().equals(String.valueOf(value)))
                 {
                     _SelValue = String.valueOf(value);
                     bSelect = true;
                     break;
                 }
             }
             if (!bSelect)
             {
                 _SelValue = "";
             }
         }
         else
         {
             ((AutoCompleteTextView)_EditView).setText(String.valueOf(value));
         }

    }

    @Override
    public void onClick(View v) {
    	if (getAutoComplete())
        {
            // Each click restarts the walk at the top level of the tree.
            _ShowItems = getItems();
            // There is no blank entry here, so dialog position i maps straight to _ShowItems index
            // i.
            String[] _Values = new String[_ShowItems.size()];
    		for(int i = 0 ;i < _ShowItems.size();i++) {
    			_Values[i] = _ShowItems.get(i).getValue();
    		}
             ArrayAdapter<String> adapter2 =    
    	            new ArrayAdapter<String>(_Context, android.R.layout.select_dialog_item,    
    	                    (String[])_Values);    
    		 // 设置下拉清单的样子    
    		 adapter2.setDropDownViewResource(android.R.layout.select_dialog_item);   
    		 AlertDialog.Builder builderSceneryp = new AlertDialog.Builder(_Context);
  		  builderSceneryp.setTitle(_Context.getString(R.string.title_ChooseItem));
  		  builderSceneryp.setAdapter(adapter2,new DialogInterface.OnClickListener() {

  			@Override
  			public void onClick(DialogInterface dialog, int item) {
  				// The dialog passes only the clicked position, which is used as both position and
  				// id.
  				onItemSelected(null,null, item, item);
  			}

  		});
  		builderSceneryp.show();
        
        }
		
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        try
        {
            if (getAutoComplete())
            {
                // Position indexes the level shown in the last dialog. An item that is not empty
                // replaces that level with its children and opens a new dialog; otherwise its
                // value goes into the text box. For example, choosing a parent at 1 and then a
                // leaf at 0 sets the text to that child's value.
                CustomizeComboBoxItem item = (CustomizeComboBoxItem)_ShowItems.get(position);
                if (!item.isEmptyCustomizeComboBoxItem())
                {
                    _ShowItems = item.getAllCustomizeComboBoxItem();
                    String[] _Values = new String[_ShowItems.size()];
            		for(int i = 0 ;i < _ShowItems.size();i++) {
            			_Values[i] = _ShowItems.get(i).getValue();
            		}
                     ArrayAdapter<String> adapter2 =    
                	            new ArrayAdapter<String>(_Context, android.R.layout.select_dialog_item,    
                	                    (String[])_Values);    
                		 // 设置下拉清单的样子    
                		 adapter2.setDropDownViewResource(android.R.layout.select_dialog_item);   
                		 AlertDialog.Builder builderSceneryp = new AlertDialog.Builder(_Context);
                		  builderSceneryp.setTitle(_Context.getString(R.string.title_ChooseItem));
                		  builderSceneryp.setAdapter(adapter2,new DialogInterface.OnClickListener() {

                			@Override
                			public void onClick(DialogInterface dialog, int item) {
                				onItemSelected(null,null, item, item);
                			}

                		});
                		builderSceneryp.show();
                }
                else
                {
                    setValue(_ShowItems.get(position).getValue());
                }
            }
            else
            {
                // Position 0 is the blank entry only at the top level, which is why _ShowItems is
                // compared by reference with the item list.
                if (((_ShowItems == getItems())&&(position == 0)))
                {
                    setValue("");
                }
                else
                {
                    // One is subtracted to skip the blank entry: position 2 in ["", "0", "1"]
                    // gives item 1, whose value is 1.
                    setValue(_ShowItems.get(position - 1).getValue());
                }
            }
        }
        catch (Exception e)
        {
            // Any failure while handling the selection is logged and exported here rather than
            // thrown out of the listener.
            String classname = Thread.currentThread().getStackTrace()[2].getClassName();
            classname.substring(classname.lastIndexOf(".") + 1);
            String methodname = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(classname, methodname, e.toString());
            Design.ExportException("onItemSelected", e.toString());
        }
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}


	 /**
	  * Builds one item from an Item element and recurses into its Item children. It appends the
	  * item to items only after its children are complete, which keeps the sibling order from the
	  * XML.
	  */
	 void ParseXMLNode(Node nodeitem, List<CustomizeComboBoxItem> items)
     {
         CustomizeComboBoxItem _Item = new CustomizeComboBoxItem();
         // Value and Default are looked up by name on each pass, so attribute order does not
         // matter. Whenever the node has any attribute, both must exist, because getNamedItem
         // returns null for a missing one and the chained call throws.
         for (int i = 0; i < (nodeitem.getAttributes().getLength()); i++)
         {
        	 _Item.setValue(nodeitem.getAttributes().getNamedItem("Value").getTextContent());
        	 _Item.enableDefault(Boolean.parseBoolean(nodeitem.getAttributes().getNamedItem("Default").getTextContent()));
         }
         // Any child node, including whitespace text between elements, creates the child list, but
         // only Item children are parsed into it.
         if (nodeitem.getChildNodes() != null && nodeitem.getChildNodes().getLength() > 0)
         {
             _Item.addCustomizeComboBoxItem(new ArrayList<CustomizeComboBoxItem>());
             for (int i = 0; i < (nodeitem.getChildNodes().getLength()); i++)
             {
                 Node  node = nodeitem.getChildNodes().item(i);
                 switch (node.getNodeName())
                 {
                     case "Item":
                         ParseXMLNode(node, _Item.getAllCustomizeComboBoxItem());
                         break;
                 }
             }
         }
         items.add(_Item);
     }

     /**
      * Inverse of ParseXMLNode: writes Value and Default as True or False and nests children when
      * the item is not empty. It then appends the new element to the given parent.
      */
     void SaveXMLNode(Document owner,Element element, CustomizeComboBoxItem item)
     {
         Element itemelement = owner.createElement("Item");
         itemelement.setAttribute("Value", item.getValue());
         itemelement.setAttribute("Default", item.enableDefault()?"True":"False");
         if (!item.isEmptyCustomizeComboBoxItem())
         {
             for (int i = 0; i < item.getCustomizeComboBoxItemCount(); i++)
             {
                 SaveXMLNode(owner, itemelement, item.getCustomizeComboBoxItem(i));
             }
         }
         element.appendChild(itemelement);
     }
	@Override
	public void LoadXML(Document owner, Node node) {
		_AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		_Comment = XML.getAttributeTextFromNode(node, "Comment");
		_Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
		try
        {
            // parseBoolean does not throw, so this catch only covers the attribute lookup; on such
            // a failure the mode keeps its previous value.
            setAutoComplete(Boolean.parseBoolean(XML.getAttributeTextFromNode(node, "AutoComplete")));
        }
        catch (Exception ex)
        {
        }
		// Parsed items are appended to the current list, which is not cleared first. An instance
		// made with the two-argument constructor therefore keeps its 0 and 1 items ahead of the
		// loaded ones.
		for (int i = 0; i < (node.getChildNodes().getLength()); i++)
        {
            Node nodeitem = node.getChildNodes().item(i);
            switch (nodeitem.getNodeName())
            {
                case "Item":
                	ParseXMLNode(nodeitem, getItems());
                    break;
            }
        }
	}

	@Override
	public void SaveXML(Document owner, Node node) {
		// Any failure, such as a node that is not an Element, is reported through
		// Design.ExportException and stops the remaining items from being written.
		try{
			Element element = (Element)node;
			element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.MenuAttribute");
			element.setAttribute("AttributeName", _AttributeName);
			element.setAttribute("Comment", _Comment);
			element.setAttribute("FieldName", _Field.getName());
			element.setAttribute("AutoComplete", getAutoComplete()?"True":"False");
			int iCount = getItems().size();
			for (int i = 0; i < iCount; i++)
            {
                SaveXMLNode(owner, element, getItems().get(i));
            }
		}
		catch(Exception e)
        {
            Design.ExportException("MenuAttribute.SaveXML", e.toString());
        }
		
	}

	 /// <summary>
    /// 属性栏项目集合
    /// </summary>
	public List<CustomizeComboBoxItem>  getItems() {
	  return _Items;
	}

	
	/**
	 * show and onItemSelected compare _ShowItems with this list by reference, so replacing the
	 * list after show changes which position counts as the blank entry.
	 */
	public void  setItems(List<CustomizeComboBoxItem>  value)
	{
	  _Items = value;
	}

	
	public Boolean getAutoComplete() {
	  return _AutoComplete;
	}

	public void setAutoComplete(Boolean value) {
	  _AutoComplete = value;
	}
	
	
}
