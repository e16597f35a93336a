/*
 * Builds TGBitmapDescriptor objects from different image sources: embedded Base64 marker images, a
 * hue, an app asset, a private app file, an absolute path, a Bitmap or a resource id. Every method
 * only wraps the resulting Bitmap with setBitmap and sets no other descriptor field. Opening and
 * decoding failures are printed or yield null, so callers get a descriptor whose bitmap may be
 * null instead of an exception.
 */
package tgos.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.StringOperator;

import tgos.TGMapsInitializer;
import tgos.utility.Base64StringCollection;

/**
 * TGBitmapDescriptorFactory 解說
 * TGBitmapDescriptorFactory.HUE_RED  0 - 紅色
 * TGBitmapDescriptorFactory.HUE_ORANGE  30 - 橙色
 * TGBitmapDescriptorFactory.HUE_YELLOW   60 - 黃色
 * TGBitmapDescriptorFactory.HUE_GREEN  120 - 綠色
 * TGBitmapDescriptorFactory.HUE_CYAN   180 - 青色
 * TGBitmapDescriptorFactory.HUE_AZURE      210 - 天藍色
 * TGBitmapDescriptorFactory.HUE_BLUE      240 - 藍色
 * TGBitmapDescriptorFactory.HUE_VIOLET    270 - 紫色
 * TGBitmapDescriptorFactory.HUE_MAGENTA 300 - 紫紅色
 * TGBitmapDescriptorFactory.HUE_ROSE      330 - 玫瑰紅
 *
 *
 */
public class TGBitmapDescriptorFactory {
	//顏色前置詞說明
	public final static float HUE_RED = 0;

	public final static float HUE_ORANGE = (float) 30.0;

	public final static float HUE_YELLOW = (float) 60.0;

	public final static float HUE_GREEN = (float) 120.0;

	public final static float HUE_CYAN = (float) 180.0;

	public final static float HUE_AZURE = (float) 210.0;

	public final static float HUE_BLUE = (float) 240.0;

	public final static float HUE_VIOLET= (float) 270.0;

	public final static float HUE_MAGENTA = (float) 300.0;

	public final static float HUE_ROSE = (float) 330.0;


	/**
	 * This is evaluated once, when the class is first initialized, so TGMapsInitializer._Context
	 * must already be set by then. Later context changes are not picked up by fromResource.
	 */
	static Resources _Resources = TGMapsInitializer._Context.getResources();

	
	/****
	 * 建立預設的位置圖示
	 * @return
	 */
	public static TGBitmapDescriptor defaultMarker() {	
		// The embedded string is decoded again on each call, so every descriptor gets its own
		// Bitmap.
		Bitmap marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(marker);
		return bmDescriptor;
	}

	/****
	 * 建立有色的位置圖示，可帶入HUE_RED,HUE_ORANGE,HUE_YELLOW,HUE_GREEN,HUE_CYAN,HUE_AZURE,HUE_BLUE,HUE_VIOLET,HUE_MAGENTA,HUE_ROSE等。。。
	 * @param hue
	 * @return
	 */
	public static TGBitmapDescriptor defaultMarker(float hue)
	{
		Bitmap marker = null;
		// The cast truncates the hue, so 30.7 still selects orange. Any hue that does not truncate
		// to one of the listed constants, such as 45, goes to the online default branch.
		switch ((int) hue) {
		case 0:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_RED);
			break;
		case 30:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_ORANGE);
			break;
		case 60:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_YELLOW);
			break;
		case 120:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_GREEN);
			break;
		case 180:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_CYAN);
			break;
		case 210:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_AZURE);
			break;
		case 240:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_BLUE);
			break;
		case 270:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_VIOLET);
			break;
		case 300:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_MAGENTA);
			break;
		case 330:
			marker = StringOperator.FromBMPBase64String(Base64StringCollection.MARKER_ROSE);
			break;
		default:
			//由線上標記服務依色相取得圖示
			float HSV[] =  {hue,1,1};
			int color = Color.HSVToColor(HSV);
			String hue_string = Integer.toHexString(color);
			try
			{
				String url = "http://www.googlemapsmarkers.com/v1/"+hue_string.substring(2);
				// This fetches over the network on the calling thread.
				marker= Net.getBitmapFromUrl(url);
			} 
			catch(Exception e) 
			{
				// On any failure marker stays null, and the returned descriptor then holds a null
				// bitmap.
				System.out.println("Exception: BitmapDescriptorFactory: defaultMarker(float)");
			}
			break;
	}
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(marker);
		return bmDescriptor;
	}

	/****
	 * 由Assets建立圖片
	 * @param path
	 * @return
	 */
	public static TGBitmapDescriptor fromAsset(String path){
		// If open fails, is stays null, and BitmapFactory.decodeStream then returns null instead
		// of throwing.
		InputStream is = null;
		try{
			is = TGMapsInitializer._Context.getAssets().open(path);		
		}catch (IOException e){
			e.printStackTrace();
			System.out.println("IOException: BitmapDescriptorFactory: fromAsset()");
		}
		Bitmap image = BitmapFactory.decodeStream(is);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}

	/***
	 * 由Bitmap建立圖片
	 * @param map
	 * @return
	 */
	public static TGBitmapDescriptor fromBitmap(Bitmap map){
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(map);
		return bmDescriptor;
	}


	/*****
	 * 由檔案建立圖片
	 * @param path - 檔案名稱
	 * @return TGBitmapDescriptor 
	 */
	public static TGBitmapDescriptor fromFile(String path){
		FileInputStream is = null;

		// openFileInput reads from the app's private files directory, so path is a file name
		// there, not a full path.
		try{
			is = TGMapsInitializer._Context.openFileInput(path);
		}catch (FileNotFoundException e){
			e.printStackTrace();
			System.out.println("FileNotFoundException: BitmapDescriptorFactory: fromFile()");
		}
		Bitmap image = BitmapFactory.decodeStream(is);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);

		return bmDescriptor;	
	}

	
	/**
	 * 由絕對路徑建立圖片
	 * @param path
	 * @return
	 */
	public static TGBitmapDescriptor fromPath(String path){
		// decodeFile returns null when the file is missing or cannot be decoded.
		Bitmap image  = BitmapFactory.decodeFile(path);
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}
	
/***
	 * 由資源Id建立圖片
	 * @param id
	 * @return
	 */
	public static TGBitmapDescriptor fromResource(int id){
		// This uses the Resources captured when the class was initialized.
		Bitmap image  = BitmapFactory.decodeResource(_Resources, id);		
		TGBitmapDescriptor bmDescriptor = new TGBitmapDescriptor().setBitmap(image);
		return bmDescriptor;
	}


}
