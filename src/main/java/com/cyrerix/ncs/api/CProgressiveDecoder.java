/*
 * Java handle over a native progressive decoder whose virtual methods can be overridden from Java
 * through a director link. Construction creates the native object, hands its upcast pointer to
 * CDecoderBase, then connects the director so native code can call back into this object. Open and
 * RefreshUpdate use the plain native entry when the runtime class is exactly CProgressiveDecoder.
 * Otherwise they use the explicit variant, which runs the native base implementation instead of
 * dispatching back to the Java override. ReadRegion32bpp fills an int array of pixels for a region
 * given in world or image coordinates.
 */
package com.cyrerix.ncs.api;

public class CProgressiveDecoder extends CDecoderBase implements AutoCloseable {
  /**
   * Pointer to the native decoder itself, kept apart from the upcast base pointer passed to
   * CDecoderBase.
   */
  private long swigCPtr;

  protected CProgressiveDecoder(long cPtr, boolean cMemoryOwn) {
    super(NCSEcw_javaJNI.CProgressiveDecoder_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(CProgressiveDecoder obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  /**
   * Deletes this class's native object, then lets super.close() clear the base side. swigCMemOwn
   * is cleared before the delete, so the flag no longer claims ownership when the base runs.
   */
  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CProgressiveDecoder(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.close();
  }

  /**
   * Clearing ownership first means close() only zeroes the pointers and leaves the native object
   * undeleted.
   */
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    close();
  }

  /**
   * Hands deletion of the native object to native code; after this, close() only drops the
   * pointer.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    NCSEcw_javaJNI.CProgressiveDecoder_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    NCSEcw_javaJNI.CProgressiveDecoder_change_ownership(this, swigCPtr, true);
  }

  public CProgressiveDecoder() {
    this(NCSEcw_javaJNI.new_CProgressiveDecoder__SWIG_0(), true);
      // Connecting only after this(...) has set swigCPtr gives the director a valid native
      // pointer.
      NCSEcw_javaJNI.CProgressiveDecoder_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public CProgressiveDecoder(CProgressiveDecoder pSrc) {
    this(NCSEcw_javaJNI.new_CProgressiveDecoder__SWIG_1(CProgressiveDecoder.getCPtr(pSrc), pSrc), true);
      NCSEcw_javaJNI.CProgressiveDecoder_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  public CError Open(String strFilename) {
    return new CError((getClass() == CProgressiveDecoder.class) ? NCSEcw_javaJNI.CProgressiveDecoder_Open(swigCPtr, this, strFilename) : NCSEcw_javaJNI.CProgressiveDecoder_OpenSwigExplicitCProgressiveDecoder(swigCPtr, this, strFilename), true);
  }

  public CError ReadRegion32bpp(UInt32Vector Bandlist, NCSViewSize sizeView, NCSWorldCoordinatesRect rectWorld, int[] pRGBPixels) {
    return new CError(NCSEcw_javaJNI.CProgressiveDecoder_ReadRegion32bpp__SWIG_0(swigCPtr, this, UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(sizeView), sizeView, NCSWorldCoordinatesRect.getCPtr(rectWorld), rectWorld, pRGBPixels), true);
  }

  public CError ReadRegion32bpp(UInt32Vector Bandlist, NCSViewSize sizeView, NCSImageCoordinatesRect rectImage, int[] pRGBPixels) {
    return new CError(NCSEcw_javaJNI.CProgressiveDecoder_ReadRegion32bpp__SWIG_1(swigCPtr, this, UInt32Vector.getCPtr(Bandlist), Bandlist, NCSViewSize.getCPtr(sizeView), sizeView, NCSImageCoordinatesRect.getCPtr(rectImage), rectImage, pRGBPixels), true);
  }

  public void RefreshUpdate(CCurrentView def) {
    if (getClass() == CProgressiveDecoder.class) NCSEcw_javaJNI.CProgressiveDecoder_RefreshUpdate(swigCPtr, this, CCurrentView.getCPtr(def), def); else NCSEcw_javaJNI.CProgressiveDecoder_RefreshUpdateSwigExplicitCProgressiveDecoder(swigCPtr, this, CCurrentView.getCPtr(def), def);
  }

  public void SetBackgroundColour(long nRGBABGColour) {
    NCSEcw_javaJNI.CProgressiveDecoder_SetBackgroundColour(swigCPtr, this, nRGBABGColour);
  }

  public long GetRefreshTimeMS() {
    return NCSEcw_javaJNI.CProgressiveDecoder_GetRefreshTimeMS(swigCPtr, this);
  }

  public void SetRefreshTimeMS(long nMilliSecondsRefreshTime) {
    NCSEcw_javaJNI.CProgressiveDecoder_SetRefreshTimeMS(swigCPtr, this, nMilliSecondsRefreshTime);
  }

}
