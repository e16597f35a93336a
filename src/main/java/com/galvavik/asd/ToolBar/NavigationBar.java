/*
 * A toolbar that shows GPS or navigation messages in its title text, or shrinks to a single
 * indicator button. Initialize adds three buttons and records their positions. The caller then
 * supplies GPSInformation and NavInformation objects, and each change they report calls update to
 * refresh the title and show or hide the bar. _ShowInfoType holds the mode: 0 for GPS, 1 for
 * navigation, 2 for the indicator. switchDisplayType and the changeInfoTypeTo methods move between
 * modes and leave only the current mode's button visible, and selectNextInfo steps through that
 * mode's message list.
 */
package com.galvavik.asd.ToolBar;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.Log;
import android.view.View;

import com.galvavik.asd.R;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.ButtonsBackgroundRange;
import com.galvavik.asd.Utility.ButtonsDirection;

import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.NavInformation;

public class NavigationBar extends ToolBar
{
	private int _OriginX = 0;
	private int _OriginY = 0;

	private int _OffsetX = 0;
	private int _OffsetY = 0;

	private int _ButtonsPadding = 2;

	private float _TitleTextSize = 14;
	private int _TitleTextColor = Color.rgb(0x00, 0x21, 0x0E);
	private int _TitleTextOutlineColor = Color.WHITE;

	/**
	 * Button positions, each taken from size() just before the matching add in Initialize, so get
	 * can reach that exact item later.
	 */
	private int _ButtonGPSIndex = -1;
	private int _ButtonNAVIndex = -1;
	private int _ButtonINDIndex = -1;

	/**
	 * Holds the last value passed to setGotGPSLocation.
	 */
	private boolean _isGotGPSLocation = false;

	/**
	 * Mode is 0 for GPS messages, 1 for navigation messages and 2 for the indicator only. It stays
	 * -1 until a changeInfoTypeTo method succeeds, and while it is -1, selectNextInfo and update
	 * show nothing.
	 */
	private int _ShowInfoType = -1;
	/**
	 * A separate message index for each source, so switching modes back and forth keeps each
	 * source's place.
	 */
	private int _ShowGPSInfoIndex = 0;
	private int _ShowNavInfoIndex = 0;
	private GPSInformation _GPSInfo = null;
	private NavInformation _NavInfo = null;

	public NavigationBar(View anchor, Resources resources)
	{
		super(anchor, resources);

		Initialize();
	}

