/*
 * Wraps a band histogram (minimum, maximum and bucket counts) held by a long handle. Each getter
 * and setter passes that handle to NCSEcw_javaJNI, and nothing is cached on the Java side.
 * Ownership decides whether close() deletes the object, and close() zeroes the handle whether it
 * runs directly or from finalize.
 */
package com.cyrerix.ncs.api;

public class CBandHistogram implements AutoCloseable {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CBandHistogram(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CBandHistogram obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	@Override
	protected void finalize() {
		this.close();
	}

	/**
	 * Ownership is cleared before the delete, so a second call does not delete again (for example
	 * finalize after try-with-resources). A handle built with ownership false is only dropped,
	 * never deleted.
	 */
	@Override
	public synchronized void close() {
		if (this.swigCPtr != 0) {
			if (this.swigCMemOwn) {
				this.swigCMemOwn = false;
				NCSEcw_javaJNI.delete_CBandHistogram(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public CBandHistogram() {
		this(NCSEcw_javaJNI.new_CBandHistogram(), true);
	}

	public float GetMinimumValue() {
		return NCSEcw_javaJNI.CBandHistogram_GetMinimumValue(this.swigCPtr, this);
	}

	public void SetMinimumValue(float fMinimumValue) {
		NCSEcw_javaJNI.CBandHistogram_SetMinimumValue(this.swigCPtr, this, fMinimumValue);
	}

	public float GetMaximumValue() {
		return NCSEcw_javaJNI.CBandHistogram_GetMaximumValue(this.swigCPtr, this);
	}

	public void SetMaximumValue(float fMaximumValue) {
		NCSEcw_javaJNI.CBandHistogram_SetMaximumValue(this.swigCPtr, this, fMaximumValue);
	}

	/**
	 * The caller's vector is passed by its handle instead of a new vector being returned. A null
	 * vector reaches the call as handle 0.
	 */
	public void GetBucketValues(UInt64Vector bucketValues) {
		NCSEcw_javaJNI.CBandHistogram_GetBucketValues(this.swigCPtr, this, UInt64Vector.getCPtr(bucketValues),
				bucketValues);
	}

	public void SetBucketValues(UInt64Vector bucketValues) {
		NCSEcw_javaJNI.CBandHistogram_SetBucketValues(this.swigCPtr, this, UInt64Vector.getCPtr(bucketValues),
				bucketValues);
	}

}
