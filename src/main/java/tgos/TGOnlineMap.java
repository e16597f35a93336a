/*
 * Builds a map view on the base SGS map view. It checks an AppID and APIKey, read from the app
 * manifest's meta-data, on a background thread, then loads one TGOS tile layer in the TWD97
 * projection and draws five vector overlays over it. The constructor lays out the quick-explorer
 * buttons, starts that check, and registers the ground, polygon, circle, polyline and marker
 * overlays in that order. Once the check passes, setMapType, FullExtent and a redraw are posted to
 * the main looper. Movement methods take WGS84 latitude and longitude, convert them through
 * TGTransformation, reset the display, redraw and notify viewer-change listeners. onTouch and
 * onLongPress turn touches into click, long-click, marker, info-window and drag callbacks, each
 * held in its own listener list.
 */
package tgos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.MapLayer;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapView;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.FullExtentQuickExplorerButton;
import melvanix.runtime.sdk.tool.LocationQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomInQuickExplorerButton;
import melvanix.runtime.sdk.tool.ZoomOutQuickExplorerButton;
import melvanix.runtime.sdk.utility.StringOperator;

import tgos.exception.TGRuntimeRemoteException;
import tgos.model.TGCircle;
import tgos.model.TGCircleOptions;
import tgos.model.TGCircleOverlay;
import tgos.model.TGGroundOverlay;
import tgos.model.TGGroundOverlayOptions;
import tgos.model.TGGroundOverlayOverlay;
import tgos.model.TGLatLng;
import tgos.model.TGLatLngBounds;
import tgos.model.TGMarker;
import tgos.model.TGMarkerOptions;
import tgos.model.TGMarkerOverlay;
import tgos.model.TGPolygon;
import tgos.model.TGPolygonOptions;
import tgos.model.TGPolygonOverlay;
import tgos.model.TGPolyline;
import tgos.model.TGPolylineOptions;
import tgos.model.TGPolylineOverlay;
import tgos.utility.Base64StringCollection;
import tgos.utility.TGNetwork;

