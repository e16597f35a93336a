/*
 * Keeps an ordered list of Waypoint objects that can travel in an Android Parcel and be saved to
 * or loaded from XML. Both formats carry only each waypoint's name and X, Y and Z, so bitmaps,
 * device position and symbols are lost on the way.
 */
package melvanix.runtime.sdk.utility;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.tool.Log;

public class WaypointList extends ArrayList<Waypoint> implements  Parcelable,IPersistXML 
{
	/**
	 * 描述Waypoint的集合
	 */
	private static final long serialVersionUID = -6863144706253557693L;

	public WaypointList()
	{}
	
	//支持Android的Intent中传递
	public WaypointList(Parcel in) 
	{
		readFromParcel(in);
	}
	
	private void readFromParcel(Parcel in) 
	{
		// Clearing first makes reading replace the contents rather than extend them.
		clear();
		// Reads in exactly the order writeToParcel writes: the count, then for each entry the name
		// and X, Y, Z. Changing one side alone breaks the other.
		int size = in.readInt();
		for (int i=0; i<size; i++) 
		{
			Waypoint c = new Waypoint();
			c.setName(in.readString());
			c.setX(in.readDouble());
			c.setY(in.readDouble());
			c.setZ(in.readDouble());
			add(c);
		}
	}
	public int describeContents() 
	{
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) 
	{
		int size = size();
		dest.writeInt(size);
		for (int i=0; i<size; i++) 
		{
			Waypoint c = get(i);
			dest.writeString(c.getName());
			dest.writeDouble(c.getX());
			dest.writeDouble(c.getY());
			dest.writeDouble(c.getZ());
		}
	}
	 /**
	  * Android calls CREATOR to rebuild the list when it is read back from a Parcel, e.g. from
	  * Intent extras.
	  */
	 public static final Parcelable.Creator CREATOR = new Parcelable.Creator() 
	{
         public WaypointList createFromParcel(Parcel in)
         {               
        	 return new WaypointList(in);
         } 
         public Object[] newArray(int arg0) {
         	 return null;
         }
	};

	/**
	 * Appends waypoints from child elements named MelvaNix.Engine.Mobile.Waypoint, as SaveXML
	 * writes them. Other children are skipped and the list is not cleared first. On error, entries
	 * already read stay, the error is logged and an alert is shown.
	 */
	public void LoadXML(Document document,Node XMLRoot)
	{

		try
		{
			NodeList _NLLS = XMLRoot.getChildNodes();
			for(int i = 0;i<_NLLS.getLength();i++)
			{
				if(_NLLS.item(i).getNodeName().equals("MelvaNix.Engine.Mobile.Waypoint"))
				{
					Waypoint _Waypoint = new Waypoint();
					_Waypoint.LoadXML(document, _NLLS.item(i));
					add(_Waypoint);
				}
			}			
		}
		catch(Exception ex)
		{
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") +1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, functionName, ex.toString());
			Design.ShowAlert("WaypointList.LoadXML", ex.toString());
		}
	}
	
	/**
	 * Sets clsid and version on the given node and appends one child per waypoint in list order.
	 * Existing children are not removed, so saving twice into one node doubles the entries when
	 * loaded.
	 */
	public void SaveXML(Document XMLDoc,Node parent)
	{	
	    ((Element)parent).setAttribute("clsid", "MelvaNix.Engine.Mobile.WaypointCollection");
	    ((Element)parent).setAttribute("version", "2.0.0.0");
		for(int i=0; i<size(); i++)
		{
			Waypoint wp = get(i);	
			// The child element name is the one LoadXML looks for, so a saved node loads back in
			// the same order.
			Element newelement = XMLDoc.createElement("MelvaNix.Engine.Mobile.Waypoint"); 
			wp.SaveXML(XMLDoc, newelement);
			parent.appendChild(newelement);
			
		}
	}
	
}
