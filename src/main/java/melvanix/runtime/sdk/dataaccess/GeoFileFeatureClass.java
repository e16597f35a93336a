/*
 * Opens a GEO data file as a feature class, exposes its DBF attribute columns as fields, and saves
 * or restores its path through XML. OpenFromFile checks the license, builds a GeoFile with the
 * current permission set, and loads advanced attributes from a ".cmf" file beside it when one
 * exists. The GeoFile, the cached field list and the attribute list are shared state. getFields
 * and SaveXML need a file opened first, and setPermission reopens the current file so the new
 * permissions take effect.
 */
package melvanix.runtime.sdk.dataaccess;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureFilter;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class GeoFileFeatureClass implements IShapeFileFeatureClass,IAdvancedAttributeEditing,IFilePermissions,IPersistXML
{
	public String getFilePath(){
		return _GeoFile!=null?_GeoFile._GeoFilePath:"";
	}
	
	private GeoFile _GeoFile = null;
	
	public GeoFileFeatureClass(){
		
	}
	
	public void OpenFromFile(String PathName) throws MelvaNixLicenseException{
		// Opening goes ahead if either the license query passes or Design.getIsLockOpenLayer() is
		// true. Otherwise a MelvaNixLicenseException reaches the caller, since the check runs
		// before the try block below.
		if (!LicenseInspect.QueryLicense(-549117563L) && !Design.getIsLockOpenLayer() ) {
			if (!LicenseInspect.QueryLicense(-549117563L))
				throw new MelvaNixLicenseException("Please check read shp/geo license");
			else if(!Design.getIsLockOpenLayer()){
				return;
			}
		}
		
		try{
			
			// A file is built only when none is open or the path differs, so opening the same path
			// again does nothing. setPermission relies on this by clearing _GeoFile first to force
			// a rebuild.
			if(_GeoFile==null || !_GeoFile._GeoFilePath.equals(PathName)){
				File _File = new File(PathName);
				if(_File.exists()){
					// The GeoFile receives the permission set current at this moment. The field
					// cache is dropped so that getFields rebuilds it from the new DBF header.
					_GeoFile = new GeoFile(PathName,_FilePermissionEnum);
					_Fields = null;
				}else{
					
					// Index 2 of the stack trace is the caller of this method, because index 0 is
					// getStackTrace itself and index 1 is OpenFromFile. The log therefore names
					// the caller's class and method.
					String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
					String cName=clsName.substring(clsName.lastIndexOf(".")+1);
					String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
					
					Log.WriteLog(clsName, functionName, PathName+" is not exist");					
					Design.ExportException("GeoFileFeatureClass.OpenFromFile()", PathName+" is not exist");				
				}
				
				// The companion path replaces the last three characters with "cmf", so "roads.geo"
				// becomes "roads.cmf". This assumes a three-letter extension.
				String _cmfFilePath = _GeoFile._GeoFilePath.subSequence(0, _GeoFile._GeoFilePath.length()-3)+"cmf";
				
				File _cmfFile = new File(_cmfFilePath);
				// The attribute list is replaced only when the .cmf file exists. Otherwise it
				// keeps its current contents.
				if(_cmfFile.exists()){
					_AdvancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(_cmfFilePath);
				}
			}
						
		}catch(Exception ex){
			
			// Any failure while opening is logged and passed to Design.ExportException without
			// being rethrown. Callers can therefore only see the license exception from this
			// method.
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString());					
			Design.ExportException("GeoFileFeatureClass.OpenFromFile()", ex.toString());				
		}		
	}

	/////////////////////////////////////////////////////////////////////////////
	//implement IFilePermissions
	private EnumSet<FilePermissionEnum> _FilePermissionEnum = EnumSet.of(FilePermissionEnum.r,FilePermissionEnum.w);
	
	/**
	 * Returns the stored set itself. Changing it in place does not reopen the file, whereas
	 * setPermission does.
	 */
	@Override
	public EnumSet<FilePermissionEnum> getPermission() {
		return _FilePermissionEnum;
	}

	@Override
	public void setPermission(EnumSet<FilePermissionEnum> filePermissionEnum) {
		// With no open file, the new set only applies to the next OpenFromFile call.
		_FilePermissionEnum = filePermissionEnum;
		if(_GeoFile!=null){
			
			// The path is saved before _GeoFile is cleared, because clearing it is what makes
			// OpenFromFile rebuild instead of skipping.
			String path = _GeoFile._GeoFilePath;
			_GeoFile = null;
			
			try {
				OpenFromFile(path);
			} catch (MelvaNixLicenseException e) {
				// A license failure during the reopen is printed here rather than passed on, which
				// leaves _GeoFile null.
				e.printStackTrace();
			}		
		}	
	}
	
	/////////////////////////////////////////////////////////////////////////////
	//implement IShapeFileFeatureClass
	public IFeatureFile getFeatureFile(){
		// Returns null until a file has been opened.
		return _GeoFile;
	}
	
	/**
	 * Cache for getFields. It stays null until first use and is reset on each successful open.
	 */
	private IFields _Fields = null;
	@Override
	public IFields getFields() {
		// Fields are built from the DBF header and cached until OpenFromFile opens a file, so they
		// need an opened file on the first call.
		if(_Fields==null){
			_Fields = new Fields();
			// One Field is made per DBF column in header order. Its name, length and decimal count
			// (used as precision) are copied directly.
			for (int i = 0; i < _GeoFile._DBFAdapter.getFieldCount(); i++) {
				Field _Field = new Field();
				_Field.setName(_GeoFile._DBFAdapter.getField(i).getName());
				_Field.setLength(_GeoFile._DBFAdapter.getField(i).getLength());
				_Field.setPrecision(_GeoFile._DBFAdapter.getField(i).getDecimalCount());
				
				// DBF type 'C' maps to BSTR, 'N' to Integer or to Double when it has decimals and 'F'
				// to Double; other types keep Field's default type.
				if (_GeoFile._DBFAdapter.getField(i).getType() == 'C') 
					_Field.setType(SGOFT.SGO_FT_BSTR);
                else if (_GeoFile._DBFAdapter.getField(i).getType() == 'N') 
                	_Field.setType(_GeoFile._DBFAdapter.getField(i).getDecimalCount() > 0
                			? SGOFT.SGO_FT_Double : SGOFT.SGO_FT_Integer);
                else if (_GeoFile._DBFAdapter.getField(i).getType() == 'F') 
                	_Field.setType(SGOFT.SGO_FT_Double);
                
                _Fields.add(_Field);
			}
		}
		
		return _Fields;
	}

	@Override
	public IFeatureDraw CreateFeatureDraw() {
		return null;
	}

	@Override
	public IFeatureCursor Search(IFeatureFilter filter){
		return null;
	}	
	
	//实现高级属性接口
	private List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
	/**
	 * Returns the list itself: the one loaded from the .cmf file, or the initial empty list.
	 */
	@Override
	public List<AdvancedAttribute> getAttributes() {
		return _AdvancedAttributes;
	}

	//接口IPersistXML
	@Override
	public void LoadXML(Document document,Node node)
	{
		// Only the "Path" child is read. If it is missing, nothing changes. A license failure from
		// OpenFromFile is logged and reported through Design.ShowAlert.
		try
		{
			//读取文件路径
			Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "Path");
			if(_FPNode!=null)
			{
				OpenFromFile(_FPNode.getTextContent());
			}
		}
		catch (Exception ex)
		{
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString());	
			Design.ShowAlert("GeoFileFeatureClass.LoadXML", ex.toString());	
		}
	}
	
	@Override
	public void SaveXML(Document document,Node node)
	{
		// Writes the clsid and version attributes plus a "Path" child holding the opened file's
		// path. With no file opened, the path lookup fails and the error is logged and exported.
		try
		{
			
			Element element = (Element)node;
			element.setAttribute("clsid", "SGDataAccess.GeoFileFeatureClass.1");
			element.setAttribute("version", "2.0.0.0");
	
			//保存文件地址
			Element FilePathElement=document.createElement("Path");					
			FilePathElement.setTextContent(_GeoFile._GeoFilePath);
			element.appendChild(FilePathElement);
		}
		catch (Exception ex)
		{
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString());	
			Design.ExportException("GeoFileFeatureClass.SaveXML", ex.toString());		
		}
	}
}
