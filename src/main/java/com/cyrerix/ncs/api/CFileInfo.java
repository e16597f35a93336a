/*
 * Describes a raster file as getter/setter pairs: its sizes, band count, cell size and units,
 * origin, datum, projection, EPSG code, rotation, colour space, cell type, format version, bit
 * depth and compression settings. Each pair forwards this wrapper's handle to NCSEcw_javaJNI.
 * Enum-valued properties are converted to ints with swigValue and back with swigToEnum. Per-band
 * details move through separate CFileBandInfo objects via GetBandInfo and SetBandInfo, which
 * report their outcome as a CError. Instances built with the public constructors own their handle,
 * and close or finalization releases it once.
 */
package com.cyrerix.ncs.api;

public class CFileInfo implements AutoCloseable {
  /**
   * Decides whether close deletes the handle; false leaves the handle to whoever created it.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CFileInfo(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CFileInfo obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  public synchronized void close() {
    // A handle of 0 means already closed or never set, so repeated close calls, and the finalizer
    // after an explicit close, do nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CFileInfo(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CFileInfo() {
    this(NCSEcw_javaJNI.new_CFileInfo__SWIG_0(), true);
  }

  public CFileInfo(CFileInfo s) {
    // Builds a copy of s through its handle; a null s sends handle 0.
    this(NCSEcw_javaJNI.new_CFileInfo__SWIG_1(CFileInfo.getCPtr(s), s), true);
  }

  /**
   * Sizes and band counts are Java longs, so callers narrowing them to int for array indexing must
   * check the range first.
   */
  public long GetSizeX() {
    return NCSEcw_javaJNI.CFileInfo_GetSizeX(swigCPtr, this);
  }

  public void SetSizeX(long nSizeX) {
    NCSEcw_javaJNI.CFileInfo_SetSizeX(swigCPtr, this, nSizeX);
  }

  public long GetSizeY() {
    return NCSEcw_javaJNI.CFileInfo_GetSizeY(swigCPtr, this);
  }

  public void SetSizeY(long nSizeY) {
    NCSEcw_javaJNI.CFileInfo_SetSizeY(swigCPtr, this, nSizeY);
  }

  public long GetNumberOfBands() {
    return NCSEcw_javaJNI.CFileInfo_GetNumberOfBands(swigCPtr, this);
  }

  public void SetNumberOfBands(long nNumberOfBands) {
    NCSEcw_javaJNI.CFileInfo_SetNumberOfBands(swigCPtr, this, nNumberOfBands);
  }

  public NCSCellSizeUnitType GetCellSizeUnitType() {
    // The stored code is mapped back to an NCSCellSizeUnitType by swigToEnum, while
    // SetCellSizeUnitType sends swigValue, so the two convert in opposite directions.
    return NCSCellSizeUnitType.swigToEnum(NCSEcw_javaJNI.CFileInfo_GetCellSizeUnitType(swigCPtr, this));
  }

  public void SetCellSizeUnitType(NCSCellSizeUnitType eCellSizeUnitType) {
    NCSEcw_javaJNI.CFileInfo_SetCellSizeUnitType(swigCPtr, this, eCellSizeUnitType.swigValue());
  }

  public double GetCellIncrementX() {
    return NCSEcw_javaJNI.CFileInfo_GetCellIncrementX(swigCPtr, this);
  }

  public void SetCellIncrementX(double dCellIncrementX) {
    NCSEcw_javaJNI.CFileInfo_SetCellIncrementX(swigCPtr, this, dCellIncrementX);
  }

  public double GetCellIncrementY() {
    return NCSEcw_javaJNI.CFileInfo_GetCellIncrementY(swigCPtr, this);
  }

  public void SetCellIncrementY(double dCellIncrementY) {
    NCSEcw_javaJNI.CFileInfo_SetCellIncrementY(swigCPtr, this, dCellIncrementY);
  }

  public double GetOriginX() {
    return NCSEcw_javaJNI.CFileInfo_GetOriginX(swigCPtr, this);
  }

  public void SetOriginX(double dOriginX) {
    NCSEcw_javaJNI.CFileInfo_SetOriginX(swigCPtr, this, dOriginX);
  }

  public double GetOriginY() {
    return NCSEcw_javaJNI.CFileInfo_GetOriginY(swigCPtr, this);
  }

