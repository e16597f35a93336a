/*
 * Holds a named point with X, Y and Z coordinates, plus data for drawing it: a bitmap, an icon, a
 * device pixel position and rectangle, and fill and text symbols for its tip. Only the name and
 * coordinates go through XML. LoadXML reads them from the attributes Text, X, Y and Z, and SaveXML
 * writes those same attributes plus clsid and version. The bitmaps and device rectangle are
 * transient, so Java serialization drops them.
 */
package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.io.Serializable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;

public class Waypoint   implements Serializable, IPersistXML
{
	private static final long serialVersionUID = 1947644597271067320L;
	
	private String _Name;
	
	private double _X;
	
	private double _Y;
	
	private double _Z;
	
	/**
	 * Transient, so both bitmaps come back null after deserialization and must be set again.
	 */
	private transient Bitmap _WayPointBmp = null;
    private transient Bitmap _WaypointIcon = null;
    
	/**
	 * Pixel position on the device, filled in by callers; it is not transient, but neither XML nor
	 * WaypointList's parcel carries it.
	 */
	private int _DeviceX ;
	private int _DeviceY;
	
	private transient RectF _DeviceRect = null;
	
	/**
	 * Tip styling symbols; none of them is written to XML.
	 */
	private SimpleFillSymbol _TipBackgroundOutlineSymbol = null;
	//方型底图符号
	private SimpleFillSymbol _TipBackgroundSymbol = null;
	//圆型底图符号
	private SimpleFillSymbol _TipContentBackgroundSymbol = null;
	//名称文字字体符号
	private TextSymbol _TipTitleTextSymbol = null;
	//内容文字字体符号
	private TextSymbol _TipContentTextSymbol = null;
	
	
	
	
	
	/**
	 * 构造
	 */
	public Waypoint()
	{
		// Starts with an empty name at the origin.
		_Name = "";
		_X=0;_Y =0;_Z=0;
	}
	
	/**
	 * 构造
	 * @param name
	 * @param X
	 * @param Y
	 */
	public Waypoint(String name, double X, double Y)
	{
		_Name = name;		
		_X = X;
		_Y = Y;
		// The two-coordinate form sets Z to 0.
		_Z = 0;
	}
	
	/**
	 * 构造
	 * @param name
	 * @param X
	 * @param Y
	 * @param Z
	 */
	public Waypoint(String name, double X, double Y, double Z)
	{
		_Name = name;		
		_X = X;
		_Y = Y;
		_Z = Z;
	}

	/**
	 * 名称
	 * @param Name
	 */
	public void setName(String Name)
	{
		_Name = Name;
	}
	
	/**
	 * Setters store values as given, with no range checks.
	 */
	public void setX(double X){_X = X;}
	
	public void setY(double Y){_Y = Y;}
	
	public void setZ(double Z){_Z = Z;}
	
	
	public String getName(){ return _Name;}
	
	public double getX(){ return _X;}
	
	public double getY(){ return _Y;}
	
	public double getZ(){ return _Z;}
	
	public void setBMP(Bitmap Bmp)
	{
		_WayPointBmp = Bmp;
	}
	
	public Bitmap getBMP()
	{
		
		return _WayPointBmp;
		
	}
	
	/**
	 * 设置航点标志符
	 * @param icon
	 */
	public void setIcon(Bitmap icon)
	{
		_WaypointIcon = icon;
	}
	
	
	/**
	 * 获取航点标志符
	 */
	public Bitmap getIcon(){
		
		return _WaypointIcon;
		
	}
	
	@Override
	public String toString()
	{  
	   // Comma-joined name and coordinates, e.g. name "A" at 1.5, 2, 0 gives "A,1.5,2.0,0.0".
	   return _Name + "," + _X + "," + _Y + "," + _Z;  
	}  

	/**
	 * 设置方型底图符号轮廓外框
	 * @param backoundOutlineSymbol
	 */
	public void setBackgroundOutlineSymbol(SimpleFillSymbol backoundOutlineSymbol)
	{
		_TipBackgroundOutlineSymbol = backoundOutlineSymbol;
	}
	
