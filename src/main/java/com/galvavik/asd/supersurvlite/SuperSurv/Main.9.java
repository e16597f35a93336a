package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wmts.WMTSConnection;
import java.util.ArrayList;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.LayerGroup;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.ogc.wms.WMSLayerAdapter;
import melvanix.runtime.sdk.ogc.wms.WMSLayerException;
import melvanix.runtime.sdk.ogc.wms.WMSXMLRootLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerAdapter;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayerException;
import melvanix.runtime.sdk.tool.LayerKMLSetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;

@SuppressLint("NewApi")
/** Main 專案的主要 Activity，同時也是 IApplication的實作。*/
public class Main extends Activity implements IApplication,
		IGetLicenseListener,IMapViewListener,ISensorAdapterListener,
		IGestureListener,IEditFeatureAdapterListener,ILocationAdapterListener,MapGPSDisplay.OnGPSViewerChangeListener
{

	/**
	 * This is set to true whenever ReloadLayers or UpdateLayerGroup adds a layer to the map.
	 */
	private boolean _DocumentModified = false;

	private SGMapView _SGMapView = null;

	private String _SgtMapFile = "";

    private WMTSConnection _WMTSConnection = null;

    private WMSConnection _WMSConnection = null;

	private void ReloadWMTSMapLayer(WMTSConnection wmtsConnection) {
		// The guard tests the stored field, not the argument, so with no stored connection nothing
		// is removed or added. Once it passes, every WMTS layer is removed first, so a failed
		// create leaves the map with no WMTS layer.
		if (_WMTSConnection != null)
		{
			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if (iLG != null)
			{
				// The walk goes from the end so that removing an item does not shift indices still
				// to be visited. Each layer's thread is stopped before it leaves the group.
				for (int i=iLG.size()-1;i>=0;i--)
				{
					IMapLayer iLayer = iLG.get(i); 
					if (iLayer instanceof WMTSLayer)
					{
						((WMTSLayer) iLayer).onStopThread();
						iLG.remove(iLayer);
					}
				}
			}

			if (wmtsConnection != null) {
				/**
				 * WMTS
				 */
				try {
					WMTSLayerAdapter wmtsLayerAdapter = new WMTSLayerAdapter(wmtsConnection.getURL(), "", "", "");
					WMTSLayer wmtsLayer = wmtsLayerAdapter.CreateWMTSLayer(wmtsConnection.getLayerName(), wmtsConnection.getTileMatrixSetName(), wmtsConnection.getIgnoreAxis());

					if (wmtsLayer == null) {
						if (wmtsConnection.getURL() != null && wmtsConnection.getURL().length() != 0) {
							NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wmts_create_fail));
						}
					} else {
						// The layer is added only if its spatial reference name equals the map's,
						// ignoring case, or CompareISpatialReference accepts the pair. Otherwise
						// an informational dialog is shown and the layer is not added. The map's
						// spatial reference and its name must be non-null here.
						String wmtsLayerSpatialName = "";
						if (wmtsLayer.getSpatialReference() != null) {
							wmtsLayerSpatialName = wmtsLayer.getSpatialReference().getName();
						}
						/** 相同 相同 */
						if (wmtsLayerSpatialName.equalsIgnoreCase(_SGMapView.getMap().getSpatialReference().getName())) {
							wmtsLayer.setDPI(wmtsConnection.getDPI());
							_SGMapView.getMap().getLayers().add(wmtsLayer);
						} else {
							boolean bResult = Utility.CompareISpatialReference(_SGMapView.getMap().getSpatialReference(), wmtsLayer.getSpatialReference());
							if (bResult) {
								wmtsLayer.setDPI(wmtsConnection.getDPI());
								_SGMapView.getMap().getLayers().add(wmtsLayer);
							} else {
								new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert).setTitle("WMTS2131230958")
										.setMessage(String.format(getString(R.string.message_different_sr), wmtsLayerSpatialName, _SGMapView.getMap().getSpatialReference().getName()))
										.setCancelable(false)
										.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
											}
										}).show();
							}
						}
					}
				}
				catch(WMTSLayerException ex) {
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

					NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wmts_error_spatial_reference));
					ex.printStackTrace();
				}catch(Exception ex) {
					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				}
			}
		}
	}

	private void ReloadWMSMapLayer(WMSConnection wmsConnection){
		if (_WMSConnection != null) {

			ILayerGroup iLG = _SGMapView.getMap().getLayers();
			if (iLG != null) {
				// The walk goes backwards so removals do not shift unvisited indices, and each
				// thread is stopped before removal.
				for (int i = iLG.size() - 1; i >= 0; i--) {
					IMapLayer iLayer = iLG.get(i);
					if (iLayer instanceof WMSLayer) {
						((WMSLayer) iLayer).onStopThread();
						iLG.remove(iLayer);
					}
				}
			}

			if (wmsConnection != null) {
				/**
				 * WMS
				 */
				try {
					WMSLayerAdapter wmsLayerAdapter = new WMSLayerAdapter(wmsConnection.getURL(), wmsConnection.getUserAccount(), wmsConnection.getUserPassword(), "");
					WMSXMLRootLayer _WMSXMLRootLayer = wmsLayerAdapter.getWMSXMLRootLayer();

					if (_WMSXMLRootLayer != null) {
						// When the chosen entry has children, every layer whose parent title
						// matches the connection's layer title is created and added. A null result
						// returns at once, so children added before it stay on the map and the
						// invalidate below is skipped.
						if (_WMSXMLRootLayer.IsParent(wmsConnection.getSelectedLayerIndex())) {
							//選到的這個WMS裡面還有下一階,必須一層一層的找
							for (int index = 0; index < _WMSXMLRootLayer.getWMSLayerSize(); index++) {
								if (_WMSXMLRootLayer.getParentLayerTitle(index).equalsIgnoreCase(wmsConnection.getLayerTitle())) {
									WMSLayer wmsLayer = wmsLayerAdapter.CreateWMSLayer(_WMSXMLRootLayer.getLayerName(index), wmsConnection.getSRSorCRS(), wmsConnection.getFormat());
									if (wmsLayer == null) {
										if (wmsConnection.getURL() != null && wmsConnection.getURL().length() != 0) {
											NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wms_create_fail));
										}
										return;
									} else {
										AddWMSLayer(wmsLayer, wmsConnection);
									}
								}
							}
						} else {
							//選到的這個WMS是最底層
							WMSLayer wmsLayer = wmsLayerAdapter.CreateWMSLayer(wmsConnection.getLayerName(), wmsConnection.getSRSorCRS(), wmsConnection.getFormat());
							if (wmsLayer == null) {

								if (wmsConnection.getURL() != null && wmsConnection.getURL().length() != 0) {
									NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wms_create_fail));
								}
								return;
							} else {
								AddWMSLayer(wmsLayer, wmsConnection);
							}
						}

						// This runs only when capabilities were returned and every requested layer
						// was created, because the early returns skip it.
						_SGMapView.invalidate(true);
					}
				} catch (WMSLayerException ex) {

					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);

					NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_wms_error_spatial_reference));
				} catch (Exception ex) {

					String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
					String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

					Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
				}
			}
		}
	}

	private void AddWMSLayer(WMSLayer wmsLayer,WMSConnection wmsConnection)
	{
		// The display transformation is attached before the layer joins the map.
		IDisplay display =  _SGMapView.getIDisplay();
		IDisplayTransformation _DispTrans = display.getDisplayTransformation();
		wmsLayer.setIDisplayTransformation(_DispTrans);
		// This follows the same acceptance rule as the WMTS path. A rejected layer is only
		// reported and never added.
		String wmsLayerSpatialName = "";
		if (wmsLayer.getSpatialReference() != null) {
			wmsLayerSpatialName = wmsLayer.getSpatialReference().getName();
		}


		/** 相同 相同 */
		if(wmsLayerSpatialName.equalsIgnoreCase(_SGMapView.getMap().getSpatialReference().getName()))
		{
			_SGMapView.getMap().getLayers().add(wmsLayer);
		}else{
			boolean bResult = Utility.CompareISpatialReference(_SGMapView.getMap()
					.getSpatialReference(),wmsLayer.getSpatialReference());
			if(bResult)
			{
				_SGMapView.getMap().getLayers().add(wmsLayer);
			}else{

				new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert)
						.setTitle("WMS2131230958")
						.setMessage(String.format(getString(R.string.message_different_sr), wmsLayerSpatialName, _SGMapView.getMap().getSpatialReference().getName()))
						.setCancelable(false)
						.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
						})
						.show();

			}

		}

	}

	private boolean ReloadSgtMapLayer(String strSgtMapFile)
	{
		boolean bLoaded = false;
		ILayerGroup iLG = _SGMapView.getMap().getLayers();
		ArrayList<IMapLayer> arLayers = new ArrayList<IMapLayer>();
		if (iLG != null)
		{
			// This is cleared before anything loads and set again only on success. After a failed
			// or licence-blocked load it stays null, and the old tile layers have already been
			// removed.
			_SgtMapFile = null;
			// Matching layers are collected first and removed in a second pass, so the group is
			// not changed while it is being walked.
			for (int i=iLG.size()-1;i>=0;i--)
			{
				IMapLayer iLayer = iLG.get(i);
				if (iLayer instanceof SgtMapLayer || iLayer instanceof StcMapLayer)
				{
					arLayers.add(iLayer);
				}
			}
			for (int i=0;i<arLayers.size();i++)
			{
				IMapLayer iLayer = arLayers.get(i);
				iLG.remove(iLayer);
			}
			IMapLayer iLoadLayer = null;
			try {
				iLoadLayer = Utility.createMapLayer(strSgtMapFile);
			} catch (MelvaNixLicenseException e) {
				e.printStackTrace();
			}
			if (iLoadLayer != null)
			{
				ISpatialReference iSR = null;

				if (iLoadLayer instanceof SgtMapLayer || iLoadLayer instanceof StcMapLayer)
				{
					if (iLoadLayer instanceof SgtMapLayer)
						iSR = ((SgtMapLayer)iLoadLayer).getSpatialReference();
					else if (iLoadLayer instanceof StcMapLayer)
						iSR = ((StcMapLayer)iLoadLayer).getSpatialReference();
					if (iSR == null)
					{
						CreatePrjFile(strSgtMapFile);
					}
					iLG.add(iLoadLayer);
					TileLayerAdapter.setTileLayer((ITileLayer)iLoadLayer);
					bLoaded = true;
					_SgtMapFile = strSgtMapFile;
       
				} else 
				{
					if (iLoadLayer instanceof LayerGroup)
					{
						LayerGroup iLoadLayerGroup = (LayerGroup)iLoadLayer;
						// Every child is cast to ITileLayer, so a group returned here must hold
						// only tile layers. bLoaded and _SgtMapFile are set again for each child.
						for (int index=0;index<iLoadLayerGroup.getLayerList().size();index++)
						{
							IMapLayer iMapLayer = (IMapLayer)iLoadLayerGroup.getLayerList().get(index);
							if (iMapLayer instanceof SgtMapLayer)
								iSR = ((SgtMapLayer)iMapLayer).getSpatialReference();
							else if (iMapLayer instanceof StcMapLayer)
								iSR = ((StcMapLayer)iMapLayer).getSpatialReference();
							if (iSR == null)
							{
								CreatePrjFile(strSgtMapFile);
							}
							iLG.add(iMapLayer);
							TileLayerAdapter.setTileLayer((ITileLayer)iMapLayer);
							bLoaded = true;
							_SgtMapFile = strSgtMapFile;
						}
					}
				}
			}
		}
		return bLoaded;
	}

	private ArrayList<IMapLayer> _TempLoadedLayers = null;
	private ArrayList<IMapLayer> _TempNeedAskLayers = null;
	private ArrayList<IMapLayer> _TempCandidateFiles = null;
	private ArrayList<IMapLayer> _TempNeedAskFiles = null;
	private ArrayList<String> _TempNeedAskFileName = null;
	private ArrayList<String> _TempRemovedFileName = null;

	/**
	 * The temp lists are built here and filled by CheckEditableLayers and CheckFilesInLayerPath.
	 * They live until ClearTempLayerInfo runs, either at the end of this call or after the
	 * no-spatial-reference dialog is answered.
	 */
	private void ReloadLayers()
	{
		_TempLoadedLayers = new ArrayList<IMapLayer>();
		_TempCandidateFiles = new ArrayList<IMapLayer>();
		_TempNeedAskLayers = new ArrayList<IMapLayer>();
		_TempNeedAskFiles = new ArrayList<IMapLayer>();
		_TempNeedAskFileName = new ArrayList<String>();
		_TempRemovedFileName = new ArrayList<String>();

		ILayerGroup iLG = _SGMapView.getMap().getLayers();

		CheckEditableLayers(iLG);

		if (_TempLoadedLayers != null && _TempLoadedLayers.size() > 0)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempLoadedLayers.size();i++)
			{
				IMapLayer iLayer = _TempLoadedLayers.get(i);
				CreateLayerExtension(iLayer);
				// Inserting at index 0 reverses the list order. For a list [A, B], the group then
				// starts B, A, followed by the layers already present.
				iLG.add(0,iLayer);
			}
		}

		/** check 是否有還沒加入的圖層*/
		CheckFilesInLayerPath(iLG);


		/** 需要加入的圖層*/
		if (_TempCandidateFiles != null && _TempCandidateFiles.size() > 0)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempCandidateFiles.size();i++)
			{
				IMapLayer iLayer = _TempCandidateFiles.get(i);
				CreateLayerExtension(iLayer);
				if (iLayer instanceof KMLMapLayer)
				{
					LayerKMLSetting setting = Utility.GetLayerKMLSettings(iLayer);
					SetKMLSymbol(iLayer,setting.getDefaultType(),true);
				}
				else if (iLayer instanceof FeatureLayer)
				{
					IFeatureRenderer iRenderer = CheckFeatureRenderer(iLayer,true);
					((IFeatureLayer)iLayer).setFeatureRenderer(iRenderer);
				}
				// Layers found in the layer path are added hidden, after their KML symbol or
				// feature renderer has been set.
				iLayer.setVisible(false);
				iLG.add(0,iLayer);
			}
		}

		// This notice only lists file names; nothing in this method adds those files.
		if(_TempRemovedFileName.size() > 0)
		{
			ShowDifferentSRLayer();
		}

		if(_TempNeedAskFileName.size() > 0)
		{
			// Clearing is left to the dialog buttons so the lists survive until the user answers.
			ShowAskNoSRLayer();
		}else{
			/** 清空 */
			ClearTempLayerInfo();
		}
	}

	private void ShowDifferentSRLayer(){

		AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builderMap.setTitle(getString(R.string.title_project));
		String strMessage = getString(R.string.message_different_spatial_reference);
		for(String str :_TempRemovedFileName)
		{
			// File names are appended one per line with CRLF separators.
			strMessage += "\r\n"+str;
		}
		builderMap.setMessage(strMessage);
		builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {}
		});
		AlertDialog alert = builderMap.create();
		alert.show();
	}

	private void ShowAskNoSRLayer()
	{
		AlertDialog.Builder builderMap = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
		builderMap.setTitle(getString(R.string.title_please_confirm));
		String strMessage = getString(R.string.message_no_spatial_reference);
		for(String str :_TempNeedAskFileName)
		{
			strMessage += "\r\n"+str;
		}
		strMessage += "\r\n"+getString(R.string.message_add_as_map_sr);
		builderMap.setMessage(strMessage);
		builderMap.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {UpdateLayerGroup(true);}
		});
		builderMap.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which) {UpdateLayerGroup(false);}
		});
		// An AlertDialog is cancelable by default. Dismissing it without a button calls neither
		// handler, so the temp lists stay until the next ReloadLayers replaces them.
		AlertDialog alert = builderMap.create();
		alert.show();
	}

	/**
	 * Yes writes a projection file for each waiting layer and file and adds them. Layers from
	 * _TempNeedAskLayers are made visible, while files from _TempNeedAskFiles are added hidden. No
	 * adds nothing, but the lists are still cleared.
	 */
	private void UpdateLayerGroup(boolean loadExtra)
	{
		ILayerGroup iLG = _SGMapView.getMap().getLayers();
		if (loadExtra)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempNeedAskLayers.size();i++)
			{
				IMapLayer iLayer = _TempNeedAskLayers.get(i);
				CreatePrjFile(iLayer);
				CreateLayerExtension(iLayer);
				iLayer.setVisible(true);
				iLG.add(0,iLayer);
			}

		}

		if (loadExtra)
		{
			_DocumentModified = true;
			for (int i=0;i<_TempNeedAskFiles.size();i++)
			{
				IMapLayer iLayer = _TempNeedAskFiles.get(i);
				CreatePrjFile(iLayer);
				CreateLayerExtension(iLayer);
				if (iLayer instanceof FeatureLayer)
				{
					IFeatureRenderer iRenderer = CheckFeatureRenderer(iLayer,true);
					((IFeatureLayer)iLayer).setFeatureRenderer(iRenderer);
				}
				iLayer.setVisible(false);
				iLG.add(0,iLayer);
			}
		}

		/** 清空 */
		ClearTempLayerInfo();
	}
	/**
	 * Null lists are skipped, so this can run more than once.
	 */
	private void ClearTempLayerInfo()
	{
		if (_TempLoadedLayers != null)
		{
			_TempLoadedLayers.clear();
			_TempLoadedLayers = null;
		}
		if (_TempCandidateFiles != null)
		{
			_TempCandidateFiles.clear();
			_TempCandidateFiles = null;
		}
		if (_TempNeedAskLayers != null)
		{
			_TempNeedAskLayers.clear();
			_TempNeedAskLayers = null;
		}
		if (_TempNeedAskFiles != null)
		{
			_TempNeedAskFiles.clear();
			_TempNeedAskFiles = null;
		}
		if (_TempNeedAskFileName != null)
		{
			_TempNeedAskFileName.clear();
			_TempNeedAskFileName = null;
		}
		if (_TempRemovedFileName != null)
		{
			_TempRemovedFileName.clear();
			_TempRemovedFileName = null;
		}
	}

}
