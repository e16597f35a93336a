/*
 * Lists the spatial relations that a spatial filter can test.
 */
package melvanix.runtime.sdk.definition;

/**
 * SpatialFilter空间过滤器方式（相对于数据集）
 * 
 */
public enum SGOBSOT
{
	/// <summary>
    /// 指定空间关系谓词的集合
    /// </summary>
    /// <seealso cref="SGOBSOT"/>
    SGO_BSOT_Equals(0),
    SGO_BSOT_Disjoint(1),
    SGO_BSOT_Touches(2),
    SGO_BSOT_Within(3),
    SGO_BSOT_Overlaps(4),
    SGO_BSOT_Crosses(5),
    SGO_BSOT_Intersects(6),
    SGO_BSOT_Contains(7),
    /**
     * The codes run from 0 to 8 in declaration order, so each type equals the constant's ordinal.
     */
    SGO_BSOT_BBox(8);

    /// <summary>
    /// 空间关系的类型值。
    /// </summary>
    public int type;
    
	/**
	 * Stores the relation's numeric code, which callers read through the public type field.
	 */
	private SGOBSOT(int type) { 
		this.type = type;
	}
}
