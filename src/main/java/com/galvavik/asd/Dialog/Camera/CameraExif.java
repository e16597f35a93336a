/*
 * Shows a just-taken photo with editable longitude, latitude and, in demo mode, a description, and
 * writes these back into the image's EXIF data. GPS updates keep LongitudeValue and LatitudeValue
 * current in the background, and the Position button copies that fix into the text fields. Update
 * writes the tags and returns the coordinates to the caller. Upload writes the tags, converts the
 * point from WGS84 to TWD97 on a worker thread and POSTs the file, then a main-thread handler
 * dismisses the progress dialog, reports _lastErrorMessage and finishes. Cancel and Back ask
 * whether to delete the image and finish with RESULT_CANCELED.
 */
package com.galvavik.asd.Dialog.Camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.supersurvlite.SuperSurv.R;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRPCS;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.ExifAdapter;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;

/**
 * Registers itself as both GPS status and location listener, so each callback below comes from the
 * one LocationManager held in mLocationManager.
 */
public class CameraExif extends Activity  implements GpsStatus.Listener,
LocationListener 
{
	private LocationManager				mLocationManager					= null;

	/**
	 * Parses the coordinate text fields, so the text may follow the adapter's locale-specific
	 * number format rather than plain Double syntax.
	 */
	private NumberFormat                _NumberFormat                       = NumberFormatAdapter.NumberFormatAdapter();
	private ProgressDialog				_ProgressDialog						= null;
	/**
	 * When false, the upload button and description row are hidden and the description tag is
	 * never written.
	 */
	private boolean						_Demo								= false;
	/**
	 * Written by sendData or the worker thread, then read and cleared by the finish handler; an
	 * empty string means the upload succeeded.
	 */
	private String						_lastErrorMessage					= "";
	
	/**
	 * Default upload endpoint, replaced only by a non-empty PhotoUploadURL extra.
	 */
	private String						urlServer							= "http://upload.example/AndroidUpload/UploadImage.aspx";

	private String						ImageFullname						= null;

	/**
	 * Latest GPS fix. It starts at 0, so pressing Position before any fix fills both fields with
	 * 0.00000000.
	 */
	private Double						LongitudeValue						= 0d;
	private Double						LatitudeValue						= 0d;
	private TextView					ImageFilename						= null;
	private EditText					Longitude							= null;
	private EditText					Latitude							= null;
	private EditText					Description							= null;
	private ImageView					PreviewImage						= null;
	private TableRow		            RowDescription						= null;
	private Button						btnUpdate_Upload					= null;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.camera_exif);

			/* Get LocationManager System Service. */
			mLocationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
			// Minimum time and distance of 0 deliver every fix; onPause removes this registration
			// and onResume adds it again.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			mLocationManager.addGpsStatusListener(this);

			// If the intent has no extras, the containsKey call below throws and the outer catch
			// shows an alert instead of the screen.
			Bundle bundle = this.getIntent().getExtras();

			if (this.Longitude == null) 
				this.Longitude = (EditText) this.findViewById(R.id.EditText_Longitude);
			if (this.Latitude == null) 
				this.Latitude = (EditText) this.findViewById(R.id.EditText_Latitude);
			if (this.Description == null) 
				this.Description = (EditText) this.findViewById(R.id.EditText_Description);
			if (this.RowDescription == null) 
				this.RowDescription = (TableRow) this.findViewById(R.id.ImageDescription);
			if (this.ImageFilename == null) 
				this.ImageFilename=(TextView) this.findViewById(R.id.Image_Filename);
			if (this.PreviewImage==null)
			{
				this.PreviewImage=(ImageView) this.findViewById(R.id.Image_Preview); 
				this.PreviewImage.setScaleType(ImageView.ScaleType.CENTER);
			}
			if (this.btnUpdate_Upload==null)
				this.btnUpdate_Upload = (Button) this.findViewById(R.id.Button_Update_Upload);
			// An empty value leaves the default endpoint in place.
			if (bundle.containsKey("PhotoUploadURL")==true)
			{
				String strVal = bundle.getString("PhotoUploadURL");
				if (strVal.length()>0)
					this.urlServer = strVal;
			}

			if (bundle.containsKey("Filename")==true)
			{
				this.ImageFullname = bundle.getString("Filename");
				this.ImageFilename.setText(this.ImageFullname);
			}

			// Both keys must be present; each value is shown with eight decimals, e.g. 121.5
			// becomes "121.50000000".
			if (bundle.containsKey("Longitude")==true && bundle.containsKey("Latitude")==true)
			{
				this.LongitudeValue = bundle.getDouble("Longitude");
				this.LatitudeValue = bundle.getDouble("Latitude");
				this.Longitude.setText(String.format("%.8f", this.LongitudeValue));
				this.Latitude.setText(String.format("%.8f", this.LatitudeValue));
			}

			if (bundle.containsKey("Demo")==true)	    		
				this._Demo = bundle.getBoolean("Demo");

			// Outside demo mode, upload and description are hidden, leaving only Update, Cancel
			// and Position.
			if (this.btnUpdate_Upload != null && this._Demo==false)
				this.btnUpdate_Upload.setVisibility(android.view.View.GONE);
			if (this.RowDescription != null && this._Demo==false)
				this.RowDescription.setVisibility(android.view.View.GONE);

			this.ImageFilename.setText(this.ImageFullname);
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			// A sample size of 4 decodes a quarter of the width and height, e.g. 4000x3000 becomes
			// 1000x750, so one sixteenth of the pixels are held for the preview.
			options.inSampleSize = 4; 
			Bitmap bm = BitmapFactory.decodeFile(ImageFullname, options);

			this.PreviewImage.setImageBitmap(bm); 

			// Overwrites any hand-edited coordinates with the most recent GPS fix.
			Button ButtonPosition=(Button) findViewById(com.galvavik.asd.R.id.Button_Position);
			ButtonPosition.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{
					if (v==ButtonPosition)
					{
						Longitude.setText(String.format("%.8f", LongitudeValue));
						Latitude.setText(String.format("%.8f", LatitudeValue));
						Longitude.invalidate();
						Latitude.invalidate();
					}
				}
			});

			// Parsing normalises the text before it is returned, e.g. "121.50000000" becomes
			// "121.5" and "121.00000000" becomes "121". If parsing fails, the error is logged and
			// the activity still finishes with RESULT_OK and the earlier extras.
			Button btnUpdate=(Button) findViewById(R.id.Button_Update);
			btnUpdate.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) 
				{
					if (v==btnUpdate )
					{
						updateTag();

						Intent CameraTakeIndent=CameraExif.this.getIntent();
						Bundle bundle=CameraTakeIndent.getExtras();
						try
						{
							bundle.putString("Longitude", _NumberFormat.parse(Longitude.getText().toString()).toString());
							bundle.putString("Latitude", _NumberFormat.parse(Latitude.getText().toString()).toString());
						}
						catch (Exception ex)
						{
							String szClassName = Thread.currentThread().getStackTrace()[2].getClassName();
							szClassName.substring(szClassName.lastIndexOf(".") + 1);
							String szMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
							Log.WriteLog(szClassName, szMethodName, ex.toString());
							Design.ExportException("onCreate: ", ex.toString());
						}
						CameraTakeIndent.putExtras(bundle);
						CameraExif.this.setResult(RESULT_OK,CameraTakeIndent);
						CameraExif.this.finish();
					}
				}
			});

			Button btnCancel= (Button) findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					if (v == btnCancel) 
						CancelOperation();
				}
			});

			// Uploading needs a connected mobile or Wi-Fi network; otherwise only an alert is
			// shown and the activity stays open.
			this.btnUpdate_Upload.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v)
				{
					if (v == CameraExif.this.btnUpdate_Upload) 
					{
						boolean bNetworkOK = false;

						ConnectivityManager connectivityManager = (ConnectivityManager) CameraExif.this.getSystemService(CONNECTIVITY_SERVICE);
						if (connectivityManager != null) 
						{
							boolean bMobile = Utility.isMobileNetworkConnected(connectivityManager);
							boolean bWifi = Utility.isWifiNetworkConnected(connectivityManager);

							if (bMobile == true || bWifi == true)
								bNetworkOK = true;
						}
						
						if (bNetworkOK) 
						{
							CameraExif.this.updateTag();
							if (CameraExif.this._ProgressDialog == null) 
							{
								// Indeterminate and not cancelable, so the user waits until the
								// finish handler dismisses it.
								CameraExif.this._ProgressDialog = ProgressDialog.show(CameraExif.this, null, CameraExif.this.getString(R.string.message_uploading_image), true,false);
							}
							// run only starts a background thread and returns at once; the result
							// arrives later through handleUploadImageJobFinished.
							if (CameraExif.this.doUploadImageJob != null)
								CameraExif.this.doUploadImageJob.run();
						}
						else 
							CameraExif.this.ShowNetworkError();
					}
				}
			});

		}
		catch (Exception ex)
		{
			Design.ShowAlert("CameraExif", ex.toString());
		}
	}

	private void ShowNetworkError()
	{
		new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert).setTitle("Network").setMessage(this.getString(R.string.require_network))
		.setPositiveButton(com.galvavik.asd.R.string.button_Close, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1) 
			{
			}
		}).show();
	}

	/**
	 * Callers rely on this running before a result is returned or an upload starts, so the file
	 * holds the edited values.
	 */
	private void updateTag() 
	{
		updateGpsTag();
		if (this._Demo)
			updateDescriptionTag();
	}

	/**
	 * Any failure, such as non-numeric field text or an unreadable file, is swallowed and leaves
	 * the file's GPS tags as they were.
	 */
	private void updateGpsTag() 
	{
		try 
		{
			ExifInterface exif = new ExifInterface(this.ImageFullname);

			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLongitude(Double.parseDouble(_NumberFormat.parse(Longitude.getText().toString()).toString()));
			location.setLatitude(Double.parseDouble(_NumberFormat.parse(Latitude.getText().toString()).toString()));

			ExifAdapter.UpdateGeoTag(exif,location);
		} 
		catch (Exception e) 
		{
		} 
	}

	/**
	 * saveAttributes rewrites the image file in place; errors are swallowed like those in
	 * updateGpsTag.
	 */
	private void updateDescriptionTag() 
	{
		try 
		{
			ExifInterface exif = new ExifInterface(this.ImageFullname);

			exif.setAttribute(ExifInterface.TAG_IMAGE_DESCRIPTION, Description.getText().toString().trim());

			exif.saveAttributes();
		} catch (Exception e) {

		}
	}

	/**
	 * Sends the raw file bytes as the request body, with the event id, coordinates, description
	 * and file name carried in request headers. It runs on the upload worker thread and reports
	 * only through _lastErrorMessage.
	 */
	private void sendData(String filename,String longitude,String latitude)
	{
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fStream;
		// Upper bound of 256 KiB per read and write chunk.
		int maxBufferSize=1024*256;

		String pathToImageFile = filename;

		try 
		{
			this._lastErrorMessage="";

			fStream = new FileInputStream(new File(pathToImageFile));

			URL url = new URL(this.urlServer);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");

			conn.setRequestProperty("Content-Type", "multipart/form-data");

			conn.setRequestProperty("EventID", Filename.getFilenameWithoutExtension(pathToImageFile));
			conn.setRequestProperty("Longitude",longitude);		
			conn.setRequestProperty("Latitude",latitude);		
			conn.setRequestProperty("Description", Description.getText().toString().trim());

			conn.setRequestProperty("ImageFileName", Filename.getFilename(pathToImageFile));		

			dos = new DataOutputStream( conn.getOutputStream() );

			// create a buffer of maximum size
			int bytesAvailable = fStream.available(); 
			// The buffer is sized once from the bytes available at the start, e.g. a 100 KB file
			// gets a single 100 KB buffer and a 1 MB file a 256 KiB one.
			int bufferSize = Math.min(bytesAvailable, maxBufferSize);
			byte[] buffer = new byte[bufferSize];

			// read file and write it into the request body
			int bytesRead = fStream.read(buffer, 0, bufferSize);

			// The loop ends when read returns 0 or -1; once available reaches 0, bufferSize
			// becomes 0 and the read returns 0.
			while (bytesRead > 0)
			{
				dos.write(buffer, 0, bufferSize);
				bytesAvailable = fStream.available();
				bufferSize = Math.min(bytesAvailable, maxBufferSize);

				bytesRead = fStream.read(buffer, 0, bufferSize); 
			}

			// Reading the response code completes the request, so it happens before the streams
			// are closed below.
			int serverResponseCode = conn.getResponseCode();  
			String serverResponseMessage = conn.getResponseMessage();

			fStream.close();
			dos.flush();
			dos.close();

			// A failure is recorded only when the code is not 200 and the message is not "OK"; the
			// text then holds both values.
			if(serverResponseCode != 200 && serverResponseMessage.equalsIgnoreCase("OK")==false){

				this._lastErrorMessage=String.format("Response Code = %d\r\nResponse Message = %s", serverResponseCode,serverResponseMessage);
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			this._lastErrorMessage = e.toString();
			
			return;
		}
	}

	/**
	 * Both answers finish with RESULT_CANCELED; only Yes deletes the image file first.
	 */
	private void CancelOperation()
	{

		new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert).setTitle(R.string.title_please_confirm).setMessage(R.string.message_confirm_delete_image)
		.setPositiveButton(com.galvavik.asd.R.string.button_Yes, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				File fileImage= new File(CameraExif.this.ImageFullname);
				if (fileImage.exists()==true)
					fileImage.delete();
				CameraExif.this.setResult(RESULT_CANCELED,CameraExif.this.getIntent());
				CameraExif.this.finish();
			}
		})
		.setNegativeButton(com.galvavik.asd.R.string.button_No, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface arg0, int arg1)
			{
				CameraExif.this.setResult(RESULT_CANCELED,CameraExif.this.getIntent());
				CameraExif.this.finish();
			}
		})
		.show();
	}

	/**
	 * Empty hook called from each GPS status callback and from onResume.
	 */
	protected void setGpsStatus() 
	{
	}

	/**
	 * Stores the fix only; the text fields change only when Position is pressed.
	 */
	private void updateLocation(Location location)
	{
		this.LongitudeValue = location.getLongitude();
		this.LatitudeValue = location.getLatitude();
	}

	@Override
	public void onBackPressed() 
	{
		this.CancelOperation();
	}

	/**
	 * Stops GPS delivery while the screen is not visible; onResume registers again.
	 */
	@Override
	public void onPause() 
	{
		super.onPause();

		this.mLocationManager.removeGpsStatusListener(this);
		this.mLocationManager.removeUpdates(this);
	}

	@Override
	protected void onResume() 
	{
		super.onResume();

		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
		mLocationManager.addGpsStatusListener(this);

		setGpsStatus();
	}

	@Override
	public void onProviderDisabled(String provider) 
	{
		if (LocationManager.GPS_PROVIDER.equals(provider)) 
			setGpsStatus();
	}

	@Override
	public void onProviderEnabled(String provider) 
	{
		if (LocationManager.GPS_PROVIDER.equals(provider)) 
		{
			setGpsStatus();
		} 
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) 
	{
		if (LocationManager.GPS_PROVIDER.equals(provider)) 
		{
			setGpsStatus();
		} 
	}

	@Override
	public void onGpsStatusChanged(int event) 
	{
		setGpsStatus();
	}

	@Override
	public void onLocationChanged(Location location) 
	{
		updateLocation(location);
	}

	/**
	 * Parses the fields on the worker thread. A parse failure sends the finish message at once
	 * with the error, so no request is made.
	 */
	private Runnable doUploadImageJob = new Runnable() 
	{
		public void run() 
		{
			Thread t = new Thread() 
			{
				public void run() 
				{
					PointD pt = new PointD();
					try
					{
						pt.X = CameraExif.this._NumberFormat.parse(CameraExif.this.Longitude.getText().toString()).doubleValue();
						pt.Y = CameraExif.this._NumberFormat.parse(CameraExif.this.Latitude.getText().toString()).doubleValue();
					}
					catch (Exception e)
					{
						CameraExif.this._lastErrorMessage = e.toString();
						CameraExif.this.handleUploadImageJobFinished.sendEmptyMessage(0);
						return;
					}

					// Mode 0 selects the TWD97 projected system; if creation returns null, the
					// WGS84 values are sent unconverted.
					SpatialReferenceAuthorityFactory _SRAF = null;
					int srsCreateMode = 0;
					ISpatialReferenceInfo _TWD97SRInfo=null;

					if (_SRAF == null) 
						_SRAF = new SpatialReferenceAuthorityFactory();

					// Convert the WGS84 position to TWD97 before uploading
					if (_SRAF != null) 
					{
						if (srsCreateMode == 0) 
							_TWD97SRInfo=_SRAF.CreateProjectedCoordinateSystem(SRPCS.SRPCS_TWD97);

						if (_TWD97SRInfo != null)
							Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference) _TWD97SRInfo, true);
					}

					// Coordinates go into the request headers with eight decimals.
					String lon = String.format("%.8f", pt.X);
					String lat = String.format("%.8f", pt.Y);

					CameraExif.this.sendData(CameraExif.this.ImageFullname,lon,lat);
					CameraExif.this.handleUploadImageJobFinished.sendEmptyMessage(0);
				}
			};
			t.start();
		}
	};

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * the progress dialog and views.
	 */
	private Handler handleUploadImageJobFinished = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			CameraExif.this._ProgressDialog.dismiss();
			CameraExif.this._ProgressDialog = null;

			if (CameraExif.this._lastErrorMessage != null
					&& CameraExif.this._lastErrorMessage.length() >0) 
			{
				Design.ShowAlert("Upload Image:",CameraExif.this._lastErrorMessage);
				CameraExif.this._lastErrorMessage = "";
			}

			// The result carries the field text as typed, not the TWD97 values sent to the server,
			// and it is RESULT_OK even after an upload error.
			Intent CameraTakeIndent = CameraExif.this.getIntent();
			Bundle bundle = CameraTakeIndent.getExtras();
			bundle.putString("Longitude",CameraExif.this.Longitude.getText().toString());
			bundle.putString("Latitude",CameraExif.this.Latitude.getText().toString());
			CameraTakeIndent.putExtras(bundle);
			CameraExif.this.setResult(RESULT_OK, CameraTakeIndent);
			CameraExif.this.finish();
		}
	};
}
