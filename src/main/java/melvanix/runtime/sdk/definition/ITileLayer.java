/*
 * A tiled layer whose levels are described by TGLayerContent and TGLevelInfo.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.Bitmap;

import tgos.tgosextracttiles.TGLayerContent;
import tgos.tgosextracttiles.TGLevelInfo;

public interface ITileLayer {
	/**
	 * Checks the map view's scale; isRefresh says whether the view should be refreshed.
	 */
	void CheckMapScale(IMapView mapView, boolean isRefresh);

	TGLayerContent getLayerContent();

	int getLevelCount();

	TGLevelInfo getLevelInfo(int level);

	Bitmap getTileBitmap(int TileRow, int TileColumn, int TileLevel,
			int BlockSizeBit, double MapScale);

	/**
	 * Returns the raw bytes of the tile at the same row, column, level and BlockSizeBit that
	 * getTileBitmap takes.
	 */
	byte[] getTileContent(int TileRow, int TileColumn, int TileLevel,
			int BlockSizeBit);
}
