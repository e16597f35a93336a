/*
 * Product variants. TitleBar adds the layer button for every one except M3 and M3_LITE.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

public enum VERSION{
	NONE,
	Professional,
	M3,
	M3_LITE,
	SuperSurv,
	S3,
	S3_LITE
}
