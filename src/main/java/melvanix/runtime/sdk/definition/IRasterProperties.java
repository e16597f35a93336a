package melvanix.runtime.sdk.definition;

public interface IRasterProperties
{
	/**
	 * Raster pixel types with explicit ids from -1 for unknown up to 13; a new constant needs an
	 * id of its own.
	 */
	public static enum SGOPT
	{
	    SGO_PT_Unknown(-1),

	    /// <summary>
	    /// Pixel 8-bit unsigned integer type is same to char in visualc++ 
	    /// </summary>
	    SGO_PT_Byte(0),
	    SGO_PT_Short(1),

	    SGO_PT_Long(2),
	    SGO_PT_Float(3),

	    SGO_PT_Double(4),
	    SGO_PT_UBit(5),
	    SGO_PT_U2Bits(6),

	    SGO_PT_U4Bits(7),
	    SGO_PT_Char(8),
	    SGO_PT_Ushort(9),

	    /// <summary>
	    /// Pixel 32-bit unsigned integer type is same to unsigned long in visualc++ 
	    /// </summary>
	    SGO_PT_ULong(10),
	    SGO_PT_Bit(11),
	    /// <summary>
	    /// 2 bits signed integer type
	    /// </summary>
	    SGO_PT_2Bits(12),
	    SGO_PT_4Bits(13);

		private final int id;
        
        SGOPT(int id)
        {
        	this.id = id;
        }

        /**
         * Returns the stored id, which here always equals ordinal() minus one; SGO_PT_Byte gives
         * 0, its ordinal being 1.
         */
        public int getValue()
        {
        	return this.id;
        }
	}
	
	public long getHeight();
	void setHeight(long value);
	
	long getWidth();
	void setWidth(long value);
	
	SGOPT getPixelType();
	
	double 	getCellSizeX();
	void 	setCellSizeX(double value);
	
	double 	getCellSizeY();
	void 	setCellSizeY(double value);
}
