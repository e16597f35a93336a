package melvanix.runtime.sdk.definition;

/**
 * Field types carry no explicit codes, so reordering them changes each constant's ordinal().
 */
public enum SGOFT
{
	/// <summary>
    /// 整型数据
    /// </summary>
	SGO_FT_Integer ,

	/// <summary>
	/// 浮点型数据
	/// </summary>
	SGO_FT_Double,

	/// <summary>
	/// 字符型数据
	/// </summary>
	SGO_FT_BSTR,

	/// <summary>
	/// 高精度浮点型数据
	/// </summary>
	SGO_FT_Decimal;
}
