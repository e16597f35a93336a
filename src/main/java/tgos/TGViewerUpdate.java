/*
 * Bundles a map view change: an action value with a point, bounds and scale, read and changed
 * through package-visible accessors.
 */
package tgos;

import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;

/**
 * 地圖視點更新資訊
 *
 */
public class TGViewerUpdate 
{
	TGLatLng _Latlng;
	TGLatLngBounds _LatLngBounds;
	double _Scale;
	long _Action;
	
	enum Action {
		
        /**
         * The ids are distinct powers of two, so a combined value such as LATLNG|ZOOM = 5 keeps
         * both bits.
         */
        LATLNG(1),
        ENVELOPE(2),
        ZOOM(4),
        ;
        private final int id;

        Action(int id) { this.id = id; }
        public int getValue() { return id; }
    }
	
	public TGViewerUpdate(long actionValue, TGLatLng latLng , TGLatLngBounds latLngBounds ,double scale)
	{
		_Action = actionValue;
		_Latlng = latLng;
		_LatLngBounds = latLngBounds;
		_Scale = scale;		
	}
	
	long getAction() {return _Action;}
	
	TGLatLng getLatLng() {return _Latlng;}
	
	TGLatLngBounds getLatLngBounds() {return _LatLngBounds;}
	
	double getScale() {return _Scale;}
	
	void setScale(double scale) {_Scale = scale; }

}
