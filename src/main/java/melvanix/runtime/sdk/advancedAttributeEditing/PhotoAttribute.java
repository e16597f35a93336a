package melvanix.runtime.sdk.advancedAttributeEditing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * Shows a photo path in a text box. Tapping the box offers a choice between picking an image file
 * and taking a picture with the camera.
 */
public class PhotoAttribute extends AdvancedAttribute implements IPersistXML, OnTouchListener{
	private int _id=0;
	private Context _Context=null;
	
	
	/**
	 * Shared by all PhotoAttribute instances. It is -1 until a box is tapped. onTouch then stores
	 * the tapped attribute's ID here before opening the chooser or camera.
	 */
	private static int _CurrentOperation=-1;
	public static int getCurrentOperation() {
		return _CurrentOperation;
	}
	public static void setCurrentOperation(int operation) {
		_CurrentOperation = operation;
	}

	/**
	 * Shared by all instances and empty at start. The camera option fills it once with a
	 * time-stamped .jpg path on external storage. It reuses that same path for later captures
	 * while it stays non-empty.
	 */
	private static String _DefaultFilePath = "";
	
	/**
	 * Get default file path of pictures.
	 * @return
	 */
	public static String getDefaultFilePath() {
		return _DefaultFilePath;
	}
	/**
	 * Set default file path of pictures.
	 * @param path
	 */
	public static void setDefaultFilePath(String path) {
		_DefaultFilePath = path;
	}
	
	/**
	 * Set ID. 
	 * @param id
	 */
	public void setID(int id){
		_id=id;
	}
	/**
	 * Get ID.
	 * @return
	 */
	public int getID(){
		return _id;
	}
	/**
	 * Initialize the photo attribute.
	 */
	public PhotoAttribute(){		
	}
	/**
	 * Initialize the photo attribute with pointed field and name.
	 * @param field - field object
	 * @param attributeName - display name of the attribute
	 */
	public PhotoAttribute(IField field, String attributeName) {
		_Field = field;
		_AttributeName = attributeName;
	}
	
	/**
	 * Show field value in UI.
	 * @param context - UI component
	 * @param layout - layout
	 * @param fieldValue - field value.
	 * @param index - field index.
	 */
	@Override
	public void show(Context context, LinearLayout layout, Object fieldValue, int index) {
		// Kept for onTouch, which casts it to Activity, so the context passed in must be an
		// Activity.
		_Context = context;
		
		LinearLayout _LinearLayout = new LinearLayout(context);
		_LinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		_LinearLayout.setOrientation(LinearLayout.VERTICAL);

		EditText _EditText = new EditText(context);
		_EditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		// A null field value shows as the text "null", since String.valueOf(Object) returns that
		// for null.
		_EditText.setText(String.valueOf(fieldValue));
		_EditText.setTextColor(Color.BLACK);
		_EditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
		_LinearLayout.addView(_EditText);
		_EditText.setHint(R.string.txt_ClickToChoosePhoto);
		_EditText.setOnTouchListener(this);
		 
		// getValue and setValue cast this back to EditText, so they fail if show has not run
		// first.
		this._EditView = (View) _EditText;
		
		layout.addView(_LinearLayout);
	}

	/**
	 * Get field value.
	 * @return
	 */
	@Override
	public Object getValue() {
		return ((EditText)this._EditView).getText().toString();
	}

	/**
	 * Set field value.
	 * @param value - field value
	 */
	@Override
	public void setValue(Object value) {
		((EditText)this._EditView).setText(String.valueOf(value));
	}
	
	/**
	 * Load XML nodes to fill this object.
	 * @param document - document object
	 * @param childNode - child node
	 */
	@Override
	public void LoadXML(Document document, Node childNode) {
		this._AttributeName = XML.getAttributeTextFromNode(childNode, "AttributeName");
		this._Comment = XML.getAttributeTextFromNode(childNode, "Comment");

		// Only the field name is restored from XML; the rest of the field comes from the Field
		// constructor.
		this._Field = new Field(XML.getAttributeTextFromNode(childNode, "FieldName"));
	}
	/**
	 * Save object to XML.
	 * @param document - document object
	 * @param childNode - child node
	 */
	@Override
	public void SaveXML(Document document, Node childNode) {
		Element _element = (Element) childNode;

		// This value is fixed per class, and LoadXML does not read it back.
		_element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.PhotoAttribute");
		_element.setAttribute("AttributeName", this._AttributeName);
		_element.setAttribute("Comment", this._Comment);

		// Requires _Field to be set, through the two-argument constructor or LoadXML.
		_element.setAttribute("FieldName", this._Field.getName());
	}
	/**
	 * Touch event listener.<br>
	 * If the event is MotionEvent.ACTION_UP, then prepare to open choose photo dialog or camera. 
	 * @param v - View
	 * @param event - MotionEvent
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release opens the dialog, so one tap opens it once rather than on press and on
		// every move.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			PhotoAttribute.setCurrentOperation(_id);
			Design.HideIME((Activity)_Context, _EditView);

			final String[] _items = { _Context.getString(R.string.item_choose_photo),_Context.getString(R.string.item_camera) };
			
			Builder _Builder = new AlertDialog.Builder((Activity)_Context);
			_Builder.setTitle(R.string.menutitle_photoattribute);
			_Builder.setItems(_items, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Items 0 and 1 follow the order of _items: choose photo, then camera.
					if(item==0){
						ActivityAdapter.openChooseImageFileDialog((Activity)_Context);
					}else if(item==1){
						if(PhotoAttribute.getDefaultFilePath().length()==0){
							PhotoAttribute.setDefaultFilePath(Environment.getExternalStorageDirectory() + "/" + Design.getStringFromDate(null) + ".jpg");
						}
						ActivityAdapter.openCamera((Activity)_Context,PhotoAttribute.getDefaultFilePath());
					}
				}
			});
			_Builder.setNegativeButton(R.string.button_Cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							 
						} 
					});

			_Builder.show();
		}
		// Every touch event is consumed, so taps never reach the box's own cursor and keyboard
		// handling.
		return true;
	}

}
