/*
 * Collects marker settings through chained setters, each of which returns this, and exposes them
 * through getters for whatever builds the marker. The defaults are a bottom-center anchor (0.5,
 * 1.0), the factory's default marker icon, visible, not draggable and a z-index of 0.
 */
package tgos.model;

import android.os.Parcel;

public final class TGMarkerOptions {
	
	private float _anchorU=0.5f;
	private float _anchorV=1.0f;
	
	private TGLatLng _position = null;
	private String _title = null;
	private String _snippet = null;
	/**
	 * Set to the factory default marker when each options object is created, so an icon exists
	 * even if icon() is never called.
	 */
	private TGBitmapDescriptor _icon = TGBitmapDescriptorFactory.defaultMarker();
	private boolean _draggable = false;
	private boolean _visibility = true;
	
	private int _zIndex=0;
	
	public TGMarkerOptions anchor(float u,float v){
		// Both values must lie in [0,1], or the whole call is ignored and the previous anchor
		// stays. For example, anchor(0.5f,1.2f) changes neither value, and NaN fails these
		// comparisons too.
		if(u >= 0 && u <= 1 && v>=0 &&v<=1)
		{
			_anchorU=u;
			_anchorV=v;
		}
		return this;
	}
	
	public TGMarkerOptions draggable(boolean draggable){
		_draggable = draggable;
		
		return this;
	}
	
	public TGMarkerOptions icon(TGBitmapDescriptor icon){
		_icon = icon;
		
		return this;
	}
	
	public TGMarkerOptions position(TGLatLng position){
		_position = position;
		
		return this;
	}
	
	public TGMarkerOptions snippet(String snippet){
		_snippet = snippet;
		
		return this;
	}
	
	public TGMarkerOptions title(String title){
		_title = title;
		
		return this;
	}
	
	public TGMarkerOptions visible(boolean visible){
		_visibility = visible;
		
		return this;
	}
	
	public TGMarkerOptions zIndex(int zIndex){
		_zIndex = zIndex;
		return this;
		
	}
	
	public float getAnchorU(){
		return _anchorU;
	}
	
	public float getAnchorV(){
		return _anchorV;
	}

	public TGBitmapDescriptor getIcon(){
		return _icon;
	}

	public TGLatLng getPosition(){
		return _position;
	}
	
	public String getSnippet(){
		return _snippet;
	}
	
	public String getTitle(){
		return _title;
	}
	
	public boolean isDraggable(){
		return _draggable;
	}
	
	public boolean isVisible(){
		return _visibility;
	}
	
	public int describeContents(){
		return 0;
	}
	
	public void writeToParcle(Parcel out, int flags){
		 
		
	}

	public int getZindex() {

		return _zIndex;
	}


}