	@Override
	protected void finalize()
	{
		try
		{
			super.finalize();
			if (_Resources != null)
			{
				_Resources = null;
			}

			if (_GPSInfo != null)
			{
				_GPSInfo = null;
			}

			if (_NavInfo != null)
			{
				_NavInfo = null;
			}
		}
		catch (Exception ex)
		{
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Runs from the constructor, so the base class must already have set _Resources. The bar
	 * settings are applied first, then the buttons are added in GPS, NAV, IND order, with button
	 * titles hidden and the bar text blank.
	 */
	private void Initialize()
	{
		// NavInfoBar
		setButtonsDirection(ButtonsDirection.Horizontal);
		setButtonsAlignment(ButtonsAlignment.LeftTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitParent);
		setOrigin(_OriginX, _OriginY);
		setOffset(_OffsetX, _OffsetY);
		setButtonsPadding(_ButtonsPadding);
		Drawable np_drawable = _Resources.getDrawable(R.drawable.navinfobar_background);
		// Alpha 125 out of 255 draws the background about half transparent. The cast below throws
		// ClassCastException if the resource is not a nine-patch.
		np_drawable.setAlpha(125);
		setBackground((NinePatchDrawable) np_drawable);
		
		setTitleTextSize(_TitleTextSize);
		setTitleText("");
		setTitleTextColor(_TitleTextColor);
		setTitleTextOutlineColor(_TitleTextOutlineColor);

		// GPS
		{
			// The index is read before add, so it points at the item added next.
			_ButtonGPSIndex = size();

			ToolBarItem item = new ToolBarItem(NavigationBarID.GPS, _Resources.getString(R.string.navigator_gps), _Resources.getDrawable(R.drawable.nav_gps));
			add(item);
		}

		// NAV
		{
			_ButtonNAVIndex = size();

			ToolBarItem item = new ToolBarItem(NavigationBarID.NAV, _Resources.getString(R.string.navigator_navigation), _Resources.getDrawable(R.drawable.nav_dir));
			add(item);
		}

		// IND
		{
			_ButtonINDIndex = size();

			ToolBarItem item = new ToolBarItem(NavigationBarID.IND, _Resources.getString(R.string.navigator_indicator), _Resources.getDrawable(R.drawable.nav_ind));
			add(item);
		}

		setButtonsTitleVisible(false);

		// No mode is selected at start. switchDisplayType does nothing while the mode is -1, so a
		// changeInfoTypeTo method must be called first.
		_ShowInfoType = -1;
		_ShowGPSInfoIndex = 0;
		_ShowNavInfoIndex = 0;

		_isGotGPSLocation = false;
	}

	/**
	 * Passed on to the navigation source, and ignored until setNavInformation supplies one.
	 */
	public void setAzimuth(float azimuth)
	{
		if (_NavInfo != null)
		{
			_NavInfo.setAzimuth(azimuth);
		}
	}

	/**
	 * Moves to the next message of the current mode and redraws. It returns false when no mode is
	 * set or the source is missing or hidden, and always returns true in indicator mode. Example:
	 * with three GPS messages the index goes 0, 1, 2 and then back to 0.
	 */
	public boolean selectNextInfo()
	{
		boolean bOK = false;

		if (_ShowInfoType >= 0)
		{
			if (_ShowInfoType == 0/* GPS */)
			{
				if (_GPSInfo != null && _GPSInfo.isInfoVisible())
				{
					_ShowGPSInfoIndex++;
					// Compared with the list size at this moment, so an empty or shrunk list also
					// resets to 0: an index of 5 becomes 6, and with 2 messages 6 >= 2 gives 0.
					if (_ShowGPSInfoIndex >= _GPSInfo.getMessages().size())
					{
						_ShowGPSInfoIndex = 0;
					}
					bOK = true;
				}
			}
			else if (_ShowInfoType == 1/* NAV */)
			{
				if (_NavInfo != null && _NavInfo.isInfoVisible())
				{
					_ShowNavInfoIndex++;
					if (_ShowNavInfoIndex >= _NavInfo.getMessages().size())
					{
						_ShowNavInfoIndex = 0;
					}
					bOK = true;
				}
			}
			else if (_ShowInfoType == 2/* IND */)
			{
				bOK = true;
			}

			// Redraws whenever a mode is set, even if no step was taken.
			update();
		}

		return bOK;
	}

	/**
	 * Registers this bar's listener on the new source so that each change it reports redraws the
	 * bar. The bar itself is not redrawn here.
	 */
	public void setGPSInformation(GPSInformation gpsInfo)
	{
		_GPSInfo = gpsInfo;
		if (_GPSInfo != null)
		{
			_GPSInfo.setOnInformationChangedListener(GpsInformationChangedHandler);
		}
	}

	public void setNavInformation(NavInformation navInfo)
	{
		_NavInfo = navInfo;
		if (_NavInfo != null)
		{
			_NavInfo.setOnInformationChangedListener(NavInformationChangedHandler);
		}
	}

	public GPSInformation getGPSInformation()
	{
		return _GPSInfo;
	}

	public NavInformation getNavInformation()
	{
		return _NavInfo;
	}

	/**
	 * Keeps the flag here and also hands it to the navigation source, if one is set.
	 */
	public void setGotGPSLocation(boolean got)
	{
		_isGotGPSLocation = got;
		if (_NavInfo != null)
		{
			_NavInfo.setGotGPSLocation(got);
		}
	}

	/**
	 * Any change reported by the GPS source triggers a full update, whatever its name or value.
	 */
	private final GPSInformation.OnInformationChangedListener GpsInformationChangedHandler = new GPSInformation.OnInformationChangedListener()
	{
		@Override
		public void informationChanged(String name, Object value)
		{
			NavigationBar.this.update();
		}
	};

	private final NavInformation.OnInformationChangedListener NavInformationChangedHandler = new NavInformation.OnInformationChangedListener()
	{
		@Override
		public void informationChanged(String name, Object value)
		{
			NavigationBar.this.update();
		}
	};

	/**
	 * Sets the title to the selected message of the current mode and shows the bar when there is
	 * something to show. The bar is hidden only when both sources exist and both are hidden;
	 * otherwise, with nothing to show, visibility stays as it was. Exceptions are reported through
	 * Design.ShowAlert instead of being passed on.
	 */
	private void update()
	{
		boolean bShow = false;

		try
		{
Log.i("Navigation", "1");
			if (_ShowInfoType == 0/* GPS */)
			{
				// Every step of the lookup is checked, including a non-null list and an index in
				// range, so a stale index after the list shrinks shows nothing instead of
				// throwing.
				if (_GPSInfo != null && _GPSInfo.isInfoVisible() && (_ShowGPSInfoIndex >= 0) && (_GPSInfo.getMessages() != null) && _ShowGPSInfoIndex < _GPSInfo.getMessages().size())
				{
					setTitleText(_GPSInfo.getMessages().get(_ShowGPSInfoIndex));
					bShow = true;
				}
			}
			else if (_ShowInfoType == 1/* NAV */)
			{
				if (_NavInfo != null && _NavInfo.isInfoVisible() && (_ShowNavInfoIndex >= 0) && (_NavInfo.getMessages() != null) && _ShowNavInfoIndex < _NavInfo.getMessages().size())
				{
					setTitleText(_NavInfo.getMessages().get(_ShowNavInfoIndex));
					bShow = true;
				}
			}
			else if (_ShowInfoType == 2/* IND */)
			{
				// Indicator mode has no text and is shown as soon as either source is set.
				if (_GPSInfo != null || _NavInfo != null)
				{
					bShow = true;
				}
			}

			if (bShow)
			{
Log.i("Navigation", "2");
				this.show();
Log.i("Navigation", "3");
			}
			else if (_GPSInfo != null && _NavInfo != null && !_GPSInfo.isInfoVisible() && !_NavInfo.isInfoVisible())
			{
Log.i("Navigation", "4");
				this.hide();
Log.i("Navigation", "5");
			}
		}
		catch (Exception ex)
		{
Log.i("Navigation", "error");
			Design.ShowAlert("NavInfoBar.drawNavInfoBar", ex.toString());
		}
	}

	/**
	 * setGPSInformation must have supplied a non-null source first, because _GPSInfo is used here
	 * without a check. The same holds for the navigation variant and both isVisible getters.
	 */
	public void setGPSInfoVisible(boolean value)
	{
		_GPSInfo.setInfoVisible(value);

		update();
	}

	public void setNavInfoVisible(boolean value)
	{
		_NavInfo.setInfoVisible(value);

		update();
	}

	public boolean isGPSInfoVisible()
	{
		return _GPSInfo.isInfoVisible();
	}

	public boolean isNavInfoVisible()
	{
		return _NavInfo.isInfoVisible();
	}

	public int getDisplayInfoType()
	{
		return _ShowInfoType;
	}

	/**
	 * Cycles from GPS to navigation to indicator and back to GPS. When the next mode cannot be
	 * entered it tries the one after, and if both fail the mode stays the same. Example: from GPS
	 * with navigation hidden, the indicator is chosen if both sources are set. Returns the
	 * resulting mode, which stays -1 if no mode was ever set.
	 */
	public int switchDisplayType()
	{
		if (_ShowInfoType == 0/* GPS */)
		{
			if (!changeInfoTypeToNavigation())
			{
				changeInfoTypeToIndicator();
			}
		}
		else if (_ShowInfoType == 1/* NAV */)
		{
			if (!changeInfoTypeToIndicator())
			{
				changeInfoTypeToGPS();
			}
		}
		else if (_ShowInfoType == 2/* IND */)
		{
			if (!changeInfoTypeToGPS())
			{
				changeInfoTypeToNavigation();
			}
		}
		return _ShowInfoType;
	}

	/**
	 * Needs the GPS source set, visible and reporting information. Returns true whenever these
	 * hold, even if GPS was already the mode.
	 */
	public boolean changeInfoTypeToGPS()
	{
		boolean changed = false;

		if (_GPSInfo != null && _GPSInfo.isInfoVisible() && _GPSInfo.hasGPSInformation())
		{
			_ShowInfoType = 0;/* GPS */
			setInfoTypeSelected(_ShowInfoType);
			changed = true;
		}
		return changed;
	}

	public boolean changeInfoTypeToNavigation()
	{
		boolean changed = false;

		if (_NavInfo != null && _NavInfo.isInfoVisible() && _NavInfo.hasNavInformation())
		{
			_ShowInfoType = 1;/* NAV */
			setInfoTypeSelected(_ShowInfoType);
			changed = true;
		}

		return changed;
	}

	/**
	 * Indicator mode only needs both sources set; their visibility does not matter.
	 */
	public boolean changeInfoTypeToIndicator()
	{
		boolean changed = false;

		if (_GPSInfo != null && _NavInfo != null)
		{
			_ShowInfoType = 2;/* IND */
			setInfoTypeSelected(_ShowInfoType);
			changed = true;
		}
		return changed;
	}

	/**
	 * Shows only the chosen mode's button. GPS and navigation keep the title visible with the
	 * background spanning the parent, while the indicator hides the title and fits the background
	 * to the buttons. Any other value changes no layout but still calls update.
	 */
	private void setInfoTypeSelected(int showInfoType)
	{
		if(showInfoType == 0)
		{
			this.setButtonsBackgroundRange(ButtonsBackgroundRange.FitParent);
			this.setTitleVisible(true);
			this.get(_ButtonGPSIndex).setVisible(true);
			this.get(_ButtonNAVIndex).setVisible(false);
			this.get(_ButtonINDIndex).setVisible(false);
		}
		else if(showInfoType == 1)
		{
			this.setButtonsBackgroundRange(ButtonsBackgroundRange.FitParent);
			this.setTitleVisible(true);
			this.get(_ButtonGPSIndex).setVisible(false);
			this.get(_ButtonNAVIndex).setVisible(true);
			this.get(_ButtonINDIndex).setVisible(false);
		}
		else if(showInfoType == 2)
		{
			this.setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
			this.setTitleVisible(false);
			this.get(_ButtonGPSIndex).setVisible(false);
			this.get(_ButtonNAVIndex).setVisible(false);
			this.get(_ButtonINDIndex).setVisible(true);
		}

		update();
	}
	
	/**
	 * The bar counts as minimized exactly when it is in indicator mode.
	 */
	@Override
	public boolean isMinimized()
	{
		return (_ShowInfoType == 2);
	}
}