  public void SetOriginY(double dOriginY) {
    NCSEcw_javaJNI.CFileInfo_SetOriginY(swigCPtr, this, dOriginY);
  }

  public String GetDatum() {
    return NCSEcw_javaJNI.CFileInfo_GetDatum(swigCPtr, this);
  }

  public void SetDatum(String szDatum) {
    NCSEcw_javaJNI.CFileInfo_SetDatum(swigCPtr, this, szDatum);
  }

  public String GetProjection() {
    return NCSEcw_javaJNI.CFileInfo_GetProjection(swigCPtr, this);
  }

  public void SetProjection(String szProjection) {
    NCSEcw_javaJNI.CFileInfo_SetProjection(swigCPtr, this, szProjection);
  }

  public int GetEPSG() {
    return NCSEcw_javaJNI.CFileInfo_GetEPSG(swigCPtr, this);
  }

  public void SetEPSG(int nEPSG) {
    NCSEcw_javaJNI.CFileInfo_SetEPSG(swigCPtr, this, nEPSG);
  }

  public double GetRotationDegrees() {
    return NCSEcw_javaJNI.CFileInfo_GetRotationDegrees(swigCPtr, this);
  }

  public void SetRotationDegrees(double fRotationDegrees) {
    NCSEcw_javaJNI.CFileInfo_SetRotationDegrees(swigCPtr, this, fRotationDegrees);
  }

  public NCSFileColorSpace GetColorSpace() {
    return NCSFileColorSpace.swigToEnum(NCSEcw_javaJNI.CFileInfo_GetColorSpace(swigCPtr, this));
  }

  public void SetColorSpace(NCSFileColorSpace eColorSpace) {
    NCSEcw_javaJNI.CFileInfo_SetColorSpace(swigCPtr, this, eColorSpace.swigValue());
  }

  public NCSCellType GetCellType() {
    return NCSCellType.swigToEnum(NCSEcw_javaJNI.CFileInfo_GetCellType(swigCPtr, this));
  }

  public void SetCellType(NCSCellType eCellType) {
    NCSEcw_javaJNI.CFileInfo_SetCellType(swigCPtr, this, eCellType.swigValue());
  }

  public CError GetBandInfo(long nBand, CFileBandInfo pBandInfo) {
    // Each call returns a newly created, owned CError, so the caller should close it after
    // checking Success; pBandInfo is passed by handle, and a null one sends 0.
    return new CError(NCSEcw_javaJNI.CFileInfo_GetBandInfo(swigCPtr, this, nBand, CFileBandInfo.getCPtr(pBandInfo), pBandInfo), true);
  }

  public CError SetBandInfo(long nBand, CFileBandInfo pBandInfo) {
    return new CError(NCSEcw_javaJNI.CFileInfo_SetBandInfo(swigCPtr, this, nBand, CFileBandInfo.getCPtr(pBandInfo), pBandInfo), true);
  }

  public short GetFormatVersion() {
    return NCSEcw_javaJNI.CFileInfo_GetFormatVersion(swigCPtr, this);
  }

  public void SetFormatVersion(short nFormatVersion) {
    NCSEcw_javaJNI.CFileInfo_SetFormatVersion(swigCPtr, this, nFormatVersion);
  }

  public short GetCellBitDepth() {
    return NCSEcw_javaJNI.CFileInfo_GetCellBitDepth(swigCPtr, this);
  }

  public void SetCellBitDepth(short nCellBitDepth) {
    NCSEcw_javaJNI.CFileInfo_SetCellBitDepth(swigCPtr, this, nCellBitDepth);
  }

  /**
   * This class offers only getters for the compression date and actual rate, and only a setter for
   * the target rate.
   */
  public long GetCompressionDate() {
    return NCSEcw_javaJNI.CFileInfo_GetCompressionDate(swigCPtr, this);
  }

  public float GetActualCompressionRate() {
    return NCSEcw_javaJNI.CFileInfo_GetActualCompressionRate(swigCPtr, this);
  }

  public void SetTargetCompressionRate(long nTargetCompressionRate) {
    NCSEcw_javaJNI.CFileInfo_SetTargetCompressionRate(swigCPtr, this, nTargetCompressionRate);
  }

}
