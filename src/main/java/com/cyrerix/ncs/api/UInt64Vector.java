/*
 * Java handle to a native vector whose elements cross as java.math.BigInteger, which can hold
 * values beyond Long.MAX_VALUE. Every method forwards to native code with the pointer, and close()
 * or finalization deletes the vector only when this wrapper created it.
 */
package com.cyrerix.ncs.api;

public class UInt64Vector implements AutoCloseable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected UInt64Vector(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets other wrappers pass this vector to native calls; null maps to pointer 0.
   */
  protected static long getCPtr(UInt64Vector obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // A wrapper that was never closed frees its vector here; calling close() earlier makes this a
    // no-op.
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
        NCSEcw_javaJNI.delete_UInt64Vector(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public UInt64Vector() {
    this(NCSEcw_javaJNI.new_UInt64Vector__SWIG_0(), true);
  }

  public UInt64Vector(long n) {
    this(NCSEcw_javaJNI.new_UInt64Vector__SWIG_1(n), true);
  }

  public long size() {
    return NCSEcw_javaJNI.UInt64Vector_size(swigCPtr, this);
  }

  public long capacity() {
    return NCSEcw_javaJNI.UInt64Vector_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    NCSEcw_javaJNI.UInt64Vector_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return NCSEcw_javaJNI.UInt64Vector_isEmpty(swigCPtr, this);
  }

  public void clear() {
    NCSEcw_javaJNI.UInt64Vector_clear(swigCPtr, this);
  }

  /**
   * Size, capacity and indexes stay long and int; only element values use BigInteger.
   */
  public void add(java.math.BigInteger x) {
    NCSEcw_javaJNI.UInt64Vector_add(swigCPtr, this, x);
  }

  public java.math.BigInteger get(int i) {
    return NCSEcw_javaJNI.UInt64Vector_get(swigCPtr, this, i);
  }

  public void set(int i, java.math.BigInteger val) {
    NCSEcw_javaJNI.UInt64Vector_set(swigCPtr, this, i, val);
  }

}
