/*
 * Process-wide settings: every getter and setter is static and forwards straight to NCSEcw_javaJNI
 * with no Java-side state. A change made through any caller is therefore seen by every later
 * caller in the same process. The settings cover cache sizes and purge timing, the ECWP cache and
 * client, JP2 file streams, resilient decoding, projection format, and default wait and refresh
 * times. An instance can still be created and closed like the other handle wrappers, but none of
 * the static methods read its handle.
 */
package com.cyrerix.ncs.api;

public class CConfig implements AutoCloseable {
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected CConfig(long cPtr, boolean cMemoryOwn) {
		this.swigCMemOwn = cMemoryOwn;
		this.swigCPtr = cPtr;
	}

	protected static long getCPtr(CConfig obj) {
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
				NCSEcw_javaJNI.delete_CConfig(this.swigCPtr);
			}
			this.swigCPtr = 0;
		}
	}

	public static void PurgeUnusedMemory() {
		NCSEcw_javaJNI.CConfig_PurgeUnusedMemory();
	}

	public static boolean GetECWTextureDitheringEnabled() {
		return NCSEcw_javaJNI.CConfig_GetECWTextureDitheringEnabled();
	}

	public static void SetECWTextureDitheringEnabled(boolean bEnable) {
		NCSEcw_javaJNI.CConfig_SetECWTextureDitheringEnabled(bEnable);
	}

	/**
	 * Sizes and times travel as Java long values in the units the method names give, and no
	 * conversion or range check is applied here.
	 */
	public static long GetMaximumCacheSizeMB() {
		return NCSEcw_javaJNI.CConfig_GetMaximumCacheSizeMB();
	}

	public static void SetMaximumCacheSizeMB(long dwMB) {
		NCSEcw_javaJNI.CConfig_SetMaximumCacheSizeMB(dwMB);
	}

	public static long GetUnusedFilePurgeTimeoutMS() {
		return NCSEcw_javaJNI.CConfig_GetUnusedFilePurgeTimeoutMS();
	}

	public static void SetUnusedFilePurgeTimeoutMS(long dwMS) {
		NCSEcw_javaJNI.CConfig_SetUnusedFilePurgeTimeoutMS(dwMS);
	}

	/**
	 * Pairs with SetMaxmiumProgressiveViewSize. Both keep the spelling of the NCSEcw_javaJNI calls
	 * they forward to, so callers must use the names exactly as spelled.
	 */
	public static long GetMaxmiumProgressiveViewSize() {
		return NCSEcw_javaJNI.CConfig_GetMaxmiumProgressiveViewSize();
	}

	public static void SetMaxmiumProgressiveViewSize(long dwSizePx) {
		NCSEcw_javaJNI.CConfig_SetMaxmiumProgressiveViewSize(dwSizePx);
	}

	public static boolean GetECWPCacheEnabled() {
		return NCSEcw_javaJNI.CConfig_GetECWPCacheEnabled();
	}

	public static void SetECWPCacheEnabled(boolean bEnabled) {
		NCSEcw_javaJNI.CConfig_SetECWPCacheEnabled(bEnabled);
	}

	public static long GetECWPCacheSizeMB() {
		return NCSEcw_javaJNI.CConfig_GetECWPCacheSizeMB();
	}

	public static void SetECWPCacheSizeMB(long dwMB) {
		NCSEcw_javaJNI.CConfig_SetECWPCacheSizeMB(dwMB);
	}

	/**
	 * The folder path string goes across unchanged, and nothing here checks that the folder
	 * exists.
	 */
	public static String GetECWPCacheLocation() {
		return NCSEcw_javaJNI.CConfig_GetECWPCacheLocation();
	}

	public static void SetECWPCacheLocation(String pszUTF8FolderPath) {
		NCSEcw_javaJNI.CConfig_SetECWPCacheLocation(pszUTF8FolderPath);
	}

	public static long GetECWPCacheCurrentSizeMB() {
		return NCSEcw_javaJNI.CConfig_GetECWPCacheCurrentSizeMB();
	}

	public static boolean GetECWPCacheSecureURL() {
		return NCSEcw_javaJNI.CConfig_GetECWPCacheSecureURL();
	}

	public static void SetECWPCacheSecureURL(boolean bSecureURL) {
		NCSEcw_javaJNI.CConfig_SetECWPCacheSecureURL(bSecureURL);
	}

	public static long GetJP2MaxFileStreams() {
		return NCSEcw_javaJNI.CConfig_GetJP2MaxFileStreams();
	}

	public static void SetJP2MaxFileStreams(long dwMaxFileStreams) {
		NCSEcw_javaJNI.CConfig_SetJP2MaxFileStreams(dwMaxFileStreams);
	}

	public static boolean GetResilientDecoding() {
		return NCSEcw_javaJNI.CConfig_GetResilientDecoding();
	}

	public static void SetResilientDecoding(boolean bSet) {
		NCSEcw_javaJNI.CConfig_SetResilientDecoding(bSet);
	}

	public static long GetECWP3MaxConcurrentDownloads() {
		return NCSEcw_javaJNI.CConfig_GetECWP3MaxConcurrentDownloads();
	}

	public static void SetECWP3MaxConcurrentDownloads(long dwMaxConcurrentDownloads) {
		NCSEcw_javaJNI.CConfig_SetECWP3MaxConcurrentDownloads(dwMaxConcurrentDownloads);
	}

	public static long GetECWP3MaxBlocksPerDownload() {
		return NCSEcw_javaJNI.CConfig_GetECWP3MaxBlocksPerDownload();
	}

	/**
	 * The parameter names speak of bands while the method names speak of blocks. Only the value is
	 * forwarded, so the mismatch has no effect on behaviour.
	 */
	public static void SetECWP3MaxBlocksPerDownload(long dwMaxBandsPerDownload) {
		NCSEcw_javaJNI.CConfig_SetECWP3MaxBlocksPerDownload(dwMaxBandsPerDownload);
	}

	/**
	 * Nothing here keeps this minimum at or below the value set through
	 * SetECWP3MaxBlocksPerDownload; both values are forwarded exactly as given.
	 */
	public static long GetECWP3MinBlocksPerDownload() {
		return NCSEcw_javaJNI.CConfig_GetECWP3MinBlocksPerDownload();
	}

	public static void SetECWP3MinBlocksPerDownload(long dwMinBandsPerDownload) {
		NCSEcw_javaJNI.CConfig_SetECWP3MinBlocksPerDownload(dwMinBandsPerDownload);
	}

	public static long GetECWP3ClientConnectionTimeoutMS() {
		return NCSEcw_javaJNI.CConfig_GetECWP3ClientConnectionTimeoutMS();
	}

	public static void SetECWP3ClientConnectionTimeoutMS(long dwConnectionTimeoutMS) {
		NCSEcw_javaJNI.CConfig_SetECWP3ClientConnectionTimeoutMS(dwConnectionTimeoutMS);
	}

	/**
	 * The integer returned by the call is mapped back to an enum constant through
	 * NCSProjectionFormat.swigToEnum.
	 */
	public static NCSProjectionFormat GetProjectionFormat() {
		return NCSProjectionFormat.swigToEnum(NCSEcw_javaJNI.CConfig_GetProjectionFormat());
	}

	/**
	 * swigValue() is called directly on the argument, so passing null throws NullPointerException
	 * before any setting changes.
	 */
	public static void SetProjectionFormat(NCSProjectionFormat eProjectionFormat) {
		NCSEcw_javaJNI.CConfig_SetProjectionFormat(eProjectionFormat.swigValue());
	}

	public static String GetECWPClientUserAgent() {
		return NCSEcw_javaJNI.CConfig_GetECWPClientUserAgent();
	}

	public static void SetECWPClientUserAgent(String szUTF8) {
		NCSEcw_javaJNI.CConfig_SetECWPClientUserAgent(szUTF8);
	}

	/**
	 * Reports its outcome as a caller-owned CError instead of throwing. The EPSG code and both
	 * names are forwarded unchanged.
	 */
	public static CError SetCustomEPSGToGDTMapping(int wEPSG, String szDatum, String szProjection) {
		return new CError(NCSEcw_javaJNI.CConfig_SetCustomEPSGToGDTMapping(wEPSG, szDatum, szProjection), true);
	}

	public static long GetDefaultWaitTimeMS() {
		return NCSEcw_javaJNI.CConfig_GetDefaultWaitTimeMS();
	}

	public static void SetDefaultWaitTimeMS(long wt) {
		NCSEcw_javaJNI.CConfig_SetDefaultWaitTimeMS(wt);
	}

	public static long GetDefaultRefreshTimeMS() {
		return NCSEcw_javaJNI.CConfig_GetDefaultRefreshTimeMS();
	}

	public static void SetDefaultRefreshTimeMS(long rt) {
		NCSEcw_javaJNI.CConfig_SetDefaultRefreshTimeMS(rt);
	}

	public CConfig() {
		this(NCSEcw_javaJNI.new_CConfig(), true);
	}

}
