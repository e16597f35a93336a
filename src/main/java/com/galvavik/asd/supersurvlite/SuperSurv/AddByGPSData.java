/*
 * Tracks a position from successive GPS fixes, given either as Location or GPSInformation. A
 * caller turns adding on with setAdding(true), which zeroes the counters, then feeds one fix per
 * stepAddingTimeCount call; while adding, fixes are averaged, otherwise the latest fix replaces
 * the stored one. Once the step count reaches the limit the finished flag stays set until clear().
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.Location;

public class AddByGPSData {
	private boolean _adding = false;
	private boolean _addingFinished = false;
	/**
	 * Fixed at 1000 here; no method changes it.
	 */
	private long _addingTimeMS = 1000;
	private int _addingTimeCount = 0;
	
	private double _Lat = 0;
	private double _Lon = 0;
	private int _GPSCount = 0;
	
	private GPSAverage _GPSAverage = new GPSAverage();

	public void setGPSAverage(GPSAverage gpsAverage) {
		_GPSAverage = gpsAverage;
	}
	
	public GPSAverage getGPSAverage() {
		return _GPSAverage;
	}
	
	@Override
	protected void finalize() {
		try {
			super.finalize();
		} catch (Exception e) {
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	public void clear() {
		_adding = false;
		_addingFinished = false;
		_addingTimeCount = 0;
		
		_Lat = 0;
		_Lon = 0;
		_GPSCount = 0;
	}
	
	private void setPosition(Location location) {
		double dLon = location.getLongitude();
		double dLat = location.getLatitude();
		
		if (_adding) {
			// running average of all positions received while adding
			if (_GPSCount <= 0) {
				_Lat = dLat;
				_Lon = dLon;
			}
			else {
				// Running mean: with 2 fixes averaging 10 and a new latitude of 13, the result is
				// (10*2+13)/3 = 11.
				_Lat = (_Lat * _GPSCount + dLat) / (_GPSCount + 1);
				_Lon = (_Lon * _GPSCount + dLon) / (_GPSCount + 1);
			}
			++_GPSCount;
		}
		else {
			_Lat = dLat;
			_Lon = dLon;
		}
	}
	
	private void setPosition(GPSInformation gpsInformation) {
		double dLon = gpsInformation.getLongitude();
		double dLat = gpsInformation.getLatitude();
		
		if (_adding) {
			// running average of all positions received while adding
			if (_GPSCount <= 0) {
				_Lat = dLat;
				_Lon = dLon;
			}
			else {
				_Lat = (_Lat * _GPSCount + dLat) / (_GPSCount + 1);
				_Lon = (_Lon * _GPSCount + dLon) / (_GPSCount + 1);
			}
			++_GPSCount;
		}
		else {
			_Lat = dLat;
			_Lon = dLon;
		}
	}
	
	public double getLatitude() {
		return _Lat;
	}
	
	public double getLongitude() {
		return _Lon;
	}
	
	public boolean isAdding() {
		return _adding;
	}
	
	public void stepAddingTimeCount(Location location, long limitCount) {
		setPosition(location);
		
		// Counted whether or not adding is on; with limit 5 the fifth call sets the flag, and a
		// limit of 0 or less finishes on the first call.
		++_addingTimeCount;
		
		if (_addingTimeCount >= limitCount) {
			_addingFinished = true;
		}
	}
	
	public void stepAddingTimeCount(GPSInformation gpsInformation, long limitCount) {
		setPosition(gpsInformation);
		
		++_addingTimeCount;
		
		if (_addingTimeCount >= limitCount) {
			_addingFinished = true;
		}
	}
	
	public long getAddingTimeMS() {
		return _addingTimeMS;
	}
	
	public int getAddingTimeCount() {
		return _addingTimeCount;
	}
	
	public int getGPSCount() {
		return _GPSCount;
	}
	
	public void setAdding(boolean adding) {
		_adding = adding;
		
		_addingTimeCount = 0;
		_GPSCount = 0;
	}
	
	public boolean isAddingFinished() {
		return _addingFinished;
	}
}
