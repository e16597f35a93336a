package tgos.tgosextracttiles;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.ISpatialReference;

/**
 * Read-only description of a tile layer: its spatial reference, layer count, tile image size and
 * per-level info. No setters exist, so values come only from the constructor.
 */
public class TGLayerContent {
	/// <summary>
	/// 空間參照系統
	/// </summary>
	private ISpatialReference SpatialReference = null;

	/// <summary>
	/// 圖層數量
	/// </summary>
	private long LayerCount = 0;

	/// <summary>
	/// 瓈磚影像大小 (寬)
	/// </summary>
	private long TileWidth = 0;

	/// <summary>
	/// 瓈磚影像大小 (高)
	/// </summary>
	private long TileHeight = 0;

	/// <summary>
	/// 等級資訊
	/// </summary>
	private List<TGLevelInfo> LevelInfos = new ArrayList<TGLevelInfo>();

	/// <summary>
	/// 空間參照系統
	/// </summary>
	public ISpatialReference getSpatialReference() {
		return this.SpatialReference;
	}

	/// <summary>
	/// 圖層數量
	/// </summary>
	public long getLayerCount() {
		return this.LayerCount;
	}

	/// <summary>
	/// 瓈磚影像大小 (寬)
	/// </summary>
	public long getTileWidth() {
		return this.TileWidth;
	}

	/// <summary>
	/// 等級資訊
	/// </summary>
	public List<TGLevelInfo> getLevelInfos() {
		// Returns the stored list itself, so changes to it show up in this object.
		return this.LevelInfos;
	}

	/// <summary>
	/// 瓈磚影像大小 (高)
	/// </summary>
	public long getTileHeight() {
		return this.TileHeight;
	}

	/**
	 * The ScaleInfos list is stored as given, not copied, so later changes by the caller show
	 * through getLevelInfos.
	 */
	public TGLayerContent(ISpatialReference SpatialReference, long LayerCount, long TileWidth, long TileHeight, List<TGLevelInfo> ScaleInfos) {
		this.SpatialReference = SpatialReference;
		this.LayerCount = LayerCount;
		this.TileWidth = TileWidth;
		this.TileHeight = TileHeight;
		this.LevelInfos = ScaleInfos;
	}
}
