/*
 * Java handle to a native vector whose elements cross as Java long. size, capacity, add, get and
 * set each forward to native code with the pointer, and the wrapper frees the vector on close()
 * only when it created it.
 */
package com.cyrerix.ncs.api;

public class UInt32Vector implements AutoCloseable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected UInt32Vector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UInt32Vector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  /**
   * Can be called repeatedly: the pointer is zeroed after the first call. The native vector is
   * deleted only if this wrapper owns it.
   */
  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_UInt32Vector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UInt32Vector() {
    this(NCSEcw_javaJNI.new_UInt32Vector__SWIG_0(), true);
  }

  /**
   * Like the no-argument constructor, this one marks the new vector as owned by the wrapper.
   */
  public UInt32Vector(long n) {
    this(NCSEcw_javaJNI.new_UInt32Vector__SWIG_1(n), true);
  }

  public long size() {
    return NCSEcw_javaJNI.UInt32Vector_size(swigCPtr, this);
  }

  public long capacity() {
    return NCSEcw_javaJNI.UInt32Vector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NCSEcw_javaJNI.UInt32Vector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NCSEcw_javaJNI.UInt32Vector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NCSEcw_javaJNI.UInt32Vector_clear(swigCPtr, this);
  }

  public void add(long x) {
    NCSEcw_javaJNI.UInt32Vector_add(swigCPtr, this, x);
  }

  /**
   * The index is an int while size() returns a long. No range check happens on the Java side, so
   * an out-of-range index is handled by the native side.
   */
  public long get(int i) {
    return NCSEcw_javaJNI.UInt32Vector_get(swigCPtr, this, i);
  }

  public void set(int i, long val) {
    NCSEcw_javaJNI.UInt32Vector_set(swigCPtr, this, i, val);
  }

}
