/*
 * Serializable settings for averaged GPS capture: a Type choosing between None, Time and Position,
 * plus the int values _TimeSec, _PositionPoint and _PositionVertex. The type defaults to Time and
 * the ints to 0, and the setters store values without checking them.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.Serializable;

public class GPSAverage implements Serializable{
	private Type _Type = Type.Time;  
    private int _TimeSec;  
    private int _PositionPoint;  
    private int _PositionVertex;  
    
    public void setType(Type type) {  
        this._Type = type;  
    }  

    public Type getType() {  
        return _Type;  
    }  
    
    public void setTimeSec(int value){
    	_TimeSec=value;
    }
    
    public int getTimeSec() {  
        return _TimeSec;  
    }  
    
    public void setPositionPoint(int value){
    	_PositionPoint=value;
    }
    
    public int getPositionPoint() {  
        return _PositionPoint;  
    }  
    
    public void setPositionVertex(int value){
    	_PositionVertex=value;
    }
    
    public int getPositionVertex() {  
        return _PositionVertex;  
    }  
    
    /**
     * A fixed serialVersionUID keeps stored instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = -3656245657643053325L;  
    /** 
     * 平均--采集方式 
     */  
    public enum Type{  
        /**
         * Each constant carries an explicit numeric code in type, independent of declaration
         * order.
         */
        None(0), Time(1), Position(2);  
        public int type = 0;  
        Type(int t){  
            type = t;  
        }  
    }  
}
