package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import com.galvavik.asd.Dialog.FileBrowser.FolderBrowser;
import com.galvavik.asd.Dialog.Project.NewProject;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import java.util.ArrayList;
import java.util.Calendar;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.LayerSearchSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.OnlineMapToolDocument;
import melvanix.runtime.sdk.tool.Utility;

/**
 * Main activity. It receives map, sensor, gesture, editing, location, license and GPS viewer
 * callbacks through the interfaces it implements.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener    { 
    // config object.
    public static Config _Config = null;
    
    // Job Finished Flag.
    private boolean _JobFinished = true;
    /**
     * Holds a NextAction value; None when nothing is waiting.
     */
    private int _NextAction = NextAction.None;
    
    // Main Display widgets.
    private SGMapView _SGMapView = null;
    private LayoutInflater inflater = null;
    
    // Project Setting.
    private String _ProjectPath = "";
    /**
     * Index into the open-project list; -1 when nothing is chosen.
     */
    private int _ProjectSelected = -1;
    
	//Attribute Searching dialog.
	private Dialog _AttributeSearchDialog = null;
	/**
	 * Each entry is one search field, held as a list. Index 0 is [field name, column index]. Index
	 * 1 holds the input widgets: start and end ImageButtons for DATE or TIME, one EditText
	 * otherwise. An optional index 2 holds the entered values. After a successful OK the widget
	 * list is removed, so the values list then sits at index 1.
	 */
	private ArrayList<Object> _SearchCondition = null;
	private IMapLayer _SelectedSearchLayer = null;

    private void ShowSearchTableDialog()
    {
        try
        {
            // Earlier results and selection are cleared, and the conditions are rebuilt from
            // scratch on every opening.
            clearInformation();
            clearSelectedDrawFeatures(true);
            _SGMapView.invalidate(false);

            if (_SearchCondition != null)
            {
                _SearchCondition.clear();
                _SearchCondition = null;
            }
            if (_SelectedSearchLayer != null)
            {
                _SelectedSearchLayer = null;
            }

            FrameLayout.LayoutParams lp;
            TableLayout.LayoutParams rowLp;
            TableRow.LayoutParams cellLp;
            // The Dialog object is kept and reused; its content is replaced below with a freshly
            // inflated layout.
            if (_AttributeSearchDialog == null) {_AttributeSearchDialog = new Dialog(this);}
            View searchLayout = inflater.inflate(R.layout.attribute_search, null);
            String strFileName = "";
            String strField = "";

            TableLayout fields = (TableLayout) searchLayout.findViewById(R.id.fields);
            if (fields != null)
            {
                lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
                rowLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT, 1.0f);
                cellLp = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT, 1.0f);
                fields.setLayoutParams(lp);
                fields.setStretchAllColumns(true);

                ArrayList<IMapLayer> arLayers = Utility.getSearchableLayers(_SGMapView.getMap().getLayers(), _Config.getLayerPath());
                if (arLayers != null)
                {
                    for (int i = 0; i < arLayers.size(); i++)
                    {
                        ArrayList<LayerSearchSetting> searchSetting = Utility.getEditableLayersSearchSettings(arLayers.get(i), _Config.getLayerPath());
                        if (searchSetting != null)
                        {
                            for (int j = 0; j < searchSetting.size(); j++)
                            {
                                LayerSearchSetting oneSet = searchSetting.get(j);
                                if (oneSet.isSearchable())
                                {
                                    _SelectedSearchLayer = arLayers.get(i);
                                    if (_SelectedSearchLayer instanceof SGSMapLayer)
                                    {
                                        // For SGS layers the stored index is the field's position
                                        // in the search setting, not a table column, e.g.
                                        // "NAME,TYPE" gives NAME 0 and TYPE 1.
                                        String[] searches = oneSet.getSearchFields().split(",");
                                        if (searches.length > 0)
                                        {
                                            for (int s = 0; s < searches.length; s++)
                                            {
                                                strField = searches[s];
                                                ArrayList<Object> arOne = new ArrayList<Object>();
                                                ArrayList<Object> arField = new ArrayList<Object>();
                                                arField.add(strField);
                                                arField.add(s);
                                                arOne.add(arField);
                                                if (_SearchCondition == null) {_SearchCondition = new ArrayList<Object>();}
                                                _SearchCondition.add(arOne);
                                            }
                                        }
                                    }
                                    else
                                    {
                                        String strFile = Utility.GetLayerFilePath(_SelectedSearchLayer);
                                        // The attribute columns are read from the .dbf file next
                                        // to the layer file, e.g. roads.shp gives roads.dbf.
                                        String strDBFFile = Filename.changeExtension(strFile, ".dbf");
                                        String[] dbfFieldsName = Utility.getDbfFieldsName(strDBFFile);
                                        // strFileName is set only for non-SGS layers, so for an
                                        // SGS layer the title shows the label with nothing after
                                        // it.
                                        strFileName = Filename.getFilenameWithoutExtension(strFile);
                                        String[] searches = oneSet.getSearchFields().split(",");
                                        if (searches.length > 0)
                                        {
                                            for (int s = 0; s < searches.length; s++)
                                            {
                                                strField = searches[s].trim();
                                                // A search field is kept only when a .dbf column of
                                                // the same name exists, compared case-insensitively
                                                // after trimming. The stored index is that column's
                                                // position in the .dbf; a field matching no column
                                                // adds no condition.
                                                for (int d = 0; d < dbfFieldsName.length; d++)
                                                {
                                                    String strDBFField = dbfFieldsName[d].trim();
                                                    if (strField.compareToIgnoreCase(strDBFField) == 0)
                                                    {
                                                        ArrayList<Object> arOne = new ArrayList<Object>();
                                                        ArrayList<Object> arField = new ArrayList<Object>();
                                                        arField.add(strField);
                                                        arField.add(d);
                                                        arOne.add(arField);
                                                        if (_SearchCondition == null) {_SearchCondition = new ArrayList<Object>();}
                                                        _SearchCondition.add(arOne);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (_SearchCondition != null && _SearchCondition.size() > 0)
                {
                    for (int i = 0; i < _SearchCondition.size(); i++)
                    {
                    	ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
                        if (oneSet != null)
                        {
                            ArrayList<?> arField = (ArrayList<?>) oneSet.get(0);
                            String strFieldName = (String) arField.get(0);
                            
                            LinearLayout itemLayout;
                            // Only names equal to DATE or TIME, ignoring case, get start and end
                            // picker buttons; every other field gets a text box.
                            if (strFieldName.compareToIgnoreCase("DATE") == 0)
                            {//Init date
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.attribute_item_date, null);

                                TextView fieldName = (TextView) itemLayout.findViewById(R.id.field_name);
                                if (fieldName != null)
                                {
                                    fieldName.setText(strFieldName);
                                }
                                ImageButton fieldStart = (ImageButton) itemLayout.findViewById(R.id.field_start);
                                ImageButton fieldEnd = (ImageButton) itemLayout.findViewById(R.id.field_end);
                                if (fieldStart != null && fieldEnd != null)
                                {
                                    ArrayList<Object> arVal = new ArrayList<Object>();
                                    arVal.add(fieldStart);
                                    arVal.add(fieldEnd);
                                    oneSet.add(arVal);

                                    fieldStart.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar));
                                    fieldStart.setOnClickListener(dateOnClickHandler);
                                    // The tag is the condition's position in _SearchCondition plus
                                    // S or E for the start or end bound, e.g. "3,S". Because this
                                    // position is passed on through _TempItemTag, the order of
                                    // _SearchCondition must not change while the dialog is open.
                                    fieldStart.setTag(String.valueOf(i) + ",S");
                                    fieldEnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.calendar));
                                    fieldEnd.setOnClickListener(dateOnClickHandler);
                                    fieldEnd.setTag(String.valueOf(i) + ",E");
                                }
                            }
                            else if (strFieldName.compareToIgnoreCase("TIME") == 0)
                            {//Init Time
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.attribute_item_time, null);

                                TextView fieldName = (TextView) itemLayout.findViewById(R.id.field_name);
                                if (fieldName != null)
                                {
                                    fieldName.setText(strFieldName);
                                }
                                ImageButton fieldStart = (ImageButton) itemLayout.findViewById(R.id.field_start);
                                ImageButton fieldEnd = (ImageButton) itemLayout.findViewById(R.id.field_end);
                                if (fieldStart != null && fieldEnd != null)
                                {
                                    ArrayList<Object> arVal = new ArrayList<Object>();
                                    arVal.add(fieldStart);
                                    arVal.add(fieldEnd);
                                    oneSet.add(arVal);

                                    fieldStart.setBackgroundDrawable(getResources().getDrawable(R.drawable.time));
                                    fieldStart.setOnClickListener(timeOnClickHandler);
                                    fieldStart.setTag(String.valueOf(i) + ",S");
                                    fieldEnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.time));
                                    fieldEnd.setOnClickListener(timeOnClickHandler);
                                    fieldEnd.setTag(String.valueOf(i) + ",E");
                                }
                            }
                            else
                            {//Init Editor
                                itemLayout = (LinearLayout) inflater.inflate(R.layout.attribute_item_text, null);

                                TextView fieldName = (TextView) itemLayout.findViewById(R.id.field_name);
                                if (fieldName != null)
                                {
                                    fieldName.setText(strFieldName);
                                }
                                EditText fieldValue = (EditText) itemLayout.findViewById(R.id.field_value);
                                if (fieldValue != null)
                                {
                                    ArrayList<Object> arVal = new ArrayList<Object>();
                                    arVal.add(fieldValue);
                                    oneSet.add(arVal);

                                    fieldValue.setTag(String.valueOf(i));
                                }
                            }
                            // Each condition becomes one stretched row of the table.
                            if (itemLayout != null)
                            {
                                TableRow tr = new TableRow(this);
                                tr.addView(itemLayout, cellLp);
                                fields.addView(tr, rowLp);
                            }
                        }
                    }
                }
            }

            TextView layerName = (TextView) searchLayout.findViewById(R.id.querylayer);
            if (layerName != null)
            {
                layerName.setText(getString(R.string.title_attribute_search_layer) + strFileName);
            }
            //Button onClick Event
            Button btnOK = (Button) searchLayout.findViewById(R.id.Button_OK);
            if (btnOK != null)
            {
                btnOK.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        boolean bInputOK = false;
                        ArrayList<?> arOneField;
                        ArrayList<Object> arOneValue;

                        if (_SearchCondition != null && _SearchCondition.size() > 0)
                        {
                            for (int i = 0; i < _SearchCondition.size(); i++)
                            {
                            	ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
                                if (oneSet != null)
                                {
                                    ArrayList<?> arField = (ArrayList<?>) oneSet.get(0);
                                    String strFieldName = (String) arField.get(0);
                                    arOneField = (ArrayList<?>) oneSet.get(1);

                                    // A set without an index 2 has no stored value yet; an empty
                                    // list lets the checks below treat it the same way.
                                    if (oneSet.size() <= 2)
                                    {
                                        arOneValue = new ArrayList<Object>();
                                    }
                                    else
                                    {
                                        arOneValue = (ArrayList<Object>) oneSet.get(2);
                                    }
                                    if (arOneValue != null)
                                    {
                                        if (strFieldName.compareToIgnoreCase("DATE") == 0)
                                        {
                                            // DATE and TIME count as given only when a non-empty
                                            // value list was already stored at index 2 before OK
                                            // was pressed.
                                            if (arOneValue.size() > 0){bInputOK = true;}
                                        }
                                        else if (strFieldName.compareToIgnoreCase("TIME") == 0)
                                        {
                                            if (arOneValue.size() > 0){bInputOK = true;}
                                        }
                                        else
                                        {
                                        	EditText fieldValue = (EditText) arOneField.get(0);
                                            if (fieldValue != null)
                                            {
                                                // The old text value is dropped first and re-added
                                                // only when the field is non-empty, so clearing a
                                                // field leaves that condition with no value entry.
                                                if (oneSet.contains(arOneValue)){
                                                	oneSet.remove(arOneValue);}
                                                String strValue = fieldValue.getText().toString();
                                                if (strValue.length() > 0)
                                                {
                                                    bInputOK = true;
                                                    arOneValue.clear();
                                                    arOneValue.add(strValue);
                                                    oneSet.add(arOneValue);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // One filled field is enough to run the search; blank fields simply carry
                        // no value.
                        if (bInputOK)
                        {
                            // Widget lists are detached only on success, so after a failed OK the
                            // rows keep their widgets and the user can try again.
                            for (int i = 0; i < _SearchCondition.size(); i++)
                            {
                            	ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
                                if (oneSet != null)
                                {
                                    arOneField = (ArrayList<?>) oneSet.get(1);
                                    if (arOneField != null)
                                    {
                                        oneSet.remove(arOneField);
                                        arOneField.clear();
                                    }
                                }
                            }
                            if (_AttributeSearchDialog != null){_AttributeSearchDialog.dismiss();}
                            SearchLayerFeatureByAttribute(true);
                        }
                        else
                        {
                        	NormalToast.ShowNormalToast(getApplicationContext(),getString(R.string.message_attribute_value_not_set));
                        }
                    }
                });
            }
            //Button Cancel Event
            Button btnCancel = (Button) searchLayout.findViewById(R.id.Button_Cancel);
            if (btnCancel != null)
            {
                btnCancel.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Cancel drops all conditions, so nothing from this session carries into
                        // the next search.
                        if (_SearchCondition != null)
                        {
                            _SearchCondition.clear();
                            _SearchCondition = null;
                        }
                        if (_SelectedSearchLayer != null)
                        {
                            _SelectedSearchLayer = null;
                        }

                        if (_AttributeSearchDialog != null){_AttributeSearchDialog.dismiss();}
                    }
                });
            }

            if (_AttributeSearchDialog != null)
            {
                _AttributeSearchDialog.setTitle(getString(R.string.title_attribute_search));
                _AttributeSearchDialog.setContentView(searchLayout);
                _AttributeSearchDialog.show();
            }
        }
        catch (Exception ex)
        {
            // Only the simple class name is logged, e.g. "a.b.Main" gives "Main".
            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
            Log.WriteLog("SuperSurv Main", "ShowSearchTableDialog", "Excpetion: " + ex.toString());
        }
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	//Calendar received the current date and time
    	Calendar c = Calendar.getInstance();
    	int cyear = c.get(Calendar.YEAR);
    	int cmonth = c.get(Calendar.MONTH);
    	int cday = c.get(Calendar.DAY_OF_MONTH);
    	int chour = c.get(Calendar.HOUR_OF_DAY);
    	int cminute = c.get(Calendar.MINUTE);

	    // Ids 2 and 3 match the showDialog calls in the date and time click handlers. Dialogs
	    // shown through showDialog are created once and then reused, so the initial date or time
	    // is the one current when that picker was first opened.
	    switch (id) {
			case 2:
				DatePickerDialog date = new DatePickerDialog(this, mDateSetListener, cyear, cmonth, cday);
				// The picker is its own positive-button listener, so pressing OK still delivers
				// the chosen date to mDateSetListener; only the button label changes.
				date.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_OK), date);
				return date;
	
			case 3:
				// The last argument selects 24-hour display.
				TimePickerDialog time = new TimePickerDialog(this, mTimeSetListener, chour, cminute, true);
				// As with the date picker, the dialog itself handles OK, so mTimeSetListener still
				// receives the chosen time.
				time.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.button_OK), time);
				return time;
	    }
	    return null;
    }

	private final View.OnClickListener dateOnClickHandler = new View.OnClickListener()
	{
			public void onClick(View v) {
				// One shared picker serves every row, so the tag is kept to tell which condition
				// and which bound the picked value belongs to.
				_TempItemTag = (String) v.getTag();
				showDialog(2);
			}
	};

	private final View.OnClickListener timeOnClickHandler = new View.OnClickListener()
	{
			public void onClick(View v) {
				_TempItemTag = (String) v.getTag();
				showDialog(3);
			}
	};     
	
    private void ShowNewProjectDialog(boolean useOnlineMapToolProject)
    {
        // The new-project form opens only if _JobFinished is still true after this check; any
        // pending action is then cleared.
        CheckJobFinished(NextAction.NewProject);
        if (_Config != null)
        {
            if (_JobFinished)
            {
                _NextAction = NextAction.None;

                boolean openGoogleMap = false;
                Bundle bundle = new Bundle();
                bundle.putString("DefaultPath", _Config.getDataPathRoot());
                bundle.putBoolean("UseOnlineMapToolProject", useOnlineMapToolProject);
                
                // The .sud file lies inside the project folder and is named after it. When it
                // exists, its Google Map visibility is passed to the new project form as the
                // default; otherwise false is sent.
                String strSudFile = Filename.getFilename(_ProjectPath) + ".sud";
                strSudFile = Filename.combinePath(_ProjectPath, strSudFile);
                if (Utility.CheckExists(strSudFile))
                {
                    OnlineMapToolDocument mapToolDocument = new OnlineMapToolDocument(strSudFile);
                    openGoogleMap = mapToolDocument.getGoogleMapVisible();
                }
       
                bundle.putBoolean("OpenGoogleMap", openGoogleMap);
                Intent myIntent = new Intent(getBaseContext(), NewProject.class);
                myIntent.putExtras(bundle);
                startActivityForResult(myIntent, ActivityRequest.SelectNewProjectDirectory);
                // This must directly follow the activity start so the fade applies to this
                // transition.
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        }
        else
        {
            // Without a config there is no data root to offer, so only a notice is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_project);
            builder.setMessage(R.string.info_project_dont_exist);
            DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                }
            };
            builder.setNeutralButton(R.string.button_Close, OkClick);
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void ShowOpenProjectDialog()
    {
        CheckJobFinished(NextAction.OpenProject);
        if (_JobFinished)
        {
            _NextAction = NextAction.None;
            // -1 means no item is preselected. It becomes the current project's index when its
            // directory name matches a listed entry, ignoring case.
            _ProjectSelected = -1;
            String[] iniFiles = null;
            if (_Config != null)
            {
                iniFiles = Filename.getListOfTemplateDirectories(_Config.getDataPathRoot(), "[DIR].spp");
            }
            if (iniFiles != null && iniFiles.length > 0)
            {
                // A final copy lets the OK listener turn the chosen index back into a path.
                final String[] files = iniFiles;
                String strProjectPathMain = Filename.getDirectorynameWithoutExtension(_ProjectPath);
                String[] items = new String[files.length];
                for (int i = 0; i < files.length; i++)
                {
                    items[i] = files[i];
                    if (strProjectPathMain.compareToIgnoreCase(items[i]) == 0)
                    {
                        _ProjectSelected = i;
                    }
                }

                AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
                builderMap.setTitle(getString(R.string.title_open_project));
                builderMap.setSingleChoiceItems(items, _ProjectSelected, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int item)
                    {
                        _ProjectSelected = item;
                    }
                });
                builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which){
                        if (_ProjectSelected >= 0)
                        {
                            String strNewSelected = Filename.combinePath(_Config.getDataPathRoot(), files[_ProjectSelected]);
                            // Choosing the project that is already open, compared ignoring case,
                            // does nothing.
                            if (strNewSelected.compareToIgnoreCase(_ProjectPath) != 0)
                            {
                                StartOpenProject(strNewSelected);
                            }
                        }
                    }
                });
                builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Cancel forgets the choice so the next opening starts from the current
                        // project again.
                        _ProjectSelected = -1;
                    }
                });
                AlertDialog alert = builderMap.create();
                alert.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
                builder.setTitle(R.string.title_project);
                builder.setMessage(R.string.message_no_project);
                DialogInterface.OnClickListener OkClick = new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                };
                builder.setNeutralButton(R.string.button_Close, OkClick);
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private void ShowSaveAsProjectDialog()
    {
        Bundle bundle = new Bundle();
        bundle.putString("Menu", "SaveProject");
        bundle.putString("Title", getString(R.string.title_save_project));
        // Needs _Config to be non-null.
        bundle.putString("DefaultPath", _Config.getDataPathRoot());
        bundle.putBoolean("AllowCreate", true);
        bundle.putBoolean("AllowLeaveDefaultPath", false);
        Intent myIntent = new Intent(getBaseContext(), FolderBrowser.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.SelectSaveProjectDirectory);
        // Must directly follow the activity start for the fade to apply.
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }      

}
