/*
 * Holds one band's bit depth, signedness and description behind a long handle, with each getter
 * and setter forwarding the handle and this wrapper to NCSEcw_javaJNI. Instances are created owned
 * and released once by close or finalization, and CFileInfo.GetBandInfo and SetBandInfo take one
 * by band index.
 */
package com.cyrerix.ncs.api;

public class CFileBandInfo implements AutoCloseable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CFileBandInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CFileBandInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before delete_CFileBandInfo runs, so a second close or the
        // finalizer cannot delete this handle again.
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CFileBandInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CFileBandInfo() {
    this(NCSEcw_javaJNI.new_CFileBandInfo__SWIG_0(), true);
  }

  public CFileBandInfo(CFileBandInfo s) {
    // Copies s through its handle; a null s passes handle 0 rather than throwing here.
    this(NCSEcw_javaJNI.new_CFileBandInfo__SWIG_1(CFileBandInfo.getCPtr(s), s), true);
  }

  public short GetBitDepth() {
    return NCSEcw_javaJNI.CFileBandInfo_GetBitDepth(swigCPtr, this);
  }

  public void SetBitDepth(short nBits) {
    NCSEcw_javaJNI.CFileBandInfo_SetBitDepth(swigCPtr, this, nBits);
  }

  public boolean GetSigned() {
    return NCSEcw_javaJNI.CFileBandInfo_GetSigned(swigCPtr, this);
  }

  public void SetSigned(boolean bSigned) {
    NCSEcw_javaJNI.CFileBandInfo_SetSigned(swigCPtr, this, bSigned);
  }

  public String GetDescription() {
    return NCSEcw_javaJNI.CFileBandInfo_GetDescription(swigCPtr, this);
  }

  public void SetDescription(String szDesc) {
    NCSEcw_javaJNI.CFileBandInfo_SetDescription(swigCPtr, this, szDesc);
  }

}
