/*
 * Builds query URLs against a configurable server domain to check an app ID and key pair and to
 * report usage counts. Static fields hold the domain, app ID and data ID, so their setters must
 * run before the count overloads that read them.
 */
package tgos.utility;

import android.util.Log;

import melvanix.runtime.sdk.utility.Net;

public class TGNetwork 
{	
	/**
	 * Default base for every URL; setServerDomain replaces it for all later calls.
	 */
	private static String _Server_doman = "http://api.tgos.nat.gov.tw";
	
	private static String _Appkey = "";
	private static String _AppID = "";
	private static String _DataID = "";
	
	public static void setAppIDKey(String appID,String AppKey)
	{
		_Appkey = AppKey;
		_AppID = appID;
	}
	public static void setServerDomain(String domain)
	{
		_Server_doman = domain;
	}
	public static void setDataID(String id)
	{
		_DataID = id;
	}	
	
	// Asks the server twice (plain fetch and timed request); either answer containing "true" verifies
	public static boolean verifyService(String appID ,String AppKey)
	{

		Log.e("TGOnlineMap", "verifyService Start");
		String url = _Server_doman + "/Rec/Verify.aspx?" 
		+ "apikey=" + AppKey
		+ "&"
		+ "appid=" + appID
		+ "&device=" + "mobile" ;

		String result  	= Net.getTextFromUrl(url , "UTF-8");
		String result2 	= "false";
		try {
			// If this throws, result2 stays "false", so only the first fetch decides.
			result2  	= Net.HttpRequestMessage(url,5000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("TGOnlineMap", "verifyService Finished");
		// Matching is case-insensitive and by substring, so a reply like "True" verifies.
		if (result.toLowerCase().contains("true")||result2.toLowerCase().contains("true"))
			return true;
		else
			return false;
		
	}
	/**
	 * The server's reply is discarded; every overload returns true regardless.
	 */
	public static boolean countService(String appID , String apiID, String dataID)
	{

		String url = _Server_doman + "/Rec/count.aspx?" 
		+ "&"
		+ "appid=" + appID
		+ "&apiID=" + apiID
		+ "&DataID=" + dataID
		+ "&device=" + "mobile" ;
		Net.getTextFromUrl(url , "UTF-8");

		return true;		
	}
	/**
	 * Reads the app ID stored by setAppIDKey, which is empty until that is called.
	 */
	public static boolean countService( String apiID, String dataID)
	{

		String url = _Server_doman + "/Rec/count.aspx?" 
		+ "&"
		+ "appid=" + _AppID
		+ "&apiID=" + apiID
		+ "&DataID=" + dataID
		+ "&device=" + "mobile" ;
		Net.getTextFromUrl(url , "UTF-8");

		return true;		
	}	
	/**
	 * Also takes the data ID from setDataID.
	 */
	public static boolean countService( String apiID)
	{

		String url = _Server_doman + "/Rec/count.aspx?" 
		+ "&"
		+ "appid=" + _AppID
		+ "&apiID=" + apiID
		+ "&DataID=" + _DataID
		+ "&device=" + "mobile" ;
		Net.getTextFromUrl(url , "UTF-8");

		return true;		
	}
}