	/**
	 * 获取方型底图符号轮廓外框
	 * @return
	 */
	public SimpleFillSymbol getBackgroundOutlineSymbol()
	{
		return _TipBackgroundOutlineSymbol;
	}
	
	
	/**
	 * 设置方型底图符号
	 * @param backoundSymbol
	 */
	public void setBackoundSymbol(SimpleFillSymbol backoundSymbol)
	{
		_TipBackgroundSymbol = backoundSymbol;
	}
	
	/**
	 * 获取方型底图符号
	 * @return
	 */
	public SimpleFillSymbol getBackoundSymbol()
	{
		return _TipBackgroundSymbol;
	}
	
	/**
	 * 设置圆型底图符号
	 * @param contentBackoundSymbol
	 */
	public void setContentBackoundSymbol(SimpleFillSymbol contentBackoundSymbol)
	{
		
		_TipContentBackgroundSymbol = contentBackoundSymbol;
		
		
	}
	
	/**
	 * 获取圆型底图符号
	 * @return
	 */
	public SimpleFillSymbol getContentBackoundSymbol()
	{
		
		return _TipContentBackgroundSymbol;
		
	}
	
	
	
	/**
	 * 设置名称文字字体符号
	 * @param titleTextSymbol
	 */
	public void setTitleTextSymbol(TextSymbol titleTextSymbol)
	{
		_TipTitleTextSymbol = titleTextSymbol;
	}
	
	/**
	 * 获取名称文字字体符号
	 */
	public TextSymbol getTitleTextSymbol()
	{
		return _TipTitleTextSymbol;
	}
	
	
	/**
	 * 设置内容文字字体符号
	 * @param contentTextSymbol
	 */
	public void setContentTextSymbol(TextSymbol contentTextSymbol)
	{
		_TipContentTextSymbol = contentTextSymbol;
		
	}
	
	/**
	 * 获取内容文字字体符号
	 * @return
	 */
	public TextSymbol getContentTextSymbol()
	{
		return _TipContentTextSymbol;
		
	}
	
	
	/**
	 * 读取描述航点的XML
	 */
	public void LoadXML(Document document,Node element)
	{
		// Each attribute is matched by exact, case-sensitive name. clsid, version and any others
		// are ignored, and a missing attribute leaves the current value.
		for(int i = 0 ; i < element.getAttributes().getLength();i++)
		{
			if(element.getAttributes().item(i).getNodeName().equals("Text"))
			{
				// Text maps to the name, matching the attribute SaveXML writes.
				setName(element.getAttributes().item(i).getTextContent());
			}
			else if(element.getAttributes().item(i).getNodeName().equals("X"))
			{
				// A non-numeric value throws NumberFormatException here, and attributes handled
				// earlier in the loop stay applied.
				setX(Double.parseDouble(element.getAttributes().item(i).getTextContent()));
			}
			else if(element.getAttributes().item(i).getNodeName().equals("Y"))
			{
				setY(Double.parseDouble(element.getAttributes().item(i).getTextContent()));
			}
			else if(element.getAttributes().item(i).getNodeName().equals("Z"))
			{
				setZ(Double.parseDouble(element.getAttributes().item(i).getTextContent()));
			}
		}

	}
	
	/**
	 * 保存到XML
	 */
	public void SaveXML(Document document,Node element)
	{
		((Element)element).setAttribute("clsid", "MelvaNix.Engine.Mobile.Waypoint");
		((Element)element).setAttribute("version", "2.0.0.0");
		((Element)element).setAttribute("Text", this.getName());
		((Element)element).setAttribute("X", String.valueOf(this.getX()));
		((Element)element).setAttribute("Y", String.valueOf(this.getY()));
		((Element)element).setAttribute("Z", String.valueOf(this.getZ()));
		
		
	}
	
	
	
	/**
	 * Null until set, and again after deserialization since the field is transient.
	 */
	public RectF getDeviceRect() {
		return _DeviceRect;
	}

	public void setDeviceRect(RectF deviceRect) {
		_DeviceRect = deviceRect;
	}



	/**
	 * Device coordinates default to 0 until set.
	 */
	public int getDeviceX() {
		return _DeviceX;
	}



	public void setDeviceX(int deviceX) {
		_DeviceX = deviceX;
	}



	public int getDeviceY() {
		return _DeviceY;
	}



	public void setDeviceY(int deviceY) {
		_DeviceY = deviceY;
	}


}
