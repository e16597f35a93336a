/*
 * Offers a fixed list of text choices in a Spinner whose first entry is blank, followed by the
 * items read from the Item children in XML. The selected text is kept in _SelValue, which show,
 * the selection listener, getValue and setValue all share. LoadXML fills the item list and SaveXML
 * writes it back with each item's Default flag.
 */
package melvanix.runtime.sdk.advancedAttributeEditing;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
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

/**
 * 自訂選單屬性欄位資訊類別
 * @Class:AutoCompleteTextAttribute
 */
public class AutoCompleteTextAttribute extends AdvancedAttribute implements IPersistXML
{
	/**
	 * 選單項目集合
	 */
    private List<CustomizeComboBoxItem> _Items = new ArrayList<CustomizeComboBoxItem>();
    /**
     * 所選選單項目值
     */
    private String 						_SelValue = "";
	
	/**
	 * Used by the loader, which fills the fields later through LoadXML.
	 */
	public AutoCompleteTextAttribute() 
	{
	}

	/**
	 * 建構子
	 * @param IField field (IField)
	 * @param String name (屬性欄位名稱)
	 * @return 建構物件
	 */
	public AutoCompleteTextAttribute(IField field, String name)
	{
		_Field = field;
		_AttributeName = name;
	}
	
	@Override
	public void show(Context context, LinearLayout target, Object value, int fieldIndex) 
	{
		// Entry 0 is blank and item i moves to index i + 1; items "A" and "B" give {"", "A", "B"}.
		String[] values = new String[_Items.size() + 1]; values[0] = "";
        final String[] _Values = values;
        
        // Reset first, so a value that matches no entry leaves the selection empty.
        _SelValue = "";
        
        for(int i = 0; i < _Items.size(); i++) 
        	_Values[i + 1] = _Items.get(i).getValue();
        
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, _Values);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        final Spinner _Spinner = new Spinner(context); 
        _Spinner.setPrompt(context.getString(R.string.title_ChooseItem));
        _Spinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        _Spinner.setAdapter(adapter);
    	target.addView(_Spinner);
    	
        // The blank entry is included, so "" selects index 0 and "B" selects index 2; null is
        // compared as the text "null".
        for(int i = 0; i < _Values.length; i++)
        {
            if(_Values[i].equals(String.valueOf(value))) 
            {
            	_SelValue = String.valueOf(value);
            	_Spinner.setSelection(i);
            	break;
            }
        }
        
        // The listener copies the chosen entry into _SelValue, so picking the blank entry sets it
        // to "".
        _Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
            {
          		_SelValue = _Values[position];
            }
            
            @Override
            public void onNothingSelected(AdapterView<?> arg0)
            {
            }
	    });
    	
        _EditView = _Spinner;
	}
	
	@Override
	public Object getValue() 
	{
		// Returns the stored text rather than reading the Spinner.
		return _SelValue;
	}

	@Override
	public void setValue(Object value) 
	{
		// Does nothing before show has created the Spinner; a value that matches no item,
		// including "", leaves both the selection and _SelValue unchanged.
		if (_EditView != null) 
        {
            for(int i = 0; i < _Items.size(); i++)
            {
                if(_Items.get(i).getValue().equals(String.valueOf(value)))
                {
                    _SelValue = String.valueOf(value);
                    // the spinner's first entry is the empty item
                    ((Spinner) _EditView).setSelection(i + 1);
                    break;
                }
            }
        }   
	}

	 @Override
	 public void LoadXML(Document document, Node node)
	 {
         _AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
    	 _Comment = XML.getAttributeTextFromNode(node, "Comment");
    	 _Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
    	 
    	 // Only children named Item become entries, appended to _Items, so each LoadXML call adds
    	 // to what is already there.
    	 for(int i = 0; i < node.getChildNodes().getLength(); i++) 
    	 {
 			Node nodeitem = node.getChildNodes().item(i);
 			if(nodeitem.getNodeName().equals("Item")) 
 			{
 				// An Item with no attributes skips the inner loop and is added with an empty value
 				// and Default false.
 				CustomizeComboBoxItem item = new CustomizeComboBoxItem();
 				
 				for(int j = 0; j < nodeitem.getAttributes().getLength(); j++) 
 				{
 					// Value and Default are looked up by name, so an Item with attributes must
 					// have both, or getNamedItem returns null and the call throws; parseBoolean
 					// ignores case, so "True" reads as true.
 					item.setValue(nodeitem.getAttributes().getNamedItem("Value").getTextContent());
 					item.enableDefault(Boolean.parseBoolean(nodeitem.getAttributes().getNamedItem("Default").getTextContent()));
 				}
				_Items.add(item);
 			}
		 }      
	 }

	 @Override
	 public void SaveXML(Document document, Node node)
	 {
		 try
		 {
			 Element element = (Element)node;
			 element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.AutoCompleteTextAttribute");
			 element.setAttribute("AttributeName", _AttributeName);
		 	 element.setAttribute("Comment", _Comment);
			 element.setAttribute("FieldName", _Field.getName());
			 
			 for(int i = 0; i < _Items.size(); i++) 
			 {
				  Element itemElement = document.createElement("Item");
				  itemElement.setAttribute("Value", _Items.get(i).getValue());
				  // Written as "True" or "False", which Boolean.parseBoolean reads back in
				  // LoadXML.
				  itemElement.setAttribute("Default", (_Items.get(i).enableDefault() ? "True" : "False"));
				  element.appendChild(itemElement);	   
				 
			 }
		 }
		 catch(Exception ex)
		 {
			 // A failure is logged and reported, and the element may be left with only some
			 // attributes or items.
			 String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
		     fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
		     String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		     Log.WriteLog(fullClassName, methodName, ex.toString());
		     Design.ExportException("AutoCompleteTextAttribute.SaveXML", ex.toString());
		 }
	 }

}
