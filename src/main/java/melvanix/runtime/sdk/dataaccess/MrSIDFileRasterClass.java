/*
 * Draws a MrSID raster onto a display by cutting the raster's envelope into an 8 by 8 grid of
 * tiles and rendering only the tiles that overlap the current view. A reduction factor derived
 * from the view scale selects, for each visible tile, a cached JPEG in a temp folder beside the
 * raster. When the JPEG is absent it is produced through Utility, then it is decoded and stretched
 * onto the canvas. setFilePath derives that temp path and can be called directly or through
 * LoadXML, which reads the Path element that SaveXML writes; it must run before draw. Errors in
 * draw and the XML methods are logged rather than thrown.
 */
package melvanix.runtime.sdk.dataaccess;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.nio.ByteBuffer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.RasterClass;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.XML;

/**
 * 用于MrSID栅格数据操作。
 */
public class MrSIDFileRasterClass
        extends RasterClass
        implements IPersistXML {

    /**
     * Full path of the raster file, stored as given and written back by SaveXML.
     */
    private String _FilePath; //栅格的路径
    /**
     * Prefix for cached tile files: the raster's folder, then temp/, then the raster file name, or
     * only the temp folder path when that folder could not be created; draw appends the factor and
     * tile indices to it.
     */
    private String _TempFilePath; //栅格的临时路径
    /**
     * Pixel bytes set by wrap; their layout is described in wrap's comment.
     */
    private ByteBuffer _Buffer;//栅格的缓冲区

    /**
     * Starts with an empty Envelope in the inherited _Envelope field until setEnvelope replaces
     * it.
     */
    public MrSIDFileRasterClass() {
        _Envelope = new Envelope();
    }

    public void getData(long x, IEnvelope y) {

    }

    /**
     * 输入数据的缓冲区多个像素点 ，所有像素点的大小都是由波段存储类型确定！
     * 举例: 如果是4个波段,波段存储类型是8bit,第一个像素点的数据按:
     * 第一个波段,第二个波段,第三个波段的顺序放在数组的前三个单位中,那第二个像素就从第四个单位开始放值!
     *
     * @param imgData
     */
    public void wrap(byte[] imgData) {
        // ByteBuffer.wrap does not copy, so later writes to imgData are seen through _Buffer.
        _Buffer = ByteBuffer.wrap(imgData);
    }

    /**
     * 设置栅格的路径
     *
     * @param value 栅格路径
     */
    public void setFilePath(String value) {
        _FilePath = value;
        //生成缓冲文件夹
        File _File = new File(_FilePath);
        String _ImageFileName = _File.getName();
        // For /sdcard/maps/a.sid the cache folder is /sdcard/maps/temp/ and, once that folder
        // exists, _TempFilePath becomes /sdcard/maps/temp/a.sid.
        _TempFilePath = _File.getParent() + "/temp/";
        boolean _Flag = true;
        File _TempDir = new File(_TempFilePath);
        if (!_TempDir.isDirectory()) {
            // mkdir creates only the last folder level, so the raster's own folder must already
            // exist for this to succeed.
            _Flag = _TempDir.mkdir();
        }
        // Only when the folder exists or was just made is the raster file name appended; otherwise
        // tile names are built directly on the bare temp folder path.
        if (_Flag) {
            _TempFilePath += _ImageFileName;
        }
    }

    /**
     * 获取栅格的路径
     *
     * @return 栅格路径
     */
    public String getFilePath() {
        return _FilePath;
    }

    /**
     * 设置栅格范围
     * @param envelope_param
     */
    public void setEnvelope(IEnvelope envelope_param) {
        // The given object is kept as is, not copied.
        _Envelope = envelope_param;
    }

    /**
     * 配置加载
     */
    @Override
    public void LoadXML(Document XmlDocument_param, Node xnRead_param) {

        try {
            // Only the Path child is read; when it is missing the object is left unchanged.
            Node _FPNode = XML.getNodeFromNodeList(xnRead_param.getChildNodes(), "Path");
            if (_FPNode != null) {
                setFilePath(_FPNode.getTextContent());
            }
        } catch (Exception e) {
            // The log entry is labelled with the class and method found at index 2 of the current
            // stack trace.
            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString(), Log.LogLevel.ERROR);
        }
    }

    @Override
    public void SaveXML(Document XmlDocument_param, Node xnRoot_param) {
        try {

            // xnRoot_param must be an Element; any other node type fails the cast and is only
            // logged.
            Element _LayerElement = (Element) xnRoot_param;
            // Writes the class tag and version attributes, then a Path child holding _FilePath
            // that LoadXML reads back.
            _LayerElement.setAttribute("clsid", "SGDataAccess.MrSIDFileRasterClass.1");
            _LayerElement.setAttribute("version", "2.0.0.0");

            Element _FilePathElement = XmlDocument_param.createElement("Path");
            _FilePathElement.setTextContent(_FilePath);
            _LayerElement.appendChild(_FilePathElement);

        } catch (Exception e) {

            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString(), Log.LogLevel.ERROR);
        }
    }

    //绘制
    public void draw(IDisplay display) {
        try {
            Envelope _TileEnvelope = new Envelope();
            // _CanWidth receives the view height and _CanHeight the view width, so _DrawWidth
            // below is view width over map width and _DrawHeight is view height over map height,
            // both in pixels per map unit.
            int _CanWidth = display.getDisplayTransformation().getViewHeight();
            int _CanHeight = display.getDisplayTransformation().getViewWidth();
            double _MinX = display.getDisplayTransformation().getEnvelope().getMinX();
            double _MaxX = display.getDisplayTransformation().getEnvelope().getMaxX();
            double _MinY = display.getDisplayTransformation().getEnvelope().getMinY();
            double _MaxY = display.getDisplayTransformation().getEnvelope().getMaxY();
            // Example: a view 1000 pixels wide showing 2000 map units gives 0.5 pixels per unit.
            double _DrawWidth = Math.abs(_CanHeight / (_MaxX - _MinX)); //主图每单位像素宽
            double _DrawHeight = Math.abs(_CanWidth / (_MaxY - _MinY));//主图每单位像素高

            // Each ratio is raised to at least the absolute inherited cell size, and the larger of
            // the two becomes the coefficient.
            if (_DrawWidth < Math.abs(_CellSizeX)) {
                _DrawWidth = Math.abs(_CellSizeX);
            }
            if (_DrawHeight < Math.abs(_CellSizeY)) {
                _DrawHeight = Math.abs(_CellSizeY);
            }
            double _CoeficientReduce = _DrawHeight > _DrawWidth ? _DrawHeight : _DrawWidth;//主图需要缩小的倍数

            double _Mag = 0;
            // For a coefficient of 2 or more, calMagnification1 returns at least 1, so after the
            // doubling here and the halving below, _Mag is clamped to 1.
            if (_CoeficientReduce >= 2) {
                _Mag = calMagnification1(_CoeficientReduce);
                _Mag *= 2;
            } else {
                // Below 2, calMagnification2 returns at least 2, so _Mag is a power of two no
                // greater than 1; e.g. 1.5 gives 2, so 2/2 = 1, and 0.3 gives 8, so 0.25.
                _Mag = 2 / calMagnification2(_CoeficientReduce);
            }

            // After halving and clamping, a positive coefficient leaves _Mag at 1, 0.5, 0.25 or
            // 0.125; e.g. 1 becomes 0.5 and 0.25 becomes 0.125, while a coefficient of 0.05 gives
            // 0.015625, which is raised to 0.125.
            _Mag /= 2; //2缩小就是1/2，4缩小就是1/4
            if (_Mag > 1) {
                _Mag = 1;
            }
            if (_Mag < 0.125) {
                _Mag = 0.125;
            }
            // The envelope is split into 8 columns along X and 8 rows along Y whatever its size;
            // with width 800, _DeltaX is 100 and column j = 3 spans minX+200 to minX+300.
            int _RowNum = 8;
            int _ColumnNum = 8;
            double _DeltaX = GetEnvelope().getWidth() / _ColumnNum;
            double _DeltaY = GetEnvelope().getHeight() / _RowNum;

            double _LayerMinX = GetEnvelope().getMinX();
            double _LayerMinY = GetEnvelope().getMinY();
            GetEnvelope().getMaxX();
            GetEnvelope().getMaxY();

            // j counts columns and k counts rows from 1, both measured from the envelope's minimum
            // corner, so k = 1 is the row at the lowest map Y.
            for (int j = 1; j <= _ColumnNum; j++) {
                _TileEnvelope.setMinX(_LayerMinX + _DeltaX * (j - 1));
                _TileEnvelope.setMaxX(_LayerMinX + _DeltaX * j);

                for (int k = 1; k <= _RowNum; k++) {
                    _TileEnvelope.setMinY(_LayerMinY + _DeltaY
                            * (k - 1));
                    _TileEnvelope.setMaxY(_LayerMinY + _DeltaY
                            * (k));

                    // The comparisons are strict, so a tile that only touches the edge of the view
                    // is skipped.
                    if (_TileEnvelope.getMinX() < _MaxX
                            && _TileEnvelope.getMaxX() > _MinX
                            && _TileEnvelope.getMinY() < _MaxY
                            && _TileEnvelope.getMaxY() > _MinY) { //在视图范围内
                        // The cache name joins the temp prefix, _Mag as Java prints a double, and
                        // the tile indices, e.g. a.sid_0.5_3_2.jpg, so each factor keeps its own
                        // set of tiles.
                        String filePath = _TempFilePath + "_" + _Mag + "_" + j
                                + "_" + k + ".jpg"; //缓存文件路径
                        // A tile is generated only when its file is missing; an existing file is
                        // reused as is and never refreshed here.
                        if (!Utility.CheckExists(filePath)) {
                            Utility.getMrSIDBitmap(this, _TileEnvelope, filePath,
                                    _Mag);
                        }
                        Bitmap _TileBMP = null;
                        try {
                            // The view width and height are passed as the decode targets in that
                            // order; an OutOfMemoryError is logged and leaves _TileBMP null.
                            _TileBMP = Utility.decodeSampledBitmapFromResource(filePath,
                                    _CanHeight, _CanWidth);
                        } catch (OutOfMemoryError oe) {
                            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
                            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
                            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(_ClassStr, _MethodStr, oe.toString() + ",file name:" + filePath, Log.LogLevel.ERROR);
                        }
                        if (_TileBMP != null) {
                            // Top-left comes from the tile's minX and maxY, and bottom-right from
                            // maxX and minY, so the map's highest Y lands on the rectangle's top
                            // edge; the whole bitmap is stretched into that rectangle.
                            Point ptLT = display.getDisplayTransformation().FromMapPoint(
                                    _TileEnvelope.getMinX(), _TileEnvelope.getMaxY());
                            Point ptRB = display.getDisplayTransformation().FromMapPoint(
                                    _TileEnvelope.getMaxX(), _TileEnvelope.getMinY());

                            int w = ptRB.getX() - ptLT.getX();
                            int h = ptRB.getY() - ptLT.getY();

                            Canvas map = display.getCanvas();
                            Paint paint = new Paint();
                            map.drawBitmap(_TileBMP,
                                    new Rect(0, 0, 0 + _TileBMP.getWidth(), 0
                                            + _TileBMP.getHeight()),
                                    new Rect(ptLT.getX(), ptLT.getY(), ptLT.getX()
                                            + w, ptLT.getY() + h), paint);
                            // Released after each tile, so at most one tile bitmap is held at a
                            // time.
                            _TileBMP.recycle(); //释放对象内存
                        } else {
                            // Reached whenever decoding yields null, including after the
                            // OutOfMemoryError above, so that case is logged twice.
                            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
                            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
                            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(_ClassStr, _MethodStr, "Image :" + filePath + " is null", Log.LogLevel.ERROR);
                        }
                    }
                }

            }

        } catch (Exception e) {
            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString(), Log.LogLevel.ERROR);
        }
    }

    /**
     * 放大倍数
     */
    private double calMagnification1(double num_param) {
        // Returns the largest power of two not above num_param, at least 1; e.g. 5 gives 4 and 8
        // gives 8. An infinite input gives an infinite result.
        double _i = 0;
        double _temp = 0;
        double _BASE = 2.0;
        while (true) {
            _temp = Math.pow(2.0, _i);
            // The isInfinite test ends the loop once 2^i overflows.
            if (num_param >= _BASE * _temp && !Double.isInfinite(_temp)) {
                _i++;
            } else {
                break;
            }
        }
        return _temp;
    }

    //缩小倍数
    private double calMagnification2(double num_param) {
        // Returns the first power of two 2^i, counting from i = 0, for which num_param > 2/2^i;
        // e.g. 1.5 gives 2, 0.8 gives 4 and 0.3 gives 8.
        double _i = 0;
        double _temp = 0;
        double _BASE = 2.0;
        while (true) {
            _temp = Math.pow(2.0, _i);
            if (num_param <= _BASE / _temp) {
                _i++;
            } else {
                break;
            }
        }
        return _temp;
    }
}
