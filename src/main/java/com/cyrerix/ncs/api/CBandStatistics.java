/*
 * Holds float summary values for one band, plus an attached histogram, in an object reached
 * through a long handle. Each accessor passes the handle to NCSEcw_javaJNI with no Java-side copy.
 * The public constructor creates and owns a new object, and the protected one can wrap a handle
 * without owning it. Histogram exchange goes by handle, and its status comes back as a CError the
 * caller owns.
 */
package com.cyrerix.ncs.api;

public class CBandStatistics implements AutoCloseable {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CBandStatistics(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CBandStatistics obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		this.close();
	}

	@Override
	public synchronized void close() {
		if (this.swigCPtr != 0) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				NCSEcw_javaJNI.delete_CBandStatistics(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public CBandStatistics() {
		this(NCSEcw_javaJNI.new_CBandStatistics(), true);
	}

	public float GetModeValue() {
		return NCSEcw_javaJNI.CBandStatistics_GetModeValue(this.swigCPtr, this);
	}

	public void SetModeValue(float fModeValue) {
		NCSEcw_javaJNI.CBandStatistics_SetModeValue(this.swigCPtr, this, fModeValue);
	}

	public float GetMinimumValue() {
		return NCSEcw_javaJNI.CBandStatistics_GetMinimumValue(this.swigCPtr, this);
	}

	public void SetMinimumValue(float fMinimumValue) {
		NCSEcw_javaJNI.CBandStatistics_SetMinimumValue(this.swigCPtr, this, fMinimumValue);
	}

	public float GetMaximumValue() {
		return NCSEcw_javaJNI.CBandStatistics_GetMaximumValue(this.swigCPtr, this);
	}

	public void SetMaximumValue(float fMaximumValue) {
		NCSEcw_javaJNI.CBandStatistics_SetMaximumValue(this.swigCPtr, this, fMaximumValue);
	}

	public float GetMeanValue() {
		return NCSEcw_javaJNI.CBandStatistics_GetMeanValue(this.swigCPtr, this);
	}

	public void SetMeanValue(float fMeanValue) {
		NCSEcw_javaJNI.CBandStatistics_SetMeanValue(this.swigCPtr, this, fMeanValue);
	}

	public float GetMedianValue() {
		return NCSEcw_javaJNI.CBandStatistics_GetMedianValue(this.swigCPtr, this);
	}

	public void SetMedianValue(float fMedianValue) {
		NCSEcw_javaJNI.CBandStatistics_SetMedianValue(this.swigCPtr, this, fMedianValue);
	}

	public float GetStandardDeviationValue() {
		return NCSEcw_javaJNI.CBandStatistics_GetStandardDeviationValue(this.swigCPtr, this);
	}

	public void SetStandardDeviationValue(float fStandardDeviationValue) {
		NCSEcw_javaJNI.CBandStatistics_SetStandardDeviationValue(this.swigCPtr, this, fStandardDeviationValue);
	}

	/**
	 * The histogram goes by handle through CBandHistogram.getCPtr, so a null argument becomes 0.
	 * The CError is built with ownership true, so the caller is responsible for closing it.
	 */
	public CError GetHistogram(CBandHistogram pHistogram) {
		return new CError(
				NCSEcw_javaJNI.CBandStatistics_GetHistogram(this.swigCPtr, this, CBandHistogram.getCPtr(pHistogram),
						pHistogram),
				true);
	}

	/**
	 * Passes the histogram by handle just as GetHistogram does, and returns a caller-owned CError.
	 */
	public CError SetHistogram(CBandHistogram pHistogram) {
		return new CError(
				NCSEcw_javaJNI.CBandStatistics_SetHistogram(this.swigCPtr, this, CBandHistogram.getCPtr(pHistogram),
						pHistogram),
				true);
	}

}
