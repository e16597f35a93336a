package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.galvavik.asd.DragDropView.DragController;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.Utility.Filename;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.view.MultiTouchView;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener,
			IEditFeatureAdapterListener,ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {

	public static Config _Config = null;

	private DragController _DragController;
	private DragLayer _DragLayer;	

	private ViewGroup _MapLayout;
	
	private boolean _IsDebug = false;	
	private boolean _isGPSAutoPosition = false;
	private int _GPSAutoPositionDistance = 10;
	private ProgressDialog _ProgressDialog = null;

	private SGMapView _SGMapView = null;
	private MultiTouchView _MultiTouchView = null;
	private boolean _DraggingBar = false;	
	private CollectorBar _CollectorBar = null;

	private String _DataPathRoot = "";
	private String _DataSRWKT = "";
	private String _ProjectPath = "";
	private String _ProjectFile = "";

	private double _QueryX = 0;
	private double _QueryY = 0;
	private boolean _QueryMoveMap = false;
	private List<SGSMapLayer.SGSFeatureInfo> _SGSFeatureInfo = null;

	private boolean _MapSnapping = false;
	private int _MapSnapTolerance = 5;

	private boolean _BQuickStartGuide = true;

    private MultiTouchView.UpdatePointListener updatePointListener = new MultiTouchView.UpdatePointListener() {
		
		@Override
		public void update() {
			// Every point update from the touch view completes the current collect job.
			FinishCollectFeatureJob();

		}
	};
	
	private void CreateSurveyView(){

		// An existing view is reused rather than recreated.
		if (_MultiTouchView == null) {

			_MultiTouchView = new MultiTouchView(getBaseContext());
		}

		if (_MultiTouchView != null) {

			_MultiTouchView.setLongClickable(true);

			_MultiTouchView.setOnLongClickListener(MultiTouchViewLongClickedHandler);
			_MultiTouchView.setUpdatePointListener(updatePointListener);

			RelativeLayout.LayoutParams paramr = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			_MapLayout.addView(_MultiTouchView, paramr);

			// The collector bar and display are attached only if they already exist, so create
			// them before this view.
			if (_CollectorBar != null) {

				_MultiTouchView.setCollectorBar(_CollectorBar);
			}

			if (_SGMapView != null) {

				_MultiTouchView.setDisplay(_SGMapView.getIDisplay());
			}
		}
	}
	
	public boolean startDragToolbar(ToolBar toolbar) {

		// The flag is set before the drag starts and stays set here.
		_DraggingBar = true;

		ToolBar info = toolbar;
		_DragController.startDrag(toolbar.getRootView(), _DragLayer,
				info, DragController.DRAG_ACTION_MOVE);
		return true;
	}
	
	private void LoadXML() {

		try {

			// Settings are cleared before reading, so a failed load leaves the cleared values in
			// place.
			clearSettings();

			String appPath = getApplicationContext().getFilesDir()
					.getAbsolutePath();

			if (_Config != null) {

				PackageInfo packageInfo = getPackageManager()
						.getPackageInfo(getPackageName(), 0);

				_Config.SetVersionInfo(packageInfo.versionCode,	packageInfo.versionName);
				_Config.setAppPath(appPath);

				InputStream is = getResources().openRawResource(R.raw.config);

				if (_Config.loadConfig(is)) {

					_DataPathRoot = _Config.getDataPathRoot();
					_ProjectPath = _Config.getProjectPath();
					// The project file sits inside the project folder and takes its name from
					// Filename.getFilename of that folder plus ".spp".
					String strSppFile = Filename.getFilename(_ProjectPath) + ".spp";
					_ProjectFile = Filename.combinePath(_ProjectPath, strSppFile);

					_isGPSAutoPosition = _Config.isAutoPosition();
					_BQuickStartGuide = _Config.isShowQuickStartGuide();
					_GPSAutoPositionDistance = _Config.getGPSPositionDistance();

					// Once debug mode is on it is never turned off by a later load.
					if (_IsDebug == false) {
						_IsDebug = _Config.isDebugMode();
					}
				}
			} else {

				Design.ShowAlert("LoadXML", "Config Error");
			}
		} catch (Exception ex) {

			// Index 2 skips getStackTrace and the current method, so the log records the caller's
			// class and method.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

			Design.ShowAlert("LoadXML", ex.toString());
		}
	}

	private void LoadTemplateFiles() {

		try {

			String strPath = Filename.combinePath(_Config.getDataPathRoot(), "Template");
			Utility.CreateDirectory(strPath);
			String strFullName = Filename.combinePath(strPath, "SGS" + ".txt");
			File fileTemplate = new File(strFullName);

			// Existing templates are left untouched and only missing ones are copied from the
			// assets.
			if (fileTemplate.exists() == false) {

				InputStream is = getAssets().open("templates/" + "SGS" + ".txt");
				
				if (is != null) {

					CopyTemplateToSDCard(fileTemplate, is);
				}
			}

		} catch (Exception ex) {

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("LoadTemplateSGS", ex.toString());
		}

		// A separate try block keeps a failure on the SGS template from skipping the WMS template.
		try {

			String strPath = Filename.combinePath(_Config.getDataPathRoot(), "Template");
			Utility.CreateDirectory(strPath);
			String strFullName = Filename.combinePath(strPath, "WMS" + ".txt");
			File fileTemplate = new File(strFullName);

			if (fileTemplate.exists() == false) {

				InputStream is = getAssets().open("templates/" + "WMS" + ".txt");

				if (is != null) {

					CopyTemplateToSDCard(fileTemplate, is);
				}
			}

		} catch (Exception ex) {

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
			Design.ShowAlert("LoadTemplateWMS", ex.toString());
		}
	}

	private void CopyTemplateToSDCard(File fileTemplate, InputStream is) {

		try {

			fileTemplate.createNewFile();
			FileOutputStream fc = new FileOutputStream(fileTemplate);
 
			if (is != null) {

				byte[] buffer = new byte[1024];
				int len1 = 0;
 
				// read returns -1 at end of stream, which ends the loop.
				while ((len1 = is.read(buffer)) > 0) {

					fc.write(buffer, 0, len1); // Writeout file
				}

				fc.flush();
				fc.close();
			}
		} catch (Exception ex) {

			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);

			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

			Log.WriteLog(className, methodName, ex.toString(),Log.LogLevel.ERROR);
			Design.ShowAlert("CopyTemplateToSDCard", ex.toString());
		}
	}

	private Uri imageUri;

	private void ShowCamera() {

		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, R.string.app_name);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, R.string.app_name);
		values.put(MediaStore.Images.Media.DESCRIPTION, R.string.app_name);

		String fileName = Filename.combinePath(_Config.getPhotoPath(), Utility.getDate("") + Utility.getTime("") + ".jpg");
	    File imageFile = new File(fileName);
	    // The URI is kept in a field so it outlives this call. The photo is named from the current
	    // date and time in the configured photo folder.
	    imageUri = Uri.fromFile(imageFile);

	    Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	    imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
	    
	    startActivityForResult(imageCaptureIntent, ActivityRequest.CallCamera);
	}    
	
	ISpatialReference SR = null;
	private IFeature IdentifySGSServerFeature(IMapLayer iLayer, PointD point, int sgsLayerIndex) {

		// Reset on every call so an earlier layer's reference is not reused.
		SR = null;
		
		IFeature feature = null;

		IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();
		if (iDT != null) {

			IEnvelope iEnve = iDT.getEnvelope();
			if (iEnve != null) {

				// Search half-width is one twentieth of the shorter side of the visible extent.
				// For a 2000 by 1000 view the threshold is 50, so the query box is 100 units
				// square around the point.
				double dThresh = (iEnve.getWidth() < iEnve.getHeight()) ? (iEnve.getWidth() / 20) : (iEnve.getHeight() / 20);
				// With snapping on, a threshold below the tolerance is replaced by the tolerance
				// in pixels times the map scale in units per pixel. At a scale of 0.5 that gives 5
				// * 0.5 = 2.5.
				if (dThresh < _MapSnapTolerance && _MapSnapping) {

					dThresh = _MapSnapTolerance * iDT.getMapScale();
				}

				SimpleEnvelope _Enve = new SimpleEnvelope();
				_Enve.setMinX(point.X - dThresh);
				_Enve.setMinY(point.Y - dThresh);
				_Enve.setMaxX(point.X + dThresh);
				_Enve.setMaxY(point.Y + dThresh);

				if (iLayer instanceof SGSMapLayer) {

					SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;

					// The ring runs from the top-left corner through the other three corners and
					// repeats the first point, because WKT polygons must be closed.
					String wktGeo = "POLYGON ((" + _Enve.getMinX() + " " + _Enve.getMaxY() + ","
							+ _Enve.getMaxX() + " " + _Enve.getMaxY() + ","
							+ _Enve.getMaxX() + " " + _Enve.getMinY() + ","
							+ _Enve.getMinX() + " " + _Enve.getMinY() + ","
							+ _Enve.getMinX() + " " + _Enve.getMaxY() + "))";

					// sgsLayerIndex must be a valid index into the layer's SGS layer list.
					String layerName = sgsMapLayer.getSGSLayers().get(sgsLayerIndex).Name;
					_SGSFeatureInfo = sgsMapLayer.QueryFeatureInfoByGeo(layerName, wktGeo);
					// Only the first result whose WKT parses becomes the returned feature. The
					// remaining results stay in _SGSFeatureInfo.
					for (int i = 0; i < _SGSFeatureInfo.size(); i++) {

						IGeometry geometry = GeometryWktReader.Parse(_SGSFeatureInfo.get(i).geoWKT);
						if (geometry != null) {

							SR = sgsMapLayer.getSGSLayers().get(sgsLayerIndex).SGSLayerInfo.SpatialReference;
							
							if (SR == null) {
								
								AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
								builderMap.setTitle(getString(R.string.title_setting_sgt_map));
								String strMessage = getString(R.string.message_no_spatial_reference);
								strMessage += "\r\n" + layerName;
								strMessage += "\r\n" + getString(R.string.message_add_as_map_sr);
								builderMap.setMessage(strMessage);
								builderMap.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {

										SR = (ISpatialReference) CoordinateSystemWktReader.Parse(_DataSRWKT);
										
									}
								});
								
								builderMap.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog, int which) {
									}
								});
								builderMap.create().show();
							}
							
							geometry.setSpatialReference(SR);

							SGSFeature sgsfeature = new SGSFeature();

							sgsfeature.setGeometry(geometry);
							sgsfeature.setFields(sgsMapLayer.getSGSLayers().get(sgsLayerIndex).SGSLayerInfo.fields);
							sgsfeature.setValues(_SGSFeatureInfo.get(i).SGSFieldInfo.toArray());
							sgsfeature.setGID(_SGSFeatureInfo.get(i).ID);
							feature = sgsfeature;

							break;
						}
					}
				}
			}
		}

		return feature;
	}

	private IFeature IdentifyFeature(IMapLayer iLayer, PointD point) {

		IFeature feature = null;

		IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();
		if (iDT != null) {

			IEnvelope iEnve = iDT.getEnvelope();
			if (iEnve != null) {

				double dThresh = (iEnve.getWidth() < iEnve.getHeight()) ? (iEnve.getWidth() / 20) : (iEnve.getHeight() / 20);
				if (dThresh < _MapSnapTolerance && _MapSnapping) {

					dThresh = _MapSnapTolerance * iDT.getMapScale();
				}

				SimpleEnvelope _Enve = new SimpleEnvelope();
				_Enve.setMinX(point.X - dThresh);
				_Enve.setMinY(point.Y - dThresh);
				_Enve.setMaxX(point.X + dThresh);
				_Enve.setMaxY(point.Y + dThresh);

				// Only FeatureLayer and KMLMapLayer are searched; any other layer type yields
				// null.
				if (iLayer instanceof FeatureLayer) {

					FeatureLayer featureLayer = (FeatureLayer)iLayer;

						feature = Utility.FindNearestFeatureByEnvelope(
								(IFeatureLayer) iLayer, _Enve, point.X, point.Y);

						if (feature != null) {

							// The found geometry is tagged with its layer's spatial reference.
							feature.getGeometry().setSpatialReference(
									featureLayer.getSpatialReference());
						}
				}else if (iLayer instanceof KMLMapLayer) {

					KMLMapLayer kmlMapLayer = (KMLMapLayer)iLayer;

					feature = Utility.FindNearestFeatureByEnvelope((IFeatureLayer) iLayer, _Enve, point.X, point.Y);
					if (feature != null) {

						feature.getGeometry().setSpatialReference(kmlMapLayer.getSpatialReference());
					}
				}
			}
		}

		return feature;
	}

	private void QueryLayerAttributeByXY(double X, double Y) {

		QueryLayerAttributeByXY(X, Y, false);
	}

	private void QueryLayerAttributeByXY(double X, double Y, boolean moveMap) {

		// The query is kept in fields because the job's run method takes no arguments.
		_QueryX = X;
		_QueryY = Y;
		_QueryMoveMap = moveMap;


			// One progress dialog is shown at most; a dialog that is already open is reused.
			if (_ProgressDialog == null) {

				_ProgressDialog = ProgressDialog.show(this, null, getString(R.string.message_querying), true, false);
			}

			// run is called directly, so the job executes on the calling thread.
			if (doQueryLayerAttributeByXYJob != null) doQueryLayerAttributeByXYJob.run();

    }

	private void SearchLayerFeatureByAttribute(boolean moveMap) {

		_QueryMoveMap = moveMap;

		if (_ProgressDialog == null) {

			_ProgressDialog = ProgressDialog.show(this, null, getString(R.string.message_querying), true, false);
		}

		if (doSearchLayerFeaturesByAttributeJob != null) doSearchLayerFeaturesByAttributeJob.run();
    }

	private void ChangeMapDisplay(IEnvelope iEnve){

		ChangeMapDisplay(iEnve, true);
	}
	
	private void ChangeMapDisplay(IEnvelope iEnve, boolean invalidate){

		// The IEnvelope is copied into a SimpleEnvelope so the SimpleEnvelope overload does the
		// work.
		SimpleEnvelope enve = new SimpleEnvelope();
		enve.setMinX(iEnve.getMinX());
		enve.setMaxX(iEnve.getMaxX());
		enve.setMinY(iEnve.getMinY());
		enve.setMaxY(iEnve.getMaxY());
		ChangeMapDisplay(enve, invalidate);
	}
	
	private void ChangeMapDisplay(SimpleEnvelope iEnve){

		ChangeMapDisplay(iEnve, true);
		
	}
	private void ChangeMapDisplay(SimpleEnvelope iEnve, boolean invalidate){

		if (iEnve != null) {

			IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();

			double xScale = iEnve.getWidth() / iDT.getViewWidth();
			double yScale = iEnve.getHeight() / iDT.getViewHeight();

			// The larger of the two scales wins so the whole envelope fits the view. A 1000 by 500
			// envelope in a 500 by 500 view gives scales 2 and 1, so 2 is used.
			if (xScale >= yScale) {
				
				yScale = xScale;
			} else {
				xScale = yScale;
			}

			iDT.setCenterX((iEnve.getMaxX() + iEnve.getMinX()) / 2.0);
			iDT.setCenterY((iEnve.getMaxY() + iEnve.getMinY()) / 2.0);
			// A zero-width and zero-height envelope gives scale 0. The map is then only recentred
			// and keeps its current scale.
			if (xScale > 0)	iDT.setMapScale(xScale);

			_SGMapView.invalidate(invalidate);
		}
	}

	private void MoveMapTo(Location location){

		MoveMapTo(location.getX(), location.getY());
	}

	private void MoveMapTo(double X, double Y){

		// Does nothing until the map view exists; the scale is left unchanged.
		if (_SGMapView != null){

			IDisplayTransformation iDisplay = _SGMapView.getIDisplay().getDisplayTransformation();
			iDisplay.setCenterX(X);
			iDisplay.setCenterY(Y);

			_SGMapView.invalidate(true);
		}
	}
}
