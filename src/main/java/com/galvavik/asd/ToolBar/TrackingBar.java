/*
 * A vertical toolbar at the top right with a logo header, a pause button and a stop button, plus
 * flags for whether tracking is active and whether it is paused. changeToRecording, changeToPause
 * and changeToStop set both flags and update the pause selection and stop enablement together, so
 * the buttons match the state. changeToPause acts only while tracking. Each change is logged when
 * it starts and when it ends.
 */
package com.galvavik.asd.ToolBar;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.view.View;

import com.galvavik.asd.R;
import com.galvavik.asd.Utility.ButtonsAlignment;
import com.galvavik.asd.Utility.ButtonsBackgroundRange;
import com.galvavik.asd.Utility.ButtonsDirection;
import com.galvavik.asd.Utility.ButtonsSizeMode;

import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.toolbar.ToolBar;
import melvanix.runtime.sdk.toolbar.ToolBarItem;

public class TrackingBar extends ToolBar
{
	/**
	 * Optional nine-patch from the three-argument constructor; when it is null, Initialize sets no
	 * background.
	 */
	private NinePatchDrawable _BackgroundBitmap = null;

	private int	_OriginX					= 10;
	private int	_OriginY					= 10;

	private int	_OffsetX					= 0;
	private int	_OffsetY					= 0;

	private int	_ButtonsPadding				= 1;

	private int _ButtonPauseIndex			= -1;
	private int _ButtonStopIndex			= -1;
	private int _ButtonLogoIndex			= -1;

	private boolean _IsTracking = false;
	private boolean _IsTrackingPaused = false;

	/**
	 * The background must be stored before Initialize, which reads it.
	 */
	public TrackingBar(View anchor, Resources resources, NinePatchDrawable background)
	{
		super(anchor, resources);
		
		_BackgroundBitmap = background;

		Initialize();
	}

	/**
	 * Builds the bar with no custom background.
	 */
	public TrackingBar(View anchor, Resources resources)
	{
		this(anchor, resources, null);
	}

	@Override
	protected void finalize()
	{
		try
		{
			super.finalize();

			if (_Resources!=null)
			{
				_Resources = null;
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

	private void Initialize()
	{
		setButtonsDirection(ButtonsDirection.Vertical);
		setButtonsAlignment(ButtonsAlignment.RightTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
		setOrigin(_OriginX, _OriginY);
		setOffset(_OffsetX, _OffsetY);
		setButtonsPadding(_ButtonsPadding);
		if(_BackgroundBitmap != null)
		{
			setBackground(_BackgroundBitmap);
		}
		
		// Logo
		{
			_ButtonLogoIndex = size();

			// The logo is given the same drawable for both its normal and selected icons.
			ToolBarItem item = new ToolBarItem(TrackingBarID.Logo, _Resources.getString(R.string.tracking_logo), _Resources.getDrawable(R.drawable.track_logo));
			item.setSelectedIcon(_Resources.getDrawable(R.drawable.track_logo));
			item.setBackground(_Resources.getDrawable(R.drawable.trackingbar_header_backgrounds));
			add(item);
		}

		// Pause
		{
			_ButtonPauseIndex = size();

			// The paused drawable is the normal icon and the logging drawable the selected one.
			// changeToRecording deselects this item, and changeToPause and changeToStop select it.
			ToolBarItem item = new ToolBarItem(TrackingBarID.Pause, _Resources.getString(R.string.tracking_pause), _Resources.getDrawable(R.drawable.track_paused));
			item.setSelectedIcon(_Resources.getDrawable(R.drawable.track_logging));
			item.setBackground(_Resources.getDrawable(R.drawable.trackingbar_item_backgrounds));
			add(item);
		}

		// Stop
		{
			_ButtonStopIndex = size();

			// Has a disabled icon; changeToStop disables this button and the other two transitions
			// enable it.
			ToolBarItem item = new ToolBarItem(TrackingBarID.Stop, _Resources.getString(R.string.tracking_stop), _Resources.getDrawable(R.drawable.track_stop));
			item.setDisabledIcon(_Resources.getDrawable(R.drawable.track_stop_disabled));
			item.setBackground(_Resources.getDrawable(R.drawable.trackingbar_item_backgrounds));
			add(item);
		}

		setButtonsSizeMode(ButtonsSizeMode.Same);
		setHeaderButtonIndex(_ButtonLogoIndex);
		setButtonsTitleColor(Color.WHITE);
		setButtonsTitleSize(16);
		setButtonsTitleVisible(false);
	}

	public boolean isTracking()
	{
		return _IsTracking;
	}
	
	public boolean isTrackingPaused()
	{
		return _IsTrackingPaused;
	}

	public ToolBarItem getLogoItem()
	{
		return get(_ButtonLogoIndex);
	}

	public ToolBarItem getStopItem()
	{
		return get(_ButtonStopIndex);
	}

	public ToolBarItem getPauseItem()
	{
		return get(_ButtonPauseIndex);
	}

	/**
	 * Starts recording from any state, whether paused or stopped, and clears the pause flag.
	 */
	public void changeToRecording()
	{
		Log.WriteLog("TrackingBar", "changeToRecording", "Start");
		get(_ButtonPauseIndex).setSelected(false);
		get(_ButtonStopIndex).setEnabled(true);

		_IsTracking = true;
		_IsTrackingPaused = false;
		
		Log.WriteLog("TrackingBar", "changeToRecording", "END");
	}

	/**
	 * Ignored unless tracking, so a stopped bar cannot be paused; calling it again while paused
	 * only repeats the same settings.
	 */
	public void changeToPause()
	{
		Log.WriteLog("TrackingBar", "changeToPause", "Start");
		if (_IsTracking)
		{
			get(_ButtonPauseIndex).setSelected(true);
			get(_ButtonStopIndex).setEnabled(true);

			_IsTrackingPaused = true;
		}
		
		Log.WriteLog("TrackingBar", "changeToPause", "END");
	}

	/**
	 * Leaves the pause item selected and the stop button disabled, and clears both flags, so
	 * isTrackingPaused returns false after a stop even though the pause item stays selected.
	 */
	public void changeToStop()
	{
		Log.WriteLog("TrackingBar", "changeToStop", "Start");
		get(_ButtonPauseIndex).setSelected(true);
		get(_ButtonStopIndex).setEnabled(false);

		_IsTracking = false;
		_IsTrackingPaused = false;
		
		Log.WriteLog("TrackingBar", "changeToStop", "END");
	}
}
