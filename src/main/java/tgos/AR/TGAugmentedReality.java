/*
 * Shows map markers as waypoints on an AR camera overlay. addMarker copies each marker's position,
 * title and icon bitmap into a new waypoint, hands the whole waypoint list back to the base
 * overlay, and keeps the original marker in a parallel list. TGARHitTest asks the base class which
 * waypoint lies under a screen point and maps it back to a marker by matching X, Y and title.
 * clear empties both lists.
 */
package tgos.AR;

import android.content.Context;

import java.util.ArrayList;

import melvanix.runtime.sdk.impl.CameraOverlay;
import melvanix.runtime.sdk.utility.Waypoint;
import melvanix.runtime.sdk.utility.WaypointList;

import tgos.TGLocationAdapter;
import tgos.model.TGMarkerOptions;
import tgos.utility.TGNetwork;

public class TGAugmentedReality extends CameraOverlay   {

	WaypointList _WayPointList = new WaypointList(); 	
	ArrayList<TGMarkerOptions> _MarkerList = new ArrayList<TGMarkerOptions>();
	
	public TGAugmentedReality(Context context,TGCameraView cameraView, TGSensorAdapter sensorAdpter, TGLocationAdapter tglocaltion) {
		super(context,cameraView, sensorAdpter, tglocaltion);
		TGNetwork.countService("A17");
	}
	

    /**
     * 新增標記的物件到 AR 畫面上
     * @param mark - TGMarkerOptions 對象
     */
	public void addMarker(TGMarkerOptions mark)
	{
		Waypoint w = new Waypoint();
		w.setX(mark.getPosition().getX());
		w.setY(mark.getPosition().getY());
		w.setName(mark.getTitle()); 
		w.setBMP(mark.getIcon().getBitmap());
		_WayPointList.add(w);
    	// The full list, not just the new waypoint, is passed again after every add, so the
    	// overlay always gets every marker added so far.
    	setWaypointList( _WayPointList );
		// Markers are appended in the same order as their waypoints, but lookup in TGARHitTest
		// goes by value, not by index.
		_MarkerList.add(mark);
	}
	
    /**
     * 測試螢幕上的觸碰
     * @param X - 螢幕 X 座標
     * @param Y - 螢幕 Y 座標
     * @return 被觸碰的標記物件，沒有則為 null
     */
	public TGMarkerOptions TGARHitTest( int X, int Y)
	{
		Waypoint w = super.HitTest(X,Y);
		if(w!=null)
		{
			// The first marker whose coordinates and title match is returned, so duplicate markers
			// resolve to the earliest one added.
			for(int i = 0 ; i< _MarkerList.size();i++ )
			{
				if(w.getX()==_MarkerList.get(i).getPosition().getX().doubleValue()&&w.getY()==_MarkerList.get(i).getPosition().getY().doubleValue()&& w.getName()== _MarkerList.get(i).getTitle())
				{
					return _MarkerList.get(i);
				}

			}
			
		}
		// This is reached both when nothing is under the point and when the hit waypoint matches
		// no stored marker.
		return null;	
		}

    /**
     * 是否啟用 Radar 控制
     * @param isEnable - 啟用狀況的布林值
     */
	public void isRaderControlEnable(boolean isEnable)
	{

	}
	
    /**
     * 用以設定用來過濾不在此範圍內的標註的最大距離(公尺)
     * @param max - 顯示範圍的最大距離(公尺)
     */
	public void setMaxDistance(int max)
	{
		// Negative distances are ignored and leave the current radius unchanged; zero is passed
		// through.
		if (max>=0)setRadiusGeoLength(max);
	}
	
    /**
     * 清除AR功能中的所有標註
     */
	@Override
	public void clear()
	{
		_WayPointList.clear();
		_MarkerList.clear();
	}

}
