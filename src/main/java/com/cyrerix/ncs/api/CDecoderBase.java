/*
 * Decoder wrapper: Open takes a UTF-8 path, and the Get methods fill caller-supplied info,
 * statistics, metadata, RPC, view, box and band-list objects, all passed by handle. Resampling,
 * auto scale-up and percentage clip settings are forwarded the same way. Outcomes come back as
 * caller-owned CError objects rather than as exceptions. Two close methods coexist: Close()
 * forwards to CDecoderBase_Close and keeps the handle, while close() deletes an owned object and
 * zeroes the handle.
 */
package com.cyrerix.ncs.api;

public class CDecoderBase implements AutoCloseable {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	/**
	 * This is the only constructor and it is protected, so instances come from subclasses or code
	 * in this package. If cMemoryOwn is false, close() drops the handle without deleting the
	 * object.
	 */
	protected CDecoderBase(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CDecoderBase obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		this.close();
	}

	/**
	 * Synchronized, and ownership is cleared before delete_CDecoderBase, so a later call from
	 * finalize cannot delete the object a second time.
	 */
	@Override
	public synchronized void close() {
		if (this.swigCPtr != 0) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				NCSEcw_javaJNI.delete_CDecoderBase(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	/**
	 * Unlike close(), this leaves swigCPtr and swigCMemOwn unchanged. The wrapper therefore still
	 * holds its handle afterwards, and close() is still needed to delete an owned object.
	 */
	public CError Close() {
		return new CError(NCSEcw_javaJNI.CDecoderBase_Close(this.swigCPtr, this), true);
	}

	public CError Open(String szUTF8Path) {
		return new CError(NCSEcw_javaJNI.CDecoderBase_Open(this.swigCPtr, this, szUTF8Path), true);
	}

	/**
	 * Each Get method here passes the target's handle (0 for null) and reports the outcome only
	 * through the returned CError, which the caller owns.
	 */
	public CError GetFileInfo(CFileInfo pFileInfo) {
		return new CError(NCSEcw_javaJNI.CDecoderBase_GetFileInfo(this.swigCPtr, this, CFileInfo.getCPtr(pFileInfo),
				pFileInfo), true);
	}

	public CError GetFileStatistics(CFileStatistics pFileStatistics) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetFileStatistics(this.swigCPtr, this,
						CFileStatistics.getCPtr(pFileStatistics), pFileStatistics),
				true);
	}

	public CError GetFileMetadata(CFileMetadata pFileMetadata) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetFileMetadata(this.swigCPtr, this, CFileMetadata.getCPtr(pFileMetadata),
						pFileMetadata),
				true);
	}

	public CError GetFileRPCData(CFileRPCData pFileRPCData) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetFileRPCData(this.swigCPtr, this, CFileRPCData.getCPtr(pFileRPCData),
						pFileRPCData),
				true);
	}

	public CError GetCurrentView(CCurrentView pCurrentView) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetCurrentView(this.swigCPtr, this, CCurrentView.getCPtr(pCurrentView),
						pCurrentView),
				true);
	}

	public NCSResampleMethod GetResampleMethod() {
		return NCSResampleMethod.swigToEnum(NCSEcw_javaJNI.CDecoderBase_GetResampleMethod(this.swigCPtr, this));
	}

	/**
	 * swigValue() is called on the argument, so a null value throws NullPointerException before
	 * the call is made.
	 */
	public void SetResampleMethod(NCSResampleMethod eResampleMethod) {
		NCSEcw_javaJNI.CDecoderBase_SetResampleMethod(this.swigCPtr, this, eResampleMethod.swigValue());
	}

	public boolean GetAutoScaleUp() {
		return NCSEcw_javaJNI.CDecoderBase_GetAutoScaleUp(this.swigCPtr, this);
	}

	public void SetAutoScaleUp(boolean bAutoScaleUp) {
		NCSEcw_javaJNI.CDecoderBase_SetAutoScaleUp(this.swigCPtr, this, bAutoScaleUp);
	}

	/**
	 * Both arguments are forwarded unchecked, and valid ranges are left to the callee.
	 */
	public CError SetPercentageClip(double dPercent, int nWidthOrHeight) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_SetPercentageClip(this.swigCPtr, this, dPercent, nWidthOrHeight), true);
	}

	public CError GetTopLevelBoxes(CBoxes pTopLevelBoxes) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetTopLevelBoxes(this.swigCPtr, this, CBoxes.getCPtr(pTopLevelBoxes),
						pTopLevelBoxes),
				true);
	}

	/**
	 * Passes the caller's vector by handle instead of returning a new one, unlike
	 * CCurrentView.GetBandlist, which returns a new owning vector.
	 */
	public CError GetDefaultRGBABandlist(UInt32Vector Bandlist) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetDefaultRGBABandlist(this.swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist),
				true);
	}

	public CError GetDefaultRGBBandlist(UInt32Vector Bandlist) {
		return new CError(
				NCSEcw_javaJNI.CDecoderBase_GetDefaultRGBBandlist(this.swigCPtr, this,
						UInt32Vector.getCPtr(Bandlist), Bandlist),
				true);
	}

	public void SetOEMMobileDecodeKey(String szCompanyName, String szKey) {
		NCSEcw_javaJNI.CDecoderBase_SetOEMMobileDecodeKey(this.swigCPtr, this, szCompanyName, szKey);
	}

	/**
	 * The integer returned by the call is mapped back to an enum constant through
	 * NCSFileType.swigToEnum.
	 */
	public NCSFileType GetFileType() {
		return NCSFileType.swigToEnum(NCSEcw_javaJNI.CDecoderBase_GetFileType(this.swigCPtr, this));
	}

	public void SetFreeInternalOnClose(boolean bFreeInternalOnClose) {
		NCSEcw_javaJNI.CDecoderBase_SetFreeInternalOnClose(this.swigCPtr, this, bFreeInternalOnClose);
	}
}
