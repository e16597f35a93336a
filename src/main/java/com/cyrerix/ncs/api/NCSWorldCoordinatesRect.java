/*
 * Java handle to a native struct of four double coordinates, TLX, TLY, BRX and BRY. Each getter
 * and setter goes straight to the native field through the pointer, and close() or finalization
 * frees the struct when this wrapper owns it.
 */
package com.cyrerix.ncs.api;

public class NCSWorldCoordinatesRect implements AutoCloseable {
  /**
   * False for a wrapper around a struct it did not create; close() then only forgets the pointer
   * and leaves the struct alone.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected NCSWorldCoordinatesRect(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper becomes pointer 0 for native calls that take the struct.
   */
  protected static long getCPtr(NCSWorldCoordinatesRect obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  /**
   * The pointer is zeroed on the first call. After that, accessors pass pointer 0 to native code.
   */
  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // The flag is cleared before the delete, and close() is synchronized, so an explicit
        // close() racing finalization deletes the struct once.
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_NCSWorldCoordinatesRect(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setTLX(double value) {
    NCSEcw_javaJNI.NCSWorldCoordinatesRect_TLX_set(swigCPtr, this, value);
  }

  public double getTLX() {
    return NCSEcw_javaJNI.NCSWorldCoordinatesRect_TLX_get(swigCPtr, this);
  }

  public void setTLY(double value) {
    NCSEcw_javaJNI.NCSWorldCoordinatesRect_TLY_set(swigCPtr, this, value);
  }

  public double getTLY() {
    return NCSEcw_javaJNI.NCSWorldCoordinatesRect_TLY_get(swigCPtr, this);
  }

  public void setBRX(double value) {
    NCSEcw_javaJNI.NCSWorldCoordinatesRect_BRX_set(swigCPtr, this, value);
  }

  public double getBRX() {
    return NCSEcw_javaJNI.NCSWorldCoordinatesRect_BRX_get(swigCPtr, this);
  }

  public void setBRY(double value) {
    NCSEcw_javaJNI.NCSWorldCoordinatesRect_BRY_set(swigCPtr, this, value);
  }

  public double getBRY() {
    return NCSEcw_javaJNI.NCSWorldCoordinatesRect_BRY_get(swigCPtr, this);
  }

  /**
   * The new struct is owned by this wrapper, so close() or finalization deletes it.
   */
  public NCSWorldCoordinatesRect() {
    this(NCSEcw_javaJNI.new_NCSWorldCoordinatesRect(), true);
  }

}
