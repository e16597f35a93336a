package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.DragDropView.DragSource;
import com.galvavik.asd.DragDropView.DropSpot;
import com.galvavik.asd.Menu.PopupMenu;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.TrackingBar;
import com.galvavik.asd.ToolBar.TrackingBarID;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.CollectorBarID;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.toolbar.EditorBarID;
import melvanix.runtime.sdk.toolbar.ToolBarID;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.Location;

/**
 * Main activity. It routes taps from the title, tracking, editor and collector bars and from the
 * popup menus to their actions. It also receives map, sensor, gesture, edit, location and license
 * callbacks.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener
{
	/**
	 * Static, so every instance shares the same version and trial rules.
	 */
	private static VERSION _SuperSurvVersion = VERSION.SuperSurv;
	private boolean _AppTimeEffectiveFlag;//是否有效标识
	
	/**
	 * Static and null until assigned. The delayed GPS timers are posted through it.
	 */
	private static Handler handler = null;
	private ViewGroup _MapLayout;
	private DragLayer _DragLayer;
	private SGMapView _SGMapView = null;
	/**
	 * Public and static. Clicked map coordinates are converted against this reference when adding
	 * a waypoint.
	 */
	public static ISpatialReferenceInfo _DataSRInfo = null;//数据的空间参考
	private GPSInformation _GPSInformation = null;
	/**
	 * Current map-click editing mode. It starts as None and is changed through
	 * SetClickMapOnEditing.
	 */
	private int _ClickMapOnEditing = ClickMapOnEditing.None;
	private PopupMenu _DisplayedPopupMenu = null;
	private boolean _PopupMenuJustFinished = false;
	private PopupMenu _DisplayedCloseBar = null;
	private TitleBar _TitleBar = null;
	private TrackingBar _TrackingBar = null;
	private EditorBar _EditorBar = null;
	private CollectorBar _CollectorBar = null;
	private SearchBar _SearchBar = null;
	private ILocationAdapter _LocationAdapter = null;
	private PointD _LastClickedMapPoint = null;//最后点击的测量点位置坐标
	private AddByGPSData _AddByGPSData = null;//GPS采集数据
	GPSLockVertexButton _GPSLockVertexButton = null;
	
	private final PopupWindow.OnDismissListener CloseBarDismissHandler = new PopupWindow.OnDismissListener() 
	{
		@Override
		public void onDismiss()
		{
		}
	};
	private final View.OnClickListener CloseBarItemOnClickHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// The menu is dismissed and its reference cleared before the item runs, so the action
			// starts with no menu showing and a later click cannot dismiss it twice.
			if(_DisplayedCloseBar != null)
			{
				_DisplayedCloseBar.dismiss();
				_DisplayedCloseBar = null;
			}

			// Every item view must carry an Integer tag. A missing tag fails unboxing with
			// NullPointerException, and any other type throws ClassCastException.
			int id = (Integer)v.getTag();
			if(id == R.id.menu_editor_bar)
			{
				if(_EditorBar != null) _EditorBar.hide();
			}
			if(id == R.id.menu_search_bar)
			{
				if(_SearchBar != null) _SearchBar.hide();
			}
		}
	};
	private final PopupWindow.OnDismissListener PopupMenuDismissHandler = 
		new PopupWindow.OnDismissListener() 
		{
			@Override
			public void onDismiss()
			{
				// This listener only ever sets the flag to true, on every dismissal, including
				// those caused by item clicks.
				_PopupMenuJustFinished = true;
			}
		};
	private final View.OnClickListener PopupMenuItemOnClickHandler = 
		new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(_DisplayedPopupMenu != null)
				{
					_DisplayedPopupMenu.dismiss();
					_DisplayedPopupMenu = null;
				}

				int id = (Integer)v.getTag();
				if(id == R.id.menu_waypoint_add_by_gps)
				{
					//GA
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required) 
								 "Way Point",   // Event action (required)
								 "add waypoint by GPS", // Event label
								 null)            // Event value
							      .build());
					
					StartWaypointsAddByGPS();
				}else if(id == R.id.menu_waypoint_manager)
				{
					
					//GA
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint manager", // Event label
								 null)            // Event value
							      .build());
					StartWaypointsManager();
				}else if(id == R.id.menu_waypoint_position)
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint position", // Event label
								 null)            // Event value
							      .build());
					StartWaypointPosition();
				}else if(id == R.id.menu_waypoint_guide)
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint guide", // Event label
								 null)            // Event value
							      .build());
					
					StartWaypointGuide();
				}else if(id == R.id.menu_waypoint_ar)
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "waypoint AR", // Event label
								 null)            // Event value
							      .build());
					
					StartWaypointAR();
				}
				else if(id == R.id.menu_context_add_waypoint)//增加航点
				{
					EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
					tracker.send(MapBuilder.
							 createEvent("Home",  // Event category (required)
								 "Way Point",   // Event action (required)
								 "Add waypoint by click", // Event label
								 null)            // Event value
							      .build());
					
					// _LastClickedMapPoint must be set by an earlier map click before this item is
					// chosen; if it is null, this line throws NullPointerException.
					double map_x = _LastClickedMapPoint.X;//增加航点位置
					double map_y = _LastClickedMapPoint.Y;
					// The conversion works on a copy because it rewrites pt in place. This keeps
					// _LastClickedMapPoint unchanged and passes both map and converted coordinates
					// to the dialog.
					PointD pt = new PointD();
					pt.X = map_x; pt.Y = map_y;
					Utility.ConvertCoordinateFromWGS84(pt, (ISpatialReference) _DataSRInfo, false);
					double wgs84_x = pt.X; 
					double wgs84_y = pt.Y;

					// A clicked point carries no height, so the altitude passed is always 0.
					double z = 0;//海拔高度
					
					ShowAddWaypointDialog(wgs84_x, wgs84_y, map_x, map_y, z);
				}
					else if(id == R.id.menu_new_edit_layer)//创建新图层
					{
						EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
						tracker.send(MapBuilder.
								 createEvent("Home",  // Event category (required)
									 "Way Point",   // Event action (required)
									 "Add waypoint by click", // Event label
									 null)            // Event value
								      .build());
						
						StartCreateNewLayer();
					}
					else if(id == R.id.menu_track_toolbar)//跟踪管理工具条
					{
						EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
						tracker.send(MapBuilder.
								 createEvent("Home",  // Event category (required)
									 "Track",   // Event action (required)
									 "Track ", // Event label
									 null)            // Event value
								      .build());
						SwitchTrackingToolBar(v);
					}else if(id == R.id.menu_track_openref)//加载跟踪历史数据库
					{
						StartOpenTrackRef();
					}
					else if(id == R.id.menu_select_edit_layer)
					{
						EasyTracker tracker = EasyTracker.getInstance(getBaseContext());
						tracker.send(MapBuilder.
								 createEvent("Home",  // Event category (required)
									 "Edit Layer",   // Event action (required)
									 "Edit Layer", // Event label
									 null)            // Event value
								      .build());
						
						ShowSelectEditLayerDialog();
					}else if(id == R.id.menu_add_layer)
					{
						StartAddLayer();
					}else if(id == R.id.menu_layer_setting)
					{
						ShowLayerSettingDialog();
					}else if(id == R.id.menu_custom_attr_table)
					{
						ShowSelectLayerDialog();
					}
			}
	};
	
	private final View.OnClickListener MainMenuItemOnClickHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v)
		{
			// Any visible tip is cleared on every main menu tap, before the tapped item is
			// checked.
			clearTip();
			int id = (Integer)v.getTag();
			if(id == R.id.menu_survey)
			{
				// The trial-time gate applies only to these three versions and only to survey,
				// waypoint and measure. Other versions and the other menus skip it.
				if((_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) && _AppTimeEffectiveFlag == false)
				{
					ShowTrivalTimeAlertDialog();
				}
				else
				{
					CreateMenuSurvey(v);
				}
			}
			else if(id == R.id.menu_manage_layer)
			{
				CreateMenuManageLayer(v);
			}
			else if(id == R.id.menu_waypoint)
			{
				if((_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) && _AppTimeEffectiveFlag == false)
				{
					ShowTrivalTimeAlertDialog();
				}
				else
				{
					CreateMenuWaypoint(v);
				}
			}
			else if(id == R.id.menu_search)
			{
				SwitchSearchToolBar(v);
			}
			else if(id == R.id.menu_track)
			{
				CreateMenuTrack(v);
			}
			else if(id == R.id.menu_measure)
			{
				if((_SuperSurvVersion == VERSION.M3_LITE || _SuperSurvVersion == VERSION.SuperSurv || _SuperSurvVersion == VERSION.S3_LITE) && _AppTimeEffectiveFlag == false)
				{
					ShowTrivalTimeAlertDialog();
				}
				else
				{
					SwitchMeasureToolBar(v);
				}
			}
		}
	};

	private final View.OnClickListener TitleBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				// A tag of 0 marks the bar itself rather than an item. The part that was hit is
				// then read from a second tag keyed by the layout's id.
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == TitleBarID.Camera)
				{
					ShowCamera();
				}
				else if(id == TitleBarID.PanToGPS)
				{
					StartPanToGPSPosition();
				}
				else if(id == TitleBarID.SwitchSGSMapLayer)
				{
					StartSwitchSGSMapLayer();
				}
			}
			// The title bar is shown again after every click, including taps on the bar itself.
			_TitleBar.show();
		}
	};
	private final View.OnClickListener TrackingBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				// This handler reads the second tag under the drag layer's id, while the tracking
				// long-click handler uses the map layout's id.
				int itemID = (Integer)v.getTag(_DragLayer.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _TrackingBar.getHeaderButtonID())//控件伸缩
				{
					// A click on the tracking header minimizes or restores the bar. A long press
					// on the header moves it.
					ToolBarMinimizeOrRestore(_TrackingBar);
				}
				else if(id == TrackingBarID.Stop)//停止
				{
					StopTracking();
				}
				else if(id == TrackingBarID.Pause)//暂停
				{
					// The pause button toggles. It pauses while tracking and otherwise resumes
					// through StartTracking.
					if(_TrackingBar.isTracking())
					{
						PauseTracking();
					}
					else
					{
						StartTracking();
					}
				}
			}
		}
	};
	private final View.OnLongClickListener TrackingBarLongClickedHandler = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _TrackingBar.getHeaderButtonID())
				{
					ToolBarMoving(_TrackingBar);
				}
			}
			// Returning false leaves the long press unconsumed, so Android still delivers the
			// normal click for the same touch.
			return false;
		}
	};
	private final View.OnClickListener EditorBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else if(id == _EditorBar.getHeaderButtonID())
			{
				//控件伸缩
			}
			else if(id == EditorBarID.SelectFeature)
			{//选择控件
				if(_EditorBar.getSelectFeatureItem().isEnabled() == true)
				{
					boolean bContinue = true;
					// Leaving AddPoint or MoveFeature while the collector has an unfinished
					// feature asks the user to confirm the abort. The mode is switched only when
					// collection is finished.
					if(_ClickMapOnEditing == ClickMapOnEditing.AddPoint || _ClickMapOnEditing == ClickMapOnEditing.MoveFeature)
					{
						if(!_CollectorBar.isCollectFinished())
						{
							bContinue = false;
						}
					}
					
					if(bContinue)
					{
						SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
					}
					else
					{
						ShowConfirmAbortAddPoint();
					}
				}
			}
			else if(id == EditorBarID.Delete)
			{//删除
				if(_EditorBar.getDeleteItem().isEnabled() == true)
				{
					ShowConfirmDeleteFeature();
				}
			}
			else if(id == EditorBarID.Move)
			{//移动
				if(_EditorBar.getMoveItem().isEnabled() == true)
				{
					SetClickMapOnEditing(ClickMapOnEditing.MoveFeature);
				}
			}
			else if(id == EditorBarID.Attribute)
			{//编辑属性
				if(_EditorBar.getAttributeItem().isEnabled() == true)
				{
					ShowAttributeTableDialog();
				}
			}
			else if(id == EditorBarID.Locate)
			{//定位
				if(_EditorBar.getLocateItem().isEnabled() == true)
				{
					ShowSelectFeatureDialog();
				}
			}
			else if(id == EditorBarID.Set)
			{//设置
				if(_EditorBar.getSetItem().isEnabled() == true)
				{
					ShowSurveySettingDialog();
				}
			}
			else if(id == EditorBarID.SelectLayer)
			{//设置编辑图层
				if(_EditorBar.getSelectLayerItem().isEnabled() == true)
				{
					ShowSelectEditLayerDialog();
				}
			}
		}
	};
	private final View.OnLongClickListener EditorBarLongClickedHandler = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _EditorBar.getHeaderButtonID())
				{
				}
			}
			return false;
		}
	};
	private final View.OnClickListener CollectorBarClickedHandler = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _CollectorBar.getHeaderButtonID())
				{
					//控件伸缩，显示或隐藏
					if(_EditorBar != null)
					{
						if(_EditorBar.isVisible())
						{
							_EditorBar.hide();
						}
						else
						{
							// The bar is restored before it is shown so it reappears at full size.
							// Layout and map are refreshed after either branch.
							_EditorBar.restoreBar();
							_EditorBar.show();
						}

						UpdateBars();
						_SGMapView.invalidate(false);
					}
				}
				else if(id == CollectorBarID.AddPointByHand)
				{//手工采集
					if(_CollectorBar.getAddPointByHandItem().isEnabled() == true)
					{
						SetClickMapOnEditing(ClickMapOnEditing.AddPoint);
					}
				}else if(id == CollectorBarID.AddPointByGPSContinuing)
				{
					if(_CollectorBar.getAddPointByGPSContinuingItem().isEnabled() == true &&
							_ClickMapOnEditing == ClickMapOnEditing.AddPoint)
					{
						StartAddPointByGPSContinuing();
					}
				}
				else if(id == CollectorBarID.AddPointByGPSSingle)
				{//直接增加采集点
					// GPS collection buttons only act in AddPoint mode. In any other mode the tap
					// does nothing, even when the item is enabled.
					if(_CollectorBar.getAddPointByGPSSingleItem().isEnabled() == true &&
							_ClickMapOnEditing == ClickMapOnEditing.AddPoint)
					{
						// The editor bar is marked as collecting by GPS even when _AddByGPSData is
						// null.
						_EditorBar.setCollectingByGPS(true);
						if(_AddByGPSData != null)
						{
							_AddByGPSData.setAdding(true);

							Location pos = null;
							if(_LocationAdapter != null)
							{
								pos = _LocationAdapter.getLocation();
								// If the adapter has no fix, the step falls back to the last
								// _GPSInformation. If there is no location adapter at all, no step
								// is counted before the progress window opens.
								long limit = getGPSAverageLimitCount();
								if(pos != null)
								{
									_AddByGPSData.stepAddingTimeCount(pos, limit);
								}else
								{
									_AddByGPSData.stepAddingTimeCount(_GPSInformation, limit);
								}
							}
						}
						
						ShowAddByGPSProgressWindow();
						handler.removeCallbacks(updateTimerAddByGPSSingle);
						// Any pending single-shot GPS timer is removed first, so repeated taps
						// restart the wait instead of stacking timers. The delay comes from
						// _AddByGPSData and the shared static handler, so both must already be set
						// when this button is enabled.
						handler.postDelayed(updateTimerAddByGPSSingle, _AddByGPSData.getAddingTimeMS());
					}
				}
				else if(id == CollectorBarID.Undo)
				{//后退
					SurveyUndo();
				}
				else if(id == CollectorBarID.Redo)
				{//前进
					SurveyRedo();
				}
				else if(id == CollectorBarID.OK)
				{//完成
					if(_CollectorBar.getOKItem().isEnabled() == true)
					{
						FinishCollectFeatureJob();
					}
				}
			}
		}
	};
	
	private final View.OnLongClickListener CollectorBarLongClickedHandler = new View.OnLongClickListener() 
	{
		@Override
		public boolean onLongClick(View v)
		{
			int id = (Integer)v.getTag();
			if(id == 0)
			{
				int itemID = (Integer)v.getTag(_MapLayout.getId());
				if(itemID == ToolBarID.Bar || itemID == ToolBarID.Title)
				{
				}
				else if(itemID == ToolBarID.Items)
				{
					//非自定义的菜单，不需要切换
				}
			}
			else
			{
				if(id == _CollectorBar.getHeaderButtonID())
				{
					CancelEditJob();
					// Returning true consumes the long press, so the header's normal click (the
					// editor bar toggle) does not also run after the edit job is cancelled.
					return true;
				}
			}
			return false;
		}
	};
	private final DropSpot.DragListener ViewDragListener = new DropSpot.DragListener() {
		public void onDragStart(DragSource source, Object info, int dragAction) {}
		// Only the end of a drag is handled. The drop position and drag info go to ViewDropping,
		// and drag start is ignored.
		public void onDragEnd(View v, Object info, float x, float y) 
		{
			ViewDropping(info, x, y);
		}
	};

}
