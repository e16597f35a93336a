package melvanix.runtime.sdk.onlinemap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * OpenStreetMap-style z/x/y tiles of the chosen map type (CommonImpl.getOpenStreetMapTile).
 */
public class OpenStreetMapLayer extends OnlineTileMapLayer {

	public enum MapType {
		STANDARD("STANDARD"),
		CYCLE_MAP("CYCLEMAP"),
		TRANSPORT_MAP("TRANSPORTMAP"),
		CARTODB_LIGHT("CARTODBLIGHT"),
		CARTODB_DARK("CARTODBDARK"),
		BLACK_AND_WHITE("BLACK&WHITE");

		/** The map type key CommonImpl picks the tile server by. */
		private final String _Key;

		MapType(String key) {
			_Key = key;
		}
	}

	private MapType _Maptype = MapType.STANDARD;

	public OpenStreetMapLayer() {
		super(false);
	}

	public MapType getMaptype() {
		return _Maptype;
	}

	public void setMaptype(MapType value) {
		_Maptype = value;
	}

	@Override
	String getTileType() {
		return _Maptype._Key;
	}

	@Override
	int getMaxZoom() {
		return 19;
	}

	@Override
	String getClsid() {
		return "melvanix.engine.sdk.onlinemap.openstreetmap";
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
		return CommonImpl.createOSMCacheFilePath(zoom, googleX, googleY, getTileType());
	}

	/**
	 * CommonImpl writes the downloaded tile to the cache folder and releases its own copy, so the
	 * tile is read back from there.
	 */
	@Override
	Bitmap LoadTile(int zoom, int tx, int ty, int googleX, int googleY) {
		CommonImpl.getOpenStreetMapTile(zoom, googleX, googleY, getTileType());
		String path = CreateCacheFilePath(zoom, googleX, googleY);
		if (!new File(path).exists())
			return null;
		return BitmapFactory.decodeFile(path);
	}
}
