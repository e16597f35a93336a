/*
 * Turns a position, a waypoint and a device heading into navigation text. setAzimuth only stores
 * the heading. setPosition computes the compass bearing to the waypoint, subtracts that heading,
 * measures the surface distance, picks sixteen-sector and eight-sector labels, appends two
 * formatted lines to the message list and notifies the listener. Every label, unit and format
 * string is a field with a getter and setter, so the text can change without touching the
 * arithmetic. clear() resets results and messages but keeps the heading, flags, listener and
 * texts.
 */
package melvanix.runtime.sdk.utility;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class NavInformation {
	/**
	 * Fired after setAzimuth and after setPosition; strSource is always "Source", and objDetail is
	 * the string "Azimuth" or "Position", naming which update happened.
	 */
	public interface OnInformationChangedListener {
        public void informationChanged(String strSource, Object objDetail);
	}
	
	/**
	 * Stays null until a listener is set; each notifying method checks for null and then skips the
	 * callback.
	 */
	private OnInformationChangedListener _Listener = null;
    private boolean _IsGotGPSLocation = false;
    private boolean _HasNavInfo = false;
    private boolean _InfoVisible = true;
    /**
     * Each setPosition adds two lines, the distance line then the direction line, and only clear()
     * empties the list, so it grows with every update unless cleared in between.
     */
    private ArrayList<String> _NavInfoText = null; 
    private String _TargetName = "";
    /**
     * Both label methods write this; after setPosition it holds the eight-sector index (0 to 8),
     * because the direction label is computed last.
     */
    private int _Course = 0;
    /**
     * Read only by setPosition, so a new heading changes nothing stored until the next
     * setPosition.
     */
    private float _Azimuth = 0;  // 北偏角
    /**
     * Degrees in [0, 360): compass bearing minus _Azimuth, so 0 means straight ahead of the
     * current heading.
     */
    private double _AngleTravelToWaypoint = 0;  // 前進至路標角度(方位角)
    /**
     * Kept in meters even when the message switches to the kilometre format.
     */
    private double _DistanceGPSToWaypoint = 0;
    private String _AngleToCourseString = "";
    private String _AngleToDirectionString = "";
    
    // --- Navigator Information ----
	private String _NavigatorInfoTargetFormatMeter = "%1$s : %2$.0f %3$s";
	/**
	 * Both target formats take %1$s target name, %2$ distance and %3$s unit; the meter form rounds
	 * to whole units, the kilometre form keeps two decimals. Replacements must keep this argument
	 * order and types, or String.format throws.
	 */
	private String _NavigatorInfoTargetFormatKiloMeter = "%1$s : %2$.2f %3$s";
	/**
	 * %1$ is the relative angle, %2$s the eight-sector direction label.
	 */
	private String _NavigatorInfoDirectionFormat = "方向  : %1$.0f 度 (%2$s)";
	private String _NavigatorInfoUnitKiloMeter = "公里";
	private String _NavigatorInfoUnitMeter = "公尺";
	private String _NavigatorInfoCourseUnknown = "不明";
	/**
	 * Sixteen course labels clockwise from north, picked by index 0 to 15; they reach callers only
	 * through getCourseString, never through the message lines.
	 */
	private String _NavigatorInfoCourseNorth = "北";
	private String _NavigatorInfoCourseNorthNorthEast = "北北東";
	private String _NavigatorInfoCourseEastNorth = "東北";
	private String _NavigatorInfoCourseEastNotrhEast = "東北東";
	private String _NavigatorInfoCourseEast = "東";
	private String _NavigatorInfoCourseEastSouthEast = "東南東";
	private String _NavigatorInfoCourseEastSouth = "東南";
	private String _NavigatorInfoCourseSouthSouthEast = "南南東";
	private String _NavigatorInfoCourseSouth = "南";
	private String _NavigatorInfoCourseSouthSouthWest = "南南西";
	private String _NavigatorInfoCourseWestSouth = "西南";
	private String _NavigatorInfoCourseWestSouthWest = "西南西";
	private String _NavigatorInfoCourseWest = "西";
	private String _NavigatorInfoCourseWestNorthWest = "西北西";
	private String _NavigatorInfoCourseWestNotrh = "西北";
	private String _NavigatorInfoCourseNorthNorthWest = "北北西";
	private String _NavigatorInfoDirectionUnknown = "不明";
	/**
	 * Eight direction labels clockwise from straight ahead, picked by index 0 to 7.
	 */
	private String _NavigatorInfoDirectionForward = "前方";
	private String _NavigatorInfoDirectionRightForward = "右前方";
	private String _NavigatorInfoDirectionRight = "右方";
	private String _NavigatorInfoDirectionRightBack = "右後方";
	private String _NavigatorInfoDirectionBack = "後方";
	private String _NavigatorInfoDirectionLeftBack = "左後方";
	private String _NavigatorInfoDirectionLeft = "左方";
	private String _NavigatorInfoDirectionLeftForward = "左前方";
    
    public NavInformation() {
    	Initialize();
    }
    
    /**
     * Creates the list that clear() requires to be non-null, so it must run before any other call.
     */
    private void Initialize() {
        if (_NavInfoText == null) {
        	_NavInfoText = new ArrayList<String>();
        }
    	clear(); 	
    }
    
    /**
     * Keeps _Azimuth, _Course, both flags, the listener and all texts; hasNavInformation returns
     * false until the next setPosition. The listener is not notified.
     */
    public void clear() {
        _HasNavInfo = false;
        _NavInfoText.clear();
        _AngleTravelToWaypoint = 0;
        _DistanceGPSToWaypoint = 0;
        _AngleToCourseString = "";
        _AngleToDirectionString = "";
        _TargetName = "";    	
    }
    
    /**
     * Ordinary exceptions are dropped; any other Throwable is only printed.
     */
    protected void finalize() {
    	try {
            super.finalize();
        	clear();
    	} catch(Exception ex) {} catch(Throwable tex) { tex.printStackTrace(); }
    }
    
    public void setOnInformationChangedListener(NavInformation.OnInformationChangedListener listener) {
    	_Listener = listener;
    }
    
    public boolean hasNavInformation()
    {
    	return _HasNavInfo;
    }
    
    public void setTargetName(String strName)
    {
    	_TargetName = strName;
    }
    
    public int getCourse() {
    	return _Course;
    }

    public double getAngle() {
    	return _AngleTravelToWaypoint;
    }
	
    public double getDistance() {
    	// 公尺
    	return _DistanceGPSToWaypoint;
    }
	
    public String getCourseString() {
    	return _AngleToCourseString;
    }
    
    public String getDirectionString() {
    	return _AngleToDirectionString;
    }
    
    /**
     * Returns the list itself, not a copy, so a caller's edits mix with lines later calls append.
     */
    public ArrayList<String> getMessages() {
    	return _NavInfoText;
    }
    
    public void setInfoVisible(boolean visible) {
    	_InfoVisible = visible;
    }
    
    public boolean isInfoVisible() {
    	return _InfoVisible;
    }

    /**
     * Notifies the listener but recomputes nothing.
     */
    public void setAzimuth(float azimuth)
    {
    	_Azimuth = azimuth;
    	if (_Listener != null)
        	_Listener.informationChanged("Source", "Azimuth");
    }
    
    public void setGotGPSLocation(boolean got)
    {
    	_IsGotGPSLocation = got;
    }

    public boolean isGotGPSLocation() {
    	return _IsGotGPSLocation;
    }
    
    /**
     * Both points must be non-null, as their X and Y are read directly. The bearing is planar from
     * coordinate differences; the distance comes from SpatialAdapter.GetSurfaceDistance.
     */
    public void setPosition(PointD gps, PointD waypoint)
    {
    	double _AngleAzimuth = _Azimuth;
        // atan2 gives the counter-clockwise angle from +X in (-180, 180] degrees; 90 minus it is a
        // clockwise angle from +Y, a compass bearing with Y as north and X as east. Example: a
        // waypoint at (-1, 0) from (0, 0) gives 90 - 180 = -90.
        double _AngleGPSToWaypoint = 90 - (Math.atan2(waypoint.Y - gps.Y, waypoint.X - gps.X) / (2 * Math.PI) * 360.0);

        // The loops fold any result into [0, 360), which both label methods expect. Continuing
        // with azimuth 0: -90 becomes 270, giving the west course and the left direction.
        _AngleTravelToWaypoint = _AngleGPSToWaypoint - _AngleAzimuth;
        while (_AngleTravelToWaypoint >= 360)
            _AngleTravelToWaypoint -= 360;
        while (_AngleTravelToWaypoint < 0)
            _AngleTravelToWaypoint += 360;

        String strFormatString1 = this._NavigatorInfoTargetFormatMeter;
        String strFormatString2 = this._NavigatorInfoDirectionFormat;
        _DistanceGPSToWaypoint = SpatialAdapter.GetSurfaceDistance(gps.X, gps.Y, waypoint.X, waypoint.Y);
        double dDistance = _DistanceGPSToWaypoint;
        String strUnit = _NavigatorInfoUnitMeter;
        // From 1000 m up the kilometre unit and two-decimal format apply: 1534.2 m shows as 1.53.
        // Below that the whole-meter format rounds, so 999.6 m prints as 1000 meters.
        if (dDistance >= 1000)
        {
            strUnit = _NavigatorInfoUnitKiloMeter;
            dDistance = dDistance / 1000;
            strFormatString1 = this._NavigatorInfoTargetFormatKiloMeter;
        }
        String strInfo1 = String.format(strFormatString1, _TargetName, dDistance, strUnit);
        // Both labels come from the relative angle, so the course label also turns with the
        // heading; the direction call runs second and leaves its index in _Course.
        _AngleToCourseString = AngleToCourseString(_AngleTravelToWaypoint);
        _AngleToDirectionString = AngleToDirectionString(_AngleTravelToWaypoint);
        String strInfo2 = String.format(strFormatString2, _AngleTravelToWaypoint, _AngleToDirectionString);

        // Appended after any lines from earlier calls, not replacing them.
        _NavInfoText.add(strInfo1);
        _NavInfoText.add(strInfo2);

        // Set before notifying, so a listener reading hasNavInformation or getMessages sees the
        // new data.
        _HasNavInfo = true;

    	if (_Listener != null)
        	_Listener.informationChanged("Source", "Position");
    }
    
    /**
     * Adding half a 22.5-degree sector before the integer division centres each sector on its
     * label. Example: 35 degrees gives 46.25 / 22.5 = 2.05, index 2 (EastNorth). Input in [0, 360)
     * gives indexes 0 to 16.
     */
    private String AngleToCourseString(Double dAngle)
    {
        String s = _NavigatorInfoCourseUnknown;
        Double dInterval = 360.0 / 16.0;
        Double dShiftAngle = dAngle + dInterval / 2;
        int nPos = (int)(dShiftAngle / dInterval);
        String strCourse = "";
        // Index 16, from 348.75 up to 360 degrees, falls to the final else and wraps to north.
        if (nPos == 0)
        	strCourse = _NavigatorInfoCourseNorth;
        else if (nPos == 1)
        	strCourse = _NavigatorInfoCourseNorthNorthEast;
        else if (nPos == 2)
        	strCourse = _NavigatorInfoCourseEastNorth;
        else if (nPos == 3)
        	strCourse = _NavigatorInfoCourseEastNotrhEast;
        else if (nPos == 4)
        	strCourse = _NavigatorInfoCourseEast;
        else if (nPos == 5)
        	strCourse = _NavigatorInfoCourseEastSouthEast;
        else if (nPos == 6)
        	strCourse = _NavigatorInfoCourseEastSouth;
        else if (nPos == 7)
        	strCourse = _NavigatorInfoCourseSouthSouthEast;
        else if (nPos == 8)
        	strCourse = _NavigatorInfoCourseSouth;
        else if (nPos == 9)
        	strCourse = _NavigatorInfoCourseSouthSouthWest;
        else if (nPos == 10)
        	strCourse = _NavigatorInfoCourseWestSouth;
        else if (nPos == 11)
        	strCourse = _NavigatorInfoCourseWestSouthWest;
        else if (nPos == 12)
        	strCourse = _NavigatorInfoCourseWest;
        else if (nPos == 13)
        	strCourse = _NavigatorInfoCourseWestNorthWest;
        else if (nPos == 14)
        	strCourse = _NavigatorInfoCourseWestNotrh;
        else if (nPos == 15)
        	strCourse = _NavigatorInfoCourseNorthNorthWest;
        else
        	strCourse = _NavigatorInfoCourseNorth;

        s = strCourse;
        // The raw index is stored, so it can be 16 while the label is north.
        _Course = nPos;
        return s;
    }

    /**
     * Same scheme with eight 45-degree sectors: 35 degrees gives 57.5 / 45 = 1.28, index 1
     * (RightForward); 337.5 up to 360 gives 8, which the final else maps to forward.
     */
    private String AngleToDirectionString(Double dAngle)
    {
        String s = _NavigatorInfoDirectionUnknown;
        Double dInterval = 360.0 / 8.0;
        Double dShiftAngle = dAngle + dInterval / 2;
        int nPos = (int)(dShiftAngle / dInterval);
        String strCourse = "";
        if (nPos == 0)
        	strCourse = _NavigatorInfoDirectionForward;
        else if (nPos == 1)
        	strCourse = _NavigatorInfoDirectionRightForward;
        else if (nPos == 2)
        	strCourse = _NavigatorInfoDirectionRight;
        else if (nPos == 3)
        	strCourse = _NavigatorInfoDirectionRightBack;
        else if (nPos == 4)
        	strCourse = _NavigatorInfoDirectionBack;
        else if (nPos == 5)
        	strCourse = _NavigatorInfoDirectionLeftBack;
        else if (nPos == 6)
        	strCourse = _NavigatorInfoDirectionLeft;
        else if (nPos == 7)
        	strCourse = _NavigatorInfoDirectionLeftForward;
        else
        	strCourse = _NavigatorInfoDirectionForward;

        s = strCourse;
        // Overwrites the sixteen-sector index stored just before, so getCourse returns this 0 to 8
        // value.
        _Course = nPos;
        return s;
    }
    
	public String getNavigatorInfoTargetFormatMeter() {
		return _NavigatorInfoTargetFormatMeter;
	}

	/**
	 * Setters store the value as given; a null format makes String.format throw in setPosition,
	 * while a null label or unit prints as "null".
	 */
	public void setNavigatorInfoTargetFormatMeter(
			String _NavigatorInfoTargetFormatMeter) {
		this._NavigatorInfoTargetFormatMeter = _NavigatorInfoTargetFormatMeter;
	}

	public String getNavigatorInfoTargetFormatKiloMeter() {
		return _NavigatorInfoTargetFormatKiloMeter;
	}

	public void setNavigatorInfoTargetFormatKiloMeter(
			String _NavigatorInfoTargetFormatKiloMeter) {
		this._NavigatorInfoTargetFormatKiloMeter = _NavigatorInfoTargetFormatKiloMeter;
	}

	public String getNavigatorInfoDirectionFormat() {
		return _NavigatorInfoDirectionFormat;
	}

	public void setNavigatorInfoDirectionFormat(String _NavigatorInfoDirectionFormat) {
		this._NavigatorInfoDirectionFormat = _NavigatorInfoDirectionFormat;
	}

	public String getNavigatorInfoUnitKiloMeter() {
		return _NavigatorInfoUnitKiloMeter;
	}

	public void setNavigatorInfoUnitKiloMeter(String _NavigatorInfoUnitKiloMeter) {
		this._NavigatorInfoUnitKiloMeter = _NavigatorInfoUnitKiloMeter;
	}

	public String getNavigatorInfoUnitMeter() {
		return _NavigatorInfoUnitMeter;
	}

	public void setNavigatorInfoUnitMeter(String _NavigatorInfoUnitMeter) {
		this._NavigatorInfoUnitMeter = _NavigatorInfoUnitMeter;
	}

	public String getNavigatorInfoCourseUnknown() {
		return _NavigatorInfoCourseUnknown;
	}

	public void setNavigatorInfoCourseUnknown(String _NavigatorInfoCourseUnknown) {
		this._NavigatorInfoCourseUnknown = _NavigatorInfoCourseUnknown;
	}

	public String getNavigatorInfoCourseNorth() {
		return _NavigatorInfoCourseNorth;
	}

	public void setNavigatorInfoCourseNorth(String _NavigatorInfoCourseNorth) {
		this._NavigatorInfoCourseNorth = _NavigatorInfoCourseNorth;
	}

	public String getNavigatorInfoCourseNorthNorthEast() {
		return _NavigatorInfoCourseNorthNorthEast;
	}

	public void setNavigatorInfoCourseNorthNorthEast(
			String _NavigatorInfoCourseNorthNorthEast) {
		this._NavigatorInfoCourseNorthNorthEast = _NavigatorInfoCourseNorthNorthEast;
	}

	public String getNavigatorInfoCourseEastNorth() {
		return _NavigatorInfoCourseEastNorth;
	}

	public void setNavigatorInfoCourseEastNorth(String _NavigatorInfoCourseEastNorth) {
		this._NavigatorInfoCourseEastNorth = _NavigatorInfoCourseEastNorth;
	}

	public String getNavigatorInfoCourseEastNotrhEast() {
		return _NavigatorInfoCourseEastNotrhEast;
	}

	public void setNavigatorInfoCourseEastNotrhEast(
			String _NavigatorInfoCourseEastNotrhEast) {
		this._NavigatorInfoCourseEastNotrhEast = _NavigatorInfoCourseEastNotrhEast;
	}

	public String getNavigatorInfoCourseEast() {
		return _NavigatorInfoCourseEast;
	}

	public void setNavigatorInfoCourseEast(String _NavigatorInfoCourseEast) {
		this._NavigatorInfoCourseEast = _NavigatorInfoCourseEast;
	}

	public String getNavigatorInfoCourseEastSouthEast() {
		return _NavigatorInfoCourseEastSouthEast;
	}

	public void setNavigatorInfoCourseEastSouthEast(
			String _NavigatorInfoCourseEastSouthEast) {
		this._NavigatorInfoCourseEastSouthEast = _NavigatorInfoCourseEastSouthEast;
	}

	public String getNavigatorInfoCourseEastSouth() {
		return _NavigatorInfoCourseEastSouth;
	}

	public void setNavigatorInfoCourseEastSouth(String _NavigatorInfoCourseEastSouth) {
		this._NavigatorInfoCourseEastSouth = _NavigatorInfoCourseEastSouth;
	}

	public String getNavigatorInfoCourseSouthSouthEast() {
		return _NavigatorInfoCourseSouthSouthEast;
	}

	public void setNavigatorInfoCourseSouthSouthEast(
			String _NavigatorInfoCourseSouthSouthEast) {
		this._NavigatorInfoCourseSouthSouthEast = _NavigatorInfoCourseSouthSouthEast;
	}

	public String getNavigatorInfoCourseSouth() {
		return _NavigatorInfoCourseSouth;
	}

	public void setNavigatorInfoCourseSouth(String _NavigatorInfoCourseSouth) {
		this._NavigatorInfoCourseSouth = _NavigatorInfoCourseSouth;
	}

	public String getNavigatorInfoCourseSouthSouthWest() {
		return _NavigatorInfoCourseSouthSouthWest;
	}

	public void setNavigatorInfoCourseSouthSouthWest(
			String _NavigatorInfoCourseSouthSouthWest) {
		this._NavigatorInfoCourseSouthSouthWest = _NavigatorInfoCourseSouthSouthWest;
	}

	public String getNavigatorInfoCourseWestSouth() {
		return _NavigatorInfoCourseWestSouth;
	}

	public void setNavigatorInfoCourseWestSouth(String _NavigatorInfoCourseWestSouth) {
		this._NavigatorInfoCourseWestSouth = _NavigatorInfoCourseWestSouth;
	}

	public String getNavigatorInfoCourseWestSouthWest() {
		return _NavigatorInfoCourseWestSouthWest;
	}

	public void setNavigatorInfoCourseWestSouthWest(
			String _NavigatorInfoCourseWestSouthWest) {
		this._NavigatorInfoCourseWestSouthWest = _NavigatorInfoCourseWestSouthWest;
	}

	public String getNavigatorInfoCourseWest() {
		return _NavigatorInfoCourseWest;
	}

	public void setNavigatorInfoCourseWest(String _NavigatorInfoCourseWest) {
		this._NavigatorInfoCourseWest = _NavigatorInfoCourseWest;
	}

	public String getNavigatorInfoCourseWestNorthWest() {
		return _NavigatorInfoCourseWestNorthWest;
	}

	public void setNavigatorInfoCourseWestNorthWest(
			String _NavigatorInfoCourseWestNorthWest) {
		this._NavigatorInfoCourseWestNorthWest = _NavigatorInfoCourseWestNorthWest;
	}

	public String getNavigatorInfoCourseWestNotrh() {
		return _NavigatorInfoCourseWestNotrh;
	}

	public void setNavigatorInfoCourseWestNotrh(String _NavigatorInfoCourseWestNotrh) {
		this._NavigatorInfoCourseWestNotrh = _NavigatorInfoCourseWestNotrh;
	}

	public String getNavigatorInfoCourseNorthNorthWest() {
		return _NavigatorInfoCourseNorthNorthWest;
	}

	public void setNavigatorInfoCourseNorthNorthWest(
			String _NavigatorInfoCourseNorthNorthWest) {
		this._NavigatorInfoCourseNorthNorthWest = _NavigatorInfoCourseNorthNorthWest;
	}

	public String getNavigatorInfoDirectionUnknown() {
		return _NavigatorInfoDirectionUnknown;
	}

	public void setNavigatorInfoDirectionUnknown(
			String _NavigatorInfoDirectionUnknown) {
		this._NavigatorInfoDirectionUnknown = _NavigatorInfoDirectionUnknown;
	}

	/**
	 * Direction labels feed both getDirectionString and the second message line, from the next
	 * setPosition on.
	 */
	public String getNavigatorInfoDirectionForward() {
		return _NavigatorInfoDirectionForward;
	}

	public void setNavigatorInfoDirectionForward(
			String _NavigatorInfoDirectionForward) {
		this._NavigatorInfoDirectionForward = _NavigatorInfoDirectionForward;
	}

	public String getNavigatorInfoDirectionRightForward() {
		return _NavigatorInfoDirectionRightForward;
	}

	public void setNavigatorInfoDirectionRightForward(
			String _NavigatorInfoDirectionRightForward) {
		this._NavigatorInfoDirectionRightForward = _NavigatorInfoDirectionRightForward;
	}

	public String getNavigatorInfoDirectionRight() {
		return _NavigatorInfoDirectionRight;
	}

	public void setNavigatorInfoDirectionRight(String _NavigatorInfoDirectionRight) {
		this._NavigatorInfoDirectionRight = _NavigatorInfoDirectionRight;
	}

	public String getNavigatorInfoDirectionRightBack() {
		return _NavigatorInfoDirectionRightBack;
	}

	public void setNavigatorInfoDirectionRightBack(
			String _NavigatorInfoDirectionRightBack) {
		this._NavigatorInfoDirectionRightBack = _NavigatorInfoDirectionRightBack;
	}

	public String getNavigatorInfoDirectionBack() {
		return _NavigatorInfoDirectionBack;
	}

	public void setNavigatorInfoDirectionBack(String _NavigatorInfoDirectionBack) {
		this._NavigatorInfoDirectionBack = _NavigatorInfoDirectionBack;
	}

	public String getNavigatorInfoDirectionLeftBack() {
		return _NavigatorInfoDirectionLeftBack;
	}

	public void setNavigatorInfoDirectionLeftBack(
			String _NavigatorInfoDirectionLeftBack) {
		this._NavigatorInfoDirectionLeftBack = _NavigatorInfoDirectionLeftBack;
	}

	public String getNavigatorInfoDirectionLeft() {
		return _NavigatorInfoDirectionLeft;
	}

	public void setNavigatorInfoDirectionLeft(String _NavigatorInfoDirectionLeft) {
		this._NavigatorInfoDirectionLeft = _NavigatorInfoDirectionLeft;
	}

	public String getNavigatorInfoDirectionLeftForward() {
		return _NavigatorInfoDirectionLeftForward;
	}

	public void setNavigatorInfoDirectionLeftForward(
			String _NavigatorInfoDirectionLeftForward) {
		this._NavigatorInfoDirectionLeftForward = _NavigatorInfoDirectionLeftForward;
	}
}
