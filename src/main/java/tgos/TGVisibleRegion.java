/*
 * Holds the geographic area shown by a map view as four corner coordinates plus an axis-aligned
 * bounding rectangle. The constructor stores the given references without converting or copying
 * them. equals treats two regions as equal when they are the same class and all five fields are
 * equal by their own equals.
 */
package tgos;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

/**
 *
 * TGVisibleRegion 代表地圖檢視可見地理區域
 *
 */
public class TGVisibleRegion {

	public int CREATOR = -1;
	/**
	 * 左遠
	 */
	public TGLatLng _FarLeft;
	/**
	 * 右遠
	 */
	public TGLatLng _FarRight;
	/**
	 * 左近
	 */
	public TGLatLng _NearLeft;
	/**
	 * 右近
	 */
	public TGLatLng _NearRight;

    /**
     * 水平矩形
     */
	public TGLatLngBounds _LarlngBounds;

	/**
	 * 建立可視區
	 * @param nearLeft 左近
	 * @param nearRight 右近
	 * @param farLeft 左遠
	 * @param farRight 右遠
	 * @param latLngBounds 平行矩形
	 */
	public TGVisibleRegion(TGLatLng nearLeft, TGLatLng nearRight, TGLatLng farLeft, TGLatLng farRight, TGLatLngBounds latLngBounds) {

		// The parameters arrive near corners first, but each one is stored in the field of the
		// same name.
		_FarLeft = farLeft;

		_FarRight = farRight;

		_NearLeft = nearLeft;

		_NearRight = nearRight;

		_LarlngBounds = latLngBounds;
	}
	
	@Override
	public boolean equals(Object object){

	  boolean sameSame = true;
	  
	  if(object == this)
	    {
	      sameSame =  true;
	      
	    }
	  else if(object == null || object.getClass() != this.getClass())
	    {
	      sameSame = false;
	      
	    }
	  else
	    {
	      //檢查引數的相等性
		  TGVisibleRegion guest = (TGVisibleRegion)object;
	      // The fields of this object are dereferenced, so a region built with a null corner or
	      // null bounds throws here.
	      sameSame = (this._FarLeft.equals(guest._FarLeft) &&
	    		  this._FarRight.equals(guest._FarRight) &&
	    		  this._NearLeft.equals(guest._NearLeft) &&
	    		  this._NearRight.equals(guest._NearRight) &&
	    		  this._LarlngBounds.equals(guest._LarlngBounds) );
	      
	    }
	  
		return sameSame;
	  
	}

	/**
	 * Always returns 0.
	 */
	public int describeContents() {
	  
	    return 0;
	    
	  }


}
