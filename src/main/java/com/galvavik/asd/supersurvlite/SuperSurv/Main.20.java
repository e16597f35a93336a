package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.SLSST;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.JDBFException;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {
	// Global Object
	public static Config _Config = null;
	
	private SGMapView _SGMapView = null;
	private ILocationAdapter _LocationAdapter = null;
	
	private IMapLayer _SelectedEditLayer = null;
	private IFeature _SelectedFeature = null;
	private IFeature _TempSelectedFeature = null;
	private boolean _EditingAttribute = false;
    
    /**
     * Lists every feature of the edit layer in a single-choice dialog and, on OK, pans the map to
     * the first coordinate of the chosen feature. Does nothing if no edit layer is selected.
     */
    private void ShowSelectFeatureDialog()
    {
    	if (_SelectedEditLayer != null)
    	{
    		ArrayList<IFeature> tempARFeature = new ArrayList<IFeature>();
    		if (_SelectedEditLayer instanceof SGSMapLayer)
			{
				SGSMapLayer sgsMapLayer = (SGSMapLayer)_SelectedEditLayer;
				// For SGS layers only the GIDs of the currently selected sub-layer are queried.
				// Each entry is a bare SGSFeature holding just its GID; geometry, fields and
				// values are filled in later, when OK is pressed.
				SGSMapLayer.SGSLayer sgsLayer = sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex());
				List<String> GIDs = sgsMapLayer.QueryAllFeaturesID(sgsLayer.Name);
				for (int i = 0; i < GIDs.size(); i ++)
				{
					SGSFeature feature = new SGSFeature();
					feature.setGID(GIDs.get(i));
					tempARFeature.add(feature);
				}
			}else
			{
				tempARFeature = Utility.getAllFeature(_SelectedEditLayer);
			}
            final ArrayList<IFeature> arFeatures = tempARFeature;
    		if (arFeatures.size() > 0)
    		{
    			// Cleared so that pressing OK without picking an item leaves the map where it is.
    			_TempSelectedFeature = null;
    			String[] items = new String[arFeatures.size()];
    			
    			// The label field is taken from the first feature only and applied to all rows. It
    			// is the first string field named NAME or 名稱, matched case-insensitively; -1 means
    			// none was found. The null checks cover SGS entries, which carry no fields or
    			// values yet.
    			int nShowField = -1;
    	    	IFeature iFeature = arFeatures.get(0);
    	    	Object[] objs = iFeature.getValues();
    	    	IFields flds = iFeature.getFields();
    	    	if (flds != null && objs != null)
    	    	{
    	    		for (int f = 0; f < flds.size(); f ++)
    	    		{
    	    			IField fld = flds.get(f);
    	    			if (fld.getType() == SGOFT.SGO_FT_BSTR)
    	    			{
    	    				if (fld.getName().compareToIgnoreCase("NAME") == 0 || fld.getName().compareToIgnoreCase("名稱") == 0)
    	    				{
    	    					nShowField = f;
    	    					break;
    	    				}
    	    			}
    	    		}	    		
    	    	}
    			

    	    	for(int i = 0; i < items.length; i ++)
    	    	{
    	    		IFeature iFeature1 = arFeatures.get(i);
    	    		Object[] objs1 = iFeature1.getValues();
    	    		if (nShowField >= 0)
    	    		{
    	    			// SGS entries are always labelled by GID, whether or not a label field was
    	    			// found.
    	    			if (iFeature1 instanceof SGSFeature)
    	    			{
    	    				items[i] = ((SGSFeature)iFeature1).getGID();
    	    			}else
    	    			{
	    	    			// For example, a NAME value of "Well A" and identifier 7 give "Well A
	    	    			// (7)".
	    	    			items[i] = String.valueOf(objs1[nShowField]) + " (" + iFeature1.getIdentifier() + ")";
    	    			}
    	    		}else
    	    		{
    	    			if (iFeature1 instanceof SGSFeature)
	    				{
	    					items[i] = ((SGSFeature)iFeature1).getGID();
	    				}else
	    				{
	    					items[i] = String.valueOf(iFeature1.getIdentifier());
	    				}
    	    		}
    	    	}
    	    	
    	    	// Stays -1 when nothing is being edited or the current feature is not found in the
    	    	// list. Android then shows the list with no item checked.
    	    	int nowEditingFeature = -1;
    	    	if (_SelectedFeature != null)
    	    	{
    	    		nowEditingFeature = arFeatures.indexOf(_SelectedFeature);
    	    	}
    	    	
    	    	AlertDialog.Builder builderMap = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
    	    	builderMap.setTitle(R.string.title_select_feature);
    	    	
    	    	builderMap.setSingleChoiceItems(items, nowEditingFeature, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int item) {
    					_TempSelectedFeature = arFeatures.get(item);
    				}
    			});
    	    	
    	    	builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					if (_TempSelectedFeature != null)
    					{
    						// An SGSFeature only exists here when the edit layer is an
    						// SGSMapLayer, so the cast below holds.
    						if (_TempSelectedFeature instanceof SGSFeature)
    						{
    							SGSMapLayer sgsMapLayer = (SGSMapLayer)_SelectedEditLayer;
    							SGSMapLayer.SGSLayer sgsLayer = sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex());
    							List<SGSMapLayer.SGSFeatureInfo> sgsFeatureInfo = sgsMapLayer.QueryFeatureInfoByGID(sgsLayer.Name, ((SGSFeature)_TempSelectedFeature).getGID());
    							// With no matching record the feature keeps no geometry, falls
    							// through every branch below and the map does not move.
    							if(sgsFeatureInfo.size() > 0){
    								IGeometry geometry = GeometryWktReader.Parse(sgsFeatureInfo.get(0).geoWKT);
	    							_TempSelectedFeature.setGeometry(geometry);
	    							_TempSelectedFeature.setFields(sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).SGSLayerInfo.fields);
	    							_TempSelectedFeature.setValues(sgsFeatureInfo.get(0).SGSFieldInfo.toArray());	
    							}
    						}
    					
    						List<PointD> pts = null; 
    						
    						IGeometry iGeom = _TempSelectedFeature.getGeometry();
    						if (iGeom instanceof SGPoint)
    						{
    							pts = new ArrayList<PointD>();
    							PointD ptD = new PointD();
    							ptD.X = ((SGPoint)iGeom).getX();
    							ptD.Y = ((SGPoint)iGeom).getY();
    							pts.add(ptD);

    						}else if (iGeom instanceof SGLineString)
    						{
    							pts = ((SGLineString)iGeom).Points();
    						}else if (iGeom instanceof Polygon)
    						{
    							// For polygons only the exterior ring is used, so the map pans to
    							// its first vertex.
    							ILinearRing line = ((Polygon)iGeom).exteriorRing();
    							pts = line.Points();
    						}
    						
    						if (pts != null)
    						{
    							// Move to first coordinate
    							double xStart = pts.get(0).X;
    							double yStart = pts.get(0).Y;
    							MoveMapTo(xStart, yStart);
    						}		
    					}
    				}
    			});
    	    	
    	    	builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {

    				}
    			});

    			builderMap.create().show();
    		}else
    		{
	            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	            builder.setTitle(R.string.title_layer_feature);
	            builder.setMessage(R.string.message_no_feature_in_layer);
	
	            builder.setNegativeButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            });
	
	            AlertDialog alert = builder.create();
	            alert.show();    			
    		}
    	}
    }    
    
    /**
     * Opens the attribute editor for the selected feature. The editing flag is set before the
     * editor opens.
     */
    private void ShowAttributeTableDialog()
    {
    	if (_SelectedEditLayer != null && _SelectedFeature != null)
    	{
    			_EditingAttribute = true;
    			
    			//以目前時間設定為相片名稱
    	    	String fileName = Filename.combinePath(_Config.getPhotoPath(), Utility.getDate("") + Utility.getTime("") + ".jpg");
    	    	// The default photo name is the date string followed directly by the time string
    	    	// plus ".jpg", placed in the configured photo folder.
    	    	PhotoAttribute.setDefaultFilePath(fileName);
    	    	
    	    	//帶入目前GPS位置
    	    	if (_LocationAdapter != null)
    	    	{
    	    		if (_LocationAdapter.getLocation() != null)
    	    		{
    	    			// Longitude is passed first, then latitude. This only happens when a fix
    	    			// is available.
    	    			ActivityAdapter.setLoacationInformation(_LocationAdapter.getLocation().getLongitude(), _LocationAdapter.getLocation().getLatitude());
    	    		}
    	    	}
    	    
    			//開啟屬性表
    			ActivityAdapter.openAdvancedAttributeEditing(this, _SelectedEditLayer, _SelectedFeature);
    	}
    }
    
    /**
     * Opens the field-definition dialog, but only for a layer that has a record count and no
     * records. A layer with records gets a message instead.
     */
    private void ShowCustomAttributeTableDialog(IMapLayer iLayer)
    {
    	// -1 marks that no count could be read, either because the layer type is not handled or
    	// because it has no file or class. That case ends in a toast.
    	int nRecordCount = -1;
    	String strFilePath = null;
    	if (iLayer instanceof FeatureLayer)
    	{
    		IFeatureFile iFF = ((FeatureLayer)iLayer).getFeatureClass().getFeatureFile();
    		if (iFF != null)
    		{
    			nRecordCount = iFF.getRecordCount();
    			strFilePath = iFF.getFilePath();
    		}
    	}else if (iLayer instanceof KMLMapLayer)
    	{
    		KMLFileFeatureClass iFC = (KMLFileFeatureClass)((KMLMapLayer)iLayer).getFeatureClass();
    		if (iFC != null)
    		{
    			nRecordCount = iFC.getRecordCount();
    			strFilePath = iFC.getFilePath();
    		}
    	}
    	
    	if (nRecordCount >= 0)
    	{
    		// Here the count is non-negative, so this branch means exactly zero records.
    		if (nRecordCount <= 0)
    		{
    			String CodePage = null;
    			
    			try{
	    			// The code page is read from the .dbf with the same base name as the layer
	    			// file. If reading it throws, CodePage stays null and the dialog still opens.
	    			String strDbfFile = Filename.changeExtension(strFilePath, ".dbf");
	    			DBFAdapter _DBFAdapter = new DBFAdapter(strDbfFile, true);
	    			CodePage = _DBFAdapter.getCodePage();
    			}   			
    			catch (JDBFException e) {
                    e.printStackTrace();
                }

    			ActivityAdapter.openFieldsSettingDialog(this, strFilePath, CodePage);
    		}else
    		{
				AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
	            builder.setTitle(R.string.title_set_attr_fields);
	            builder.setMessage(R.string.message_has_feature_in_layer);

	            builder.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
	                @Override
	                public void onClick(DialogInterface dialog, int which) {
	                    
	                }
	            });


	            AlertDialog alert = builder.create();
	            alert.show();
    		}
    	}else
    	{
    		NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_miss_record_count));
    	}
    	
    }
    
    /**
     * Opens layer settings when at least one visible layer exists. Otherwise the user is asked
     * whether to add layers, and Yes opens the add-layer dialog.
     */
    private void ShowLayerSettingDialog()
    {
    	ArrayList<IMapLayer> arLayers = getAllVisibleLayers();
    	if (arLayers.size() > 0)
        {
    		ActivityAdapter.openLayerSettingDialog(this, _SGMapView.getMap(), SLSST.All.type, false);
        }else
        {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert);
            builder.setTitle(R.string.title_project_add_layers);
            builder.setMessage(R.string.message_no_layer_in_project);

            builder.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowAddLayerDialog();
                }
            });

            builder.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        }
    }       
}
