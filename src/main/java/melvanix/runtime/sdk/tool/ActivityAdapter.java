/*
 * Launches the SDK's own dialogs and the platform's camera, recorder, media pickers and location
 * settings for a host activity, and applies layer settings given as XML back onto a map. Each
 * dialog method builds an explicit intent for a class under the configurable host package and
 * packs its input into a bundle, often a layer, symbol or attribute serialized to an XML string.
 * It then starts the activity for a result tagged with one of the request codes declared below, so
 * the host's onActivityResult can route the reply. Most open methods return false instead of
 * throwing and report the exception. openCamera and openVideo store the target URI in static
 * fields that getCaptureImageFilePath and getRecordVideoFilePath read later, so those calls must
 * come in that order.
 */
package melvanix.runtime.sdk.tool;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AreaAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.DateAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.advancedAttributeEditing.LengthAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.MenuAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.NumericAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.PhotoAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TextAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.TimeAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.VideoAttribute;
import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IEditableLayer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFileFeatureClass;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMap;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Location;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.Waypoints;
import melvanix.runtime.sdk.utility.XML;

/**
 * Every member is static, so the request codes, the capture URIs and the fallback coordinates are
 * shared by all callers in the process.
 */
public class ActivityAdapter 
{
	// Request codes for startActivityForResult, numbered upward from 10001
	public static int None = 10000;
	/**
	 * Each ++None assigns the next value and also advances None, so WaypointsManager gets 10001
	 * and AugmentedActivity 10021; once the class is initialized, None itself holds 10021, the
	 * value openGpsInfoDialog passes.
	 */
	public static int WaypointsManager = ++None;
	public static int AddWaypoint = ++None;
	public static int AdvancedAttributeEditing = ++None;
	public static int LayerSetting = ++None;
	public static int FeatureLayerSetting = ++None;
	public static int SGTLayerSetting = ++None;
	public static int SGSLayerSetting = ++None;
	public static int OnlineMapLayerSetting = ++None;
	public static int SymbolProperty = ++None;
	public static int ColorPicker = ++None;
	public static int NewLayer = ++None;
	public static int NewField = ++None;
	public static int FieldsSetting = ++None;
	public static int FieldSetting = ++None;
	public static int EditWaypoint = ++None;
	/**
	 * With this order CaptureImage is 10016 and RecordVideo 10017; result handlers should compare
	 * against these fields rather than literals, since inserting a field above shifts every later
	 * value.
	 */
	public static int CaptureImage = ++None;
	public static int RecordVideo = ++None;
	public static int ChooseImageFile = ++None;
	public static int ChooseVideoFile = ++None;
	public static int LocationProviderSettings = ++None;
	public static int AugmentedActivity = ++None;
	
	/**
	 * Fallback coordinates, both 0 at start and set by setLoacationInformation;
	 * openAdvancedAttributeEditing sends them when LocationAdapter has no current location.
	 */
	public static double _Longitude = 0;
	public static double _Latitude = 0;
	/**
	 * Package half of every ComponentName built below and of the color picker's class name.
	 */
	private static String _MainAppPackageName = "melvanix.runtime.sdk";

	/**
	 * Must be called before any open method when the host package differs; only the package part
	 * changes, while the activity class names stay fixed under melvanix.runtime.sdk.
	 */
	public static void setMainAppPackageName(String MainAppPackageName) {
		_MainAppPackageName = MainAppPackageName;
	}
	
	/**
	 * Applies one layer's XML to the map layer of the same name. The XML is first turned into a
	 * throwaway layer only to learn its name; the first map layer whose name equals it then
	 * reloads itself from the same node, so the existing object is updated in place. With no match
	 * nothing changes. Exceptions are not caught here, but the finally block still clears the
	 * open-layer lock.
	 */
	public static void updateLayerSetting(String xmlSettings,IMap map){
		Node layerNode = XML.getNodeFromString(xmlSettings);		
		Design.setIsLockOpenLayer(true);
		try {
	    IMapLayer layer = XMLAdapter.getMapLayerFromXMLNode(null, layerNode);		
	    for (int j = 0; j< map.getLayers().size(); j++){				
			if( map.getLayers().get(j).getName().equals(layer.getName()) ){
				((IPersistXML) map.getLayers().get(j)).LoadXML(null, layerNode);
				// Stops at the first match, so if two map layers share the name only the earlier
				// one is updated.
				break;
			}
		}
		} finally {
			Design.setIsLockOpenLayer(false);
		}
	}
	
