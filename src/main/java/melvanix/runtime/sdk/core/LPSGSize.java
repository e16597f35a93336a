package melvanix.runtime.sdk.core;

/**
 * SIZE。
 */
public class LPSGSize
{
	//#region 私有成员变量 
	
	private long _Cx;//长度值
	private long _Cy;//宽度值
    //#endregion
	
	//#region 构造函数 
    /**
     * 初始化类型的新实例。
     * 
     * <param name="cx">长度。</param>
     * <param name="cy">高度。</param>
     */
    public LPSGSize( long cx, long cy )
    {
    	// Both values are stored as given, with no check for zero or negatives.
    	_Cx = cx;
        _Cy = cy;
    }
	//#endregion

	//#region 公开方法
	
    /**
     * 长度与高度的读写。
     */
    public void setCellSizeX( long cx )
    {
    	// The CellSize accessors read and write the same cx and cy the constructor sets.
    	_Cx = cx;
    }
    public void setCellSizeY( long cy )
    {
    	_Cy = cy;
    }
    public long getCellSizeX()
    {
    	return _Cx;
    }
    public long getCellSizeY()
    {
    	return _Cy;
    }
	//#endregion
    
}
