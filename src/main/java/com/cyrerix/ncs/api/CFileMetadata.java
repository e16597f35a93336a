package com.cyrerix.ncs.api;

public class CFileMetadata implements AutoCloseable {
  /**
   * Only an owned handle is passed to delete_CFileMetadata; wrappers made with this flag false
   * leave release to the handle's creator.
   */
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected CFileMetadata(long cPtr, boolean cMemoryOwn) {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }

  protected static long getCPtr(CFileMetadata obj) {
    // Null maps to handle 0, the same value that marks a closed wrapper.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    close();
  }

  public synchronized void close() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is dropped before the delete, so if delete_CFileMetadata fails, the flag
        // already blocks a second delete from a retried close or the finalizer.
        swigCMemOwn = false;
        NCSEcw_javaJNI.delete_CFileMetadata(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public CFileMetadata() {
    this(NCSEcw_javaJNI.new_CFileMetadata__SWIG_0(), true);
  }

  public CFileMetadata(CFileMetadata s) {
    // Passing null for s sends handle 0 along with the null reference.
    this(NCSEcw_javaJNI.new_CFileMetadata__SWIG_1(CFileMetadata.getCPtr(s), s), true);
  }

  public String GetClassification() {
    return NCSEcw_javaJNI.CFileMetadata_GetClassification(swigCPtr, this);
  }

  public void SetClassification(String szClassification) {
    NCSEcw_javaJNI.CFileMetadata_SetClassification(swigCPtr, this, szClassification);
  }

  public String GetAcquisitionDate() {
    // The acquisition date is plain text here, with no parsing or format check before it is passed
    // on.
    return NCSEcw_javaJNI.CFileMetadata_GetAcquisitionDate(swigCPtr, this);
  }

  public void SetAcquisitionDate(String szAcquisitionDate) {
    NCSEcw_javaJNI.CFileMetadata_SetAcquisitionDate(swigCPtr, this, szAcquisitionDate);
  }

  public String GetAcquisitionSensorName() {
    return NCSEcw_javaJNI.CFileMetadata_GetAcquisitionSensorName(swigCPtr, this);
  }

  public void SetAcquisitionSensorName(String szAcquisitionSensorName) {
    NCSEcw_javaJNI.CFileMetadata_SetAcquisitionSensorName(swigCPtr, this, szAcquisitionSensorName);
  }

  public String GetCompressionSoftware() {
    return NCSEcw_javaJNI.CFileMetadata_GetCompressionSoftware(swigCPtr, this);
  }

  public void SetCompressionSoftware(String szCompressionSoftware) {
    NCSEcw_javaJNI.CFileMetadata_SetCompressionSoftware(swigCPtr, this, szCompressionSoftware);
  }

  public String GetAuthor() {
    return NCSEcw_javaJNI.CFileMetadata_GetAuthor(swigCPtr, this);
  }

  public void SetAuthor(String szAuthor) {
    NCSEcw_javaJNI.CFileMetadata_SetAuthor(swigCPtr, this, szAuthor);
  }

  public String GetCopyright() {
    return NCSEcw_javaJNI.CFileMetadata_GetCopyright(swigCPtr, this);
  }

  public void SetCopyright(String szCopyright) {
    NCSEcw_javaJNI.CFileMetadata_SetCopyright(swigCPtr, this, szCopyright);
  }

  public String GetCompany() {
    return NCSEcw_javaJNI.CFileMetadata_GetCompany(swigCPtr, this);
  }

  public void SetCompany(String szCompany) {
    NCSEcw_javaJNI.CFileMetadata_SetCompany(swigCPtr, this, szCompany);
  }

  public String GetEmail() {
    return NCSEcw_javaJNI.CFileMetadata_GetEmail(swigCPtr, this);
  }

  public void SetEmail(String szEmail) {
    NCSEcw_javaJNI.CFileMetadata_SetEmail(swigCPtr, this, szEmail);
  }

  public String GetAddress() {
    return NCSEcw_javaJNI.CFileMetadata_GetAddress(swigCPtr, this);
  }

  public void SetAddress(String szAddress) {
    NCSEcw_javaJNI.CFileMetadata_SetAddress(swigCPtr, this, szAddress);
  }

  public String GetTelephone() {
    return NCSEcw_javaJNI.CFileMetadata_GetTelephone(swigCPtr, this);
  }

  public void SetTelephone(String szTelephone) {
    NCSEcw_javaJNI.CFileMetadata_SetTelephone(swigCPtr, this, szTelephone);
  }

}