	/**
	 * Rebuilds the map's layer list in the order of the XML's child nodes. The current layers are
	 * set aside and the list is cleared; for each child, a throwaway layer built from it supplies
	 * a name, and every saved layer with that name reloads from the child and is appended again.
	 * Saved layers named by no child drop out of the map, and a name appearing in two children
	 * adds its layer twice. A child whose processing throws is logged, exported and skipped.
	 */
	public static void updateLayersSetting(String xmlSettings,IMap map){
		Node mapNode = XML.getNodeFromString(xmlSettings);
		// The copy must be taken before clear(), because these saved references are the objects
		// that get reloaded and put back.
		List<IMapLayer> _tmpLayers = new ArrayList<IMapLayer>();
	    for (int j = 0; j< map.getLayers().size(); j++){
	    	IMapLayer tmplayer = (IMapLayer) map.getLayers().get(j);
	    	_tmpLayers.add(tmplayer);
	    }
	    map.getLayers().clear();
		Design.setIsLockOpenLayer(true);
	    // getChildNodes returns every child node, not only elements; any child on which building
	    // or reloading throws lands in the catch below.
	    for(int i = 0; i < mapNode.getChildNodes().getLength(); i++){
	    	try{
				IMapLayer layer = XMLAdapter.getMapLayerFromXMLNode(null, mapNode.getChildNodes().item(i));		
			    for (int j = 0; j< _tmpLayers.size(); j++){				
					if( _tmpLayers.get(j).getName().equals(layer.getName()) ){
						((IPersistXML) _tmpLayers.get(j)).LoadXML(null, mapNode.getChildNodes().item(i));
						// Re-adding the same object keeps outside references to it valid, while
						// the list order now follows the XML rather than the previous order.
						map.getLayers().add(_tmpLayers.get(j));	
					}
				}    	
	    	}catch(Exception ex){
	    		String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
	            int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
	            CLASS_NAME.substring(lastIndex);
	            String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
				Design.ExportException("updateLayersSetting", ex.toString());
	    	}
		}
		// Cleared only after every child has been handled, so all reloads in the loop run while
		// the lock is set.
		Design.setIsLockOpenLayer(false);
	}
	
	/**
	 * File URI chosen by openCamera just before the capture intent starts; null until openCamera
	 * has run.
	 */
	public static Uri cameraUri = null;
	/**
	 * Requires cameraUri to have been set by openCamera; a null URI throws before anything else
	 * runs. If nothing exists at the requested path, the image is located through MediaStore by the
	 * URI the camera returned, and moved onto that path. The requested path is returned if the move
	 * worked; otherwise the MediaStore path, or "" when the query finds no row or fails.
	 */
	public static String getCaptureImageFilePath(Activity activity, Uri capturedUri){
		// Only the path part of the file URI is used; if a file already exists there it is
		// returned at once and MediaStore is not consulted.
		String _filepath = cameraUri.getPath();
		if(new File(_filepath).exists() == false){
			Design.ShowToast(_filepath + " is not exists!", Toast.LENGTH_LONG);
			Cursor cursor = null;
			String imagePath = "";
			try{
	            String[] proj = { MediaStore.Images.Media.DATA };
	            // Asks for the DATA column of the row the camera reported, which holds the file
	            // system path of the stored image.
	            cursor = activity.managedQuery(capturedUri, proj, null, null, null);
	            int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	            // An empty result returns imagePath while it is still "", so the caller gets "";
	            // the finally block closes the cursor on this and every other return.
	            if(cursor.moveToFirst()){
	            	imagePath = cursor.getString(file_ColumnIndex);
	            }else{
	            	Design.ShowToast("cursor is null!", Toast.LENGTH_LONG);
	            	return imagePath;
	            }
	            File _File = new File(imagePath);
	            if(_File.exists() == true){
	            	// The boolean from renameTo is not used; success is judged by checking the
	            	// requested path afterwards, and a rename across storage volumes fails,
	            	// leaving the MediaStore path as the answer.
	            	_File.renameTo(new File(_filepath));
	            	if(new File(_filepath).exists() == true){
	            		return _filepath;
	            	}else{
	            		return imagePath;
	            	}
	            }else{
	            	return imagePath;
	            }
	        }catch(Exception e){
	        	;
	        }finally{
	        	if(cursor != null)
	        		cursor.close();
	        }
			// Reached only through the catch, because every path inside the try returns; imagePath
			// is "" unless the failure came after the row had been read.
			_filepath = imagePath;
		}
		return _filepath;
	}
	
	/**
	 * Requested video path set by openVideo and read by both getRecordVideoFilePath overloads.
	 */
	public static Uri videoUri = null;
	/**
	 * Same lookup and move as getCaptureImageFilePath, but by the URI the recorder returned and onto
	 * videoUri, which openVideo sets.
	 */
	public static String getRecordVideoFilePath(Activity activity, Uri recordedUri){
		String _filepath = videoUri.getPath();
		if(new File(_filepath).exists() == false){
			Design.ShowToast(_filepath + " is not exists!", Toast.LENGTH_LONG);
			Cursor cursor = null;
			String imagePath = "";
			try{
	            String[] proj = { MediaStore.Video.Media.DATA };
	            cursor = activity.managedQuery(recordedUri, proj, null, null, null);
	            int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
	            if(cursor.moveToFirst()){
	            	imagePath = cursor.getString(file_ColumnIndex);
	            }else{
	            	Design.ShowToast("cursor is null!", Toast.LENGTH_LONG);
	            	return imagePath;
	            }
	            File _File = new File(imagePath);
	            if(_File.exists() == true){
	            	_File.renameTo(new File(_filepath));
	            	if(new File(_filepath).exists() == true){
	            		return _filepath;
	            	}else{
	            		return imagePath;
	            	}
	            }else{
	            	return imagePath;
	            }
	        }catch(Exception e){
	        	;
	        }finally{
	        	if(cursor != null)
	        		cursor.close();
	        }
			_filepath = imagePath;
		}
		return _filepath;
	}
	
