/*
 * Java handle over a native file-statistics object. Each call passes the stored native pointer
 * through NCSEcw_javaJNI. Init, GetBandStatistics and SetBandStatistics return their status as a
 * new CError that owns its native memory. close() deletes the native object only when this wrapper
 * owns it, and finalize() calls close() as a fallback.
 */
package com.cyrerix.ncs.api;

public class CFileStatistics implements AutoCloseable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CFileStatistics(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CFileStatistics obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  /**
   * Setting swigCPtr to 0 after the delete turns a second close(), such as the one from
   * finalize(), into a no-op. Being synchronized keeps two threads from both reaching the delete.
   */
  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CFileStatistics(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CFileStatistics() {
    this(NCSEcw_javaJNI.new_CFileStatistics__SWIG_0(), true);
  }

  public CFileStatistics(CFileStatistics pSrc) {
    this(NCSEcw_javaJNI.new_CFileStatistics__SWIG_1(CFileStatistics.getCPtr(pSrc), pSrc), true);
  }

  public CError Init(int nInputBands, int[] pHistogramBucketCountArray) {
    return new CError(NCSEcw_javaJNI.CFileStatistics_Init(swigCPtr, this, nInputBands, pHistogramBucketCountArray), true);
  }

  public CError GetBandStatistics(long nBand, CBandStatistics pBandStatistics) {
    return new CError(NCSEcw_javaJNI.CFileStatistics_GetBandStatistics(swigCPtr, this, nBand, CBandStatistics.getCPtr(pBandStatistics), pBandStatistics), true);
  }

  public CError SetBandStatistics(long nBand, CBandStatistics pBandStatistics) {
    return new CError(NCSEcw_javaJNI.CFileStatistics_SetBandStatistics(swigCPtr, this, nBand, CBandStatistics.getCPtr(pBandStatistics), pBandStatistics), true);
  }

  public long GetNumberOfBands() {
    return NCSEcw_javaJNI.CFileStatistics_GetNumberOfBands(swigCPtr, this);
  }

}
