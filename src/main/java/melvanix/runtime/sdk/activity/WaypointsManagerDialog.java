/*
 * Shows a list of waypoints passed in through the launching intent's extras and lets the user
 * toggle their visibility, edit, remove or clear them, or choose one for positioning or as the
 * target. onCreate loads "WaypointList", "WaypointVisible" and "TargetID" into a Waypoints holder,
 * wires all buttons to one shared click handler, and calls fill() to build the list rows from
 * waypoint names. Tapping a row stores the chosen waypoint in _SelectedWaypoint, which Edit,
 * Remove, Position and SetAsTarget need. Edit opens EditWaypointDialog for a result, and
 * onActivityResult writes the returned fields back into that waypoint. Close, Position and
 * SetAsTarget end the activity by writing the current state back into the launching intent.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Toast;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;
import melvanix.runtime.sdk.utility.Waypoints;

public class WaypointsManagerDialog extends Activity {

    /**
     * These button fields are static, so they are shared by every instance and reassigned on each
     * onCreate; the click handler tells buttons apart by comparing references against them.
     */
    private static Button _BtnClose = null;
    private static Button _BtnEdit = null;
    private static Button _BtnRemove = null;
    private static Button _BtnRemoveAll = null;
    private static Button _BtnPosition = null;
    private static Button _BtnSetAsTarget = null;
    /**
     * Holds the list, visibility flag and target id for this session; its state at exit is what
     * gets written into the result extras.
     */
    private Waypoints _Waypoints = null;
    /**
     * Null means nothing is selected. Edit, Remove, Position and SetAsTarget then return without
     * acting.
     */
    private Waypoint _SelectedWaypoint = null;
    private ListView _WayPointsView = null;
    private CheckBox _CbxVisible = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.waypoints_manager);
            // A fresh instance starts with null here, so a new Waypoints is created before any
            // extras are read.
            if(_Waypoints == null)
                _Waypoints = new Waypoints();
            Bundle bundle = this.getIntent().getExtras();
            if(bundle != null){
                // Visibility and target are read only when a list is present; without
                // "WaypointList" the holder keeps its constructed defaults.
                if (bundle.containsKey("WaypointList")) {
                    WaypointList _WaypointList = (WaypointList) bundle.getSerializable("WaypointList");
                    _Waypoints.setWaypointList(_WaypointList);
                    if (bundle.containsKey("WaypointVisible"))
                        _Waypoints.setWaypointVisible(bundle.getBoolean("WaypointVisible"));
                    if (bundle.containsKey("TargetID"))
                        _Waypoints.setTarget(bundle.getInt("TargetID"));
                }
            }
            _CbxVisible = (CheckBox) findViewById(R.id.CheckBox_DisplayWaypoints);
            _CbxVisible.setOnCheckedChangeListener(CheckedChangeHandler);
            // setChecked fires CheckedChangeHandler only if the state changes, and that handler
            // just writes the same value back to _Waypoints.
            if(_Waypoints != null)
                _CbxVisible.setChecked(_Waypoints.getWaypointVisible());
            _BtnClose = (Button) findViewById(R.id.Button_Close);
            _BtnClose.setOnClickListener(ButtonClickedHandler);
            _BtnEdit = (Button) findViewById(R.id.Button_Edit);
            _BtnEdit.setOnClickListener(ButtonClickedHandler);
            _BtnRemove = (Button) findViewById(R.id.Button_Remove);
            _BtnRemove.setOnClickListener(ButtonClickedHandler);
            _BtnRemoveAll = (Button) findViewById(R.id.Button_RemoveAll);
            _BtnRemoveAll.setOnClickListener(ButtonClickedHandler);
            _BtnPosition = (Button) findViewById(R.id.Button_Position);
            _BtnPosition.setOnClickListener(ButtonClickedHandler);
            _BtnSetAsTarget = (Button) findViewById(R.id.Button_SetAsTarget);
            _BtnSetAsTarget.setOnClickListener(ButtonClickedHandler);
            if(_WayPointsView == null){
                _WayPointsView = (ListView) findViewById(R.id.WaypointsView);
                _WayPointsView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        int _SelectedIndex = position;
                        // Rows come from fill(), whose row order matches _Waypoints, so position i
                        // maps straight to _Waypoints.get(i).
                        if(_SelectedIndex >= 0){
                            _WayPointsView.setSelection(_SelectedIndex);
                            _SelectedWaypoint = _Waypoints.get(_SelectedIndex);
                        }
                        else{
                            _SelectedWaypoint = null;
                        }
                    }
                });
            }
            // fill() uses _WayPointsView, so it must run after the list view lookup above.
            fill();
        } catch (Exception e) {
            // Any setup failure is passed to Design.ExportException, and the activity stays open
            // with whatever views were wired before the error.
            Design.ExportException("melvanix.engine.mobile.activity.WaypointsManager.onCreate", e.toString());
        }
    }

    /**
     * Rebuilds the adapter from waypoint names in index order, so row i always shows
     * _Waypoints.get(i); for example, waypoints A, B, C give rows A, B, C. A null or empty holder
     * gets an empty adapter, which clears stale rows after a remove-all.
     */
    private void fill(){
        int size = 0;
        if (_Waypoints != null) {
            size = _Waypoints.size();
            if (size > 0) {
                String[] listName = new String[_Waypoints.size()];
                for (int i=0; i<_Waypoints.size(); i++){
                    Waypoint pt = _Waypoints.get(i);
                    String name = pt.getName();
                    listName[i] = name;
                }
                _WayPointsView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_full_row, listName));
            } else {
                _WayPointsView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_full_row, new String[]{}));
            }
        } else {
            _WayPointsView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_full_row, new String[]{}));
        }
    }

    /**
     * Only the visibility checkbox uses this listener. The flag changes immediately in _Waypoints,
     * but the caller sees it only once a result is returned.
     */
    private final CompoundButton.OnCheckedChangeListener CheckedChangeHandler = new CompoundButton.OnCheckedChangeListener(){
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(buttonView == _CbxVisible) {
                if(_Waypoints != null) {
                    _Waypoints.setWaypointVisible(isChecked);
                }
            }
        }
    };

    /**
     * Reuses the launching intent and its extras as the result, overwriting keys in place.
     * "Button" tells the caller which action closed the dialog.
     */
    private final View.OnClickListener ButtonClickedHandler = new View.OnClickListener() {
        public void onClick(View v) {
            Intent intent = getIntent();
            Bundle bundle = intent.getExtras();
            if (v == _BtnClose) {
                // If the activity was started without extras, Close still returns RESULT_OK but
                // adds no data.
                if(bundle != null){
                    bundle.putString("Button", "Close");
                    bundle.putSerializable("WaypointList",_Waypoints.getWaypointList());
                    bundle.putBoolean("WaypointVisible",_Waypoints.getWaypointVisible());
                    bundle.putInt("TargetID",_Waypoints.getTargetID());
                    intent.putExtras(bundle);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if(v == _BtnRemoveAll) {
                    // Remove-all needs no selection. Confirming clears the list and the selection
                    // and refreshes the rows; Cancel does nothing. The return skips the selection
                    // check below.
                    new AlertDialog.Builder(v.getContext())
                            .setTitle(R.string.title_waypoint)
                            .setMessage(R.string.message_confirm_removeall_waypoints)
                            .setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                    _Waypoints.clear();
                                    _SelectedWaypoint = null;
                                    fill();
                                }
                            })
                            .setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            }).show();
                    return;
                }else {
                    // Every remaining action works on the selected waypoint.
                    if(_SelectedWaypoint == null)return;
                    if (v == _BtnEdit) {
                        OpenEditWaypointActivity();
                    } else if (v == _BtnRemove) {
                        new AlertDialog.Builder(v.getContext())
                                .setTitle(R.string.title_waypoint)
                                .setMessage(WaypointsManagerDialog.this.getString(R.string.message_confirm_remove_waypoint) + " " + _SelectedWaypoint.getName())
                                .setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        try {
                                            // Picks a new selection after removal. From four
                                            // items, removing index 1 leaves size 3, and the item
                                            // that moved into index 1 is selected. Removing index
                                            // 3 makes oldSelected equal size 3, so the new last
                                            // item, index 2, is selected. Removing index 0 leaves
                                            // nothing selected. Only the field changes; the list
                                            // view highlight is not set here.
                                            int oldSelected = _Waypoints.indexOf(_SelectedWaypoint);
                                            if (oldSelected >= 0 && oldSelected < _Waypoints.size()) {
                                                _Waypoints.remove(_SelectedWaypoint);
                                                _SelectedWaypoint = null;
                                                if (oldSelected != 0 && oldSelected < _Waypoints.size()) {
                                                    _SelectedWaypoint = _Waypoints.get(oldSelected);
                                                } else if (oldSelected > 0 && oldSelected == _Waypoints.size()) {
                                                    _SelectedWaypoint = _Waypoints.get(_Waypoints.size() - 1);
                                                }
                                                fill();
                                            }
                                        } catch (Exception e) {
                                            // Removal errors are shown as a long toast rather than
                                            // ending the activity.
                                            Design.ShowToast(e.toString(), Toast.LENGTH_LONG);
                                        }
                                    }
                                })
                                .setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                }).show();
                    } else if (v == _BtnPosition) {
                        // Position also sends the selected waypoint's current index as
                        // "PositionIndex".
                        if(bundle != null) {
                            bundle.putString("Button", "Position");
                            bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
                            bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
                            bundle.putInt("TargetID", _Waypoints.getTargetID());
                            int nPosition = _Waypoints.indexOf(_SelectedWaypoint);
                            bundle.putInt("PositionIndex", nPosition);
                        }
                        intent.putExtras(bundle);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if(v == _BtnSetAsTarget){
                        // The target is set before the extras are written, so the returned
                        // TargetID reflects the new choice.
                        if(_Waypoints != null)
                            _Waypoints.setTarget(_SelectedWaypoint);
                        if(bundle != null){
                            bundle.putString("Button", "SetAsTarget");
                            bundle.putSerializable("WaypointList", _Waypoints.getWaypointList());
                            bundle.putBoolean("WaypointVisible", _Waypoints.getWaypointVisible());
                            bundle.putInt("TargetID", _Waypoints.getTargetID());
                            intent.putExtras(bundle);
                        }
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Sends the name and coordinates, not the waypoint object. The result is applied to
     * _SelectedWaypoint, which must still point at the edited waypoint when the result arrives.
     */
    private void OpenEditWaypointActivity(){
        Bundle bundle = new Bundle();
        bundle.putString("Waypoint", "Edit");
        bundle.putString("Name", _SelectedWaypoint.getName());
        bundle.putDouble("X", _SelectedWaypoint.getX());
        bundle.putDouble("Y", _SelectedWaypoint.getY());
        bundle.putDouble("Z", _SelectedWaypoint.getZ());
        Intent myIntent = new Intent(WaypointsManagerDialog.this, EditWaypointDialog.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityAdapter.EditWaypoint);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled child results are ignored, and only the EditWaypoint request code is handled.
        if(resultCode == RESULT_OK) {
            try {
                Bundle bundle = data.getExtras();
                if (requestCode == ActivityAdapter.EditWaypoint) {
                    String _name = bundle.getString("Name");
                    double _X = bundle.getDouble("X");
                    double _Y = bundle.getDouble("Y");
                    double _Z = bundle.getDouble("Z");
                    // These setters change the waypoint object held inside _Waypoints, so fill()
                    // shows the new name and the edit goes back to the caller with the list.
                    _SelectedWaypoint.setName(_name);
                    _SelectedWaypoint.setX(_X);
                    _SelectedWaypoint.setY(_Y);
                    _SelectedWaypoint.setZ(_Z);
                    fill();
                }
            }catch (Exception e){
                // Errors such as missing result extras are shown in an alert titled with the
                // method name.
                Design.ShowAlert("onActivityResult", e.toString());
            }
        }
    }
}
