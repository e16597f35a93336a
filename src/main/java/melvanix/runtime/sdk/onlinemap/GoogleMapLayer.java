package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;

import melvanix.runtime.sdk.definition.PointD;

/**
 * Google map tiles, each cut from a static map centred on the tile (CommonImpl.getGoogleMapTile).
 */
public class GoogleMapLayer extends OnlineTileMapLayer {

	public enum MapType {
		ROADMAP,
		SATELLITE,
		TERRAIN,
		HYBRID
	}

	private MapType _Maptype = MapType.ROADMAP;

	/**
	 * A Google layer exists only where Google maps are allowed, so the flag starts on.
	 */
	public GoogleMapLayer() {
		super(true);
	}

	public MapType getMaptype() {
		return _Maptype;
	}

	public void setMaptype(MapType value) {
		_Maptype = value;
	}

	@Override
	String getTileType() {
		// the static-map API names the types in lower case
		return _Maptype.toString().toLowerCase();
	}

	@Override
	int getMaxZoom() {
		return 20;
	}

	@Override
	String getClsid() {
		return "melvanix.engine.sdk.onlinemap.googlemaplayer";
	}

	@Override
	String getMaptypeName() {
		return _Maptype.toString();
	}

	@Override
	void setMaptypeName(String name) {
		for (MapType type : MapType.values()) {
			if (type.toString().equalsIgnoreCase(name))
				_Maptype = type;
		}
	}

	@Override
	String CreateCacheFilePath(int zoom, int googleX, int googleY) {
		return CommonImpl.createGoogleCacheFilePath(zoom, googleX, googleY, getTileType());
	}

	@Override
	Bitmap LoadTile(int zoom, int tx, int ty, int googleX, int googleY) {
		PointD center = TileCenterLatLon(zoom, tx, ty);
		return CommonImpl.getGoogleMapTile(center.Y, center.X, zoom, getTileType());
	}
}
