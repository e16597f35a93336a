/*
 * Keeps one process-wide edit target in static fields: the layer and feature being edited, the map
 * view, and a listener list. setEditFeature notifies every listener with the current layer and
 * feature, but setEditLayer notifies nobody, so set the layer first. setMapView adds an
 * EditFeaturePainter that draws this state before each display. UpdateBundleValues copies Bundle
 * strings into a feature's values and then adds or updates the feature in the layer's store.
 */
package melvanix.runtime.sdk.tool;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureClassEdit;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.utility.Design;

public class EditFeatureAdapter {
	
	private static IMapView _MapView = null;
	private static IMapLayer _EditLayer = null;
	private static IFeature _EditFeature = null;		 
	private static List<IEditFeatureAdapterListener> _Events = new ArrayList<IEditFeatureAdapterListener>();
	
	public static void setMapView(IMapView mapview){
		_MapView = mapview;
		// Every call adds another painter to the given view.
		_MapView.AddMapViewListener(new EditFeaturePainter());
	}
	
	public static IMapLayer getEditLayer(){
		return _EditLayer;
	}
	public static void setEditLayer(IMapLayer layer){ 
		_EditLayer = layer;
	}
	public static IFeature getEditFeature(){ 
		return _EditFeature;
	}
	public static void setEditFeature(IFeature feature){ 
		_EditFeature = feature;	
		if(_Events != null){
			for (int i = 0; i < _Events.size(); i++){
				// Each listener has its own try block, so one that throws is logged and the loop
				// still reaches the rest.
				try{
					_Events.get(i).EditFeatureChanged(_EditLayer, _EditFeature); 
				}
				catch(Exception ex){
					String className =  Thread.currentThread().getStackTrace()[2].getClassName();
					className =  className.substring(className.lastIndexOf(".") +1 );
					String mehtodName =  Thread.currentThread().getStackTrace()[2].getMethodName();
					
					Log.WriteLog(className, mehtodName, ex.toString());
					Design.ExportException("EditFeatureAdapter.setEditFeature", ex.toString());
				}
			}
		}
	}
	
	public static void AddEditFeatureAdapterListener(IEditFeatureAdapterListener event){ 
		_Events.add(event);
	}
	
	public static void RemoveEditFeatureAdapterListener(IEditFeatureAdapterListener event){ 
		_Events.remove(event);
	}
	public static void ClearEditFeatureAdapterListener(){ 
		_Events.clear();
	}
	
	public static void UpdateBundleValues(Bundle bundle, IMapLayer layer, IFeature feature){
		try
		{
			if(feature == null || feature.getFields() == null){
				return;
			}
			
			IFields _fields = feature.getFields();
			// Entry i of the "Values" array feeds field i. A shorter array throws, and the catch
			// below reports it after the earlier fields were already written.
			String[] _Values = (String[])bundle.getStringArray("Values");
			 
			for( int i = 0; i < _fields.size(); i++){
				String _value = _Values[i];
				 
				// For example, "12.5" becomes the double 12.5 and "7" becomes the integer 7. Text
				// that does not parse throws, and fields of any other type keep their old value.
				if(_fields.get(i).getType() == SGOFT.SGO_FT_BSTR){
					feature.getValues()[i] = _value;
				}
				else if(_fields.get(i).getType() == SGOFT.SGO_FT_Double){
					feature.getValues()[i] = Double.parseDouble(String.valueOf(_value));		
				}
				else if(_fields.get(i).getType() == SGOFT.SGO_FT_Integer){
					feature.getValues()[i] = Integer.parseInt(String.valueOf(_value));	
				}
			}
			
			// An identifier of -1 marks a feature that has not been stored yet
			if(feature.getIdentifier() == -1){
				// For a layer of any other type, the new values stay only in the feature object.
				if(layer instanceof FeatureLayer){
					FeatureLayer _FL = (FeatureLayer)layer;
					_FL.getFeatureClass().getFeatureFile().addFeature(feature);
				}
				else if(layer instanceof KMLMapLayer){
					KMLMapLayer _KL = (KMLMapLayer)layer;
					((IFeatureClassEdit)_KL.getFeatureClass()).addFeature(feature);
				}
			}
			else
			{ 
				if(layer instanceof FeatureLayer){ 
					FeatureLayer _FL = (FeatureLayer)layer; 
					_FL.getFeatureClass().getFeatureFile().updateFeature(feature);
				}
				else if(layer instanceof KMLMapLayer){
					KMLMapLayer _KL = (KMLMapLayer)layer; 
					((IFeatureClassEdit)_KL.getFeatureClass()).updateFeature(feature);
				}
			}
		}
		catch(Exception e){
			Design.ExportException("UpdateBundleValues",e.toString());
		}
	}
	
}
