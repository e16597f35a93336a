package melvanix.runtime.sdk.gpsinfo;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's name for the app's GPS board view: description above the value.
 */
public class GpsLocationBoardView extends com.galvavik.asd.Dialog.Gps.GpsLocationBoardView
{
	public GpsLocationBoardView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
