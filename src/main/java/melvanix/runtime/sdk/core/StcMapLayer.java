/*
 * Reads a tiled raster layer stored as an XML description (.stp, else .xml) plus a chain of .stc
 * data files, and draws the tiles that fall in the current view onto an Android canvas.
 * OpenFromFile resolves the companion paths and parses the level list at once with
 * LoadStcXMLContent. It then starts a thread that runs LoadStcDataContent, which records every
 * data file and each level's block header. Renderer picks a level with CalLevel, turns the view
 * envelope into row and column ranges and calls DrawImage per tile. DrawImage and getTileContent
 * locate a 12-byte tile index entry through getBeginPosition, then read the image bytes from the
 * file that entry names.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.XML;

import tgos.tgosextracttiles.TGLayerContent;
import tgos.tgosextracttiles.TGLevelInfo;
import tgos.utility.Utility;

/**
 * STC格式 栅格图层
 */
public class StcMapLayer extends MapLayer implements IPersistXML, ITileLayer {
    /**
     * Set from the display at each Renderer call; DrawImage draws into it, so DrawImage only works
     * after Renderer has stored a canvas.
     */
    private Canvas _Canvas;
    /**
     * Level description parsed from the XML; StcBlock fields inside it are filled later by the
     * loader thread, and clearData replaces the whole object on each open.
     */
    private STCXMLContent _STCXMLContent;
    private String _StcXMLContentPath = "";
    /**
     * Receives the 32-byte head of each data file in turn, so after loading it holds the last
     * file's head.
     */
    private STCHead _STCHead;
    private Paint _BackgroundPaint = null;
    /**
     * Level IDs appended in file order as ScaleInfo nodes are parsed.
     */
    private ArrayList<Integer> _Levels;
    /**
     * Percentage from 0 to 100; _Paint keeps full alpha until setTransparency is called, so this
     * default does not affect drawing by itself.
     */
    private int _Transparency = 50;
    private Paint _Paint = new Paint();
    /**
     * Path passed to OpenFromFile, written back by SaveXML as the FilePath element.
     */
    private String _StcFilePath;
    /**
     * Data path without its extension, the base for "name.stc" and the numbered "name.N.stc"
     * files.
     */
    private String _StcDataPath = "";
    private double _PastMinX = 0;
    private double _PastMaxX = 0;
    private double _PastMinY = 0;
    private double _PastMaxY = 0;
    /**
     * Current level index; Renderer recomputes it, CheckMapScale may store a MAX or MIN sentinel
     * in it, and LoadStcDataContent resets it to 0.
     */
    private int _ScaleIndex = 0;
    private int _Layers = 0;
    /**
     * The four tile ranges persist between Renderer calls; when the computed tile size in map
     * units is zero, the previous ranges are drawn again.
     */
    private int _TilesIndexMinX = 0;
    private int _TilesIndexMaxX = 0;
    private int _TilesIndexMinY = 0;
    private int _TilesIndexMaxY = 0;
    /**
     * Set to true in the loader thread's finally block, whether loading succeeded or threw.
     */
    private boolean _Finished = false;
    /**
     * When true, the view scale is not snapped to a level resolution and CalLevel may return the
     * MAX or MIN sentinel.
     */
    private boolean _ignoreScaleLevel = false;

    /**
     * Sentinels returned by CalLevel in ignore-scale mode: MAX when the scale is below the last
     * level's resolution, MIN when it is above level 0's. They are negative so they never match a
     * list index.
     */
    private final int MAX = -1;
    private final int MIN = -2;

    /**
     * Starts with empty containers so level queries return zero levels before any file is opened.
     */
    public StcMapLayer() {
        _Levels = new ArrayList<>();
        _STCXMLContent = new STCXMLContent();
        _STCHead = new STCHead();
    }

    /**
     * Selects which of the block's layers Renderer draws; LoadXML sets this and the count before
     * OpenFromFile so the "_index" name suffix is right.
     */
    public void setLayerIndex(int layerIndex) {
        this._LayerIndex = layerIndex;
    }

    public void setLayerCount(int layerCount) {
        this._LayerCount = layerCount;
    }

    public void setIgnoreScaleLevel(boolean isIgnoreScaleLevel) {
        this._ignoreScaleLevel = isIgnoreScaleLevel;
    }

    public boolean getIgnoreScaleLevel() {
        return this._ignoreScaleLevel;
    }

    /**
     * Level chosen by the last CheckMapScale, reused while the view scale stays unchanged.
     */
    private Integer _PastLevel = -1;
    /**
     * Scale left on the display after the last CheckMapScale; the cache key for _PastLevel.
     */
    private double _PastMapScale = -1;
    private double _PastOriMapScale = -1;
    private Envelope _PastEnvelope = new Envelope();
    /**
     * -1 makes Renderer draw nothing, because the drawing loop requires an index of at least 0.
     */
    private int _LayerIndex = -1;
    private int _LayerCount = 0;


