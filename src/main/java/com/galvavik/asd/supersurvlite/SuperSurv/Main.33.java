package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.location.GpsStatus;
import android.os.Bundle;
import com.galvavik.asd.ToolBar.NavigationBar;
import melvanix.runtime.sdk.core.GPSTrackLogAdapter;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.GPSPositionType;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGPSNmea;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapter;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.mapelement.HyperlinkTextElement;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.utility.GPSInformation;
import melvanix.runtime.sdk.utility.SpatialAdapter;
import melvanix.runtime.sdk.utility.nmea.GPGGA;
import melvanix.runtime.sdk.utility.nmea.GPGSA;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication,
		IGetLicenseListener, IMapViewListener, ISensorAdapterListener,
		IGestureListener,IEditFeatureAdapterListener,ILocationAdapterListener,
		MapGPSDisplay.OnGPSViewerChangeListener
{
	public static GPSTrackLogAdapter _GPSTrackLogAdapter = null;
	private boolean _AutoCollectByGPS;
	private TrialData _TrialData = null;
	private boolean _isGotGPSLocation = false;
	private PointD _PreLoction = null;
	private boolean _isGPSAutoPosition = false;
	private int _GPSAutoPositionDistance = 10;
	private SGMapView _SGMapView = null;
	private MapGPSDisplay _MapGPSDisplay = null;
	private GPSInformation _GPSInformation = null;
	private NMEAParser _NMEAParser = new NMEAParser();
	private int _CollectingGeometryType = CollectingGeometryType.None;
	private NavigationBar _NavigationBar = null;
	private CollectorBar _CollectorBar = null;
	private ILocationAdapter _LocationAdapter = null;
	private AddByGPSData _AddByGPSData = null;
	private GPSContinuous _GPSContinuous = null;
	/**
	 * -1000 lies outside any valid longitude or latitude and marks that no reference position is
	 * set yet.
	 */
	private double preLocationLon = -1000;
	private double preLocationLat = -1000;
	private long _AutoCollectionCount = 0;
	GPSLockVertexButton _GPSLockVertexButton = null;
	String lastlong = "";
	String lastlat = "";

	// 更新GPS位置和NMEA 信息
	@Override
	public void NmeaReceived(long nmeaTime, String nmea)
	{
		IGPSNmea gpsNmea = _NMEAParser.parseNmeaSentenceToGPSNmea(nmea);
		// NMEA sentences are ignored until GPS information has been created.
		if (_GPSInformation != null)
		{
			if (gpsNmea instanceof GPGSA)
			{
				_GPSInformation.setGPGSA((GPGSA) gpsNmea);
			} else if (gpsNmea instanceof GPGGA)
			{
				_GPSInformation.setGPGGA((GPGGA) gpsNmea);

				// Runs only when no adapter location exists or the source is NMEA, and both the
				// longitude and latitude strings differ from the previous GGA sentence.
				if ((_LocationAdapter.getLocation() == null || isFromNmea())
						&& !lastlong.equals(((GPGGA) gpsNmea).getLongitude())
						&& !lastlat.equals(((GPGGA) gpsNmea).getLatitude()))
				{
					if (_GPSInformation == null) {
						_GPSInformation = new GPSInformation();
						_NavigationBar.setGPSInformation(_GPSInformation);
						_NavigationBar.setGPSInfoVisible(true);
						_NavigationBar.setVisible(true);
					}
					_GPSInformation.setHasGPSInfo(true);
					_GPSInformation.setUseGGAPosition(true);
					_MapGPSDisplay.setGPSInformation(_GPSInformation);

					// 给添加图形添加GPS数据
					if (_AddByGPSData != null && _AddByGPSData.isAdding())
					{
						// Only position averaging is stepped per GGA sentence here.
						if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position) // 如果是距离平均类型
						{
							long limitCount = getGPSAverageLimitCount();
							_AddByGPSData.stepAddingTimeCount(_GPSInformation, limitCount);
						}
					}

					// 是否进行了持续GPS
					if (_AutoCollectByGPS)
					{
						if (_GPSContinuous.getType() == GPSContinuous.Type.Position)
						{
							// Adds on every Nth GGA sentence. The counter starts at 0, so the
							// first sentence adds; with interval 3, sentences 0, 3, 6 add. An
							// interval of 0 throws ArithmeticException.
							if ((_AutoCollectionCount % _GPSContinuous.getPositionInterval()) == 0)
							{
								addVertexByGPSContinue(_GPSContinuous.getPositionDistance());
							}
							_AutoCollectionCount++;
						}
					}

					// 如果不是锁定状态
					if (!_SGMapView.getIsLocked())
					{
						if (!_TrialData.isTrialExpired())
						{
							// 更新定位状态
							if (!_isGotGPSLocation)
							{
								_isGotGPSLocation = true;
								if (_NavigationBar != null)
								{
									_NavigationBar.setGotGPSLocation(_isGotGPSLocation);
									_NavigationBar.changeInfoTypeToGPS();
									UpdateBars();
								}
							}
							// 如果是不需要定位到中心
							else if (!_isGPSAutoPosition)
							{
								_SGMapView.invalidate(false);
							}
							// 需要定位到定心
							else
							{
								PointD currentLoction;
								double distance = 0;
								// 查找上一个定位点
								if (_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat)
								{
									// The first fix seeds the reference with the current position,
									// so the distance is 0 and no pan happens.
									if (_PreLoction == null)
									{
										_PreLoction = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
									}
									currentLoction = new PointD(_GPSInformation.getLongitude(),
											_GPSInformation.getLatitude());
									distance = SpatialAdapter.GetSurfaceDistance(_PreLoction.getX(), _PreLoction.getY(),
											currentLoction.getX(), currentLoction.getY());
								} else
								{
									if (_PreLoction == null)
									{
										_PreLoction = _GPSInformation.getLocationXY();
									}
									currentLoction = _GPSInformation.getLocationXY();
									distance = SpatialAdapter.DistanceFrom2Points(_PreLoction.getX(), _PreLoction.getY(),
											currentLoction.getX(), currentLoction.getY());
								}
								// The reference point moves only when a pan occurs, so small
								// drifts add up against a fixed anchor until they reach the
								// threshold (10 by default).
								if (distance >= _GPSAutoPositionDistance)
								{
									if (_GPSTrackLogAdapter.getGPSPositionType() == GPSPositionType.LonLat)
									{
										_PreLoction = new PointD(_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
									} else
									{
										_PreLoction = _GPSInformation.getLocationXY();
									}
									_CollectorBar.setNeedUpdateCoordinates(true);
									this.StartPanToGPSPosition();
								}
							}
						} else
						// 如果试用期过了
						{
							TrialExpired();
						}
					}
				}
				// Stored for every GGA sentence, even skipped ones, so the check above always
				// compares against the immediately preceding sentence.
				lastlong = ((GPGGA) gpsNmea).getLongitude();
				lastlat = ((GPGGA) gpsNmea).getLatitude();
			}
		}
	}

	@Override
	public void GPSStatusChanged(String provider, int status, Bundle extras, GpsStatus gpsStatus)
	{
	}
	
	/**
	 * 获取GPS平均限制
	 */
	public long getGPSAverageLimitCount()
	{
		// Stays 0 when the averaging type is neither Time nor Position.
		long limitCount = 0;
		if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Time)
			// 时间类型
			limitCount = _AddByGPSData.getGPSAverage().getTimeSec();
		else if (_AddByGPSData.getGPSAverage().getType() == GPSAverage.Type.Position)
		{
			if (_CollectingGeometryType == CollectingGeometryType.Point)
				// 点类型
				limitCount = _AddByGPSData.getGPSAverage().getPositionPoint();
			else
				// 线面类型
				limitCount = _AddByGPSData.getGPSAverage().getPositionVertex();
		}
		return limitCount;
	}
	
	/**
	 * 添加一个点
	 */
	private void addVertexByGPSContinue(double limitLength)
	{
		boolean firstPoint = false; // 是第一个点
		// For lines and areas the first call adds a vertex at once. For points it only seeds the
		// reference, and later calls measure from it.
		if (preLocationLon == -1000 && preLocationLat == -1000)
		{
			if (!this.isFromNmea() && this._LocationAdapter.getLocation() != null)
			{
				if (_LocationAdapter.getLocation() != null)
				{
					preLocationLon = _LocationAdapter.getLocation().getLongitude();
					preLocationLat = _LocationAdapter.getLocation().getLatitude();
				}
			} else
			{
				// A zero longitude or latitude is treated as having no fix.
				if (_GPSInformation != null && _GPSInformation.getLongitude() != 0
						&& _GPSInformation.getLatitude() != 0)
				{
					preLocationLon = _GPSInformation.getLongitude();
					preLocationLat = _GPSInformation.getLatitude();
				}
			}
			if (_CollectingGeometryType != CollectingGeometryType.Point)
			{
				firstPoint = true;
			}
		}
		if (firstPoint)
		{
			AddPointFromCurrentGPS();
		} else
		{
			if (!this.isFromNmea() && this._LocationAdapter.getLocation() != null)
			{
				double length = SpatialAdapter.GetSurfaceDistance(preLocationLon, preLocationLat,
						_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
				// Strictly greater, so a move exactly equal to the limit adds nothing.
				if (length > limitLength)
				{
					AddPointFromCurrentGPS();
					// The reference advances only after a point is added.
					preLocationLon = _GPSInformation.getLongitude();
					preLocationLat = _GPSInformation.getLatitude();
				}
			} else
			{
				if (_GPSInformation != null && _GPSInformation.getLongitude() != 0
						&& _GPSInformation.getLatitude() != 0)
				{
					double length = SpatialAdapter.GetSurfaceDistance(preLocationLon, preLocationLat,
							_GPSInformation.getLongitude(), _GPSInformation.getLatitude());
					if (length > limitLength)
					{
						AddPointFromCurrentGPS();
						preLocationLon = _GPSInformation.getLongitude();
						preLocationLat = _GPSInformation.getLatitude();
					}
				}
			}
		}
	}

	@Override
	public void GPSStatusChanged(IGPSNmea gpgsv)
	{
	}
	
	/**
	 * 清除GPS自动收集状态
	 */
	private void clearGPSAutoCollect()
	{
		// Hides the lock button and clears its lock, so a later session starts unlocked.
		_GPSLockVertexButton.setVisible(false);
		_GPSLockVertexButton.setLockStatus(false);
		_AutoCollectByGPS = false;
		_CollectorBar.getAddPointByGPSContinuingItem().setSelected(false);
	}
	
	/**
	 * 添加OpenStreetMap的超链接元素
	 */
	private void addOpenStreetMapHyperlinkElement()
	{
		_SGMapView.getIDisplay().getDisplayTransformation().getCenterX();
		HyperlinkTextElement hyperlinkTextElement = new HyperlinkTextElement(this);
		SGPoint sgPoint = new melvanix.runtime.sdk.sgsfcoms.SGPoint();
		int y = _SGMapView.getIDisplay().getDisplayTransformation().getViewHeight();
		
		
		// 放在快速浏览控件的上方
		{
			// Assumes at least one quick explorer control exists and uses the first one.
			int yGap = this._SGMapView.getQuickExplorer().get(0).getYGap();
			int bottom = this._SGMapView.getQuickExplorer().get(0).getSrcRect().bottom;
			// Example: view height 800, gap 10, bottom 60 gives y = 730, and the margin below
			// makes it 700.
			y = (y - yGap - bottom);
		}
		
		
		// Extra 30-pixel margin so the text sits clear of the control.
		y = y - 30;
		// The element is anchored at the left edge, with y in view pixels.
		sgPoint.setX(0.0);
		sgPoint.setY(y);
		hyperlinkTextElement.SetGeometry(sgPoint);
		hyperlinkTextElement.setText("@OpenStreetMap Contributors");
		hyperlinkTextElement.SetHyperlinkURL("http://www.openstreetmap.org/copyright");
		_SGMapView.addMapElement(hyperlinkTextElement);
	}
}
