/*
 * Serializable settings for continuous GPS capture: a Type choosing between None, Time and
 * Position, plus int and double values for each mode. The defaults are Time mode, _TimeSec and
 * _PositionInterval 1, and both distance fields 0.1; the setters store values without checking
 * them.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import java.io.Serializable;

public class GPSContinuous implements Serializable{
	private Type _Type = Type.Time;  
    private int _TimeSec = 1;  
    private int _PositionInterval=1;  
    private double _TimeDistance=0.1;  
    private double _PositionDistance=0.1; 
    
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
    
    public void setTimeDistance(double value){
    	_TimeDistance=value;
    }
    
    public double getTimeDistance() {  
        return _TimeDistance;  
    }  
    
    public void setPositionDistance(double value){
    	_PositionDistance=value;
    }
    
    public double getPositionDistance() {  
        return _PositionDistance;  
    }
    
    public void setPositionInterval(int value){
    	_PositionInterval=value;
    }
    
    public int getPositionInterval() {  
        return _PositionInterval;  
    }
    
    /**
     * A fixed serialVersionUID keeps stored instances readable while the field layout stays
     * compatible.
     */
    private static final long serialVersionUID = 7297795831612445278L;  
    /** 
     * 连续--采集方式 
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
