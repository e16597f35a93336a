/*
 * Serializable holder for one WMTS service's settings: URL, layer name, account and password, tile
 * matrix set name, DPI and an ignoreAxis flag. Getters and setters store and return values with no
 * checks. Strings start empty, the flag starts false and DPI has a preset default.
 */
package com.galvavik.asd.wmts;

import java.io.Serializable;

public class WMTSConnection implements Serializable
{
	/**
	 * Fixed serialization version, so stored instances stay readable across compatible builds of
	 * this class.
	 */
	private static final long serialVersionUID = -8912011873837914852L;
	private String URL = "";
	private String LayerName = "";
	private String userAccount = "";
	private String userPassword = "";
	private String tileMatrixSetName = "";
	/**
	 * Default DPI used until setDPI replaces it.
	 */
	private double DPI = 90.71;
	private boolean ignoreAxis = false;
	
	public WMTSConnection()
	{
		
	}
	
	public void setURL(String value)
	{ URL = value; }
	
	public String getURL()
	{ return URL; }
	
	public void setUserAccount(String value)
	{ userAccount = value; }

	public String getUserAccount()
	{ return userAccount; }

	public void setUserPassword(String value)
	{ userPassword = value; }

	public String getUserPassword()
	{ return userPassword; }
	
	/**
	 * Any double is accepted, including zero or negative values.
	 */
	public void setDPI(double value)
	{ DPI = value; }

	public double getDPI()
	{ return DPI; }
	
	public void setLayerName(String layerName) {
		LayerName = layerName;
	}

	public String getLayerName() {
		return LayerName;
	}
	
	public void setTileMatrixSetName(String name) {
		tileMatrixSetName = name;
	}

	public String getTileMatrixSetName() {
		return tileMatrixSetName;
	}
	
	/**
	 * The flag is only stored and returned here; this class does not act on it.
	 */
	public void setIgnoreAxis(boolean IgnoreAxis) {
		ignoreAxis = IgnoreAxis;
	}

	public boolean getIgnoreAxis() {
		return ignoreAxis;
	}	
}
