package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.galvavik.asd.Dialog.Gps.GpsInfoDialog;
import com.galvavik.asd.DragDropView.DragLayer;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.MeasureBarID;
import com.galvavik.asd.ToolBar.NavigationBar;
import com.galvavik.asd.ToolBar.NavigationBarID;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.SearchBarID;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.toolbar.ToolBarID;
import melvanix.runtime.sdk.view.MultiTouchView;

/**
 * Main map activity. It hosts the map view and the search, navigation and measure toolbars, and
 * routes their clicks into one active map-click action.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener,MapGPSDisplay.OnGPSViewerChangeListener {
	private DragLayer _DragLayer;

	private ViewGroup _MapLayout;
	private SGMapView _SGMapView = null;
	/**
	 * Decides what a tap on the map does. Each toolbar mode sets it, and turning a mode off puts
	 * it back to None.
	 */
	private int _ClickMapToDo = ClickMapToDo.None;
	
	private MeasureBar _MeasureBar = null;
	private NavigationBar _NavigationBar = null;
	private SearchBar _SearchBar = null;
	private Vibrator _vibrator = null;
	/**
	 * One entry per search field. Index 1 holds the two picker buttons and index 2 holds the
	 * chosen start and end values, created on first use.
	 */
	private ArrayList<Object> _SearchCondition = null;
	/**
	 * Set by the date or time button just before its dialog opens, and read by the picker
	 * callback. It must be "field,S" or "field,E".
	 */
	private String _TempItemTag = null;

	// SearchBar 事件指定
	private final View.OnClickListener SearchBarClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			// Every toolbar view must carry an Integer tag; a missing tag fails on unboxing. An id
			// of 0 marks an item without its own id, and its kind is then read from a second tag.
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_DragLayer.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _SearchBar.getHeaderButtonID()) { // 最大化與最小化
				ToolBarMinimizeOrRestore(_SearchBar);
			} else if (id == SearchBarID.Identify) { // 地物查詢
				if (_SearchBar.GetSearchBarID() != SearchBarID.Identify) {
					if(!IdentifySettingOK())
						AskSetTableSettings();
					else {
						// Only one of Identify, Hyperlink and Coordinate may be active, so the
						// other two are switched off before Identify takes over map taps.
						CoordinateOff();					
						_SearchBar.changeHyperlink(false);
						_SearchBar.SetSearchBarID(SearchBarID.Identify);
						ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
						// Google Analytics
						EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
						MyTracker.send(MapBuilder.createEvent("Home", "Search", "Identify", null).build());
					}
				} else
					IdentifyOff();
			} else if (id == SearchBarID.Table) { // Table
				if(SearchSettingOK()) {
					// The table search leaves identify mode so that map taps no longer query
					// attributes while the dialog is in use.
					IdentifyOff();
					_SearchBar.SetSearchBarID(SearchBarID.Table);
					ShowSearchTableDialog();
					// Google Analytics
					EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
					MyTracker.send(MapBuilder.createEvent("Home", "Search", "Table", null).build());
				}
				else
					AskSetTableSettings();
			} else if (id == SearchBarID.Hyperlink) { // 超連結
				if (_SearchBar.GetSearchBarID() != SearchBarID.Hyperlink) {
					if(!HyeperlinkSettingOK())
						AskSetTableSettings();
					else {
						_SearchBar.changeIdentify(false);
						_SearchBar.SetSearchBarID(SearchBarID.Hyperlink);
						ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
						// Google Analytics
						EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
						MyTracker.send(MapBuilder.createEvent("Home", "Search", "Hyperlink", null).build());
					}
				} else {
					// Turning Hyperlink off clears the result, the selection and both toggles, and
					// redraws, so that no highlighted feature is left on the map.
					clearInformation();
					clearSelectedDrawFeatures(true);
					_ClickMapToDo = ClickMapToDo.None;
					_SearchBar.changeIdentify(false);
					_SearchBar.changeHyperlink(false);
					_SGMapView.invalidate(false);
					_SearchBar.SetSearchBarID(SearchBarID.None);
					}
				
			}
			else if(id == SearchBarID.Coordinate) { // Coordinate
				if(_SearchBar.GetSearchBarID()!=SearchBarID.Coordinate) {
					IdentifyOff();
					_SearchBar.SetSearchBarID(SearchBarID.Coordinate);
					ChangeClickMapActionTo(ClickMapToDo.QueryLayerAttribute);
				}
				else
					CoordinateOff();
			} else if (id == SearchBarID.Setting) { // Setting
				// Map taps are disabled while settings are edited.
				_ClickMapToDo = ClickMapToDo.None;
				_SearchBar.changeIdentify(false);
				_SearchBar.changeHyperlink(false);
				_SearchBar.SetSearchBarID(SearchBarID.Setting);
				ShowTableSettingsDialog();
			}
		}
	};

	private final View.OnLongClickListener SearchBarLongClickedHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_MapLayout.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _SearchBar.getHeaderButtonID()) // 拖曳
				ToolBarMoving(_SearchBar);
			// Returning false leaves the long press unconsumed, so releasing the header after a
			// drag can still deliver a normal click.
			return false;
		}
	};

	// NavigationBar事件指定
	private final View.OnClickListener NavigationBarClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_MapLayout.getId());
				if (parent == ToolBarID.Bar) {
				} else if (parent == ToolBarID.Title) {
					_NavigationBar.selectNextInfo();
				} else {
					int item = ToolBarID.Items;
				}
			} else if (id == NavigationBarID.GPS || id == NavigationBarID.NAV || id == NavigationBarID.IND) {
				// The GPS, NAV and IND buttons share one handler that moves to the next display
				// type. The bars are then refreshed to match.
				_NavigationBar.switchDisplayType();
				UpdateBars();
			}
		}
	};

	private final View.OnLongClickListener NavigationBarLongClickHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {

			} else if (id == NavigationBarID.GPS || id == NavigationBarID.NAV || id == NavigationBarID.IND) {
				// 開啟 GPS 資訊頁面
				Intent intent = new Intent(getBaseContext(), GpsInfoDialog.class);
				Bundle bundle = new Bundle();
				bundle.putInt("page", 3);
				intent.putExtras(bundle);
				// The result of the GPS info screen is not used here.
				startActivityForResult(intent, ActivityRequest.None);
			}
			return false;
		}
	};

	// MeasureBar 事件指定
	private final View.OnClickListener MeasureBarClickedHandler = new View.OnClickListener() {
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_DragLayer.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _MeasureBar.getHeaderButtonID()) { // 最大化與最小化
				ToolBarMinimizeOrRestore(_MeasureBar);
			} else if (id == MeasureBarID.Polygon) { // 直接量測面
				// Google Analytics
				EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
				MyTracker.send(MapBuilder.createEvent("Home", "Measure", "Polygon", null).build());
					
				ChangeToMeasurePolygon();
			} else if (id == MeasureBarID.Polyline) { // 直接量測線
				// Google Analytics
				EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
				MyTracker.send(MapBuilder.createEvent("Home", "Measure", "Polyline", null).build());
				
				ChangeToMeasurePolyline();
			} else if (id == MeasureBarID.Feature) { // 量測物件
				// Google Analytics
				EasyTracker MyTracker = EasyTracker.getInstance(getBaseContext());
				MyTracker.send(MapBuilder.createEvent("Home", "Measure", "Feature", null).build());
				
				ChangeToMeasureFeature();
			} else if (id == MeasureBarID.OK) { // 結束
				FinishMeasureJob();
			} else if (id == MeasureBarID.Undo) { // 復原
				MeasureUndo();
			} else if (id == MeasureBarID.Cancel) { // 取消
				CancelMeasureJob();
			}
		}
	};

	private final View.OnLongClickListener MeasureBarLongClickedHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			int id = (Integer) v.getTag();
			if (id == 0) {
				int parent = (Integer) v.getTag(_DragLayer.getId());
				if (parent != ToolBarID.Bar && parent != ToolBarID.Title) {
					int item = ToolBarID.Items;
				}
			} else if (id == _MeasureBar.getHeaderButtonID()) // 拖曳及移動
				ToolBarMoving(_MeasureBar);
			return false;
		}
	};
	
	// 地物查詢 - 日期選擇元件對話框
	private final View.OnClickListener dateOnClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			_TempItemTag = (String) v.getTag();
			// The dialog id picks the date picker (2) or the time picker (3). The tag saved above
			// tells the callback where to store the value.
			showDialog(2);
		}
	};
	
	// 地物查詢 - 時間選擇元件對話框
	private final View.OnClickListener timeOnClickHandler = new View.OnClickListener() {
		public void onClick(View v) {
			_TempItemTag = (String) v.getTag();
			showDialog(3);
		}
	};

	// 地物查詢 - the callback received when the user "sets" the date in the dialog
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Integer nField;
			String strItem, date_selected;
			ImageButton button;
			if (_TempItemTag != null) {
				// DatePicker months count from zero, hence the +1: month index 0 is written as
				// "01".
				date_selected = String.format("%04d/%02d/%02d", year, monthOfYear + 1, dayOfMonth);
				String[] strPara = _TempItemTag.split(",");
				if (strPara.length > 0) {
					// A first part that is not a number throws NumberFormatException. A negative
					// index is ignored.
					nField = Integer.valueOf(strPara[0]);
					if (nField >= 0) {
						ArrayList<Object> oneSet = (ArrayList) _SearchCondition.get(nField.intValue());
						if (strPara.length > 1) {
							strItem = String.valueOf(strPara[1]);
							ArrayList<Object> arVal = (ArrayList) oneSet.get(1);
							// Both start and end buttons must exist before any value is stored.
							if ((arVal != null) && (arVal.size() > 1)) {
								ArrayList<Object> arInput = null;

								// An entry without an input list (size 2) gets one appended at
								// index 2.
								if (oneSet.size() <= 2) {
									arInput = new ArrayList<Object>();
									oneSet.add(arInput);
								} else
									arInput = (ArrayList) oneSet.get(2);
								if (strItem.compareToIgnoreCase("S") == 0) { // 第一個數值
									button = (ImageButton) arVal.get(0);
									if (arInput.size() < 1)
										arInput.add(date_selected);
									else
										arInput.set(0, date_selected);
								} else if (strItem.compareToIgnoreCase("E") == 0) { // 第二個數值
									button = (ImageButton) arVal.get(1);
									// Pads index 0 with null so that an end value chosen before
									// any start value still lands at index 1.
									if (arInput.size() < 1)
										arInput.add(null);
									if (arInput.size() < 2)
										arInput.add(date_selected);
									else
										arInput.set(1, date_selected);
								}
							}
						}
					}

				}
			}
		}
	};

	// 地物查詢 - the callback received when the user "sets" the time in the dialog
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			Integer nField;
			String strItem, time_selected;
			ImageButton button;
			if (_TempItemTag != null) {
				// Zero-padded 24-hour time. For example, 9 h 5 min becomes "09:05".
				time_selected = String.format("%02d:%02d", hourOfDay, minute);
				String[] strPara = _TempItemTag.split(",");
				if (strPara.length > 0) {
					nField = Integer.valueOf(strPara[0]);
					if (nField >= 0) {
						ArrayList<Object> oneSet = (ArrayList) _SearchCondition.get(nField.intValue());

						if (strPara.length > 1) {
							strItem = String.valueOf(strPara[1]);
							ArrayList<Object> arVal = (ArrayList) oneSet.get(1);
							if ((arVal != null) && (arVal.size() > 1)) {
								ArrayList<Object> arInput = null;
								if (oneSet.size() <= 2) {
									arInput = new ArrayList<Object>();
									oneSet.add(arInput);
								} else
									arInput = (ArrayList) oneSet.get(2);
								if (strItem.compareToIgnoreCase("S") == 0) { // 第一個數值
									button = (ImageButton) arVal.get(0);
									if (arInput.size() < 1)
										arInput.add(time_selected);
									else
										arInput.set(0, time_selected);
								} else if (strItem.compareToIgnoreCase("E") == 0) { // 第二個數值
									button = (ImageButton) arVal.get(1);
									// Same padding as for dates, so the end time always sits at
									// index 1.
									if (arInput.size() < 1)
										arInput.add(null);
									if (arInput.size() < 2)
										arInput.add(time_selected);
									else
										arInput.set(1, time_selected);
								}
							}
						}
					}
				}
			}
		}
	};

	/**
	 * MultiTouchView Long-Clicked事件，此事件執行時完成幾何編修物件的整形工作
	 */
	private final View.OnLongClickListener MultiTouchViewLongClickedHandler = new View.OnLongClickListener() {
		public boolean onLongClick(View v) {
			if (v instanceof MultiTouchView) {
				MultiTouchView view = (MultiTouchView) v;
				// Reshaping only counts while a vertex, a feature or the rotation anchor is held
				// and marking is on. Other long presses are ignored.
				if (view.isHold() && (view.getHoldObject() == MultiTouchView.HoldObject.MoveVertex
						|| view.getHoldObject() == MultiTouchView.HoldObject.InsertVertex 
						|| view.getHoldObject() == MultiTouchView.HoldObject.MoveFeature
						|| view.getHoldObject() == MultiTouchView.HoldObject.RotatingAnchor) 
						&& view.isMarking()) {
					if (_vibrator != null)
						_vibrator.vibrate(50);
					view.setLongClicked(true);
				}
			}
			// Not consumed, so the view keeps processing the touch after setLongClicked.
			return false;
		}
	};

	/**
	 * 設定幾何物件更新時要完成的工作
	 */
	private MultiTouchView.UpdatePointListener updatePointListener = new MultiTouchView.UpdatePointListener() {
		@Override
		public void update() {
			// Every geometry update from the touch view completes the current feature collection.
			FinishCollectFeatureJob();
		}
	};
	ISpatialReference SR = null;

}
