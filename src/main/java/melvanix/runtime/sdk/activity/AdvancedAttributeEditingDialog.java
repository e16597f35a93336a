/*
 * Activity that lets the user edit a list of attribute values for named fields and returns the
 * results to the activity that started it. onCreate reads the extras (field names and values,
 * default media paths, fallback longitude/latitude and an optional Synchronize flag). It builds
 * the attribute list either from the file at CmfFilePath or as one TextAttribute per name, and
 * wires the OK and Cancel buttons. onResume builds one row per attribute on the first showing.
 * onActivityResult writes paths that other activities picked, captured or recorded into the
 * matching attribute's editor and into _Values. OK returns each attribute's getValue() as
 * "Values", and the values array survives state saves under "FieldValues".
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.ExifAdapter;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.LocationAdapter;

/// <summary>
/// AdvancedAttributeEditingDialog 。
/// </summary>
/** AdvancedAttributeEditingDialog */
public class AdvancedAttributeEditingDialog extends Activity
{
	/**
	 * Attributes in display order; index i lines up with index i of _Values and, when built from
	 * names, of _Names.
	 */
	private List<AdvancedAttribute> _AdvancedAttributes = null;
	private String[] _Names;
	/**
	 * Starting value per attribute index, handed to each attribute's show(); onActivityResult and
	 * onSaveInstanceState overwrite entries in place.
	 */
	private String[] _Values;
	/**
	 * Set on the first onResume so the rows are built once; onActivityResult also uses it to tell
	 * whether an editor view exists yet.
	 */
	private Boolean _IsEverShow = false;
	/**
	 * Fallback coordinates from the extras, used to geotag captured photos when LocationAdapter
	 * holds no location.
	 */
	private double _Longitude = 0;
	private double _Latitude = 0;

