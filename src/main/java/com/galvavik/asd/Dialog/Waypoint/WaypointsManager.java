/*
 * Lets the user view, select, edit, remove, export and import a set of waypoints passed in through
 * the launching intent, and hands the edited set back as the activity result. onCreate loads the
 * list, visibility flag, target and path from the extras into static fields, which outlive a
 * single instance, and fill() then shows the names in a ListView. Edit, export, import and
 * spatial-reference choice run in other activities. Their answers arrive in onActivityResult,
 * which applies them and refills the list. Imported waypoints merge through CheckWaypointList,
 * which asks before renaming any name already present. Back asks whether to keep changes only when
 * _Modified is set, then finishes with RESULT_OK and the new data, or with RESULT_CANCELED.
 */
package com.galvavik.asd.Dialog.Waypoint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import com.galvavik.asd.Dialog.FileBrowser.FileBrowserExport;
import com.galvavik.asd.Dialog.FileBrowser.FileBrowserImport;
import com.galvavik.asd.Dialog.FileBrowser.FolderDisplayMode;
import com.galvavik.asd.Utility.Export;
import com.galvavik.asd.Utility.Import;
import com.galvavik.asd.supersurvlite.SuperSurv.ActivityRequest;
import com.galvavik.asd.supersurvlite.SuperSurv.R;
import com.galvavik.asd.supersurvlite.SuperSurv.SelectSpatialReference;

import java.io.IOException;
import java.util.ArrayList;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SRGCS;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.sgsfcoms.SpatialReferenceAuthorityFactory;
import melvanix.runtime.sdk.sgsfcoms.SpatialTransform;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

public class WaypointsManager extends Activity {
	
	/**
	 * Static, so the list and the selection, target, path and modified flag below are shared by
	 * every instance of this activity in the process and are not reset by finish(). ReturnSettings
	 * and ReturnCanceled clear _Modified for that reason.
	 */
	private static Waypoints _Waypoints = null;
	private static Waypoint _SelectedWaypoint = null;
	private static Waypoint _TargetWaypoint = null;
	
	private static String _WaypointPath = null;
	private static String _DataSR = null;
	private static boolean _Modified = false;
	
	private View _viewSelected = null;
	/**
	 * True while onCreate runs, so the checkbox change fired by setChecked there does not mark the
	 * data as modified.
	 */
	private boolean _Initializing = true;
	/**
	 * An instance field starting false, so each new instance applies the list from its extras once
	 * in onCreate, even when the static container already exists.
	 */
	private boolean _WaypointsLoaded = false;
	
	/**
	 * Count and current item for the loop in CheckWaypointList. They are fields rather than locals
	 * because the Yes handler of the rename dialog raises the count after that loop has returned.
	 */
	private int _TempCount = 0;
	private Waypoint _TempWaypoint = null;
	
