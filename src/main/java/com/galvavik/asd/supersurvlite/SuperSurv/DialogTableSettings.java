/*
 * Shows and edits per-layer table settings in an expandable list of three groups: one search layer
 * with its chosen fields, a set of identify layers each with chosen fields, and one hyperlink
 * setting per layer. onCreate reads layer paths and the saved settings from the intent extras into
 * parallel per-layer lists and arrays. Tapping a child row opens an AlertDialog that edits that
 * state, sets _Modified and calls UpdateListItems to rebuild the list. Back press asks whether to
 * save only when _Modified is set. Saving writes the state back into the same extras bundle as the
 * activity result.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.SimpleExpandableListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.utility.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.Utility;

/**
 * Class：DialogTableSettings
 * Base：ExpandableListActivity
 * Description：Table settings Dialog (attribute to map, map to attribute, map to hyperlink)
 */
public class DialogTableSettings extends ExpandableListActivity {
	/**
	 * Taken from the activity once in onCreate; UpdateListItems expands its groups after each
	 * adapter swap.
	 */
	private ExpandableListView listView = null;
	/**
	 * Group of the last tapped row; 0, 1 and 2 match the group IDs built in loadGroupData.
	 */
	private int _SelectedGroup = -1;
	/**
	 * Child position of the last tap, but the dialogs also reuse it for the row picked in a
	 * single-choice list, so after a dialog it holds that row instead.
	 */
	private int _SelectedItem = -1;
	/**
	 * Static, so it is shared by every instance of this activity; both exit paths reset it to
	 * false.
	 */
	private static boolean _Modified = false;
	/**
	 * Keys of the group and child row maps; ID holds the layer index for layer rows, -1 for each
	 * group's first row, and 0 to 2 for groups.
	 */
	private static final String NAME = "NAME";
    private static final String INFO = "INFO";
    private static final String ID = "ID";
    private ExpandableListAdapter mAdapter;
    private List<Map<String, Object>> groupData = null;
    private List<List<Map<String, Object>>> childData = null;
    private Resources res;
    
