/*
 * Wraps a native decoder object held by its address in a long. Every public method forwards its
 * arguments, together with that address and this object, to a static method on NCSEcw_javaJNI,
 * then wraps the long it returns in a new CError that is marked as owner. The base class receives
 * its own converted pointer at construction and is closed after this class releases its part, so
 * the two levels share one lifecycle. The line readers take no band list, size or rectangle, so
 * the region they read must come from state kept on the native side, such as what SetView
 * supplies.
 */
package com.cyrerix.ncs.api;

/**
 * Implements AutoCloseable, so try-with-resources frees the native object on exit instead of
 * waiting for finalization.
 */
public class CBlockingDecoder extends CDecoderBase implements AutoCloseable {
	/**
	 * Native address of the derived object. Zero means there is no object, either because it was
	 * never set or because close has already run. Every forwarding method passes this value as it
	 * stands.
	 */
	private long swigCPtr;

	/**
	 * The pointer is stored twice in different forms: converted for the base class, and unchanged
	 * here. cMemoryOwn goes only to the base constructor; close later reads the inherited
	 * swigCMemOwn flag to decide whether this wrapper deletes the native object.
	 */
	protected CBlockingDecoder(long cPtr, boolean cMemoryOwn) {
		// NCSEcw_javaJNI.CBlockingDecoder_SWIGUpcast turns the derived address into the base-class
		// address, so CDecoderBase methods reach the correct part of the same native object.
		super(NCSEcw_javaJNI.CBlockingDecoder_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * Returns 0 for a null wrapper, so a missing argument reaches the native side as a zero
	 * address rather than throwing here. For example, getCPtr(null) is 0.
	 */
	protected static long getCPtr(CBlockingDecoder obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Finalization only delegates to close. Because close is guarded, running it after an explicit
	 * close does nothing more at this level.
	 */
	@Override
	protected void finalize() {
		close();
	}

	/**
	 * Synchronized so that two threads, or a thread and the finalizer, cannot both see a non-zero
	 * pointer and delete the native object twice.
	 */
	@Override
	public synchronized void close() {
		// A second call finds swigCPtr already 0 and skips straight to super.close(). For example,
		// the first close deletes the object and sets the pointer to 0, and the second call only
		// reaches the base class.
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				// The flag is cleared before the delete, so even if the native call fails, no
				// later path will try to free the same object again.
				swigCMemOwn = false;
				NCSEcw_javaJNI.delete_CBlockingDecoder(swigCPtr);
			}
			// The pointer is reset even when this wrapper did not own the object. The wrapper then
			// stops referring to memory that someone else may free.
			swigCPtr = 0;
		}
		// Runs after the derived part is handled, so the base wrapper releases its own state last.
		super.close();
	}

	/**
	 * Creates a fresh native decoder and takes ownership of it, so close will delete it.
	 */
	public CBlockingDecoder() {
		this(NCSEcw_javaJNI.new_CBlockingDecoder__SWIG_0(), true);
	}

	/**
	 * Copy-constructs a new native decoder from s and owns the copy, not s. A null s is passed as
	 * address 0. Passing s with its pointer keeps the Java object referenced while the native call
	 * runs.
	 */
	public CBlockingDecoder(CBlockingDecoder s) {
		this(NCSEcw_javaJNI.new_CBlockingDecoder__SWIG_1(CBlockingDecoder.getCPtr(s), s), true);
	}

	/**
	 * Reads the wait time from the native object. No caching happens here, so each call goes to
	 * the native side.
	 */
	public long GetWaitTimeMS() {
		return NCSEcw_javaJNI.CBlockingDecoder_GetWaitTimeMS(swigCPtr, this);
	}

	/**
	 * The value is forwarded without any range check in Java. Any limits on it are applied on the
	 * native side.
	 */
	public void SetWaitTimeMS(long nMilliSecondsWaitTime) {
		NCSEcw_javaJNI.CBlockingDecoder_SetWaitTimeMS(swigCPtr, this, nMilliSecondsWaitTime);
	}

	/**
	 * Overrides the base Open so the call reaches the blocking decoder's native Open. The path is
	 * passed as a Java String, and the result is a CError that owns its native value.
	 */
	@Override
	public CError Open(String szUTF8Path) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_Open(swigCPtr, this, szUTF8Path), true);
	}

	/**
	 * This is the only region reader that takes both a buffer cell type and a data cell type,
	 * which lets one byte array carry data of another type. The enum values are passed as their
	 * integer swigValue(). A null enum throws NullPointerException before any native call.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, NCSCellType eOutputBufferType, NCSCellType eOutputDataType,
			byte[] pBIL) {
		// true hands ownership of the returned native error to the new CError, using the same flag
		// as this class's constructor.
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_0(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates,
						eOutputBufferType.swigValue(), eOutputDataType.swigValue(), pBIL),
				true);
	}

	/**
	 * Takes a byte buffer and names only the data type. The buffer type is fixed by the array's
	 * Java element type in this and every other single-type overload.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, byte[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_1(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	/**
	 * Takes no cell type at all, so the output type depends on the native overload chosen for a
	 * byte array. The array's length is not checked here. The caller must size it for the band
	 * list and view size.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, byte[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_2(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL), true);
	}

	/**
	 * The short[] overloads follow the byte[] pattern: one passes an explicit output data type,
	 * and the next passes none.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, short[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_3(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, short[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_4(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL), true);
	}

	/**
	 * int[] buffer overloads. Each overload maps to its own numbered native entry, so changing a
	 * parameter list here must match the corresponding NCSEcw_javaJNI signature.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, int[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_5(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, int[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_6(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL), true);
	}

	/**
	 * long[] buffer variant with an explicit output data type.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, long[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_7(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, long[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_8(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL), true);
	}

	/**
	 * float[] buffer variant. The data type enum is converted with swigValue() exactly as in the
	 * integer overloads.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, float[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_9(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, float[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_10(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL), true);
	}

	/**
	 * double[] buffer variant with an explicit output data type. This ends the world-coordinate
	 * overloads.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, double[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_11(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, double[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_12(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pBIL), true);
	}

	/**
	 * Repeats the whole set of region readers, but this time the area is given as an
	 * image-coordinate rectangle rather than a world-coordinate one. This first variant again
	 * takes both a buffer type and a data type for a byte array.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, NCSCellType eOutputBufferType, NCSCellType eOutputDataType,
			byte[] pBIL) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_13(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates,
						eOutputBufferType.swigValue(), eOutputDataType.swigValue(), pBIL),
				true);
	}

	/**
	 * Image-coordinate byte reader with an explicit output data type.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, byte[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_14(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	/**
	 * Image-coordinate byte reader with no type argument.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, byte[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_15(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL), true);
	}

	/**
	 * Image-coordinate short[] readers, with and without an output data type.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, short[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_16(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, short[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_17(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL), true);
	}

	/**
	 * Image-coordinate int[] readers, with and without an output data type.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, int[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_18(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, int[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_19(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL), true);
	}

	/**
	 * Image-coordinate long[] readers, with and without an output data type.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, long[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_20(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, long[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_21(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL), true);
	}

	/**
	 * Image-coordinate float[] readers, with and without an output data type.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, float[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_22(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, float[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_23(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL), true);
	}

	/**
	 * Image-coordinate double[] readers, with and without an output data type. This is the last of
	 * the region overloads.
	 */
	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, double[] pBIL, NCSCellType eOutputDataType) {
		return new CError(
				NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_24(swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
						NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL,
						eOutputDataType.swigValue()),
				true);
	}

	public CError ReadRegionBandInterleaveLine(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSImageCoordinatesRect imageCoordinates, double[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_25(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pBIL), true);
	}

	/**
	 * Reads a region into an int array with one element per pixel, as the name's 32 bits per pixel
	 * suggests. It takes a band list like the other readers but no cell type.
	 */
	public CError ReadRegion32bpp(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, int[] pRGBA) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegion32bpp__SWIG_0(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pRGBA), true);
	}

	/**
	 * Same as the previous reader, with the area given in image coordinates.
	 */
	public CError ReadRegion32bpp(UInt32Vector Bandlist, NCSViewSize viewSize, NCSImageCoordinatesRect imageCoordinates,
			int[] pRGBA) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegion32bpp__SWIG_1(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pRGBA), true);
	}

	/**
	 * Reads a region into a byte array. No cell type is passed, so the layout inside the array is
	 * decided by the native call.
	 */
	public CError ReadRegion24bpp(UInt32Vector Bandlist, NCSViewSize viewSize,
			NCSWorldCoordinatesRect worldCoordinates, byte[] pRGB) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegion24bpp__SWIG_0(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates, pRGB), true);
	}

	/**
	 * Image-coordinate form of the byte-array region reader.
	 */
	public CError ReadRegion24bpp(UInt32Vector Bandlist, NCSViewSize viewSize, NCSImageCoordinatesRect imageCoordinates,
			byte[] pRGB) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadRegion24bpp__SWIG_1(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates, pRGB), true);
	}

	/**
	 * Passes the band list, output size and world rectangle to the native object without reading
	 * any pixels. The line readers below take none of these arguments, so this is how they get
	 * their region.
	 */
	public CError SetView(UInt32Vector Bandlist, NCSViewSize viewSize, NCSWorldCoordinatesRect worldCoordinates) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_SetView__SWIG_0(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSWorldCoordinatesRect.getCPtr(worldCoordinates), worldCoordinates), true);
	}

	/**
	 * Same as the previous SetView, with the view area given in image coordinates.
	 */
	public CError SetView(UInt32Vector Bandlist, NCSViewSize viewSize, NCSImageCoordinatesRect imageCoordinates) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_SetView__SWIG_1(swigCPtr, this,
				UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(viewSize), viewSize,
				NCSImageCoordinatesRect.getCPtr(imageCoordinates), imageCoordinates), true);
	}

	/**
	 * Reads into a caller-supplied byte array using the view already held natively. This is the
	 * only line reader with separate buffer and data cell types.
	 */
	public CError ReadLineBandInterleaveLine(NCSCellType eOutputBufferType, NCSCellType eOutputDataType, byte[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_0(swigCPtr, this,
				eOutputBufferType.swigValue(), eOutputDataType.swigValue(), pBIL), true);
	}

	/**
	 * Byte-array line reader that names only the output data type.
	 */
	public CError ReadLineBandInterleaveLine(byte[] pBIL, NCSCellType eOutputDataType) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_1(swigCPtr, this, pBIL,
				eOutputDataType.swigValue()), true);
	}

	/**
	 * Byte-array line reader with no type argument.
	 */
	public CError ReadLineBandInterleaveLine(byte[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_2(swigCPtr, this, pBIL),
				true);
	}

	/**
	 * short[] line readers, with and without an output data type.
	 */
	public CError ReadLineBandInterleaveLine(short[] pBIL, NCSCellType eOutputDataType) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_3(swigCPtr, this, pBIL,
				eOutputDataType.swigValue()), true);
	}

	public CError ReadLineBandInterleaveLine(short[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_4(swigCPtr, this, pBIL),
				true);
	}

	/**
	 * int[] line readers, with and without an output data type.
	 */
	public CError ReadLineBandInterleaveLine(int[] pBIL, NCSCellType eOutputDataType) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_5(swigCPtr, this, pBIL,
				eOutputDataType.swigValue()), true);
	}

	public CError ReadLineBandInterleaveLine(int[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_6(swigCPtr, this, pBIL),
				true);
	}

	/**
	 * long[] line readers, with and without an output data type.
	 */
	public CError ReadLineBandInterleaveLine(long[] pBIL, NCSCellType eOutputDataType) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_7(swigCPtr, this, pBIL,
				eOutputDataType.swigValue()), true);
	}

	public CError ReadLineBandInterleaveLine(long[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_8(swigCPtr, this, pBIL),
				true);
	}

	/**
	 * float[] line readers, with and without an output data type.
	 */
	public CError ReadLineBandInterleaveLine(float[] pBIL, NCSCellType eOutputDataType) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_9(swigCPtr, this, pBIL,
				eOutputDataType.swigValue()), true);
	}

	public CError ReadLineBandInterleaveLine(float[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_10(swigCPtr, this, pBIL),
				true);
	}

	/**
	 * double[] line readers, with and without an output data type.
	 */
	public CError ReadLineBandInterleaveLine(double[] pBIL, NCSCellType eOutputDataType) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_11(swigCPtr, this, pBIL,
				eOutputDataType.swigValue()), true);
	}

	public CError ReadLineBandInterleaveLine(double[] pBIL) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_12(swigCPtr, this, pBIL),
				true);
	}

	/**
	 * Reads one line into an int array using the view held natively. The array is passed without a
	 * length check.
	 */
	public CError ReadLine32bpp(int[] pRGBA) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLine32bpp(swigCPtr, this, pRGBA), true);
	}

	/**
	 * Reads one line into a byte array. As with the other line readers, the native state decides
	 * which line is read.
	 */
	public CError ReadLine24bpp(byte[] pRGB) {
		return new CError(NCSEcw_javaJNI.CBlockingDecoder_ReadLine24bpp(swigCPtr, this, pRGB), true);
	}

}