	private ListView _WayPointsView = null;
	private CheckBox _cbxVisible = null;
	private Button btnEdit = null;
	private Button btnRemove = null;
	private Button btnRemoveAll = null;
	private Button btnExport = null;
	private Button btnImport = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.galvavik.asd.R.layout.waypoints_manager);
		
		_Initializing = true;
		
		// Creates the shared container only the first time; later instances reuse it and overwrite
		// its list below.
		if(_Waypoints == null)
		{
			_WaypointsLoaded = false;
			_Waypoints = new Waypoints();
		}
		
		Bundle bundle = this.getIntent().getExtras();

		if(!_WaypointsLoaded)
		{
			// The visibility, target and path extras are read only when a WaypointList is present;
			// without it the container keeps what it already held.
			if(bundle.containsKey("WaypointList"))
			{
				WaypointList _WaypointList = (WaypointList) bundle.getSerializable("WaypointList");
				_Waypoints.setWaypointList(_WaypointList);
				
				if(bundle.containsKey("WaypointVisible"))
					_Waypoints.setWaypointVisible(bundle.getBoolean("WaypointVisible"));
				
				// The target arrives as an ID, but the resolved Waypoint object is also kept, so
				// ReturnSettings can set the target again by object rather than by ID.
				if(bundle.containsKey("TargetID"))
				{
					_Waypoints.setTarget(bundle.getInt("TargetID"));
					_TargetWaypoint = _Waypoints.getTargetWaypoint();
				}
				
				if(bundle.containsKey("WaypointPath"))
					_WaypointPath = bundle.getString("WaypointPath");
			}
			
			_WaypointsLoaded = true;
		}
		
		if(bundle.containsKey("DataSR"))
		{
			_DataSR = bundle.getString("DataSR");
		}
		
		_cbxVisible = (CheckBox)findViewById(com.galvavik.asd.R.id.CheckBox_DisplayWaypoints);
		_cbxVisible.setOnCheckedChangeListener(CheckedChangeHandler);
		if(_Waypoints != null)
			_cbxVisible.setChecked(_Waypoints.getWaypointVisible());
		
		btnEdit = (Button)findViewById(com.galvavik.asd.R.id.Button_Edit); 
        btnEdit.setOnClickListener(ButtonClickedHandler);  
        btnRemove = (Button)findViewById(com.galvavik.asd.R.id.Button_Remove); 
        btnRemove.setOnClickListener(ButtonClickedHandler);  
        btnRemoveAll = (Button)findViewById(com.galvavik.asd.R.id.Button_RemoveAll); 
        btnRemoveAll.setOnClickListener(ButtonClickedHandler); 
        btnExport = (Button)findViewById(R.id.Button_ExportWaypoint); 
        btnExport.setOnClickListener(ButtonClickedHandler); 
        btnImport = (Button)findViewById(R.id.Button_ImportWaypoint); 
        btnImport.setOnClickListener(ButtonClickedHandler); 
		
        // _WayPointsView is an instance field, so it is null on each new instance and the click
        // listener is attached once per instance.
        if(_WayPointsView == null)
        {
			_WayPointsView = (ListView)findViewById(com.galvavik.asd.R.id.WaypointsView);
			_WayPointsView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					// Resets the previously highlighted row to black before the new row is
					// highlighted in green.
					if(_viewSelected != null)
					{
						_viewSelected.setBackgroundColor(Color.BLACK);
					}
					
					int	_SelectedIndex = position;
					// fill() shows a single placeholder row when the list is empty, so position 0
					// with size 0 fails this check and clears the selection instead of selecting
					// anything.
					if(_SelectedIndex >= 0 && _SelectedIndex < _Waypoints.size())
					{
						_WayPointsView.setSelection(_SelectedIndex);
						_SelectedWaypoint = _Waypoints.get(_SelectedIndex);
						_viewSelected = view;
						_viewSelected.setBackgroundColor(Color.rgb(24, 113, 34));
					}
					else
					{
						_SelectedWaypoint = null;
						_viewSelected = null;
					}
				}
			});
        }
		
        // fill() also clears _SelectedWaypoint, so a fresh screen starts with nothing selected.
        fill(); // fill data
        
        _Initializing = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// Back never finishes directly; it goes through the confirm-or-cancel logic below.
		CancelOrFinishOperation();
	}
	
	/**
	 * Finishes with RESULT_OK and writes into the launching intent's extras the list, the
	 * visibility flag, the target ID and a "Button" value of "Close", so the caller gets back its
	 * own extras with these keys updated.
	 */
	private void ReturnSettings()
	{
		_Modified = false;
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		
		// Re-applies the kept target object before its ID is read below; Remove All and removing
		// the target both set that object to null.
		_Waypoints.setTarget(_TargetWaypoint);
		
		bundle.putString("Button", "Close");
		bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
		bundle.putBoolean("WaypointVisible",_Waypoints.getWaypointVisible());
		bundle.putInt("TargetID", _Waypoints.getTargetID());
		
		intent.putExtras(bundle);	
		this.setResult(RESULT_OK, intent);
		this.finish();
	}
	
	private void ReturnCanceled()
	{
		_Modified = false;
		setResult(RESULT_CANCELED, getIntent());
		finish();
	}
	
	/**
	 * When there are unsaved changes, asks whether to keep them: Yes returns the data through
	 * ReturnSettings and No cancels. With no changes it cancels at once.
	 */
	private void CancelOrFinishOperation()
    {
    	if(_Modified)
    	{
			new AlertDialog.Builder(this)
			.setTitle(R.string.title_please_confirm)
			.setMessage(R.string.message_confirm_save)
			.setPositiveButton(com.galvavik.asd.R.string.button_Yes, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					ReturnSettings();
				}
			})
			.setNegativeButton(com.galvavik.asd.R.string.button_No, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface arg0, int arg1)
				{
					ReturnCanceled();
				}
			}).show();
    	}
    	else
    	{
    		ReturnCanceled();
    	}
    }
	
	/**
	 * Shows an informational dialog whose single Close button does nothing beyond the dismissal
	 * that AlertDialog buttons already perform.
	 */
	private void ShowWarningMessage(String title, String message)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which)
			{
				;
			}
		};
		
		alertDialogBuilder.setNeutralButton(com.galvavik.asd.R.string.button_Close,OkClick);
		AlertDialog alert = alertDialogBuilder.create();
		alert.show();
	}
	
	/**
	 * Rebuilds the adapter from the current names in list order, so row i corresponds to
	 * _Waypoints.get(i), which the item click handler relies on. An empty or null container gives
	 * one placeholder row instead. Clearing the selection at the end matches the rebuilt rows,
	 * which have no highlight.
	 */
	private void fill()
	{
		if(_Waypoints != null)
		{
			int size = _Waypoints.size();
			if(size > 0)
			{
				String[] listName = new String[_Waypoints.size()];
				for(int i = 0; i < _Waypoints.size(); i++)
				{
					Waypoint pt = _Waypoints.get(i);
					String name = pt.getName();
					listName[i] = name;
				}
				
				_WayPointsView.setAdapter(new ArrayAdapter<String>(this, com.galvavik.asd.R.layout.list_full_row, listName));
			}
			else
			{
				_WayPointsView.setAdapter(new ArrayAdapter<String>(this, com.galvavik.asd.R.layout.list_full_row, new String[]{getString(R.string.message_no_waypoint)}));
			}
		}
		else
		{
			_WayPointsView.setAdapter(new ArrayAdapter<String>(this, com.galvavik.asd.R.layout.list_full_row, new String[]{getString(R.string.message_no_waypoint)}));
		}
		
		_SelectedWaypoint = null;
	}
	
	/**
	 * Sends the selected waypoint's name and coordinates, plus every current name trimmed and
	 * including its own, to EditWaypoint. The reply is applied in onActivityResult to the same
	 * selected object, so _SelectedWaypoint must stay set until then.
	 */
	private void OpenEditWaypointActivity()
	{
    	ArrayList<String> arNames = new ArrayList<String>();
    	for(int i = 0; i < _Waypoints.size(); i++)
    		arNames.add(_Waypoints.get(i).getName().trim());
    	
		Bundle bundle = new Bundle();
		bundle.putString("Waypoint", "Edit");
		bundle.putString("Name", _SelectedWaypoint.getName());
		bundle.putDouble("X", _SelectedWaypoint.getX());
		bundle.putDouble("Y", _SelectedWaypoint.getY());
		bundle.putDouble("Z", _SelectedWaypoint.getZ());
		bundle.putStringArrayList("NameList", arNames);
		
		Intent myIntent = new Intent(this, EditWaypoint.class);
		myIntent.putExtras(bundle);
		startActivityForResult(myIntent, ActivityRequest.EditWaypoint);
	}
	
	/**
	 * Handles replies only when the result is RESULT_OK and dispatches on the request code. Any
	 * exception, including an IOException from export, is shown through Design.ShowAlert instead
	 * of escaping. After any OK reply the list is redrawn.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		try
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Bundle bundle = data.getExtras();
				if(requestCode == ActivityRequest.EditWaypoint)
				{
					// Edits are written into the selected Waypoint object in place, so the
					// container sees them without the waypoint being added again.
					_Modified = true;
					
					String _name = bundle.getString("Name");
					double _X = bundle.getDouble("X");
					double _Y = bundle.getDouble("Y");
					double _Z = bundle.getDouble("Z");
					
					_SelectedWaypoint.setName(_name);
					_SelectedWaypoint.setX(_X);
					_SelectedWaypoint.setY(_Y);
					_SelectedWaypoint.setZ(_Z);
					_SelectedWaypoint = null;
				}
				else if(requestCode == ActivityRequest.NavigatorExport)
				{
					String _FileName = bundle.getString("FileName");
					NavigatorExport(_FileName);
				}
				else if(requestCode == ActivityRequest.NavigatorImport)
				{
					String _FileName = bundle.getString("FileName");
					NavigatorImport(_FileName);
				}
				else if(requestCode == ActivityRequest.SelectSpatialReference) 
				{
					// Reply to the spatial reference choice made during an import whose Import
					// call returned false: the list parsed by NavigatorImport comes back together
					// with the chosen WKT, and both are needed.
					WaypointList _WaypointList = null;
					String _SelectedWKT = null;
					if(bundle.containsKey("WaypointList"))
					{
						_WaypointList = (WaypointList)bundle.getSerializable("WaypointList");
					}
					if(bundle.containsKey("SpatialReferenceWKT"))
					{
						_SelectedWKT =  bundle.getString("SpatialReferenceWKT");
					}
					if(_WaypointList != null && _SelectedWKT != null)
					{
						// Builds a transform from the chosen reference to geographic WGS 1984 and
						// converts each point's X and Y in place through a PointD. Z is left as it
						// was read.
						ISpatialReferenceInfo _DataSRInfo = CoordinateSystemWktReader.Parse(_SelectedWKT);
						SpatialTransform _ST = new SpatialTransform();
						SpatialReferenceAuthorityFactory _SRAF = new SpatialReferenceAuthorityFactory();
						if(_DataSRInfo != null && _ST !=null && _SRAF != null)
						{
							_ST.setSourceSpatialReference((ISpatialReference)_DataSRInfo);
							_ST.setTargetSpatialReference(_SRAF.CreateGeographicCoordinateSystem(SRGCS.SRGCS_WGS_1984));
							for(int i = 0; i < _WaypointList.size(); i++)
							{
								Waypoint p = _WaypointList.get(i);
								PointD point = new PointD();
								point.X = p.getX();
								point.Y = p.getY();
								_ST.Forward(point);
								p.setX(point.X);
								p.setY(point.Y);
							}
							_Modified = true;
					    	CheckWaypointList(_WaypointList);
						}
						else
						{
							Toast.makeText(this, R.string.message_import_waypoint_error, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.message_import_waypoint_error, Toast.LENGTH_LONG).show();
					}
				}
				
				fill();
			}
			
		}
		catch (Exception ex) 
		{
	    	Design.ShowAlert("onActivityResult", ex.toString());
		}
	}
	
	/**
	 * Writes the whole current list to the chosen file. On failure the toast shows Export's last
	 * error text.
	 */
	private void NavigatorExport(String _FileName) throws IOException
	{
		boolean success = Export.ExportWaypointsToFile(_FileName, _Waypoints);
		
		if(success)
		{
			Toast.makeText(this, getString(R.string.message_export_waypoint_success) + ":\r\n" +  _FileName, Toast.LENGTH_LONG).show();
		}
		else
		{
			Toast.makeText(this, getString(R.string.message_export_waypoint_error) + ":\r\n" + Export.getLastErrorString(), Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Parses the file into a separate container first. When the import call returns false, the
	 * parsed list is sent to SelectSpatialReference and merging waits for that reply; otherwise
	 * the list is merged at once.
	 */
	private void NavigatorImport(String _FileName) 
	{
		Waypoints tmpWaypoints = new Waypoints();
		boolean isWGS84 = false;
		isWGS84 = Import.ImportWaypointsFromFile(_FileName, tmpWaypoints);
		if(!isWGS84)
		{
			Bundle bundle = new Bundle();
			bundle.putString("Dialog", "SelectSpatialReference");
			bundle.putString("Title", getString(R.string.title_select_spatial_reference));
			bundle.putString("DisplayMode", FolderDisplayMode.DISPLAYMODE.RELATIVE.toString());
			bundle.putString("DefaultPath", "/");
			bundle.putSerializable("WaypointList", tmpWaypoints.getWaypointList());
			Intent myIntent = new Intent(getBaseContext(), SelectSpatialReference.class);
			myIntent.putExtras(bundle);
			startActivityForResult(myIntent, ActivityRequest.SelectSpatialReference);
			overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
		}
		else
		{
			_Modified = true;
	    	CheckWaypointList(tmpWaypoints);
		}

	}
	
	private int CheckWaypointList(Waypoints list)
	{
		return CheckWaypointList(list.getWaypointList());
	}
	/**
	 * Adds each incoming waypoint whose trimmed name matches no existing name, ignoring case.
	 * Added waypoints join _Waypoints immediately, so a repeated name within the same file is also
	 * caught as a duplicate. For a duplicate it shows a non-blocking dialog that proposes a
	 * numbered name and keeps looping. The returned count therefore covers only direct additions;
	 * a later Yes renames and adds the waypoint and raises _TempCount after the return.
	 */
	private int CheckWaypointList(WaypointList list)
	{	
    	_TempCount = 0;
    	for(int i = 0; i < list.size(); i++)
    	{
    		_TempWaypoint = list.get(i);
    		if(!CheckWaypointExistance(_TempWaypoint))
    		{
    			AddToWaypointList(_TempWaypoint);
    			_TempCount ++;
    		}
    		else
    		{
				String strThisName = _TempWaypoint.getName();
				
				String strNextName = NextAvailableName(strThisName, "_", "01");
				String strMessage = String.format("%1$s, %2$s ?", 
						String.format(getString(R.string.title_exist_waypoint_with_name), strThisName),
						String.format(getString(R.string.message_new_waypointname_with_name), strNextName));
				// the dialog answers later, so keep this waypoint and its proposed name
				final Waypoint duplicateWaypoint = _TempWaypoint;
				final String newName = strNextName;
				AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
				MyAlertDialog.setTitle(R.string.title_new_waypoint_exists);
				MyAlertDialog.setMessage(strMessage);
				MyAlertDialog.setPositiveButton(com.galvavik.asd.R.string.button_Yes, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						duplicateWaypoint.setName(newName);
						AddToWaypointList(duplicateWaypoint);
						_TempCount ++;
					}
				});
				
				MyAlertDialog.setNegativeButton(com.galvavik.asd.R.string.button_No, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						;
					}
				});
				
				MyAlertDialog.show();
    		}
    	}
    	
    	return _TempCount;
	}
	/**
	 * Returns strMainName plus "_" and one more than the largest number found after the last
	 * separator in any current name, padded to two digits. Names from all waypoints count, not
	 * only those that share strMainName. Example: with "Home", "Site_03" and "Base_7" present, the
	 * largest number is 7, so "Home" becomes "Home_08".
	 */
	private String NextAvailableName(String strMainName, String strSeparator, String strSuffix)
	{
		int nMax = 0;	
		for(int i = 0; i < _Waypoints.size(); i++)
		{
			String name = _Waypoints.get(i).getName().trim(); 
			int nStart = name.lastIndexOf(strSeparator);
			try
			{
				// With no separator nStart is -1, so the whole name is parsed: a purely numeric
				// name such as "12" counts as 12, and text that does not parse is skipped by the
				// catch.
				int nNum = Integer.valueOf(name.substring(nStart + 1));
				if(nNum > nMax)	nMax = nNum;
			}
			catch(Exception e)
			{;}
		}
		nMax++;
		return String.format("%1$s_%2$02d", strMainName, nMax);
	}
	
	/**
	 * The match is trimmed and ignores case, so " home" and "HOME" count as the same name.
	 */
	private boolean CheckWaypointExistance(Waypoint p)
	{
		boolean bExists = false;
		String thisName = p.getName().trim();
		
		for(int i = 0; i < _Waypoints.size(); i++)
		{
			String wName = _Waypoints.get(i).getName().trim();
			if(thisName.equalsIgnoreCase(wName))
			{
				bExists = true;
				break;
			}
		}
		
		return bExists;
	}
	private void AddToWaypointList(Waypoint pt)
	{
		_Waypoints.add(pt);
	}
	
	/**
	 * Called on every change of the visibility checkbox, including the one fired by setChecked in
	 * onCreate, which _Initializing keeps from counting as a modification.
	 */
	private final CompoundButton.OnCheckedChangeListener CheckedChangeHandler = new CompoundButton.OnCheckedChangeListener() 
	{
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
        {
			if(buttonView == _cbxVisible && _Waypoints != null)
			{
				_Waypoints.setWaypointVisible(isChecked);
				if(!_Initializing)
					_Modified = true;
			}
        }
	};
	
    /**
     * One handler serves all five buttons and tells them apart by identity. The launching intent's
     * extras serve as the base bundle for the file browser intents, so those intents carry the
     * caller's extras plus the keys added here.
     */
    private final View.OnClickListener ButtonClickedHandler = new View.OnClickListener()
    {
    	public void onClick(View v) 
    	{
    		Intent intent = getIntent();
    	    Bundle bundle = intent.getExtras();
    	    
		    if(v == btnRemoveAll)
			{
				// Remove All asks for confirmation first; on OK it also drops the selection and
				// the target.
				if(_Waypoints != null && _Waypoints.size()>0)
				{
					new AlertDialog.Builder(v.getContext(), R.style.Theme_Dialog_Alert)
					.setTitle(com.galvavik.asd.R.string.title_waypoint)
					.setMessage(com.galvavik.asd.R.string.message_confirm_removeall_waypoints)
					.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface arg0, int arg1) 
						{
							_Modified = true;
							_Waypoints.clear();
							_SelectedWaypoint = null;
							_TargetWaypoint = null;
							fill();
						}
					})
					.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
					{
						public void onClick(DialogInterface arg0, int arg1) 
						{
							;
						}
					}).show();
				}
				else
				{
					String strErrorInfo = getString(R.string.message_no_waypoint);
					String strtitle = getString(R.string.title_remove_all_waypoint);
					ShowWarningMessage(strtitle, strErrorInfo);
				}
			}
		    else if(v == btnExport)
			{
				// Export needs at least one waypoint, while import is offered even when the list
				// is empty. Both pass _WaypointPath as the start folder along with the same
				// extension filter.
				if(_Waypoints != null && _Waypoints.size()>0)
				{				
					bundle.putString("Dialog", "NavigatorExport");
					bundle.putString("Title", getString(R.string.title_navigator_export));
					bundle.putString("DisplayMode", FolderDisplayMode.DISPLAYMODE.RELATIVE.toString());
					bundle.putString("DefaultPath", _WaypointPath);
					bundle.putString("Filter", ".kml;.txt;.csv;.shp;.geo");
					Intent myIntent = new Intent(getBaseContext(), FileBrowserExport.class);
					myIntent.putExtras(bundle);
					startActivityForResult(myIntent, ActivityRequest.NavigatorExport);  
					overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
				}
				else
				{
					String strtitle = getString(R.string.title_navigator_export);
					String strMsg = getString(R.string.message_no_waypoint);
					ShowWarningMessage(strtitle, strMsg);	
				}
			}
		    else if(v == btnImport)
			{				
				bundle.putString("Dialog", "NavigatorImport");
				bundle.putString("Title", getString(R.string.title_navigator_import));
				bundle.putString("DisplayMode", FolderDisplayMode.DISPLAYMODE.RELATIVE.toString());
				bundle.putString("DefaultPath", _WaypointPath);
				bundle.putString("Filter", ".kml;.txt;.csv;.shp;.geo");
				Intent myIntent = new Intent(getBaseContext(), FileBrowserImport.class);
				myIntent.putExtras(bundle);
				startActivityForResult(myIntent, ActivityRequest.NavigatorImport);
				overridePendingTransition(com.galvavik.asd.R.anim.fade, com.galvavik.asd.R.anim.hold);
			}
		    else
		    {
			    // Edit and Remove act on the highlighted waypoint and show a warning when none is
			    // selected.
			    if(_SelectedWaypoint != null)
			    {
					if(v == btnEdit)
					{
						OpenEditWaypointActivity();
					}
					else if(v == btnRemove)
					{
						new AlertDialog.Builder(v.getContext(), R.style.Theme_Dialog_Alert)
						.setTitle(R.string.title_remove_waypoint)
						.setMessage(getString(com.galvavik.asd.R.string.message_confirm_remove_waypoint) + " " + _SelectedWaypoint.getName())
						.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface arg0, int arg1) 
							{
								_Modified = true;
								// The index is taken before removal, because the object can no
								// longer be found in the list afterwards.
								int oldSelected = _Waypoints.indexOf(_SelectedWaypoint);
								// Removing the current target also clears it, so the removed
								// waypoint is no longer kept as the target.
								if(_TargetWaypoint!=null && _TargetWaypoint.equals(_SelectedWaypoint))
								{
									_Waypoints.setTarget(-1);
									_TargetWaypoint = null;
								}
								_Waypoints.remove(_SelectedWaypoint);
								_SelectedWaypoint = null;
								if(oldSelected < _Waypoints.size())
									_SelectedWaypoint = _Waypoints.get(oldSelected);
								else if(oldSelected == _Waypoints.size() && _Waypoints.size() > 0)
									_SelectedWaypoint = _Waypoints.get(_Waypoints.size() - 1);
								
								fill();
							}
						})
						.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface arg0, int arg1) 
							{
								;
							}
						}).show();
					}
			    }
			    else
			    {
					String strErrorInfo = getString(R.string.message_select_waypoint_first);
					String strtitle = getString(R.string.title_edit_remove_waypoint);
					ShowWarningMessage(strtitle, strErrorInfo);
			    }
		    }
    	}
    };
}