    /**
     * Layer file paths; a layer's position here is the layer index used by every other per-layer
     * list and array.
     */
    private ArrayList<String> _Layers = null;
    /**
     * One comma-joined field list per layer, parallel to _Layers; rebuilt from _SingleFields on
     * save.
     */
    private ArrayList<String> _SearchSettings = null;
    /**
     * Same format as _SearchSettings, rebuilt from _MultiFields on save.
     */
    private ArrayList<String> _IdentifySettings = null;
    /**
     * Indexed by layer in ShowSelectLayerForMapToAttr, so it is expected to hold one entry per
     * layer.
     */
    private ArrayList<LayerHyperlinkSetting> _HyperlinkSettings = null;
    /**
     * Set by ShowHyperlinkSetting and edited in place by its OK button.
     */
    private LayerHyperlinkSetting _SelectHyperlink = null;
    /**
     * Display names built from the layer paths, in the same order.
     */
    private ArrayList<String> _LayersName = null;
    /**
     * Index of the chosen search layer, or -1 when none is chosen.
     */
    private int _SingleSelection = -1;
	/**
	 * Each element is an ArrayList<String> of field names for the layer with the same index; the
	 * Object element type is why every read casts.
	 */
	private ArrayList<Object> _SingleFields = null;
    /**
     * One flag per layer marking it as an identify layer.
     */
    private boolean[] _MultiSelection = null;
	private ArrayList<Object> _MultiFields = null;
	/**
	 * Spinner position in the field list of the open hyperlink dialog.
	 */
	private int hyperlinkField = -1;
	/**
	 * Spinner position plus one, so it lines up with the 1-based values used for the hyperlink
	 * type.
	 */
	private int hyperlinkType = -1;
	/**
	 * Position in this array equals the type value minus one, as used by ShowHyperlinkSetting.
	 */
	private String[] hyperlinkTypeList = new String[]{"Video", "Photo", "Web", "PDF", "TXT" };
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.table_settings);
    	res = getResources();
    	
    	// Every piece of state comes from these extras; each key is optional, but later keys rely
    	// on the lists built for "Layers".
    	Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("Layers")) {
        	_Layers = bundle.getStringArrayList("Layers");
	       	_LayersName = new ArrayList<String>();
			for (int i = 0; i < _Layers.size(); i++) {
	       		// URL-decoding turns escapes back into characters, e.g. %20 and + both become a
	       		// space.
	       		String layerName = Filename.getFilenameWithoutExtension(_Layers.get(i));
	       		try {
					layerName = URLDecoder.decode(layerName, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					// On failure the undecoded name is kept and still added, so _LayersName stays
					// the same length as _Layers.
					e.printStackTrace();
				}
	       		_LayersName.add(layerName);
			}
        	// One empty list per layer, so reads by layer index work even when no saved settings
        	// arrive.
        	_SingleFields = new ArrayList<Object>();
    		_MultiFields = new ArrayList<Object>();
	    	for (int i = 0; i < _Layers.size(); i++) {
				_SingleFields.add(new ArrayList<String>());
				_MultiFields.add(new ArrayList<String>());
			}
	    	_SingleSelection = -1;
	    	_MultiSelection = new boolean[_Layers.size()];
			for (int i = 0; i < _MultiSelection.length; i++) { 
				_MultiSelection[i] = false;
			}
        }
        // Relies on the "Layers" block having built _SingleFields and on SearchSettings holding at
        // least one string per layer.
        if (bundle.containsKey("SearchSettings")) {
        	_SearchSettings = bundle.getStringArrayList("SearchSettings");
	        if (_SearchSettings != null) {
				for (int frc = 0; frc < _SingleFields.size(); frc++) {
					// "Name,Type" gives [Name, Type]; an empty string gives one empty entry, which
					// ReturnSettings joins back to an empty string.
					String[] fields = _SearchSettings.get(frc).split(",");
					ArrayList<String> oneLayer = new ArrayList<String>(); 
					for (int frf = 0; frf < fields.length; frf++) { 
						oneLayer.add(fields[frf]);
					}
					_SingleFields.set(frc, oneLayer);
				}
			}
        }
        // Same parsing as the search settings, but into _MultiFields.
        if (bundle.containsKey("IdentifySettings")) {
        	_IdentifySettings = bundle.getStringArrayList("IdentifySettings");
	        if (_IdentifySettings != null) {
				for (int frc = 0; frc < _MultiFields.size(); frc++) {
					String[] fields = _IdentifySettings.get(frc).split(",");
					ArrayList<String> oneLayer = new ArrayList<String>(); 
					for (int frf = 0; frf < fields.length; frf++) { 
						oneLayer.add(fields[frf]);
					}
					_MultiFields.set(frc, oneLayer);
				}
			}
        }
        if (bundle.containsKey("HyperlinkSettings")) {
        	// The stored Serializable is cast without a check; a value of another type fails only
        	// when first used as a LayerHyperlinkSetting.
        	_HyperlinkSettings = (ArrayList<LayerHyperlinkSetting>)bundle.getSerializable("HyperlinkSettings");
        }
        // Read after the "Layers" block so a saved search layer and identify flags replace the
        // defaults set there.
        if (bundle.containsKey(Constants.SPPXML_Search_Layer)) {
        	_SingleSelection = bundle.getInt(Constants.SPPXML_Search_Layer);
        }
        if (bundle.containsKey(Constants.SPPXML_Identify_Layers)) {
        	_MultiSelection = bundle.getBooleanArray(Constants.SPPXML_Identify_Layers);
        }
    	
        // Listeners are attached only when listView is still null, i.e. once per activity
        // instance.
        if (listView == null) {
        	listView = getExpandableListView();
        	listView.setFocusable(true);
        	listView.setClickable(true);
    		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
    			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
    				_SelectedGroup = groupPosition;
    			    // Returning false lets the list expand or collapse the group as usual.
    			    return false;
    			}
    		});
    		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
    			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    				_SelectedGroup = groupPosition;
    				_SelectedItem = childPosition;
    				// Child 0 of every group is the "set" row; other children carry a layer index
    				// in their view tag, set by bindView.
    				if (_SelectedGroup == 0) {
    	    			if (_SelectedItem == 0) {
    	    				ShowSelectLayerForAttrToMap();
    	    			} else {
    	    				// The tag is the layer index stored under ID, so the dialog edits that
    	    				// layer's fields.
    	    				ShowSelectLayerFields(_SelectedGroup, _SelectedItem, (Integer)v.getTag());
    	    			}
    	    		} 
    	    		else if (_SelectedGroup == 1) {
    	    			if (_SelectedItem == 0) {
    	    				ShowSelectLayerForMapToAttr(_SelectedGroup);
    	    			} else {
    	    				ShowSelectLayerFields(_SelectedGroup, _SelectedItem, (Integer)v.getTag());
    	    			}
    	    		} 
    	    		else if (_SelectedGroup == 2) {
    	    			if (_SelectedItem == 0) {
    	    				ShowSelectLayerForMapToAttr(_SelectedGroup);
    	    			} else {
    	    				// The child position is passed on; ShowHyperlinkSetting maps it to the
    	    				// matching enabled hyperlink setting.
    	    				ShowHyperlinkSetting(_SelectedGroup, _SelectedItem, (Integer)v.getTag());
    	    			}
    	    		} 
    			    return false;
    			}
    		});
        }
        registerForContextMenu(this.getExpandableListView());
        
        // Builds the groups, child rows and adapter for the first time.
        UpdateListItems();
    }
    
    public void onBackPressed() {
    	// Back press never finishes directly; it goes through the save prompt when there are
    	// changes.
    	CancelOrFinishOperation();
    	return; 
    }
    
    private void CancelOrFinishOperation() {
    	// Without changes the activity returns RESULT_CANCELED with no prompt.
    	if (_Modified) {
    		new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
	        .setTitle(R.string.title_please_confirm)
			.setMessage(R.string.message_save_setting)
			.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface arg0, int arg1) {
			    	// Yes saves and returns; No discards, since the edits only live in this
			    	// activity's fields.
			    	ReturnSettings();
			    } 
			})
			.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface arg0, int arg1) {
			    	ReturnCanceled();
			    }
			})
			.show();
    	} else {
    		ReturnCanceled();
    	}
    }
    
    /**
     * Joins each layer's field list with commas, the reverse of the split in onCreate: [Name,
     * Type] becomes "Name,Type".
     */
    private void ReturnSettings() {
		for (int frc = 0; frc < _SingleFields.size(); frc++) {
			String strSettings = "";
			ArrayList<String> oneLayer = (ArrayList<String>)_SingleFields.get(frc); 
			for (int frf = 0; frf < oneLayer.size(); frf++) {
				strSettings += oneLayer.get(frf);
				if (frf < oneLayer.size() -1 ) { strSettings += ","; }
			}
			// Replaces entries in place, so _SearchSettings must already hold one entry per layer
			// from the extras.
			_SearchSettings.set(frc, strSettings);
		}
		for (int frc = 0; frc < _MultiFields.size(); frc++) {
			String strSettings = "";
			ArrayList<String> oneLayer = (ArrayList<String>)_MultiFields.get(frc); 
			for (int frf = 0; frf < oneLayer.size(); frf++) {
				strSettings += oneLayer.get(frf);
				if (frf < oneLayer.size() -1 ) { strSettings += ","; }
			}
			_IdentifySettings.set(frc, strSettings);
		}
        // Reset before finishing because the flag is static and would otherwise carry over to the
        // next instance.
        _Modified = false;
        // Writes into the starting intent's extras, so the caller also gets back keys this
        // activity did not change, such as "Layers".
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        bundle.putStringArrayList("SearchSettings", _SearchSettings);
        bundle.putStringArrayList("IdentifySettings", _IdentifySettings);
        bundle.putSerializable("HyperlinkSettings", _HyperlinkSettings);
        bundle.putInt(Constants.SPPXML_Search_Layer, _SingleSelection);
        bundle.putBooleanArray(Constants.SPPXML_Identify_Layers, _MultiSelection);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
	}
    
    private void ReturnCanceled() {
    	_Modified = false;
    	// Returns the starting intent unchanged, so the caller sees the values it passed in.
    	setResult(RESULT_CANCELED, getIntent());
    	finish();
    }
    
    /**
     * Opens a dialog to pick the link field and link type for one enabled hyperlink setting; nID
     * is the layer index and nItem the child position.
     */
    private void ShowHyperlinkSetting(int nGroup, int nItem, int nID) {
		String strFile = _Layers.get(nID);
		if (strFile == null || strFile.length() <= 0 )	{return;}
		
		String strExt = "";
		String[] tempFields = null;
		
		// Field names come from the layer's data: .shp and .geo read the .dbf beside them, .kml
		// its own file, .sgs a name with "=/" turned into "=" and ".sgs" removed.
		strExt = Filename.getExtension(strFile);
		if(strExt.compareToIgnoreCase(".shp")==0 ||
			strExt.compareToIgnoreCase(".geo")==0)
		{
			String strDBFFile = Filename.changeExtension(strFile, ".dbf");
			tempFields = Utility.getDbfFieldsName(strDBFFile);
		}
		else if(strExt.compareToIgnoreCase(".kml")==0)
		{
			tempFields = Utility.getKMLFieldsName(strFile);
		}
		else if(strExt.compareToIgnoreCase(".sgs")==0)
		{
			strFile = strFile.replace("=/", "=");
			tempFields = Utility.getSGSLayerFieldsName(strFile.replace(".sgs", ""));
		}
		
		final String[] arFields = tempFields;
		// Any other extension, or a layer without fields, leaves tempFields empty and no dialog
		// opens.
		if (arFields == null || arFields.length <= 0)	{return;}
		
		int nSelect = nItem;
		int selectField = 0;
		int selectType = 0;
		int selectItem = 0;
		
		// Child 0 is the "set" row, so child n is the nth enabled setting: with flags [false,
		// true, true] and nItem 2, the count reaches 2 at index 2.
		for(int i = 0; i < _HyperlinkSettings.size(); i++){
			if(_HyperlinkSettings.get(i).GetHyperlinkEnable()){
				selectItem++;
				if(selectItem == nSelect){
					_SelectHyperlink = _HyperlinkSettings.get(i);
					break;
				}
			}
		}
		// _SelectHyperlink is a field, so the setting found on a previous call remains when no
		// match is found this time.
		if(_SelectHyperlink == null) return;
		
		String strSelect = _SelectHyperlink.GetHyperlinkField();
		// Matching starts at 1, so field 0 is never matched; with no match the spinner starts on
		// field 0.
		for (int fri = 1; fri < arFields.length; fri++) {
			String strField = arFields[fri];
			if (strSelect.compareToIgnoreCase(strField) == 0) {
				selectField = fri;
			}
		}
		// A stored type value of 3 gives position 2, which is "Web" in hyperlinkTypeList.
		selectType = _SelectHyperlink.getFieldType().getValue() - 1;
		
		AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
		builderMap.setTitle(R.string.title_hyperlink_setting);
		
	    TextView textviewField = new TextView(this);
	    textviewField.setText(R.string.txt_hyperlink_field);
	    textviewField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	    textviewField.setTextColor(Color.WHITE);
		Spinner spinnerField = new Spinner(this);
		ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arFields);
		listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerField.setAdapter(listAdapter);
		spinnerField.setSelection(selectField);
		spinnerField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
					// Stores the spinner position, later used to pick the name from arFields.
					hyperlinkField = i;
				}
				@Override
				public void onNothingSelected(AdapterView arg0) {
					
				}
				
		});
		
		
		TextView textviewType = new TextView(this);
	    textviewType.setText(R.string.txt_hyperlink_type);
	    textviewType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
	    textviewType.setTextColor(Color.WHITE);
		Spinner spinnerType = new Spinner(this);
		ArrayAdapter<String> listAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, hyperlinkTypeList);
		listAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerType.setAdapter(listAdapter1);
		spinnerType.setSelection(selectType);
		spinnerType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
				@Override
				public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
					// Adds one to turn the 0-based position back into the 1-based type value.
					hyperlinkType = i+1;
				}
				@Override
				public void onNothingSelected(AdapterView arg0) {
					
				}
				
		});
		// Both labels and spinners are stacked in one vertical layout used as the dialog body.
		LinearLayout linearLayout = new LinearLayout(this); 
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.addView(textviewField);
		linearLayout.addView(spinnerField);
		linearLayout.addView(textviewType);
		linearLayout.addView(spinnerType);
		builderMap.setView(linearLayout);
		
		builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int which) { 
			// Edits the setting object held in _HyperlinkSettings, so both the redrawn list and
			// the saved result show the change.
			_Modified = true; 
			_SelectHyperlink.SetHyperlinkField(arFields[hyperlinkField]);
			_SelectHyperlink.SetFieldType(IntentAdapter.IntentType.fromInteger(hyperlinkType));
			UpdateListItems();
			}});
			
		builderMap.setNegativeButton(R.string.button_Cancel, new 
		DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which) { 
			// User cancelled the dialog 
			} }); 
		AlertDialog alert = builderMap.create(); 
		alert.show();
	}

    /**
     * Opens a checklist of the layer's fields for the search (group 0) or identify (group 1)
     * settings; the field lookup matches ShowHyperlinkSetting.
     */
    private void ShowSelectLayerFields(int nGroup, int nItem, int nID) {
    	String strFile = _Layers.get(nID);
		if (strFile == null || strFile.length() <= 0 )	{return;}
		String[] arFields = null;
		String strExt = Filename.getExtension(strFile);
		if (strExt.compareToIgnoreCase(".shp") == 0 || strExt.compareToIgnoreCase(".geo") == 0) {
			String strDBFFile = Filename.changeExtension(strFile, ".dbf");
			arFields = Utility.getDbfFieldsName(strDBFFile);
		} else if(strExt.compareToIgnoreCase(".kml")==0) {
			arFields = Utility.getKMLFieldsName(strFile);
		} else if(strExt.compareToIgnoreCase(".sgs")==0) {
			strFile = strFile.replace("=/", "=");
			arFields = Utility.getSGSLayerFieldsName(strFile.replace(".sgs", ""));
		}
		if (arFields == null || arFields.length <= 0)	{return;}
		
		final int nGroup1 = nGroup;
		final int nID1 = nID;
		// Row 0 is added ahead of the field names: fields [A, B] give items [row 0, A, B] and
		// three checked flags.
		final String[] items = new String[arFields.length + 1];
		final boolean[] checked = new boolean[arFields.length + 1];
		
		// Set field names
		if (nGroup1 == 2) {
			items[0] = getString(R.string.title_close_hyperlink);
		} else {
			items[0] = getString(R.string.title_select_all_layer_fields);
		}
		for (int fri = 1; fri < items.length; fri++) { items[fri] = arFields[fri-1]; }
		
		// Deselect all for init
		checked[0] = false;
		for (int frc = 1; frc < checked.length; frc++) { checked[frc] = false; }
		
		// Set select
		ArrayList<String> fields = null;
		// Group 0 edits the search fields and group 1 the identify fields of layer nID1.
		if (nGroup1 == 0) {
			fields = (ArrayList<String>)_SingleFields.get(nID1);
		} else if (nGroup1 == 1) {
			fields = (ArrayList<String>)_MultiFields.get(nID1);
		}		
		// Saved names are matched to file fields ignoring case; names the file no longer has match
		// no row.
		for (int fri = 0; fri < fields.size(); fri++) {
			String strSelect = fields.get(fri);
			for (int frc = 1; frc < items.length; frc++) {
				String strField = items[frc];
				if (strSelect.compareToIgnoreCase(strField) == 0) {
					checked[frc] = true;
				}
			}
		}
		AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
		builderMap.setTitle(R.string.title_select_layer_fields);
		if (nGroup1 != 2) {
			// For groups 0 and 1 the dialog is a checklist whose checked array is the one OK
			// reads.
			builderMap.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
	        public void onClick(DialogInterface dialog, int item, boolean isChecked) {
	        	if (item == 0) {
	        		if (isChecked) {
	        			checked[item] = true;
	        		} else {
	        			checked[item] = false;
	        		}
	        		  // Toggling row 0 copies its state to every field row and updates the visible
	        		  // list, since the dialog redraws only the tapped row.
	        		  for (int i = 1; i < checked.length; i++) {
	        			  checked[i] = checked[0];
	        			  ((AlertDialog)dialog).getListView().setItemChecked(i, checked[i]);
	        		  }
	        	} else {
	        		checked[item] = isChecked;
	        	}
	        }
			});
		} else {
			// For group 2 a single-choice list is used, starting on row 0; the chosen row goes to
			// _SelectedItem.
			builderMap.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	            	_SelectedItem = item;
	            }
	        });	
		}
		builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog, int which) {
		    	_Modified = true;
		    	ArrayList<String> fields = null;
		    	if (nGroup1 == 0) {
					fields = (ArrayList<String>)_SingleFields.get(nID1);
				} else if (nGroup1 == 1) {
					fields = (ArrayList<String>)_MultiFields.get(nID1);
				}					
				// The layer's list is cleared and refilled from the checked rows in file order,
				// skipping row 0, so unchecked or unmatched names are dropped.
				fields.clear();
				if (nGroup1 == 0 || nGroup1 == 1) {
					for (int frc = 1; frc < checked.length; frc++) {
			    		if (checked[frc]) {
			    			fields.add(items[frc]);
			    		}
			    	}
				} else if (nGroup1 == 2) {
					// In the single-choice case row 0 adds nothing, so the list stays empty.
					if (_SelectedItem != 0) {
						fields.add(items[_SelectedItem]);
					}
				}
				UpdateListItems();
	        }
		});
		builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int which) { }
		});
		 AlertDialog alert = builderMap.create(); 
		 alert.show();
    }
    
    /**
     * Shows every layer as a single choice with the current search layer marked; when it is -1 no
     * row starts marked.
     */
    private void ShowSelectLayerForAttrToMap() {
		if (_LayersName.size() > 0 ) {
			String[] items = new String[_LayersName.size()];
			for (int fri = 0; fri < items.length; fri++) { items[fri] = _LayersName.get(fri); }
			int nowEditingLayer = _SingleSelection;
			// Seeding _SelectedItem with the current layer means OK without a tap keeps the choice
			// as it was.
			_SelectedItem = nowEditingLayer;
			AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
			builderMap.setTitle(R.string.title_select_layer);
			builderMap.setSingleChoiceItems(items, nowEditingLayer, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int item) {
	            	_SelectedItem = item;
	            }
	        });
			builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int which) { 
			    	// Only a real change marks the settings modified and rebuilds the list.
			    	if (_SingleSelection != _SelectedItem) {
			    		_Modified = true;
			    		_SingleSelection = _SelectedItem;
			    		UpdateListItems();
			    	}
			    } 
			});    	
			builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			AlertDialog alert = builderMap.create(); 
			alert.show(); 
		}
	}
    
    /**
     * Group 1 edits the identify flags and group 2 the hyperlink enable flags, using one checklist
     * of all layers plus a select-all row 0.
     */
    private void ShowSelectLayerForMapToAttr(int nGroup) {
    	if (_LayersName.size() > 0 ) {
    		final int nGroup1 = nGroup;
			final String[] items = new String[_LayersName.size() + 1];
			final boolean[] checked = new boolean[_MultiSelection.length + 1];
			
			// Set layers name 
			items[0] = getString(R.string.title_select_all_layers);
			for (int fri = 1; fri < items.length; fri++) { items[fri] = _LayersName.get(fri-1); }
			
			// Init check state from current settings
			checked[0] = false;
			for (int frc = 1; frc < checked.length; frc++) {
				if(nGroup1 == 1){
					checked[frc] = _MultiSelection[frc-1];
				}else if(nGroup1 == 2){
					// Reads the setting at the layer index, so _HyperlinkSettings is expected to
					// line up with _LayersName.
					checked[frc] = _HyperlinkSettings.get(frc - 1).GetHyperlinkEnable();
				}
			}
			
			
			
			AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
			builderMap.setTitle(R.string.title_select_layers);
	        builderMap.setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
	        public void onClick(DialogInterface dialog, int item, boolean isChecked) {
	        	if (item == 0) {
	        		if (isChecked) {
	        			checked[item] = true;
	        		} else {
	        			checked[item] = false;
	        		}
	        		  // Toggling row 0 copies its state to every layer row and updates the visible
	        		  // checkmarks.
	        		  for (int i = 1; i < checked.length; i++) { 
	        			  checked[i] = checked[0];
	        			  ((AlertDialog)dialog).getListView().setItemChecked(i, checked[i]);
	        		  }
	        	} else {
	        		checked[item] = isChecked;
	        	}
	        }
			});
	        builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int which) {
			    	// Marks the settings modified on any OK, even when no checkbox changed.
			    	_Modified = true; 
			    	for (int fri = 1; fri < checked.length; fri++) {
			    		if(nGroup1 == 1){
				    		_MultiSelection[fri-1] = checked[fri];
				    	}else if(nGroup1 == 2){
				    		_HyperlinkSettings.get(fri-1).SetHyperlinkEnable(checked[fri]);
				    	}
			    	}
			    	UpdateListItems();
			    } 
			});    	
			builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() { 
			    public void onClick(DialogInterface dialog, int which) {
			    }
			});
			AlertDialog alert = builderMap.create(); 
			alert.show(); 
		}
	}
    
    /**
     * Rebuilds the list from current state: groups once, child rows each time, then a new adapter.
     */
    private void UpdateListItems() {
		// init parent list view items
        loadGroupData();

        // init childData list view items
        if (childData != null) {
			// The old child lists are cleared before being replaced.
			childData.clear();
			childData = null;
		}
		
		childData = new ArrayList<List<Map<String, Object>>>();
        for(int i = 0; i < groupData.size(); i++) {
                loadChildData(i);
        }

        // init view item data
        mAdapter = new MyExpandableListAdapter(
        		this,
                groupData,
                R.layout.table_settings_parent,
                new String[] { NAME, INFO, ID },
                new int[] { R.id.rowText, R.id.infoText },
                childData,
                R.layout.table_settings_child,
                new String[] { NAME, INFO, ID },
                new int[] { R.id.rowText, R.id.infoText }
        );
        // A new adapter collapses every group, so all three are expanded again.
        setListAdapter(mAdapter);
        listView.expandGroup(0);
        listView.expandGroup(1);
        listView.expandGroup(2);
	}
    
    // get parent views data
    private void loadGroupData() {
        if (groupData == null) {
        	groupData = new ArrayList<Map<String, Object>>();
                Map<String, Object> curGroupMap = new HashMap<String, Object>();
                curGroupMap.put(NAME, getString(R.string.title_table_setting_attr_to_map));
                curGroupMap.put(INFO, "");
                curGroupMap.put(ID, 0);
                groupData.add(curGroupMap);
                curGroupMap = new HashMap<String, Object>();
                curGroupMap.put(NAME, getString(R.string.title_table_setting_map_to_attr));
                curGroupMap.put(INFO, "");
                curGroupMap.put(ID, 1);
                groupData.add(curGroupMap);
                curGroupMap = new HashMap<String, Object>();
                curGroupMap.put(NAME, getString(R.string.title_table_setting_map_to_hyperlink));
                curGroupMap.put(INFO, "");
                curGroupMap.put(ID, 2);
                groupData.add(curGroupMap);
        }
    }

    // get childData views data
    private void loadChildData(int group) {
        if (childData != null) {
        	List<Map<String, Object>> children = new ArrayList<Map<String, Object>>();
            Map<String, Object> curChildMap = new HashMap<String, Object>();
            // Group 0 shows the "set" row and, when a search layer is chosen, one row for it.
            if (group == 0) {
                curChildMap.put(NAME, getString(R.string.title_table_setting_set));
	    		curChildMap.put(INFO, getString(R.string.info_table_setting_set_layer));
	    		curChildMap.put(ID, -1);
	    		children.add(curChildMap);
            	// Joins the fields for display with ", ": [Name, Type] shows as "Name, Type".
            	if (_SingleSelection >= 0) {
            		String strFieldsMsg = "";
            		ArrayList<String> fields = (ArrayList<String>)_SingleFields.get(_SingleSelection);
            		for (int fri = 0; fri < fields.size(); fri++) {
            			strFieldsMsg += fields.get(fri);
            			if (fri < fields.size() - 1) {
            				strFieldsMsg += ", ";
            			}
            		}
            		curChildMap = new HashMap<String, Object>();
	                curChildMap.put(NAME, _LayersName.get(_SingleSelection));
	                // A layer with no chosen fields shows a prompt text instead.
	                if (strFieldsMsg.length() > 0) {
	                	curChildMap.put(INFO, strFieldsMsg);
	                } else {
	                	curChildMap.put(INFO, getString(R.string.info_table_setting_set_fields));
	                }
	                curChildMap.put(ID, _SingleSelection);
	            	children.add(curChildMap);
            	}
            } 
            else if (group == 1) {
                curChildMap.put(NAME, getString(R.string.title_table_setting_set));
	    		curChildMap.put(INFO, getString(R.string.info_table_setting_set_layers));
	    		curChildMap.put(ID, -1);
	    		children.add(curChildMap);
                // One row per flagged identify layer, with ID set to its layer index for the click
                // handler.
                for (int i = 0; i < _MultiSelection.length; i++) {
                	boolean bSelected = _MultiSelection[i];
                	if (bSelected) {
                		String strFieldsMsg = "";
                		ArrayList<String> fields = (ArrayList<String>)_MultiFields.get(i);
                		for (int fri = 0; fri < fields.size(); fri++) {
                			strFieldsMsg += fields.get(fri);
                			if (fri < fields.size() - 1) {
                				strFieldsMsg += ", ";
                			}
                		}
                		curChildMap = new HashMap<String, Object>();
		                curChildMap.put(NAME, _LayersName.get(i));
		                if (strFieldsMsg.length() > 0) {
		                	curChildMap.put(INFO, strFieldsMsg);
		                } else {
		                	curChildMap.put(INFO, getString(R.string.info_table_setting_set_fields));
		                }
		                curChildMap.put(ID, i);
		            	children.add(curChildMap);
                	}
                }
            }
            else if (group == 2) {
                curChildMap.put(NAME, getString(R.string.title_table_setting_set));
	    		curChildMap.put(INFO, getString(R.string.info_table_setting_set_layers));
	    		curChildMap.put(ID, -1);
	    		children.add(curChildMap);
                // One row per enabled hyperlink setting; its name comes from the setting rather
                // than _LayersName, and ID is the setting's index.
                for (int i = 0; i < _HyperlinkSettings.size(); i++) {
                	boolean bSelected = _HyperlinkSettings.get(i).GetHyperlinkEnable();
                	if (bSelected) {
                		String strFieldsMsg = _HyperlinkSettings.get(i).GetHyperlinkField();
                		curChildMap = new HashMap<String, Object>();
		                curChildMap.put(NAME, _HyperlinkSettings.get(i).GetLayerName());
		                if (strFieldsMsg.length() > 0) {
		                	curChildMap.put(INFO, strFieldsMsg);
		                } else {
		                	curChildMap.put(INFO, getString(R.string.info_table_setting_set_fields));
		                }
		                curChildMap.put(ID, i);
		            	children.add(curChildMap);
                	}
                }
            }
            childData.add(children);
        }
    }

    /**
     * Keeps its own copy of the child data and mapping so child rows can be bound by hand and
     * tagged with their ID.
     */
    public class MyExpandableListAdapter extends SimpleExpandableListAdapter {
        private String[] mChildFrom;
        private int[] mChildTo;
        private List<? extends List<? extends Map<String, ?>>> mChildData;
        public MyExpandableListAdapter(
        		Context context,
        		List<? extends Map<String, ?>> groupData,
        		int groupLayout,
        		String[] groupFrom,
        		int[] groupTo,
        		List<? extends List<? extends Map<String, ?>>> childData, 
        		int childLayout, 
        		String[] childFrom,
        		int[] childTo)
        {
            super(context, groupData, groupLayout, groupFrom, groupTo, childData, childLayout, childFrom, childTo);
            mChildData = childData;
            mChildFrom = childFrom;
            mChildTo = childTo;
        }
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
        {
            View v;
            // Reuses a recycled row view when one is given, otherwise inflates a new one.
            if (convertView == null) {
                v = newChildView(isLastChild, parent);
            } else {
                v = convertView;
            }
            // The first child, the "set" row, is drawn on a black background.
            if(childPosition == 0){
            	v.setBackgroundColor(res.getColor(R.color.black));
            }
            bindView(v, mChildData.get(groupPosition).get(childPosition), mChildFrom, mChildTo, groupPosition, childPosition);
            return v;
        }
      
        /**
         * Tags the view with the row's ID (or -1) and copies each mapped String into its TextView;
         * "to" has two entries, so only NAME and INFO are shown.
         */
        private void bindView(View view, Map<String, ?> data, String[] from, int[] to, int groupPosition, int childPosition) {
        	Integer id = -1;
        	if (data.containsKey("ID")) {
        		id = (Integer) data.get("ID");
        	}
        	// The child click listener reads this tag as the layer index.
        	view.setTag(id);
            int len = to.length;
            for (int i=0; i<len; i++) {
                TextView v = (TextView)view.findViewById(to[i]);
                if (v != null) {
                    v.setText((String)data.get(from[i]));
                }
            }
        }
    }
}
