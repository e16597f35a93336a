/*
 * Turns on zoom, built-in zoom controls and JavaScript for a given WebView, then loads the stored
 * URL into it when run.
 */
package melvanix.runtime.sdk.utility;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class ThreadWebPage implements Runnable  
{
	private Context _Context = null;
	
	private String _URLString = "";
	
	private WebView _WebView = null;
	
	/**
	 * 显示网页
	 * @param c
	 * @param URLString
	 * @param webview
	 */
	public ThreadWebPage(Context c , String URLString, WebView webview)	
	{
		_Context = c;
		
		_URLString = URLString;
		
		_WebView = webview;
	}

	public void run() 
	{
		try
		{
			if( _URLString != "" )
			{
				try
				{
					//WebView网页展现支持设置
					WebSettings wSet = _WebView.getSettings();
					
					wSet.setSupportZoom(true); //是否可以缩放，默认true
					wSet.setBuiltInZoomControls(true); //是否显示缩放按钮，默认false
					wSet.setJavaScriptEnabled(true); //设置远端网页支持javascript		
					_WebView.loadUrl(_URLString);
				}
				catch(Exception ex)
				{
					// A failure while configuring or loading clears the stored URL, so a later run
					// on this object does nothing.
					_URLString = "";
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}

}
