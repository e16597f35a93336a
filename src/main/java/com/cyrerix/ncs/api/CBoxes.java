/*
 * Indexed set of boxes. GetNumberOfBoxes gives the count, and GetBox fills a caller-supplied CBox
 * for one index, returning its status as a caller-owned CError.
 */
package com.cyrerix.ncs.api;

public class CBoxes implements AutoCloseable {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CBoxes(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CBoxes obj) {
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
				NCSEcw_javaJNI.delete_CBoxes(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public CBoxes() {
		this(NCSEcw_javaJNI.new_CBoxes(), true);
	}

	/**
	 * The target CBox goes by handle, so a null box is passed as 0. wIndex is forwarded with no
	 * range check here.
	 */
	public CError GetBox(int wIndex, CBox pUtf8Box) {
		return new CError(
				NCSEcw_javaJNI.CBoxes_GetBox(this.swigCPtr, this, wIndex, CBox.getCPtr(pUtf8Box), pUtf8Box), true);
	}

	public int GetNumberOfBoxes() {
		return NCSEcw_javaJNI.CBoxes_GetNumberOfBoxes(this.swigCPtr, this);
	}

}