	/**..<summary>..Raises the create event...</summary>..*/
	 protected void onCreate(Bundle savedInstanceState)
	 {
		 super.onCreate(savedInstanceState);
		 try
		 {
			setContentView(R.layout.advancedattributeediting);

    		// The extras must be present: a missing bundle, or a missing Longitude or Latitude
    		// string, throws and lands in the outer catch, which skips the rest of the setup
    		// below.
    		Bundle bundle = this.getIntent().getExtras();
    		
    		String _cmfFilePath = bundle.getString("CmfFilePath");
    		
    		//Default File Path
    		PhotoAttribute.setDefaultFilePath(bundle.getString("defaultPhotoFilePath"));
    		VideoAttribute.setDefaultFilePath(bundle.getString("defaultVideoFilePath"));
    		
    		_Names = bundle.getStringArray("FieldNames");
    		_Values = bundle.getStringArray("FieldValues");
    		// Coordinates arrive as strings; for example "121.5" parses to 121.5.
    		_Longitude = Double.parseDouble(bundle.getString("Longitude"));
    		_Latitude = Double.parseDouble(bundle.getString("Latitude"));
    		// Only the presence of the Synchronize extra matters; any non-null string, even an
    		// empty one, switches it on and relabels the OK button.
    		Boolean _Synchronize = false;
    		if (bundle.getString("Synchronize") != null)
    		{
    			_Synchronize = true;
    		}
			
			//Advanced Attributes initialize
			if (new File(_cmfFilePath).exists())
			{
				_AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(_cmfFilePath);
			}
			else
			{
				_AdvancedAttributes = new ArrayList<AdvancedAttribute>();
				// Example: names {"Owner","Note"} give two TextAttributes at indices 0 and 1,
				// matching _Values[0] and _Values[1].
				for (int i=0; i<_Names.length; i++)
				{
					IField _field = new Field(_Names[i]);
					_AdvancedAttributes.add(new TextAttribute(_field, _Names[i]));
				}
			}
			
			//Button Ok and Cancel
			Button btnOK = (Button)findViewById(R.id.Button_OK);
			if (_Synchronize)
			{
				btnOK.setText(R.string.button_OK_Synchronize);
			}
			// OK returns the launching intent itself, with the edited values added, under
			// RESULT_OK.
			btnOK.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					try
					{
						if (v==btnOK)
						{
							Intent intent = getIntent();
							// The modified bundle is merged back into the intent with putExtras
							// below, so the caller sees the original extras plus "Values".
							Bundle bundle = intent.getExtras();
							
							// This local array shadows the field and holds one current value per
							// attribute; String.valueOf turns a null value into the text "null".
							String[] _Values = new String[_AdvancedAttributes.size()];
							for (int i=0; i<_AdvancedAttributes.size(); i++)
							{
								_Values[i] = String.valueOf(_AdvancedAttributes.get(i).getValue());
							}
							bundle.putStringArray("Values", _Values);
							
							intent.putExtras(bundle);
							AdvancedAttributeEditingDialog.this.setResult(Activity.RESULT_OK, AdvancedAttributeEditingDialog.this.getIntent());
							AdvancedAttributeEditingDialog.this.finish();
						}
					}
					catch(Exception e)
					{
						// If collecting the values fails, the error is reported and the activity
						// stays open.
						Design.ExportException("AdvancedAttributeEditingDialog.onClick", e.toString());
					}
				}
			});
			Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
			// Cancel returns the unchanged launching intent with RESULT_CANCELED.
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					if (v==btnCancel)
					{
						AdvancedAttributeEditingDialog.this.setResult(Activity.RESULT_CANCELED, AdvancedAttributeEditingDialog.this.getIntent());
						AdvancedAttributeEditingDialog.this.finish();
					}
				}
			});
		}
		catch(Exception e)
		{
			Design.ExportException("AdvancedAttributeEditingLayout", e.toString());
		}
	 }
	 
	 /**
	  * Static, so it is shared by every instance; it is only read here, and while it is false each
	  * label gets a fixed width of 200 so the editor fits beside it on the same row.
	  */
	 private static Boolean IsTwoLine = false;
	 /**..<summary>..On Resume...</summary>..*/
	 protected void onResume() 
	 {
		 super.onResume();
		 // Rows are built only on the first resume; later resumes, such as returning from a
		 // picker, keep the existing views.
		 if (!_IsEverShow)
		 {
			 _IsEverShow = true;
			 
			 try
			 {
				 LinearLayout layout = (LinearLayout)findViewById(R.id.AdvancedAttributeEditingLinearLayout);
				 // Each attribute gets a row holding a black "name:" label followed by whatever
				 // show() adds; a one-pixel gray divider comes after each row.
				 for (int i=0; i<_AdvancedAttributes.size(); i++)
				 {
					 LinearLayout layout2 = new LinearLayout(this);
					 layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					 layout2.setPadding(10, 2, 2, 2);
					 
					 TextView _TextView = new TextView(this);
					 _TextView.setText(_AdvancedAttributes.get(i)._AttributeName + ":");
					 _TextView.setTextSize(20);
					 if (IsTwoLine)
					 {
						 _TextView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
					 }
					 else
					 {
						 _TextView.setLayoutParams(new LinearLayout.LayoutParams(200, LinearLayout.LayoutParams.WRAP_CONTENT));
					 }
					 _TextView.setTextColor(Color.BLACK);
					 layout2.addView(_TextView);
					 
					 // show() receives the activity, the row, the starting value at the same index
					 // and the index itself. _Values must be at least as long as the attribute
					 // list, or the exception ends the loop and the remaining rows are not built.
					 _AdvancedAttributes.get(i).show(this, layout2, _Values[i], i);
					 
					 layout.addView(layout2);
					 
					 ImageView _ImageView = new ImageView(this);
					 _ImageView.setBackgroundColor(Color.GRAY);
					 _ImageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
					 layout.addView(_ImageView);
				 }
			 }
			 catch(Exception e)
			 {
				 Design.ExportException("AdvancedAttributeEditingLayout.onResume: ", e.toString());
			 }
		 }
	 }

	 //ChooseImageFile ChooseVideoFile CaptureImage RecordVideo
	 /**..<summary>..On activity result...</summary>..
	  * ..<param name="requestCode">..int value...</param>..
	  * ..<param name="resultCode">..int value...</param>..
	  * ..<param name="data">..Intent value...</param>..*/
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	 {
		 // Only successful results are handled; a cancelled picker or camera leaves all values
		 // unchanged.
		 if (resultCode!=RESULT_OK)
		 {
			 return;
		 }
		 // A picked image URI is resolved to a file path, and only the PhotoAttribute whose ID
		 // equals PhotoAttribute.getCurrentOperation() receives it.
		 if (requestCode==ActivityAdapter.ChooseImageFile)
		 {
			 Uri uri = data.getData();
			 if (uri!=null)
			 {
				 String imagePath = IO.getFilePathFromUri(this, uri);
				 for (int i=0; i<_AdvancedAttributes.size(); i++)
				 {
					 if (_AdvancedAttributes.get(i) instanceof PhotoAttribute)
					 {
						 if (((PhotoAttribute)_AdvancedAttributes.get(i)).getID()==PhotoAttribute.getCurrentOperation())
						 {
							 // Before the first onResume there is no editor view, so only _Values
							 // is updated, and show() displays that value later.
							 if (_IsEverShow)
							 {
								 ((EditText)_AdvancedAttributes.get(i)._EditView).setText(imagePath);
							 }
							 _Values[i] = imagePath;
						 }
					 }
				 }
			 }
		 }
		 else if (requestCode==ActivityAdapter.ChooseVideoFile)
		 {
			 // Same flow as the image case, but for VideoAttribute; the variable named imagePath
			 // holds the video path.
			 Uri uri = data.getData();
			 if (uri!=null)
			 {
				 String imagePath = IO.getFilePathFromUri(this, uri);
				 for (int i=0; i<_AdvancedAttributes.size(); i++)
				 {
					 if (_AdvancedAttributes.get(i) instanceof VideoAttribute)
					 {
						 if (((VideoAttribute)_AdvancedAttributes.get(i)).getID()==VideoAttribute.getCurrentOperation())
						 {
							 if (_IsEverShow)
							 {
								 ((EditText)_AdvancedAttributes.get(i)._EditView).setText(imagePath);
							 }
							 _Values[i] = imagePath;
						 }
					 }
				 }
			 }
		 }
		 else if (requestCode==ActivityAdapter.CaptureImage)
		 {
			// A capture result may carry no intent, so a null URI is passed and the helper
			// resolves the path without it.
			String imagePath = ActivityAdapter.getCaptureImageFilePath(this, data == null ? null : data.getData());
				
			// The number of photo attributes decides whether a captured file needs a per-attribute
			// suffix.
			int _photocount = 0;
			for (int i=0; i<_AdvancedAttributes.size(); i++)
			{
				if (_AdvancedAttributes.get(i) instanceof PhotoAttribute)
				{
					_photocount++;
				}
			}
			
			for (int i=0; i<_AdvancedAttributes.size(); i++)
			{
				if (_AdvancedAttributes.get(i) instanceof PhotoAttribute)
				{
					if (((PhotoAttribute)_AdvancedAttributes.get(i)).getID()==PhotoAttribute.getCurrentOperation())
					{
						// With more than one photo attribute, the attribute ID is inserted before
						// the extension. For example, "/dcim/IMG_1.jpg" with ID 2 becomes
						// "/dcim/IMG_1-2.jpg". Concatenating the ID and extension inside
						// String.valueOf produces the same text.
						if (_photocount>1)
						{
							File _file = new File(imagePath);
							String _newimagePath = imagePath.subSequence(0, imagePath.lastIndexOf(".")) + "-" + String.valueOf(((PhotoAttribute)_AdvancedAttributes.get(i)).getID() + imagePath.substring(imagePath.lastIndexOf(".")));
							_file.renameTo(new File(_newimagePath));
							imagePath = _newimagePath;
						}
						
						if (_IsEverShow)
						{
							((EditText)_AdvancedAttributes.get(i)._EditView).setText(imagePath);
						}
						_Values[i] = imagePath;
						
						// A geotagging failure, such as a path ExifInterface cannot open, is
						// reported but keeps the path already stored.
						try
						{
							//GPS Tagging
							ExifInterface exif = new ExifInterface(imagePath);
							// A live location from LocationAdapter takes precedence over the
							// coordinates passed in the extras.
							if (LocationAdapter._Location != null)
							{
								ExifAdapter.UpdateGeoTag(exif, LocationAdapter._Location.getLongitude(), LocationAdapter._Location.getLatitude());
							}
							else
							{
								ExifAdapter.UpdateGeoTag(exif, _Longitude, _Latitude);
							}
						}
						catch(Exception e)
						{
							Design.ExportException("AdvancedAttributeEditingDialog", e.toString());
						}
					}
				}
			}
		 }
		 else if (requestCode==ActivityAdapter.RecordVideo)
		 {
			// The recorded video's path is sought first through an asset descriptor; if opening it
			// fails, the descriptor stays null and is passed on as null.
			AssetFileDescriptor videoAsset = null;
			try
			{
				videoAsset = this.getContentResolver().openAssetFileDescriptor(data.getData(), "r");
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			
			String imagePath = ActivityAdapter.getRecordVideoFilePath(videoAsset);
			// If the descriptor lookup yields an empty path, a second lookup uses the content URI.
			if (imagePath=="")
			{
				imagePath = ActivityAdapter.getRecordVideoFilePath(this, data.getData());
			}
				
			// Despite its name, this counts video attributes; more than one triggers the same
			// suffix renaming as for photos, so "VID.mp4" with ID 4 becomes "VID-4.mp4".
			int _photocount = 0;
			for (int i=0; i<_AdvancedAttributes.size(); i++)
			{
				if (_AdvancedAttributes.get(i) instanceof VideoAttribute)
				{
					_photocount++;
				}
			}
			
			for (int i=0; i<_AdvancedAttributes.size(); i++)
			{
				if (_AdvancedAttributes.get(i) instanceof VideoAttribute)
				{
					if (((VideoAttribute)_AdvancedAttributes.get(i)).getID()==VideoAttribute.getCurrentOperation())
					{
						if (_photocount>1)
						{
							File _file = new File(imagePath);
							String _newimagePath = imagePath.subSequence(0, imagePath.lastIndexOf(".")) + "-" + String.valueOf(((VideoAttribute)_AdvancedAttributes.get(i)).getID() + imagePath.substring(imagePath.lastIndexOf(".")));
							_file.renameTo(new File(_newimagePath));
							imagePath = _newimagePath;
						}
						
						if (_IsEverShow)
						{
							((EditText)_AdvancedAttributes.get(i)._EditView).setText(imagePath);
						}
						_Values[i] = imagePath;
					}
				}
			}
		 }
	 }

	 /**..<summary>..Raises the configuration changed event...</summary>..*/
	 public void onConfigurationChanged(Configuration newConfig)
	 {
		 super.onConfigurationChanged(newConfig);
	 }

	 /**..<summary>..On save instance state...</summary>..
	  * ..<param name="savedInstanceState">..Bundle value...</param>..*/
	 public void onSaveInstanceState(Bundle savedInstanceState)
	 {
		 super.onSaveInstanceState(savedInstanceState);
		 // Editor values are copied into _Values before saving, stopping at the shorter of the
		 // list and the array; null state skips the copy.
		 for (int i=0; _AdvancedAttributes != null && _Values != null && i<_AdvancedAttributes.size() && i<_Values.length; i++)
		 {
			 _Values[i] = String.valueOf(_AdvancedAttributes.get(i).getValue());
		 }
		 // The values are saved under the same key as the launch extra, so onRestoreInstanceState
		 // can read them back the same way; a null _Values is stored as null.
		 savedInstanceState.putStringArray("FieldValues", _Values);
	 }

	 /**..<summary>..On restore instance state...</summary>..
	  * ..<param name="savedInstanceState">..Bundle value...</param>..*/
	 public void onRestoreInstanceState(Bundle savedInstanceState)
	 {
		 super.onRestoreInstanceState(savedInstanceState); 
		 // Replaces the values onCreate read from the extras; this runs after onCreate and before
		 // onResume, which builds the rows from _Values.
		 _Values = savedInstanceState.getStringArray("FieldValues");
	 }
}