	/**
	 * Copies the descriptor's content onto videoUri's path when nothing exists there yet, then
	 * returns that path; an existing file is returned untouched. Opening, reading or writing that
	 * throws IOException gives "". Like the other overload, it needs openVideo to have set
	 * videoUri first.
	 */
	public static String getRecordVideoFilePath(AssetFileDescriptor videoAsset){
		String _filepath = videoUri.getPath();
		if(new File(_filepath).exists() == false){
			try {
			    FileInputStream fis = videoAsset.createInputStream();
			    File tmpFile = new File(_filepath); 
			    FileOutputStream fos = new FileOutputStream(tmpFile);

			    // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
			    // video, for example, takes reads of 1024, 1024 and 452 bytes.
			    byte[] buf = new byte[1024];
			    int len;
			    while ((len = fis.read(buf)) > 0) {
			        fos.write(buf, 0, len);
			    }
			    fis.close();
			    fos.close();
			} catch (IOException io) {
				return "";
			}
		}
		return _filepath;
	}
	
	/**
	 * Starts the waypoint dialog with Waypoint set to Add, a WGS84 position of 0,0, and request
	 * code AddWaypoint. getActivityInfo throws NameNotFoundException when the component is not
	 * installed, which the catch turns into false; true is returned whenever nothing threw.
	 */
	public static Boolean openAddWaypointDialog(Activity activity) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.AddWaypointDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Bundle bundle = new Bundle();
	     	    bundle.putString("Waypoint","Add");
	     	    bundle.putString("CS","WGS84");
	     	    bundle.putDouble("X", 0);
	     	    bundle.putDouble("Y", 0);
	  	        intent.putExtras(bundle);  
	  	        activity.startActivityForResult(intent, AddWaypoint);
	         }
	         b = true;
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
            int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
            CLASS_NAME.substring(lastIndex);
            String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openAddWaypointDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Hands the dialog a serialized copy of the waypoint list together with visibility and the
	 * current target id. The Waypoints object itself is not passed, so edits can only come back
	 * through the result for WaypointsManager.
	 */
	public static Boolean openWaypointsManagerDialog(Activity activity, Waypoints waypoints) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();    
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.WaypointsManagerDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Bundle bundle = new Bundle();
	     	    bundle.putString("Dialog","NavigatorManager");
	     	    bundle.putSerializable("WaypointList", waypoints.getWaypointList());
	     	    bundle.putBoolean("WaypointVisible", waypoints.getWaypointVisible());
	     	    bundle.putInt("TargetID", waypoints.getTargetID());
	  	        intent.putExtras(bundle);  
	  	        activity.startActivityForResult(intent, WaypointsManager);
	         }
	         b = true;
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
            int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
            CLASS_NAME.substring(lastIndex);
            String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openWaypointsManagerDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Opens a GPS status dialog whose class sits under a different namespace but is still looked
	 * up in the host package. Its request code is None, which holds 10021 by the time this runs,
	 * the same number as AugmentedActivity.
	 */
	public static Boolean openGpsInfoDialog(Activity activity) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	   	    ComponentName cn = new ComponentName(_MainAppPackageName, "com.galvavik.asd.Dialog.Gps.GpsInfoDialog");
	        ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	        if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Bundle bundle = new Bundle();
	     	    bundle.putString("Dialog","GpsStatusDialog");
	  	        intent.putExtras(bundle);  
	  	       	activity.startActivityForResult(intent, None);
	        }
	        b = true;
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
            int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
            CLASS_NAME.substring(lastIndex);
            String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openWaypointsManagerDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Stores the coordinates that openAdvancedAttributeEditing sends when LocationAdapter holds no
	 * location.
	 */
	public static void setLoacationInformation(double longitude, double latitude) {
 		_Longitude = longitude;
 		_Latitude = latitude;
	}
	
	/**
	 * Opens the attribute editor for one feature, sending field names and values as parallel
	 * string arrays. File-based feature layers also get the path of their companion cmf file, plus
	 * computed area, length or GPS values for advanced attributes. SGS layers get raw field values
	 * and a Synchronize flag. Returns false without starting anything when the layer type is not
	 * accepted or the fields and values disagree; any exception also yields false after being
	 * logged and exported.
	 */
	public static Boolean openAdvancedAttributeEditing(Activity activity,IMapLayer layer,IFeature feature) {
		Boolean b;
		try{
			Boolean openDialgFlag = true;
			// Accepted layers are those that are both IEditableLayer and IFeatureLayer, or any
			// SGSMapLayer; a feature layer that is not editable and not SGS returns false here.
			if(layer instanceof IEditableLayer) {} else openDialgFlag = false;
			if(layer instanceof IFeatureLayer) {} else openDialgFlag = false;
			if(openDialgFlag == false){
				if(layer instanceof SGSMapLayer) {} else return false;
			}
			
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.AdvancedAttributeEditingDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Bundle bundle = new Bundle();
	     	    // IFeatureLayer is tested first, so a layer that is both a feature layer and an
	     	    // SGSMapLayer takes this branch.
	     	    if(layer instanceof IFeatureLayer){
		     	    IFeatureLayer _FeatureLayer = ((IFeatureLayer)layer);
		     	    // The feature class is cast to IFileFeatureClass; any other class throws
		     	    // ClassCastException, which the outer handler turns into false.
		     	    String _mapFilePath = ((IFileFeatureClass)_FeatureLayer.getFeatureClass()).getFilePath();
		    		// Replaces the last three characters of the data path with cmf, e.g.
		    		// /sdcard/roads.abc becomes /sdcard/roads.cmf.
		    		String _cmfFilePath = _mapFilePath.subSequence(0, _mapFilePath.length()-3) + "cmf";
	  	    	    bundle.putString("CmfFilePath",_cmfFilePath);
	  	    	    bundle.putString("defaultPhotoFilePath", PhotoAttribute.getDefaultFilePath());      
	  	    	    bundle.putString("defaultVideoFilePath", VideoAttribute.getDefaultFilePath());
	     	    	IFields _fields = feature.getFields();
	     	    	Object[] _values = feature.getValues();   	
	    	    	// Names and values are paired by index, so both must exist and have equal
	    	    	// length before the arrays are built.
	    	    	if(_fields == null || _values == null) return false;
	    	    	if(_fields.size() != _values.length) return false;
	    	    	String[] names = new String[_fields.size()];
	    	    	String[] values = new String[_fields.size()];
		     		for(int i = 0; i < _fields.size(); i++){
		     			names[i] = _fields.get(i).getName();
		     			// String.valueOf turns a null value into "null" and a double zero into
		     			// "0.0", the form the GPS branch below looks for.
		     			values[i] = String.valueOf(_values[i]);
		     		}
		     		
		     		// Failures while computing advanced values are logged and exported but do not
		     		// stop the dialog; the arrays are sent with whatever was filled in before the
		     		// throw.
		     		try{
		     			if(_FeatureLayer.getFeatureClass() instanceof IAdvancedAttributeEditing){
		     				List<AdvancedAttribute> _AdvancedAttributes = ( (IAdvancedAttributeEditing) _FeatureLayer.getFeatureClass()).getAttributes();
		     				if(_AdvancedAttributes != null){
		     					// Attribute i is matched to value i by position, so the attribute
		     					// list is read as lining up with the feature's fields.
		     					for(int i = 0; i < _AdvancedAttributes.size(); i++){
		     						if(_AdvancedAttributes.get(i) instanceof AreaAttribute
		     								&& feature.getGeometry() != null
		     								&& feature.getGeometry() instanceof IPolygon){
		     							double _area = ((IPolygon)feature.getGeometry()).getArea();
		     							// Convert degree-based area to square meters for geographic coordinates
		     							if(_area != 0 && ((ILinearRing)((IPolygon)feature.getGeometry()).getRings().get(0)).Point(0).getX() < 180){
		     								// The first vertex of the first ring is the reference
		     								// point; an X below 180 there is the test for
		     								// geographic coordinates, and the scale is the surface
		     								// distance across one degree of longitude east of it.
		     								double _x = ((ILinearRing)((IPolygon)feature.getGeometry()).getRings().get(0)).Point(0).getX();
		     								double _y = ((ILinearRing)((IPolygon)feature.getGeometry()).getRings().get(0)).Point(0).getY();
		     								double _meter = SpatialAdapter.GetSurfaceDistance(_x, _y, _x+1, _y);
		     								// Area scales by the square of the per-degree
		     								// distance: 0.0001 square degrees at 111000 per degree
		     								// gives 0.0001 × 111000² = 1232100.
		     								_area = _area * _meter * _meter;
		     							}
		     							BigDecimal _plainArea = BigDecimal.valueOf(_area);
		     							// BigDecimal.valueOf goes through Double.toString; a scale
		     							// of at least 1 and toPlainString rule out exponent form,
		     							// so 1.0E7 becomes "10000000.0".
		     							values[i] = _plainArea.setScale(Math.max(1, _plainArea.scale())).toPlainString();
		     							try{
		     								// Keeps three digits after the point by cutting, not
		     								// rounding: "1232100.98765" becomes "1232100.987". A
		     								// value with fewer decimals, such as "1232100.0",
		     								// makes substring run past the end; that exception is
		     								// logged and the full text is kept.
		     								int i_next = values[i].indexOf(".");
		     								values[i] = values[i].substring(0, i_next + 4);
		     							}catch(Exception ex){	
		     								String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
		     								int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
		     								CLASS_NAME.substring(lastIndex);
		     								String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
		     								Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
		     							}
		     						}else if(_AdvancedAttributes.get(i) instanceof LengthAttribute
		     								&& feature.getGeometry() != null
		     								&& feature.getGeometry() instanceof ILineString){
		     							double _length = ((ILineString)feature.getGeometry()).getLength();
		     							// Convert degree-based length to meters for geographic coordinates
		     							if(_length != 0 && ((ILineString)feature.getGeometry()).Point(0).getX() < 180){
		     								double _x = ((ILineString)feature.getGeometry()).Point(0).getX();
		     								double _y = ((ILineString)feature.getGeometry()).Point(0).getY();
		     								double _meter = SpatialAdapter.GetSurfaceDistance(_x, _y, _x+1, _y);
		     								// Length is multiplied by the per-degree distance
		     								// once, not squared: 0.01 degrees at 111000 per degree
		     								// gives 1110.0.
		     								_length = _length * _meter;
		     							}
		     							values[i] = String.valueOf(_length);
		     							try{
		     								// Same three-digit cut as for area: "1110.123456"
		     								// becomes "1110.123", while "1110.0" throws and stays
		     								// as it is.
		     								int i_next = values[i].indexOf(".");
		     								values[i] = values[i].substring(0, i_next + 4);
		     							}catch(Exception ex){	
		     								String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
		     								int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
		     								CLASS_NAME.substring(lastIndex);
		     								String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
		     								Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
		     							}
		     						}else if(_AdvancedAttributes.get(i) instanceof GPSAttribute
		     								&& (values[i].equals("0.0") || values[i].equals(""))){
		     							Location _Location = LocationAdapter._Location;
		     							if(_Location != null){
		     								GPSAttribute _GPSAttribute = (GPSAttribute)_AdvancedAttributes.get(i);
		     								// The show flags are checked in X, Y, Z order and the
		     								// first one set decides between longitude, latitude
		     								// and altitude; with none set, the value stays
		     								// unchanged.
		     								if(_GPSAttribute.getShowX()){        		     		    			
		     									values[i] = String.valueOf(_Location.getLongitude());
		     								}else if(_GPSAttribute.getShowY()){
		     									values[i] = String.valueOf(_Location.getLatitude());
		     								}else if(_GPSAttribute.getShowZ()){
		     									values[i] = String.valueOf(_Location.getAltitude());
		     								}
		     							}
		     						}
		     					}
		     				}
		     			}
		     		}catch(Exception ex){	
		     			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
		                int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
		                CLASS_NAME.substring(lastIndex);
		                String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
		     			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
		     			Design.ExportException("openAdvancedAttributeEditing", ex.toString());
		     		}
		     		bundle.putStringArray("FieldNames", names);
		     		bundle.putStringArray("FieldValues", values);
	     	    }else if(layer instanceof SGSMapLayer){
	     	    	IFields _fields = feature.getFields();
	     	    	Object[] _values = feature.getValues();   	
	    	    	if(_fields == null || _values == null) return false;
	    	    	if(_fields.size() != _values.length) return false;
	    	    	String[] names = new String[_fields.size()];
	    	    	String[] values = new String[_fields.size()];
		     		for(int i = 0; i < _fields.size(); i++){
		     			names[i] = _fields.get(i).getName();
		     			values[i] = String.valueOf(((SGSMapLayer.SGSFieldInfo)_values[i]).fieldValue);
		     		}		     		
		     		bundle.putStringArray("FieldNames", names);
		     		bundle.putStringArray("FieldValues", values);
		     		// Unlike the feature branch, the cmf path is empty and no advanced values are
		     		// computed.
		     		bundle.putString("Synchronize", "true");
	  	    	    bundle.putString("CmfFilePath","");
	  	    	   	bundle.putString("defaultPhotoFilePath", PhotoAttribute.getDefaultFilePath());      
	  	    	    bundle.putString("defaultVideoFilePath", VideoAttribute.getDefaultFilePath());
	     	    }
	     	    
	     	    // The live location takes precedence; the static fallback is used only when
	     	    // LocationAdapter holds none, and both are sent as strings.
	     	    if(LocationAdapter._Location != null){
	     	    	bundle.putString("Longitude", String.valueOf(LocationAdapter._Location.getLongitude()));
		     	    bundle.putString("Latitude", String.valueOf(LocationAdapter._Location.getLatitude()));
	     	    }else{
	     	    	bundle.putString("Longitude", String.valueOf(_Longitude));
		     	    bundle.putString("Latitude", String.valueOf(_Latitude));
	     	    }	     	  
	  	        intent.putExtras(bundle);  	        
	  	        activity.startActivityForResult(intent,AdvancedAttributeEditing);
	  	        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
            int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
            CLASS_NAME.substring(lastIndex);
            String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openAdvancedAttributeEditing", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Serializes every layer of the map into one XML string for the layer settings dialog.
	 * map.getLayers() must be a LayerGroup, or the cast throws and false is returned. showtype and
	 * ShowVisibleOnly are sent as text, e.g. 2 as "2" and true as "true"; a null ShowVisibleOnly
	 * becomes "null".
	 */
	public static Boolean openLayerSettingDialog(Activity activity,IMap map,int showtype, Boolean ShowVisibleOnly) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.LayerSettingDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Element mapElement = XMLAdapter.getNodeFromMapLayers(((LayerGroup) map.getLayers()).getLayerList());
	    	    Bundle bundle = new Bundle();
	    	    String xmlSettings = XML.getStringFromNode(mapElement);
	    	    bundle.putString("XMLSettings", xmlSettings);
	    	    bundle.putString("ShowType", String.valueOf(showtype));
	    	    bundle.putString("ShowVisibleOnly", String.valueOf(ShowVisibleOnly));
	    	    intent.putExtras(bundle);
		        activity.startActivityForResult(intent,LayerSetting);
		        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openLayerSettingDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Serializes a single layer to XML for its settings dialog; the SGS and online map variants
	 * below follow the same steps with their own activity class and request code.
	 */
	public static Boolean openFeatureLayerSettingDialog(Activity activity,IFeatureLayer flayer) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.FeatureLayerSettingDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Element layerElement = XMLAdapter.getNodeFromMapLayer((IMapLayer) flayer);
	    	    Bundle bundle = new Bundle();
	    	    String xmlSettings = XML.getStringFromNode(layerElement);
	    	    bundle.putString("XMLSettings", xmlSettings);
	    	    intent.putExtras(bundle);
	    	    activity.startActivityForResult(intent,FeatureLayerSetting);
		        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openFeatureLayerSettingDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Accepts only SgtMapLayer or StcMapLayer. Returns true only after the dialog has started, and
	 * false for any other layer, a null lookup or an exception.
	 */
	public static Boolean openSGTLayerSettingDialog(Activity activity,IMapLayer layer) {
		Boolean b;
		try{
	    	if( (layer instanceof SgtMapLayer || layer instanceof StcMapLayer) == false) return false;
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.SGTLayerSettingDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Element layerElement = XMLAdapter.getNodeFromMapLayer((IMapLayer) layer);
	    	    Bundle bundle = new Bundle();
	    	    String xmlSettings = XML.getStringFromNode(layerElement);
	    	    bundle.putString("XMLSettings", xmlSettings);
	    	    intent.putExtras(bundle);
	    	    activity.startActivityForResult(intent,SGTLayerSetting);
		        return true;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openSGTLayerSettingDialog", ex.toString());
			b = false;
		}
		return false;
	}
	
	public static Boolean openSGSLayerSettingDialog(Activity activity,SGSMapLayer layer) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.SGSLayerSettingDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Element layerElement = XMLAdapter.getNodeFromMapLayer((IMapLayer) layer);
	    	    Bundle bundle = new Bundle();
	    	    String xmlSettings = XML.getStringFromNode(layerElement);
	    	    bundle.putString("XMLSettings", xmlSettings);
	    	    intent.putExtras(bundle);
	    	    activity.startActivityForResult(intent,SGSLayerSetting);
		        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openSGSLayerSettingDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * No layer type check is made, so any layer XMLAdapter can serialize is sent.
	 */
	public static Boolean openOnlineMapLayerSettingDialog(Activity activity,IMapLayer layer) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
			ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.OnlineMapLayerSettingDialog");
			ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	        if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Element layerElement = XMLAdapter.getNodeFromMapLayer((IMapLayer) layer);
	    	    Bundle bundle = new Bundle();
	    	    String xmlSettings = XML.getStringFromNode(layerElement);
	    	    bundle.putString("XMLSettings", xmlSettings);
	    	    intent.putExtras(bundle);
	    	    activity.startActivityForResult(intent,OnlineMapLayerSetting);
		        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openSGSLayerSettingDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Only the symbol is serialized, so the dialog receives nothing about the layer that owns it.
	 */
	public static Boolean openSymbolPropertyDialog(Activity activity,ISymbol symbol) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.SymbolPropertyDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Element symbolElement = XMLAdapter.getNodeFromSymbol(symbol);
	    	    Bundle bundle = new Bundle();
	    	    String xmlSettings = XML.getStringFromNode(symbolElement);
	    	    bundle.putString("XMLSettings", xmlSettings);
	    	    intent.putExtras(bundle);
		        activity.startActivityForResult(intent,SymbolProperty);
		        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openSymbolPropertyDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Uses an explicit class name with a custom action, category and MIME type, and makes no
	 * PackageManager lookup first; if nothing matches, startActivityForResult throws
	 * ActivityNotFoundException and false is returned.
	 */
	public static Boolean openColorPicker(Activity activity) {
		Boolean b;
		try{
			Intent launchcolorpicker = new Intent(); 
			launchcolorpicker.setClassName(_MainAppPackageName, "melvanix.runtime.sdk.ColorPicker");
			launchcolorpicker.setAction("melvanix.runtime.sdk.android.intent.action.COLORPICKER"); 
			launchcolorpicker.addCategory("CATEGORY_DEFAULT");
			launchcolorpicker.setType("vnd.somitsolutions.color/vnd.somitsolutions.color-value");
			activity.startActivityForResult(launchcolorpicker,ColorPicker);
		    b = true;
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
          int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
          CLASS_NAME.substring(lastIndex);
          String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openColorPicker", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Starts the new-layer dialog with Action set to New. The geometry type maps to Point, Line,
	 * Polygon or Unknown; any other SGOGT value leaves LayerType out of the bundle. Boolean flags
	 * are sent as "1" or "0"; a null Boolean throws on unboxing and is only exported, not logged,
	 * before false is returned.
	 */
	public static Boolean openNewLayerDialog(Activity activity,String filePath,String layerName,SGOGT type,Boolean isShowDialog,Boolean isCreateCmf,String codePage) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.NewLayerDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	   	Bundle bundle = new Bundle();
	     	   	bundle.putString("Action","New");
	     	   	if(type == SGOGT.SGO_GT_Point){
	     	   		bundle.putString("LayerType","Point");
	     	   	}else if(type == SGOGT.SGO_GT_LineString){
	     	   	   bundle.putString("LayerType","Line");
	     	   	}else if(type == SGOGT.SGO_GT_Polygon){
	     	   	   bundle.putString("LayerType","Polygon");
	     	   	}else if(type == SGOGT.SGO_GT_Unknown){
	     	   	   bundle.putString("LayerType","Unknown");
	     	   	}
	     	   	bundle.putString("FilePath",filePath);
	    	   	bundle.putString("LayerName",layerName);
	    	   	bundle.putString("isShowDialog",isShowDialog ? "1" : "0");
	    	   	bundle.putString("isCreateCmf",isCreateCmf ? "1" : "0");
	    	   	bundle.putString("CodePage",codePage);
	  	        intent.putExtras(bundle);  
	  	        activity.startActivityForResult(intent, NewLayer);
	  	        b = true;
	         }else{
	        	b = false;
	         }
		}catch(Exception e){
			Design.ExportException("openNewLayerDialog", e.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Reuses the new-layer dialog with Action set to Modify for an existing file, with both flags
	 * fixed at "1". Its result is tagged FieldsSetting rather than NewLayer, so the host can tell
	 * the two apart.
	 */
	public static Boolean openFieldsSettingDialog(Activity activity,String filePath,String codePage) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
			ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.NewLayerDialog");
	        ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	        if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Bundle bundle = new Bundle();
	     	   	bundle.putString("Action","Modify");
	     	   	bundle.putString("FilePath",filePath);
	    	   	bundle.putString("isShowDialog","1");
	    	   	bundle.putString("isCreateCmf","1");
	    	   	bundle.putString("CodePage",codePage);
	  	        intent.putExtras(bundle);  
	  	        activity.startActivityForResult(intent, FieldsSetting);
	  	        b = true;
	        }else{
	        	b = false;
	        }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
         int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
         CLASS_NAME.substring(lastIndex);
         String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openNewLayerDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Starts the field dialog with nothing but the attribute type string, under NewField.
	 */
	public static Boolean openNewFieldDialog(Activity activity,String advattritype) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
			ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.NewFieldDialog");
	        ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	        if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	    Bundle bundle = new Bundle();
	     	   	bundle.putString("advattritype",advattritype);
	  	        intent.putExtras(bundle);  
	  	        activity.startActivityForResult(intent, NewField);
	  	        b = true;
	        }else{
	        	b = false;
	        }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
         int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
         CLASS_NAME.substring(lastIndex);
         String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openNewFieldDialog", ex.toString());
			b = false;
		}
		return b;
	}
	
	/**
	 * Reuses the same field dialog for an existing attribute, sending its type name and its XML
	 * under FieldSetting.
	 */
	public static Boolean openFieldSettingDialog(Activity activity,AdvancedAttribute advattri) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
			ComponentName cn = new ComponentName(_MainAppPackageName, "melvanix.runtime.sdk.activity.NewFieldDialog");
	        ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	        if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	     	   	Element attriElement = XMLAdapter.getNodeFromAdvancedAttribute(advattri) ;
	     	   	Bundle bundle = new Bundle();
	     	   	// The first matching instanceof wins; an attribute of none of the listed types is
	     	   	// sent with its XML but no advattritype.
	     	   	if(advattri instanceof TextAttribute){
	     	   		bundle.putString("advattritype","Text");
	     	   	}else if(advattri instanceof GPSAttribute){
	     	   		bundle.putString("advattritype","GPS");	     	   				     	   			
	     	   	}else if(advattri instanceof DateAttribute){
	     	   		bundle.putString("advattritype","Date");	     	   				     	   				
	     	   	}else if(advattri instanceof TimeAttribute){
	     	   		bundle.putString("advattritype","Time");	     	   				     	   				
	     	   	}else if(advattri instanceof NumericAttribute){
	     	   		bundle.putString("advattritype","Numeric");	     	   				     	   				
	     	   	}else if(advattri instanceof MenuAttribute){
	     	   		bundle.putString("advattritype","Menu");	     	   				     	   			
	     	   	}else if(advattri instanceof AreaAttribute){
	     	   		bundle.putString("advattritype","Area");	     	   			
	     	   	}else if(advattri instanceof LengthAttribute){
	     	   		bundle.putString("advattritype","Length");	     
	     	   	}else if(advattri instanceof PhotoAttribute){
	     	   		bundle.putString("advattritype","Photo");	   
	     	   	}else if(advattri instanceof VideoAttribute){
	     	   		bundle.putString("advattritype","Video");	     	   	
	     	   	}
	    	   	// Whatever the type, the attribute's full settings are sent as XML under
	    	   	// XMLSettings.
	    	   	bundle.putString("XMLSettings", XML.getStringFromNode(attriElement));
	  	        intent.putExtras(bundle); 
	  	        activity.startActivityForResult(intent, FieldSetting);
	  	        b = true;
	        }else{
	        	b = false;
	        }
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
         int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
         CLASS_NAME.substring(lastIndex);
         String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openNewFieldDialog", ex.toString());
			b = false;
		}
		return b;
	}

	/**
	 * Launches the system camera with EXTRA_OUTPUT pointing at a file target, so the photo is
	 * written there. cameraUri is stored before the launch because getCaptureImageFilePath reads
	 * it once the result arrives. An empty path becomes a date-named .jpg in the external storage
	 * root; a null path throws, since this method has no catch.
	 */
	public static void openCamera(Activity activity,String filepath) {
	     String imageFileName = filepath;
	     if(imageFileName.length() == 0)
	    	 imageFileName = Environment.getExternalStorageDirectory() + "/" + Design.getStringFromDate(null) + ".jpg";
	     
         File imageFile = new File(imageFileName);       
         ContentValues values = new ContentValues(); 
         values.put(MediaStore.Images.Media.TITLE, "Photo Attribute"); 
         values.put(MediaStore.Images.Media.DISPLAY_NAME, "Photo Attribute");  
         values.put(MediaStore.Images.Media.DESCRIPTION, "Photo Attribute");  
         cameraUri = Uri.fromFile(imageFile);  
         Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
         intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);  
         intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
         activity.startActivityForResult(intent, CaptureImage);
	  
	}
	
	/**
	 * Stores videoUri for the later path lookup, but the capture intent carries no output extra,
	 * so the recorder chooses its own location. getRecordVideoFilePath then moves or copies the
	 * recording onto videoUri's path. An empty path becomes a date-named .mp4 in the external
	 * storage root.
	 */
	public static void openVideo(Activity activity,String filepath) {
		String videoFileName = filepath;
		if(videoFileName.length() == 0)
			videoFileName = Environment.getExternalStorageDirectory() + "/" + Design.getStringFromDate(null) + ".mp4";
		File imageFile = new File(videoFileName);      
		ContentValues values = new ContentValues();   
		values.put(MediaStore.Video.Media.TITLE, "Video Attribute");   
		values.put(MediaStore.Video.Media.DISPLAY_NAME, "Video Attribute");
		values.put(MediaStore.Video.Media.DESCRIPTION, "Video Attribute");
		videoUri = Uri.fromFile(imageFile);  
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		activity.startActivityForResult(intent, RecordVideo);
	}
	
	/**
	 * Wraps an ACTION_PICK for any image type in a chooser so the user can pick which app to use;
	 * the result arrives under ChooseImageFile.
	 */
	public static void openChooseImageFileDialog(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");

		Intent destIntent = Intent.createChooser(intent, "Choose a photo");
		activity.startActivityForResult(destIntent,ChooseImageFile);
	}
	
	/**
	 * Video counterpart of the image picker, answered under ChooseVideoFile.
	 */
	public static void openChooseVideoFileDialog(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("video/*");

		Intent destIntent = Intent.createChooser(intent, "Choose a video");
		activity.startActivityForResult(destIntent,ChooseVideoFile);
	}
	
	/**
	 * Opens the platform's location source settings screen with no extras.
	 */
	public static void openLocationSourceDialog(Activity activity) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		activity.startActivityForResult(intent, LocationProviderSettings);
	}
	
	/**
	 * Same lookup-then-start steps as openAddWaypointDialog, here for the CameraDialog class under
	 * AugmentedActivity; true is returned whenever nothing threw, even if the lookup gave null.
	 */
	public static Boolean openAugmentedActivity(Activity activity) {
		Boolean b;
		try{
			PackageManager packageManager = activity.getBaseContext().getPackageManager();          
	         ComponentName cn = new ComponentName(_MainAppPackageName, "com.galvavik.asd.AR.CameraDialog");
	         ActivityInfo aInfo = packageManager.getActivityInfo( cn,PackageManager.GET_META_DATA);
	         if (aInfo != null) {
	     	    Intent intent = new Intent();
	     	    intent.setAction(Intent.ACTION_MAIN);
	     	    intent.setComponent(cn);
	  	        activity.startActivityForResult(intent, AugmentedActivity);
	         }
	         b = true;
		}catch(Exception ex){	
			String CLASS_NAME = Thread.currentThread().getStackTrace()[2].getClassName();
            int lastIndex = CLASS_NAME.lastIndexOf(".")+1;
            CLASS_NAME.substring(lastIndex);
            String METHOD = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(CLASS_NAME, METHOD, ex.toString());
			Design.ExportException("openAddWaypointDialog", ex.toString());
			b = false;
		}
		return b;
	}
}
