package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import com.galvavik.asd.Utility.UnitSystem;
import com.galvavik.asd.utility.Constants;
import com.galvavik.asd.wms.WMSConnection;
import com.galvavik.asd.wmts.WMTSConnection;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDocumentAdapterListener;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.onlinemap.CommonImpl;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.SnapAdapter;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.utility.Design;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener, ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener, MapGPSDisplay.OnGPSViewerChangeListener {

    //Other Controls//
    private NTRIPConnection _NTRIPConnection = new NTRIPConnection();
    private SGMapView _SGMapView = null;
    private CollectorBar _CollectorBar = null;

    private int _UnitSystem = UnitSystem.MetricSystem;
    private String _DataBackgroundColor = "";
    private String _DataSR = "";
    private String _DataSRWKT = "";
    private boolean _ShowAttributeTableAfterGotFeature = true;
    private int _EditingOutlineColor = Utility.ColorStringToInt("127,64,64,255");
    private Envelope _ViewEnvelope = null;
    private String _SPPLastestVersion = "";
    private boolean _EditingSnapping = false;
    private int _EditingSnapTolerance = 100;
    private boolean _MapSnapping = false;
    private int _MapSnapTolerance = 5;
    private boolean _WayPointAutoUse = true;
    private boolean _CompassVisible = true;
    private boolean _ScaleBarVisible = false;
    private boolean _ScaleTextVisible = false;
    private boolean _GPSDirectionVisible = true;
    //GPS Data
    private AddByGPSData _AddByGPSData = null;
    private GPSContinuous _GPSContinuous = null;
    //WMTS WMS

    private WMTSConnection _WMTSConnection = null;
    private WMSConnection _WMSConnection = null;

    private String _OnlineMapSDFolder = "";
    private boolean _TCPConnect = false;
    private String _TCPSocket_IP = "";
    private int _TCPSocket_port = 0;
    private boolean _SerialPort = false;
    private String _DevicePath = "";
    private String _BaudRate = "";

    // Reads the project settings from the document XML on open and writes them back on save.
    private final IDocumentAdapterListener SPPDocumentAdapterListener = new IDocumentAdapterListener() {

        @Override
        public void OnLoadXMLNode(Document document, Node node) {

        }

        @Override
        public void BeforeOpenDoc(Document document, Node node) {

        }

        @Override
        public void AfterOpenDoc(Document document, Node itemXML) {
            _DataSR = "";
            _DataSRWKT = "";
            _DataBackgroundColor = "255,255,255,255";
            _CompassVisible = true;
            _ScaleBarVisible = false;
            _GPSDirectionVisible = true;
            _UnitSystem = UnitSystem.MetricSystem;
            _EditingOutlineColor = Utility.ColorStringToInt("127,64,64,255");
            _EditingSnapping = false;
            _EditingSnapTolerance = 5;
            _MapSnapping = false;
            _ViewEnvelope = null;
            _MapSnapTolerance = 5;
            _TCPConnect = false;
            _SerialPort = false;
            if (itemXML != null) {
                try {
                    if (itemXML.hasChildNodes()) {
                        NodeList nl = itemXML.getChildNodes();
                        for (int ii = 0; ii < nl.getLength(); ii++) {
                            Node nd = nl.item(ii);
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_SRWKT)) {
                                _DataSRWKT = nd.getTextContent();
                                ISpatialReferenceInfo spatialInfo = CoordinateSystemWktReader.Parse(_DataSRWKT);
                                if (spatialInfo != null) {
                                    _DataSR = spatialInfo.getName();
                                }
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_ViewEnvelope)) {
                                String envlope = nd.getTextContent();
                                _ViewEnvelope = Utility.EnvelopeStringToEnvelope(envlope);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_BackgroundColor)) {
                                _DataBackgroundColor = nd.getTextContent();
                                if (_DataBackgroundColor != null) {
                                    if (_SGMapView != null) {
                                        _SGMapView.setBackgroundColor(Utility.ColorStringToInt(_DataBackgroundColor));
                                    }
                                }
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_AddByGPSDuration)) {
                                nd.getTextContent();
                                GPSAverage value = new GPSAverage();
                                nd.getAttributes().getLength();
                                for (int kk = 0; kk < nd.getAttributes().getLength(); kk++) {
                                    if (nd.getAttributes().item(kk).getNodeName().equals("TimeSec")) {
                                        value.setTimeSec(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionPoint")) {
                                        value.setPositionPoint(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionVertex")) {
                                        value.setPositionVertex(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Type")) {
                                        value.setType(GPSAverage.Type.valueOf(nd.getAttributes().item(kk).getTextContent()));
                                    }
                                }
                                if (!SuperSurvPluginAdapter.EnableGPSPlugin()) {
                                    value.setType(GPSAverage.Type.Time);
                                }
                                _AddByGPSData.setGPSAverage(value);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_ShowAttributeTableAfterGotFeature)) {
                                String showAttr = nd.getTextContent();
                                _ShowAttributeTableAfterGotFeature = Boolean.valueOf(showAttr);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_AutoCollectByGPSContinuous)) {
                                nd.getTextContent();
                                GPSContinuous value = new GPSContinuous();
                                nd.getAttributes().getLength();
                                for (int kk = 0; kk < nd.getAttributes().getLength(); kk++) {
                                    if (nd.getAttributes().item(kk).getNodeName().equals("TimeSec")) {
                                        value.setTimeSec(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("TimeDistance")) {
                                        value.setTimeDistance(Double.parseDouble(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionIntervale")) {
                                        value.setPositionInterval(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("PositionDistance")) {
                                        value.setPositionDistance(Double.parseDouble(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Type")) {
                                        value.setType(GPSContinuous.Type.valueOf(nd.getAttributes().item(kk).getTextContent()));
                                    }
                                }
                                if (!SuperSurvPluginAdapter.EnableGPSPlugin()) {
                                    value.setType(GPSContinuous.Type.Time);
                                }
                                _GPSContinuous = value;
                            }
                            if (_GPSContinuous == null) {
                                _GPSContinuous = new GPSContinuous();
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_CompassVisible)) {
                                String visible = nd.getTextContent();
                                _CompassVisible = Boolean.valueOf(visible);
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_ScaleBarVisible)) {
                                String visible = nd.getTextContent();
                                _ScaleBarVisible = Boolean.valueOf(visible);
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_SCALETEXTVisible)) {
                                String visible = nd.getTextContent();
                                _ScaleTextVisible = Boolean.valueOf(visible);
                            }

                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_GPSDirectionVisible)) {
                                String visible = nd.getTextContent();
                                _GPSDirectionVisible = Boolean.valueOf(visible);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_UnitSystem)) {
                                String sUnitSystem = nd.getTextContent();
                                _UnitSystem = Integer.valueOf(sUnitSystem);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_Editing_Outline_Color)) {
                                String sColor = nd.getTextContent();
                                _EditingOutlineColor = Utility.ColorStringToInt(sColor);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_EditingSnapping)) {
                                String sSnapping = nd.getTextContent();
                                _EditingSnapping = Boolean.valueOf(sSnapping);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_EditingSnapTolerance)) {
                                String sTolerance = nd.getTextContent();
                                _EditingSnapTolerance = Integer.valueOf(sTolerance);
                            }
                            if (nd.getNodeName().equalsIgnoreCase("MapSnapping")) {
                                String sSnapping = nd.getTextContent();
                                _MapSnapping = Boolean.valueOf(sSnapping);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_MapSnapTolerance)) {
                                String sTolerance = nd.getTextContent();
                                _MapSnapTolerance = Integer.valueOf(sTolerance);
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_LatestVersion)) {
                                String lastestVersion = nd.getTextContent();
                                _SPPLastestVersion = lastestVersion;
                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_WAYPOINT_AUTO)) {
                                String sWayPointauto = nd.getTextContent();
                                _WayPointAutoUse = Boolean.valueOf(sWayPointauto);
                            }
                            //region NTRIPConnection
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_NTRIPConncetion)) {
                                _NTRIPConnection = new NTRIPConnection();
                                for (int kk = 0; kk < nd.getAttributes().getLength(); kk++) {
                                    if (nd.getAttributes().item(kk).getNodeName().equals("ChipName")) {
                                        _NTRIPConnection.setChipName(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("MountPoint")) {
                                        _NTRIPConnection.setMountPoint(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("RTCMVersion")) {
                                        _NTRIPConnection.setRTCMVersion(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Password")) {
                                        _NTRIPConnection.setPassword(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Server")) {
                                        _NTRIPConnection.setServer(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Username")) {
                                        _NTRIPConnection.setUserName(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("port")) {
                                        _NTRIPConnection.setPort(Integer.parseInt(nd.getAttributes().item(kk).getTextContent()));
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Lat")) {
                                        _NTRIPConnection.setLat(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("Long")) {
                                        _NTRIPConnection.setLong(nd.getAttributes().item(kk).getTextContent());
                                    } else if (nd.getAttributes().item(kk).getNodeName().equals("isSendDefaultGGA")) {
                                        _NTRIPConnection.setSendDefaultGGA(Boolean.parseBoolean(nd.getAttributes().item(kk).getTextContent()));
                                    }
                                }
                            }
                            //endregion

                            if (nd.getNodeName().equalsIgnoreCase("OnlineMapSDFolder")) {
                                String strOnlineMapSDFolder = nd.getTextContent();
                                _OnlineMapSDFolder = strOnlineMapSDFolder;
                                CommonImpl.SetOnlineMapToolSDFolder(_OnlineMapSDFolder);
                            }

                            if (nd.getNodeName().equalsIgnoreCase("WMTSConnetion")) {
                                _WMTSConnection = new WMTSConnection();
                                nd.getAttributes().getLength();
                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals("URL")) {
                                        _WMTSConnection.setURL(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("LayerName")) {
                                        _WMTSConnection.setLayerName(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Account")) {
                                        _WMTSConnection.setUserAccount(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Password")) {
                                        _WMTSConnection.setUserPassword(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("DPI")) {
                                        _WMTSConnection.setDPI(Double.parseDouble(nd.getAttributes().item(i).getTextContent()));
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("tileMatrixSetName")) {
                                        _WMTSConnection.setTileMatrixSetName(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("IgnoreAxis")) {
                                        _WMTSConnection.setIgnoreAxis(Boolean.parseBoolean(nd.getAttributes().item(i).getTextContent()));
                                    }
                                }
                            }

                            if (nd.getNodeName().equalsIgnoreCase("WMSConnetion")) {
                                _WMSConnection = new WMSConnection();

                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals("URL")) {
                                        _WMSConnection.setURL(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("TitleName")) {
                                        _WMSConnection.setLayerTitle(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("LayerName")) {
                                        _WMSConnection.setLayerName(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Account")) {
                                        _WMSConnection.setUserAccount(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Password")) {
                                        _WMSConnection.setUserPassword(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("SRSorCRS")) {
                                        _WMSConnection.setSRSorCRS(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("Format")) {
                                        _WMSConnection.setFormat(nd.getAttributes().item(i).getTextContent());
                                    } else if (nd.getAttributes().item(i).getNodeName().equals("SelectedLayerIndex")) {
                                        _WMSConnection.setSelectedLayerIndex(Integer.valueOf(nd.getAttributes().item(i).getTextContent()));
                                    }
                                }
                            }
                            if (nd.getNodeName().equalsIgnoreCase("TCPConnection")) {

                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_TCP_IP)) {
                                        _TCPSocket_IP = nd.getAttributes().item(i).getTextContent();
                                    } else if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_TCP_Port)) {
                                        _TCPSocket_port = Integer.valueOf(nd.getAttributes().item(i).getTextContent());
                                    }
                                }

                            }
                            if (nd.getNodeName().equalsIgnoreCase(Constants.SPPXML_SerialPort)) {

                                for (int i = 0; i < nd.getAttributes().getLength(); i++) {
                                    if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_DevicePath)) {
                                        _DevicePath = nd.getAttributes().item(i).getTextContent();
                                    } else if (nd.getAttributes().item(i).getNodeName().equals(Constants.SPPXML_BaudRate)) {
                                        _BaudRate = nd.getAttributes().item(i).getTextContent();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    String className0 = Thread.currentThread().getStackTrace()[2].getClassName();
                    String className = className0.substring(className0.lastIndexOf(".") + 1);
                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                }
            }
            SnapAdapter.setEnable(_MapSnapping);
            if (_CollectorBar != null) {
                _CollectorBar.setSnap(_EditingSnapping);
                _CollectorBar.setSnapTolerance(_EditingSnapTolerance);
            }
        }

        @Override
        public void BeforeSaveDoc(Document document, Node node) {

        }

        @Override
        public void AfterSaveDoc(Document document, Node itemXML) {
            try {
                Element ele = (Element) itemXML;
                Element mapNode;
                mapNode = document.createElement(Constants.SPPXML_SRWKT);
                mapNode.setTextContent(_DataSRWKT);
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_BackgroundColor);
                mapNode.setTextContent(_DataBackgroundColor);
                ele.appendChild(mapNode);

                if (_AddByGPSData != null) {
                    mapNode = document.createElement(Constants.SPPXML_AddByGPSDuration);
                    mapNode.setAttribute("TimeSec", String.valueOf(_AddByGPSData.getGPSAverage().getTimeSec()));

                    mapNode.setAttribute("PositionPoint", String.valueOf(_AddByGPSData.getGPSAverage().getPositionPoint()));
                    mapNode.setAttribute("PositionVertex", String.valueOf(_AddByGPSData.getGPSAverage().getPositionVertex()));
                    mapNode.setAttribute("Type", String.valueOf(_AddByGPSData.getGPSAverage().getType()));
                    ele.appendChild(mapNode);
                }
                mapNode = document.createElement(Constants.SPPXML_ShowAttributeTableAfterGotFeature);
                mapNode.setTextContent(String.valueOf(_ShowAttributeTableAfterGotFeature));
                ele.appendChild(mapNode);

                if (_GPSContinuous != null) {
                    mapNode = document.createElement(Constants.SPPXML_AutoCollectByGPSContinuous);
                    mapNode.setAttribute("TimeSec", String.valueOf(_GPSContinuous.getTimeSec()));
                    mapNode.setAttribute("TimeDistance", String.valueOf(_GPSContinuous.getTimeDistance()));
                    mapNode.setAttribute("PositionIntervale", String.valueOf(_GPSContinuous.getPositionInterval()));
                    mapNode.setAttribute("PositionDistance", String.valueOf(_GPSContinuous.getPositionDistance()));
                    mapNode.setAttribute("Type", String.valueOf(_GPSContinuous.getType()));
                    ele.appendChild(mapNode);
                }

                mapNode = document.createElement(Constants.SPPXML_CompassVisible);
                mapNode.setTextContent(String.valueOf(_CompassVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_ScaleBarVisible);
                mapNode.setTextContent(String.valueOf(_ScaleBarVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_SCALETEXTVisible);
                mapNode.setTextContent(String.valueOf(_ScaleTextVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_GPSDirectionVisible);
                mapNode.setTextContent(String.valueOf(_GPSDirectionVisible));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_WAYPOINT_AUTO);
                mapNode.setTextContent(String.valueOf(_WayPointAutoUse));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_UnitSystem);
                mapNode.setTextContent(String.valueOf(_UnitSystem));
                ele.appendChild(mapNode);
                mapNode = document.createElement(Constants.SPPXML_Editing_Outline_Color);
                mapNode.setTextContent(Utility.IntToColorString(_EditingOutlineColor));
                ele.appendChild(mapNode);

                //Add ViewEnvelope
                mapNode = document.createElement(Constants.SPPXML_ViewEnvelope);
                mapNode.setTextContent(Utility.EnvelopeToEnvelopeString(_SGMapView.getIDisplay().getDisplayTransformation().getEnvelope()));
                ele.appendChild(mapNode);
                //Add LastestVersion
                mapNode = document.createElement(Constants.SPPXML_LatestVersion);
                String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

                mapNode.setTextContent(versionName);
                ele.appendChild(mapNode);
                //Add Editing Snapping
                mapNode = document.createElement(Constants.SPPXML_EditingSnapping);
                mapNode.setTextContent(String.valueOf(_EditingSnapping));
                ele.appendChild(mapNode);
                //Add Editing Snap Tolerance
                mapNode = document.createElement(Constants.SPPXML_EditingSnapTolerance);
                mapNode.setTextContent(String.valueOf(_EditingSnapTolerance));
                ele.appendChild(mapNode);

                //Add Map Snapping
                mapNode = document.createElement("MapSnapping");
                mapNode.setTextContent(String.valueOf(_MapSnapping));
                ele.appendChild(mapNode);
                //Add Map Snap Tolerance
                mapNode = document.createElement(Constants.SPPXML_MapSnapTolerance);
                mapNode.setTextContent(String.valueOf(_MapSnapTolerance));
                ele.appendChild(mapNode);

                if (!"".equals(_OnlineMapSDFolder)) {
                    mapNode = document.createElement("OnlineMapSDFolder");
                    mapNode.setTextContent(_OnlineMapSDFolder);
                    ele.appendChild(mapNode);
                }

                //NTRIPCONNECTION
                if (!_NTRIPConnection.getServer().equals("")) {
                    mapNode = document.createElement(Constants.SPPXML_NTRIPConncetion);
                    mapNode.setAttribute("ChipName", _NTRIPConnection.getChipName());
                    mapNode.setAttribute("MountPoint", _NTRIPConnection.getMountPoint());
                    mapNode.setAttribute("RTCMVersion", _NTRIPConnection.getRTCMVersion());
                    mapNode.setAttribute("Password", _NTRIPConnection.getPassword());
                    mapNode.setAttribute("Server", _NTRIPConnection.getServer());
                    mapNode.setAttribute("Username", String.valueOf(_NTRIPConnection.getUserName()));
                    mapNode.setAttribute("port", String.valueOf(_NTRIPConnection.getPort()));
                    mapNode.setAttribute("Lat", String.valueOf(_NTRIPConnection.getLat()));
                    mapNode.setAttribute("Long", String.valueOf(_NTRIPConnection.getLong()));
                    mapNode.setAttribute("isSendDefaultGGA", String.valueOf(_NTRIPConnection.getSendDefaultGGA()));
                    ele.appendChild(mapNode);

                }
                // Add WMTSConnection
                if (_WMTSConnection != null) {
                    mapNode = document.createElement("WMTSConnetion");
                    mapNode.setAttribute("URL", _WMTSConnection.getURL());
                    mapNode.setAttribute("LayerName", _WMTSConnection.getLayerName());
                    mapNode.setAttribute("Account", _WMTSConnection.getUserAccount());
                    mapNode.setAttribute("Password", _WMTSConnection.getUserPassword());
                    mapNode.setAttribute("DPI", String.valueOf(_WMTSConnection.getDPI()));
                    mapNode.setAttribute("tileMatrixSetName", String.valueOf(_WMTSConnection.getTileMatrixSetName()));
                    mapNode.setAttribute("IgnoreAxis", String.valueOf(_WMTSConnection.getIgnoreAxis()));
                    ele.appendChild(mapNode);
                }

                // Add WMSConnection
                if (_WMSConnection != null) {
                    mapNode = document.createElement("WMSConnetion");
                    mapNode.setAttribute("URL", _WMSConnection.getURL());
                    mapNode.setAttribute("TitleName", _WMSConnection.getLayerTitle());
                    mapNode.setAttribute("LayerName", _WMSConnection.getLayerName());
                    mapNode.setAttribute("Account", _WMSConnection.getUserAccount());
                    mapNode.setAttribute("Password", _WMSConnection.getUserPassword());
                    mapNode.setAttribute("SRSorCRS", _WMSConnection.getSRSorCRS());
                    mapNode.setAttribute("Format", _WMSConnection.getFormat());
                    mapNode.setAttribute("SelectedLayerIndex", String.valueOf(_WMSConnection.getSelectedLayerIndex()));
                    ele.appendChild(mapNode);
                }

                // Add TCPConnection
                if (_TCPConnect) {
                    mapNode = document.createElement("TCPConnection");
                    mapNode.setAttribute(Constants.SPPXML_TCP_IP, _TCPSocket_IP);
                    mapNode.setAttribute(Constants.SPPXML_TCP_Port, String.valueOf(_TCPSocket_port));
                    ele.appendChild(mapNode);
                }
                if (_SerialPort) {
                    mapNode = document.createElement(Constants.SPPXML_SerialPort);
                    mapNode.setAttribute(Constants.SPPXML_DevicePath, _DevicePath);
                    mapNode.setAttribute(Constants.SPPXML_BaudRate, _BaudRate);
                    ele.appendChild(mapNode);
                }
            } catch (Exception ex) {
                String className0 = Thread.currentThread().getStackTrace()[2].getClassName();
                String className = className0.substring(className0.lastIndexOf(".") + 1);
                String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                Design.ShowAlert("AfterSaveDoc", ex.getMessage());
            }
            SnapAdapter.setEnable(_MapSnapping);
            if (_CollectorBar != null) {
                _CollectorBar.setSnap(_EditingSnapping);
                _CollectorBar.setSnapTolerance(_EditingSnapTolerance);
            }
        }
    };
}
