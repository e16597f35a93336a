/*
 * Java handle over a native vector of doubles. Each method forwards the stored pointer to
 * NCSEcw_javaJNI, so size, capacity and element values live only in native memory. close() deletes
 * the vector only if this wrapper owns it, and finalize() calls close() as a fallback. After close
 * the pointer is 0, and later calls pass 0 to native code.
 */
package com.cyrerix.ncs.api;

//--------------------------------------------------------------------------------
// U T I L I T Y  C L A S S E S
//--------------------------------------------------------------------------------
public class DoubleVector implements AutoCloseable {
  /**
   * True when this wrapper must delete the native vector on close(); both public constructors set
   * it.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected DoubleVector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(DoubleVector obj) {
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
        NCSEcw_javaJNI.delete_DoubleVector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public DoubleVector() {
    this(NCSEcw_javaJNI.new_DoubleVector__SWIG_0(), true);
  }

  public DoubleVector(long n) {
    this(NCSEcw_javaJNI.new_DoubleVector__SWIG_1(n), true);
  }

  public long size() {
    return NCSEcw_javaJNI.DoubleVector_size(swigCPtr, this);
  }

  public long capacity() {
    return NCSEcw_javaJNI.DoubleVector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NCSEcw_javaJNI.DoubleVector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NCSEcw_javaJNI.DoubleVector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NCSEcw_javaJNI.DoubleVector_clear(swigCPtr, this);
  }

  public void add(double x) {
    NCSEcw_javaJNI.DoubleVector_add(swigCPtr, this, x);
  }

  /**
   * The index is an int while size() returns a long. Any bounds check happens in native code.
   */
  public double get(int i) {
    return NCSEcw_javaJNI.DoubleVector_get(swigCPtr, this, i);
  }

  public void set(int i, double val) {
    NCSEcw_javaJNI.DoubleVector_set(swigCPtr, this, i, val);
  }

}
