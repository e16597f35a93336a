/*
 * Plays one audio source on a given MediaPlayer when run. A string containing "http" is first
 * downloaded over HttpURLConnection into a temp file under /sdcard and played from that file's
 * descriptor. Any other string is parsed as a Uri and played directly. Nothing is returned, and an
 * exception ends the run without reporting it.
 */
package melvanix.runtime.sdk.utility;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ThreadAudio implements Runnable 
{
	private Context _Context = null;
	
	private String _URLString = "";
	
	private MediaPlayer _MediaPlayer = null;
	
	public ThreadAudio(Context c , String URLString, MediaPlayer mediaplayer)
	{
		_Context = c;
		_URLString = URLString;
		_MediaPlayer = mediaplayer;
	}
	
	public void run() 
	{
		try
		{
			if( _URLString != "" )
			{
				_URLString = _URLString.trim();
				// The check finds "http" anywhere in the string, not only at the start, so https
				// links are downloaded too.
				if( _URLString.indexOf("http") >= 0	)
				{
					// The extension is the URL's last three characters, e.g. ".../song.mp3" gives
					// /sdcard/temp.mp3, so every download with that ending overwrites one file.
					String fileName = "/sdcard/temp." + _URLString.substring(_URLString.length()-3 , _URLString.length()); 
					URL url = new URL(_URLString); 
					HttpURLConnection urlConn = (HttpURLConnection)url.openConnection();
					urlConn.setConnectTimeout(60*1000);
					urlConn.setReadTimeout(60*1000); 
					urlConn.connect(); 
					
					//内部都是用一个byte[]数组来读取的，每次读取1024*8个字节，也就是8KB。 
					BufferedInputStream bufferedInputStream = new BufferedInputStream(urlConn.getInputStream());
					File file = new File(fileName);  
			        FileOutputStream fileOutputStream = new FileOutputStream(file);  
			        byte[] b = new byte[1024*8];  
			        int len = 0;  
					while ((len = bufferedInputStream.read(b)) != -1) 
					{  
			           //将缓冲内的数据写入到文件中  
						fileOutputStream.write(b, 0, len);  
					}  
					//关闭网络输入流和文件输出流  
			        fileOutputStream.close();  
			        bufferedInputStream.close();  
						
					Thread.sleep(1000);
					
					File temp = new File(fileName);	
					if(temp.exists()==true)
					{    
						FileInputStream fis=new FileInputStream(temp);  
						FileDescriptor fd=fis.getFD();
						// setDataSource needs the player in its idle state, and prepare blocks
						// until the file is ready to start.
						_MediaPlayer.setDataSource(fd);    
						_MediaPlayer.prepare();     
						_MediaPlayer.start(); 
					}					
				}
				else
				{
					_MediaPlayer.setDataSource(_Context, Uri.parse(_URLString)); 
					_MediaPlayer.prepare();     
					_MediaPlayer.start(); 
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}

}
