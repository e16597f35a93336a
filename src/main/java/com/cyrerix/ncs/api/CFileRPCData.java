/*
 * Holds a set of rational polynomial coefficient parameters. These are error bias and random
 * error, offsets and scales for line, sample and geodetic latitude, longitude and height, and four
 * coefficient lists for the line and sample numerators and denominators. Scalar values are doubles
 * forwarded one at a time with this wrapper's handle to NCSEcw_javaJNI. The coefficient lists move
 * through caller-supplied DoubleVector objects passed by handle. Construction, copying, close and
 * finalization follow the same ownership scheme as the other wrappers in this package, so each
 * handle is deleted at most once.
 */
package com.cyrerix.ncs.api;

public class CFileRPCData implements AutoCloseable {
  /**
   * True for instances from the public constructors; close deletes the handle only while this is
   * set.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CFileRPCData(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CFileRPCData obj) {
    // Returns 0 for null, which the copy constructor relies on to pass a null s without
    // dereferencing it.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    // Finalization reuses close, so an instance never closed explicitly can still be released when
    // the collector finalizes it, while one already closed sees handle 0 and does nothing.
    close();
  }

  public synchronized void close() {
    // close is synchronized and clears the flag before deleting, so two threads closing together,
    // or close racing the finalizer, delete the handle once.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CFileRPCData(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CFileRPCData() {
    this(NCSEcw_javaJNI.new_CFileRPCData__SWIG_0(), true);
  }

  public CFileRPCData(CFileRPCData s) {
    this(NCSEcw_javaJNI.new_CFileRPCData__SWIG_1(CFileRPCData.getCPtr(s), s), true);
  }

  public double GetErrorBias() {
    return NCSEcw_javaJNI.CFileRPCData_GetErrorBias(swigCPtr, this);
  }

  public void SetErrorBias(double ERR_BIAS) {
    NCSEcw_javaJNI.CFileRPCData_SetErrorBias(swigCPtr, this, ERR_BIAS);
  }

  public double GetErrorRandom() {
    return NCSEcw_javaJNI.CFileRPCData_GetErrorRandom(swigCPtr, this);
  }

  public void SetErrorRandom(double ERR_RAND) {
    NCSEcw_javaJNI.CFileRPCData_SetErrorRandom(swigCPtr, this, ERR_RAND);
  }

  public double GetLineOffset() {
    return NCSEcw_javaJNI.CFileRPCData_GetLineOffset(swigCPtr, this);
  }

  public void SetLineOffset(double LINE_OFF) {
    NCSEcw_javaJNI.CFileRPCData_SetLineOffset(swigCPtr, this, LINE_OFF);
  }

  public double GetSampleOffset() {
    return NCSEcw_javaJNI.CFileRPCData_GetSampleOffset(swigCPtr, this);
  }

  public void SetSampleOffset(double SAMP_OFF) {
    NCSEcw_javaJNI.CFileRPCData_SetSampleOffset(swigCPtr, this, SAMP_OFF);
  }

  public double GetGeodeticLatitudeOffset() {
    return NCSEcw_javaJNI.CFileRPCData_GetGeodeticLatitudeOffset(swigCPtr, this);
  }

  public void SetGeodeticLatitudeOffset(double LAT_OFF) {
    NCSEcw_javaJNI.CFileRPCData_SetGeodeticLatitudeOffset(swigCPtr, this, LAT_OFF);
  }

  public double GetGeodeticLongitudeOffset() {
    return NCSEcw_javaJNI.CFileRPCData_GetGeodeticLongitudeOffset(swigCPtr, this);
  }

  public void SetGeodeticLongitudeOffset(double LONG_OFF) {
    NCSEcw_javaJNI.CFileRPCData_SetGeodeticLongitudeOffset(swigCPtr, this, LONG_OFF);
  }

  public double GetGeodeticHeightOffset() {
    return NCSEcw_javaJNI.CFileRPCData_GetGeodeticHeightOffset(swigCPtr, this);
  }

  public void SetGeodeticHeightOffset(double HEIGHT_OFF) {
    NCSEcw_javaJNI.CFileRPCData_SetGeodeticHeightOffset(swigCPtr, this, HEIGHT_OFF);
  }

  public double GetLineScale() {
    return NCSEcw_javaJNI.CFileRPCData_GetLineScale(swigCPtr, this);
  }

  public void SetLineScale(double LINE_SCALE) {
    NCSEcw_javaJNI.CFileRPCData_SetLineScale(swigCPtr, this, LINE_SCALE);
  }

  public double GetSampleScale() {
    return NCSEcw_javaJNI.CFileRPCData_GetSampleScale(swigCPtr, this);
  }

  public void SetSampleScale(double SAMP_SCALE) {
    NCSEcw_javaJNI.CFileRPCData_SetSampleScale(swigCPtr, this, SAMP_SCALE);
  }

  public double GetGeodeticLatitudeScale() {
    return NCSEcw_javaJNI.CFileRPCData_GetGeodeticLatitudeScale(swigCPtr, this);
  }

  public void SetGeodeticLatitudeScale(double LAT_SCALE) {
    NCSEcw_javaJNI.CFileRPCData_SetGeodeticLatitudeScale(swigCPtr, this, LAT_SCALE);
  }

  public double GetGeodeticLongitudeScale() {
    return NCSEcw_javaJNI.CFileRPCData_GetGeodeticLongitudeScale(swigCPtr, this);
  }

  public void SetGeodeticLongitudeScale(double LONG_SCALE) {
    NCSEcw_javaJNI.CFileRPCData_SetGeodeticLongitudeScale(swigCPtr, this, LONG_SCALE);
  }

  public double GetGeodeticHeightScale() {
    return NCSEcw_javaJNI.CFileRPCData_GetGeodeticHeightScale(swigCPtr, this);
  }

  public void SetGeodeticHeightScale(double HEIGHT_SCALE) {
    NCSEcw_javaJNI.CFileRPCData_SetGeodeticHeightScale(swigCPtr, this, HEIGHT_SCALE);
  }

  public void GetLineNumeratorCoefficients(DoubleVector vector) {
    // The vector is passed by handle for the call to work with; the caller must create it and keep
    // it open, since this class neither allocates nor closes it.
    NCSEcw_javaJNI.CFileRPCData_GetLineNumeratorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void SetLineNumeratorCoefficients(DoubleVector vector) {
    // The setter takes the same DoubleVector type as its getter, so one vector can be read from
    // one instance and handed to another instance's setter.
    NCSEcw_javaJNI.CFileRPCData_SetLineNumeratorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void GetLineDenominatorCoefficients(DoubleVector vector) {
    NCSEcw_javaJNI.CFileRPCData_GetLineDenominatorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void SetLineDenominatorCoefficients(DoubleVector vector) {
    NCSEcw_javaJNI.CFileRPCData_SetLineDenominatorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void GetSampleNumeratorCoefficients(DoubleVector vector) {
    // Line and sample lists are reached through separate method pairs, so a full coefficient set
    // needs four getter or setter calls, one per list.
    NCSEcw_javaJNI.CFileRPCData_GetSampleNumeratorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void SetSampleNumeratorCoefficients(DoubleVector vector) {
    NCSEcw_javaJNI.CFileRPCData_SetSampleNumeratorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void GetSampleDenominatorCoefficients(DoubleVector vector) {
    NCSEcw_javaJNI.CFileRPCData_GetSampleDenominatorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

  public void SetSampleDenominatorCoefficients(DoubleVector vector) {
    NCSEcw_javaJNI.CFileRPCData_SetSampleDenominatorCoefficients(swigCPtr, this, DoubleVector.getCPtr(vector), vector);
  }

}