/** TGOS 主地圖
 * 
 *
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TGOnlineMap extends SGSMapView{
	/**初始化地圖資料
	 * @param context      ：呼叫的Activity
	 * @throws TGRuntimeRemoteException
	 */
	public TGOnlineMap(Context context) throws TGRuntimeRemoteException {
		super(context);
		
		// Any exception during setup is rethrown at the end as a new TGRuntimeRemoteException
		// without its cause. This covers a context that is not an Activity and a missing meta-data
		// bundle.
		try{
			LicenseInspect.AppendLicense(-1618069986L);//melvanix.runtime.sdk
			
			// The context must be an Activity: its package name is needed here, and its window
			// manager is needed again for the display metrics below.
			Activity hostActivity = (Activity) context;
			ApplicationInfo ai = (ApplicationInfo)context.getPackageManager()
			.getApplicationInfo(hostActivity.getPackageName(), PackageManager.GET_META_DATA);
			// Each key is read only when present. An absent key leaves the field at its empty
			// initial value, and the background check then throws before any network call.
			if (ai.metaData.containsKey("com.tgos.sdk.AppID")){
				appID = ai.metaData.get("com.tgos.sdk.AppID").toString();
			}
			if (ai.metaData.containsKey("com.tgos.sdk.APIKey")){
				appKey = ai.metaData.get("com.tgos.sdk.APIKey").toString();
			}
			// Another TGOS host, e.g. http://127.0.0.1:8080; without it the hosts written below.
			if (ai.metaData.containsKey("com.tgos.sdk.Server")){
				TGNetwork.setServerDomain(ai.metaData.get("com.tgos.sdk.Server").toString());
				// The trailing slash is added here because the service path appended on the next
				// line has none. The URL must be rebuilt, since the field initializer already
				// built it from the default domain before this body ran. For a Server value H, the
				// result is H/SGSPWS/SGSPAgent.ashx.
				_Server_doman = ai.metaData.get("com.tgos.sdk.Server").toString() + "/";
				_Server_URL = _Server_doman + "SGSPWS/SGSPAgent.ashx";
			}
	
			// The settings object is kept in a static field, so constructing another map replaces
			// the one that getUiSetting returns on every instance.
			_UiSetting = new TGUiSettings(this);
	
			// Static references to this context and map are published here, for use by code
			// outside this view.
			TGMapsInitializer._Context = context;
			TGMapsInitializer._TGOSMap = this;
			TGMapsInitializer._TGOSMap.setWaitString(null);
			
			// These are pixel gaps from the lower-left corner. Each button that is added pushes
			// start_x right by its bitmap's width, so the buttons sit in a row: locate, zoom in,
			// full extent, zoom out. With 48 px bitmaps the x gaps are 15, 63, 111 and 159. A
			// bitmap that fails to decode returns null, so its button is skipped and the next one
			// moves into its slot.
			int start_x = 15;
			int start_y = 10;
			
			Bitmap bmpZoomIn = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_FIXEDZOOMIN);
			Bitmap bmpFullExtent = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_FULLEXTENT);
			Bitmap bmpZoomOut = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_FIXEDZOOMOUT);
			Bitmap bmpPanTo = StringOperator.FromBMPBase64String(Base64StringCollection.BMP_GPSPANTO);
			
			if(bmpPanTo != null){
				// Only the location button is given this view at construction. The three zoom
				// buttons are built without it.
				LocationQuickExplorerButton pb = new LocationQuickExplorerButton(this);
				pb.setBitmap(bmpPanTo);
				pb.setAlign(QuickExplorerAlignType.LeftBottom);
				pb.setXGap(start_x);
				pb.setYGap(start_y);
				this.getQuickExplorer().add(pb);
				start_x += bmpPanTo.getWidth();
			}			
			
			if(bmpZoomIn != null){
				ZoomInQuickExplorerButton pb = new ZoomInQuickExplorerButton();
				pb.setBitmap(bmpZoomIn);
				pb.setAlign(QuickExplorerAlignType.LeftBottom);
				pb.setXGap(start_x);
				pb.setYGap(start_y);
				this.getQuickExplorer().add(pb);
				start_x += bmpZoomIn.getWidth();
			}

			if(bmpFullExtent != null){
				FullExtentQuickExplorerButton pb = new FullExtentQuickExplorerButton();
				pb.setBitmap(bmpFullExtent);
				pb.setAlign(QuickExplorerAlignType.LeftBottom);
				pb.setXGap(start_x);
				pb.setYGap(start_y);
				this.getQuickExplorer().add(pb);
				start_x += bmpFullExtent.getWidth();
			}

			if(bmpZoomOut != null){
				ZoomOutQuickExplorerButton pb = new ZoomOutQuickExplorerButton();
				pb.setBitmap(bmpZoomOut);
				pb.setAlign(QuickExplorerAlignType.LeftBottom);
				pb.setXGap(start_x);
				pb.setYGap(start_y);
				this.getQuickExplorer().add(pb);
				start_x += bmpZoomOut.getWidth();
			}
			
			DisplayMetrics dm = new DisplayMetrics();  
	        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm); 
			// The scaled density is rounded up to a whole ratio, so a density of 2.625 gives 3.0
			// and 1.5 gives 2.0.
			getIDisplay().getDisplayTransformation().setScaledRatio(Math.ceil(dm.scaledDensity));

			// 背景驗證 AppID / APIKey，通過後才載入地圖
			Thread th = new Thread() {
				@Override
				public void run() {
					try {
						// A credential still at its empty initial value throws inside the thread.
						// The catch below only prints the exception, so the constructor has
						// already returned, _LicenseFlag stays false and no tile layer is loaded.
						if (appID == "" || appKey == ""){
							throw new TGRuntimeRemoteException();
						}else{
							// The verification is a network call, which is why it runs on this
							// thread rather than the constructor's. The ID and key are stored in
							// TGNetwork only after the check succeeds, and usage is then reported
							// with code A01.
							if(TGNetwork.verifyService(appID, appKey)==true){
								TGNetwork.setAppIDKey(appID, appKey);

								TGNetwork.countService("A01");
								
								// Must be set before setMapType, which loads layers only while
								// this flag is true. The layers are loaded and drawn on the UI
								// thread, which reads them.
								_LicenseFlag = true;
								// View and layer changes are posted to the main looper because
								// Android views must be changed on the UI thread. The
								// invalidate(true) here resolves to this class's override, so
								// viewer-change listeners receive the full-extent position.
								new Handler(Looper.getMainLooper()).post(new Runnable() {
									@Override
									public void run() {
										setMapType(MapType.TGOSMAP);
										FullExtent();
										invalidate(true);
									}
								});
							}else{
								throw new TGRuntimeRemoteException();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
	        th.start();

	        // Each overlay goes both into the drawn overlay list and into the map-view listeners.
	        // The add methods below write to these five fields directly, while clear and onTouch
	        // find them by scanning the list by type.
	        getMapViewOverlays().add(_GroundOverlay);
			AddMapViewListener(_GroundOverlay);
			
			getMapViewOverlays().add(_PolygonOverlay);
			AddMapViewListener(_PolygonOverlay);
			
			getMapViewOverlays().add(_CircleOverlay);
			AddMapViewListener(_CircleOverlay);

			getMapViewOverlays().add(_PolylineOverlay);
			AddMapViewListener(_PolylineOverlay);
			
			getMapViewOverlays().add(_MarkerOverlay);
			AddMapViewListener(_MarkerOverlay);
		}catch(Exception e){
			throw new TGRuntimeRemoteException();
		}
	}
	
	/**設定TGOS地圖形態
	 * @param type : 地圖形態
	 */
	public void setMapType(MapType type){	
		// Layers are cleared before the license test. A call made before verification passes
		// therefore leaves the map with no layers, and only logs.
		getMap().getLayers().clear();

		if(_LicenseFlag == true){
			// The type's code is reported with service code A02 and stored as the data ID before
			// the layer is built. getMapCode gives an empty string for a type it does not list.
			String map_body = getMapCode(type);
			TGNetwork.countService("A02", map_body);
			TGNetwork.setDataID(map_body);
			
			List<String> layers = new ArrayList<String>();
			// Each layer name is the enum constant's own name, so the list always holds exactly
			// one name for the four listed types.
			if(type == MapType.TGOSMAP)
				layers.add("TGOSMAP");
			else if(type == MapType.NLSCMAP)
				layers.add("NLSCMAP");
			else if(type == MapType.ROADMAP)
				layers.add("ROADMAP");
			else if(type == MapType.F2IMAGE)
				layers.add("F2IMAGE");
	
			try {
				// The layer and the map both get the TWD97 reference, so envelopes and centres set
				// elsewhere are in metres. The new layer also becomes the tile layer held by
				// TileLayerAdapter.
				IMapLayer m_sgsmaplayer = new SGSMapLayer(_Server_URL, _Server_Account, _Server_Password, layers);
				((MapLayer)m_sgsmaplayer).setSpatialReference(_Twd97SpatialReference);
				getMap().getLayers().add(m_sgsmaplayer);
				TileLayerAdapter.setTileLayer((ITileLayer)m_sgsmaplayer);
				getMap().setSpatialReference(_Twd97SpatialReference);
			} catch (MelvaNixLicenseException e) {
				e.printStackTrace();
			}
	
			// The type is recorded whenever the flag is true, even if building the layer threw
			// above and no layer was added. The field is static, so every instance reports the
			// last type set.
			_MapType = type;
		}else{
			Log.e("TGOnlineMap", "Verify License Failed");
		}
	}
	
	/** 取得TGOS地圖形態
	 * @return TGOS地圖形態
	 */
	public MapType getMapType(){
		return _MapType;
	}
	
	/**座標轉換
	 * @return 座標轉換
	 */
	public TGProjection getProjection(){
		// The first call builds the projection. Later calls refresh the same object with the
		// current transformation and spatial reference, so a caller's stored reference changes
		// whenever anyone calls this again.
		if(projection == null){
			projection = new TGProjection(getIDisplay().getDisplayTransformation(), getMap().getSpatialReference());
		}else{
			projection.SetProjection(getIDisplay().getDisplayTransformation(), getMap().getSpatialReference());
		}
		return projection; 
	}
	
	private static TGUiSettings _UiSetting = null;
	
	/**UI設定
	 * @return UI設定
	 * @see TGUiSettings
	 */
	public TGUiSettings getUiSetting(){
		return _UiSetting; 
	}

	/**
	 * 將目前畫面範圍移動至目標邊界範圍
	 * 
	 * @param TGVisibleRegion
	 *            目標邊界範圍
	 * 
	 * @see TGVisibleRegion
	 */
	@SuppressLint("NewApi")
	public void moveToVisibleRegion(TGVisibleRegion TGVisibleRegion){		
		// The near-left corner supplies the minimum longitude and latitude, and the far-right
		// corner the maximums. TGLatLng takes latitude first, so from is (bottom, left).
		double left = TGVisibleRegion._NearLeft.getLon();
		double bottom = TGVisibleRegion._NearLeft.getLat();
		double right = TGVisibleRegion._FarRight.getLon();
		double top = TGVisibleRegion._FarRight.getLat();
		
		TGLatLng from = new TGLatLng(bottom, left);
		TGLatLng to = new TGLatLng(top, right);
		
		// After conversion, X and Y hold projected metres. On this TWD97 projection, longitude 121
		// maps to an X of 250000, which is the false easting.
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), from);
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), to);
		
		// setEnvelope takes its arguments as minX, maxX, minY, maxY, so the two X values are
		// passed before the two Y values.
		getIDisplay().getDisplayTransformation().setEnvelope(from.X, to.X, from.Y, to.Y);
		
		// The no-argument base invalidate is used, not this class's Boolean override, so listeners
		// are not notified here. They are notified once below, with a position built from the
		// requested WGS84 box.
		super.invalidate();
		
		// The scale index comes from the last SGSMapLayer in the list. It stays -1 when there is
		// no such layer, for example before the license check has passed.
		double index = -1;
		for (int i = 0; i < getMap().getLayers().size(); i++) {
			if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
				index = SGSMapLayers.CalScaleIndex(getIDisplay().getDisplayTransformation());
			}
		}
		TGViewerPosition _NewMapViewPostion = createViewerPosition(left, right, bottom, top, (float) index);

		triggerOnMapViewChangeListeners(_NewMapViewPostion);
	}
	
	/**
	 * 移動瀏覽範圍到目標邊界範圍
	 * 
	 * @param animated 是否重繪
	 * @param latLngBounds 目標邊界
	 * 
	 * @see TGLatLngBounds
	 */
	@SuppressLint("NewApi")
	public void moveToLatLngBounds(boolean animated, TGLatLngBounds latLngBounds){				
		// The bounds' X values are taken as longitudes and the Y values as latitudes.
		double left = latLngBounds.getMinX();
		double bottom = latLngBounds.getMinY();
		double right = latLngBounds.getMaxX();
		double top = latLngBounds.getMaxY();
		
		TGLatLng nearleft = new TGLatLng(bottom, left);
		TGLatLng farright = new TGLatLng(top, right);
		
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), nearleft);
		TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), farright);
		
		
		getIDisplay().getDisplayTransformation().setEnvelope(nearleft.X, farright.X, nearleft.Y, farright.Y);
		
		// super.invalidate(animated) calls the base redraw directly. Calling this class's override
		// would notify listeners a second time, in addition to the notification below.
		super.invalidate(animated);
		
		
		double index = -1;
		for (int i = 0; i < getMap().getLayers().size(); i++) {
			if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
				index = SGSMapLayers.CalScaleIndex(getIDisplay().getDisplayTransformation());
			}
		}
		
		TGViewerPosition _NewMapViewPostion = createViewerPosition(left, right, bottom, top, (float) index);

		triggerOnMapViewChangeListeners(_NewMapViewPostion);
	}
	
	/**移動畫面
	 * @param MapViewUpdate: 移動設定
	 * @see TGViewerUpdate
	 */
	@SuppressLint("NewApi")
	public void moveViewer(TGViewerUpdate MapViewUpdate){
		// Action is a bit mask, so one update can carry several steps, applied in the order
		// LATLNG, ZOOM, ENVELOPE. An ENVELOPE step runs last and replaces any centre or scale the
		// earlier steps set.
		long action = MapViewUpdate.getAction();
		
		if((action&TGViewerUpdate.Action.LATLNG.getValue())!=0 ){//LATLNG
			double x = MapViewUpdate.getLatLng().getLon();
			double y = MapViewUpdate.getLatLng().getLat();
			TGLatLng inpts = new TGLatLng(y, x);		
			// The target is converted into the map's reference, and its projected X and Y become
			// the new display centre. The current scale is kept.
			TGTransformation.WGS84toSpatialReference(getMap().getSpatialReference(), inpts);
			
			 
			getIDisplay().getDisplayTransformation().setCenterX(inpts.X);
			getIDisplay().getDisplayTransformation().setCenterY(inpts.Y);
		}
		
		if((action&TGViewerUpdate.Action.ZOOM.getValue())!=0 ){//ZOOM
			MapViewUpdate.getScale();
			
			double index = -1;
			for (int i = 0; i < getMap().getLayers().size(); i++) {
				if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
					SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
					// The requested zoom is truncated to a resource index, so 12.7 looks up index
					// 12. Only the last SGSMapLayer is used. When there is none, the value stays
					// -1 and the guard below leaves the scale unchanged.
					index = SGSMapLayers.getResourceScaleByIndex((int)MapViewUpdate.getScale());
				}
			}
			if(index>=0)
				getIDisplay().getDisplayTransformation().setMapScale(index);
		}
		
		if((action&TGViewerUpdate.Action.ENVELOPE.getValue())!=0 ){//ENVELOPE

			// moveToLatLngBounds notifies viewer-change listeners itself, so an ENVELOPE update
			// notifies them once there and once more at the end of this method.
			moveToLatLngBounds(false, MapViewUpdate.getLatLngBounds());
		}
		
		// The base redraw is called here so that this class's override does not add a further
		// notification. The single notification that follows uses the position actually on screen.
		super.invalidate(true);
		
		triggerOnMapViewChangeListeners(getViewerPosition());
	}
	
	/**
	 * 更新顯示畫面
	 * 
	 * @param animated
	 *            是否重繪
	 */
	@Override
	public void invalidate(Boolean animated) {
		// Every redraw requested through this override, including the one posted after
		// verification, notifies viewer-change listeners with the position then displayed.
		super.invalidate(animated);

		triggerOnMapViewChangeListeners(getViewerPosition());
	}
	
	/**取得檢視器位置
	 * @return 檢視器位置
	 * @see TGViewerPosition
	 */
	public TGViewerPosition getViewerPosition(){
		// The position is taken from the envelope currently on screen, not from any requested
		// bounds. Its corners are converted back to WGS84, after which X holds longitude and Y
		// holds latitude.
		double left = getIDisplay().getDisplayTransformation().getEnvelope().getMinX();
		double right = getIDisplay().getDisplayTransformation().getEnvelope().getMaxX();
		double bottom = getIDisplay().getDisplayTransformation().getEnvelope().getMinY();
		double top = getIDisplay().getDisplayTransformation().getEnvelope().getMaxY();
		
		TGLatLng nearleft = new TGLatLng(bottom, left);
		TGLatLng farright = new TGLatLng(top, right);
		
		TGTransformation.SpatialReferenceToWGS84(getMap().getSpatialReference(), nearleft);
		TGTransformation.SpatialReferenceToWGS84(getMap().getSpatialReference(), farright);
		
		double index = -1;
		for (int i = 0; i < getMap().getLayers().size(); i++) {
			if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
				index = SGSMapLayers.CalScaleIndex(getIDisplay().getDisplayTransformation());
			}
		}
		
		// The index is computed the same way as in the move methods: the last SGSMapLayer's
		// CalScaleIndex, or -1 when there is none.
		return createViewerPosition(nearleft.X, farright.X, nearleft.Y, farright.Y, (float) index);
	}
	
	/**使用者定義一個訊息顯示視窗
	 * 
	 *
	 */
	public interface InfoWindowAdapter {
		/**使用者定義一個訊息顯示視窗
		 * @param marker: 指定 Marker
		 * @return 返回的 View 能為 null
		 */
		View getInfoWindow(TGMarker marker);
		
		/**內容物件
		 * @param marker: 指定 Marker
		 * @return 返回的 View 能為 null
		 */
		View getInfoContents(TGMarker marker);
	}
	
	/**取得訊息顯示視窗
	 * @return 訊息顯示視窗清單
	 */
	public List<InfoWindowAdapter> getInfoWindowAdapter() {
		// This returns the live list itself, so changes made by callers affect the adapters held
		// by the map.
		return _InfoWindowAdapter;
	}
	
	/**設定訊息顯示視窗
	 * @param infoWindowAdapter: 訊息顯示視窗                                                                                         
	 */
	public final void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter) {
		// Despite its name, this adds to the list rather than replacing it. Several adapters,
		// including duplicates, can be registered at once.
		_InfoWindowAdapter.add(infoWindowAdapter);
	}
	
	/**點選訊息顯示視窗事件
	 * 
	 *
	 */
	public interface OnInfoWindowClickListener {
		/**點選訊息顯示視窗觸發
		 *@param marker: 指定 Marker
		 */
		void onInfoWindowClick(TGMarker marker);
	}
	
	/**設定監聽點選訊息顯示視窗事件
	 * @param listener: 監聽
	 */
	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		_OnInfoWindowClickListener.add(listener);
	}
	
	/**移除監聽點選訊息顯示視窗事件
	 * @param listener: 監聽
	 */
	public final void removeOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		_OnInfoWindowClickListener.remove(listener);
	}
	
	/**清空監聽點選訊息顯示視窗事件
	 * 
	 */
	public final void clearOnInfoWindowClickListener() {
		_OnInfoWindowClickListener.clear();
	}
	
	/**
	 * Listeners are called in registration order, each with the same marker. This is invoked from
	 * ACTION_DOWN in onTouch.
	 */
	private void triggerOnInfoWindowListener(TGMarker marker){
		for(int i=0;i<_OnInfoWindowClickListener.size();i++){
			_OnInfoWindowClickListener.get(i).onInfoWindowClick(marker);
		}
	}
	
	/**標記點選事件 	
	 * 
	 *
	 */
	public interface OnMarkerClickListener {
		/**
		 * @param marker: 指定 Marker
		 */
		void onMarkerClick(TGMarker marker);
	}
	
	/**設定監聽標記點選事件
	 * @param listener: 監聽
	 */
	public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
		_OnMarkerClickListener.add(listener);
	}
	
	/**移除監聽標記點選事件
	 * @param listener: 監聽
	 */
	public final void removeOnMarkerClickListener(OnMarkerClickListener listener) {
		_OnMarkerClickListener.remove(listener);
	}
	
	/**清空監聽標記點選事件
	 * 
	 */
	public final void clearOnMarkerClickListener() {
		_OnMarkerClickListener.clear();
	}
	
	/**觸發標記點選事件
	 * @param marker: 指定 Marker
	 */
	public final void triggerOnMarkClickListener(TGMarker marker) {
		// Called from ACTION_DOWN, so a marker click fires when the finger lands, before any up
		// event is seen.
		for(int i=0;i<_OnMarkerClickListener.size();i++){
			_OnMarkerClickListener.get(i).onMarkerClick(marker);
		}
	}
	
	/**標記拖曳監讀
	 * 
	 *
	 */
	public interface OnMarkerDragListener {
		
		/**標記拖曳開始時
		 * @param marker: 指定 Marker
		 */
		void onMarkerDragStart(TGMarker marker);
		
		/**標記拖曳中
		 * @param marker: 指定 Marker
		 */
		void onMarkerDrag(TGMarker marker);
		
		/**結束標記拖曳時
		 * @param marker: 指定 Marker
		 */
		void onMarkerDragEnd(TGMarker marker);
	}
	
	/**設定監聽標記拖曳監讀
	 * @param listener: 監聽
	 */
	public final void setOnMarkerDragListener(OnMarkerDragListener listener) {
		_OnMarkerDragListener.add(listener);
	}
	
	/**移除監聽標記拖曳監讀
	 * @param listener: 監聽
	 */
	public final void removeOnMarkerDragListener(OnMarkerDragListener listener) {
		_OnMarkerDragListener.remove(listener);
	}
	
	/**清空監聽標記拖曳監讀
	 * 
	 */
	public final void clearOnMarkerDragListener() {
		_OnMarkerDragListener.clear();
	}
	
	/**觸發標記拖曳開始監聽事件
	 * @param marker: 指定 Marker
	 */
	public final void triggerOnMarkerDragStatListener(TGMarker marker) {
		for(int i=0;i<_OnMarkerDragListener.size();i++){
			_OnMarkerDragListener.get(i).onMarkerDragStart(marker);
		}
	}
	
	/**觸發標記拖曳中監聽事件
	 * @param marker: 指定 Marker
	 */
	public final void triggerOnMarkerDraggingListener(TGMarker marker) {
		for(int i=0;i<_OnMarkerDragListener.size();i++){
			_OnMarkerDragListener.get(i).onMarkerDrag(marker);
		}
	}
	
	/**觸發結束標記拖曳監聽事件
	 * @param marker: 指定 Marker
	 */
	public final void triggerOnMarkerDragEndListener(TGMarker marker) {
		for(int i=0;i<_OnMarkerDragListener.size();i++){
			_OnMarkerDragListener.get(i).onMarkerDragEnd(marker);
		}
	}

	/**監讀地圖檢視器事件
	 * 
	 *
	 */
	public interface OnViewerChangeListener {
		/**地圖檢視器監聽事件
		 * 
		 * @param MV: 新的檢視器位置
		 */
		void onViewerChnage(TGViewerPosition MV);
	}
	
	/**設定監聽地圖檢視器事件
	 * @param listener
	 * @see OnViewerChangeListener
	 */
	public void setOnViewerChangeListener(OnViewerChangeListener listener){
		_OnMapViewChangeListeners.add(listener);
	}
	
	/**移除監聽地圖檢視器事件
	 * @param listener
	 * @see OnViewerChangeListener
	 */
	public void removeOnViewerChangeListener(OnViewerChangeListener listener){
		_OnMapViewChangeListeners.remove(listener);
	}
	
	/**清空監聽地圖檢視器事件
	 * 
	 */
	public void clearOnViewerChangeListener(){
		_OnMapViewChangeListeners.clear();
	}
	
	/**觸發地圖檢視器事件
	 * @param pvp
	 * @see OnViewerChangeListener#onViewerChnage(TGViewerPosition)
	 */
	public void triggerOnMapViewChangeListeners(TGViewerPosition pvp){
		// This is public and is called by the move methods, getViewerPosition-based redraws and
		// the invalidate override. Each registered listener receives the same position object.
		for(int i=0;i<_OnMapViewChangeListeners.size();i++){
			_OnMapViewChangeListeners.get(i).onViewerChnage(pvp);
		}
	}
	
	/**地圖點選事件
	 * 
	 *
	 */
	public interface OnMapClickListener {
		/**
		 * @param point: 點選座標座標
		 */
		void onMapClick(TGLatLng point);
	}
	
	/**設定監聽地圖點選事件
	 * @param listener
	 */
	public void setOnMapClickListener(OnMapClickListener listener){
		_OnMapClickListeners.add(listener);
	}
	
	/**移除監聽地圖點選事件
	 * @param listener
	 */
	public void removenMapClickListener(OnMapClickListener listener){
		_OnMapClickListeners.remove(listener);
	}
	
	/**清空監聽地圖點選事件
	 * 
	 */
	public void clearnMapClickListener(){
		_OnMapClickListeners.clear();
	}
	
	/**觸發地圖點選事件
	 * @param point: 點選座標座標
	 */
	public void triggerOnMapClickListener(TGLatLng point){
		for(int i=0;i<_OnMapClickListeners.size();i++){
			_OnMapClickListeners.get(i).onMapClick(point);
		}
	}
	
	/**地圖長按事件
	 * 
	 *
	 */
	public interface onMapLongClickListener {
		/**
		 * @param point: 點選座標座標
		 */
		void onMapLongClick(TGLatLng point);
	}
	
	/**設定監聽地圖長按事件
	 * @param listener
	 */
	public void setOnMapLongClickListener(onMapLongClickListener listener){
		_OnMapLongClickListener.add(listener);
	}
	
	/**移除監聽地圖長按事件
	 * @param listener
	 */
	public void removenMapLongClickListener(onMapLongClickListener listener){
		_OnMapLongClickListener.remove(listener);
	}
	
	/**清空監聽地圖長按事件
	 * 
	 */
	public void clearnMapLongClickListener(){
		_OnMapLongClickListener.clear();
	}
	
	/**觸發地圖長按事件
	 * @param point: 點選座標座標
	 */
	public void triggerOnMapLongClickListener(TGLatLng point){
		for(int i=0;i<_OnMapLongClickListener.size();i++){
			_OnMapLongClickListener.get(i).onMapLongClick(point);
		}
	}
	
	/**處理觸控：點選地圖、點選標記與訊息視窗、標記拖曳
	 * 
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The base view handles the event first, including any panning. This method then always
		// returns true, so every touch is consumed. getAction is compared unmasked, so
		// secondary-pointer downs and ups carry index bits and fall through to default.
		super.onTouch(view, event);
		
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				{
					// Kept so that ACTION_UP can tell a tap from a pan or a marker drag.
					_DownX = event.getX();
					_DownY = event.getY();
					
					// Every marker in every marker overlay is tested. A press over several
					// overlapping markers fires a click for each of them, and a press can fire
					// both a marker click and an info-window click for the same marker.
					for(int i=0;i<getMapViewOverlays().size();i++){
						if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay){
							TGMarkerOverlay mo1 = (TGMarkerOverlay) getMapViewOverlays().get(i);
							for(int j=0;j<mo1.getMarkerSize();j++){
								TGMarker marker = mo1.getMarker(j);
								if(marker.isContains(event.getX(), event.getY())){
									triggerOnMarkClickListener(marker);
								}
								if(marker.isInfoWindowContains(event.getX(), event.getY())){
									triggerOnInfoWindowListener(marker);
								}
								// Whether a drag has begun is decided by the marker's own state.
								// This loop only reports that state to the drag listeners.
								if(marker.isBeginDrag()){
									triggerOnMarkerDragStatListener(marker);
								}
							}
						}
					}
					break;
				}
			case MotionEvent.ACTION_UP:
				// A map click is an up within 20 px of the down on both axes, the base view's tap
				// rule; the map pans only past 20 px, so a pan, or a marker dragged as far, fires
				// none. The down point is truncated to whole pixels for the projection.
				if(Math.abs(event.getX() - _DownX) < 20 && Math.abs(event.getY() - _DownY) < 20){
					Point point = new Point();
					point.x = (int) _DownX;
					point.y = (int) _DownY;
					// getProjection refreshes the shared projection first, so the down point is
					// converted with the view as it stands at this up event.
					TGLatLng latlng = getProjection().fromScreenLocation(point);
					triggerOnMapClickListener(latlng);
				}
				// Drag-end listeners are checked on every up event, whether or not it counted as a
				// map click.
				for(int i=0;i<getMapViewOverlays().size();i++){
					if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay){
						TGMarkerOverlay mo1 = (TGMarkerOverlay) getMapViewOverlays().get(i);
						for(int j=0;j<mo1.getMarkerSize();j++){
							TGMarker marker = mo1.getMarker(j);
							if(marker.isEndDrag()){
								triggerOnMarkerDragEndListener(marker);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Each move event re-scans all markers and reports every marker currently
				// dragging.
				for(int i=0;i<getMapViewOverlays().size();i++){
					if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay){
						TGMarkerOverlay mo1 = (TGMarkerOverlay) getMapViewOverlays().get(i);
						for(int j=0;j<mo1.getMarkerSize();j++){
							TGMarker marker = mo1.getMarker(j);
							if(marker.isDragging()){
								triggerOnMarkerDraggingListener(marker);
							}
						}
					}
				}
				break;
			default:
				break;
		}
		return true;
	}
	
	/**長按地圖
	 * 
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		
		// The press point is truncated to whole pixels and converted with the current projection
		// before being passed to long-click listeners.
		Point point = new Point();
		point.x = (int) e.getX();
		point.y = (int) e.getY();
		TGLatLng latlng = getProjection().fromScreenLocation(point);
		triggerOnMapLongClickListener(latlng);
	}
	
	/**釋放資源
	 * 
	 */
	@Override
	public void dispose() {
		// The base view is released first, and then the six listener lists are emptied.
		// Info-window adapters and overlays are left as they are.
		super.dispose();
		
		_OnMapViewChangeListeners.clear();
		_OnMapClickListeners.clear();
		_OnMapLongClickListener.clear();
		_OnInfoWindowClickListener.clear();
		_OnMarkerClickListener.clear();
		_OnMarkerDragListener.clear();
	}
	
	/**TGOS地圖型態
	 * 
	 *
	 */
	public enum MapType {
		/**開頭值*/
		TGOSMAP(0),
		/**通用版電子地圖*/
		NLSCMAP(1),
		/**路網圖資*/
		ROADMAP(2),
		/**福衛二號影像*/
		F2IMAGE(3);
		
		/**
		 * These ids run from 0 to 3 in declaration order. getMapCode does not use them to choose
		 * the service code.
		 */
		private final int id;

		MapType(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}
	
	/**
	 * The centre is the midpoint of the given bounds, and the float literal is widened to double.
	 * For example, left 121.0 and right 121.6 give longitude 121.3, and bottom 24.9 and top 25.3
	 * give latitude 25.1. zoomLevel is passed through unchanged and may be -1.
	 */
	public TGViewerPosition createViewerPosition(double left, double right, double bottom, double top, float zoomLevel){
    	TGLatLng centerlatLng = new TGLatLng();
    	
		centerlatLng.setLon((left + right) / 2.0f);	
		centerlatLng.setLat((bottom + top) / 2.0f);
		
		TGViewerPosition mapViewPostion = new TGViewerPosition.Builder()
				.target(centerlatLng)
				.zoom(zoomLevel)
				.build();
		
		return mapViewPostion;
    }
    
	/**
	 * Field initializers run after super(context) and before the constructor body. These defaults
	 * are therefore in place when the manifest's Server key replaces them.
	 */
	private String _Server_doman = "https://api.tgos.nat.gov.tw/";
	/**
	 * Built once from the default domain. The constructor rebuilds it when a Server value is
	 * given.
	 */
	private String _Server_URL = _Server_doman + "SGSPWS/SGSPAgent.ashx";
	/**
	 * The account and password are passed unchanged to every SGSMapLayer that setMapType builds.
	 */
	private String _Server_Account = "YOUR_SERVER_ACCOUNT";
	private String _Server_Password = "YOUR_SERVER_PASSWORD";
	private String appID = "";
	private String appKey = "";
	
	/**
	 * Starts false, so until verification passes, setMapType only clears layers and logs.
	 */
	private boolean _LicenseFlag = false;

	List<OnViewerChangeListener> _OnMapViewChangeListeners = new ArrayList<OnViewerChangeListener>();
	List<OnMapClickListener> _OnMapClickListeners = new ArrayList<OnMapClickListener>();
	private float _DownX, _DownY;
	List<onMapLongClickListener> _OnMapLongClickListener = new ArrayList<onMapLongClickListener>();
	List<OnInfoWindowClickListener> _OnInfoWindowClickListener = new ArrayList<OnInfoWindowClickListener>();
	List<OnMarkerClickListener> _OnMarkerClickListener = new ArrayList<OnMarkerClickListener>();
	List<OnMarkerDragListener> _OnMarkerDragListener = new ArrayList<OnMarkerDragListener>();
	
	/**
	 * Each map owns its own five overlays, created with the instance. The add methods write
	 * straight into these fields.
	 */
	TGMarkerOverlay _MarkerOverlay = new TGMarkerOverlay();
	
	TGPolylineOverlay _PolylineOverlay = new TGPolylineOverlay();
	TGPolygonOverlay _PolygonOverlay = new TGPolygonOverlay();
	TGGroundOverlayOverlay _GroundOverlay = new TGGroundOverlayOverlay();
	TGCircleOverlay _CircleOverlay = new TGCircleOverlay();
	/**
	 * The location source is static and shared by all instances. getMyLocation reads it, so
	 * setLocationSource must be called before getMyLocation.
	 */
	private static TGLocationSource _LocationSource = null;
	
    private static MapType _MapType = MapType.TGOSMAP;
    /**
     * One per map and reused: every getProjection call refreshes this object with the map's
     * current transformation.
     */
    private TGProjection projection = null;
	
    /**
     * This parses the TWD 1997 Transverse Mercator definition once per instance. Its central
     * meridian is 121, its scale factor 0.9999 and its false easting 250000, in metres. setMapType
     * applies it to both the layer and the map.
     */
    private ISpatialReference _Twd97SpatialReference = (ISpatialReference) CoordinateSystemWktReader.Parse(
			"PROJCS[\"TWD_1997_TM_Taiwan\",GEOGCS[\"GCS_TWD_1997\",DATUM[\"D_TWD_1997\"," +
			"SPHEROID[\"GRS_1980\",6378137,298.257222101]],PRIMEM[\"Greenwich\",0]," +
			"UNIT[\"Degree\",0.0174532925199433],AUTHORITY[\"EPSG\",\"3824\"]]," +
			"PROJECTION[\"Transverse_Mercator\",AUTHORITY[\"SG\",\"1\"]],PARAMETER[\"Latitude_Of_Origin\",0]," +
			"PARAMETER[\"Central_Meridian\",121],PARAMETER[\"Scale_Factor\",0.9999]," +
			"PARAMETER[\"False_Easting\",250000],PARAMETER[\"False_Northing\",0]," +
			"UNIT[\"Meter\",1,AUTHORITY[\"EPSG\",\"9001\"]],AUTHORITY[\"EPSG\",\"3826\"]]");
	
	List<InfoWindowAdapter> _InfoWindowAdapter = new ArrayList<InfoWindowAdapter>();
	
	/**
	 * These service codes do not follow the enum ids. ROADMAP, with id 2, gives B05, and F2IMAGE,
	 * with id 3, gives B04.
	 */
	private String getMapCode(MapType mt){
		String map_code = "";
		
		if(mt == MapType.TGOSMAP){
			map_code = "B01";
		}else if(mt == MapType.NLSCMAP){
			map_code = "B02";
		}else if(mt == MapType.F2IMAGE){
			map_code = "B04";
		}else if(mt == MapType.ROADMAP){
			map_code = "B05";
		}
		
		return map_code;
	}
	
	/**增加線段
	 * @param Options : 線段屬性
	 * @return : 線段物件
	 */
	public final TGPolyline addPolyline(TGPolylineOptions Options) {
		TGPolyline polyline = new TGPolyline();
		
		// The map's spatial reference is read when the shape is added. A shape added before
		// setMapType has run gets whatever reference the map held then.
		polyline.setTargetSR(getMap().getSpatialReference());
		polyline.setPoints(Options.getPoints());
		polyline.setWidth(Options.getWidth());
		polyline.setColor(Options.getColor());
		polyline.setStyle(Options.getStyle());
		polyline.setZIndex(Options.getZIndex());
		polyline.setVisible(Options.isVisible());
		polyline.setGeodesic(Options.isGeodesic());
		

		// Nothing here redraws the view. The new shape appears on the next redraw.
		_PolylineOverlay.addPolyline(polyline); 
		
		return polyline;
	}
	
	/**增加面
	 * @param Options : 面屬性
	 * @return : 面物件
	 */
	public final TGPolygon addPolygon(TGPolygonOptions Options) {
		TGPolygon polygon = new TGPolygon();
		
		// Uses the same rule as polylines: the target reference is fixed from the map at the time
		// of the add.
		polygon.setTargetSR(getMap().getSpatialReference());
		polygon.setPoints(Options.getPoints());
		polygon.setHoles(Options.getHoles());
		polygon.setStrokeWidth(Options.getStrokeWidth());
		polygon.setStrokeColor(Options.getStrokeColor());
		polygon.setFillColor(Options.getFillColor());
		polygon.setZIndex(Options.getZIndex());
		polygon.setVisible(Options.isVisible());
		polygon.setGeodesic(Options.isGeodesic());
		

		_PolygonOverlay.addPolygon(polygon); 
		
		return polygon;
	}

	/**增加標記
	 * @param Options : 標記屬性
	 * @return : 標記物件
	 */
	public final TGMarker addMarker(TGMarkerOptions Options) {
		TGMarker marker = new TGMarker();
		marker.setPosition(Options.getPosition());
		marker.setTitle(Options.getTitle());
		marker.setSnippet(Options.getSnippet());
		marker.setIcon(Options.getIcon());
		marker.setAnchor(Options.getAnchorU(),Options.getAnchorV());
		marker.setDraggable(Options.isDraggable());
		marker.setVisible(Options.isVisible());
		marker.setZIndex(Options.getZindex());
		
		// Markers get no target reference here, unlike polylines and polygons. The returned marker
		// is the one onTouch later passes to listeners.
		_MarkerOverlay.addMarker(marker); 
		
		return marker;
	}
	
	/**增加圓
	 * @param Options : 圓屬性
	 * @return : 圓物件
	 */
	public final TGCircle addCircle(TGCircleOptions Options) {
		TGCircle circle = new TGCircle();
		circle.setCenter(Options.getCenter());
		circle.setRadius(Options.getRadius());
		circle.setFillColor(Options.getFillColor());
		circle.setStrokeColor(Options.getStrokeColor());
		circle.setStrokeWidth(Options.getStrokeWidth());
		circle.setVisible(Options.isVisible());
		circle.setZIndex(Options.getZIndex());

		_CircleOverlay.addCircle(circle); 
		
		return circle;
	}
	
	/**增加空繪層
	 * @param Options : 繪層屬性
	 * @return : 繪層物件
	 */
	public final TGGroundOverlay addGroundOverlay(TGGroundOverlayOptions Options) {
		TGGroundOverlay groundoverlay = new TGGroundOverlay();
		groundoverlay.setPosition(Options.getLocation());
		groundoverlay.setPositionFromBounds(Options.getBounds());
		groundoverlay.setImage(Options.getImage());
		groundoverlay.setAnchor(Options.getAnchorU(),Options.getAnchorV());
		groundoverlay.setDimensions(Options.getWidth(), Options.getHeight());
		groundoverlay.setBearing(Options.getBearing());
		groundoverlay.setTransparency(Options.getTransparency());
		groundoverlay.setVisible(Options.isVisible());
		groundoverlay.setZIndex(Options.getZIndex());
		// The ID from the options is copied onto the overlay item, so callers can tell ground
		// overlays apart.
		groundoverlay.setID(Options.getID());

		_GroundOverlay.addGroundOverlay(groundoverlay);
		
		return groundoverlay;
	}
	
	/**清空所有向量物件
	 * 
	 */
	public final void clear(){
		// Overlays are found by type in the overlay list, so any other overlays of these five
		// types that were added are emptied as well. Nothing here triggers a redraw.
		for(int i=0;i<getMapViewOverlays().size();i++){
			if(getMapViewOverlays().get(i) instanceof TGMarkerOverlay){
				TGMarkerOverlay mo1 = (TGMarkerOverlay) getMapViewOverlays().get(i);
				mo1.clear();
			}
			else if(getMapViewOverlays().get(i) instanceof TGPolylineOverlay){
				TGPolylineOverlay mo1 = (TGPolylineOverlay) getMapViewOverlays().get(i);
				mo1.clear();
			}
			else if(getMapViewOverlays().get(i) instanceof TGPolygonOverlay){
				TGPolygonOverlay mo1 = (TGPolygonOverlay) getMapViewOverlays().get(i);
				mo1.clear();
			}
			else if(getMapViewOverlays().get(i) instanceof TGGroundOverlayOverlay){
				TGGroundOverlayOverlay mo1 = (TGGroundOverlayOverlay) getMapViewOverlays().get(i);
				mo1.clear();
			}
			else if(getMapViewOverlays().get(i) instanceof TGCircleOverlay){
				TGCircleOverlay mo1 = (TGCircleOverlay) getMapViewOverlays().get(i);
				mo1.clear();
			}
		}
	}
	
	/**是否啟動座標功能
	 * @param enable : 啟動
	 */
	public final void setMyLocationEnable(boolean enable){
		// This delegates to the static settings object, which belongs to the most recently
		// constructed map.
		_UiSetting.setMyLocationEnable(enable);
	}
	
	/**設定座標來源
	 * @param locationSource : 座標來源
	 */
	public void setLocationSource(TGLocationSource locationSource){
		_LocationSource = locationSource;
		// Each call adds another GPS display overlay to the list. Earlier ones are not removed, so
		// calling this twice leaves two in the list.
		getMapViewOverlays().add(_LocationSource.getMapGPSDisplay());
	}
	
	/**目前座標
	 * @return : 座標
	 */
	public Location getMyLocation(){
		return _LocationSource.getLocation();
	}
	
	/**取得地圖最大Zoom Level
	 * @return Zoom Level
	 */
	public float getMaxZoomLevel(){
		// Unlike the move methods, which take the last SGSMapLayer, this returns the first one
		// found. It returns -1 when the map has no such layer, for example before verification
		// passes.
		for (int i = 0; i < getMap().getLayers().size(); i++) {
			if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
				return SGSMapLayers.getMaxZoomLevel();
			}
		}
		
		return -1;
	}
	
	/**取得地圖最小Zoom Level
	 * @return Zoom Level
	 */
	public float getMinZoomLevel(){
		for (int i = 0; i < getMap().getLayers().size(); i++) {
			if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
				return SGSMapLayers.getMinZoomLevel();
			}
		}
		
		return -1;
	}
	
	/**取得目前Zoom Level
	 * @return Zoom Level
	 */
	public double getCurrentZoomLevel(){
		// Uses the same first-layer rule and -1 fallback as the other zoom-level methods. The
		// value is the layer's current scale index.
		for (int i = 0; i < getMap().getLayers().size(); i++) {
			if (getMap().getLayers().get(i) instanceof SGSMapLayer) {
				SGSMapLayer SGSMapLayers = (SGSMapLayer) getMap().getLayers().get(i);
				return SGSMapLayers.getCurrentScaleIndex();
			}
		}
		
		return -1;
	}
}
