/*
 * Holds one WMS service's settings as a serializable bean, so the whole set can travel in an
 * Intent bundle between activities. The settings are the server URL, the account and password, the
 * chosen layer's name and title, a style, an SRS/CRS code and an image format. Every string field
 * starts as an empty string rather than null, and the layer index starts at -1. Setters store
 * values as given, with no trimming or checks.
 */
package com.galvavik.asd.wms;

import java.io.Serializable;

public class WMSConnection implements Serializable
{
	/**
	 * Fixed serialization version, so bundles written by one build of this class can be read back
	 * by another compatible one.
	 */
	private static final long serialVersionUID = 1547766718571675514L;
	private String serviceName = "";
	private String URL = "";
	private String LayerTitle = "";
	private String LayerName = "";
	private String Style = "";
	private String SRSorCRS = "";
	private String Format = "";
	private String userAccount = "";
	private String userPassword = "";
	/**
	 * -1 means no layer is chosen; otherwise it is a position in the layer adapter's name and
	 * title lists.
	 */
	private int SelectedLayerIndex = -1;

	public WMSConnection() {
	}

	public void setServiceName(String name) {
		serviceName = name;
	}

	public String getServiceName() {
		return serviceName;
	}

	public void setURL(String value) {
		URL = value;
	}

	public String getURL() {
		return URL;
	}
	
	public void setUserAccount(String value)
	{ userAccount = value; }

	public String getUserAccount()
	{ return userAccount; }

	public void setUserPassword(String value)
	{ userPassword = value; }

	public String getUserPassword()
	{ return userPassword; }	

	public void setLayerTitle(String layerTitle) {
		LayerTitle = layerTitle;
	}

	public String getLayerTitle() {
		return LayerTitle;
	}

	public void setLayerName(String layerName) {
		LayerName = layerName;
	}

	public String getLayerName() {
		return LayerName;
	}

	public void setStyle(String style) {
		Style = style;
	}

	public String getStyle() {
		return Style;
	}

	public void setSRSorCRS(String sRSorCRS) {
		SRSorCRS = sRSorCRS;
	}

	public String getSRSorCRS() {
		return SRSorCRS;
	}

	public void setFormat(String format) {
		Format = format;
	}

	public String getFormat() {
		return Format;
	}

	/**
	 * The index is not range-checked here; it is only meaningful against the layer list it was
	 * picked from.
	 */
	public void setSelectedLayerIndex(int selectedLayerIndex) {
		SelectedLayerIndex = selectedLayerIndex;
	}

	public int getSelectedLayerIndex() {
		return SelectedLayerIndex;
	}
}
