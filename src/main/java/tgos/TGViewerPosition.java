/*
 * Holds a map target point and zoom level in static fields, so every instance reads the same
 * position, and whichever constructor or build call ran last wins. The Builder collects a target
 * and a zoom and copies them into those fields on build, returning the instance it created when it
 * was made.
 */
package tgos;

import tgos.model.TGLatLng;

public class TGViewerPosition
{
	public static TGLatLng _Target = null;
	
	public static float _Zoom = 0;
	
	public int CREATOR = -1;	
	
	public static class Builder
	{
		TGViewerPosition _ViewPostion = new TGViewerPosition();
		public TGLatLng _Tartget = null;		
		private float _Zoom = 0;
		
		public Builder target(  TGLatLng point )
		{
			//設置狀態
			_Tartget = point;
			return this;
		}
		
		/**
		 * Zoom defaults to 0 in the builder, so calling build() after only target(p) sets the
		 * shared target to p and the shared zoom to 0.
		 */
		public TGViewerPosition build()
		{
			TGViewerPosition._Zoom = _Zoom;
			TGViewerPosition._Target = _Tartget;
			return _ViewPostion;
		}
		
		public TGViewerPosition build(TGViewerPosition position)
		{
			TGViewerPosition._Zoom = TGViewerPosition._Zoom;
			TGViewerPosition._Target = TGViewerPosition._Target;
			return _ViewPostion;
		}
		
		public Builder zoom(float zoom)
		{
			//設置狀態
			_Zoom = zoom;
			return this;
		}	
		
	};
	
	public TGViewerPosition()
	{
		
	}
	
	public TGViewerPosition(TGLatLng target, float zoom)
	{
		// Overwrites the shared fields, so creating a position also changes what every existing
		// instance reports.
		_Zoom = zoom;
		_Target = target;
	}
	
	public Builder builder()
	{
		return new Builder();
	}
	
	public Builder builder(TGViewerPosition previous)
	{
		// 位置資訊為共用的靜態欄位，以目前值作為起始狀態
		return new Builder().target(_Target).zoom(_Zoom);
	}
	
	public TGViewerPosition fromLatLngZoom(TGLatLng target , float zoom )
	{
		TGViewerPosition viewPostion = new TGViewerPosition(target,zoom);
		return viewPostion;
	}
	
	@Override
	public boolean equals(Object obj)
	{
		boolean b = true;
	        if(obj != this)
	        {
	            if(obj == null || obj.getClass() != this.getClass())
	                return false;
	            TGViewerPosition tmpViewPostion = (TGViewerPosition)obj;
	            if(_Zoom != tmpViewPostion._Zoom || (_Target != null && !_Target.equals(tmpViewPostion._Target)))
	            	b = false;
	        }
	        return b;
	}
	
	public int describeContents()
	{
		return 0;
	}	
}
