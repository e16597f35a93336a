package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import com.galvavik.asd.ToolBar.MeasureBar;
import com.galvavik.asd.ToolBar.MeasureToolID;
import com.galvavik.asd.ToolBar.SearchBar;
import com.galvavik.asd.ToolBar.SearchBarID;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.tool.LayerHyperlinkSetting;
import melvanix.runtime.sdk.tool.LayerIdentifySetting;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.NumberFormatAdapter;

@SuppressLint("NewApi")
public class Main extends Activity
		implements
		IApplication,
		IGetLicenseListener,
		IMapViewListener,
        ISensorAdapterListener,
        IGestureListener,
        IEditFeatureAdapterListener,
        ILocationAdapterListener,
        MapGPSDisplay.OnGPSViewerChangeListener
{
	/**
	 * Static, so the same configuration is shared by every instance of this activity.
	 */
	public static Config			           _Config = null;                     // GO参数配置信息
	NumberFormat 				               _numberForamt = NumberFormatAdapter.NumberFormatAdapter();               //数字分割
	private ProgressDialog                     _ProgressDialog = null;             //进度条
    private SGMapView _SGMapView = null;                   // 地图显示控件
    private MeasureBar _MeasureBar = null;                 // 测量工具栏
    private SearchBar _SearchBar = null;                   // 查询工具栏
    private ArrayList<String>	               _MessageText = null;                //要素查询信息对话框信息
    /**
     * Set before the query job runs. The job reads these as the tapped map coordinates.
     */
    private double _QueryX = 0;                            // 查询的X坐标
    private double _QueryY = 0;                            // 查询的Y坐标
    /**
     * Union of the extents of all features found by the last query. It is null when the query
     * found nothing to frame.
     */
    private SimpleEnvelope                     _QueryNewEnvelope=null;             //查询的简单视图范围参数
    private boolean                            _MapSnapping=false;                 //判断是否开启自动捕捉功能
    /**
     * Used only when _MapSnapping is true, as a multiplier of the map scale for the search
     * tolerance.
     */
    private int                                _MapSnapTolerance=5;                //自动捕捉快照容差
    /**
     * Features found by the last query, created on first use and cleared at the start of each
     * query.
     */
    private ArrayList<IFeature> _SelectedDrawFeatures = null;
    /**
     * Set whenever the last query added a hit.
     */
    private boolean                            _DisplaySelectedDrawFeatures = false;

    /// <summary>
    /// 地图点击查询，点击后通过点类
    /// </summary>
    private Runnable                          doQueryLayerAttributeByXYJob = new Runnable()
    {
        @Override
        public void run()
        {
            // Each run of this job starts its own thread. Results reach the UI only through the
            // empty message sent to handleQueryLayerAttributeByXYJobFinished, never by touching
            // views here.
            new Thread()
            {
                public void run()
                {
                    try
                    {
                        // _MessageText is reused across queries and emptied here. It must already
                        // exist when the job runs.
                        _MessageText.clear();
                        _QueryNewEnvelope=null;
                        _QueryNewEnvelope=new SimpleEnvelope();
                        // The query envelope starts inverted (min at Double.MAX_VALUE, max at
                        // -Double.MAX_VALUE), so the first feature's extent replaces all four
                        // bounds. Each later feature can only widen it. If no feature is found it
                        // stays inverted, and the check near the end sets it to null.
                        _QueryNewEnvelope.setMinX(Double.MAX_VALUE);
                        _QueryNewEnvelope.setMinY(Double.MAX_VALUE);
                        _QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
                        _QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);

                        List<IMapLayer> arLayers = null;                                            // 图层列表
                        IMapLayer iLayer           = null;                                          // 图层列
                        IFeature iFeature          = null;                                          // 要素类

                        arLayers=Utility.getSearchableLayers(_SGMapView.getMap().getLayers(), _Config.getLayerPath());//图层列表可查询图层
                        // Any previous selection is cleared before a new one is built from this
                        // tap.
                        clearSelectedDrawFeatures(false);
                        if (_MeasureBar.getMeasuringTool() == MeasureToolID.MeasureFeature
                                && _MeasureBar.isVisible())        //测量工具判断
                        {
                            // With no searchable layers there is nothing to frame, so the envelope
                            // is set to null.
                            if (arLayers.size() > 0)
                            {
                                for(int i=0;i<arLayers.size();i++)                             // 遍历可查询图层
                                {
                                    iLayer= arLayers.get(i);
                                    String strLayerName = iLayer.getName();                    // 指定当前图层名
                                    iFeature = null;                                           // 清空要素
                                    if (iLayer instanceof SGSMapLayer)                         // 是否为SGS数据
                                    {
                                        SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;             // 将图层类视图转化为SGS图层类
                                        // Sub-layers are tried in order, and the first one with a
                                        // hit ends the loop. The label then shows that sub-layer's
                                        // name instead of the map layer's name.
                                        for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer.getSGSLayers().size(); sgsMapLayerIndex++) // 遍历该图层中图层内容数
                                        {
                                            iFeature = IdentifySGSServerFeature(iLayer, new PointD(_QueryX, _QueryY), sgsMapLayerIndex);//识别点击位置的要素
                                            if (iFeature != null)                          //判断是否识别到要素
                                            {
                                                strLayerName = ((SGSMapLayer.SGSLayer)sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).Name;
                                                break;
                                            }
                                        }
                                    }
                                    else
                                    {
                                        iFeature = IdentifyFeature(iLayer, new PointD(_QueryX, _QueryY));//识别点击位置的要素
                                    }
                                    if (iFeature != null)
                                    {
                                        IEnvelope iEnve = iFeature.getEnvelope();          //获得该要素的范围值
                                        // Falls back to the geometry's own envelope when the
                                        // feature carries none.
                                        if (iEnve == null)
                                        {
                                            iEnve = (IEnvelope)iFeature.getGeometry().Envelope(); //将范围值参数转化
                                        }
                                        //扩展查询范围以包含该要素
                                        if(iEnve.getMinX()<_QueryNewEnvelope.getMinX())
                                        {
                                            _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                        }
                                        if(iEnve.getMinY()<_QueryNewEnvelope.getMinY())
                                        {
                                            _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                        }
                                        if(iEnve.getMaxX()>_QueryNewEnvelope.getMaxX())
                                        {
                                            _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                        }
                                        if(iEnve.getMaxY()>_QueryNewEnvelope.getMaxY())
                                        {
                                            _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                        }

                                        _MessageText.add(strLayerName + ":");
                                        // Measurement runs on a cloned geometry. The spatial
                                        // reference is set on the clone explicitly before it is
                                        // passed to the measure bar.
                                        IGeometry iGeom = iFeature.getGeometry().clone();
                                        iGeom.setSpatialReference(iFeature.getGeometry().getSpatialReference());
                                        _MeasureBar.generateMeasureFeatureOutput(_MessageText, iGeom);

                                        // Any hit marks the selection for drawing. The list is
                                        // created on first use.
                                        _DisplaySelectedDrawFeatures = true;
                                        if(_SelectedDrawFeatures == null)
                                        {
                                            _SelectedDrawFeatures = new ArrayList<IFeature>();
                                        }
                                        _SelectedDrawFeatures.add(iFeature);
                                    }
                                }
                            }
                            else
                            {
                                _QueryNewEnvelope=null;
                            }
                        }
                        //如果查询参数为Identify(识别）
                        else if(_SearchBar.GetSearchBarID()== SearchBarID.Identify)   //属性数据查询
                        {
                            int tempCount = 0;                                        //查询到的要素计数
                            //查询所有被允许的图层
                            for(int layerIndex=0;layerIndex<arLayers.size();layerIndex++)
                            {
                                ArrayList<LayerIdentifySetting> identifySetting = Utility.getEditableLayersIdentifySettings(arLayers.get(layerIndex), _Config.getLayerPath());
                                // A layer without identify settings sets the query envelope to
                                // null.
                                if (identifySetting != null)
                                {
                                    for(int identifyIndex=0; identifyIndex<identifySetting.size();identifyIndex++)
                                    {
                                        LayerIdentifySetting oneSetting = identifySetting.get(identifyIndex);
                                        if(oneSetting.enableIdentifier())
                                        {
                                            StringBuilder messageText = new StringBuilder();
                                            iLayer= arLayers.get(layerIndex);
                                            if(iLayer instanceof SGSMapLayer)                         // 是否为SGS数据
                                            {
                                                // Field names are lower-cased here so the match
                                                // against SGS field names further down ignores case.
                                                // They are split on "," without trimming, so a space
                                                // after a comma stays part of the name.
                                                String[] fields = oneSetting.getIdentifyFields().split(",");
                                                ArrayList<String> fieldNames = new ArrayList<String>();

                                                for(int f = 0; f<fields.length; f++)
                                                {
                                                    fieldNames.add(fields[f].toLowerCase());
                                                }

                                                SGSMapLayer sgsMapLayer = (SGSMapLayer)iLayer;             // 将图层类视图转化为SGS图层类

                                                double dThresh = 0;
                                                IDisplayTransformation iDT = _SGMapView.getIDisplay().getDisplayTransformation();
                                                if (iDT != null)                                //判断显示转换是否存在
                                                {
                                                    IEnvelope iEnve = iDT.getEnvelope();
                                                    if(iEnve.getWidth() < iEnve.getHeight())
                                                    {
                                                        // The search half-width is one twentieth of the
                                                        // shorter side of the visible extent. For example, a
                                                        // 2000 x 1000 map-unit view gives 1000 / 20 = 50, so
                                                        // the square searched around the tap is 100 units
                                                        // wide.
                                                        dThresh = iEnve.getWidth()/20;
                                                    }
                                                    else
                                                    {
                                                        dThresh = iEnve.getHeight()/20;
                                                    }

                                                    // Only when snapping is on and the computed
                                                    // half-width is below _MapSnapTolerance is it
                                                    // replaced by tolerance times map scale. For
                                                    // example, 5 * 2.0 = 10.
                                                    if (dThresh < _MapSnapTolerance && _MapSnapping)
                                                    {
                                                        dThresh = _MapSnapTolerance * iDT.getMapScale();
                                                    }
                                                }

                                                double minX = _QueryX - dThresh;
                                                double maxX = _QueryX + dThresh;
                                                double minY = _QueryY - dThresh;
                                                double maxY = _QueryY + dThresh;
                                                // The WKT ring runs top-left, top-right,
                                                // bottom-right, bottom-left and repeats the first
                                                // point to close it. For example, _QueryX = 100,
                                                // _QueryY = 200 and dThresh = 50 give "POLYGON
                                                // ((50.0 250.0,150.0 250.0,150.0 150.0,50.0
                                                // 150.0,50.0 250.0))", because doubles concatenate
                                                // with a trailing ".0".
                                                String wktGeo = "POLYGON ((" + minX + " " + maxY+","+maxX + " " + maxY +","+maxX + " " + minY+","+minX + " " + minY+","+minX + " " + maxY+"))";

                                                // The setting's layer name picks which sub-layer of
                                                // the SGS layer is queried with the box.
                                                String layerName = oneSetting.getLayerName();
                                                List<SGSMapLayer.SGSFeatureInfo> sgsFeauteInfos = sgsMapLayer.QueryFeatureInfoByGeo(layerName,wktGeo);
                                                for(int sgsFeauteInfoIndex = 0; sgsFeauteInfoIndex < sgsFeauteInfos.size(); sgsFeauteInfoIndex++)
                                                {
                                                    SGSMapLayer.SGSFeatureInfo sgsFeatureInfo = sgsFeauteInfos.get(sgsFeauteInfoIndex);
                                                    IGeometry geometry = GeometryWktReader.Parse(sgsFeatureInfo.geoWKT);

                                                    if(geometry == null)
                                                    {
                                                        return;
                                                    }
                                                    SGSFeature sgsfeature=new SGSFeature();
                                                    sgsfeature.setGeometry(geometry);
                                                    sgsfeature.setEnvelope((IEnvelope)geometry.Envelope());
                                                    //构造要素的属性字段列表
                                                    for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer.getSGSLayers().size(); sgsMapLayerIndex++)
                                                    {
                                                        // Attribute definitions come from the sub-layer
                                                        // whose name equals the setting's layer name,
                                                        // ignoring case. If several sub-layers match, the
                                                        // last one wins.
                                                        if(((SGSMapLayer.SGSLayer)sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).Name.equalsIgnoreCase(layerName)==true)
                                                        {
                                                            sgsfeature.setFields(((SGSMapLayer.SGSLayer)sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).SGSLayerInfo.fields);
                                                        }
                                                    }
                                                    // Values are taken in the order of SGSFieldInfo, and
                                                    // the SGS ID becomes the feature's GID.
                                                    sgsfeature.setValues(sgsFeatureInfo.SGSFieldInfo.toArray());
                                                    sgsfeature.setGID(sgsFeatureInfo.ID);

                                                    //更新查询视图范围
                                                    if(_QueryNewEnvelope==null)
                                                    {
                                                        _QueryNewEnvelope = new SimpleEnvelope();		//初始化查询范围
                                                        _QueryNewEnvelope.setMinX(Double.MAX_VALUE);      //清空之前的坐标信息
                                                        _QueryNewEnvelope.setMinY(Double.MAX_VALUE);
                                                        _QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
                                                        _QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);
                                                    }
                                                    //获得该要素的范围值
                                                    IEnvelope iEnve = (IEnvelope)geometry.Envelope(); //将范围值参数转化
                                                    //扩展查询范围以包含该要素
                                                    if(iEnve.getMinX()<_QueryNewEnvelope.getMinX())
                                                    {
                                                        _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                                    }
                                                    if(iEnve.getMinY()<_QueryNewEnvelope.getMinY())
                                                    {
                                                        _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                                    }
                                                    if(iEnve.getMaxX()>_QueryNewEnvelope.getMaxX())
                                                    {
                                                        _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                                    }
                                                    if(iEnve.getMaxY()>_QueryNewEnvelope.getMaxY())
                                                    {
                                                        _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                                    }
                                                    // A fresh builder per SGS feature gives each feature
                                                    // its own entry in _MessageText, headed by the layer
                                                    // name.
                                                    messageText = new StringBuilder();
                                                    messageText.append(layerName);
                                                    String strMessage ="";

                                                    for(int sgsFieldIndex = 0; sgsFieldIndex<sgsFeatureInfo.SGSFieldInfo.size(); sgsFieldIndex++)
                                                    {
                                                        // Only fields listed in the identify setting are
                                                        // shown, compared in lower case. Name and value are
                                                        // trimmed for display.
                                                        if (fieldNames.contains(sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName.toLowerCase()))
                                                        {
                                                            messageText.append("\n");
                                                            strMessage = sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName.trim() + ": ";
                                                            strMessage = strMessage + sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldValue.trim();
                                                            messageText.append(strMessage);
                                                        }
                                                    }
                                                    if (messageText.length() > 0)
                                                    {
                                                        _MessageText.add(messageText.toString());
                                                    }
                                                    //更新要素选择列表
                                                    _DisplaySelectedDrawFeatures = true;
                                                    if(_SelectedDrawFeatures == null)
                                                    {
                                                        _SelectedDrawFeatures = new ArrayList<IFeature>();
                                                    }
                                                    _SelectedDrawFeatures.add(sgsfeature);
                                                    tempCount++;
                                                }
                                            }
                                            else
                                            {
                                                // Non-SGS layers are identified at the tapped point
                                                // itself. No tolerance box is used here.
                                                String layerName = iLayer.getName();
                                                // 指定当前图层名
                                                iFeature = null;                                            // 清空要素类视图
                                                //根据点类查询要素

                                                iFeature = IdentifyFeature(iLayer, new PointD(_QueryX, _QueryY));
                                                if (iFeature != null)                            //判断要素类是否为空
                                                {
                                                    IEnvelope iEnve = iFeature.getEnvelope();      //获得子要素类的范围视图
                                                    //扩展查询范围以包含该要素
                                                    if (iEnve.getMinX() < _QueryNewEnvelope.getMinX())
                                                    {
                                                        _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                                    }
                                                    if (iEnve.getMinY() < _QueryNewEnvelope.getMinY())
                                                    {
                                                        _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                                    }
                                                    if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX())
                                                    {
                                                        _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                                    }
                                                    if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY())
                                                    {
                                                        _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                                    }

                                                    LayerIdentifySetting set = identifySetting.get(identifyIndex);
                                                    String[] fields = set.getIdentifyFields().split(",");
                                                    String[] values = Utility.getFeatureFieldValues(iFeature, fields);
                                                    messageText.append(layerName + ":");

                                                    if (fields != null && values != null)
                                                    {
                                                        String strMessage = "";
                                                        // Fields and values are read in parallel by index f.
                                                        // The type check uses the feature's field at the
                                                        // same index f.
                                                        for (int f = 0; f < values.length; f++)
                                                        {
                                                            // Double values are reformatted with _numberForamt.
                                                            // Other types are shown as returned.
                                                            if(iFeature.getFields().get(f).getType() == SGOFT.SGO_FT_Double || iFeature.getFields().get(f).getType() == SGOFT.SGO_FT_Double)
                                                            {
                                                                String valMessage=String.valueOf(values[f]);
                                                                strMessage = fields[f];
                                                                strMessage += ": ";
                                                                try
                                                                {
                                                                    strMessage += _numberForamt.format(Double.parseDouble(valMessage));
                                                                }
                                                                catch(Exception ex)
                                                                {
                                                                    // Class and method names are taken from the stack
                                                                    // frame at index 2 and logged together with the
                                                                    // exception text.
                                                                    String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                                                                    String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                                                                    String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                                                                    Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                                                                    // A value that cannot be parsed as a double is shown
                                                                    // as the text "null" instead of aborting the whole
                                                                    // query.
                                                                    strMessage += "null";
                                                                }
                                                            }
                                                            else
                                                            {
                                                                strMessage = fields[f];
                                                                strMessage += ": ";
                                                                strMessage += values[f];
                                                            }
                                                            messageText.append("\n");
                                                            messageText.append(strMessage);
                                                        }
                                                    }
                                                    tempCount++;
                                                    //更新要素选择列表
                                                    _DisplaySelectedDrawFeatures = true;
                                                    if(_SelectedDrawFeatures == null)
                                                    {
                                                        _SelectedDrawFeatures = new ArrayList<IFeature>();
                                                    }
                                                    _SelectedDrawFeatures.add(iFeature);
                                                }
                                                if (messageText.length() > 0)
                                                {
                                                    _MessageText.add(messageText.toString());
                                                }
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    _QueryNewEnvelope=null;
                                }
                            }
                        }
                        else if(_SearchBar.GetSearchBarID() == SearchBarID.Hyperlink)
                        {
                            LayerHyperlinkSetting selHyperlinkSetting = null;
                            // Both hyperlink loops stop as soon as a setting has produced content.
                            // Layers and settings after the first hit are never identified.
                            for(int layerIndex=0;layerIndex<arLayers.size() && selHyperlinkSetting==null;layerIndex++)
                            {
                                ArrayList<LayerHyperlinkSetting> hyperlinkSettings = Utility.getEditableLayersHyperlinkSettings(arLayers.get(layerIndex), _Config.getLayerPath());
                                if (hyperlinkSettings != null)
                                {
                                    for(int identifyIndex=0; identifyIndex<hyperlinkSettings.size() && selHyperlinkSetting==null;identifyIndex++)
                                    {
                                        LayerHyperlinkSetting hyperlinkSetting = hyperlinkSettings.get(identifyIndex);
                                        if(hyperlinkSetting.GetHyperlinkEnable())
                                        {
                                            iLayer= arLayers.get(layerIndex);
                                            iFeature = null;   // 清空要素
                                            iFeature = IdentifyFeature(iLayer, new PointD(_QueryX, _QueryY));
                                            if (iFeature != null)  //判断是否识别到要素
                                            {
                                                IEnvelope iEnve = iFeature.getEnvelope();   //获得该要素的范围值
                                                if (iEnve.getMinX() < _QueryNewEnvelope.getMinX())//扩展查询范围以包含该要素
                                                {
                                                    _QueryNewEnvelope.setMinX(iEnve.getMinX());
                                                }
                                                if (iEnve.getMinY() < _QueryNewEnvelope.getMinY())
                                                {
                                                    _QueryNewEnvelope.setMinY(iEnve.getMinY());
                                                }
                                                if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX())
                                                {
                                                    _QueryNewEnvelope.setMaxX(iEnve.getMaxX());
                                                }
                                                if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY())
                                                {
                                                    _QueryNewEnvelope.setMaxY(iEnve.getMaxY());
                                                }

                                                String[] fields = hyperlinkSetting.GetHyperlinkField().split(",");
                                                String[] values = Utility.getFeatureFieldValues(iFeature, fields);

                                                if (fields != null && values != null)
                                                {
                                                    // Every value overwrites the hyperlink content, so
                                                    // the last listed field wins. For example, fields
                                                    // "a,b" leave the value of b.
                                                    for (int f = 0; f < values.length; f++)
                                                    {
                                                        String valMessage = String.valueOf(values[f]);
                                                        hyperlinkSetting.SetHyperlinkContent(valMessage);
                                                        selHyperlinkSetting = hyperlinkSetting;
                                                    }
                                                }

                                                //更新要素选择列表
                                                _DisplaySelectedDrawFeatures = true;
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    _QueryNewEnvelope=null;
                                }
                            }

                            // The first hyperlink found ends the query. The progress dialog is
                            // dismissed and nulled before the intent starts. The return skips the
                            // "not found" text and the finished message below.
                            if(selHyperlinkSetting != null)
                            {
                                //选择超链接
                                if(_ProgressDialog!=null)
                                {
                                    _ProgressDialog.dismiss();
                                    _ProgressDialog=null;
                                }

                                StartHyperlinkIntent(selHyperlinkSetting);
                                return;
                            }
                        }
                        // When nothing was collected, the envelope is dropped and a single "not
                        // found" line is added, so the finished handler always receives at least
                        // one line.
                        if (_MessageText.size() <= 0)
                        {
                            _QueryNewEnvelope=null;
                            _MessageText.add(getString(R.string.message_identify_not_foud));
                        }
                        handleQueryLayerAttributeByXYJobFinished.sendEmptyMessage(0);
                    }
                    catch (Exception ex)
                    {
                        // The finished message is sent before logging, so whatever waits on it is
                        // released even when the query throws.
                        handleQueryLayerAttributeByXYJobFinished.sendEmptyMessage(0);
                        String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                        String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
                        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                        Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
                    }
                }
            }.start();
        }
    };
}
