package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import com.galvavik.asd.AR.CameraDialog;
import com.galvavik.asd.Dialog.Waypoint.WaypointsManager;
import com.galvavik.asd.ScaleBar.ScaleBarData;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.UnitSystem;
import java.io.FileWriter;
import java.io.IOException;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.GeographicCoordinateSystem;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.JDBFException;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.SensorAdapter;
import melvanix.runtime.sdk.utility.Waypoints;

/**
 * Activity that hosts the map and handles layer creation and adding, .prj and .cpg side files,
 * waypoint and AR dialogs, and the switch of the data coordinate system.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {
	public static Config _Config = null;
	
	public static ISpatialReferenceInfo _DataSRInfo = null;
	private String _DataSR = "";
	private String _DataSRWKT = "";

	private boolean _JobFinished = true;
	private int _NextAction = NextAction.None;
	private boolean _DocumentModified = false;
	private Waypoints _Waypoints = null;
	private SGMapView _SGMapView = null;
	private MapGPSDisplay _MapGPSDisplay = null;
	private int _SelectedItem = -1;
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;

	private String _TempFileName = null;
	private String _TempFileType = null;
	private String _TempLayerName = null;
	private String _TempLayerType = null;
	private String _TempCodePage = null;
	private boolean _TempCustomizeFields = true;

	private MeasureBar _MeasureBar = null;
	private int _UnitSystem = UnitSystem.MetricSystem;
	private ScaleBarData _ScaleBarData = null;
	private boolean _ScaleBarVisible = false;

	/**
	 * shapeType 0, 1 and 2 become point, line and polygon; any other value leaves the type
	 * unknown. shapeType must not be null because the comparisons unbox it.
	 */
	private void CreateNewFeatureFile(String fileName, String layerName, Integer shapeType, boolean customizeFields) {
		SGOGT fileType = SGOGT.SGO_GT_Unknown;
		if (shapeType == 0) {
			fileType = SGOGT.SGO_GT_Point;
		} else if (shapeType == 1) {
			fileType = SGOGT.SGO_GT_LineString;
		} else if (shapeType == 2) {
			fileType = SGOGT.SGO_GT_Polygon;
		}
		
		String CodePage = null;
		// Reads the code page from the .dbf beside fileName. If JDBFException is thrown, CodePage
		// stays null and the dialog still opens.
		try {
			String strDbfFile = Filename.changeExtension(fileName, ".dbf");
			DBFAdapter _DBFAdapter = new DBFAdapter(strDbfFile, true);
			CodePage = _DBFAdapter.getCodePage();
		} catch (JDBFException e) {
			e.printStackTrace();
		}
		
		// Both dialog flags follow customizeFields, so they are either both true or both false.
		if (customizeFields) {
			ActivityAdapter.openNewLayerDialog(this, fileName, layerName, fileType, true, true, CodePage);
		} else {
			ActivityAdapter.openNewLayerDialog(this, fileName, layerName, fileType, false, false, CodePage);
		}
	}

	/**
	 * Writes the current data WKT to a .prj beside the file. Returns false without writing when
	 * the WKT is null or empty, or when writing fails.
	 */
	private boolean CreatePrjFile(String strShapeFile) {
		boolean bCreated = false;
		String strPrjFile = Filename.changeExtension(strShapeFile, ".prj");
		String strWKT = _DataSRWKT;
		if (strWKT != null && strWKT.length() > 0) {
			try {
				FileWriter writer = new FileWriter(strPrjFile);
				writer.write(strWKT);
				writer.flush();
				writer.close();
				bCreated = true;
			} catch (IOException ex) {
				// Stack frame 2 is the caller of this method, so the log names the caller and not
				// this method.
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

				ex.printStackTrace();
			}
		}
		return bCreated;
	}

	/**
	 * Only feature layers backed by a shapefile or a .geo file get a .prj. Any other layer returns
	 * false.
	 */
	private boolean CreatePrjFile(IMapLayer iLayer) {
		boolean bCreated = false;
		String strFileName = null;
		if (iLayer instanceof FeatureLayer) {
			IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
			if (iFC instanceof ShapeFileFeatureClass) {
				strFileName = ((ShapeFileFeatureClass) iFC).getFilePath();
			} else if (iFC instanceof GeoFileFeatureClass) {
				strFileName = ((GeoFileFeatureClass) iFC).getFilePath();
			}
		}
		if (strFileName != null) {
			bCreated = CreatePrjFile(strFileName);
		}
		return bCreated;
	}
	
	/**
	 * Same rules as CreatePrjFile: nothing is written for a null or empty code page, and an
	 * IOException returns false.
	 */
	private boolean createCodePageFile(String filePath, String codePage) {
		boolean bCreated = false;
		String strCPGFile = Filename.changeExtension(filePath, ".cpg");
		if (codePage != null && codePage.length() > 0) {
			try {
				FileWriter writer = new FileWriter(strCPGFile);
				writer.write(codePage);
				writer.flush();
				writer.close();
				bCreated = true;
			} catch (IOException ex) {
				String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
				String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

				ex.printStackTrace();
			}
		}
		return bCreated;
	}	
	
	/**
	 * _SelectedItem lasts between showings, so reopening the dialog keeps the last choice checked.
	 * At -1 nothing is checked, and OK then keeps the previous _TempCustomizeFields, which starts
	 * as true.
	 */
	private void AskCustomizeAttrTable() {
		String[] items = { getString(R.string.message_start_customize_attr_table), getString(R.string.message_ignore_customize_attr_table) };
		
        AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
        builderMap.setTitle(getString(R.string.title_set_attr_fields));
        builderMap.setSingleChoiceItems(items, _SelectedItem, new DialogInterface.OnClickListener() { 
                    public void onClick(DialogInterface dialog, int item) { 
                    			_SelectedItem = item;
                           }
                       });
        builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
        	   public void onClick(DialogInterface dialog, int which) {
        		   if (_SelectedItem == 0) {
        			   _TempCustomizeFields = true;
        		   } else if (_SelectedItem == 1) {
        			   _TempCustomizeFields = false;
        		   }
        		   StartCreateNewLayerFile();
        	   }
           });        
        // Cancel and the back key both ask for confirmation instead of closing silently.
        builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
 		   		public void onClick(DialogInterface dialog, int which) {
 		   			AskCancelCreateNewLayer();
 		   		}
        });
        builderMap.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			  public void onCancel(DialogInterface dialog) {
				AskCancelCreateNewLayer();
			 }
        });
		
		AlertDialog alert = builderMap.create();
		
		alert.show();	
	}
	
	/**
	 * Yes drops the selection so the next prompt starts unchecked. No reopens the field prompt.
	 */
	private void AskCancelCreateNewLayer() {
		new AlertDialog.Builder(this)
    	.setTitle(R.string.title_cancel_create_new_layer)
    	.setMessage(R.string.message_confirm_cancel_create_new_layer)
    	.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			_SelectedItem = -1;
    		}
    	})
    	.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			AskCustomizeAttrTable();
    		}
    	}).show();
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile) {
		return AddFeatureFileToLayerGroup(strFeatureFile, "", "", 0);
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, String strLayerType) {
		return AddFeatureFileToLayerGroup(strFeatureFile, strLayerType, "", 0);
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, String strLayerType, String strLayerName) {
		return AddFeatureFileToLayerGroup(strFeatureFile, strLayerType, strLayerName, 0);
	}
	
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, int nPosition) {
		return AddFeatureFileToLayerGroup(strFeatureFile, "", "", nPosition);
	}
	
	/**
	 * Returns null and changes nothing if the layer cannot be created, including on a license
	 * exception. A negative position is treated as 0.
	 */
	private IMapLayer AddFeatureFileToLayerGroup(String strFeatureFile, String strLayerType, String strLayerName, int nPosition) {
		IMapLayer iLayer = null;
		try {
			iLayer = Utility.createMapLayer(strFeatureFile);
		} catch (MelvaNixLicenseException e) {
			e.printStackTrace();
		}

		if (iLayer != null) {
			_DocumentModified = true;
			// An empty or null name keeps the name and title that the layer was created with.
			if (strLayerName != null && strLayerName.length() > 0) {
				iLayer.setName(strLayerName);
				iLayer.setTitle(strLayerName);
			}
			Utility.CreateLayerSearchSettings(iLayer);
			Utility.CreateLayerIdentifySettings(iLayer);

			// KML settings must exist before they are set and before the symbol is applied.
			if (iLayer instanceof KMLMapLayer) {
				Utility.CreateLayerKMLSettings(iLayer);
				Utility.SetLayerKMLSettings(iLayer, strLayerType);

				SetKMLSymbol(iLayer, strLayerType, true);
			} else if (iLayer instanceof FeatureLayer) {
				IFeatureRenderer iRenderer = CheckFeatureRenderer(iLayer, true);
				((IFeatureLayer)iLayer).setFeatureRenderer(iRenderer);
			}
			
			if (nPosition >= 0) {
				_SGMapView.getMap().getLayers().add(nPosition, iLayer);
			} else {
				_SGMapView.getMap().getLayers().add(0, iLayer);
			}

			// The document is saved after every successful add, not only when the app closes.
			SaveDocumentToSPP();
		}
		return iLayer;
	}
	
	private void StartAddLayer() {
		CheckEditJobFinished(NextAction.AddLayer);
		// Runs only when _JobFinished is true after the check. The pending action is then cleared
		// and the dialog opens.
		if (_JobFinished) {
			_NextAction = NextAction.None;
			ShowAddLayerDialog();
		}
	}
	
	private void StartCreateNewLayer() {
		CheckJobFinished(NextAction.CreateNewLayer);
		if (_JobFinished) {
			_NextAction = NextAction.None;
			ShowNewLayerDialog();
		}
	}
	
	private void StartCreateNewLayerFile() {
		String fileName = _TempFileName;
		String fileType = _TempFileType;
		String layerName = _TempLayerName;
		String layerType = _TempLayerType;
		String codePage = _TempCodePage;
		boolean customizeFields = _TempCustomizeFields;
		
		// Every temp value except the layer name must be non-empty. Otherwise nothing happens and
		// no message is shown.
		if (fileName != null && fileName.length() > 0 &&
			fileType != null && fileType.length() > 0 &&
			layerType != null && layerType.length() > 0 &&
			codePage != null && codePage.length() > 0) {
			
			// A layer type other than Point, Polyline or Polygon falls back to 0, a point layer.
			Integer shapeType = 0;
			if (layerType.compareToIgnoreCase("Point") == 0) {
				shapeType = 0;
			} else if (layerType.compareToIgnoreCase("Polyline") == 0) {
				shapeType = 1;
			} else if (layerType.compareToIgnoreCase("Polygon") == 0) {
				shapeType = 2;
			}
			
			// The .cpg is written before the existence checks, whatever the file type.
			createCodePageFile(fileName, codePage);
			
			if (fileType.compareToIgnoreCase(".shp") == 0) {
				String strFileSHP = Filename.changeExtension(fileName, ".shp");
				String strFileSHX = Filename.changeExtension(fileName, ".shx");
				String strFileDBF = Filename.changeExtension(fileName, ".dbf");
				// Creation stops if any one of the .shp, .shx or .dbf already exists.
				if (!Utility.CheckExists(strFileSHP) && !Utility.CheckExists(strFileSHX) && !Utility.CheckExists(strFileDBF)) {
					CreateNewFeatureFile(strFileSHP, layerName, shapeType, customizeFields);
				} else {
					ShowFileExists();
				}
				
			} else if (fileType.compareToIgnoreCase(".geo") == 0) {
				String strFileGEO = Filename.changeExtension(fileName, ".geo");
				String strFileDBF = Filename.changeExtension(fileName, ".dbf");
				if (!Utility.CheckExists(strFileGEO) && (!Utility.CheckExists(strFileDBF))) {
					CreateNewFeatureFile(strFileGEO, layerName, shapeType, customizeFields);
				} else {
					ShowFileExists();
				}
				
			} else if (fileType.compareToIgnoreCase(".kml") == 0) {
				String strFileKML = Filename.changeExtension(fileName, ".kml");
				if (!Utility.CheckExists(strFileKML)) {
					CreateNewFeatureFile(strFileKML, layerName, shapeType, customizeFields);
				} else {
					ShowFileExists();
				}
			}
		}
	}

	private void ShowARDialog() {
		// The sensor adapter is force-stopped before the camera activity takes over.
		if (_SensorAdapter != null) {
			((SensorAdapter)_SensorAdapter).setIsForceStop(true);
		}
		Bundle bundle = new Bundle();
		// _Waypoints must be set here because the list is read without a null check.
		bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
		Intent myIntent = new Intent(this, CameraDialog.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.AR); 
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}

	private void ShowWaypointsManagerDialog() {
		Bundle bundle = new Bundle();
		
		bundle.putString("Dialog", "NavigatorManager");
		bundle.putString("DataSR", _DataSR);
		
		bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
		bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
		bundle.putInt("TargetID", _Waypoints.getTargetID());
        
		bundle.putString("WaypointPath", _Config.getWaypointsPath());
        
		Intent myIntent = new Intent(this, WaypointsManager.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.NavigatorManager); 
		
		overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	private void ChangeGPSPositionType() {
		ChangeGPSPositionType(_DataSRWKT, true);
	}
	
	private void ChangeGPSPositionType(String strWKT, boolean bRefresh) {
		if (_DataSRInfo != null) {
			_DataSRInfo = null;
		}
        // Parse can return null. The map, the location adapter and the GPS display then keep their
        // previous reference, while _DataSRInfo stays null.
        _DataSRInfo = CoordinateSystemWktReader.Parse(strWKT);
        if (_DataSRInfo != null) {
			_SGMapView.getMap().setSpatialReference((ISpatialReference)_DataSRInfo);
			
			_DataSR = _DataSRInfo.getName();
					
			if (_LocationAdapter != null) {
		    	_LocationAdapter.setSpatialReference((ISpatialReference)_DataSRInfo);
			}		
			if (_MapGPSDisplay != null) {
				// Geographic systems show positions as longitude and latitude. Projected systems
				// show them as X and Y.
				if (_DataSRInfo != null && _DataSRInfo instanceof GeographicCoordinateSystem) {
					_MapGPSDisplay.setGPSPositionType(GPSPositionType.LonLat);
				} else {
					_MapGPSDisplay.setGPSPositionType(GPSPositionType.XY);
				}
			}
		}
        // The WKT is stored even when parsing failed, so a later .prj is written from this string.
        _DataSRWKT = strWKT;
        if (_LocationAdapter != null) {
	        Location location = _LocationAdapter.getLocation();
			if (location != null) {
				// Reproject the current WGS84 position into the data coordinate system
				double x = location.getLongitude();
				double y = location.getLatitude();
				PointD pt = new PointD();
				pt.X = x;
				pt.Y = y;
				Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference)_DataSRInfo, true);
				location.setX(pt.X);
				location.setY(pt.Y);
				_LocationAdapter.setLocation(location);
		    }
        }
        // The measure bar and the scale bar receive the new reference info, which is null when
        // parsing failed.
        if (_MeasureBar != null) {
        	_MeasureBar.setUnitSystem(_UnitSystem);
        	_MeasureBar.setSRInfo(_DataSRInfo);
        }
        if (_ScaleBarData != null) {
        	_ScaleBarData.setVisible(_ScaleBarVisible);
        	_ScaleBarData.setSRInfo(_DataSRInfo);
        }
        if (_Waypoints != null) {
        	_Waypoints.setMap(_SGMapView.getMap());
        }
        
        // A refresh zooms to the full extent and redraws. Callers that pass false have to redraw
        // the map themselves.
        if (bRefresh) {
        	_SGMapView.FullExtent();
        	_SGMapView.invalidate(true);
        }
	}

}
