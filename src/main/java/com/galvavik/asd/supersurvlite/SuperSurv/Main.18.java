package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.Menu.PopupMenuItem;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.Tip;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapter;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.NavInformation;
import melvanix.runtime.sdk.utility.Waypoints;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener,
		IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener,
		MapGPSDisplay.OnGPSViewerChangeListener {

	// ---------------------------------------------------------------------------------------
	// Static Variables
	// ----------------------------------------------------------------------------------------
	public static Config _Config = null;
	/**
	 * Static, so it is shared by every instance; FinishMeasureJob passes it to the measure bar.
	 */
	public static ISpatialReferenceInfo _DataSRInfo = null;
	
	// ---------------------------------------------------------------------------------------
	// Member Variables
	// ----------------------------------------------------------------------------------------
	/* Layout */

	private DragLayer _DragLayer;

	/* Test Status */
	private int _NextAction = NextAction.None;
	

	/* Modified */
	private boolean _ConfigModified = false; // 設定已經修改
	private boolean _DocumentModified = false; // 專案已經修改

	// Display
	private float _TextScale = 1; // 字型縮放倍率
	private Resources _Resources = null; // 資源

	private Waypoints _Waypoints = null; // 航點
	private boolean _NeedToAdjustMapExtent = false;


	/* Map */
	private SGMapView _SGMapView = null;// GalvaVik Mobile 地圖

	// ---------------------------------------------------------------------------------------
	// Config Variables
	// ----------------------------------------------------------------------------------------
	/* What to do when click on Screen */
	private int _ClickMapToDo = ClickMapToDo.None;
	private int _CollectingGeometryType = CollectingGeometryType.None;
	/* Menu */
	private MainMenuList _MainMenuList = null; // Main Menu List

	private MeasureBar _MeasureBar = null;
	private EditorBar _EditorBar = null;
	private CollectorBar _CollectorBar = null;
	private SearchBar _SearchBar = null;
	private Tip _Tip = null;
	/**
	 * FinishMeasureJob clears and fills this list, so it must be non-null before a measurement
	 * finishes.
	 */
	private ArrayList<String> _MessageText = null;
	private boolean _ShowMessage = false;

	/* GPS */
	private ILocationAdapter _LocationAdapter = null;
	private ISensorAdapter _SensorAdapter = null;

	/* Project Information */
	private String _SgtMapFile = ""; /* 底圖檔案 */
	private String _ProjectPath = ""; /* 專案路徑 */
	private String _ProjectFile = ""; /* 專案檔案 */

	private boolean _CreateNewFeature = true;
	private boolean _CompassVisible = true;
	private boolean _ScaleBarVisible = false;
	private boolean _GPSDirectionVisible = true;

	/**
	 * Kept outside the layer list so SaveProject can add it back after clearing all layers.
	 */
	private IMapLayer _OnlineMapLayer = null;
	
	private void ChangeToMeasurePolyline() {
		// With unfinished points the switch waits for the dialog's OK and this method returns
		// first; with no points or a finished measurement it switches at once.
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polyline);
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polyline);
	}

	private void ChangeToMeasurePolygon() {
		// Same flow as ChangeToMeasurePolyline, switching to Polygon.
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polygon );
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Polygon );
	}

	private void ChangeToMeasureFeature() {
		// Same flow as ChangeToMeasurePolyline, switching to Point.
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Point );
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			ChangeClickMapActionTo(ClickMapToDo.Measure,CollectingGeometryType.Point );
	}

	private void MeasureUndo() {
		if (_MeasureBar.undo()) {
			_SGMapView.invalidate(false);
		}
	}

	private void FinishMeasureJob() {
		// Does nothing unless a measure task is active on the map.
		if (_ClickMapToDo == ClickMapToDo.Measure) {
			// The spatial reference is set before finishing so results use the current data
			// reference.
			_MeasureBar.setSRInfo(_DataSRInfo);
			// Cleared first so text from an earlier measurement never carries over.
			_MessageText.clear();
			if (_CollectingGeometryType == CollectingGeometryType.Polyline) {
				_ShowMessage = _MeasureBar.finishMeasurePolyline(_MessageText);
			} else if (_CollectingGeometryType == CollectingGeometryType.Polygon) {
				_ShowMessage = _MeasureBar.finishMeasurePolygon(_MessageText);
			} else  if( _CollectingGeometryType == CollectingGeometryType.Point){
				_ShowMessage = _MeasureBar.finishMeasureFeature(_MessageText);
			}
			// Finishing may still leave the measurement unfinished (too few points); the warning
			// is then always shown, even if the finish call reported nothing.
			if (_MeasureBar.isMeasureFinished() != true) {
				_ShowMessage = true;
				_MessageText.add(getString(R.string.message_confirm_point_not_enough));
			}
			if (_ShowMessage)
				_Tip.showText(_MessageText);
			_SGMapView.invalidate(false);
		}
}

	private void CancelMeasureTask() {
		_MeasureBar.cancelTask();
		_MeasureBar.hide();
		Object parentItem = _MeasureBar.getParentItem();
		// Unselects the measure menu entry; only a PopupMenuItem parent is touched.
		if (parentItem instanceof PopupMenuItem) {
			((PopupMenuItem) parentItem).setSelected(false);
		}
		_ClickMapToDo = ClickMapToDo.None;
		_CollectingGeometryType = CollectingGeometryType.None;
	}

	private void OnCancelMeasureJob() {
		clearInformation();
		clearSelectedDrawFeatures(true);
		CancelMeasureTask();
		UpdateBars();
		_SGMapView.invalidate(false);
		// Runs last, so the queued action starts only after the measure state, bars and map are
		// reset.
		RunNextJob();
	}

	private boolean CancelMeasureJob() {
		return CancelMeasureJob(null);
	}

	private boolean CancelMeasureJob(String extraMessage) {
		boolean bContinue = false;
		if (_MeasureBar.isMeasureFinished()) {
			bContinue = true;
		} else {
			if (_MeasureBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_measure_job);
				if (extraMessage != null)
					strMessage += extraMessage;
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						OnCancelMeasureJob();
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
							// Clearing the queued action keeps a later RunNextJob from starting
							// what the user just declined.
							_NextAction = NextAction.None;
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		if (bContinue)
			OnCancelMeasureJob();
		// Unlike CancelEditJob, true means OnCancelMeasureJob has already run; false means the
		// user is still being asked.
		return bContinue;
	}

	private void CancelEditorTask() {
		_CollectorBar.cancelTask();
		_EditorBar.hide();
		_CollectorBar.hide();
		clearEditingMapLayer();
		_ClickMapToDo = ClickMapToDo.None;
		_CollectingGeometryType = CollectingGeometryType.None;
		// The next collection defaults to creating a new feature.
		_CreateNewFeature = true;
		clearGPSAutoCollect();
	}

	private void OnCancelEditorJob() {
		clearInformation();
		clearSelectedFeature();
		CancelEditorTask();
		UpdateBars();
		_SGMapView.invalidate(true);
		// Runs last, so the queued action starts only after the editor state, bars and map are
		// reset.
		RunNextJob();
	}

	private void CancelQueryLayerAttributeTask() {
		_SearchBar.changeIdentify(false);
		_SearchBar.changeHyperlink(false);
		_SearchBar.changeCoordinate(false);
		_ClickMapToDo = ClickMapToDo.None;
		_CollectingGeometryType = CollectingGeometryType.None;
	}

	private void OnCancelQueryLayerAttributeJob() {
		clearInformation();
		clearSelectedDrawFeatures(true);
		CancelQueryLayerAttributeTask();
		UpdateBars();
		RunNextJob();
	}

	private boolean CancelEditJob(String extraMessage) {
		boolean bContinue = false;
		if (_CollectorBar.isCollectFinished()) {
			bContinue = true;
		} else {
			if (_CollectorBar.getPointsCount() > 0) {
				String strMessage = getString(R.string.message_confirm_abort_editor_job);
				if (extraMessage != null)
					strMessage += extraMessage;
				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
				.setTitle(R.string.title_please_confirm)
				.setMessage(strMessage)
				.setPositiveButton(R.string.button_OK,
				new DialogInterface.OnClickListener() {
					// 按下確定鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						OnCancelEditorJob();
					}
					}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
						// 按下取消鍵後的事件
						public void onClick(DialogInterface dialog, int which) {
							// Declining keeps the edit and drops the queued action.
							_NextAction = NextAction.None;
						}
					}).show();
			} else {
				bContinue = true;
			}
		}
		// A finished or empty collection still needs a second confirmation, so a true return here
		// only means a dialog was shown, not that the editor job has ended.
		if (bContinue) {
			String strMessage = getString(R.string.message_confirm_finish_editor_job);
			if (extraMessage != null)
				strMessage += extraMessage;
			new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
			.setTitle(R.string.title_please_confirm)
			.setMessage(strMessage)
			.setPositiveButton(R.string.button_OK,
			new DialogInterface.OnClickListener() {
				// 按下確定鍵後的事件
				public void onClick(DialogInterface dialog, int which) {
					OnCancelEditorJob();
				}
				}).setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener() {
					// 按下取消鍵後的事件
					public void onClick(DialogInterface dialog, int which) {
						// Declining keeps the edit and drops the queued action.
						_NextAction = NextAction.None;
					}
				}).show();
		}
		// False means the abort dialog is open; the cancel and the queued next job happen only if
		// the user presses OK.
		return bContinue;
	}

	private boolean CancelEditJob() {
		return CancelEditJob(null);
	}

	private boolean CancelQueryLayerAttributeJob(String extraMessage) {
		// Always cancels with no confirmation and ignores extraMessage.
		OnCancelQueryLayerAttributeJob();
		return true;
	}

	private boolean CancelQueryLayerAttributeJob() {
		return CancelQueryLayerAttributeJob(null);
	}

	private void CreateMeasureBar() {
		try {
 			if (_MeasureBar == null) {
				_MeasureBar = new MeasureBar(_DragLayer, _Resources);
				if (_MeasureBar != null) {
					// The parent item lets CancelMeasureTask unselect the menu entry, so
					// _MainMenuList must exist before this runs.
					_MeasureBar.setParentItem(_MainMenuList.getByID(R.id.menu_measure));
					_MeasureBar.setID(R.id.menu_measure_bar);
					_MeasureBar.setVisible(false);
					_MeasureBar.setTitleTextScale(_TextScale);
					_MeasureBar.setOnClickListener(MeasureBarClickedHandler);
					_MeasureBar.setOnLongClickListener(MeasureBarLongClickedHandler);
					_MeasureBar.setMeasureFeatureOn(true);
				}
			}
		} catch (Exception ex) {
			// Reads frame 2 of the stack trace for the logged class and method names.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			// Keeps only the simple class name, e.g. "a.b.Main" becomes "Main".
			className = className.substring(className.lastIndexOf(".") + 1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, functionName, ex.toString(),Log.LogLevel.ERROR);
			Design.ShowAlert("CreateTitleBar", ex.toString());
		}
	}

	private void CreateWaypoints() {
		try {
			if (_Waypoints == null) {
				// Creation is separate so the adapters and symbols below are re-applied on every
				// call, even to an existing object.
				CreateWaypointsObject();
			}
			if (_Waypoints != null) {
				_Waypoints.setLocationAdapter(_LocationAdapter);
				_Waypoints.setSensorAdapter(_SensorAdapter);										
				// Both drawables must be BitmapDrawable; any other type throws and is reported
				// through the catch block.
				_Waypoints.setWaypointSymbol(((BitmapDrawable)getResources().getDrawable(R.drawable.waypoint_sign)).getBitmap());
				_Waypoints.setSelectedWaypointSymbol(((BitmapDrawable)getResources().getDrawable(R.drawable.waypoint_sign2)).getBitmap());				
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className = className.substring(className.lastIndexOf(".") + 1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, functionName, ex.toString(),Log.LogLevel.ERROR);
			Design.ShowAlert("CreateWaypoints", ex.toString());
		}
	}

	private void CreateWaypointsObject() {
		_Waypoints = new Waypoints();
		if (_Waypoints != null) {
			NavInformation navInfo = _Waypoints.getNavInformation();
			if (navInfo != null) {
				// All navigation text comes from string resources so it follows the app's locale.
				navInfo.setNavigatorInfoDirectionFormat(getString(R.string.navigator_info_direction_format));
				navInfo.setNavigatorInfoUnitKiloMeter(getString(R.string.navigator_info_unit_km));
				navInfo.setNavigatorInfoUnitMeter(getString(R.string.navigator_info_unit_m));

				navInfo.setNavigatorInfoCourseUnknown(getString(R.string.navigator_info_course));
				navInfo.setNavigatorInfoCourseNorth(getString(R.string.navigator_info_course_n));
				navInfo.setNavigatorInfoCourseNorthNorthEast(getString(R.string.navigator_info_course_nne));
				navInfo.setNavigatorInfoCourseEastNorth(getString(R.string.navigator_info_course_en));
				navInfo.setNavigatorInfoCourseEastNotrhEast(getString(R.string.navigator_info_course_ene));
				navInfo.setNavigatorInfoCourseEast(getString(R.string.navigator_info_course_e));
				navInfo.setNavigatorInfoCourseEastSouthEast(getString(R.string.navigator_info_course_ese));
				navInfo.setNavigatorInfoCourseEastSouth(getString(R.string.navigator_info_course_es));
				navInfo.setNavigatorInfoCourseSouthSouthEast(getString(R.string.navigator_info_course_sse));
				navInfo.setNavigatorInfoCourseSouth(getString(R.string.navigator_info_course_s));
				navInfo.setNavigatorInfoCourseSouthSouthWest(getString(R.string.navigator_info_course_ssw));
				navInfo.setNavigatorInfoCourseWestSouth(getString(R.string.navigator_info_course_ws));
				navInfo.setNavigatorInfoCourseWestSouthWest(getString(R.string.navigator_info_course_wsw));
				navInfo.setNavigatorInfoCourseWest(getString(R.string.navigator_info_course_w));
				navInfo.setNavigatorInfoCourseWestNorthWest(getString(R.string.navigator_info_course_wnw));
				navInfo.setNavigatorInfoCourseWestNotrh(getString(R.string.navigator_info_course_wn));
				navInfo.setNavigatorInfoCourseNorthNorthWest(getString(R.string.navigator_info_course_nnw));

				navInfo.setNavigatorInfoDirectionUnknown(getString(R.string.navigator_info_direction));
				navInfo.setNavigatorInfoDirectionForward(getString(R.string.navigator_info_direction_f));
				navInfo.setNavigatorInfoDirectionRightForward(getString(R.string.navigator_info_direction_rf));
				navInfo.setNavigatorInfoDirectionRight(getString(R.string.navigator_info_direction_r));
				navInfo.setNavigatorInfoDirectionRightBack(getString(R.string.navigator_info_direction_rb));
				navInfo.setNavigatorInfoDirectionBack(getString(R.string.navigator_info_direction_b));
				navInfo.setNavigatorInfoDirectionLeftBack(getString(R.string.navigator_info_direction_lb));
				navInfo.setNavigatorInfoDirectionLeft(getString(R.string.navigator_info_direction_l));
				navInfo.setNavigatorInfoDirectionLeftForward(getString(R.string.navigator_info_direction_lf));
			}
		}
	}

	private LoadProjectStatus SaveProject(String strPath, String strWKT, boolean clearLayer) {
		// Defaults to overwriting an existing project file.
		return SaveProject(strPath, strWKT, clearLayer, true);
	}

	private LoadProjectStatus SaveProject(String strPath, String strWKT, boolean clearLayer, boolean overwrite) {
		// 其他設定
		_NeedToAdjustMapExtent = true;
		// 設定專案資料
		LoadProjectStatus rc = LoadProjectStatus.NONE;
		if (Utility.isDirectory(strPath)) { // 若路徑存在
			// 專案檔：<目錄名稱>.spp
			String strSppFile = Filename.getFilename(strPath);
			// The project file is the directory name plus ".spp", placed inside that directory.
			strSppFile += ".spp";
			String strProjectFile = Filename.combinePath(strPath, strSppFile);
			boolean bContinue = true;
			// 若已存在且不可覆寫，停止
			if (Utility.CheckExists(strProjectFile) == true) {
				if (overwrite == false) {
					// An existing file with overwrite off returns ProjectFileAlreadyExist and
					// leaves layers, config and folders untouched.
					bContinue = false;
					rc = LoadProjectStatus.ProjectFileAlreadyExist;
				}
			}
			if (bContinue) {
				// The GPS position type changes before any layer is cleared or saved.
				ChangeGPSPositionType(strWKT, false);
				if (clearLayer) {
					_SGMapView.getMap().getLayers().clear();
					// With clearLayer the base map file is dropped, but the online layer is put
					// back.
					_SgtMapFile = "";
					if (_OnlineMapLayer != null)
						_SGMapView.getMap().getLayers().add(_OnlineMapLayer);
				}
				_ProjectPath = strPath;
				_ProjectFile = strProjectFile;
				_ConfigModified = true;
				// Runs after _ProjectPath and _ProjectFile are set; the folders below are read
				// from _Config only after this call.
				updateConfig();

				Utility.CreateDirectory(_Config.getTrackPath());
				Utility.CreateDirectory(_Config.getWaypointsPath());
				Utility.CreateDirectory(_Config.getPhotoPath());
				Utility.CreateDirectory(_Config.getLayerPath());
				// Marked modified so the save below writes the document.
				_DocumentModified = true;
				// Save
				if (SaveDocumentToSPP(strProjectFile))
					rc = LoadProjectStatus.OK;
				// Compass, GPS direction and scale bar are re-applied whether or not the save
				// succeeded; a failed save leaves rc as NONE.
				setCompassVisible(_CompassVisible);
				setGPSDirectionVisible(_GPSDirectionVisible);
				setScaleBarVisible(_ScaleBarVisible);
			}
		} else {
			// Nothing is created when the directory does not exist.
			rc = LoadProjectStatus.ProjectDirectoryMissing;
		}
		return rc;
	}

	private boolean SaveDocumentToSPP() {
		return SaveDocumentToSPP(_ProjectFile);
	}

}
