/*
 * Lets the user define one field of an attribute kind given by the intent extra "advattritype",
 * optionally prefilled from an XML string in "XMLSettings". onCreate collapses the settings panels
 * that do not belong to that kind, then, if XML was passed, parses it into an attribute and copies
 * its values and names into the controls. OK checks the names and calls runReturn, which builds a
 * new attribute from the controls and returns it, serialized to XML under the same key, with
 * RESULT_OK; Cancel returns RESULT_CANCELED. For the Menu kind, _MenuItems is the state shared by
 * the add, edit, delete and move dialogs and redrawn by RefreshMenuList.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.CustomizeComboBoxItem;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.controls.NumericWheelAdapter;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * Implements the three listener interfaces itself so the add-item image and the menu ListView can
 * register this activity; the onClick here serves only that image, since OK and Cancel get their
 * own anonymous listeners.
 */
public class NewFieldDialog extends Activity implements View.OnClickListener,  AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Attribute kind from the launching intent; each branch in onCreate and runReturn compares it
	 * with exact literals such as "Text" or "Menu", so any other spelling or case matches no
	 * branch.
	 */
	private String _Advattritype = "";
	private Activity _Activity = null;
	/**
	 * Working list of menu entries; the add, edit, delete and move dialogs change it in place,
	 * RefreshMenuList redraws from it, and runReturn hands it to the new MenuAttribute.
	 */
	private List<CustomizeComboBoxItem> _MenuItems = new ArrayList<CustomizeComboBoxItem>();
	/**
	 * Assigned only in the Menu branch of onCreate, and every path that reaches RefreshMenuList
	 * (restoring a menu, the add image, the list's own click handlers) exists only for that kind.
	 */
	private ListView _NewLayerMenuListView = null;
	/**
	 * Row position captured when a row is clicked or long-clicked; the dialog callbacks read it
	 * later, after the user chooses, because they run after the listener has returned.
	 */
	private int _SelIndex;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the anonymous OK listener can build an AlertDialog with this activity as its
        // context.
        _Activity = this;
        try {
        	setContentView(R.layout.new_field);
        	
        	//初始化数据
        	Bundle bundle = getIntent().getExtras();
        	// A launch with no extras leaves bundle null, so this call throws and the outer catch
        	// logs it; the OK and Cancel wiring after the try still runs.
        	_Advattritype  = bundle.getString("advattritype");
        	//将不用的LinearLayout高度设为0，使其不占空间
        	LinearLayout _NewLayer_Length_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Length_LinearLayout);
        	LinearLayout _NewLayer_GPS_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_GPS_LinearLayout);
        	LinearLayout _NewLayer_Date_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Date_LinearLayout);
        	LinearLayout _NewLayer_Time_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Time_LinearLayout);
        	LinearLayout _NewLayer_Menu_LinearLayout = (LinearLayout)findViewById(R.id.NewLayer_Menu_LinearLayout);
        	if (_Advattritype.equals("Text")){
        		// The wheel lists lengths 1 to 255 and its item index is the length minus one, so
        		// index 9 preselects a length of 10.
        		_NewLayer_Length_LinearLayout.setVisibility(View.VISIBLE);
        		((WheelView)findViewById(R.id.Length_Wheel)).setViewAdapter(new NumericWheelAdapter(this,1,255));
        		((WheelView)findViewById(R.id.Length_Wheel)).setCurrentItem(9);
        		
        		// Panels are collapsed by zeroing the height in their existing layout params; this
        		// happens before the first layout pass, so the new height applies without another
        		// layout request.
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("GPS")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0; 
        		_NewLayer_GPS_LinearLayout.setVisibility(View.VISIBLE);

            	_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("Date")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;     		
        		_NewLayer_Date_LinearLayout.setVisibility(View.VISIBLE);
             	_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("Time")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
        		
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Time_LinearLayout.setVisibility(View.VISIBLE);
        	}
        	else if (_Advattritype.equals("Numeric")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("Area")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("Length")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;          		
        		_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("Photo")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;         		
            	_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if (_Advattritype.equals("Video")){
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
            	_NewLayer_Menu_LinearLayout.getLayoutParams().height = 0;
        	}
        	else if(_Advattritype.equals("Menu")) {
        		_NewLayer_Length_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_GPS_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Date_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Time_LinearLayout.getLayoutParams().height = 0;
        		_NewLayer_Menu_LinearLayout.setVisibility(View.VISIBLE);
        		
        		//初始化对象
        		ImageView _NewField_AddMenuItem = (ImageView)findViewById(R.id.NewField_AddMenuItem);
        		_NewField_AddMenuItem.setBackgroundResource(R.drawable.add_field);
        		_NewField_AddMenuItem.setOnClickListener(this);
        		_NewLayerMenuListView = (ListView)findViewById(R.id.NewLayer_Menu_ListView);
        		_NewLayerMenuListView.setLongClickable(true);
        		_NewLayerMenuListView.setOnItemLongClickListener(this);
        		_NewLayerMenuListView.setOnItemClickListener(this);
        		
        	}
        	      	
        	/***加载绑定的字段***/
        	try{
        		String _XMLSettings = bundle.getString("XMLSettings");
        		// Null or empty XMLSettings means a new field: the controls keep their layout
        		// defaults and the wheel keeps index 9.
        		if (_XMLSettings != null && _XMLSettings.length() != 0){
        			//根据源对象XML来填充界面
    				Node attriNode = XML.getNodeFromString(_XMLSettings);
    				// The parsed attribute's class must match advattritype; otherwise the cast in
    				// the matching branch throws ClassCastException, which the inner catch logs
    				// before the name boxes are filled.
    				AdvancedAttribute advattri = XMLAdapter.getAdvancedAttributeFromXMLNode(null, attriNode);
    				AdvancedAttribute _AdvancedAttribute = null;
    				//初始化界面值
    				if (_Advattritype.equals("Text")){
    					// A stored length of 10 maps back to wheel index 9, the inverse of the +1
    					// in runReturn.
    					_AdvancedAttribute = (TextAttribute) advattri;
    					((WheelView)findViewById(R.id.Length_Wheel)).setCurrentItem(((TextAttribute) _AdvancedAttribute).getLength() - 1);
    				}
    				else if (_Advattritype.equals("GPS")){
    					// The three buttons belong to the GPS RadioGroup that runReturn reads, so
    					// a value saved from this screen has at most one of X, Y and Z true.
    					_AdvancedAttribute = (GPSAttribute) advattri;
    					((RadioButton)findViewById(R.id.NewLayer_GPS_X)).setChecked(((GPSAttribute) _AdvancedAttribute).getShowX());
    					((RadioButton)findViewById(R.id.NewLayer_GPS_Y)).setChecked(((GPSAttribute) _AdvancedAttribute).getShowY());
    					((RadioButton)findViewById(R.id.NewLayer_GPS_Z)).setChecked(((GPSAttribute) _AdvancedAttribute).getShowZ());
    				}
    				else if (_Advattritype.equals("Date")){
    					_AdvancedAttribute = (DateAttribute) advattri;
    					RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Date_RadioGroup);
    					for (int i = 0; i < _RadioGroup.getChildCount(); i++){
    						// Selects the button whose label text equals the stored format string
    						// exactly and stops at the first match; with no match no button is
    						// changed.
    						if (((RadioButton)_RadioGroup.getChildAt(i)).getText().toString().equals(((DateAttribute) _AdvancedAttribute).getTimeFormat())){
    							((RadioButton)_RadioGroup.getChildAt(i)).setChecked(true);
    							break;
    						}
    					}
    				}
    				else if (_Advattritype.equals("Time")){
    					_AdvancedAttribute = (TimeAttribute) advattri;
    					// NewLayer_Time_2 stands for the 24-hour format, the same button runReturn
    					// tests when saving.
    					if (((TimeAttribute)_AdvancedAttribute).getFormat24Hour()){
    						((RadioButton)findViewById(R.id.NewLayer_Time_2)).setChecked(true);
    					}
    					else{
    						((RadioButton)findViewById(R.id.NewLayer_Time_1)).setChecked(true);
    					}
    				}
    				else if (_Advattritype.equals("Length")){
    					_AdvancedAttribute = (LengthAttribute) advattri;
    				}
    				else if (_Advattritype.equals("Area")){
    					_AdvancedAttribute = (AreaAttribute) advattri;
    				}
    				else if (_Advattritype.equals("Photo")){
    					_AdvancedAttribute = (PhotoAttribute) advattri;
    				}
    				else if (_Advattritype.equals("Video")){
    					_AdvancedAttribute = (VideoAttribute) advattri;
    				}
    				else if (_Advattritype.equals("Numeric")){
    					_AdvancedAttribute = (NumericAttribute) advattri;
    				}
    				else if (_Advattritype.equals("Menu")){
    					_AdvancedAttribute = (MenuAttribute) advattri;
    					((RadioButton)findViewById(R.id.NewLayer_Menu_2)).setChecked(((MenuAttribute) advattri).getAutoComplete());
    					// The list taken from the attribute becomes the working list, so later
    					// add, edit and move actions act on it.
    					_MenuItems = ((MenuAttribute) advattri).getItems();
    					
    		 			// Safe to call here because the Menu branch above has already bound
    		 			// _NewLayerMenuListView.
    		 			RefreshMenuList();
    				}
    				((EditText)findViewById(R.id.FieldName_EditText)).setText(_AdvancedAttribute._Field.getName());
    				((EditText)findViewById(R.id.AttriName_EditText)).setText(_AdvancedAttribute._AttributeName);
        		}
        	}
        	catch(Exception e){
        		Design.ExportException("NewFieldDialog",e.toString());
        	}
    	}
    	catch(Exception e){
    		Design.ExportException("NewFieldDialog", e.toString());
    	}
        
        Button btnOK = (Button)findViewById(R.id.Button_OK);
        btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v== btnOK){
					try{
		            	// Checks run in order (empty field name, field name longer than 11
		            	// characters, empty attribute name) and only the first failure is
		            	// reported; a 12-character name shows msg_LongFieldName.
		            	if (((EditText)findViewById(R.id.FieldName_EditText)).getText().toString().length() == 0){
							Design.ShowToast(getString(R.string.msg_EmptyFieldName), 1);
						}
						else if (((EditText)findViewById(R.id.FieldName_EditText)).getText().toString().length() > 11){
							Design.ShowToast(getString(R.string.msg_LongFieldName), 1);
						}
						else if (((EditText)findViewById(R.id.AttriName_EditText)).getText().toString().length() == 0){
							// An empty attribute name is not rejected: confirming copies the field
							// name into it and returns, while Cancel only closes the prompt and
							// leaves the form open for editing.
							AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
							_AlertDialog.setTitle(R.string.title_EmptyAttriName);
							_AlertDialog.setMessage(R.string.msg_EmptyAttriName);
							_AlertDialog.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									((EditText)findViewById(R.id.AttriName_EditText)).setText(((EditText)findViewById(R.id.FieldName_EditText)).getText());
									//返回到调用者
									 runReturn();
								}
							}).setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									
								}
							});
							_AlertDialog.show();
						}
						else{
							//返回到调用者
							runReturn();
						}
					}
					catch(Exception e){
						Design.ExportException("NewFieldDialog.onClick",e.toString());
					}
				}					
			}        	
        }); 
        
        Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(v== btnCancel){
					// Hands back the launching intent unchanged, so the caller gets its
					// XMLSettings back exactly as it was sent.
					setResult(RESULT_CANCELED,getIntent());//"取消"
					finish();//返回
				}
			}        	
        });
    }
    
     /**
      * Builds a fresh attribute of the current kind from the controls, never changing the one
      * parsed in onCreate, stores it as XML under XMLSettings and finishes with RESULT_OK; it is
      * reached only after the field-name checks in the OK handler pass.
      */
     private void runReturn(){
    	 Intent intent = getIntent();
    	 // Intent.getExtras returns a copy, so the edited bundle must be put back into the intent
    	 // below before it becomes the result.
    	 Bundle bundle = intent.getExtras();
    	 AdvancedAttribute _AdvancedAttribute = null;
    	 if (_Advattritype.equals("Text")){
    		 // Adds one to the wheel index, so index 9 is saved as length 10.
    		 _AdvancedAttribute = new TextAttribute();
    		 ((TextAttribute)_AdvancedAttribute).setLength(((WheelView)findViewById(R.id.Length_Wheel)).getCurrentItem() + 1);			
    	 }
    	 else if (_Advattritype.equals("GPS")){
    		 _AdvancedAttribute = new GPSAttribute();
    		 // Each flag is true only for the checked button, so at most one of X, Y and Z is set,
    		 // and with none checked all three are false.
    		 RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_GPS_RadioGroup);
    		 ((GPSAttribute) _AdvancedAttribute).setShowX(_RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_GPS_X);
    		 ((GPSAttribute) _AdvancedAttribute).setShowY(_RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_GPS_Y);
    		 ((GPSAttribute) _AdvancedAttribute).setShowZ(_RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_GPS_Z);
    	 }
    	 else if (_Advattritype.equals("Date")){
    		 _AdvancedAttribute = new DateAttribute();
    		 RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Date_RadioGroup);
    		 // Saves the checked button's visible label as the format, the same text onCreate
    		 // matches when it reloads the setting.
    		 RadioButton _RadioButton = (RadioButton)findViewById(_RadioGroup.getCheckedRadioButtonId());
    		 ((DateAttribute) _AdvancedAttribute).setTimeFormat(_RadioButton.getText().toString());
    	 }
    	 else if (_Advattritype.equals("Time")){
    		 _AdvancedAttribute = new TimeAttribute();
    		 RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Time_RadioGroup);
    		 ((TimeAttribute) _AdvancedAttribute).setFormat24Hour(_RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_Time_2);
    	 }
    	 else if (_Advattritype.equals("Numeric")){
    		 // Numeric, Length, Area, Photo and Video take no extra settings from this screen;
    		 // only the two names below are set for them.
    		 _AdvancedAttribute = new NumericAttribute();
    	 }
    	 else if (_Advattritype.equals("Length")){
    		 _AdvancedAttribute = new LengthAttribute();
    	 }
    	 else if (_Advattritype.equals("Area")){
    		 _AdvancedAttribute = new AreaAttribute();
    	 }
    	 else if (_Advattritype.equals("Photo")){
    		 _AdvancedAttribute = new PhotoAttribute();
    	 }
    	 else if (_Advattritype.equals("Video")){
    		 _AdvancedAttribute = new VideoAttribute();
    	 }
    	 else if (_Advattritype.equals("Menu")){
    		_AdvancedAttribute = new MenuAttribute();
    		// Auto-complete is on only when NewLayer_Menu_2 is checked, mirroring how onCreate
    		// restores it.
    		RadioGroup _RadioGroup = (RadioGroup)findViewById(R.id.NewLayer_Menu_RadioGroup);
    		((MenuAttribute) _AdvancedAttribute).setAutoComplete(_RadioGroup.getCheckedRadioButtonId() == R.id.NewLayer_Menu_2);
    		((MenuAttribute) _AdvancedAttribute).setItems(_MenuItems);
    	 }
    	 // Each recognized kind assigns _AdvancedAttribute above; an unrecognized one leaves it
    	 // null, and this dereference then throws.
    	 _AdvancedAttribute._Field = new Field(((EditText)findViewById(R.id.FieldName_EditText)).getText().toString());
    	 _AdvancedAttribute._AttributeName = ((EditText)findViewById(R.id.AttriName_EditText)).getText().toString();
    	 // Overwrites any XMLSettings the caller sent, so the earlier definition is replaced
    	 // rather than merged.
    	 bundle.putString("XMLSettings", XML.getStringFromNode(XMLAdapter.getNodeFromAdvancedAttribute(_AdvancedAttribute))); 
    	 intent.putExtras(bundle);
    	 // getIntent() returns the same intent object updated above, so the result carries the new
    	 // XMLSettings.
    	 setResult(RESULT_OK, getIntent());//"确定"
    	 finish();//返回
    } 
     
    /**
     * Registered only on the add-item image; confirming appends a new item holding the typed text,
     * even empty text, to the end of the list and redraws.
     */
    @Override
	public void onClick(View v) {
    	//初始化多属性弹出提示框
		AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this); 
		_AlertDialog.setView(editText);
        _AlertDialog.setTitle(getString(R.string.txt_MenuItemName));
        _AlertDialog.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CustomizeComboBoxItem _CustomizeComboBoxItem = new CustomizeComboBoxItem(); 
                _CustomizeComboBoxItem.setValue(editText.getText().toString()); 
        		_MenuItems.add(_CustomizeComboBoxItem); 
        		RefreshMenuList();
            }
        }).setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        _AlertDialog.show();
	}
	
	/**
	 * Builds a new adapter from _MenuItems after each change instead of notifying the old one;
	 * each row maps key "Text" to the item value shown in Item_Text, and the list and adapter are
	 * then passed to Design.getListViewTotalHeight.
	 */
	private void RefreshMenuList(){
 		//加载列表对应的List
  		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>(); 
  		String[]Items = new String[_MenuItems.size()];
  		for (int i = 0; i < _MenuItems.size(); i++){
  			Map<String, Object> data = new HashMap<String, Object>();
  			data.put("Text", _MenuItems.get(i).getValue());
  			list.add(data);
  			Items[i] = _MenuItems.get(i).getValue();
  		}
  		
  		SimpleAdapter listItemAdapter = new SimpleAdapter(this,list,R.layout.simple_list_item_1,new String[]{"Text"},new int[]{R.id.Item_Text});
  		_NewLayerMenuListView.setAdapter(listItemAdapter);
  		Design.getListViewTotalHeight(_NewLayerMenuListView,listItemAdapter);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// Stored in the field because the option callback runs only after this method has
		// returned.
		_SelIndex = arg2;
		final String[] Items = {getString(R.string.txt_Delete), getString(R.string.txt_MoveUp),getString(R.string.txt_MoveDown)};
		AlertDialog.Builder builderMap = new AlertDialog.Builder(this);
		builderMap.setItems(Items, new DialogInterface.OnClickListener() {  
            public void onClick(DialogInterface dialog, int item) {
            	if (item == 0){//删除
            		_MenuItems.remove(_SelIndex);
            		RefreshMenuList();
            	}
            	else if (item == 1){//上移
            		// The first row cannot move up; otherwise, for a row at index 2 the item is
            		// removed and reinserted at index 1, swapping it with the entry above.
            		if (_SelIndex != 0){
            			CustomizeComboBoxItem buffer = _MenuItems.get(_SelIndex);
            			_MenuItems.remove(_SelIndex);
            			_MenuItems.add(_SelIndex - 1 , buffer);
            			RefreshMenuList();            			
            		}
            	}
            	else if (item == 2){//下移
            		// The last row cannot move down; otherwise remove then insert at index + 1, so
            		// with a, b, c, d and index 1 the list becomes a, c, b, d.
            		if (_SelIndex != _MenuItems.size() - 1){
            			CustomizeComboBoxItem buffer = _MenuItems.get(_SelIndex);
            			_MenuItems.remove(_SelIndex);
            			_MenuItems.add(_SelIndex + 1 , buffer);
            			RefreshMenuList();            			
            		}
            	}
            }  
        });  
	    builderMap.show();
	    // Returning true consumes the long press, so onItemClick does not also fire and open the
	    // edit dialog.
	    return true;
	}

	/**
	 * Edits one item in place: the prompt opens filled with the item's current value, and OK
	 * overwrites that value and redraws.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		_SelIndex = arg2;
		AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(this);
		final EditText editText = new EditText(this); 
		editText.setText(_MenuItems.get(arg2).getValue());
		_AlertDialog.setView(editText);
        _AlertDialog.setTitle(getString(R.string.txt_MenuItemName));
        _AlertDialog.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
        		// Changes the existing item object rather than replacing it, so its position in
        		// the list stays the same.
        		_MenuItems.get(_SelIndex).setValue(editText.getText().toString());
        		RefreshMenuList();
            }
        }).setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        _AlertDialog.show();
	}
}
