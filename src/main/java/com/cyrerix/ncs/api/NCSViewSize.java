/*
 * Reads and writes the width and height of a native record through JNI calls on a stored pointer;
 * a publicly constructed instance owns that record and frees it on close or finalization.
 */
package com.cyrerix.ncs.api;

public class NCSViewSize implements AutoCloseable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected NCSViewSize(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(NCSViewSize obj) {
    // A null wrapper maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the delete so a repeated close or the finalizer never frees the record
        // twice.
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_NCSViewSize(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setWidth(long value) {
    NCSEcw_javaJNI.NCSViewSize_Width_set(swigCPtr, this, value);
  }

  public long getWidth() {
    return NCSEcw_javaJNI.NCSViewSize_Width_get(swigCPtr, this);
  }

  public void setHeight(long value) {
    NCSEcw_javaJNI.NCSViewSize_Height_set(swigCPtr, this, value);
  }

  public long getHeight() {
    return NCSEcw_javaJNI.NCSViewSize_Height_get(swigCPtr, this);
  }

  public NCSViewSize() {
    this(NCSEcw_javaJNI.new_NCSViewSize(), true);
  }

}
