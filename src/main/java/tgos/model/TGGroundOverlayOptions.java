/*
 * Builder-style settings for a ground overlay: each setter stores a value, or ignores it if out of
 * range, and returns this so calls can chain. The getters expose the collected values to whatever
 * creates the TGGroundOverlay. The fields use the same defaults as TGGroundOverlay, except
 * transparency, which is kept here as a fraction from 0 to 1 rather than as an alpha value.
 */
package tgos.model;

import android.os.Parcel;

public final class TGGroundOverlayOptions
{
	private float _anchorU = 0.5f;
	private float _anchorV = 0.5f;
	private TGLatLng _position = null;
	/**
	 * -1 means no ID has been chosen.
	 */
	private int _id = -1;
	private TGLatLngBounds _bounds = null;
	private TGBitmapDescriptor _image = null;
	/**
	 * -1 means not set; a height of -1 tells the drawing code to use the image's aspect ratio.
	 */
	private float _width = -1;
	private float _height = -1;
	private float _bearing = 0;
	private float _ZIndex = 0;
	private float _transparency = 0;
	private boolean _visible = true;

	public TGGroundOverlayOptions anchor(float u, float v)
	{
		// Both anchor values must lie within 0..1, or neither is changed; (0,0) is the image's
		// top-left and (1,1) its bottom-right.
		if(u >= 0&&u <= 1&&v >= 0&&v <= 1)
		{ 
			_anchorU = u; 
			_anchorV = v;
		}
		return this;
	}

	public TGGroundOverlayOptions bearing(float bearing)
	{
		_bearing=bearing;
		return this;
	}

	public TGGroundOverlayOptions image(TGBitmapDescriptor image)
	{
		_image=image;
		return this;
	}

	public  TGGroundOverlayOptions     position(TGLatLng location, float width, float height)
	{
		// Any negative size rejects the whole call, so the location is not stored either.
		if (width < 0){return this;}
		if(height<0){return this;}
			_position=location;
			_width=width;
			_height=height;
		return this;
	}

	/**
	 * The height stays at its previous value, -1 by default, and is later derived from the image.
	 */
	public  TGGroundOverlayOptions position(TGLatLng location, float width)
	{
		if (width < 0){ return this;}
			_position=location;
			_width=width;
		return this;
	}

    /**
     * @function 设置GroundOverlay的ID
     * @param id GroundOverlay的ID
     * @return TGGroundOverlayOptions对象,便于使用链式写法
     */
    public TGGroundOverlayOptions setID(int id)
    {
    	_id = id;
    	return this;
    }
	
	
	public TGGroundOverlayOptions positionFromBounds(TGLatLngBounds bounds)
	{
		_bounds=bounds;
		return this;
	}

	public TGGroundOverlayOptions transparency(float transparency)
	{
		 // Out-of-range values are dropped silently; the stored value stays a fraction, not an
		 // alpha.
		 if(transparency >= 0&&transparency <= 1){ _transparency = transparency;}
		return this;
	}

	public TGGroundOverlayOptions visible(boolean visible)
	{
		_visible=visible;
		return this;
	}

	public TGGroundOverlayOptions zIndex(float zIndex)
	{
		_ZIndex=zIndex;
		return this;
	}

	public int describeContents()
	{
		return 0;
	}

	public float getAnchorU()
	{
		return _anchorU;
	}

	public float getAnchorV()
	{
		return _anchorV;
	}

	public float getBearing() 
	{
		return _bearing;
	}

	public TGLatLngBounds getBounds() 
	{
		return _bounds;
	}

	public float getHeight()
	{
		return _height;
	}

	public TGBitmapDescriptor getImage()
	{
		return _image;
	}

	public TGLatLng getLocation()
	{
		return _position;
	}

	public float getTransparency() 
	{
		return _transparency;
	}

	public float getWidth() 
	{
		return _width;
	}

	public float getZIndex() 
	{
		return _ZIndex;
	}

    /**
     * @function 获取GroundOverlay的ID
     * @return GroundOverlay的ID
     */
    public int getID()
    {
    	return _id;
    }
	public boolean isVisible()
	{
		return _visible;
	}

	public void writeToParcel(Parcel out, int flags)
	{
	}
	
}
