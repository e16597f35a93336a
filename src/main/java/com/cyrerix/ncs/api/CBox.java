/*
 * Exposes one box's numeric id, length and data by handle, and adds a text form of the id that is
 * built on the Java side from GetId.
 */
package com.cyrerix.ncs.api;

import java.nio.charset.StandardCharsets;

public class CBox implements AutoCloseable {
	/**
	 * Splits the id big-endian into four bytes, most significant first, then decodes them as
	 * UTF-8. For example, 0x41424344 gives bytes 41 42 43 44 and the string "ABCD". Bytes that are
	 * not valid UTF-8 become replacement characters.
	 */
	private static String IdToString(int dwId) {
		final byte[] bytes = new byte[4];
		bytes[3] = (byte) (dwId);
		bytes[2] = (byte) (dwId >> 8);
		bytes[1] = (byte) (dwId >> 16);
		bytes[0] = (byte) (dwId >> 24);
		return new String(bytes, StandardCharsets.UTF_8);
	}

	protected boolean swigCMemOwn;
	private long swigCPtr;

	protected CBox(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CBox obj) {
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
				NCSEcw_javaJNI.delete_CBox(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public String GetIdAsString() {
		return IdToString(GetId());
	}

	public CBox() {
		this(NCSEcw_javaJNI.new_CBox(), true);
	}

	public int GetId() {
		return NCSEcw_javaJNI.CBox_GetId(this.swigCPtr, this);
	}

	public long GetLength() {
		return NCSEcw_javaJNI.CBox_GetLength(this.swigCPtr, this);
	}

	/**
	 * The Java array itself is passed to the call, and no length check happens on the Java side.
	 */
	public CError GetData(byte[] pBuffer) {
		return new CError(NCSEcw_javaJNI.CBox_GetData(this.swigCPtr, this, pBuffer), true);
	}

}
