package melvanix.runtime.sdk.definition;

/// <summary>
	/// 导航器位置对齐
	/// </summary>
	public enum QuickExplorerAlignType
	{
	    /// <summary>
	    /// 左上对齐
	    /// </summary>
	    LeftTop,
	    /// <summary>
	    /// 右上对齐
	    /// </summary>
	    RightTop,
	    /// <summary>
	    /// 左下对齐
	    /// </summary>
	    LeftBottom,
	    /// <summary>
	    /// 右下对齐
	    /// </summary>
	    RightBottom,
	}
