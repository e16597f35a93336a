/*
 * Extends RandomAccessFile with a memory map of the whole file, taken at construction. Reads come
 * from the MappedByteBuffer, while writes go through the RandomAccessFile file pointer. seek moves
 * both positions together, and skipBytes clamps to the buffer limit and then seeks; otherwise
 * reads advance only the buffer and writes only the file pointer. The buffer's byte order is
 * shared state that each read method sets before decoding. Read failures are caught, logged and
 * answered with zeros; if mapping failed in the constructor the buffer stays null and each read
 * ends that way.
 */
package melvanix.runtime.sdk.utility;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import melvanix.runtime.sdk.tool.Log;

/** 
 * Title: 	字节顺序读取器
 * <p> 
 */
public class EndianRandomAccessFile  extends RandomAccessFile
{
	/**
	 * Covers the file from offset 0 to its size at open, and its position is the read cursor for
	 * every read method; null if mapping failed.
	 */
	private MappedByteBuffer mappedByteBuffer;

	/**
	* 实例化读取器，内存映射随机读取的文化文件
	* @param fileName 文件名称
	* @param rw 文件模式，如只读、读写、只写
	* @throws FileNotFoundException
	*/
	public EndianRandomAccessFile(String fileName, String rw)
	   throws FileNotFoundException
	{
	   // The file is opened first so its channel can be mapped; FileNotFoundException from here
	   // still propagates, while mapping errors below are only logged.
	   super(fileName, rw);
	   try
	   {
		   FileChannel fileChannel = this.getChannel();
		   long size = fileChannel.size();
		   // A READ_WRITE mapping needs a channel opened for writing, so with "r" the file is
		   // mapped READ_ONLY; the buffer is only read from. The mapping covers only the size at
		   // open time, and a file larger than Integer.MAX_VALUE bytes cannot be mapped.
		   FileChannel.MapMode mapMode = "r".equals(rw) ? FileChannel.MapMode.READ_ONLY : FileChannel.MapMode.READ_WRITE;
		   mappedByteBuffer = fileChannel.map(mapMode, 0, size);
	   }		   
	   catch(IOException e)
	   {
		   String className=Thread.currentThread().getStackTrace()[2].getClassName();
		   className.substring(className.lastIndexOf(".") + 1);
	       String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		   Log.WriteLog(className,methodName,e.toString(),Log.LogLevel.ERROR);
	   }
	   catch(Exception e)
	   {
	   		String className=Thread.currentThread().getStackTrace()[2].getClassName();
		    className.substring(className.lastIndexOf(".") + 1);
	        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(className,methodName,e.toString(),Log.LogLevel.ERROR);
		}
	}

	/**
	* 从小头顺序数据读取指定长度的整型数据
	* @return 整型数据
	*/
	public int ReadLittleEndianInt()
	{
	   int outInt = 0;
	   try
	   {
	   	   // Sets big-endian and leaves it so; the double and point readers switch back to
	   	   // little-endian before use, and ReadLittleEndianFloat sets it unconditionally.
	   	   mappedByteBuffer.order(ByteOrder.BIG_ENDIAN);
	       // Reads 4 bytes at the current position, advancing it by 4, and passes the value to
	       // IO.little2big.
	       outInt = IO.little2big(mappedByteBuffer.getInt());
	   }
	   catch(Exception ex)
	   {
	 	  ex.printStackTrace();
	      String className=Thread.currentThread().getStackTrace()[2].getClassName();
		  className.substring(className.lastIndexOf(".") + 1);
	      String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		  Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
	   }
	   // Stays 0 on any failure, such as fewer than 4 bytes left, which a caller cannot tell apart
	   // from a stored zero.
	   return outInt;
	}

	/**
	* 从小头顺序数据读取指定长度的双精度浮点型数据
	* @return 双精度浮点型数据
	*/
	public double ReadLittleEndianDouble()
	{
	   double outDouble = 0;
	   try
	   {
	      // The order is switched only when needed; getDouble then advances the position by 8.
	      if(mappedByteBuffer.order() != ByteOrder.LITTLE_ENDIAN)
	      {
	        mappedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	      }
	      outDouble = mappedByteBuffer.getDouble();
	    }
		catch(Exception ex)
		{
			ex.printStackTrace();
	        String className=Thread.currentThread().getStackTrace()[2].getClassName();
		    className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
		}	      
	    return outDouble;
    }

	/**
	 * 从小头顺序数组读取指定长度的顶点集合
	 * @param pointCount:顶点的数量
	 * @param hasZ:是否有z值
	 * @return 顶点集合
	 */
	public double[] getPointsD(int pointCount,boolean hasZ)
	{
		int numofPoint = (hasZ == true) ? 3 : 2;
		// Two components per point, or three with z: 4 points with z need 12 doubles.
		double[] xyarray = new double[pointCount * numofPoint];
		try
		{
	        if (mappedByteBuffer.order() != ByteOrder.LITTLE_ENDIAN)
	            mappedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	        // The view is created after the order is set because it keeps that byte order and
	        // starts at the current position, with a position of its own.
	        DoubleBuffer doubleBuf = mappedByteBuffer.asDoubleBuffer();
	        doubleBuf.get(xyarray);
	        // Reading through the view leaves the mapped buffer's position untouched, so it is
	        // advanced here by count * components * 8, which is 96 bytes for 4 xyz points. If too
	        // few bytes remain, get throws first, the position stays put and the zero-filled array
	        // is returned.
	        mappedByteBuffer.position(mappedByteBuffer.position() + pointCount * numofPoint * 8);
		}
		catch(Exception ex)
	    {
		    ex.printStackTrace();
	        String className=Thread.currentThread().getStackTrace()[2].getClassName();
		    className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
		}	      
	    return xyarray;
    }

