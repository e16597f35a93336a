package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import com.galvavik.asd.Utility.Filename;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.KMLFileFeatureClass;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.RasterLayer;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.TileLayerAdapter;
import melvanix.runtime.sdk.dataaccess.GeoFileFeatureClass;
import melvanix.runtime.sdk.dataaccess.JPEG2000RasterClass;
import melvanix.runtime.sdk.dataaccess.MrSIDFileRasterClass;
import melvanix.runtime.sdk.dataaccess.ShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFeatureRenderer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.IRasterClass;
import melvanix.runtime.sdk.definition.IRasterLayer;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.LayerIdentifySetting;
import melvanix.runtime.sdk.tool.LayerKMLSetting;
import melvanix.runtime.sdk.tool.LayerSearchSetting;
import melvanix.runtime.sdk.tool.OnlineMapToolDocument;
import melvanix.runtime.sdk.tool.SPPDocument;
import melvanix.runtime.sdk.tool.Utility;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {

	public static Config _Config = null;
	public static ISpatialReferenceInfo _DataSRInfo = null;				 //数据的坐标系
	private boolean _IsKMLSupported = false;
	private boolean _ConfigModified = false;
	private SPPDocument _SPPDocument = null;
	private boolean _NeedToAdjustMapExtent = false;
	private SGMapView _SGMapView = null;
	private String _SgtMapFile = "";
	private String _DataSR = "";	//数据的坐标系
	private String _ProjectPath = "";				//工程文件夹路径
	private String _ProjectFile = "";					//工程文件完整路径，用来加载到SPP里面
	private ArrayList<IMapLayer> _TempLoadedLayers = null;
	private ArrayList<IMapLayer> _TempNeedAskLayers = null;
	private ArrayList<IMapLayer> _TempCandidateFiles = null;
	private ArrayList<IMapLayer> _TempNeedAskFiles = null;
	private ArrayList<String> _TempNeedAskFileName = null;
	private ArrayList<String> _TempRemovedFileName = null;
	private Envelope _ViewEnvelope = null;
	private boolean _CompassVisible = true;
	private boolean _ScaleBarVisible = false;
	private boolean _GPSDirectionVisible = true;
	private boolean _BExistOpenStreetMap = false;

	/**
	 * Takes every feature, KML and SGS layer out of the group; WMS and other layers stay. Visible
	 * ones that pass the checks go to _TempLoadedLayers to be added back. An invisible layer is
	 * dropped and recorded nowhere.
	 */
	private void CheckEditableLayers(ILayerGroup iLG) {
		if (iLG != null && iLG.size() > 0) {
			String strEditLayerPath = _Config.getLayerPath();
			// Walk the group from the end because layers are removed inside the loop; going
			// forward would skip the layer after each removal.
			for (int i = iLG.size() - 1; i >= 0; i--) {
				String strFilePath = null;
				ISpatialReference iSR = null;
				Boolean bNeedRemove = false;
				Boolean bNeedReload = false;
				IMapLayer iLayer = iLG.get(i);
				if (iLayer instanceof FeatureLayer) {
					bNeedRemove = true;
					if (iLayer.getVisible()) {
						iSR = ((FeatureLayer) iLayer).getSpatialReference();
						IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
						if (iFC instanceof ShapeFileFeatureClass) {
							strFilePath = ((ShapeFileFeatureClass) iFC).getFilePath();
						} else if (iFC instanceof GeoFileFeatureClass) {
							strFilePath = ((GeoFileFeatureClass) iFC).getFilePath();
						}
					}
				} else if (iLayer instanceof KMLMapLayer) {
					bNeedRemove = true;
					if (iLayer.getVisible()) {
						iSR = ((KMLMapLayer) iLayer).getSpatialReference();
						IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
						if (iFC instanceof KMLFileFeatureClass) {
							strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
						}
					}
				} else if (iLayer instanceof SGSMapLayer) {
					bNeedRemove = true;
					if (iLayer.getVisible()) {
						iSR = ((SGSMapLayer) iLayer).getSpatialReference();
						strFilePath = ((SGSMapLayer) iLayer).getName();
						// SGS layers are reloaded whenever they are visible. Their name stands in
						// for the path and is never checked against the layer path or for
						// existence.
						bNeedReload = true;
					}
				} else if (iLayer instanceof WMSLayer) {
					IDisplay display = _SGMapView.getIDisplay();
                    IDisplayTransformation _DispTrans = display.getDisplayTransformation();
                    ((WMSLayer) iLayer).setIDisplayTransformation(_DispTrans);
				}
				// This is a plain prefix test, so files in subfolders match, and so does any path
				// whose folder name merely starts with the layer path text.
				if (strFilePath != null && strFilePath.length() > 0 && strFilePath.startsWith(strEditLayerPath) && Utility.CheckExists(strFilePath))
					bNeedReload = true;
				if (bNeedReload) {
					// KML layers skip the spatial reference comparison. They reload only when KML
					// is supported and the data reference is unset or named WGS 1984, with a space
					// or an underscore.
					if (Filename.getExtension(strFilePath).compareToIgnoreCase(".kml") == 0) {
						if (_DataSRInfo != null){
							if (!_DataSRInfo.getName().contains("WGS 1984")&& !_DataSRInfo.getName().contains("WGS_1984"))
								bNeedReload = false;
						}
						if (!_IsKMLSupported)
							bNeedReload = false;
					} else if (iSR != null) {
						// Reference names are compared case-insensitively. A mismatch records the
						// file name so it can be reported, and the layer is dropped.
						if (_DataSRInfo != null && iSR.getName().compareToIgnoreCase(_DataSRInfo.getName()) != 0) {
							_TempRemovedFileName.add(Filename.getFilename(strFilePath));
							bNeedReload = false;
						}
					} else {
						bNeedReload = false;
						_TempNeedAskFileName.add(Filename.getFilename(strFilePath));
						_TempNeedAskLayers.add(iLayer);
					}
				}
				if (bNeedRemove) {
					if(bNeedReload)
						_TempLoadedLayers.add(iLayer);
					iLG.remove(iLayer);
				}
			}
		}
	}
		
	/**
	 * Lists .shp, .geo, .sid, .jp2 and, when supported, .kml files in the layer folder. It opens
	 * those not already in the group and sorts them into candidates, mismatched names and names to
	 * ask about.
	 */
	private void CheckFilesInLayerPath(ILayerGroup iLG) {
		if (iLG != null) {
			ArrayList<String> arFiles = new ArrayList<String>();
			String[] shpFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".shp");
			String[] kmlFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".kml");
			String[] geoFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".geo");
			String[] sidFiles = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".sid");
			String[] jp2Files = Filename.getListOfTemplateFiles(_Config.getLayerPath(), "", "", ".jp2");
			int i;
			if (shpFiles != null && shpFiles.length > 0) {
				for (i = 0; i < shpFiles.length; i++) {
					arFiles.add(shpFiles[i]);
				}
			}
			if (geoFiles != null && geoFiles.length > 0) {
				for (i = 0; i < geoFiles.length; i++) {
					arFiles.add(geoFiles[i]);
				}
			}
			if (sidFiles != null && sidFiles.length > 0) {
				for (i = 0; i < sidFiles.length; i++) {
					arFiles.add(sidFiles[i]);
				}
			}
			if (jp2Files != null && jp2Files.length > 0) {
				for (i = 0; i < jp2Files.length; i++) {
					arFiles.add(jp2Files[i]);
				}
			}
			if (_IsKMLSupported && kmlFiles != null && kmlFiles.length > 0) {
				for (i = 0; i < kmlFiles.length; i++) {
					arFiles.add(kmlFiles[i]);
				}
			}
			// Sorting by natural String order gives a fixed load order. Uppercase names come
			// first, so "B.shp" loads before "a.shp".
			Collections.sort(arFiles);
			for (i = 0; i < arFiles.size(); i++) {
				String strFile = Filename.combinePath(_Config.getLayerPath(), arFiles.get(i));
				boolean bAdd = true;
				if (bAdd) {
					String strExt = Filename.getExtension(strFile);
					if (strExt.compareToIgnoreCase(".kml") == 0) {
						// An unset data reference lets every KML file through.
						if (_DataSRInfo != null && !_DataSRInfo.getName().contains("WGS 1984") && !_DataSRInfo.getName().contains("WGS_1984"))
							bAdd = false;
					}
				}
				if (bAdd) {
					for (int j = 0; j < iLG.size(); j++) {
						String strFilePath = null;
						IMapLayer iLayer = iLG.get(j);
						if (iLayer instanceof FeatureLayer) {
							IFeatureClass iFC = ((FeatureLayer) iLayer).getFeatureClass();
							if (iFC instanceof ShapeFileFeatureClass) {
								strFilePath = ((ShapeFileFeatureClass) iFC).getFilePath();
							} else if (iFC instanceof GeoFileFeatureClass) {
								strFilePath = ((GeoFileFeatureClass) iFC).getFilePath();
							}
						} else if (iLayer instanceof KMLMapLayer) {
							IFeatureClass iFC = ((KMLMapLayer) iLayer).getFeatureClass();
							if (iFC instanceof KMLFileFeatureClass) {
								strFilePath = ((KMLFileFeatureClass) iFC).getFilePath();
							}
						} else if (iLayer instanceof IRasterLayer) {
							RasterLayer mrsidRasterLayer = (RasterLayer) iLayer;
							IRasterClass rasterClass = mrsidRasterLayer.getRasterClass();
							if (rasterClass instanceof MrSIDFileRasterClass) {
								strFilePath = ((MrSIDFileRasterClass) rasterClass).getFilePath();
							} else if (rasterClass instanceof JPEG2000RasterClass) {
								strFilePath = ((JPEG2000RasterClass) rasterClass).getFilePath();
							}
						}
						// A file counts as already loaded when a layer in the group has the same
						// path, ignoring case.
						if (strFilePath != null && strFilePath.length() > 0 && strFilePath.compareToIgnoreCase(strFile) == 0) {
							bAdd = false;
						}
						if (!bAdd)
							break;
					}
				}
				if (bAdd) {
					IMapLayer iLayer = null;
					try {
						// A license failure is only printed. The file is then skipped like any
						// file that yields no layer.
						iLayer = Utility.createMapLayer(strFile);
					} catch (MelvaNixLicenseException e) {
						e.printStackTrace();
					}
					if (iLayer != null) {
						boolean bContinue = true;
						ISpatialReference iSR = null;
						if (iLayer instanceof KMLMapLayer) {
							iSR = ((KMLMapLayer) iLayer).getSpatialReference();
						} else if (iLayer instanceof FeatureLayer) {
							iSR = ((FeatureLayer) iLayer).getSpatialReference();
						} else if (iLayer instanceof RasterLayer) {
							iSR = ((RasterLayer) iLayer).getSpatialReference();
						}
						if (iSR != null) {
							if (_DataSRInfo != null && iSR.getName().compareToIgnoreCase(_DataSRInfo.getName())!=0) {
								String strLayer = Filename.getFilename(strFile);
								// Names are checked for duplicates because the editable-layer pass
								// may already have recorded the same file.
								if (!_TempRemovedFileName.contains(strLayer))
									_TempRemovedFileName.add(strLayer);
								bContinue = false;
							}
						} else {
							bContinue = false;
							String strLayer = Filename.getFilename(strFile);
							// The layer is added only with a new name, so the name and layer lists
							// grow together here.
							if (!_TempNeedAskFileName.contains(strLayer)) {
								_TempNeedAskFileName.add(strLayer);
								_TempNeedAskFiles.add(iLayer);
							}
						}
						if (bContinue) {
							_TempCandidateFiles.add(iLayer);
						}
					}
				}
			}
		}
	}

	/**
	 * Creates default search, identify and hyperlink settings only where none exist, whether null
	 * or empty. KML settings are created only when null. Existing settings are kept.
	 */
	private void CreateLayerExtension(IMapLayer iLayer) {
		List<LayerSearchSetting> searchSetting = Utility.GetLayerSearchSettings(iLayer);
		List<LayerIdentifySetting> identifySetting = Utility.GetLayerIdentifySettings(iLayer);
		List<LayerHyperlinkSetting> hyperlinkSetting = Utility.GetLayerHyperlinkSettings(iLayer);
		if (searchSetting == null || searchSetting.size() == 0) {
			Utility.CreateLayerSearchSettings(iLayer);
		}
		if (identifySetting == null || identifySetting.size() == 0) {
			Utility.CreateLayerIdentifySettings(iLayer);
		}
		if (hyperlinkSetting == null || hyperlinkSetting.size() == 0) {
			Utility.CreateLayerHyperlinkSettings(iLayer);
		}
		if (iLayer instanceof KMLMapLayer) {
			LayerKMLSetting kmlSetting = Utility.GetLayerKMLSettings(iLayer);
			if (kmlSetting == null) {
				Utility.CreateLayerKMLSettings(iLayer);
			}
		}
	}

	/**
	 * Returns the layer's renderer unless createDefault is set or it has none. Then a default is
	 * built for point, line and polygon layers. Any other geometry type keeps the existing
	 * renderer, which may be null. Non-feature layers always give null.
	 */
	private IFeatureRenderer CheckFeatureRenderer(IMapLayer iLayer, boolean createDefault) {
		IFeatureRenderer featureRenderer;
		if (iLayer instanceof FeatureLayer) {
			featureRenderer = ((IFeatureLayer) iLayer).getFeatureRenderer();
			if (createDefault || featureRenderer == null) {
				SGOGT sgogt = SGOGT.SGO_GT_Unknown;
				SGOGT layerType = ((IFeatureLayer) iLayer).getFeatureType();
				if (layerType == SGOGT.SGO_GT_Point) {
					featureRenderer = Utility.CreatePointFeatureRenderer();
				} else if (layerType == SGOGT.SGO_GT_LineString) {
					featureRenderer = Utility.CreatePolylineFeatureRenderer();
				} else if (layerType == SGOGT.SGO_GT_Polygon) {
					featureRenderer = Utility.CreatePolygonFeatureRenderer();
				}
			}
		} else {
			featureRenderer = null;
		}
		return featureRenderer;
	}

	/**
	 * iLayer must be a KMLMapLayer, or the casts throw. The type is matched ignoring case, and any
	 * other text sets all three symbols. Returns true only when createDefault is set and every
	 * needed symbol was created; otherwise the layer is left as it was.
	 */
	private boolean SetKMLSymbol(IMapLayer iLayer, String strLayerType, boolean createDefault) {
		boolean bSet = false;
		if (strLayerType.equalsIgnoreCase("Point")) {
			ISimplePointSymbol pointSymbol = (ISimplePointSymbol) ((KMLMapLayer) iLayer).getPointSymbol();
			if (createDefault) {
				ISimplePointSymbol iSym = Utility.CreatePointSymbol(); 
				if (iSym != null) {
					((KMLMapLayer) iLayer).setPointSymbol((IPointSymbol) iSym);
					bSet = true;
				}
			}
		} else if (strLayerType.equalsIgnoreCase("Line")) {
			ISimpleLineSymbol lineSymbol = (ISimpleLineSymbol) ((KMLMapLayer) iLayer).getLineSymbol();
			if (createDefault) {
				ISimpleLineSymbol iSym = Utility.CreateLineSymbol();
				if (iSym != null) {
					((KMLMapLayer) iLayer).setLineSymbol((ILineSymbol) iSym);
					bSet = true;
				}
			}
		} else if (strLayerType.equalsIgnoreCase("Polygon")) {
			ISimpleFillSymbol fillSymbol = (ISimpleFillSymbol) ((KMLMapLayer) iLayer).getFillSymbol();
			if (createDefault) {
				ISimpleFillSymbol iSym = Utility.CreateFillSymbol();
				if (iSym != null) {
					((KMLMapLayer) iLayer).setFillSymbol((IFillSymbol) iSym);
					bSet = true;
				}
			}
		} else {
			ISimplePointSymbol pointSymbol = (ISimplePointSymbol) ((KMLMapLayer) iLayer).getPointSymbol();
			ISimpleLineSymbol lineSymbol = (ISimpleLineSymbol) ((KMLMapLayer) iLayer).getLineSymbol(); 
			ISimpleFillSymbol fillSymbol = (ISimpleFillSymbol) ((KMLMapLayer) iLayer).getFillSymbol();
			if (createDefault) {
				ISimplePointSymbol iSymPt = Utility.CreatePointSymbol();
				ISimpleLineSymbol iSymLn = Utility.CreateLineSymbol();
				ISimpleFillSymbol iSymPg = Utility.CreateFillSymbol();
				// All three symbols are set together or none at all.
				if (iSymPt != null && iSymLn != null && iSymPg != null) {
					((KMLMapLayer) iLayer).setPointSymbol((IPointSymbol) iSymPt);
					((KMLMapLayer) iLayer).setLineSymbol((ILineSymbol) iSymLn);
					((KMLMapLayer) iLayer).setFillSymbol((IFillSymbol) iSymPg);
					bSet = true;
				}
			}
		}
		return bSet;
	}

	/**
	 * Expects a folder holding an .spp named after it, for example ".../Survey1" opens
	 * ".../Survey1/Survey1.spp".
	 */
	private LoadProjectStatus LoadProject(String strPath) {
		// Set on every call, including failed loads.
		_NeedToAdjustMapExtent = true;
		LoadProjectStatus status = LoadProjectStatus.NONE;
		LoadProjectStatus rc;
		if (Utility.isDirectory(strPath)) {
			String strSppFile = Filename.getFilename(strPath) + ".spp";
			String strProjectFile = Filename.combinePath(strPath, strSppFile);
			if (Utility.CheckExists(strProjectFile)) {
				_ConfigModified = true;
				// The map is cleared before Open, so if Open fails the map stays empty.
				_SGMapView.getMap().getLayers().clear();
				_SGMapView.removeAllMapElement();
				TileLayerAdapter.setTileLayer(null);
				if (_SPPDocument.Open(this, strProjectFile)) {
					_ProjectPath = strPath;
					_ProjectFile = strProjectFile;
					_SgtMapFile = GetSgtLayerFilePath();
					ChangeGPSPositionType();
					setCompassVisible(_CompassVisible);
					setGPSDirectionVisible(_GPSDirectionVisible);
					setScaleBarVisible(_ScaleBarVisible);
					updateConfig();
					ReloadLayers();
					// Online map settings apply only to Pseudo-Mercator data. A missing .sud file
					// turns the Google map off.
					if (_DataSR.equalsIgnoreCase("WGS 84 / Pseudo-Mercator")) {
						String strSudFile = Filename.getFilename(strPath) + ".sud";
						strSudFile = Filename.combinePath(strPath, strSudFile);
						boolean openGooelMap = false;
						if (Utility.CheckExists(strSudFile)) {
							OnlineMapToolDocument mapToolDocument = new OnlineMapToolDocument(strSudFile);
							openGooelMap = mapToolDocument.getGoogleMapVisible();
						}
						for (int layerIndex = 0; layerIndex < _SGMapView.getMap().getLayers().size(); layerIndex++) {
							IMapLayer mapLayer = _SGMapView.getMap().getLayers().get(layerIndex);
							if (mapLayer instanceof OpenStreetMapLayer) {
								OpenStreetMapLayer osm = (OpenStreetMapLayer) mapLayer;
								osm.setOpenGoogleMap(openGooelMap);
								_BExistOpenStreetMap = true;
							}
						}
					}
					// Runs after the layers are reloaded. A saved view is restored; otherwise the
					// map zooms to the full extent of those layers.
					if (_ViewEnvelope == null) {
						_SGMapView.FullExtent();
					} else {
						ChangeMapDisplay(_ViewEnvelope, false);
					}
					ConfirmLocationProvider();
					_SGMapView.invalidate(true);
					rc = LoadProjectStatus.OK;
				} else {
					rc = LoadProjectStatus.ProjectFileError;
				}
			} else {
				rc = LoadProjectStatus.ProjectFileMissing;
			}
		} else {
			rc = LoadProjectStatus.ProjectDirectoryMissing;
		}
		return rc;
	}
}
