/*
 * Plain holder for one settings row whose Integer fields default to 0 and strings to empty, read
 * by ObjectArrayAdapter for its type, which picks the separator layout when 0, and for its title
 * and description.
 */
package com.galvavik.asd.Dialog.Setting;

public class SettingObject 
{ 
	private Integer _Demo = 0;
	private Integer _Function = 0;
	/**
	 * Because 0 marks a separator for ObjectArrayAdapter, a new object is drawn as a separator
	 * until setType changes it.
	 */
	private Integer _Type = 0;
	private Integer _Checkable = 0; 
	private Integer _ImageID = 0;
	private String _Title = "";
	private String _Description = "";
	
	public void setDemo (Integer val) { _Demo = val; }
	public void setFunction (Integer val) { _Function = val; }
	public void setType (Integer val) { _Type = val; }
	public void setCheckable (Integer val) { _Checkable = val; }
	public void setImageID (Integer val) { _ImageID = val; }
	public void setTitle (String val) { _Title = val; }
	public void setDescription (String val) { _Description = val; }
	
	public Integer getDemo () { return _Demo; }
	public Integer getFunction () { return _Function; }
	public Integer getType () { return _Type; }
	public Integer getCheckable () { return _Checkable; }
	public Integer getImageID () { return _ImageID; }
	public String getTitle () { return _Title; }
	public String getDescription () { return _Description; }
}
