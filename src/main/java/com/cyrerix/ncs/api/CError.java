/*
 * Wraps an error object behind a long handle. The constructors create it through NCSEcw_javaJNI
 * and own it, and the Set, Get and Success calls forward the handle with this wrapper. Error codes
 * cross as ints, using swigValue going in and NCSError.swigToEnum coming out.
 */
package com.cyrerix.ncs.api;

public class CError implements AutoCloseable {
  /**
   * When true, close hands the handle to delete_CError; the protected constructor can set it false
   * so close only forgets the handle.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CError(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CError obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the delete, so even if that call fails a later close or
        // finalize cannot delete the same handle twice.
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CError(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CError() {
    this(NCSEcw_javaJNI.new_CError__SWIG_0(), true);
  }

  public CError(NCSError eError) {
    this(NCSEcw_javaJNI.new_CError__SWIG_1(eError.swigValue()), true);
  }

  public CError(NCSError eError, String pLocation) {
    this(NCSEcw_javaJNI.new_CError__SWIG_2(eError.swigValue(), pLocation), true);
  }

  public CError(NCSError eError, String pLocation, String pText) {
    this(NCSEcw_javaJNI.new_CError__SWIG_3(eError.swigValue(), pLocation, pText), true);
  }

  public void Set(NCSError eError, String pLocation) {
    NCSEcw_javaJNI.CError_Set__SWIG_0(swigCPtr, this, eError.swigValue(), pLocation);
  }

  public void Set(NCSError eError, String pLocation, String pText) {
    NCSEcw_javaJNI.CError_Set__SWIG_1(swigCPtr, this, eError.swigValue(), pLocation, pText);
  }

  public String GetErrorMessageReport() {
    return NCSEcw_javaJNI.CError_GetErrorMessageReport(swigCPtr, this);
  }

  public NCSError GetErrorNumber() {
    return NCSError.swigToEnum(NCSEcw_javaJNI.CError_GetErrorNumber(swigCPtr, this));
  }

  public String GetErrorLocation() {
    return NCSEcw_javaJNI.CError_GetErrorLocation(swigCPtr, this);
  }

  public boolean Success() {
    return NCSEcw_javaJNI.CError_Success(swigCPtr, this);
  }

}
