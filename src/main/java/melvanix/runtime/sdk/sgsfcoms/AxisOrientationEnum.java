package melvanix.runtime.sdk.sgsfcoms;

public enum AxisOrientationEnum {
    ///<summary>
    /// Other.
    ///</summary>
    Other(0),
    ///<summary>
    /// North.
    ///</summary>
    North(1),
    ///<summary>
    /// South.
    ///</summary>
    South(2),
    ///<summary>
    /// East.
    ///</summary>
    East(3),
    ///<summary>
    /// West.
    ///</summary>
    West(4),
    ///<summary>
    /// Up.
    ///</summary>
    Up(5),
    ///<summary>
    /// Down.
    ///</summary>
    Down(6);

    /**
     * Codes follow declaration order, so type equals ordinal(); keep both in step when reordering.
     */
    public int type;

    AxisOrientationEnum(int type) {
        this.type = type;
    }
}
