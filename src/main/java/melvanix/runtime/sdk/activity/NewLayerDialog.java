/*
 * Activity that lets the user define the attribute fields of a map layer and then writes an empty
 * layer file for it. onCreate reads the action and path from the intent extras, then either seeds
 * a default field set for a new layer or loads the fields and advanced attributes of an existing
 * layer, and shows them in a list. Adding and editing fields go through separate dialogs whose XML
 * results come back in onActivityResult, while a long press deletes or reorders rows. onOK writes
 * a shapefile, geo file or KML file depending on the path's extension, optionally saves the
 * advanced attributes beside it, and finishes with RESULT_OK. Each edit changes _Fields and
 * _AdvancedAttributes together, so index i in one matches index i in the other.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.CustomizeComboBoxItem;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.definition.GeoType;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * The two lists _Fields and _AdvancedAttributes are parallel: RefreshListView, the settings dialog
 * and the reorder menu all read the attribute at the same index as the field, so any new code that
 * adds, removes or moves one must do the same to the other.
 */
public class NewLayerDialog extends Activity implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView _NewLayerListView = null;
	private List<IField> _Fields = new ArrayList<IField>();
	private List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
	/**
	 * Set near the end of onCreate and used as the parent for the cancel dialog and for the field
	 * dialogs opened from callbacks, where this would refer to the listener object.
	 */
	private Activity _Activity = null;
	private List<Map<String, Object>> _ListViewContents = null;
	/**
	 * onCreate acts only on the actions "New" and "Modify"; _LayerType is compared against
	 * "Point", "Line", "Polygon" and "Unknown" to pick both the default fields and the geometry
	 * written in onOK.
	 */
	private String _Action = "New", _FilePath = "", _LayerName = "", _LayerType = "", _CodePage = "";
	/**
	 * Row index of the last clicked or long-pressed item; onItemClick sets it before opening the
	 * settings dialog and onActivityResult later replaces the entry at this same index, so it must
	 * not change while that dialog is open.
	 */
	private int _SelIndex;
	/**
	 * _IsShowDialog false makes onCreate call onOK at once, so the file is written from the
	 * default or loaded fields with no user input; _IsCreateCmf adds the PHOTO, LENGTH and AREA
	 * defaults and makes onOK save the .cmf attribute file.
	 */
	private Boolean _IsShowDialog = true, _IsCreateCmf = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.new_layer);

			// All values come from string extras; the two flags are true only when the extra is
			// exactly "1", and a missing flag extra throws on equals, which the outer catch
			// reports through Design.ShowAlert.
			Bundle bundle = this.getIntent().getExtras();
			_Action = bundle.getString("Action");
			_FilePath = bundle.getString("FilePath");
			_LayerName = bundle.getString("LayerName");
			_CodePage = bundle.getString("CodePage");
			_IsShowDialog = bundle.getString("isShowDialog").equals("1");
			_IsCreateCmf = bundle.getString("isCreateCmf").equals("1");

			if (_Action.equals("New")) {
				_LayerType = bundle.getString("LayerType");
				// New layer: the caller supplies the geometry name and the default field set is
				// built from it.
				LoadDefaultFieldAttri();
			} else if (_Action.equals("Modify")) {
				// Design's open-layer lock is set while the existing file is read and cleared in
				// the finally block, so it is released even when createMapLayer or the field reads
				// throw.
				Design.setIsLockOpenLayer(true);
				try {
				IMapLayer layer = Utility.createMapLayer(_FilePath);
				if (layer instanceof IFeatureLayer) {
					IFeatureLayer _FL = (IFeatureLayer) layer;
					// Maps the feature geometry to the same names LoadDefaultFieldAttri and onOK
					// compare against; any other geometry leaves _LayerType unset.
					if (_FL.getFeatureType() == SGOGT.SGO_GT_Point)
						_LayerType = "Point";
					else if (_FL.getFeatureType() == SGOGT.SGO_GT_LineString)
						_LayerType = "Line";
					else if (_FL.getFeatureType() == SGOGT.SGO_GT_Polygon)
						_LayerType = "Polygon";
					else if (_FL.getFeatureType() == SGOGT.SGO_GT_Unknown)
						_LayerType = "Unknown";
					// The field list comes from the feature file; stored advanced attributes are
					// read only when the feature class implements IAdvancedAttributeEditing.
					_Fields = _FL.getFeatureClass().getFeatureFile().getFields();
					if (_FL.getFeatureClass() instanceof IAdvancedAttributeEditing)
						_AdvancedAttributes = ((IAdvancedAttributeEditing) _FL
								.getFeatureClass()).getAttributes();
					// With no stored attributes, each field gets a plain TextAttribute labelled
					// with its own name, so the attribute list is as long as the field list, which
					// RefreshListView needs.
					if (_AdvancedAttributes == null
							|| _AdvancedAttributes.size() == 0) {
						if (_AdvancedAttributes == null)
							_AdvancedAttributes = new ArrayList<AdvancedAttribute>();
						for (int i = 0; i < _Fields.size(); i++) {
							_AdvancedAttributes.add(new TextAttribute(_Fields
									.get(i), _Fields.get(i).getName()));
						}
					}
				} else if (layer instanceof KMLMapLayer) {
					// KML layers keep fields and attributes on their feature class; the same
					// fallback to one TextAttribute per field follows.
					KMLMapLayer _KMLMapLayer = (KMLMapLayer) layer;
					KMLFileFeatureClass _KMLFileFeatureClass = (KMLFileFeatureClass) _KMLMapLayer
							.getFeatureClass();
					_Fields = _KMLFileFeatureClass.getFields();
					_AdvancedAttributes = _KMLFileFeatureClass.getAttributes();
					if (_AdvancedAttributes == null
							|| _AdvancedAttributes.size() == 0) {
						if (_AdvancedAttributes == null)
							_AdvancedAttributes = new ArrayList<AdvancedAttribute>();
						for (int i = 0; i < _Fields.size(); i++) {
							_AdvancedAttributes.add(new TextAttribute(_Fields
									.get(i), _Fields.get(i).getName()));
						}
					}
				} else
					this.finish();
				} finally {
					Design.setIsLockOpenLayer(false);
				}
			}

			// new layer header
			ImageView _NewLayer_Header_Add = (ImageView) this
					.findViewById(R.id.NewLayer_Header_Add);
			_NewLayer_Header_Add.setBackgroundResource(R.drawable.add_field);
			// The header add icon is the only view that uses this activity as its click listener,
			// so onClick below always means adding a field.
			_NewLayer_Header_Add.setOnClickListener(this);

			// list view
			_NewLayerListView = (ListView) this
					.findViewById(R.id.NewLayer_ListView);
			// Both item listeners are set; onItemLongClick returns true so a long press opens only
			// the row menu and not the settings dialog as well.
			_NewLayerListView.setLongClickable(true);
			_NewLayerListView.setOnItemLongClickListener(this);
			_NewLayerListView.setOnItemClickListener(this);
			RefreshListView();
		} catch (Exception e) {
			// Any failure while reading extras or loading the layer is shown as an alert, and
			// execution continues to the button setup below.
			Design.ShowAlert(this, "NewLayerDialog", e.toString());
		}

		// Ok button
		Button btnOK = (Button) findViewById(R.id.Button_OK);
		// OK writes the layer file through onOK; Cancel asks for confirmation first through
		// isCancel.
		btnOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnOK)
					onOK();
			}
		});

		// Cancel button
		Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (v == btnCancel)
					isCancel();
			}
		});

		// Set before the automatic onOK below and before any user click can open a dialog, since
		// isCancel and the field dialogs use it as their parent.
		_Activity = this;

		// if not show dialog, then direct close
		if (!_IsShowDialog)
			onOK();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the same confirmation as the Cancel button instead of closing at once.
		isCancel();
	}

	/**
	 * Only the positive button closes the activity, returning RESULT_CANCELED with the launching
	 * intent; the negative button does nothing, leaving the editor open with its fields intact.
	 */
	private void isCancel() {
		// ask whether the user wants to cancel creating the layer
		AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
		_AlertDialog.setTitle(R.string.title_cancelnewlayer);
		_AlertDialog.setMessage(R.string.msg_cancelnewlayer);
		_AlertDialog.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// cancel
						setResult(Activity.RESULT_CANCELED, getIntent());
						finish();
					}
				})
				.setNegativeButton(R.string.button_Cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		_AlertDialog.show();
	}

	/**
	 * Builds the default schema for a new layer by appending a field and its matching attribute in
	 * step; each attribute wraps _Fields.get(size - 1), the field just added. A Point layer with
	 * _IsCreateCmf gets nine fields in the order ID, NAME, MEMO, PHOTO, DATE, TIME, X, Y, Z; a
	 * Line layer without it gets only ID, NAME, MEMO, DATE, TIME.
	 */
	private void LoadDefaultFieldAttri() {
		// ID
		_Fields.add(new Field("ID", SGOFT.SGO_FT_Integer, 8, 0));
		_AdvancedAttributes.add(new NumericAttribute(_Fields.get(_Fields.size() - 1),
				"ID", Double.MIN_VALUE, Double.MAX_VALUE));
		// NAME
		_Fields.add(new Field("NAME", SGOFT.SGO_FT_BSTR, 20, 0));
		// The text lengths 20 and 50 match the field widths given just above; NewField later
		// derives a text field's width from getLength(), so the two must agree.
		_AdvancedAttributes.add(new TextAttribute(_Fields
				.get(_Fields.size() - 1), getString(R.string.advattri_Name), 20));
		// MEMO
		_Fields.add(new Field("MEMO", SGOFT.SGO_FT_BSTR, 50, 0));
		_AdvancedAttributes.add(new TextAttribute(_Fields
				.get(_Fields.size() - 1), getString(R.string.advattri_Memo), 50));
		if (_IsCreateCmf) {
			// PHOTO
			_Fields.add(new Field("PHOTO", SGOFT.SGO_FT_BSTR, 254, 0));
			_AdvancedAttributes.add(new PhotoAttribute(_Fields
					.get(_Fields.size() - 1), getString(R.string.advattri_Photo)));
		}
		// DATE
		_Fields.add(new Field("DATE", SGOFT.SGO_FT_BSTR, 10, 0));
		_AdvancedAttributes.add(new DateAttribute(_Fields
				.get(_Fields.size() - 1), getString(R.string.advattri_Date)));
		// TIME
		_Fields.add(new Field("TIME", SGOFT.SGO_FT_BSTR, 10, 0));
		_AdvancedAttributes.add(new TimeAttribute(_Fields
				.get(_Fields.size() - 1), getString(R.string.advattri_Time)));

		// Only point layers get coordinate fields, one GPS attribute per axis with a different one
		// of its three flags set; RefreshListView labels them from getShowX and getShowY.
		if (_LayerType.equals("Point")) {
			// X
			_Fields.add(new Field("X", SGOFT.SGO_FT_Double, 19, 11));
			_AdvancedAttributes.add(new GPSAttribute(_Fields.get(_Fields
					.size() - 1), "X", true, false, false));
			// Y
			_Fields.add(new Field("Y", SGOFT.SGO_FT_Double, 19, 11));
			_AdvancedAttributes.add(new GPSAttribute(_Fields.get(_Fields
					.size() - 1), "Y", false, true, false));
			// Z
			_Fields.add(new Field("Z", SGOFT.SGO_FT_Double, 19, 11));
			_AdvancedAttributes.add(new GPSAttribute(_Fields.get(_Fields
					.size() - 1), "Z", false, false, true));
		} else if (_LayerType.equals("Line")) {
			// Length and area fields are added only when the .cmf attribute file will be written.
			if (_IsCreateCmf) {
				// Length
				_Fields.add(new Field("LENGTH", SGOFT.SGO_FT_Double, 19, 11));
				_AdvancedAttributes.add(new LengthAttribute(_Fields.get(_Fields
						.size() - 1), getString(R.string.advattri_Length)));
			}
		} else if (_LayerType.equals("Polygon")) {
			if (_IsCreateCmf) {
				// Area
				_Fields.add(new Field("AREA", SGOFT.SGO_FT_Double, 19, 11));
				_AdvancedAttributes.add(new AreaAttribute(_Fields.get(_Fields
						.size() - 1), getString(R.string.advattri_Area)));
			}
		}
	}

	/**
	 * Writes the layer using the fields in their current list order. When _IsCreateCmf is set, the
	 * attribute file path replaces the last three characters of the layer path, so
	 * "/data/roads.shp" becomes "/data/roads.cmf".
	 */
	private void onOK() {
		try {
			// create the new layer file
			IField[] _FieldArray = new IField[_Fields.size()];
			for (int i = 0; i < _Fields.size(); i++)
				_FieldArray[i] = _Fields.get(i);
			// The extension test uses indexOf(...) > 0, so "/sdcard/roads.shp" matches while a
			// path starting with ".shp" does not; a path matching none of the three writes no
			// layer file but still goes on to save attributes and return RESULT_OK.
			if (_FilePath.toLowerCase().indexOf(".shp") > 0) {
				// Any layer type other than Line or Polygon, including "Unknown", is written as a
				// point shapefile.
				ShapeType type = ShapeType.Shape_Point;
				if (_LayerType.equals("Line"))
					type = ShapeType.Shape_Polyline;
				else if (_LayerType.equals("Polygon"))
					type = ShapeType.Shape_Polygon;
				Utility.CreateShapeFile(_FilePath, type, _FieldArray, _CodePage);
			} else if (_FilePath.toLowerCase().indexOf(".geo") > 0) {
				GeoType type = GeoType.Geo_Point;
				if (_LayerType.equals("Line"))
					type = GeoType.Geo_Polyline;
				else if (_LayerType.equals("Polygon"))
					type = GeoType.Geo_Polygon;
				// Geo files are always written with "utf8"; the caller's _CodePage is used only
				// for shapefiles.
				Utility.CreateGeoFile(_FilePath, type, _FieldArray, "utf8");
			} else if (_FilePath.toLowerCase().indexOf(".kml") > 0) {
				// Parses a kml root and appends a Document element holding one empty Folder, then
				// replaces any existing file at the path with it.
				Document doc = XML
						.getDocumentFromString("<?xml version=\"1.0\"?><kml> xmlns=\"http://earth.google.com/kml/2.1\"</kml>");
				Node _nodekml = XML
						.getNodeFromNodeList(doc.getChildNodes(), "kml");
				Node _nodeDocument = doc.createElement("Document");
				Node _nodeFolder = doc.createElement("Folder");
				_nodeDocument.appendChild(_nodeFolder);
				_nodekml.appendChild(_nodeDocument);
				File _File = new File(_FilePath);
				if (_File.exists())
					_File.delete();
				XML.saveDocumentToFile(doc, _FilePath);
			}
			// check user is create the Super GIS advanced layer
			if (_IsCreateCmf)
				AdvancedAttributeAdapter.SaveAdvancedAttributes(
						_AdvancedAttributes, _FilePath.substring(0,
								_FilePath.length() - 3)
								+ "cmf");

			// The launching intent is returned unchanged; finish runs only when every write
			// succeeded, otherwise the exception goes to Design.ExportException and the screen
			// stays open.
			setResult(RESULT_OK, getIntent());
			finish();
		} catch (Exception e) {
			Design.ExportException("LayerSettingDialog.onClick", e.toString());
		}
	}

	/**
	 * Offers eight field types; items[i] is the label shown and types[i] the key passed to
	 * openNewFieldDialog. Entry 4 depends on geometry: location for Point or Unknown, length for
	 * Line, area for Polygon. The new field's settings are handled in onActivityResult's NewField
	 * branch.
	 */
	private void addField() {
		String[] items = new String[8];
		final String[] types = new String[8];
		items[0] = getString(R.string.advattri_type_text);
		items[1] = getString(R.string.advattri_type_date);
		items[2] = getString(R.string.advattri_type_time);
		items[3] = getString(R.string.advattri_type_photo);
		types[0] = "Text";
		types[1] = "Date";
		types[2] = "Time";
		types[3] = "Photo";
		if (_LayerType.equals("Point") || _LayerType.equals("Unknown")) {
			items[4] = getString(R.string.advattri_type_location);
			types[4] = "GPS";
		} else if (_LayerType.equals("Line")) {
			items[4] = getString(R.string.advattri_type_length);
			types[4] = "Length";
		} else if (_LayerType.equals("Polygon")) {
			items[4] = getString(R.string.advattri_type_area);
			types[4] = "Area";
		}
		items[5] = getString(R.string.advattri_type_numeric);
		types[5] = "Numeric";
		items[6] = getString(R.string.advattri_type_menu);
		types[6] = "Menu";
		items[7] = getString(R.string.advattri_type_video);
		types[7] = "Video";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.menutitle_addfield);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				ActivityAdapter.openNewFieldDialog(_Activity, types[item]);
			}
		});
		builder.setNegativeButton(R.string.button_Cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		builder.show();
	}

	/**
	 * Both branches read the edited attribute as an XML string from the "XMLSettings" extra,
	 * rebuild it with XMLAdapter and derive its storage field with NewField. NewField appends a
	 * row; FieldSetting removes the entry at _SelIndex from both lists and inserts the rebuilt
	 * pair at that same index, so the row keeps its position. Results other than RESULT_OK leave
	 * the lists untouched.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {// Normal back result
			try {
				if (requestCode == ActivityAdapter.NewField) {
					String _XMLSettings = data.getExtras().getString(
							"XMLSettings");
					Node sttriNode = XML.getNodeFromString(_XMLSettings);
					AdvancedAttribute _AdvancedAttribute = XMLAdapter
							.getAdvancedAttributeFromXMLNode(null, sttriNode);
					_Fields.add(NewField(_AdvancedAttribute));
					_AdvancedAttributes.add(_AdvancedAttribute);
					RefreshListView();
				} else if (requestCode == ActivityAdapter.FieldSetting) {
					String _XMLSettings = data.getExtras().getString(
							"XMLSettings");
					Node sttriNode = XML.getNodeFromString(_XMLSettings);
					_Fields.remove(_SelIndex);
					_AdvancedAttributes.remove(_SelIndex);
					AdvancedAttribute _AdvancedAttribute = XMLAdapter
							.getAdvancedAttributeFromXMLNode(null, sttriNode);
					_Fields.add(_SelIndex, NewField(_AdvancedAttribute));
					_AdvancedAttributes.add(_SelIndex, _AdvancedAttribute);
					RefreshListView();
				}
			} catch (Exception e) {
				Design.ExportException("NewLayerDialog.onActivityResult",
						e.toString());
			}
		}
	}

	/**
	 * Derives the stored column type and width from the attribute's class alone, keeping only the
	 * name of its own field. The first matching instanceof test wins: dates and times become
	 * 10-wide strings; GPS, numeric, area and length become doubles of width 19 with 11 decimals;
	 * text becomes a string as wide as getLength(), for example 30 gives width 30; menu, photo,
	 * video or any other class a 254-wide string.
	 */
	private IField NewField(AdvancedAttribute _AdvancedAttribute) {
		IField _Field = null;
		if (_AdvancedAttribute instanceof DateAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, 10, 0);
		else if (_AdvancedAttribute instanceof GPSAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_Double, 19, 11);
		else if (_AdvancedAttribute instanceof MenuAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, 254, 0);
		else if (_AdvancedAttribute instanceof NumericAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_Double, 19, 11);
		else if (_AdvancedAttribute instanceof TextAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, ((TextAttribute) _AdvancedAttribute)
							.getLength(), 0);
		else if (_AdvancedAttribute instanceof TimeAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, 10, 0);
		else if (_AdvancedAttribute instanceof AreaAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_Double, 19, 11);
		else if (_AdvancedAttribute instanceof LengthAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_Double, 19, 11);
		else if (_AdvancedAttribute instanceof PhotoAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, 254, 0);
		else if (_AdvancedAttribute instanceof VideoAttribute)
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, 254, 0);
		else
			_Field = new Field(_AdvancedAttribute._Field.getName(),
					SGOFT.SGO_FT_BSTR, 254, 0);
		return _Field;
	}

	/**
	 * Rebuilds the whole adapter after each change, one row per field, reading the attribute at
	 * the same index; the keys Name, Note, Type and Image map in order to the four row views.
	 */
	private void RefreshListView() {
		_ListViewContents = new ArrayList<Map<String, Object>>();
		String[] items = new String[_Fields.size()];
		for (int i = 0; i < _Fields.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("Name", _Fields.get(i).getName());
			// Note shows the attribute's display name, which can differ from the field name, for
			// example NAME against the localized advattri_Name label.
			map.put("Note", _AdvancedAttributes.get(i)._AttributeName);
			AdvancedAttribute _AdvancedAttribute = _AdvancedAttributes.get(i);
			if (_AdvancedAttribute instanceof DateAttribute)
				map.put("Type",
						((DateAttribute) _AdvancedAttribute).getTimeFormat());
			else if (_AdvancedAttribute instanceof GPSAttribute) {
				GPSAttribute _GPSAttribute = (GPSAttribute) _AdvancedAttribute;
				// Labels a GPS attribute by the first flag set, checking X then Y; with neither
				// set it is shown as Z.
				map.put(
						"Type",
						getString(R.string.txt_Location)
								+ (_GPSAttribute.getShowX() ? "X" : (_GPSAttribute
										.getShowY() ? "Y" : "Z"))
								+ getString(R.string.txt_Value));
			} else if (_AdvancedAttribute instanceof MenuAttribute) {
				MenuAttribute _MenuAttribute = (MenuAttribute) _AdvancedAttribute;
				// Menus show their first item's value, or an empty string when the menu has no
				// items.
				map.put("Type",
						(_MenuAttribute.getItems().size() == 0 ? "" : ((CustomizeComboBoxItem) _MenuAttribute
								.getItems().get(0)).getValue()));
			} else if (_AdvancedAttribute instanceof NumericAttribute)
				map.put("Type",
						_Fields.get(i).getType() == SGOFT.SGO_FT_Double ? getString(R.string.txt_Double)
								: getString(R.string.txt_Integer));
			else if (_AdvancedAttribute instanceof TextAttribute) {
				TextAttribute _TextAttribute = (TextAttribute) _AdvancedAttribute;
				map.put("Type", getString(R.string.txt_String) + " / "
						+ getString(R.string.txt_StringLength) + ": "
						+ String.valueOf(_TextAttribute.getLength()));
			} else if (_AdvancedAttribute instanceof TimeAttribute) {
				map.put("Type",
						((TimeAttribute) _AdvancedAttribute).getFormat24Hour() ? "24 HR"
								: "12 HR");
			} else if (_AdvancedAttribute instanceof AreaAttribute)
				map.put("Type", getString(R.string.advattri_Area));
			else if (_AdvancedAttribute instanceof LengthAttribute)
				map.put("Type", getString(R.string.advattri_Length));
			else if (_AdvancedAttribute instanceof PhotoAttribute)
				map.put("Type", getString(R.string.advattri_Photo));
			else if (_AdvancedAttribute instanceof VideoAttribute)
				map.put("Type", getString(R.string.advattri_Video));

			map.put("Image", R.drawable.moreoption);
			_ListViewContents.add(map);
			items[i] = _Fields.get(i).getName();
		}
		// list view adapter
		SimpleAdapter adapter = new SimpleAdapter(this, _ListViewContents,
				R.layout.new_layer_list_row, new String[] { "Name", "Note",
						"Type", "Image" }, new int[] {
						R.id.NewLayer_FieldName, R.id.NewLayer_FieldNote,
						R.id.NewLayer_FieldType, R.id.NewLayer_MoreOption });
		_NewLayerListView.setAdapter(adapter);
		Design.getListViewTotalHeight(_NewLayerListView, adapter);
	}

	/**
	 * Stores the pressed row in _SelIndex for the menu callback, which changes both lists
	 * together. Move up is ignored on the first row and move down on the last; otherwise the pair
	 * is removed and reinserted one place away, so moving index 2 up puts it at 1 and shifts the
	 * old index 1 to 2.
	 */
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		_SelIndex = position;
		String[] items = new String[]{ getString(R.string.txt_Delete),
				getString(R.string.txt_MoveUp), getString(R.string.txt_MoveDown) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.title_newlayer_menu);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					_Fields.remove(_SelIndex);
					_AdvancedAttributes.remove(_SelIndex);
					RefreshListView();
				} else if (item == 1) {
					if (_SelIndex != 0) {
						IField _field = _Fields.get(_SelIndex);
						_Fields.remove(_SelIndex);
						_Fields.add(_SelIndex - 1, _field);
						AdvancedAttribute _sttri = _AdvancedAttributes
								.get(_SelIndex);
						_AdvancedAttributes.remove(_SelIndex);
						_AdvancedAttributes.add(_SelIndex - 1, _sttri);
						RefreshListView();
					}
				} else if (item == 2) {
					if (_SelIndex != _Fields.size() - 1) {
						IField _field = _Fields.get(_SelIndex);
						_Fields.remove(_SelIndex);
						_Fields.add(_SelIndex + 1, _field);
						AdvancedAttribute _sttri = _AdvancedAttributes
								.get(_SelIndex);
						_AdvancedAttributes.remove(_SelIndex);
						_AdvancedAttributes.add(_SelIndex + 1, _sttri);
						RefreshListView();
					}
				}
			}
		});
		builder.show();
		// Returning true consumes the long press so onItemClick does not also fire.
		return true;
	}

	/**
	 * Records the row so onActivityResult's FieldSetting branch replaces this same entry when the
	 * settings dialog returns.
	 */
	public void onItemClick(AdapterView<?> arg0, View arg1, int index,
			long arg3) {
		_SelIndex = index;
		ActivityAdapter.openFieldSettingDialog(_Activity,
				_AdvancedAttributes.get(_SelIndex));
	}

	public void onClick(View v) {
		addField();
	}
}