	/**
	* 从小头顺序数据读取指定长度的浮点型数据
	* @return 浮点型数据
	*/
	public double ReadLittleEndianFloat()
	{
	   double outFloat = 0;
	   try
	   {
	       mappedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	       // The 4 little-endian bytes are read as int bits and reinterpreted as a float, then
	       // widened to double on return.
	       outFloat = Float.intBitsToFloat(mappedByteBuffer.getInt());
	   }
       catch(Exception ex)
	   {
	       ex.printStackTrace();
	       String className=Thread.currentThread().getStackTrace()[2].getClassName();
		   className.substring(className.lastIndexOf(".") + 1);
           String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		   Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
	   }
	   return outFloat;
	}

	/**
	 * 从小头顺序数组读取指定长度的顶点集合
	 * @param pointCount:顶点的数量
	 * @param hasZ:是否有z值
	 * @return 顶点集合
	 */
	public float[] getPointsF(int pointCount,boolean hasZ)
	{
	    int numofPoint = (hasZ == true) ? 3 : 2;
	    float[] xyarray = new float[pointCount * numofPoint];
	    try
		{
	        if (mappedByteBuffer.order() != ByteOrder.LITTLE_ENDIAN)
	            mappedByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
	        FloatBuffer floatBuf = mappedByteBuffer.asFloatBuffer();
	        floatBuf.get(xyarray);
	        // Same explicit advance as getPointsD at 4 bytes per float: 10 xy points move it 80
	        // bytes.
	        mappedByteBuffer.position(mappedByteBuffer.position() + pointCount * numofPoint * 4);
		}
		catch(Exception ex)
	    {
		    ex.printStackTrace();
	        String className=Thread.currentThread().getStackTrace()[2].getClassName();
		    className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
		}	    
	    return xyarray;
	}
	  
	@Override
	public void seek(long elapseCount)throws IOException
	{
		try
	    {
	        // Moves the file pointer used by the write methods, then the buffer position used by
	        // the reads, keeping them aligned; exceptions are logged here, not thrown.
	        super.seek(elapseCount);
	        mappedByteBuffer.position((int)elapseCount);
		}
		catch(Exception ex)
	    {
		    ex.printStackTrace();
	        String className=Thread.currentThread().getStackTrace()[2].getClassName();
		    className.substring(className.lastIndexOf(".") + 1);
            String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
		    Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
		}			
	}
	  
	@Override
	public int skipBytes(int elapseCount)throws IOException
	{
		int finalelapseCount=0;
		// Zero or negative counts return 0 without moving.
		if (elapseCount>0)
		{
			try
			{
				int current = mappedByteBuffer.position();
	            int eof=mappedByteBuffer.limit();
	            // Clamps to the end of the mapping: at position 90 with limit 100, a request for
	            // 20 skips 10 and returns 10.
	            if (current + elapseCount > eof) elapseCount = eof - current;
	            // Goes through seek so the file pointer moves along with the buffer.
	            seek(current + elapseCount);
	            finalelapseCount=elapseCount;
			}
            catch(Exception ex)
            {
              ex.printStackTrace();
              String className=Thread.currentThread().getStackTrace()[2].getClassName();
  		      className.substring(className.lastIndexOf(".") + 1);
              String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			  Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
            }        		
		}
		return finalelapseCount;
	}
	  
	public void WriteLittleEndianInt(int Value) throws IOException
	{
		// Writes through RandomAccessFile.writeInt, which emits the high byte first, after
		// IO.ByteOrderConvert; only the file pointer advances, not the mapped read position.
		int b1 = IO.ByteOrderConvert(Value);
		this.writeInt(b1);
	}

	public void WriteByteLittleEndianInt(int Value) throws IOException
	{
		byte Byte1,Byte2,Byte3,Byte4;
		// Byte1 holds the lowest-order byte, so 0x12345678 is written as 78 56 34 12.
		Byte1=(byte)(Value &0xff);
		Byte2=(byte)((Value>>8)&0xff);
		Byte3=(byte)((Value >> 16) & 0xff);
		Byte4=(byte)((Value >> 24) & 0xff);
		
		byte[] b4 = new byte[4];
		b4[0] = Byte1;
		b4[1] = Byte2;
		b4[2] = Byte3;
		b4[3] = Byte4;
		// A single 4-byte write advances the file pointer by 4.
		this.write(b4);
	}
	
	public void WriteLittleEndianDouble(double Value) throws IOException
	{
		long Long = Double.doubleToLongBits(Value);
		
		// Writes the 8 bytes of the IEEE 754 bit pattern lowest first, since write(int) keeps only
		// the low 8 bits; 1.0 (0x3FF0000000000000) becomes 00 00 00 00 00 00 F0 3F.
		this.write(((int)Long )& 0xff);
		this.write(((int) (Long >>> 8 )) & 0xff);
		this.write(((int) (Long >>> 16 )) & 0xff);
		this.write(((int) (Long >>> 24 )) & 0xff);
		this.write(((int) (Long >>> 32 )) & 0xff);
		this.write(((int) (Long >>> 40 )) & 0xff);
		this.write(((int) (Long >>> 48 )) & 0xff);
		this.write(((int) (Long >>> 56 )) & 0xff);
	}

	public void WriteLittleEndianFloat(float Value) throws IOException
	{
        int l = Float.floatToIntBits(Value);
		this.write(l & 0xff);
		// >>> binds tighter than &, so this is (l >>> 8) & 0xff; 1.0f (0x3F800000) is written as
		// 00 00 80 3F.
		this.write(l >>> 8 &0xff);
		this.write(l >>> 16 & 0xff);
		this.write(l >>> 24 & 0xff);
	}
	
}
