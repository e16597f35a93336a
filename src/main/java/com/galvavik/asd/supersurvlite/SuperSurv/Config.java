/*
 * Loads, queries, edits and saves an XML settings file named config.xml in an app folder, and also
 * applies a chosen language to the app's resources. loadConfig first decides whether to copy a
 * supplied stream over that file: always when forced, otherwise by comparing version.xml with the
 * running app's version. It then reads the file as UTF-8, parses it into a DOM and keeps
 * references to known direct children of the root. Getters read attributes from those nodes lazily
 * and cache the strings, and the path getters join the data root, project and sub-paths and create
 * the directories. setSetting writes attributes into the same DOM, and only saveConfig writes that
 * DOM back to config.xml.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.galvavik.asd.Dialog.Setting.ConfigToSetting;
import com.galvavik.asd.Utility.XmlHelper;
import com.galvavik.asd.Utility.XmlWriter;
import com.galvavik.asd.utility.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.Filename;
import melvanix.runtime.sdk.utility.XML;

/**
 * As an Application subclass it receives system configuration changes in onConfigurationChanged,
 * which is where the stored language is applied.
 */
public class Config extends Application 
{
	/**
	 * Version of the running app, set through SetVersionInfo and compared with the lines of
	 * version.xml to decide whether the supplied config is copied or the existing one reparsed.
	 */
	private int _VersionCode;
	private String _VersionName;
	private String _appPath;
	/**
	 * Raw text of config.xml as last read; getXmlDocument parses it into _doc whenever _doc is
	 * null.
	 */
	private String _strXML;    
	/**
	 * True only after the last loadConfig read a file whose root has a DataPathRoot child.
	 */
	private boolean _loaded;
    private Document _doc;
    
    /**
     * Direct children of the root element, recorded by Parse; a null entry means the section was
     * not found, and the getters then fall back to cached or default values.
     */
    private Node _DataPathRoot;
    private Node _Project;
    private Node _Track;
    private Node _Photo;
    private Node _Waypoints;
    private Node _Layer;
    private Node _Style;
    private Node _GPS;
    private Node _AutoPosition;
    private Node _Support;
    private Node _QuickStartGuide;

    /**
     * Lazily computed getter results; null means not yet read, so clearString makes the next call
     * rebuild the paths from the DOM.
     */
    private String _DataPathRootString;
    private String _ProjectPathString; 
    private String _TrackPathString; 
    private String _PhotoPathString; 
    private String _WaypointsPathString; 
    private String _LayerPathString;     
    private String _PhotoUploadURL;     
    private String _NorthArrowVisibleString; 
    private String _NorthArrowCharCode; 
    private String _NorthArrowColorString; 
    private String _NorthArrowStyle; 
    private String _ScaleBarVisibleString; 
    private String _ScaleBarStyle; 
    private String _Language;
    
    /**
     * Values returned while the matching node is absent; when the node exists, the getters
     * overwrite them from it on each call.
     */
    private boolean _UseGPS;
    private boolean _UseAutoPosition;
    private String _AutoPositionDistance;
    private boolean _Debug;
    private boolean _Demo;
    private boolean _ShowQuickStartGuide;
    
