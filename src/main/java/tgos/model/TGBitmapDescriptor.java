/*
 * Holds a marker image, with optional hue, asset name, file name, absolute path and resource id.
 * The setters are package-private and return this so code in the same package can chain them. Only
 * getBitmap is public.
 */
package tgos.model;

import android.graphics.Bitmap;

/**
 * 定義標記的圖示、資源ID、預設顏色
 */
public final class TGBitmapDescriptor {
	/**
	 * Stays null until setBitmap is called, and null is also kept when a decoder fails.
	 */
	private Bitmap bitmap = null;
	private float hue = 0;
	private String assetName = null;
	private String fileName = null;
	private String absolutePath = null;
	/**
	 * -1 means no resource id has been set.
	 */
	private int resourceId = -1;
	
    //設定圖片
	TGBitmapDescriptor setBitmap(Bitmap bmp) {
		bitmap = bmp;
		return this;
	}

	//設定色相
	TGBitmapDescriptor setHUE(float h) {	
		hue = h;
		return this;
	}

	//設定 Asset 名稱
	TGBitmapDescriptor setAssetName(String s) {
		assetName = s;
		return this;
	}

/**
 * 設定檔案名稱
 * @param s
 * @return
 */
	TGBitmapDescriptor setFileName(String s) {
		fileName = s;
		return this;
	}

/****
 * 設定絕對路徑
 * @param s
 * @return
 */
	TGBitmapDescriptor setAbsolutePath(String s) {
		absolutePath = s;
		return this;
	}

	/*****
	 * 設定資源ID
	 * @param r
	 * @return
	 */
	TGBitmapDescriptor setResourceId(int r) {
		resourceId = r;
		return this;
	}

    /**
     * 取得圖片
     * @return - 圖片
     */
	public Bitmap getBitmap() {
		return bitmap;
	}

	float getHUE() {
		return hue;
	}

	String getAssetName() {
		return assetName;
	}

	String getFileName() {
		return fileName;
	}

	String getAbsolutePath() {
		return absolutePath;
	}

	int getResourceId() {
		return resourceId;
	}

}
