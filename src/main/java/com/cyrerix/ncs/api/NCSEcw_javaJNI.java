/*
 * Connects Java to a native imaging library through JNI: a static initializer loads the shared
 * library and runs a native module setup, and the static native methods then act as raw entry
 * points. Wrapper classes such as CBlockingDecoder, CProgressiveDecoder, CFileInfo and the vector
 * types call these with a native object address. Native objects are created by new_ methods that
 * return an address, worked on through methods that take that address, and released by delete_
 * methods. In the other direction, native code calls the static SwigDirector_ methods. These wrap
 * raw addresses as Java objects, invoke the matching CProgressiveDecoder instance method, and turn
 * the result back into an address or an int. Loading happens during class initialization, so it
 * runs before the first use of any member.
 */
package com.cyrerix.ncs.api;

import java.math.BigInteger;

import melvanix.runtime.sdk.tool.Log;

/**
 * Holds no state of its own; every member is static, so the class serves only as a namespace for
 * native entry points and callbacks, and its first use triggers the library load below.
 */
public class NCSEcw_javaJNI  { 
    static { 
        // Any Exception thrown here is caught, so class initialization still completes; the class
        // remains usable as a type, but a later native call throws at call time if the library was
        // never bound.
        try 
			{ 
				// The short name is mapped to a platform file name by System.mapLibraryName, for
				// example libNCSEcwAndroidJNI.so on Linux-based systems, and searched on the
				// library path; no native method here can resolve until this load succeeds.
				System.loadLibrary ("NCSEcwAndroidJNI");
				// Runs only after the load succeeds, because swig_module_init is itself a native
				// method of the library just loaded; calling it first would leave it unresolved.
				swig_module_init ();
			} 
			catch (Exception e) 
				{ 
					// A failure is reported in three ways: on standard output, as a stack trace on
					// standard error, and through Log.WriteLog at ERROR level, tagged with this
					// class name and the static initializer, so it appears whichever output is
					// being watched.
					System.out.println (e.toString ());
					e.printStackTrace ();					
					Log.WriteLog("NCSEcw_javaJNI",
	                		"static",
	                		"Load Library error:"+e.toString(),
	                		Log.LogLevel.ERROR
							);
				} 
    	}

/**
 * Most natives follow one convention: the first long is the native object's address, and the
 * wrapper passed next to it is the Java object that holds that address. JNI keeps that argument
 * reachable for the length of the call, so the wrapper cannot be garbage-collected while native
 * code is still using its address.
 */
public final native static void CBandHistogram_GetBucketValues(long jarg1, CBandHistogram jarg1_, long jarg2, UInt64Vector jarg2_);
public final native static float CBandHistogram_GetMaximumValue(long jarg1, CBandHistogram jarg1_);
public final native static float CBandHistogram_GetMinimumValue(long jarg1, CBandHistogram jarg1_);
public final native static void CBandHistogram_SetBucketValues(long jarg1, CBandHistogram jarg1_, long jarg2, UInt64Vector jarg2_);
public final native static void CBandHistogram_SetMaximumValue(long jarg1, CBandHistogram jarg1_, float jarg2);
public final native static void CBandHistogram_SetMinimumValue(long jarg1, CBandHistogram jarg1_, float jarg2);
/**
 * Object-valued getters and setters like this one take a second address and wrapper for the object
 * to read into or copy from, and return a long rather than the object; the Java wrapper class that
 * calls them settles what that long means.
 */
public final native static long CBandStatistics_GetHistogram(long jarg1, CBandStatistics jarg1_, long jarg2, CBandHistogram jarg2_);
public final native static float CBandStatistics_GetMaximumValue(long jarg1, CBandStatistics jarg1_);
public final native static float CBandStatistics_GetMeanValue(long jarg1, CBandStatistics jarg1_);
public final native static float CBandStatistics_GetMedianValue(long jarg1, CBandStatistics jarg1_);
public final native static float CBandStatistics_GetMinimumValue(long jarg1, CBandStatistics jarg1_);
public final native static float CBandStatistics_GetModeValue(long jarg1, CBandStatistics jarg1_);
public final native static float CBandStatistics_GetStandardDeviationValue(long jarg1, CBandStatistics jarg1_);
public final native static long CBandStatistics_SetHistogram(long jarg1, CBandStatistics jarg1_, long jarg2, CBandHistogram jarg2_);
public final native static void CBandStatistics_SetMaximumValue(long jarg1, CBandStatistics jarg1_, float jarg2);
public final native static void CBandStatistics_SetMeanValue(long jarg1, CBandStatistics jarg1_, float jarg2);
public final native static void CBandStatistics_SetMedianValue(long jarg1, CBandStatistics jarg1_, float jarg2);
public final native static void CBandStatistics_SetMinimumValue(long jarg1, CBandStatistics jarg1_, float jarg2);
public final native static void CBandStatistics_SetModeValue(long jarg1, CBandStatistics jarg1_, float jarg2);
public final native static void CBandStatistics_SetStandardDeviationValue(long jarg1, CBandStatistics jarg1_, float jarg2);
public final native static long CBlockingDecoder_GetWaitTimeMS(long jarg1, CBlockingDecoder jarg1_);
public final native static long CBlockingDecoder_Open(long jarg1, CBlockingDecoder jarg1_, String jarg2);
/**
 * ReadLine24bpp fills a byte array and ReadLine32bpp an int array, so buffers are sized
 * differently: at 24 bits per pixel a 640-pixel line spans 1920 bytes, while at 32 bits each pixel
 * fits one int, giving 640 ints.
 */
public final native static long CBlockingDecoder_ReadLine24bpp(long jarg1, CBlockingDecoder jarg1_, byte[] jarg2);
public final native static long CBlockingDecoder_ReadLine32bpp(long jarg1, CBlockingDecoder jarg1_, int[] jarg2);
/**
 * The thirteen overloads cover six element types, namely byte, short, int, long, float and double.
 * Each type comes in one form with a trailing int and one without, plus the byte form at __SWIG_0,
 * which takes two ints before the array. The numeric suffix only gives each overload its own
 * native symbol.
 */
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_0(long jarg1, CBlockingDecoder jarg1_, int jarg2, int jarg3, byte[] jarg4);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_1(long jarg1, CBlockingDecoder jarg1_, byte[] jarg2, int jarg3);
/**
 * Entries are ordered by name as text, so __SWIG_10 to __SWIG_12 sit before __SWIG_2; find an
 * overload by its suffix, not by its position in the list.
 */
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_10(long jarg1, CBlockingDecoder jarg1_, float[] jarg2);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_11(long jarg1, CBlockingDecoder jarg1_, double[] jarg2, int jarg3);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_12(long jarg1, CBlockingDecoder jarg1_, double[] jarg2);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_2(long jarg1, CBlockingDecoder jarg1_, byte[] jarg2);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_3(long jarg1, CBlockingDecoder jarg1_, short[] jarg2, int jarg3);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_4(long jarg1, CBlockingDecoder jarg1_, short[] jarg2);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_5(long jarg1, CBlockingDecoder jarg1_, int[] jarg2, int jarg3);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_6(long jarg1, CBlockingDecoder jarg1_, int[] jarg2);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_7(long jarg1, CBlockingDecoder jarg1_, long[] jarg2, int jarg3);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_8(long jarg1, CBlockingDecoder jarg1_, long[] jarg2);
public final native static long CBlockingDecoder_ReadLineBandInterleaveLine__SWIG_9(long jarg1, CBlockingDecoder jarg1_, float[] jarg2, int jarg3);
/**
 * ReadRegion and SetView entries come in pairs that differ only in the rectangle type. One form
 * takes an NCSWorldCoordinatesRect with double corners, the other an NCSImageCoordinatesRect with
 * long corners. Both also take a band list in a UInt32Vector and an output size in NCSViewSize.
 */
public final native static long CBlockingDecoder_ReadRegion24bpp__SWIG_0(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, byte[] jarg5);
public final native static long CBlockingDecoder_ReadRegion24bpp__SWIG_1(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, byte[] jarg5);
public final native static long CBlockingDecoder_ReadRegion32bpp__SWIG_0(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, int[] jarg5);
public final native static long CBlockingDecoder_ReadRegion32bpp__SWIG_1(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, int[] jarg5);
/**
 * Suffixes 0 to 12 take a world rectangle and 13 to 25 an image rectangle, with the same array
 * arguments in the same order, so overload n matches n plus 13; for example __SWIG_3, a short
 * array plus an int, pairs with __SWIG_16.
 */
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_0(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, int jarg5, int jarg6, byte[] jarg7);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_1(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, byte[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_10(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, float[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_11(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, double[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_12(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, double[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_13(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, int jarg5, int jarg6, byte[] jarg7);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_14(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, byte[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_15(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, byte[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_16(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, short[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_17(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, short[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_18(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, int[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_19(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, int[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_2(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, byte[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_20(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, long[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_21(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, long[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_22(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, float[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_23(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, float[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_24(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, double[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_25(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, double[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_3(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, short[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_4(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, short[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_5(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, int[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_6(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, int[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_7(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, long[] jarg5, int jarg6);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_8(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, long[] jarg5);
public final native static long CBlockingDecoder_ReadRegionBandInterleaveLine__SWIG_9(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, float[] jarg5, int jarg6);
/**
 * Takes a CBlockingDecoder address and returns the address to use when the same object is handed
 * to base-class natives; pass on the returned value rather than assuming the two addresses are
 * equal.
 */
public final native static long CBlockingDecoder_SWIGUpcast(long jarg1);
public final native static long CBlockingDecoder_SetView__SWIG_0(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_);
public final native static long CBlockingDecoder_SetView__SWIG_1(long jarg1, CBlockingDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_);
public final native static void CBlockingDecoder_SetWaitTimeMS(long jarg1, CBlockingDecoder jarg1_, long jarg2);
/**
 * The caller supplies the byte array and fixes its length, since a Java array cannot be resized
 * from either side of JNI; CBox_GetLength reports a length as a long.
 */
public final native static long CBox_GetData(long jarg1, CBox jarg1_, byte[] jarg2);
public final native static int CBox_GetId(long jarg1, CBox jarg1_);
public final native static long CBox_GetLength(long jarg1, CBox jarg1_);
/**
 * A box is chosen by an int index and copied into the CBox given by the second address;
 * CBoxes_GetNumberOfBoxes returns their count as an int.
 */
public final native static long CBoxes_GetBox(long jarg1, CBoxes jarg1_, int jarg2, long jarg3, CBox jarg3_);
public final native static int CBoxes_GetNumberOfBoxes(long jarg1, CBoxes jarg1_);
/**
 * CConfig natives take no object address, so each get and set reaches state held by the native
 * library itself rather than a CConfig instance; a setting changed by one caller is seen by every
 * other caller in the process.
 */
public final native static long CConfig_GetDefaultRefreshTimeMS();
public final native static long CConfig_GetDefaultWaitTimeMS();
public final native static long CConfig_GetECWP3ClientConnectionTimeoutMS();
public final native static long CConfig_GetECWP3MaxBlocksPerDownload();
public final native static long CConfig_GetECWP3MaxConcurrentDownloads();
public final native static long CConfig_GetECWP3MinBlocksPerDownload();
public final native static long CConfig_GetECWPCacheCurrentSizeMB();
public final native static boolean CConfig_GetECWPCacheEnabled();
public final native static String CConfig_GetECWPCacheLocation();
public final native static boolean CConfig_GetECWPCacheSecureURL();
public final native static long CConfig_GetECWPCacheSizeMB();
public final native static String CConfig_GetECWPClientUserAgent();
public final native static boolean CConfig_GetECWTextureDitheringEnabled();
public final native static long CConfig_GetJP2MaxFileStreams();
public final native static long CConfig_GetMaximumCacheSizeMB();
public final native static long CConfig_GetMaxmiumProgressiveViewSize();
public final native static int CConfig_GetProjectionFormat();
public final native static boolean CConfig_GetResilientDecoding();
public final native static long CConfig_GetUnusedFilePurgeTimeoutMS();
public final native static void CConfig_PurgeUnusedMemory();
public final native static long CConfig_SetCustomEPSGToGDTMapping(int jarg1, String jarg2, String jarg3);
public final native static void CConfig_SetDefaultRefreshTimeMS(long jarg1);
public final native static void CConfig_SetDefaultWaitTimeMS(long jarg1);
public final native static void CConfig_SetECWP3ClientConnectionTimeoutMS(long jarg1);
public final native static void CConfig_SetECWP3MaxBlocksPerDownload(long jarg1);
public final native static void CConfig_SetECWP3MaxConcurrentDownloads(long jarg1);
public final native static void CConfig_SetECWP3MinBlocksPerDownload(long jarg1);
public final native static void CConfig_SetECWPCacheEnabled(boolean jarg1);
public final native static void CConfig_SetECWPCacheLocation(String jarg1);
public final native static void CConfig_SetECWPCacheSecureURL(boolean jarg1);
public final native static void CConfig_SetECWPCacheSizeMB(long jarg1);
public final native static void CConfig_SetECWPClientUserAgent(String jarg1);
public final native static void CConfig_SetECWTextureDitheringEnabled(boolean jarg1);
public final native static void CConfig_SetJP2MaxFileStreams(long jarg1);
public final native static void CConfig_SetMaximumCacheSizeMB(long jarg1);
public final native static void CConfig_SetMaxmiumProgressiveViewSize(long jarg1);
public final native static void CConfig_SetProjectionFormat(int jarg1);
public final native static void CConfig_SetResilientDecoding(boolean jarg1);
public final native static void CConfig_SetUnusedFilePurgeTimeoutMS(long jarg1);
/**
 * CCurrentView getters take only the view's own address and return a long; the Java wrapper
 * decides whether each long is a count or the address of a nested object such as the band list or
 * a coordinate rectangle.
 */
public final native static long CCurrentView_GetBandlist(long jarg1, CCurrentView jarg1_);
public final native static long CCurrentView_GetBlocks(long jarg1, CCurrentView jarg1_);
public final native static long CCurrentView_GetBlocksAvailable(long jarg1, CCurrentView jarg1_);
public final native static long CCurrentView_GetBlocksAvailableAtSetView(long jarg1, CCurrentView jarg1_);
public final native static long CCurrentView_GetImageCoordinates(long jarg1, CCurrentView jarg1_);
public final native static long CCurrentView_GetSize(long jarg1, CCurrentView jarg1_);
public final native static long CCurrentView_GetWorldCoordinates(long jarg1, CCurrentView jarg1_);
/**
 * CDecoderBase natives mirror the operations that the director callbacks below forward to a
 * CProgressiveDecoder: Close, Open, the file getters, resample method, auto scale-up, percentage
 * clip, top-level boxes, default band lists, decode key and free-on-close.
 */
public final native static long CDecoderBase_Close(long jarg1, CDecoderBase jarg1_);
public final native static boolean CDecoderBase_GetAutoScaleUp(long jarg1, CDecoderBase jarg1_);
public final native static long CDecoderBase_GetCurrentView(long jarg1, CDecoderBase jarg1_, long jarg2, CCurrentView jarg2_);
public final native static long CDecoderBase_GetDefaultRGBABandlist(long jarg1, CDecoderBase jarg1_, long jarg2, UInt32Vector jarg2_);
public final native static long CDecoderBase_GetDefaultRGBBandlist(long jarg1, CDecoderBase jarg1_, long jarg2, UInt32Vector jarg2_);
public final native static long CDecoderBase_GetFileInfo(long jarg1, CDecoderBase jarg1_, long jarg2, CFileInfo jarg2_);
public final native static long CDecoderBase_GetFileMetadata(long jarg1, CDecoderBase jarg1_, long jarg2, CFileMetadata jarg2_);
public final native static long CDecoderBase_GetFileRPCData(long jarg1, CDecoderBase jarg1_, long jarg2, CFileRPCData jarg2_);
public final native static long CDecoderBase_GetFileStatistics(long jarg1, CDecoderBase jarg1_, long jarg2, CFileStatistics jarg2_);
public final native static int CDecoderBase_GetFileType(long jarg1, CDecoderBase jarg1_);
/**
 * Enum values cross JNI as int; compare this result with the NCS_RESAMPLE_*_get values, or convert
 * it with NCSResampleMethod.swigToEnum as the director code further down does.
 */
public final native static int CDecoderBase_GetResampleMethod(long jarg1, CDecoderBase jarg1_);
public final native static long CDecoderBase_GetTopLevelBoxes(long jarg1, CDecoderBase jarg1_, long jarg2, CBoxes jarg2_);
public final native static long CDecoderBase_Open(long jarg1, CDecoderBase jarg1_, String jarg2);
public final native static void CDecoderBase_SetAutoScaleUp(long jarg1, CDecoderBase jarg1_, boolean jarg2);
public final native static void CDecoderBase_SetFreeInternalOnClose(long jarg1, CDecoderBase jarg1_, boolean jarg2);
public final native static void CDecoderBase_SetOEMMobileDecodeKey(long jarg1, CDecoderBase jarg1_, String jarg2, String jarg3);
/**
 * The clip is a double plus an int, the same two values, named percentage clip and maximum
 * dimension, that the SetPercentageClip callback passes on.
 */
public final native static long CDecoderBase_SetPercentageClip(long jarg1, CDecoderBase jarg1_, double jarg2, int jarg3);
public final native static void CDecoderBase_SetResampleMethod(long jarg1, CDecoderBase jarg1_, int jarg2);
/**
 * CError exposes a number, a location and a message report. Set has two overloads, an int with one
 * String or an int with two Strings. Success returns a boolean.
 */
public final native static String CError_GetErrorLocation(long jarg1, CError jarg1_);
public final native static String CError_GetErrorMessageReport(long jarg1, CError jarg1_);
public final native static int CError_GetErrorNumber(long jarg1, CError jarg1_);
public final native static void CError_Set__SWIG_0(long jarg1, CError jarg1_, int jarg2, String jarg3);
public final native static void CError_Set__SWIG_1(long jarg1, CError jarg1_, int jarg2, String jarg3, String jarg4);
public final native static boolean CError_Success(long jarg1, CError jarg1_);
/**
 * A band's bit depth travels as a short and its signedness as a separate boolean, so the two
 * together describe its sample type.
 */
public final native static short CFileBandInfo_GetBitDepth(long jarg1, CFileBandInfo jarg1_);
public final native static String CFileBandInfo_GetDescription(long jarg1, CFileBandInfo jarg1_);
public final native static boolean CFileBandInfo_GetSigned(long jarg1, CFileBandInfo jarg1_);
public final native static void CFileBandInfo_SetBitDepth(long jarg1, CFileBandInfo jarg1_, short jarg2);
public final native static void CFileBandInfo_SetDescription(long jarg1, CFileBandInfo jarg1_, String jarg2);
public final native static void CFileBandInfo_SetSigned(long jarg1, CFileBandInfo jarg1_, boolean jarg2);
public final native static float CFileInfo_GetActualCompressionRate(long jarg1, CFileInfo jarg1_);
/**
 * Band info is addressed by a long band index followed by the address and wrapper of the
 * CFileBandInfo to read into or copy from; GetNumberOfBands also returns a long, so index and
 * count share a type.
 */
public final native static long CFileInfo_GetBandInfo(long jarg1, CFileInfo jarg1_, long jarg2, long jarg3, CFileBandInfo jarg3_);
public final native static short CFileInfo_GetCellBitDepth(long jarg1, CFileInfo jarg1_);
public final native static double CFileInfo_GetCellIncrementX(long jarg1, CFileInfo jarg1_);
public final native static double CFileInfo_GetCellIncrementY(long jarg1, CFileInfo jarg1_);
public final native static int CFileInfo_GetCellSizeUnitType(long jarg1, CFileInfo jarg1_);
public final native static int CFileInfo_GetCellType(long jarg1, CFileInfo jarg1_);
public final native static int CFileInfo_GetColorSpace(long jarg1, CFileInfo jarg1_);
/**
 * The compression date comes back as a raw long with no conversion on this side.
 */
public final native static long CFileInfo_GetCompressionDate(long jarg1, CFileInfo jarg1_);
public final native static String CFileInfo_GetDatum(long jarg1, CFileInfo jarg1_);
public final native static int CFileInfo_GetEPSG(long jarg1, CFileInfo jarg1_);
public final native static short CFileInfo_GetFormatVersion(long jarg1, CFileInfo jarg1_);
public final native static long CFileInfo_GetNumberOfBands(long jarg1, CFileInfo jarg1_);
public final native static double CFileInfo_GetOriginX(long jarg1, CFileInfo jarg1_);
public final native static double CFileInfo_GetOriginY(long jarg1, CFileInfo jarg1_);
public final native static String CFileInfo_GetProjection(long jarg1, CFileInfo jarg1_);
public final native static double CFileInfo_GetRotationDegrees(long jarg1, CFileInfo jarg1_);
/**
 * Image width and height are long, so sizes above Integer.MAX_VALUE, 2147483647, survive the
 * crossing; narrow them with care before using them as int array lengths or indexes.
 */
public final native static long CFileInfo_GetSizeX(long jarg1, CFileInfo jarg1_);
public final native static long CFileInfo_GetSizeY(long jarg1, CFileInfo jarg1_);
public final native static long CFileInfo_SetBandInfo(long jarg1, CFileInfo jarg1_, long jarg2, long jarg3, CFileBandInfo jarg3_);
public final native static void CFileInfo_SetCellBitDepth(long jarg1, CFileInfo jarg1_, short jarg2);
public final native static void CFileInfo_SetCellIncrementX(long jarg1, CFileInfo jarg1_, double jarg2);
public final native static void CFileInfo_SetCellIncrementY(long jarg1, CFileInfo jarg1_, double jarg2);
public final native static void CFileInfo_SetCellSizeUnitType(long jarg1, CFileInfo jarg1_, int jarg2);
public final native static void CFileInfo_SetCellType(long jarg1, CFileInfo jarg1_, int jarg2);
public final native static void CFileInfo_SetColorSpace(long jarg1, CFileInfo jarg1_, int jarg2);
public final native static void CFileInfo_SetDatum(long jarg1, CFileInfo jarg1_, String jarg2);
public final native static void CFileInfo_SetEPSG(long jarg1, CFileInfo jarg1_, int jarg2);
public final native static void CFileInfo_SetFormatVersion(long jarg1, CFileInfo jarg1_, short jarg2);
public final native static void CFileInfo_SetNumberOfBands(long jarg1, CFileInfo jarg1_, long jarg2);
public final native static void CFileInfo_SetOriginX(long jarg1, CFileInfo jarg1_, double jarg2);
public final native static void CFileInfo_SetOriginY(long jarg1, CFileInfo jarg1_, double jarg2);
public final native static void CFileInfo_SetProjection(long jarg1, CFileInfo jarg1_, String jarg2);
public final native static void CFileInfo_SetRotationDegrees(long jarg1, CFileInfo jarg1_, double jarg2);
public final native static void CFileInfo_SetSizeX(long jarg1, CFileInfo jarg1_, long jarg2);
public final native static void CFileInfo_SetSizeY(long jarg1, CFileInfo jarg1_, long jarg2);
public final native static void CFileInfo_SetTargetCompressionRate(long jarg1, CFileInfo jarg1_, long jarg2);
/**
 * Every metadata field is a plain Java String in both directions, and each of the ten getters has
 * a matching setter.
 */
public final native static String CFileMetadata_GetAcquisitionDate(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetAcquisitionSensorName(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetAddress(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetAuthor(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetClassification(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetCompany(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetCompressionSoftware(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetCopyright(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetEmail(long jarg1, CFileMetadata jarg1_);
public final native static String CFileMetadata_GetTelephone(long jarg1, CFileMetadata jarg1_);
public final native static void CFileMetadata_SetAcquisitionDate(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetAcquisitionSensorName(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetAddress(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetAuthor(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetClassification(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetCompany(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetCompressionSoftware(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetCopyright(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetEmail(long jarg1, CFileMetadata jarg1_, String jarg2);
public final native static void CFileMetadata_SetTelephone(long jarg1, CFileMetadata jarg1_, String jarg2);
/**
 * RPC scale and offset terms are single doubles, while the four coefficient sets move through a
 * DoubleVector passed by address in both the get and the set forms.
 */
public final native static double CFileRPCData_GetErrorBias(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetErrorRandom(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetGeodeticHeightOffset(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetGeodeticHeightScale(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetGeodeticLatitudeOffset(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetGeodeticLatitudeScale(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetGeodeticLongitudeOffset(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetGeodeticLongitudeScale(long jarg1, CFileRPCData jarg1_);
public final native static void CFileRPCData_GetLineDenominatorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static void CFileRPCData_GetLineNumeratorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static double CFileRPCData_GetLineOffset(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetLineScale(long jarg1, CFileRPCData jarg1_);
public final native static void CFileRPCData_GetSampleDenominatorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static void CFileRPCData_GetSampleNumeratorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static double CFileRPCData_GetSampleOffset(long jarg1, CFileRPCData jarg1_);
public final native static double CFileRPCData_GetSampleScale(long jarg1, CFileRPCData jarg1_);
public final native static void CFileRPCData_SetErrorBias(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetErrorRandom(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetGeodeticHeightOffset(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetGeodeticHeightScale(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetGeodeticLatitudeOffset(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetGeodeticLatitudeScale(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetGeodeticLongitudeOffset(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetGeodeticLongitudeScale(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetLineDenominatorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static void CFileRPCData_SetLineNumeratorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static void CFileRPCData_SetLineOffset(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetLineScale(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetSampleDenominatorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static void CFileRPCData_SetSampleNumeratorCoefficients(long jarg1, CFileRPCData jarg1_, long jarg2, DoubleVector jarg2_);
public final native static void CFileRPCData_SetSampleOffset(long jarg1, CFileRPCData jarg1_, double jarg2);
public final native static void CFileRPCData_SetSampleScale(long jarg1, CFileRPCData jarg1_, double jarg2);
/**
 * Per-band statistics use a long band index plus a CBandStatistics address; Init takes an int and
 * an int array, whose meaning is defined on the native side.
 */
public final native static long CFileStatistics_GetBandStatistics(long jarg1, CFileStatistics jarg1_, long jarg2, long jarg3, CBandStatistics jarg3_);
public final native static long CFileStatistics_GetNumberOfBands(long jarg1, CFileStatistics jarg1_);
public final native static long CFileStatistics_Init(long jarg1, CFileStatistics jarg1_, int jarg2, int[] jarg3);
public final native static long CFileStatistics_SetBandStatistics(long jarg1, CFileStatistics jarg1_, long jarg2, long jarg3, CBandStatistics jarg3_);
/**
 * CProgressiveDecoder adds a refresh time, a background colour carried as a long, ReadRegion32bpp
 * in world and image rectangle forms, and RefreshUpdate, which native code also calls back through
 * the director methods below.
 */
public final native static long CProgressiveDecoder_GetRefreshTimeMS(long jarg1, CProgressiveDecoder jarg1_);
public final native static long CProgressiveDecoder_Open(long jarg1, CProgressiveDecoder jarg1_, String jarg2);
/**
 * Open and RefreshUpdate each have a second entry point with SwigExplicitCProgressiveDecoder in
 * its name, beside the plain form, so the two paths can be reached separately.
 */
public final native static long CProgressiveDecoder_OpenSwigExplicitCProgressiveDecoder(long jarg1, CProgressiveDecoder jarg1_, String jarg2);
public final native static long CProgressiveDecoder_ReadRegion32bpp__SWIG_0(long jarg1, CProgressiveDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSWorldCoordinatesRect jarg4_, int[] jarg5);
public final native static long CProgressiveDecoder_ReadRegion32bpp__SWIG_1(long jarg1, CProgressiveDecoder jarg1_, long jarg2, UInt32Vector jarg2_, long jarg3, NCSViewSize jarg3_, long jarg4, NCSImageCoordinatesRect jarg4_, int[] jarg5);
public final native static void CProgressiveDecoder_RefreshUpdate(long jarg1, CProgressiveDecoder jarg1_, long jarg2, CCurrentView jarg2_);
public final native static void CProgressiveDecoder_RefreshUpdateSwigExplicitCProgressiveDecoder(long jarg1, CProgressiveDecoder jarg1_, long jarg2, CCurrentView jarg2_);
/**
 * The same address mapping as CBlockingDecoder_SWIGUpcast, applied to the progressive decoder.
 */
public final native static long CProgressiveDecoder_SWIGUpcast(long jarg1);
public final native static void CProgressiveDecoder_SetBackgroundColour(long jarg1, CProgressiveDecoder jarg1_, long jarg2);
public final native static void CProgressiveDecoder_SetRefreshTimeMS(long jarg1, CProgressiveDecoder jarg1_, long jarg2);
/**
 * Unlike most natives, the wrapper comes first and the address second; the boolean passes a new
 * ownership setting for that object to the native side.
 */
public final native static void CProgressiveDecoder_change_ownership(CProgressiveDecoder jarg1, long jarg2, boolean jarg3);
/**
 * Links the Java object to the native object at cptr, so that native virtual calls reach the
 * static SwigDirector_CProgressiveDecoder_ methods below with this object as jself; mem_own and
 * weak_global are flags whose effect lies in native code.
 */
public final native static void CProgressiveDecoder_director_connect(CProgressiveDecoder obj, long cptr, boolean mem_own, boolean weak_global);
/**
 * Vector natives index with an int but report size and capacity as a long, and reserve takes a
 * long; check a size against Integer.MAX_VALUE before using it as a loop bound for get or set.
 */
public final native static void DoubleVector_add(long jarg1, DoubleVector jarg1_, double jarg2);
public final native static long DoubleVector_capacity(long jarg1, DoubleVector jarg1_);
public final native static void DoubleVector_clear(long jarg1, DoubleVector jarg1_);
public final native static double DoubleVector_get(long jarg1, DoubleVector jarg1_, int jarg2);
public final native static boolean DoubleVector_isEmpty(long jarg1, DoubleVector jarg1_);
public final native static void DoubleVector_reserve(long jarg1, DoubleVector jarg1_, long jarg2);
public final native static void DoubleVector_set(long jarg1, DoubleVector jarg1_, int jarg2, double jarg3);
public final native static long DoubleVector_size(long jarg1, DoubleVector jarg1_);
/**
 * Each _get returns the native value of one enum constant as an int. These are method calls, not
 * compile-time constants, so their results cannot serve directly as switch case labels; compare
 * them with if chains or map them first.
 */
public final native static int ECW_CELL_UNITS_DEGREES_get();
public final native static int ECW_CELL_UNITS_FEET_get();
public final native static int ECW_CELL_UNITS_INVALID_get();
public final native static int ECW_CELL_UNITS_METERS_get();
public final native static int ECW_CELL_UNITS_UNKNOWN_get();
public final native static int NCSCS_GREYSCALE_get();
public final native static int NCSCS_MULTIBAND_get();
public final native static int NCSCS_NONE_get();
public final native static int NCSCS_YCbCr_get();
public final native static int NCSCS_YUV_get();
public final native static int NCSCS_sRGB_get();
public final native static int NCSCT_IEEE4_get();
public final native static int NCSCT_IEEE8_get();
public final native static int NCSCT_INT16_get();
public final native static int NCSCT_INT32_get();
public final native static int NCSCT_INT64_get();
public final native static int NCSCT_INT8_get();
public final native static int NCSCT_NUMVALUES_get();
public final native static int NCSCT_UINT16_get();
public final native static int NCSCT_UINT32_get();
public final native static int NCSCT_UINT64_get();
public final native static int NCSCT_UINT8_get();
/**
 * Image rectangle corners are long top-left and bottom-right coordinates, with one get and one set
 * native for each field.
 */
public final native static long NCSImageCoordinatesRect_BRX_get(long jarg1, NCSImageCoordinatesRect jarg1_);
public final native static void NCSImageCoordinatesRect_BRX_set(long jarg1, NCSImageCoordinatesRect jarg1_, long jarg2);
public final native static long NCSImageCoordinatesRect_BRY_get(long jarg1, NCSImageCoordinatesRect jarg1_);
public final native static void NCSImageCoordinatesRect_BRY_set(long jarg1, NCSImageCoordinatesRect jarg1_, long jarg2);
public final native static long NCSImageCoordinatesRect_TLX_get(long jarg1, NCSImageCoordinatesRect jarg1_);
public final native static void NCSImageCoordinatesRect_TLX_set(long jarg1, NCSImageCoordinatesRect jarg1_, long jarg2);
public final native static long NCSImageCoordinatesRect_TLY_get(long jarg1, NCSImageCoordinatesRect jarg1_);
public final native static void NCSImageCoordinatesRect_TLY_set(long jarg1, NCSImageCoordinatesRect jarg1_, long jarg2);
/**
 * View width and height are likewise long values, each with its own get and set.
 */
public final native static long NCSViewSize_Height_get(long jarg1, NCSViewSize jarg1_);
public final native static void NCSViewSize_Height_set(long jarg1, NCSViewSize jarg1_, long jarg2);
public final native static long NCSViewSize_Width_get(long jarg1, NCSViewSize jarg1_);
public final native static void NCSViewSize_Width_set(long jarg1, NCSViewSize jarg1_, long jarg2);
/**
 * World rectangle corners are doubles, so fractional coordinates pass without rounding, unlike the
 * long corners of the image rectangle above.
 */
public final native static double NCSWorldCoordinatesRect_BRX_get(long jarg1, NCSWorldCoordinatesRect jarg1_);
public final native static void NCSWorldCoordinatesRect_BRX_set(long jarg1, NCSWorldCoordinatesRect jarg1_, double jarg2);
public final native static double NCSWorldCoordinatesRect_BRY_get(long jarg1, NCSWorldCoordinatesRect jarg1_);
public final native static void NCSWorldCoordinatesRect_BRY_set(long jarg1, NCSWorldCoordinatesRect jarg1_, double jarg2);
public final native static double NCSWorldCoordinatesRect_TLX_get(long jarg1, NCSWorldCoordinatesRect jarg1_);
public final native static void NCSWorldCoordinatesRect_TLX_set(long jarg1, NCSWorldCoordinatesRect jarg1_, double jarg2);
public final native static double NCSWorldCoordinatesRect_TLY_get(long jarg1, NCSWorldCoordinatesRect jarg1_);
public final native static void NCSWorldCoordinatesRect_TLY_set(long jarg1, NCSWorldCoordinatesRect jarg1_, double jarg2);
/**
 * These file-type values are the ints that GetFileType returns across JNI, including the value the
 * director callback produces through swigValue.
 */
public final native static int NCS_FILE_ECW_get();
public final native static int NCS_FILE_JP2_get();
public final native static int NCS_FILE_UNKNOWN_get();
public final native static int NCS_PROJECTION_EPSG_FORMAT_get();
public final native static int NCS_PROJECTION_ERMAPPER_FORMAT_get();
public final native static int NCS_RESAMPLE_BILINEAR_INTERPOLATION_get();
public final native static int NCS_RESAMPLE_NEAREST_NEIGHBOUR_INTERPOLATION_get();
public final native static int NCS_SUCCESS_get();
/**
 * UInt32Vector elements are carried as long because Java has no unsigned int: 4294967295, the
 * largest unsigned 32-bit value, is above Integer.MAX_VALUE of 2147483647 but fits in a long.
 */
public final native static void UInt32Vector_add(long jarg1, UInt32Vector jarg1_, long jarg2);
public final native static long UInt32Vector_capacity(long jarg1, UInt32Vector jarg1_);
public final native static void UInt32Vector_clear(long jarg1, UInt32Vector jarg1_);
public final native static long UInt32Vector_get(long jarg1, UInt32Vector jarg1_, int jarg2);
public final native static boolean UInt32Vector_isEmpty(long jarg1, UInt32Vector jarg1_);
public final native static void UInt32Vector_reserve(long jarg1, UInt32Vector jarg1_, long jarg2);
public final native static void UInt32Vector_set(long jarg1, UInt32Vector jarg1_, int jarg2, long jarg3);
public final native static long UInt32Vector_size(long jarg1, UInt32Vector jarg1_);
/**
 * UInt64Vector elements are BigInteger because the largest unsigned 64-bit value,
 * 18446744073709551615, is above Long.MAX_VALUE of 9223372036854775807; a long would make the
 * upper half of that range negative.
 */
public final native static void UInt64Vector_add(long jarg1, UInt64Vector jarg1_, BigInteger jarg2);
public final native static long UInt64Vector_capacity(long jarg1, UInt64Vector jarg1_);
public final native static void UInt64Vector_clear(long jarg1, UInt64Vector jarg1_);
public final native static BigInteger UInt64Vector_get(long jarg1, UInt64Vector jarg1_, int jarg2);
public final native static boolean UInt64Vector_isEmpty(long jarg1, UInt64Vector jarg1_);
public final native static void UInt64Vector_reserve(long jarg1, UInt64Vector jarg1_, long jarg2);
public final native static void UInt64Vector_set(long jarg1, UInt64Vector jarg1_, int jarg2, BigInteger jarg3);
public final native static long UInt64Vector_size(long jarg1, UInt64Vector jarg1_);
/**
 * delete_ natives free the native object at the given address; call each one at most once per
 * address, and only for objects the Java side owns, since nothing in this class tracks which
 * addresses are still live.
 */
public final native static void delete_CBandHistogram(long jarg1);
public final native static void delete_CBandStatistics(long jarg1);
public final native static void delete_CBlockingDecoder(long jarg1);
public final native static void delete_CBox(long jarg1);
public final native static void delete_CBoxes(long jarg1);
public final native static void delete_CConfig(long jarg1);
public final native static void delete_CCurrentView(long jarg1);
public final native static void delete_CDecoderBase(long jarg1);
public final native static void delete_CError(long jarg1);
public final native static void delete_CFileBandInfo(long jarg1);
public final native static void delete_CFileInfo(long jarg1);
public final native static void delete_CFileMetadata(long jarg1);
public final native static void delete_CFileRPCData(long jarg1);
public final native static void delete_CFileStatistics(long jarg1);
public final native static void delete_CProgressiveDecoder(long jarg1);
public final native static void delete_DoubleVector(long jarg1);
public final native static void delete_NCSImageCoordinatesRect(long jarg1);
public final native static void delete_NCSViewSize(long jarg1);
public final native static void delete_NCSWorldCoordinatesRect(long jarg1);
public final native static void delete_UInt32Vector(long jarg1);
public final native static void delete_UInt64Vector(long jarg1);
/**
 * new_ natives allocate a native object and return its address for a wrapper to hold; that address
 * is the only handle, so losing it without a matching delete_ leaves the object allocated.
 */
public final native static long new_CBandHistogram();
public final native static long new_CBandStatistics();
/**
 * The __SWIG_1 constructors take the address and wrapper of an existing object of the same type,
 * while the __SWIG_0 forms take no arguments.
 */
public final native static long new_CBlockingDecoder__SWIG_0();
public final native static long new_CBlockingDecoder__SWIG_1(long jarg1, CBlockingDecoder jarg1_);
public final native static long new_CBox();
public final native static long new_CBoxes();
public final native static long new_CConfig();
public final native static long new_CCurrentView__SWIG_0();
public final native static long new_CCurrentView__SWIG_1(long jarg1, CCurrentView jarg1_);
/**
 * CError has four constructors numbered by argument count: none, an int, an int and a String, and
 * an int with two Strings.
 */
public final native static long new_CError__SWIG_0();
public final native static long new_CError__SWIG_1(int jarg1);
public final native static long new_CError__SWIG_2(int jarg1, String jarg2);
public final native static long new_CError__SWIG_3(int jarg1, String jarg2, String jarg3);
public final native static long new_CFileBandInfo__SWIG_0();
public final native static long new_CFileBandInfo__SWIG_1(long jarg1, CFileBandInfo jarg1_);
public final native static long new_CFileInfo__SWIG_0();
public final native static long new_CFileInfo__SWIG_1(long jarg1, CFileInfo jarg1_);
public final native static long new_CFileMetadata__SWIG_0();
public final native static long new_CFileMetadata__SWIG_1(long jarg1, CFileMetadata jarg1_);
public final native static long new_CFileRPCData__SWIG_0();
public final native static long new_CFileRPCData__SWIG_1(long jarg1, CFileRPCData jarg1_);
public final native static long new_CFileStatistics__SWIG_0();
public final native static long new_CFileStatistics__SWIG_1(long jarg1, CFileStatistics jarg1_);
public final native static long new_CProgressiveDecoder__SWIG_0();
public final native static long new_CProgressiveDecoder__SWIG_1(long jarg1, CProgressiveDecoder jarg1_);
public final native static long new_DoubleVector__SWIG_0();
/**
 * The vector constructors with __SWIG_1 take a single long instead of another vector; the __SWIG_0
 * forms take no arguments.
 */
public final native static long new_DoubleVector__SWIG_1(long jarg1);
public final native static long new_NCSImageCoordinatesRect();
public final native static long new_NCSViewSize();
public final native static long new_NCSWorldCoordinatesRect();
public final native static long new_UInt32Vector__SWIG_0();
public final native static long new_UInt32Vector__SWIG_1(long jarg1);
public final native static long new_UInt64Vector__SWIG_0();
public final native static long new_UInt64Vector__SWIG_1(long jarg1);

  // Director callbacks invoked from native code; pointer arguments are wrapped without taking ownership.
  public static long SwigDirector_CProgressiveDecoder_Close ( CProgressiveDecoder jself){
    // Native Close lands here; jself.Close() is an ordinary Java virtual call, so a subclass
    // override runs, and the CError it returns is turned back into the long address the native
    // caller expects.
    return CError.getCPtr(jself.Close ());
  }

  /**
   * Reached when native code calls Open; the path string is handed to the Java object unchanged.
   */
  public static long SwigDirector_CProgressiveDecoder_Open ( CProgressiveDecoder jself, String jssfile){
    String sfile = jssfile;
    return CError.getCPtr(jself.Open(sfile));
  }

  public static long SwigDirector_CProgressiveDecoder_GetFileInfo ( CProgressiveDecoder jself, long jcfileinfo){
    // A zero address becomes null rather than a wrapper around address zero, so an override must
    // accept a null argument; the same test guards the statistics, metadata, RPC, view, box and
    // refresh callbacks.
    CFileInfo cfileinfo = (jcfileinfo == 0) ? null : new CFileInfo(jcfileinfo, false);
    // CError.getCPtr turns the CError wrapper returned by the Java method into the long that the
    // native caller receives.
    return CError.getCPtr(jself.GetFileInfo(cfileinfo));
  }

  public static long SwigDirector_CProgressiveDecoder_GetFileStatistics (CProgressiveDecoder jself,long jcfileinfo)
  {
	  // Same pattern for statistics: wrap or null, call the Java method, and return its CError as
	  // an address.
	  CFileStatistics cfileinfo = (jcfileinfo == 0) ? null : new CFileStatistics(jcfileinfo, false);
	  return CError.getCPtr((jself.GetFileStatistics(cfileinfo)));
  }

  public static long SwigDirector_CProgressiveDecoder_GetFileMetadata( CProgressiveDecoder jself, long jcfileinfo)
  {
    // Same wrap-or-null step for the metadata object before GetFileMetadata runs in Java.
    CFileMetadata cfileinfo = (jcfileinfo == 0) ? null : new CFileMetadata(jcfileinfo, false);
    return CError.getCPtr(jself.GetFileMetadata(cfileinfo));
  }

  public static long SwigDirector_CProgressiveDecoder_GetFileRPCData ( CProgressiveDecoder jself, long jcfileinfo){
    // The RPC data object is wrapped the same way; its coefficient vectors stay on the native side
    // behind that wrapper.
    CFileRPCData cfileinfo = (jcfileinfo == 0) ? null : new CFileRPCData(jcfileinfo, false);
    return CError.getCPtr (jself.GetFileRPCData(cfileinfo));
  }

  public static long SwigDirector_CProgressiveDecoder_GetCurrentView (CProgressiveDecoder jself, long jcfileinfo){
    // The current view is wrapped or nulled, then filled or read by the Java GetCurrentView.
    CCurrentView cfileinfo = (jcfileinfo == 0) ? null : new CCurrentView(jcfileinfo, false);
    return CError.getCPtr(jself.GetCurrentView(cfileinfo));
  }

  public static int SwigDirector_CProgressiveDecoder_GetResampleMethod (CProgressiveDecoder jself)
  {
      // The Java enum crosses back to native code as its swigValue int; an override that returned
      // null would throw NullPointerException here, inside the native caller's call.
      NCSResampleMethod eResampleMethod = jself.GetResampleMethod ();
      return eResampleMethod.swigValue ();
  }

  public static void SwigDirector_CProgressiveDecoder_SetResampleMethod (CProgressiveDecoder jself, int InputparaInt) {

	// Converts the int from native code into NCSResampleMethod before calling the Java method, the
	// reverse of the getter above.
	NCSResampleMethod InputparaEnum = NCSResampleMethod.swigToEnum(InputparaInt);
    jself.SetResampleMethod(InputparaEnum);
  }

  /**
   * Booleans cross JNI unchanged, so this callback and the setter below only forward to the Java
   * object.
   */
  public static boolean SwigDirector_CProgressiveDecoder_GetAutoScaleUp ( CProgressiveDecoder jself){
    return jself.GetAutoScaleUp();
  }

  public static void SwigDirector_CProgressiveDecoder_SetAutoScaleUp (CProgressiveDecoder jself, boolean jbAutoScaleUp) {
    jself.SetAutoScaleUp (jbAutoScaleUp);
  }

  /**
   * Forwards both clip values and converts the returned CError to an address; the parameter is
   * named self rather than jself, but it plays the same role.
   */
  public static long SwigDirector_CProgressiveDecoder_SetPercentageClip (CProgressiveDecoder self, double jdPercentageClip, int jnMaximumDimension){
    return CError.getCPtr (self.SetPercentageClip (jdPercentageClip, jnMaximumDimension));
  }

  public static long SwigDirector_CProgressiveDecoder_GetTopLevelBoxes (CProgressiveDecoder jself, long jcfileinfo){
      // Top-level boxes use the same wrap-or-null step before GetTopLevelBoxes runs in Java.
      CBoxes cboxes = (jcfileinfo == 0) ? null : new CBoxes(jcfileinfo, false);
      return CError.getCPtr(jself.GetTopLevelBoxes(cboxes));
    }

  public static long SwigDirector_CProgressiveDecoder_GetDefaultRGBABandlist (CProgressiveDecoder jself, long jBandlist){
    // The band list address is wrapped directly, so the Java method gets a view of the caller's
    // native vector and any change it makes through that wrapper is seen by the native caller; the
    // RGB form below does the same.
    UInt32Vector Bandlist = new UInt32Vector(jBandlist, false);
    return CError.getCPtr(jself.GetDefaultRGBABandlist (Bandlist));
  }

  public static long SwigDirector_CProgressiveDecoder_GetDefaultRGBBandlist (CProgressiveDecoder jself, long jBandlist){
    UInt32Vector Bandlist = new UInt32Vector(jBandlist, false);
    return CError.getCPtr(jself.GetDefaultRGBBandlist (Bandlist));
  }

  public static void SwigDirector_CProgressiveDecoder_SetOEMMobileDecodeKey (CProgressiveDecoder jself,
          String jscompany,String jskey) {

      // Both strings are passed on as received, and nothing is returned to the native caller.
      jself.SetOEMMobileDecodeKey( jscompany,jskey);
  }

  public static int SwigDirector_CProgressiveDecoder_GetFileType ( CProgressiveDecoder jself){
    // The file type is returned as the enum's swigValue int, which matches the NCS_FILE_*_get
    // values; GetFileType must not return null here.
    return jself.GetFileType().swigValue ();
  }

  public static void SwigDirector_CProgressiveDecoder_SetFreeInternalOnClose (CProgressiveDecoder jself, boolean jbFreeInternalOnClose){
    // Forwards the flag unchanged to the Java object.
    jself.SetFreeInternalOnClose (jbFreeInternalOnClose);
  }

  public static void SwigDirector_CProgressiveDecoder_RefreshUpdate (CProgressiveDecoder jself, long jCurrentView)
  {
      // The current view is wrapped, or set to null for a zero address, and passed to
      // RefreshUpdate, which a subclass can override; nothing is returned to native code.
      CCurrentView CurrentView = (jCurrentView == 0) ? null : new CCurrentView(jCurrentView, false);
      jself.RefreshUpdate(CurrentView);
  }

  /**
   * Private, and called only from the static initializer, once, after the library has loaded.
   */
  private final native static void swig_module_init();
}