	public Config(){   
		_VersionCode = 1;
		_VersionName = "";
		_appPath = "";
		_strXML = "";   
		_loaded = false;
	    _doc = null; 
	    
	    _DataPathRoot = null;
	    _Project = null;
	    _Track = null;
	    _Photo = null;
	    _Waypoints = null;
	    _Layer = null;
	    _Style = null;
	    _GPS = null;
	    _AutoPosition = null;
	    _Support = null;
	    _QuickStartGuide = null;
	    _PhotoUploadURL = null;
	    
	    _UseGPS = true;
	    _UseAutoPosition = false;
	    _AutoPositionDistance = "10";
	    _Debug = false;
	    _Demo = false;
	    _ShowQuickStartGuide = true;

	    // clear() replaces several values set above: the version code ends as 0 and _appPath
	    // becomes the SuperSurv folder on the SD card. _UseAutoPosition and _AutoPositionDistance
	    // keep the values set here, because clear() does not touch them.
	    clear();
	}
	/**
	 * Drops the document and every node reference, so getters return defaults until the next
	 * loadConfig. It also resets _appPath, so a custom folder from setAppPath must be set again
	 * afterwards. The scale bar strings, auto-position values and language are not reset here.
	 */
	public void clear(){    
		_VersionCode = 0;
		_VersionName = "";
		_strXML = "";   
		_loaded = false;
	    _doc = null; 
	    
	    _DataPathRoot = null;
	    _Project = null;
	    _Track = null;
	    _Photo = null;
	    _Waypoints = null;
	    _Layer = null;
	    _Style = null;
	    _GPS = null;
	    _AutoPosition = null;
	    _Support = null;
	    _QuickStartGuide = null;
	    clearString();
	    _PhotoUploadURL = null;
	    _UseGPS = true;
	    _Debug = false;
	    _Demo = false;
	    _ShowQuickStartGuide = true;
	    
	    _NorthArrowVisibleString = null;
	    _NorthArrowCharCode = null; 
	    _NorthArrowColorString = null; 
	    _NorthArrowStyle = null; 
	    
		_appPath = Filename.combinePath(Utility.getSDCard(), "SuperSurv");
	}
	public void clearString(){
	    _DataPathRootString = null;
	    _ProjectPathString = null;
	    _TrackPathString = null;
	    _PhotoPathString = null;
	    _WaypointsPathString = null;
	    _LayerPathString = null;
	}
	
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }
    /**
     * Must run before loadConfig so the version check compares version.xml against the real app
     * version rather than the 0 left by clear().
     */
    public void SetVersionInfo(int versionCode, String versionName){
    	_VersionCode = versionCode;
    	_VersionName = versionName;
    }
    /**
     * Call after clear(), which resets the folder to SuperSurv on the SD card.
     */
    public void setAppPath(String appPath){
    	_appPath = appPath;
    }
	public boolean isLoaded() {
		return _loaded;
	}
	public boolean isDebugMode(){
		return _Debug;
	}
	/**
	 * When a Support node exists, its Demo attribute replaces the stored flag on every call, and
	 * any value other than False, in any case, counts as demo. ParseSupportNode is stricter and
	 * treats only True as demo.
	 */
	public boolean isDemo(){
		if(_Support != null){
			String strDemo = XmlHelper.getAttribute(_Support, "Demo");
			if(strDemo.equalsIgnoreCase("False")){
				_Demo = false;
			}else{
				_Demo = true;
			}
		}
		return _Demo;
	}
	public String getSettings() {
		String strVal = null;
		if(_Support != null)
			strVal = XmlHelper.getAttribute(_Support, "Settings");
		return strVal;
	}

	public String getXML(){
		return _strXML;
	}
	/**
	 * Read once from the DataPathRoot node's Path attribute and then cached. The directory is
	 * created on that first read, so the first call also touches storage.
	 */
	public String getDataPathRoot(){
		if(_DataPathRootString == null && _DataPathRoot != null){
			_DataPathRootString = XmlHelper.getAttribute(_DataPathRoot, "Path");
			
			Utility.CreateDirectory(_DataPathRootString);
		}
		return _DataPathRootString;
	}
	
	public boolean isUseGPS(){
		if(_GPS != null){
			String strUse = XmlHelper.getAttribute(_GPS, "Use");
			if(strUse.equalsIgnoreCase("False")){
				_UseGPS = false;
			}else{
				_UseGPS = true;
			}
		}
		return _UseGPS;
	}
	public boolean isAutoPosition(){
		if(_AutoPosition != null){
			String strUseAutoPosition = XmlHelper.getAttribute(_AutoPosition, "AutoPosition");
			if(strUseAutoPosition.equalsIgnoreCase("False")){
				_UseAutoPosition = false;
			}else{
				_UseAutoPosition = true;
			}
		}
		return _UseAutoPosition;
	}
	/**
	 * Takes the distance attribute when it is present, stores it as the current string, then
	 * parses it. For example, 25 gives 25, while abc fails in Integer.valueOf and the default 10
	 * is returned. The stored string stays abc, so later calls also return 10 until it is
	 * replaced.
	 */
	public int getGPSPositionDistance(){
		if(_AutoPosition != null){
			String strAutoPositionDistance = XmlHelper.getAttribute(_AutoPosition, Constants.SPPXML_AutoPositionDistance);

			if(strAutoPositionDistance != null){
				_AutoPositionDistance = strAutoPositionDistance;
			}
		}
		int value = 10;
		try{
			value = Integer.valueOf(_AutoPositionDistance);
		}catch(Exception e){
			
		}
		return value;
	}
	/**
	 * Joins the data root path with the Project node's Path attribute through
	 * Filename.combinePath. The track, photo, waypoint and layer getters all build on this result,
	 * so a null here carries through to them.
	 */
	public String getProjectPath(){
		if(_ProjectPathString == null){
			String _RootPath = getDataPathRoot();
			String _path = XmlHelper.getAttribute(_Project, "Path");
			
			if(_path != null){
				_ProjectPathString = Filename.combinePath(_RootPath, _path);
			}
		}
		return _ProjectPathString;
	}
	/**
	 * Cached after the first successful build. Only clearString, which updateProjectPath,
	 * updateDataPathRoot and saveConfig call, forces a rebuild. The track directory is created
	 * when the path is first built.
	 */
	public String getTrackPath(){
		if(_TrackPathString == null){
			String _path = XmlHelper.getAttribute(_Track, "Path");
			
			if(_path != null){
				_TrackPathString = Filename.combinePath(getProjectPath(), _path);
				// Make sure directory exists
				Utility.CreateDirectory(_TrackPathString);
			}
		}
		return _TrackPathString;
	}
	/**
	 * Same lazy build and cache as the track path, under the project path, and it creates the
	 * photo directory.
	 */
	public String getPhotoPath(){
		if(_PhotoPathString == null){
			String _path = XmlHelper.getAttribute(_Photo, "Path");

			if(_path != null){
				_PhotoPathString = Filename.combinePath(getProjectPath(), _path);
				// Make sure directory exists
				Utility.CreateDirectory(_PhotoPathString);
			}
		}
		return _PhotoPathString;
	}
	/**
	 * Unlike the path caches, clearString does not clear this value; Parse and
	 * updatePhotoUploadURL reset it instead.
	 */
	public String getPhotoUploadURL(){
		if(_PhotoUploadURL == null){
			String _path = XmlHelper.getAttribute(_Photo, "UploadURL");
			
			if(_path != null){
				_PhotoUploadURL = _path;
			}
		}
		return _PhotoUploadURL;
	}
	/**
	 * Same lazy build and cache as the track path, and it creates the waypoint directory.
	 */
	public String getWaypointsPath(){
		if(_WaypointsPathString == null){
			String _path = XmlHelper.getAttribute(_Waypoints, "Path");
			
			if(_path != null){
				_WaypointsPathString = Filename.combinePath(getProjectPath(), _path);
				// Make sure directory exists
				Utility.CreateDirectory(_WaypointsPathString);
			}
		}
		return _WaypointsPathString;
	}
	/**
	 * Same lazy build and cache as the track path, and it creates the layer directory.
	 */
	public String getLayerPath(){
		if(_LayerPathString == null){
			String _path = XmlHelper.getAttribute(_Layer, "Path");
			
			if(_path != null){
				_LayerPathString = Filename.combinePath(getProjectPath(), _path);
				// Make sure directory exists
				Utility.CreateDirectory(_LayerPathString);
			}
		}
		return _LayerPathString;
	}

	/**
	 * Only a Visible value equal to True, ignoring case, shows the bar; a missing ScaleBar node or
	 * attribute means hidden. The string is cached on first read, and nothing in this class sets
	 * it back to null.
	 */
	public boolean isScaleBarVisible(){
		if(_ScaleBarVisibleString == null && _Style != null){
			Node node = XmlHelper.findChildElement(_Style, "ScaleBar");
			if(node != null)
				_ScaleBarVisibleString = XmlHelper.getAttribute(node, "Visible");
		}
		
		boolean bRc;
		
		if("True".equalsIgnoreCase(_ScaleBarVisibleString)){
			bRc = true;
		}else{
			bRc = false;
		}
		return bRc;
	}
	public String getScaleBarStyle(){
		if(_ScaleBarStyle == null && _Style != null){
			Node node = XmlHelper.findChildElement(_Style, "ScaleBar");
			if(node != null)
				_ScaleBarStyle = XmlHelper.getAttribute(node, "Style");
		}
		return _ScaleBarStyle;
	}
	/**
	 * Same rule as the scale bar: only True shows the arrow. The north arrow caches, unlike the
	 * scale bar ones, are emptied by clear().
	 */
	public boolean isNorthArrowVisible(){
		if(_NorthArrowVisibleString == null && _Style != null){
			Node node = XmlHelper.findChildElement(_Style, "NorthArrow");
			if(node != null)
				_NorthArrowVisibleString = XmlHelper.getAttribute(node, "Visible");
		}
		boolean bRc;
		if("True".equalsIgnoreCase(_NorthArrowVisibleString)){
			bRc = true;
		}else{
			bRc = false;
		}
		return bRc;
	}
	public String getNorthArrowCharCode(){
		if(_NorthArrowCharCode == null && _Style != null){
			Node node = XmlHelper.findChildElement(_Style, "NorthArrow");
			if(node != null)
				_NorthArrowCharCode = XmlHelper.getAttribute(node, "CharCode");
		}
		return _NorthArrowCharCode;
	}
	public String getNorthArrowColorString(){
		if(_NorthArrowColorString == null && _Style != null){
			Node node = XmlHelper.findChildElement(_Style, "NorthArrow");
			if(node != null)
				_NorthArrowColorString = XmlHelper.getAttribute(node, "Color");
		}
		return _NorthArrowColorString;
	}
	public String getNorthArrowStyle(){
		if(_NorthArrowStyle == null && _Style != null){
			Node node = XmlHelper.findChildElement(_Style, "NorthArrow");
			if(node != null)
				_NorthArrowStyle = XmlHelper.getAttribute(node, "Style");
		}
		return _NorthArrowStyle;
	}
	/**
	 * Re-read from the node on every call, and anything other than False means show. Without the
	 * node, the stored flag is returned, which is true unless updateQuickStartGuide changed it.
	 */
	public boolean isShowQuickStartGuide(){
		if(_QuickStartGuide != null){
			String strShowQuickStartGuide = XmlHelper.getAttribute(_QuickStartGuide, "ShowQuickStartGuide");
			if(strShowQuickStartGuide.equalsIgnoreCase("False")){
				_ShowQuickStartGuide = false;
			}else{
				_ShowQuickStartGuide = true;
			}
		}
		return _ShowQuickStartGuide;
	}
	/**
	 * Dispatches a boolean setting id to its update method. An id not handled here, or a write
	 * that fails, returns false. Changes stay in memory until saveConfig.
	 */
	public boolean setSetting(int configToSetting, boolean queryable){
		boolean bSetted = false;
		
		if(configToSetting == ConfigToSetting.UseGPS){
			bSetted = updateUseGPS(queryable);
		}else if(configToSetting == ConfigToSetting.DemoVersion){
			bSetted = updateDemoVersion(queryable);
		}else if(configToSetting == ConfigToSetting.AutoPositionGPS){ 
			bSetted = updateAutoPositionGPS(queryable);
		}else if(configToSetting == ConfigToSetting.ShowQuickStartGuide){ 
			bSetted = updateQuickStartGuide(queryable);
		}
		return bSetted;
	}
	/**
	 * String counterpart of the boolean overload; ids it does not handle likewise return false.
	 */
	public boolean setSetting(int configToSetting, String strValue){
		boolean bSetted = false;
		
		if(configToSetting == ConfigToSetting.DataPathRoot){
			bSetted = updateDataPathRoot(strValue);
		}else if(configToSetting == ConfigToSetting.PhotoUploadURL){
			bSetted = updatePhotoUploadURL(strValue);
		}else if(configToSetting == ConfigToSetting.ProjectPath){ 
			bSetted = updateProjectPath(strValue);
		}else if(configToSetting == ConfigToSetting.AutoPositionGPSDistance){ 
			bSetted = updateAutoPositionGPSDistance(strValue);
		}
		return bSetted;
	}
	/**
	 * Stores the flag and writes True or False to the GPS node. On success it re-reads the node
	 * through isUseGPS, so the field matches what was written.
	 */
	private boolean updateUseGPS(boolean use){
		_UseGPS = use;

		boolean bSetted = XmlHelper.setAttribute(_GPS, "Use", use ? "True" : "False");
		if(bSetted)
			isUseGPS();
		
		return bSetted;
	}
	/**
	 * If the loaded file had no AutoPositionGPS element, one is created under the root with both
	 * attributes, so the following setAttribute has a node to write to. The lowercase value
	 * written on creation is replaced at once by the capitalised one; isAutoPosition ignores case
	 * either way.
	 */
	private boolean updateAutoPositionGPS(boolean use){
		_UseAutoPosition = use;
		if(_AutoPosition == null && _doc != null){
			_AutoPosition = XmlHelper.createNode(_doc, getRootNode(), "AutoPositionGPS");
			XmlHelper.createAttribute(_doc, _AutoPosition, "AutoPosition", _UseAutoPosition ? "true" : "false");
			XmlHelper.createAttribute(_doc, _AutoPosition, 
					Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);
		}

		boolean bSetted = XmlHelper.setAttribute(_AutoPosition, "AutoPosition", use ? "True" : "False");
		if(bSetted)
			isAutoPosition();
		
		return bSetted;
	}
	/**
	 * Stores the distance string, creates the node if it is missing and adds the distance
	 * attribute before setting it. On success getGPSPositionDistance re-reads the value, so a
	 * non-numeric string is kept but reads back as 10.
	 */
	private boolean updateAutoPositionGPSDistance(String value){
		_AutoPositionDistance = value;
		if(_AutoPosition == null && _doc != null){
			_AutoPosition = XmlHelper.createNode(_doc, getRootNode(), "AutoPositionGPS");
			XmlHelper.createAttribute(_doc, _AutoPosition, "AutoPosition", _UseAutoPosition ? "true" : "false");
			XmlHelper.createAttribute(_doc, _AutoPosition, 
					Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);
		}
		
		String attr = XmlHelper.getAttribute(_AutoPosition, Constants.SPPXML_AutoPositionDistance);
		if(attr == null || attr == ""){
			XmlHelper.createAttribute(_doc, _AutoPosition, 
					Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);
		}
		
		boolean bSetted = XmlHelper.setAttribute(_AutoPosition, 
				Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);

		if(bSetted)
			getGPSPositionDistance();
		
		return bSetted;
	}
	private boolean updateDemoVersion(boolean demo){
		_Demo = demo;

		boolean bSetted = XmlHelper.setAttribute(_Support, "Demo", demo ? "True" : "False");
		if(bSetted)
			isDemo();
		
		return bSetted;
	}
	/**
	 * Clears every cached path first, since all sub-paths hang off the project path, then rebuilds
	 * the project path from the new attribute.
	 */
	private boolean updateProjectPath(String strVal){
		clearString();    
		boolean bSetted = XmlHelper.setAttribute(_Project, "Path", strVal);
		if(bSetted)
			getProjectPath();
		return bSetted;
	}
	/**
	 * Clears the path caches for the same reason. The rebuild through getDataPathRoot also creates
	 * the new root directory.
	 */
	private boolean updateDataPathRoot(String strVal){
		clearString();    
		boolean bSetted = XmlHelper.setAttribute(_DataPathRoot, "Path", strVal);
		if(bSetted)
			getDataPathRoot();
		return bSetted;
	}
	/**
	 * The cached URL is dropped first; otherwise getPhotoUploadURL would keep returning the old
	 * value.
	 */
	private boolean updatePhotoUploadURL(String strVal){
		_PhotoUploadURL = null;
		boolean bSetted = XmlHelper.setAttribute(_Photo, "UploadURL", strVal);
		if(bSetted)
			getPhotoUploadURL();
		return bSetted;
	}
	private boolean updateQuickStartGuide(Boolean boolVal){
		_ShowQuickStartGuide = boolVal;
		if(_QuickStartGuide == null && _doc != null){
			_QuickStartGuide = XmlHelper.createNode(_doc, getRootNode(), "QuickStartGuide");
			XmlHelper.createAttribute(_doc, _QuickStartGuide, 
					"ShowQuickStartGuide", _ShowQuickStartGuide ? "true" : "false");
		}

		boolean bSetted = XmlHelper.setAttribute(_QuickStartGuide, 
				"ShowQuickStartGuide", boolVal ? "True" : "False");
		if(bSetted)
			isShowQuickStartGuide();
		
		return bSetted;
	}
	public boolean loadConfig(InputStream is){    
		return loadConfig(is, false);
	}
	/**
	 * Returns true only when config.xml exists after the copy step, has non-empty text and its
	 * root holds a DataPathRoot child; any exception while reading leaves it false. The copy step
	 * may read the stream to its end.
	 */
	public boolean loadConfig(InputStream is, boolean bForceOverwrite){    
		// Reset first, so a failed reload does not report the previous file as loaded.
		_loaded = false;
		if(_appPath != null){
	        Filename _fileConfig = new Filename(_appPath, "config.xml", '/', '.');

	        if(bForceOverwrite){
	        	ForceCopyToConfigFile(_fileConfig.getFullPath(), is);
	        }else{
		        Filename _fileVersion = new Filename(_appPath, "version.xml", '/', '.');
	        	TryToCopyConfigFile(_fileConfig.getFullPath(), 
	        			_fileVersion.getFullPath(), 
	        			is);
	        }
	        
	        File _File = new File(_fileConfig.getFullPath());
	        if(_File.exists()){
	        	// Dropped so that getRootNode parses the newly read text instead of keeping the
	        	// previous document.
	        	_doc = null;
	        	_strXML = null;
				try{
					FileInputStream fis = new FileInputStream(_File);
					InputStreamReader reader = new InputStreamReader(fis, "utf-8");
					// The file length in bytes bounds the char count, because UTF-8 never decodes
					// to more chars than bytes. For example, 100 bytes that include two-byte
					// letters decode to fewer than 100 chars, and readText returns just those.
					_strXML= readText(reader, (int)_File.length());
					if(_strXML != null && _strXML.length() > 0)
						_loaded = Parse();
				
					// The Debug and Demo flags are read only after a successful parse, because
					// _Support is set by Parse.
					if(_loaded)
						ParseSupportNode();
				} catch (Exception e) {
				}
	        }
		}
		return _loaded;
	}
	/**
	 * Takes the document's first child as the root element, parsing _strXML first when no document
	 * is held, and returns null if parsing fails.
	 */
	private Node getRootNode(){
		Node node = null;
		if(_doc == null){
			getXmlDocument();
		}
		if(_doc != null)
			node = _doc.getChildNodes().item(0);

		return node;
	}
	/**
	 * Parses lazily from _strXML. A parse error is shown as an alert and leaves _doc null, so the
	 * next call tries again.
	 */
	public Document getXmlDocument(){
		if(_doc == null){
			try{
		        _doc = XML.getDocumentFromString(_strXML);
			}catch(Exception e){
				Design.ShowAlert("XML.getDocumentFromString", e.getMessage());
			}
		}
		return _doc;
	}

	/**
	 * Resets both flags, then sets each one only for an attribute equal to True, ignoring case, so
	 * a missing Support node or attribute means off.
	 */
	private void ParseSupportNode(){
		_Debug = false;
		_Demo = false;
		if(_Support != null){
			String strVal = XmlHelper.getAttribute(_Support, "Debug");
			if(strVal != null){
				if(strVal.equalsIgnoreCase("True")){
					_Debug = true;
				}
			}
			strVal = XmlHelper.getAttribute(_Support, "Demo");
			if(strVal != null){
				if(strVal.equalsIgnoreCase("True")){
					_Demo = true;
				}
			}
		}
	}
	// Parses the new configuration but merges nothing; always reports no update
	private boolean UpdateByNewConfig(String strXML){
		boolean bUpdated = false;
		try{
			Document doc = XML.getDocumentFromString(strXML);
			if(doc != null)
				doc.getChildNodes().item(0);
		} catch (Exception e) {
		}
		return bUpdated;
	}
	/**
	 * Child names match case-insensitively, and a repeated name keeps the last one. Parse only
	 * assigns nodes it finds, so nodes absent from this document keep whatever value they already
	 * had; DataPathRoot is cleared first, as it tells whether this document is a config, and so is
	 * the cached upload URL, which is read again from this document.
	 */
	private boolean Parse(){
		boolean parsed = false;
		_DataPathRoot = null;
		_PhotoUploadURL = null;

        Node node = getRootNode();

		if(node != null)
		{
			// Only direct children of the root are matched; deeper elements with the same names
			// are ignored.
			NodeList _NL1 = node.getChildNodes();
			for(int i = 0; i < _NL1.getLength(); i++){
				if(_NL1.item(i).getNodeName().equalsIgnoreCase("DataPathRoot"))
					_DataPathRoot = _NL1.item(i);
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Project")){
					_Project = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Track")){
					_Track = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Photo")){
					_Photo = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Waypoints")){
					_Waypoints = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Layer")){
					_Layer = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Style")){
					_Style = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("GPS")){
					_GPS = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("AutoPositionGPS")){
					_AutoPosition = _NL1.item(i);
					// A bare AutoPositionGPS element gets the in-memory flag and distance as
					// attributes, so later getAttribute and setAttribute calls find them. This
					// changes the DOM but not the file until saveConfig.
					if(!_AutoPosition.hasAttributes()){
						XmlHelper.createAttribute(_doc, _AutoPosition, "AutoPosition", _UseAutoPosition ? "true" : "false");
						XmlHelper.createAttribute(_doc, _AutoPosition, 
								Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);
					}
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("Support")){
					_Support = _NL1.item(i);
				}
				else if(_NL1.item(i).getNodeName().equalsIgnoreCase("QuickStartGuide")){
					_QuickStartGuide = _NL1.item(i);
				}
			}
			
			// A root without DataPathRoot is not treated as a config, whatever else it contains.
			if(_DataPathRoot != null)
				parsed = true;
		}

		return parsed;
	}

	/**
	 * Serializes the in-memory DOM with CRLF line ends and replaces config.xml with it. It then
	 * clears the path caches, so the getters rebuild from the saved values. Returns false on any
	 * exception.
	 */
	public boolean saveConfig(){
        boolean bSaved = false;
        try{
            XmlWriter xmlWriter = new XmlWriter();
            
            xmlWriter.write(_doc, "\r\n");
            String strXml = xmlWriter.toString();
            
            Filename _configFilename = new Filename(_appPath, "config.xml", '/', '.');
            File _FileConfig = new File(_configFilename.getFullPath());
            if(_FileConfig.exists())
            	_FileConfig.delete();

            _FileConfig.createNewFile();
            FileWriter writer = new FileWriter(_FileConfig);
            writer.write(strXml);
            writer.flush();
            writer.close();

            clearString();
            
            bSaved = true;
        } catch (Exception e) {
		}
    	
		return bSaved;
	}
	/**
	 * Writes the same serialized DOM to any given path. createNewFile leaves an existing file in
	 * place, and FileWriter then overwrites its contents. The path caches are left as they are.
	 */
	public boolean ExportConfigToFile(String externalFile){
        boolean bSaved = false;
        try{
            XmlWriter xmlWriter = new XmlWriter();
            
            xmlWriter.write(_doc, "\r\n");
            String strXml = xmlWriter.toString();
            
            File _FileConfig = new File(externalFile);

            _FileConfig.createNewFile();
            FileWriter writer = new FileWriter(_FileConfig);
            writer.write(strXml);
            writer.flush();
            writer.close();

            bSaved = true;
	    } catch (Exception e) {
		}
    	
		return bSaved;
	}
	/**
	 * Replaces config.xml with the stream's bytes, copied in 1024-byte chunks. With a null stream
	 * the file is left empty, so the load that follows finds no text and reports not loaded.
	 */
	private void ForceCopyToConfigFile(String fileConfig, InputStream is){
        File _FileConfig = new File(fileConfig);

        if(_FileConfig.exists())
        	_FileConfig.delete();

        try{
            _FileConfig.createNewFile();
			FileOutputStream fc = new FileOutputStream(_FileConfig);

			if(is != null){
				byte[] buffer = new byte[1024];
				int len1 = 0;
				while((len1=is.read(buffer))>0){
				    fc.write(buffer,0,len1);
				}
				fc.flush();
				fc.close();
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Three outcomes. If config.xml or version.xml is missing, both are rewritten: version.xml
	 * with the app's versionCode and config.xml from the stream. If versionCode is lower than the
	 * app's, or a versionName line differs, version.xml is rewritten and the existing config is
	 * reparsed but kept. Otherwise nothing changes. For example, an app code of 5 against
	 * versionCode=3 takes the update path, and against versionCode=5 nothing happens.
	 */
	private void TryToCopyConfigFile(String fileConfig, String fileVersion, InputStream is){
        boolean bNeedToCopy = false;
        boolean bNeedToUpdate = false;
        File _FileConfig = new File(fileConfig);
        File _FileVersion = new File(fileVersion);
        if(!_FileConfig.exists())
            bNeedToCopy = true;
        else if(!_FileVersion.exists())
            bNeedToCopy = true;
        else{
	        try{
		        FileInputStream fileIS = new FileInputStream(_FileVersion);
		        BufferedReader buf = new BufferedReader(new InputStreamReader(fileIS));
		        String readString = new String();
		        String[] strContent;
		        String strSub;
		        int version;
		        // Lines are matched by prefix. For example, versionCode=3 splits at the equals
		        // sign into versionCode and 3, and a non-numeric value is skipped by the inner
		        // catch.
		        while((readString = buf.readLine())!= null){
		            if(readString.startsWith("versionCode")){
		            	strContent = readString.split("=");
		            	if(strContent.length >= 2){
		            		try{
			            		version = Integer.parseInt(strContent[1].trim());
			            		if(_VersionCode > version){
			            			bNeedToUpdate = true;
			            		}
		            		}catch(Exception e){
		            		}
		            	}
		            }
		            if(readString.startsWith("versionName")){
		            	strContent = readString.split("=");
		            	if(strContent.length >= 2){
		            		try{
			            		strSub = strContent[1].trim();
			            		if(!_VersionName.equalsIgnoreCase(strSub)){
			            			bNeedToUpdate = true;
			            		}
		            		}catch(Exception e){
		            		}
		            	}
		            }
		        }
	        } catch (Exception e) {
			}
	        
	        if(bNeedToCopy) {
	        	_FileVersion.delete();
	        }
        }
        if(bNeedToCopy) {
        	_FileConfig.delete();
        }
        
        if(bNeedToCopy){
	        try{
	            _FileVersion.createNewFile();
	            FileWriter writer = new FileWriter(_FileVersion);
	            String strVersion = String.format("versionCode=%d", _VersionCode);
	            writer.write(strVersion);

	            writer.flush();
	            writer.close();
	            _FileConfig.createNewFile();
				FileOutputStream fc = new FileOutputStream(_FileConfig);
    			
				if(is != null){
					byte[] buffer = new byte[1024];
					int len1 = 0;
					while((len1=is.read(buffer))>0){
					    fc.write(buffer,0,len1);
					}
					fc.flush();
					fc.close();
				}
			} catch (Exception e) {
			}
        }
        if(bNeedToUpdate){
	        try{
	            _FileVersion.createNewFile();
	            FileWriter writer = new FileWriter(_FileVersion);
	            String strVersion = String.format("versionCode=%d", _VersionCode);
	            writer.write(strVersion);

	            writer.flush();
	            writer.close();
	        	_doc = null;
	        	_strXML = null;
				try{
					FileInputStream fis = new FileInputStream(_FileConfig);
					InputStreamReader reader = new InputStreamReader(fis, "utf-8");
					_strXML= readText(reader, (int)_FileConfig.length());
					if(_strXML != null && _strXML.length() > 0)
						_loaded = Parse();
				} catch (Exception e) {
				}
				
				// The stream is read to its end, with lines joined without separators, only when
				// the existing config parsed.
				if(_loaded){
					String strXML = "";
					if(is != null){
						BufferedReader r = new BufferedReader(new InputStreamReader(is));
						StringBuilder total = new StringBuilder();
						for (String line; (line = r.readLine()) != null;) {
						    total.append(line);
						}
						strXML = total.toString();
					}
				    if(UpdateByNewConfig(strXML))
				    	saveConfig();
				}
	        	// Reset so that loadConfig decides loaded status from its own read of the file.
	        	_loaded = false;
	            
			} catch (Exception e) {
			}
        }
	}

	  public void setLanguage(String lang)
	    {
	         _Language = lang;
	    }

	    public String getLanguage()
	    {
	       return _Language;
	    }


	    /**
	     * Applies the stored language each time the system configuration changes; setLanguage on
	     * its own changes nothing until then.
	     */
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	        setLocale();
	    }

	    /**
	     * Works on a copy of the current resource configuration: it sets the locale from the
	     * language code and passes the copy to updateConfiguration. A null language leaves the
	     * resources untouched.
	     */
	    private void setLocale()
	    {
	        Resources res = getResources();
	        Configuration conf = new Configuration(res.getConfiguration());

	        //change locale here
	        if (_Language != null) {
	            conf.locale = new Locale(_Language);
	            res.updateConfiguration(conf, res.getDisplayMetrics());
	        }
	    }

	/** Reads up to size chars, looping because one read may return fewer than are left. */
	private static String readText(InputStreamReader reader, int size) throws java.io.IOException
	{
		char[] buffer=new char[size];
		int len = 0, n;
		// The loop stops when size chars are read or when read returns -1 at the end of the
		// stream, and only the filled part becomes the string.
		while(len < size && (n = reader.read(buffer, len, size - len)) > 0)
			len += n;
		return String.valueOf(buffer, 0, len);
	}
}
