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
 * Shows a video path in a text box. Tapping the box offers a choice between picking a video file
 * and calling ActivityAdapter.openVideo with a default .mp4 path.
 */
public class VideoAttribute extends AdvancedAttribute implements IPersistXML,
		OnTouchListener {
	
	/**
	 * Shared by all instances and empty at start. The second option fills it once with a
	 * time-stamped .mp4 path on external storage. It reuses that path while it stays non-empty.
	 */
	private static String _DefaultFilePath = "";
	
	/**
	 * Get default file path of videos.
	 * @return
	 */
	public static String getDefaultFilePath(){
		return _DefaultFilePath;
	}
	/**
	 * Set default file path of videos.
	 * @param fileName
	 */
	public static void setDefaultFilePath(String fileName){
		_DefaultFilePath = fileName;
	}
	
	/**
	 * Shared by all VideoAttribute instances and separate from PhotoAttribute's. It is -1 until a
	 * box is tapped, then holds the tapped attribute's ID.
	 */
	private static int _CurrentOperation=-1;
	/**
	 * Set current operation. 
	 * @param operationID - current operation
	 */
	public static void setCurrentOperation(int operationID){
		_CurrentOperation = operationID;
	}
	/**
	 * Get current operation. 
	 * @return
	 */
	public static int getCurrentOperation(){
		return _CurrentOperation;
	}
 
	private Context _Context = null;
	private int _id = 0;

	/**
	 * Set ID of this component.
	 * @param id
	 */
	public void setID(int id) {
		_id = id;
	}

	/**
	 * Get ID of this component.
	 * @return
	 */
	public int getID() {
		return _id;
	}

	/**
	 * Initialize this object.
	 */
	public VideoAttribute() {
	}

	/**
	 * Initialize this object by pointed field and name.
	 * @param field
	 * @param attributeName
	 */
	public VideoAttribute(IField field, String attributeName) {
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
		_LinearLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		_LinearLayout.setOrientation(LinearLayout.VERTICAL);

		EditText _EditText = new EditText(context);
		_EditText.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));
		// A null field value shows as the text "null".
		_EditText.setText(String.valueOf(fieldValue));
		_EditText.setTextColor(Color.BLACK);
		_LinearLayout.addView(_EditText);
		_EditText.setHint(R.string.txt_ClickToChooseVideo);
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
		return ((EditText) this._EditView).getText().toString();
	}

	/**
	 * Set field value.
	 * @param value - field value
	 */
	@Override
	public void setValue(Object value) {
		((EditText) this._EditView).setText(String.valueOf(value));
	}

	/**
	 * Load XML nodes to fill this object.
	 * @param document - document object
	 * @param node - child node
	 */
	@Override
	public void LoadXML(Document document, Node node) {
		this._AttributeName = XML.getAttributeTextFromNode(node, "AttributeName");
		this._Comment = XML.getAttributeTextFromNode(node, "Comment");
		this._Field = new Field(XML.getAttributeTextFromNode(node, "FieldName"));
	}

	/**
	 * Save object to XML.
	 * @param document - document object
	 * @param node - child node
	 */
	@Override
	public void SaveXML(Document document, Node node) {
		Element _element = (Element) node;
		
		_element.setAttribute("ClassName", "MelvaNix.Engine.Mobile.AdvancedAttributeEditing.VideoAttribute");
		_element.setAttribute("AttributeName", this._AttributeName);
		_element.setAttribute("Comment", this._Comment);
		
		// Requires _Field to be set, through the two-argument constructor or LoadXML.
		_element.setAttribute("FieldName", this._Field.getName());
	}

	/**
	 * Touch event handle.<br>
	 * If the MotionEvent is MotionEvent.ACTION_UP, then open choose dialog.
	 * @param v
	 * @param event
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the release opens the dialog, so one tap opens it once rather than on press and on
		// every move.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			VideoAttribute.setCurrentOperation(_id);
			Design.HideIME((Activity) _Context, this._EditView);
			
			final String[] _items = { _Context.getString(R.string.item_choose_video),_Context.getString(R.string.item_video) };
			
			Builder _Builder = new AlertDialog.Builder((Activity)_Context);
			_Builder.setTitle(R.string.menutitle_videoattribute);
			_Builder.setItems(_items, new AlertDialog.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Items 0 and 1 follow the order of _items: choose video, then video capture.
					if(item==0){
						ActivityAdapter.openChooseVideoFileDialog((Activity)_Context);
					}else if(item==1){
						if(VideoAttribute.getDefaultFilePath().length()==0){
							VideoAttribute.setDefaultFilePath(Environment.getExternalStorageDirectory() + "/" + Design.getStringFromDate(null) + ".mp4");
						}
						ActivityAdapter.openVideo((Activity)_Context,VideoAttribute.getDefaultFilePath());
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
