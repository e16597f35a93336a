package tgos.tgosextracttiles;

/**
 * Read-only description of one level of a tile layer. All fields are set only in the constructor.
 */
public class TGLevelInfo {
	/// <summary>
	/// 等級編號
	/// </summary>
	private long ID = 0;

	/// <summary>
	/// 列資料
	/// </summary>
	private long RowCount = 0;

	/// <summary>
	/// 欄資料
	/// </summary>
	private long ColCount = 0;

	/// <summary>
	/// 原點 X
	/// </summary>
	private double OriginX = 0;

	/// <summary>
	/// 原點 Y
	/// </summary>
	private double OriginY = 0;

	/// <summary>
	/// 解析度
	/// </summary>
	private double Resolution = 0;

	/// <summary>
	/// 等級編號
	/// </summary>
	public long getID() {
		return this.ID;
	}

	/// <summary>
	/// 列資料
	/// </summary>
	public long getRowCount() {
		return this.RowCount;
	}

	/// <summary>
	/// 欄資料
	/// </summary>
	public long getColCount() {
		return this.ColCount;
	}

	/// <summary>
	/// 原點 X
	/// </summary>
	public double getOriginX() {
		return this.OriginX;
	}

	/// <summary>
	/// 原點 Y
	/// </summary>
	public double getOriginY() {
		return this.OriginY;
	}

	/// <summary>
	/// 解析度
	/// </summary>
	public double getResolution() {
		return this.Resolution;
	}

	/**
	 * Rows come before columns and X before Y. Arguments of the same type can be swapped without a
	 * compile error, so keep this order at call sites.
	 */
	public TGLevelInfo(long ID, long RowCount, long ColCount, double OriginX, double OriginY, double Resolution) {
		this.ID = ID;
		this.RowCount = RowCount;
		this.ColCount = ColCount;
		this.OriginX = OriginX;
		this.OriginY = OriginY;
		this.Resolution = Resolution;
	}
}
