package tgos;

import android.content.Context;

/**
 * 此Class主要是在於有些method必需要傳入的參數,但是在SDK上希望又不想讓他們使用,所以建立此Class,而且建構子是private
 * 做為靜態類別來使用.  如果設計的方法需要多傳一個參數,且又會用不到的.可以先修改此方法,其餘通通呼叫初始的方法.
 *
 */
public class TGMapsInitializer
{
	/**
	 * Static holders shared across the SDK. _TGOSMap must be set before any
	 * TGLocationSourceAdapter is constructed.
	 */
	public static Context _Context = null;
	
	/**
	 * 共用之Map物件
	 */
	public static TGOnlineMap _TGOSMap;	
	
	/**
	 * 建構子為private,僅做為靜態類別來使用.
	 */
	private TGMapsInitializer()
	{
		
	}
	
	/**
	 * 註冊application context
     * <p>
     * 此call本身僅保存context,並沒有讀取網路的資源.
     *
     * @param context context reference to be used
	 */
	public static void initialize(Context context)
	{
		 _Context = context;
	}
}