    /**
     * Snaps the view scale to a level resolution and remembers the level. With resolutions [10, 5,
     * 2.5] and scale 4, CalLevel picks index 1 (difference 1 against 1.5) and the scale becomes 5.
     * In ignore mode, a scale of 20 gives MIN and the scale is clamped to 10. A MAX result leaves
     * the scale alone and is stored as the index. When ignore mode is off, CalLevel never returns
     * a sentinel, so get(s) is always given a real index.
     */
    @Override
    public void CheckMapScale(IMapView sender, boolean IsAutoAdjustMapScale) {
        try {
            int s;
            // Skips CalLevel when the display still has the scale this method set last time.
            if (_PastMapScale == sender.getIDisplay().getDisplayTransformation().getMapScale() && _PastLevel != -1)
                s = _PastLevel;
            else {
                s = CalLevel(sender.getIDisplay().getDisplayTransformation());
                double mapScale = sender.getIDisplay().getDisplayTransformation().getMapScale();
            }

            // Records the scale as it was before snapping.
            _PastOriMapScale = sender.getIDisplay().getDisplayTransformation().getMapScale();
            if (_ignoreScaleLevel == false)
                sender.getIDisplay().getDisplayTransformation().setMapScale(_STCXMLContent.ScaleInfos.get(s).Resolution);
            else if (s == MIN)
                sender.getIDisplay().getDisplayTransformation().setMapScale(_STCXMLContent.ScaleInfos.get(0).Resolution);
            _ScaleIndex = s;
            _PastLevel = s;
            // Stores the snapped scale, so an unchanged view hits the cache on the next call.
            _PastMapScale = sender.getIDisplay().getDisplayTransformation().getMapScale();
        } catch (Exception ex) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_FullClassName, _MethodName, ex.toString());
            Design.ExportException("SgtMapLayer.CheckMapScale", ex.toString());
        }
    }

    public int getTransparency() {
        return _Transparency;
    }

    /**
     * Maps 0–100 percent onto alpha 255–0. For example, 50 gives 2.55 × 50 = 127.5, truncated to
     * 127, so alpha is 255 − 127 = 128.
     */
    public void setTransparency(int value) {
        _Transparency = value;
        // 透明度百分比转换为 alpha 值 (0-255)
        int alpha = 255 - (int) (2.55 * _Transparency);
        _Paint.setAlpha(alpha);
    }

    /**
     * Restores what SaveXML wrote. Attributes are read first so LayerCount and LayerIndex are set
     * before OpenFromFile derives the name. The FilePath child then opens the data, and its
     * optional Visible and Name attributes override the defaults.
     */
    @Override
    public void LoadXML(Document document, Node node) {

        try {
            LoadBasicXML(document, node);
            // Attributes are matched by exact name and others are ignored; a non-numeric value
            // throws and skips the rest, including opening the file.
            for (int i = 0; i < node.getAttributes().getLength(); i++) {
                if (node.getAttributes().item(i).getNodeName().equals("Transparency")) {
                    this.setTransparency(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
                } else if (node.getAttributes().item(i).getNodeName().equals("LayerCount")) {
                    this.setLayerCount(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
                } else if (node.getAttributes().item(i).getNodeName().equals("LayerIndex")) {
                    this.setLayerIndex(Integer.parseInt(node.getAttributes().item(i).getTextContent()));
                }
            }
            Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "FilePath");
            if (!(_FPNode == null)) {
                // The boolean result is not checked; if the files are missing, the layer stays
                // without levels.
                OpenFromFile(_FPNode.getTextContent());
                if (!(_FPNode.getAttributes().getNamedItem("Visible") == null))
                    setVisible(Boolean.parseBoolean(_FPNode.getAttributes().getNamedItem("Visible").getTextContent()));
                // A Name attribute replaces the name derived from the file, using the same
                // "_index" suffix rule as OpenFromFile.
                if (!(_FPNode.getAttributes().getNamedItem("Name") == null)) {
                    if (_LayerCount > 1) {
                        setName(_FPNode.getAttributes().getNamedItem("Name").getTextContent() + "_" + _LayerIndex);
                        setTitle(_FPNode.getAttributes().getNamedItem("Name").getTextContent() + "_" + _LayerIndex);
                    } else {
                        setName(_FPNode.getAttributes().getNamedItem("Name").getTextContent());
                        setTitle(_FPNode.getAttributes().getNamedItem("Name").getTextContent());
                    }
                }
            }
        } catch (Exception ex) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_FullClassName, _MethodName, ex.toString());
            Design.ExportException("SgtMapLayer.LoadXML", ex.toString());
        }
    }

    /**
     * Writes the class marker and version, the base layer fields, the three numeric attributes and
     * a FilePath child holding the original .stc path, which LoadXML reads back.
     */
    @Override
    public void SaveXML(Document document, Node node) {
        Element element = (Element) node;
        element.setAttribute("clsid", "MelvaNix.Engine.Mobile.STCLayer.StcMapLayer");
        element.setAttribute("version", "2.0.0.0");
        SaveBasicXML(document, node);//存数据的 基本数据
        element.setAttribute("Transparency", String.valueOf(_Transparency));
        element.setAttribute("LayerCount", String.valueOf(_LayerCount));
        element.setAttribute("LayerIndex", String.valueOf(_LayerIndex));

        Element FilePathElement = document.createElement("FilePath");
        FilePathElement.setTextContent(_StcFilePath);
        element.appendChild(FilePathElement);
    }

    /**
     * Draws every visible tile of the chosen level for _LayerIndex.
     */
    @Override
    public void Renderer(IDisplay display) {
        int _DrawDeviceX;
        int _DrawDeviceY;
        int _TmpDeviceX;

        IDisplayTransformation dispTrans = display.getDisplayTransformation();
        // The level is recomputed on every render rather than taken from CheckMapScale's cache.
        _ScaleIndex = CalLevel(dispTrans);
        _Canvas = display.getCanvas();

        // Stops without a canvas, and before a zero scale would make the tile-size division below
        // infinite.
        if (_Canvas == null || dispTrans.getMapScale() == 0)
            return;

        // Out-of-range sentinels fall back to the edge levels, whose tiles are then stretched or
        // shrunk by the resolution-to-scale ratio.
        if (_ScaleIndex == MIN)
            _ScaleIndex = 0;
        else if (_ScaleIndex == MAX)
            _ScaleIndex = _STCXMLContent.ScaleInfos.size() - 1;

        IEnvelope _viewEnv = dispTrans.getEnvelope();

        try {
            //屏幕上一个瓦片的像素值
            double _TileViewSize = _STCXMLContent.TileWidth * (_STCXMLContent.ScaleInfos.get(_ScaleIndex).Resolution / dispTrans.getMapScale() * dispTrans.getScaleRatio());
            //视窗地图左上角坐标
            PointD _pointLU = dispTrans.ToMapPoint(0.0F, 0.0F);
            //屏幕上一个瓦片对应的地图坐标
            double _tileMapWidth = dispTrans.ToMapPoint(_TileViewSize, 0.0).X - _pointLU.X;
            // Tiles are treated as square, so the height in map units equals the width.
            double _tileMapHeight = _tileMapWidth;

            // Columns count right from OriginX and rows count down from OriginY. With OriginX
            // 1000, tile width 512 and view X from 2100 to 3000, columns run from floor(1100/512)
            // = 2 to ceil(2000/512) = 4.
            if (_tileMapWidth != 0 && _tileMapHeight != 0) {
                _TilesIndexMinX = (int) Math.floor((_viewEnv.getMinX() - _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginX) / _tileMapWidth);
                _TilesIndexMaxX = (int) Math.ceil((_viewEnv.getMaxX() - _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginX) / _tileMapWidth);
                _TilesIndexMinY = (int) Math.floor((_STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginY - _viewEnv.getMaxY()) / _tileMapHeight);
                _TilesIndexMaxY = (int) Math.ceil((_STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginY - _viewEnv.getMinY()) / _tileMapHeight);
            }
            //视窗左上角图地图坐标位置
            double _tilesLeft = _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginX + _TilesIndexMinX * _tileMapWidth;
            double _tilesTop = _STCXMLContent.ScaleInfos.get(_ScaleIndex).OriginY - _TilesIndexMinY * _tileMapHeight;
            //视窗左上角第一个瓦片的屏幕位置
            Point _pointLT = dispTrans.FromMapPoint(_tilesLeft, _tilesTop);

            _DrawDeviceX = _pointLT.getX();
            _DrawDeviceY = _pointLT.getY();
            _TmpDeviceX = _DrawDeviceX;

            ScaleInfo info = _STCXMLContent.ScaleInfos.get(_ScaleIndex);
            long ColCount = info.StcBlock.ColCount;
            long RowCount = info.StcBlock.RowCount;
            long LayerCount = info.StcBlock.LayerCount;

            // Both bounds are inclusive; out-of-range indices are skipped but the pen still
            // advances, so later tiles keep their positions. Each advance is truncated to an int,
            // so a 128.6-pixel tile yields starts at 0, 128 and 256.
            for (int y = _TilesIndexMinY; y <= _TilesIndexMaxY; y++) {
                for (int x = _TilesIndexMinX; x <= _TilesIndexMaxX; x++) {
                    // The counts come from the data-file block header, not the XML; they stay 0
                    // until the loader thread fills them, so nothing is drawn before then.
                    if (y >= 0 && y < RowCount && x >= 0 && x < ColCount) {
                        if (_LayerIndex >= 0 && _LayerIndex < LayerCount)
                            DrawImage(_LayerIndex, _ScaleIndex, x, y, _DrawDeviceX, _DrawDeviceY, _TileViewSize);
                    }
                    _DrawDeviceX = (int) (_DrawDeviceX + _TileViewSize);
                }
                _DrawDeviceX = _TmpDeviceX;
                _DrawDeviceY = (int) (_DrawDeviceY + _TileViewSize);
            }
        } catch (Exception ex) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_FullClassName, _MethodName, ex.toString());
            Design.ExportException("SGSTileMapLayer.Renderer_2", ex.toString());
        }

    }


    /**
     * Scans from the last level down and returns the first whose resolution × 0.6 is at most the
     * map scale. With [10, 5, 2.5], scale 2 gives index 2 (1.5 ≤ 2). Scale 1 matches none and
     * returns the current _ScaleIndex; no levels gives 0.
     */
    public int CalScaleIndex(IDisplayTransformation dt) {
        try {
            if (_STCXMLContent.ScaleInfos.size() != 0) {
                for (int i = _STCXMLContent.ScaleInfos.size() - 1; i >= 0; i--) {
                    if ((_STCXMLContent.ScaleInfos.get(i).Resolution * 0.6) <= dt.getMapScale())
                        return i;
                }
                return _ScaleIndex;
            } else
                return 0;
        } catch (Exception ex) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_FullClassName, _MethodName, ex.toString() + "[" + String.valueOf(_STCXMLContent.ScaleInfos.size()) + "]");
            Design.ExportException("StcMapLayer.CalScaleIndex", ex.toString() + "[" + String.valueOf(_STCXMLContent.ScaleInfos.size()) + "]");
            return _ScaleIndex;
        }
    }

    /**
     * Returns false without touching loaded data if either file is missing. Otherwise it resets
     * data, parses levels synchronously and returns true while tile headers still load in the
     * background. "/data/map.stc" tries "/data/map.stp", then "/data/map.xml", with data base
     * "/data/map". It assumes a three-character extension.
     */
    public boolean OpenFromFile(String FilePath) {
        setEditable(false);
        _StcFilePath = FilePath;//D:/data/stctest.stc

        _StcDataPath = FilePath.substring(0, FilePath.lastIndexOf("."));//D:/data/stctest
        _StcXMLContentPath = FilePath.substring(0, FilePath.length() - 3) + "stp";
        File file = new File(_StcXMLContentPath);
        if (!file.exists()) {
            _StcXMLContentPath = FilePath.substring(0, FilePath.length() - 3) + "xml";
        }
        File xmlFile = new File(_StcXMLContentPath);
        File stcFile = new File(String.valueOf(_StcDataPath) + ".stc");
        if (!xmlFile.exists() || !stcFile.exists()) {
            return false; //文件找不到
        }
        // The name is the text between the last "/" and the last "."; with several layers the
        // layer index is appended, as in "map_2".
        if (_LayerCount > 1) {
            setName(FilePath.substring(FilePath.lastIndexOf("/") + 1, FilePath.lastIndexOf(".")) + "_" + _LayerIndex);
            setTitle(FilePath.substring(FilePath.lastIndexOf("/") + 1, FilePath.lastIndexOf(".")) + "_" + _LayerIndex);
        } else {
            setName(FilePath.substring(FilePath.lastIndexOf("/") + 1, FilePath.lastIndexOf(".")));
            setTitle(FilePath.substring(FilePath.lastIndexOf("/") + 1, FilePath.lastIndexOf(".")));
        }

        // Clearing before parsing keeps levels from a previous file from being mixed into the new
        // list.
        clearData();
        LoadStcXMLContent();
        // Only the block headers load on this thread, so getLevelCount is valid as soon as
        // OpenFromFile returns.
        Thread loadStcDataThread = new Thread() {
            @Override
            public void run() {
                try {
                    LoadStcDataContent();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    _Finished = true;
                }
            }
        };
        loadStcDataThread.start();
        return true;
    }

    public String getFilePath() {
        return _StcFilePath;
    }

    /**
     * Reads the direct children of the root element by case-insensitive name and returns silently
     * if the document cannot be loaded. ScaleInfo nodes are appended in file order, and that order
     * defines the level index used everywhere else.
     */
    private void LoadStcXMLContent() {
        Document doc = XML.getDocumentFromFile(_StcXMLContentPath, "UTF-8");
        if (doc == null)
            return;
        NodeList _rootNode = doc.getChildNodes().item(0).getChildNodes();
        String key = ""; //xml节点名字
        String value = ""; //Xml节点值
        for (int _rootNodeIndex = 0; _rootNodeIndex < _rootNode.getLength(); _rootNodeIndex++) {
            Node node = _rootNode.item(_rootNodeIndex);
            key = node.getNodeName();
            value = node.getTextContent();

            if (key.equalsIgnoreCase("SpatialReference")) {
                // The WKT text becomes both the layer's spatial reference and the one reported by
                // getLayerContent.
                _SpatialReference = (ISpatialReference) CoordinateSystemWktReader.Parse(node.getTextContent());
                _STCXMLContent.SpatialReference = _SpatialReference;
            }
            if (key.equalsIgnoreCase("LayerCount"))
                _STCXMLContent.LayerCount = Integer.parseInt(value);

            if (key.equalsIgnoreCase("TileWidth"))
                _STCXMLContent.TileWidth = Integer.parseInt(value);
            if (key.equalsIgnoreCase("TileHeight"))
                _STCXMLContent.TileHeight = Integer.parseInt(value);

            if (key.equalsIgnoreCase("ScaleInfos")) {
                int infosLength = node.getChildNodes().getLength();
                for (int x = 0; x < infosLength; x++) {
                    Node scaleInfoNode = node.getChildNodes().item(x);
                    if (scaleInfoNode.getNodeName().equalsIgnoreCase("ScaleInfo")) {
                        ScaleInfo scaleInfo = new ScaleInfo();
                        int infoLength = scaleInfoNode.getChildNodes().getLength();
                        for (int z = 0; z < infoLength; z++) {
                            Node node2 = scaleInfoNode.getChildNodes().item(z);
                            String key2 = node2.getNodeName();
                            String value2 = node2.getTextContent();
                            if (key2.equalsIgnoreCase("ID")) {
                                scaleInfo.ID = Integer.parseInt(value2);
                                _Levels.add((int) scaleInfo.ID);
                            }
                            if (key2.equalsIgnoreCase("Resolution"))
                                scaleInfo.Resolution = Double.parseDouble(value2);
                            if (key2.equalsIgnoreCase("Row"))
                                scaleInfo.RowCount = Integer.parseInt(value2);
                            if (key2.equalsIgnoreCase("Col"))
                                scaleInfo.ColCount = Integer.parseInt(value2);
                            if (key2.equalsIgnoreCase("OriginX"))
                                scaleInfo.OriginX = Double.parseDouble(value2);
                            if (key2.equalsIgnoreCase("OriginY"))
                                scaleInfo.OriginY = Double.parseDouble(value2);
                        }
                        _STCXMLContent.ScaleInfos.add(scaleInfo);
                    }
                }
                // The envelope is the union of all level extents, each running from the origin
                // across Col × TileWidth and down Row × TileHeight pixels of Resolution. For
                // example, origin (0, 1000), resolution 2, 3 columns, 2 rows and 256-pixel tiles
                // give X from 0 to 1536 and Y from −24 to 1000.
                double MinX = 0;
                double MinY = 0;
                double MaxX = 0;
                double MaxY = 0;
                for (int i = 0; i < _STCXMLContent.ScaleInfos.size(); i++) {
                    ScaleInfo scaleInfo = _STCXMLContent.ScaleInfos.get(i);
                    double _scaleInfoMinX = scaleInfo.OriginX;
                    double _scaleInfoMaxX = scaleInfo.OriginX + scaleInfo.Resolution * scaleInfo.ColCount * _STCXMLContent.TileWidth;
                    double _scaleInfoMaxY = scaleInfo.OriginY;
                    double _scaleInfoMinY = scaleInfo.OriginY - scaleInfo.Resolution * scaleInfo.RowCount * _STCXMLContent.TileHeight;
                    // The first level seeds the bounds so that the zero starting values never
                    // enter the union.
                    if (i == 0) {
                        MinX = _scaleInfoMinX;
                        MaxX = _scaleInfoMaxX;
                        MinY = _scaleInfoMinY;
                        MaxY = _scaleInfoMaxY;
                    }
                    if (MinX > _scaleInfoMinX)
                        MinX = _scaleInfoMinX;
                    if (MaxX < _scaleInfoMaxX)
                        MaxX = _scaleInfoMaxX;
                    if (MinY > _scaleInfoMinY)
                        MinY = _scaleInfoMinY;
                    if (MaxY < _scaleInfoMaxY)
                        MaxY = _scaleInfoMaxY;
                }
                this.GetEnvelope().setMinX(MinX);
                this.GetEnvelope().setMaxY(MaxY);
                this.GetEnvelope().setMaxX(MaxX);
                this.GetEnvelope().setMinY(MinY);
            }
        }
    }


    /**
     * Runs on the loader thread. It walks name.stc, name.1.stc, name.2.stc and so on until one is
     * missing, adding each to _STCFiles so its list position matches the fileIndex values in tile
     * entries. Level headers are parsed only from the first file: four ints, 12 reserved bytes,
     * the next-block file index and offset, then the level's tile table is skipped.
     */
    private void LoadStcDataContent() {
        try {
            int count = 0;
            String stcFilePath = String.valueOf(_StcDataPath) + ".stc";
            File _STCFile = new File(stcFilePath);
            int scaleInfoSize = _STCXMLContent.ScaleInfos.size();
            boolean bReadFlag = false;
            while (_STCFile.exists()) {
                _STCFiles.add(_STCFile);
                FileInputStream fis = new FileInputStream(_STCFile.getPath());
                fis.read(_STCHead.head, 0, _STCHead.head.length);
                if (!bReadFlag) {
                    for (int index = 0; index < scaleInfoSize; index++) {
                        ScaleInfo scaleInfo = _STCXMLContent.ScaleInfos.get(index);
                        long ColCount = IO.readInt(fis);
                        long RowCount = IO.readInt(fis);
                        long LayerCount = IO.readInt(fis);
                        long tmpIsComplate = IO.readInt(fis);
                        scaleInfo.StcBlock.RowCount = RowCount;
                        scaleInfo.StcBlock.ColCount = ColCount;
                        scaleInfo.StcBlock.LayerCount = LayerCount;
                        // Compares against a fixed marker value; only an exact match marks the
                        // block complete.
                        if (tmpIsComplate == -1414812757)
                            scaleInfo.StcBlock.IsComplete = true;
                        else
                            scaleInfo.StcBlock.IsComplete = false;
                        fis.read(scaleInfo.StcBlock.Reserved, 0, scaleInfo.StcBlock.Reserved.length);
                        scaleInfo.StcBlock.nextSTCBlock.fileIndex = IO.readInt(fis);
                        scaleInfo.StcBlock.nextSTCBlock.Offset = IO.readInt(fis);
                        // Each tile entry is three ints (12 bytes); 4 rows × 5 columns × 1 layer
                        // skips 240 bytes, and the next level's header is read right after.
                        fis.skip(RowCount * ColCount * LayerCount * 12);
                    }
                    bReadFlag = true;
                }
                count++;
                stcFilePath = String.valueOf(_StcDataPath) + "." + String.valueOf(count) + ".stc";
                _STCFile = new File(stcFilePath);
            }
            // Replaces the union envelope from LoadStcXMLContent with level 0's extent alone.
            if (scaleInfoSize > 0) {
                _ScaleIndex = 0;
                ScaleInfo scaleInfo = _STCXMLContent.ScaleInfos.get(0);
                this.GetEnvelope().setMinX(scaleInfo.OriginX);
                this.GetEnvelope().setMaxY(scaleInfo.OriginY);

                double maxX = scaleInfo.OriginX + (scaleInfo.ColCount) * scaleInfo.Resolution * _STCXMLContent.TileWidth;
                this.GetEnvelope().setMaxX(maxX);
                double minY = scaleInfo.OriginY - (scaleInfo.RowCount) * scaleInfo.Resolution * _STCXMLContent.TileHeight;
                this.GetEnvelope().setMinY(minY);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws one tile stretched into a size × size square at (x, y) using _Paint's alpha. It
     * returns true for drawn or empty tiles and false only when an exception occurs.
     */
    Boolean DrawImage(int layerIndex, int ScaleIndex, int XIndex, int YIndex, int x, int y, double size) {
        try {
            ScaleInfo info = _STCXMLContent.ScaleInfos.get(ScaleIndex);
            long ColCount = info.StcBlock.ColCount;
            long LayerCount = info.StcBlock.LayerCount;
            POffset pOffset = new POffset();
            // Entries are ordered by row, then column, then layer. With 5 columns and 2 layers,
            // row 1, column 3, layer 1 sits at (10 + 6 + 1) × 12 = 204 bytes into the level's
            // table.
            long tileOffset = (YIndex * ColCount * LayerCount + XIndex * LayerCount + layerIndex) * 12;
            getBeginPosition(ScaleIndex, pOffset);
            FileInputStream tileFis = new FileInputStream(_STCFiles.get((int) pOffset.fileIndex));
            tileFis.skip(pOffset.Offset + tileOffset);
            long fileIndex = IO.readInt(tileFis);
            long offset = IO.readInt(tileFis);
            long Length = IO.readInt(tileFis);
            tileFis.close();
            // A zero length marks an empty tile, which counts as success with nothing drawn.
            if (Length == 0) {
                return true;
            }
            FileInputStream fis = new FileInputStream(_STCFiles.get((int) fileIndex));
            byte[] _bytes = new byte[(int) (Length)];
            fis.skip(offset);
            fis.read(_bytes);
            fis.close();
            //加起始位置，和图地长度
            Bitmap bitmap = BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
            if (bitmap != null) {
                Rect viewRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); //定义将要绘制的图片
                // 定义绘制区域
                Rect dstRect = new Rect(x, y, (int) (x + size), (int) (y + size));
                // 绘制图片
                _Canvas.drawBitmap(bitmap, viewRect, dstRect, _Paint);
                // The bitmap is used only for this draw, so its pixels are released straight away.
                bitmap.recycle();
            }
        } catch (Exception ex) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_FullClassName, _MethodName, ex.toString());
            Design.ExportException("SGSTileMapLayer.DrawImage", ex.toString());
            return false;
        }
        return true;

    }


    /**
     * Returns the level whose resolution is nearest the map scale by absolute difference. The scan
     * runs from the last level down and replaces only on a strictly smaller difference, so ties
     * keep the higher index. With [10, 5, 2.5] and scale 3.75, both 5 and 2.5 differ by 1.25, and
     * index 2 is kept.
     */
    public int CalLevel(IDisplayTransformation dt) {
        try {
            if (_STCXMLContent.ScaleInfos.size() != 0) {
                int mark = _STCXMLContent.ScaleInfos.size() - 1;
                double diffScale = -1;
                for (int i = _STCXMLContent.ScaleInfos.size() - 1; i >= 0; i--) {
                    double tmpDiffScale = Math.abs(_STCXMLContent.ScaleInfos.get(i).Resolution - dt.getMapScale());
                    if (diffScale == -1 || diffScale > tmpDiffScale) {
                        diffScale = tmpDiffScale;
                        mark = i;
                    }
                }
                // Only ignore mode reports scales beyond the edge levels as MAX or MIN; otherwise
                // the nearest edge index is returned.
                if (_ignoreScaleLevel) {
                    if (mark == _STCXMLContent.ScaleInfos.size() - 1 && dt.getMapScale() < _STCXMLContent.ScaleInfos.get(_STCXMLContent.ScaleInfos.size() - 1).Resolution)
                        return MAX;
                    else if (mark == 0 && dt.getMapScale() > _STCXMLContent.ScaleInfos.get(0).Resolution)
                        return MIN;
                    else
                        return mark;
                } else
                    return mark;
            } else
                return 0;
        } catch (Exception ex) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_FullClassName, _MethodName, ex.toString());
            Design.ExportException("SgtMapLayer.CalLevel", ex.toString());
            return 0;
        }
    }

    /**
     * Data files in chain order, filled by the loader thread; a tile entry's fileIndex selects
     * from this list.
     */
    private List<File> _STCFiles = new ArrayList<>();
    //STCHead 文件头
    private class STCHead {
        byte[] head = new byte[32];
    }

    //TileContent：TilePOffset
    private class POffset {//BlockTilePOffset
        long fileIndex;
        long Offset;
    }

    private class TileContent {//BlockTileContent
        POffset TilePOffset = new POffset();
        boolean isEmptyTile;
        long length;
        long layerIndex;
        long rowIndex;
        long colIndex;
    }

    //STCBlock
    private class STCBlock {
        long ColCount;
        long RowCount;
        long LayerCount;
        boolean IsComplete;
        byte[] Reserved = new byte[12];
        List<TileContent> TileContent = new ArrayList<>();
        POffset nextSTCBlock = new POffset();
    }

    //ScaleInfo
    private class ScaleInfo {//BlockScaleInfos
        long ID = 0;
        long RowCount = 0;
        long ColCount = 0;
        double OriginX = 0;
        double OriginY = 0;
        double Resolution = 0;
        STCBlock StcBlock = new STCBlock();
    }

    //STCXMLContent 文件头
    private class STCXMLContent {//BlockINFOS
        public ISpatialReference SpatialReference = null;
        long LayerCount = 0;
        long TileWidth = 0;
        long TileHeight = 0;
        List<ScaleInfo> ScaleInfos = new ArrayList<>();
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void clearData() {
        _STCHead = new STCHead();
        _STCFiles = new ArrayList<>();
        _STCXMLContent = new STCXMLContent();
    }

    /**
     * Level 0's tile table starts in file 0 after the 32-byte head and its 36-byte header (16 + 12
     * + 8), that is, at byte 68. A later level's table starts 36 bytes past the previous level's
     * nextSTCBlock position. For example, {file 1, offset 5000} gives file 1 at byte 5036.
     */
    private void getBeginPosition(long scaleIndex, POffset pOffset) {
        if (scaleIndex == 0) {
            ScaleInfo info = _STCXMLContent.ScaleInfos.get((int) scaleIndex);
            pOffset.fileIndex = 0;
            pOffset.Offset = 32 + 12 * 3;
        } else {
            ScaleInfo info = _STCXMLContent.ScaleInfos.get((int) scaleIndex - 1);
            long beginPostion = info.StcBlock.nextSTCBlock.Offset + 12 + 16 + 8;
            pOffset.fileIndex = info.StcBlock.nextSTCBlock.fileIndex;
            pOffset.Offset = beginPostion;
        }
    }

    /**
     * Editing is not supported; the value passed in is ignored.
     */
    @Override
    public void setEditing(Boolean visible) {
        return;
    }

    @Override
    public Boolean getEditing() {
        return null;
    }

    /**
     * Counts levels parsed from the XML, available as soon as OpenFromFile returns.
     */
    @Override
    public int getLevelCount() {
        return this._STCXMLContent.ScaleInfos.size();
    }

    /**
     * Built from the XML values, not the data-file block counts; an index past the last level
     * gives null.
     */
    @Override
    public TGLevelInfo getLevelInfo(int index) {
        TGLevelInfo info = null;
        if (index < this._STCXMLContent.ScaleInfos.size()) {
            ScaleInfo sinfo = this._STCXMLContent.ScaleInfos.get(index);
            info = new TGLevelInfo(sinfo.ID, sinfo.RowCount, sinfo.ColCount, sinfo.OriginX, sinfo.OriginY, sinfo.Resolution);
        }
        return info;
    }


    /**
     * Packs the spatial reference, layer count, tile size and every level's info in index order.
     */
    @Override
    public TGLayerContent getLayerContent() {
        TGLayerContent content = null;
        if (_STCXMLContent != null) {
            int levelCount = getLevelCount();
            List<TGLevelInfo> levelInfos = new ArrayList<TGLevelInfo>();
            for (int i = 0; i < levelCount; i++) {
                levelInfos.add(this.getLevelInfo(i));
            }
            content = new TGLayerContent(_STCXMLContent.SpatialReference, _STCXMLContent.LayerCount, _STCXMLContent.TileWidth, _STCXMLContent.TileHeight, levelInfos);
            return content;
        }
        return content;
    }

    /**
     * Uses the same entry lookup as DrawImage but returns the raw image bytes. It returns null for
     * an empty tile, for a level index past the end, or when any error is caught.
     */
    @Override
    public byte[] getTileContent(int layerIndex, int ScaleIndex, int XIndex, int YIndex) {

        try {
            if (ScaleIndex < this._STCXMLContent.ScaleInfos.size()) {
                ScaleInfo info = _STCXMLContent.ScaleInfos.get(ScaleIndex);
                long ColCount = info.StcBlock.ColCount;
                long LayerCount = info.StcBlock.LayerCount;
                POffset pOffset = new POffset();
                getBeginPosition(ScaleIndex, pOffset);
                long tileOffset = (YIndex * ColCount * LayerCount + XIndex * LayerCount + layerIndex) * 12;

                FileInputStream tileFis = new FileInputStream(_STCFiles.get((int) pOffset.fileIndex));
                tileFis.skip(pOffset.Offset + tileOffset);
                long fileIndex = Utility.readInt(tileFis);
                long offset = Utility.readInt(tileFis);
                long Length = Utility.readInt(tileFis);
                tileFis.close();
                if (Length == 0) {
                    return null;
                }
                FileInputStream fis = new FileInputStream(_STCFiles.get((int) fileIndex));
                byte[] _bytes = new byte[(int) (Length)];
                fis.skip(offset);
                fis.read(_bytes);
                fis.close();
                //加起始位置，和图地长度
                return _bytes;
            }
        } catch (Exception e) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        }
        return null;
    }

    /**
     * Returns null when there are no tile bytes or decoding fails; otherwise it returns the
     * decoded bitmap of the tile's stored image.
     */
    @Override
    public Bitmap getTileBitmap(int layerIndex, int ScaleIndex, int XIndex, int YIndex, double size) {

        try {
            if (ScaleIndex < this._STCXMLContent.ScaleInfos.size()) {
                byte[] _bytes = getTileContent(layerIndex, ScaleIndex, XIndex, YIndex);
                if (_bytes != null) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.outHeight = (int) size;
                    opt.outWidth = (int) size;
                    return BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length, opt);
                }
            }

        } catch (Exception e) {
            String _FullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String _ClassName = _FullClassName.substring(_FullClassName.lastIndexOf(".") + 1);
            String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        }
        return null;
    }


}
