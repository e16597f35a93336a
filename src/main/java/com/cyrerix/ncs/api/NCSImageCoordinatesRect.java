/*
 * Java handle over a native rectangle with fields TLX, TLY, BRX and BRY. Each getter and setter
 * reads or writes the native field through NCSEcw_javaJNI, so no value is cached in Java. The
 * public constructor allocates a native rectangle that this wrapper owns. close() deletes it, and
 * finalize() calls close() as a fallback.
 */
package com.cyrerix.ncs.api;

public class NCSImageCoordinatesRect implements AutoCloseable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected NCSImageCoordinatesRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for null, so a caller such as CProgressiveDecoder.ReadRegion32bpp passes a null
   * rectangle down as a 0 native pointer.
   */
  protected static long getCPtr(NCSImageCoordinatesRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_NCSImageCoordinatesRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Takes a Java long; how it fits the native field is decided in native code.
   */
  public void setTLX(long value) {
    NCSEcw_javaJNI.NCSImageCoordinatesRect_TLX_set(swigCPtr, this, value);
  }

  public long getTLX() {
    return NCSEcw_javaJNI.NCSImageCoordinatesRect_TLX_get(swigCPtr, this);
  }

  public void setTLY(long value) {
    NCSEcw_javaJNI.NCSImageCoordinatesRect_TLY_set(swigCPtr, this, value);
  }

  public long getTLY() {
    return NCSEcw_javaJNI.NCSImageCoordinatesRect_TLY_get(swigCPtr, this);
  }

  public void setBRX(long value) {
    NCSEcw_javaJNI.NCSImageCoordinatesRect_BRX_set(swigCPtr, this, value);
  }

  public long getBRX() {
    return NCSEcw_javaJNI.NCSImageCoordinatesRect_BRX_get(swigCPtr, this);
  }

  public void setBRY(long value) {
    NCSEcw_javaJNI.NCSImageCoordinatesRect_BRY_set(swigCPtr, this, value);
  }

  public long getBRY() {
    return NCSEcw_javaJNI.NCSImageCoordinatesRect_BRY_get(swigCPtr, this);
  }

  public NCSImageCoordinatesRect() {
    this(NCSEcw_javaJNI.new_NCSImageCoordinatesRect(), true);
  }

}
