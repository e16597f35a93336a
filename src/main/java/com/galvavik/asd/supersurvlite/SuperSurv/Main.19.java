package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import com.galvavik.asd.Dialog.Layer.NewLayer;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.utility.Constants;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.LayerIdentifySetting;
import melvanix.runtime.sdk.tool.LayerKMLSetting;
import melvanix.runtime.sdk.tool.LayerSearchSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;

/**
 * Main activity. It owns the open project document, the map view and the layer dialogs, and
 * listens to the map, sensor, gesture, editing, location and GPS callbacks.
 */
@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {

    public static Config _Config = null;
    private boolean _IsKMLSupported = false;
    private SPPDocument _SPPDocument = null;
    private boolean _DocumentModified = false;
    private LoadProjectStatus _LoadProjectStatus = LoadProjectStatus.NONE;
    private boolean _FirstRun = false;
    private SGMapView _SGMapView = null;
    private LayoutInflater inflater = null;
    private String _DataSR = "";
    private String _DataSRWKT = "";
    private String _ProjectPath = "";

    /**
     * Writes the document only when it has unsaved changes. Returns false both when nothing was
     * modified and when no document is loaded, so false does not always mean a failed save.
     */
    private boolean SaveDocumentToSPP(String strProjectFile) {
        boolean bRc = false;
        if (_DocumentModified) {
            try {
                if (_SPPDocument != null) {
                    bRc = _SPPDocument.Save(this, strProjectFile);
                    if (bRc) {
                        // The modified flag is cleared only after a successful save, so a failed
                        // save stays pending and is tried again on the next call.
                        _DocumentModified = false;
                    } else {
                        ShowErrorLogs();
                    }
                }
            } catch (Exception ex) {
                // The class and method for the log entry come from the current thread's stack
                // trace. The class name is cut after its last dot, which drops the package.
                String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                Design.ShowAlert("SaveDocumentToSPP", ex.getMessage());
            }
        }

        return bRc;
    }

    private void StartNewProject(String strPath, String strWKT) {
        // The status stays NONE until the new project is saved, so any failure leaves it NONE
        // rather than OK.
        _LoadProjectStatus = LoadProjectStatus.NONE;

        // Project state is cleared before the new project is written, so nothing from the previous
        // project carries over.
        clearProjectVariable();

        LoadProjectStatus rc = SaveProject(strPath, strWKT, true, false);
        if (rc != LoadProjectStatus.OK) {
            ShowProjectLoadError(rc);
        } else {
            _LoadProjectStatus = LoadProjectStatus.OK;
            // The adapter starts only after the project step returns OK.
            StartAdapter();
        }
    }

    private void StartOpenProject(String strPath) {
        _LoadProjectStatus = LoadProjectStatus.NONE;

        clearProjectVariable();

        // The flag is set before loading, so code that runs during the load already sees it.
        _FirstRun = true;

        LoadProjectStatus rc = LoadProject(strPath);
        if (rc != LoadProjectStatus.OK) {
            ShowProjectLoadError(rc);
        } else {
            _LoadProjectStatus = LoadProjectStatus.OK;
            StartAdapter();
        }
    }

    private void StartSaveProject(String strPath) {
        _LoadProjectStatus = LoadProjectStatus.NONE;

        // A save-as keeps the current project state and reuses the data spatial reference WKT;
        // nothing is cleared first.
        LoadProjectStatus rc = SaveProject(strPath, _DataSRWKT, false);
        if (rc != LoadProjectStatus.OK) {
            ShowProjectLoadError(rc);
        } else {
            _LoadProjectStatus = LoadProjectStatus.OK;
            StartAdapter();
        }
    }

    private void ShowNewLayerDialog() {
        Bundle bundle = new Bundle();
        // The default folder for the new layer is the configured layer path under the project
        // path. The result comes back in onActivityResult under SelectCreateNewLayer.
        bundle.putString("DefaultPath", Filename.combinePath(_ProjectPath, _Config.getLayerPath()));
        bundle.putString("CS", _DataSR);
        bundle.putBoolean("IsKMLSupported", _IsKMLSupported);
        Intent myIntent = new Intent(getBaseContext(), NewLayer.class);
        myIntent.putExtras(bundle);
        startActivityForResult(myIntent, ActivityRequest.SelectCreateNewLayer);
        overridePendingTransition(R.anim.fade, R.anim.hold);
    }

    private void ShowAddLayerDialog() {
        final ArrayList<IMapLayer> arLayers = getAllLayers();
        final boolean bSgtMapLayerExist = false;
        final boolean bWMTSLayerExist = false;
        final boolean bWMSLayerExist = false;

        // With at least one layer the user toggles visibility; with none the user is offered to
        // create a layer.
        if (arLayers.size() > 0) {
            int nSize = arLayers.size();

            // Each extra-entry flag that is set adds one row. While all three are false, nSize
            // equals the layer count, so three layers give arrays of length 4.
            if (bSgtMapLayerExist) {
                nSize++;
            }
            if (bWMTSLayerExist) {
                nSize++;
            }
            if (bWMSLayerExist) {
                nSize++;
            }

            // Row 0 is the "select all" entry; layer rows start at 1.
            final SGOGT[] types = new SGOGT[nSize + 1];
            final String[] items = new String[nSize + 1];
            final boolean[] checkFlags = new boolean[nSize + 1];
            // Select-all starts checked and is cleared below as soon as any layer is hidden.
            checkFlags[0] = true;
            // This is the same array, not a copy. The row listeners and the OK handler all read
            // and write this one array.
            final boolean[] checks = checkFlags;

            for (int i = 0; i < arLayers.size(); i++) {
                IMapLayer iLayer = arLayers.get(i);
                int j = i + 1;
                if (iLayer instanceof KMLMapLayer) {
                    LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);

                    // KML layers take their geometry from the layer's KML setting. The compare
                    // ignores case, "Line" maps to LineString, and any other value shows the
                    // generic icon.
                    if (setting.getDefaultType().equalsIgnoreCase("Point")) {
                        types[j] = SGOGT.SGO_GT_Point;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Line")) {
                        types[j] = SGOGT.SGO_GT_LineString;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Polygon")) {
                        types[j] = SGOGT.SGO_GT_Polygon;
                    } else {
                        types[j] = SGOGT.SGO_GT_Unknown;
                    }
                } else if (iLayer instanceof FeatureLayer) {
                    types[j] = ((FeatureLayer) iLayer).getFeatureType();
                } else {
                    types[j] = SGOGT.SGO_GT_Unknown;
                }

                items[j] = iLayer.getName();
                // Layer i is stored at row i + 1 because row 0 is select-all.
                checks[j] = iLayer.getVisible();

                if (!checks[j]) {
                    checks[0] = false;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_select_layers);
            builder.setCancelable(true);

            ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row_icon_text_check, items) {
                class ViewHolder {
                    ImageView icon;
                    TextView title;
                    CheckBox check;
                }

                // The holder is a field of the adapter and is reassigned on every getView call. It
                // only refers to the row being bound at that moment.
                ViewHolder holder;
                Drawable type;

                @Override
                public View getView(final int position, View convertView, final ViewGroup parent) {
                    try {
                        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        if (convertView == null) {
                            convertView = inflater.inflate(R.layout.list_row_icon_text_check, null);
                            holder = new ViewHolder();
                            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                            holder.title = (TextView) convertView.findViewById(R.id.title);
                            holder.check = (CheckBox) convertView.findViewById(R.id.check);

                            convertView.setTag(holder);
                        } else {
                            holder = (ViewHolder) convertView.getTag();
                        }

                        // Rows are not clickable themselves, so taps go to the row's checkbox.
                        convertView.setClickable(false);

                        // types[0] is never set, so row 0 falls to the generic icon, but row 0
                        // shows no icon anyway.
                        if (types[position] == SGOGT.SGO_GT_Point) {
                            type = getResources().getDrawable(R.drawable.icon_sgo_point);
                        } else if (types[position] == SGOGT.SGO_GT_LineString) {
                            type = getResources().getDrawable(R.drawable.icon_sgo_polyline);
                        } else if (types[position] == SGOGT.SGO_GT_Polygon) {
                            type = getResources().getDrawable(R.drawable.icon_sgo_polygon);
                        } else {
                            type = getResources().getDrawable(R.drawable.icon_sgo_sgt);
                        }

                        if (position == 0) {
                            holder.title.setText(R.string.checkbox_select_all);
                            holder.icon.setImageDrawable(null);
                            holder.check.setChecked(checks[position]);

                            holder.check.setTag(position);
                            holder.check.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Select-all copies its state into every entry, including
                                    // itself. getChildAt counts only rows currently attached to
                                    // the list. A row that is not attached is logged here and
                                    // picks up its state from checks when it is next bound.
                                    for (int i = 0; i < checks.length; i++) {
                                        checks[i] = ((CheckBox) v).isChecked();
                                        View view = parent.getChildAt(i);
                                        if (view == null) {
                                            String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                                            String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                                            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                                            Log.WriteLog(className, methodName, "parent.getChildAt(" + i + ") is null", Log.LogLevel.ERROR);
                                        } else {
                                            ViewHolder otherHolder = (ViewHolder) view.getTag();
                                            otherHolder.check.setChecked(checks[i]);
                                        }
                                    }
                                }
                            });
                        } else {
                            holder.title.setText(items[position]);
                            holder.icon.setImageDrawable(type);
                            holder.check.setChecked(checks[position]);

                            holder.check.setTag(position);
                            holder.check.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The row position was stored in the checkbox tag when the row
                                    // was bound, so it follows recycled views.
                                    Integer nWhich = (Integer) v.getTag();

                                    checks[nWhich] = ((CheckBox) v).isChecked();

                                    // Unchecking any layer clears the select-all box. Checking a
                                    // layer never sets select-all back on.
                                    if (!checks[nWhich]) {
                                        View view = parent.getChildAt(0);
                                        ViewHolder selectAllHolder = (ViewHolder) view.getTag();
                                        selectAllHolder.check.setChecked(false);
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                    }

                    return convertView;
                }
            };

            // Row taps do nothing here; choices are made through the checkboxes and applied only
            // by OK.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Row i + 1 belongs to layer i. Row 0 is only a helper and is never applied.
                    for (int i = 0; i < arLayers.size(); i++) {
                        IMapLayer iLayer = arLayers.get(i);
                        iLayer.setVisible(checks[i + 1]);
                    }

                    // The document is marked modified on every OK, even when no visibility
                    // changed.
                    _DocumentModified = true;

                    // Redraws the map so that hidden and shown layers take effect at once.
                    _SGMapView.invalidate(true);
                }
            });

            // Cancel applies nothing, because the checks array is read only by the OK handler.
            builder.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_add_layer);
            builder.setMessage(R.string.message_no_avaiable_layer);

            builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Offers to create a layer when the project has none to list.
                    StartCreateNewLayer();
                }
            });

            builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void ShowSelectLayerDialog() {
        // Only editable layers are listed. Here the rows map one to one onto layers, with no
        // select-all row.
        final ArrayList<IMapLayer> arLayers = getEditableLayers();
        if (arLayers.size() > 0) {
            final SGOGT[] types = new SGOGT[arLayers.size()];
            final String[] items = new String[arLayers.size()];

            for (int i = 0; i < arLayers.size(); i++) {
                IMapLayer iLayer = arLayers.get(i);
                // A layer that is neither KML nor a feature layer leaves types[i] null and gets
                // the generic icon.
                if (iLayer instanceof KMLMapLayer) {
                    LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);

                    if (setting.getDefaultType().equalsIgnoreCase("Point")) {
                        types[i] = SGOGT.SGO_GT_Point;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Line")) {
                        types[i] = SGOGT.SGO_GT_LineString;
                    } else if (setting.getDefaultType().equalsIgnoreCase("Polygon")) {
                        types[i] = SGOGT.SGO_GT_Polygon;
                    } else {
                        types[i] = SGOGT.SGO_GT_Unknown;
                    }
                } else if (iLayer instanceof FeatureLayer) {
                    types[i] = ((FeatureLayer) iLayer).getFeatureType();
                }

                items[i] = iLayer.getName();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_select_layer);
            builder.setCancelable(true);

            ListAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.list_row_icon_text_radio, items) {
                class ViewHolder {
                    ImageView icon;
                    CheckedTextView title;
                }

                ViewHolder holder;
                Drawable type;

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (convertView == null) {

                        convertView = inflater.inflate(R.layout.list_row_icon_text_radio, null);
                        holder = new ViewHolder();
                        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                        holder.title = (CheckedTextView) convertView.findViewById(R.id.text1);

                        convertView.setTag(holder);
                    } else {
                        holder = (ViewHolder) convertView.getTag();
                    }

                    convertView.setClickable(false);

                    if (types[position] == SGOGT.SGO_GT_Point) {
                        type = getResources().getDrawable(R.drawable.icon_sgo_point);
                    } else if (types[position] == SGOGT.SGO_GT_LineString) {
                        type = getResources().getDrawable(R.drawable.icon_sgo_polyline);
                    } else if (types[position] == SGOGT.SGO_GT_Polygon) {
                        type = getResources().getDrawable(R.drawable.icon_sgo_polygon);
                    } else {
                        type = getResources().getDrawable(R.drawable.icon_sgo_sgt);
                    }

                    holder.title.setText(items[position]);
                    holder.icon.setImageDrawable(type);

                    return convertView;
                }
            };

            // Picking a row opens the attribute table for that layer. which matches the arLayers
            // index directly.
            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ShowCustomAttributeTableDialog(arLayers.get(which));
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_add_layer);
            builder.setMessage(R.string.message_no_avaiable_layer);

            builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    StartCreateNewLayer();
                }
            });

            builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    private void ShowTableSettingsDialog() {
        // Layer paths and the three setting lists are all built from the same map layers and layer
        // path, and are read here as parallel lists by index.
        final ArrayList<String> arLayers = Utility.getEditableLayersPath(_SGMapView.getMap().getLayers(), _Config.getLayerPath());

        if (arLayers.size() > 0) {
            ArrayList<String> searchSettings = new ArrayList<String>();
            ArrayList<String> identifySettings = new ArrayList<String>();
            // -1 means no layer is searchable. When several are searchable, the last one found
            // wins.
            Integer searchLayer = -1;
            // Sized by the layer path count. Entries past the identify settings stay false, and
            // the identify list must not be longer than the path list.
            boolean[] identityLayers = new boolean[arLayers.size()];
            boolean[] flags = new boolean[arLayers.size()];

            ArrayList<LayerSearchSetting> searchSetting = Utility.getEditableLayersSearchSettings(_SGMapView.getMap().getLayers(), _Config.getLayerPath());
            ArrayList<LayerIdentifySetting> identifySetting = Utility.getEditableLayersIdentifySettings(_SGMapView.getMap().getLayers(), _Config.getLayerPath());
            ArrayList<LayerHyperlinkSetting> hyperlinkSetting = Utility.getEditableLayersHyperlinkSettings(_SGMapView.getMap().getLayers(), _Config.getLayerPath());

            if (searchSetting != null) {
                for (int i = 0; i < searchSetting.size(); i++) {
                    LayerSearchSetting oneSetting = searchSetting.get(i);

                    // Search fields are added for every layer, searchable or not, so that index i
                    // keeps matching layer i.
                    searchSettings.add(oneSetting.getSearchFields());
                    if (oneSetting.isSearchable()) {
                        searchLayer = i;
                    }
                }
            }

            if (identifySetting != null) {
                for (int i = 0; i < identifySetting.size(); i++) {
                    LayerIdentifySetting oneSetting = identifySetting.get(i);

                    identifySettings.add(oneSetting.getIdentifyFields());
                    identityLayers[i] = oneSetting.enableIdentifier();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putString("Table", "Table Settings");
            bundle.putStringArrayList("Layers", arLayers);
            bundle.putStringArrayList("SearchSettings", searchSettings);
            bundle.putStringArrayList("IdentifySettings", identifySettings);
            // The hyperlink list goes as a Serializable and may be null, since it is not checked
            // here.
            bundle.putSerializable("HyperlinkSettings", hyperlinkSetting);
            bundle.putInt(Constants.SPPXML_Search_Layer, searchLayer);
            bundle.putBooleanArray(Constants.SPPXML_Identify_Layers, identityLayers);

            Intent myIntent = new Intent(this, DialogTableSettings.class);
            myIntent.putExtras(bundle);
            startActivityForResult(myIntent, ActivityRequest.TableSettings);
            overridePendingTransition(R.anim.fade, R.anim.hold);
        } else {
            // Without editable layers the settings dialog is not opened.
            this.ShowMissingEditableLayer();
        }
    }

}
