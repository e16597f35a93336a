/*
 * Reads a view's band list, image and world rectangles, size and block counts through a long
 * handle. Each object-returning getter wraps its result in a new wrapper that owns it, while the
 * counts come back as plain long values. A copy constructor builds an independent owned object
 * from another view's handle.
 */
package com.cyrerix.ncs.api;

public class CCurrentView implements AutoCloseable {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CCurrentView(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CCurrentView obj) {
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
				NCSEcw_javaJNI.delete_CCurrentView(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public CCurrentView() {
		this(NCSEcw_javaJNI.new_CCurrentView__SWIG_0(), true);
	}

	/**
	 * Passes the source's handle (0 if s is null) to new_CCurrentView__SWIG_1 and owns the
	 * resulting object. The source keeps its own handle and ownership.
	 */
	public CCurrentView(CCurrentView s) {
		this(NCSEcw_javaJNI.new_CCurrentView__SWIG_1(CCurrentView.getCPtr(s), s), true);
	}

	/**
	 * Each call returns a new wrapper built with ownership true, so each result needs its own
	 * close. Repeated calls give distinct wrappers.
	 */
	public UInt32Vector GetBandlist() {
		return new UInt32Vector(NCSEcw_javaJNI.CCurrentView_GetBandlist(this.swigCPtr, this), true);
	}

	public NCSImageCoordinatesRect GetImageCoordinates() {
		return new NCSImageCoordinatesRect(NCSEcw_javaJNI.CCurrentView_GetImageCoordinates(this.swigCPtr, this), true);
	}

	public NCSWorldCoordinatesRect GetWorldCoordinates() {
		return new NCSWorldCoordinatesRect(NCSEcw_javaJNI.CCurrentView_GetWorldCoordinates(this.swigCPtr, this), true);
	}

	public NCSViewSize GetSize() {
		return new NCSViewSize(NCSEcw_javaJNI.CCurrentView_GetSize(this.swigCPtr, this), true);
	}

	/**
	 * GetBlocksAvailable, GetBlocksAvailableAtSetView and GetBlocks each make a separate call, and
	 * no value is cached here.
	 */
	public long GetBlocksAvailable() {
		return NCSEcw_javaJNI.CCurrentView_GetBlocksAvailable(this.swigCPtr, this);
	}

	public long GetBlocksAvailableAtSetView() {
		return NCSEcw_javaJNI.CCurrentView_GetBlocksAvailableAtSetView(this.swigCPtr, this);
	}

	public long GetBlocks() {
		return NCSEcw_javaJNI.CCurrentView_GetBlocks(this.swigCPtr, this);
	}

}
