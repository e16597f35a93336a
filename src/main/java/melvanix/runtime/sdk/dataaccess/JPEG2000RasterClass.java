/*
 * Draws a JPEG2000 image file as a raster layer on an Android canvas and saves or restores its
 * path through XML. setFilePath (or LoadXML) supplies the file, and setEnvelope supplies the map
 * extent the image covers. Each draw call opens a CBlockingDecoder and decodes the whole image
 * into an ARGB bitmap the size of the view. It then stretches that bitmap onto the screen
 * rectangle computed from the envelope. setFilePath also prepares a "temp" directory beside the
 * file and records a temp path for it.
 */
package melvanix.runtime.sdk.dataaccess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyrerix.ncs.api.CBlockingDecoder;
import com.cyrerix.ncs.api.CFileInfo;
import com.cyrerix.ncs.api.NCSCellType;
import com.cyrerix.ncs.api.NCSImageCoordinatesRect;
import com.cyrerix.ncs.api.NCSViewSize;
import com.cyrerix.ncs.api.UInt32Vector;

import java.io.File;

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
import melvanix.runtime.sdk.utility.XML;

public class JPEG2000RasterClass extends RasterClass implements IPersistXML {
	
	public JPEG2000RasterClass() {
		// Starts with an empty inherited envelope, so GetEnvelope returns an object even before
		// setEnvelope is called.
		_Envelope = new Envelope();		
	}	

	public void getData(long bandIndex, IEnvelope envelope) {

	}

	private String _FilePath;
	/**
	 * 设置文件路径
	 * @param filePath
	 */
	public void setFilePath(String filePath){
		_FilePath = filePath;
		
		// The temp path is derived from the file path. For "/data/maps/a.jp2" it becomes
		// "/data/maps/temp/a.jp2".
		File file = new File(_FilePath);
		String _curFileName=file.getName();
		String _ParentPath = file.getParent();
		_TempFilePath =_ParentPath+"/temp/";		
		File _File = new File(_TempFilePath);
		boolean _IsFileExists;
		
        if (!_File.isDirectory())
        {
            // mkdir creates only the last directory level. If it fails, the file name is not
            // appended and the path stays "/data/maps/temp/".
            _IsFileExists = _File.mkdir();
        }
        else
        {
            _IsFileExists = true;
        }
        
        if (_IsFileExists)
        {
        	_TempFilePath += _curFileName;
        }
		
	}
	
	public String getFilePath(){
		return _FilePath;
	}
	
	/**
	 * This extent decides where and how large the image appears in draw.
	 */
	public void setEnvelope(IEnvelope envelope){
		 _Envelope = envelope;
	}
	
	//接口IPersistXML
	@Override
	public void LoadXML(Document document,Node node) {
		
		// Only the path is restored, so the envelope must be set separately before drawing. Errors
		// are only logged at ERROR level.
		try
		{
			//读取文件路径
			Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(), "Path");
			if(_FPNode!=null)
			{
				setFilePath(_FPNode.getTextContent());
			}
		}
		catch(Exception ex){
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString(),Log.LogLevel.ERROR);	
		}

	}

	@Override
	public void SaveXML(Document document, Node node) {
		
		try
		{
			//写入类型
			Element element = (Element)node;
			element.setAttribute("clsid", "SGDataAccess.JPEG2000RasterClass.1");
			element.setAttribute("version", "2.0.0.0");
	
			//保存文件地址
			Element FilePathElement=document.createElement("Path");					
			FilePathElement.setTextContent(_FilePath);
			element.appendChild(FilePathElement);
		}
		catch(Exception ex){
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString(),Log.LogLevel.ERROR);
		}
		
	}
	
	public void draw(IDisplay display){
		
		try{			
			
			// The image is always decoded at the full view size in pixels, whatever part of the
			// map is visible.
			int _Height = display.getDisplayTransformation().getViewHeight();
            int _Width = display.getDisplayTransformation().getViewWidth();

            // A new decoder is opened for every draw call and closed once the region has been
            // read.
            CBlockingDecoder _CBlockingDecoder = new CBlockingDecoder();
            _CBlockingDecoder.Open(_FilePath);
            
            CFileInfo _fileInfo = new CFileInfo();
            _CBlockingDecoder.GetFileInfo(_fileInfo);
            
            int _colorBands = (int)_fileInfo.GetNumberOfBands();
            UInt32Vector _colorMap = new UInt32Vector();
            // Bands map to colour channels in this order: one band uses band 0, two bands use 0
            // and 1, and three bands are reversed to 2,1,0. Four or more use 2,1,0,3, so bands
            // beyond the fourth are ignored.
            switch (_colorBands)
            {
                case 1:
                    _colorMap.add(0L);
                    break;
                case 2:
                    _colorMap.add(0L);
                    _colorMap.add(1L);
                    break;
                case 3:
                    _colorMap.add(2L);
                    _colorMap.add(1L);
                    _colorMap.add(0L);
                    break;
                default:
                    // swap the R and B bands.
                    _colorMap.add(2L);
                    _colorMap.add(1L);
                    _colorMap.add(0L);
                    _colorMap.add(3L);
                    break;
            }
            
            
            NCSViewSize destSize = new NCSViewSize();           
            destSize.setHeight((int)_Height);
            destSize.setWidth((int)_Width);

            // The source rectangle spans the whole image with inclusive corners. A 1000x800 image
            // gives (0,0)-(999,799).
            NCSImageCoordinatesRect srcRect = new NCSImageCoordinatesRect();
            srcRect.setTLX(0L);
            srcRect.setTLY(0L);
            srcRect.setBRX((int)(_fileInfo.GetSizeX()-1L));
            srcRect.setBRY((int)(_fileInfo.GetSizeY()-1L));

            Bitmap _bitmap = null;

            // Both branches produce the same view-sized ARGB bitmap. The only difference is that
            // cell types other than UINT8 have SetPercentageClip(100.0, 50) applied before
            // reading.
            if (_fileInfo.GetCellType() == NCSCellType.NCSCT_UINT8)
            {
            	// One int per pixel, laid out row by row. setPixels below uses _Width as the row
            	// stride to match.
            	int[] p32RGBAImageArray = new int[_Width * _Height];
            	
                _CBlockingDecoder.ReadRegion32bpp(_colorMap, destSize, srcRect, p32RGBAImageArray);
                _CBlockingDecoder.Close();

                _bitmap = Bitmap.createBitmap(_Width, _Height, Bitmap.Config.ARGB_8888);
                _bitmap.setPixels(p32RGBAImageArray, 0, _Width, 0, 0, _Width, _Height);
            }
            else
            {
            	int[] p32RGBAImageArray = new int[_Width*(int)_Height];
                _CBlockingDecoder.SetPercentageClip(100.0, 50);
                _CBlockingDecoder.ReadRegion32bpp(_colorMap, destSize, srcRect, p32RGBAImageArray);
                _CBlockingDecoder.Close();

                _bitmap = Bitmap.createBitmap(_Width, _Height, Bitmap.Config.ARGB_8888);
                _bitmap.setPixels(p32RGBAImageArray, 0, _Width, 0, 0, _Width, _Height);
            }

            if (_bitmap != null)
            {
            	//按影像四边界计算屏幕上的绘制区域
            	Point leftUp = display.getDisplayTransformation()
            			.FromMapPoint(GetEnvelope().getMinX(), GetEnvelope().getMaxY());
            	Point rightDown = display.getDisplayTransformation()
            			.FromMapPoint(GetEnvelope().getMaxX(), GetEnvelope().getMinY());
            	
            	// The destination size comes from the envelope, not the bitmap. The view-sized
            	// bitmap is scaled to fit it, for example a 1080-pixel-wide bitmap drawn into a
            	// 540-pixel-wide rectangle.
            	int _width = rightDown.getX() - leftUp.getX();
            	int _height = rightDown.getY() - leftUp.getY();
            	
            	Canvas _Canvas = display.getCanvas();
            	Paint _paint = new Paint();

            	android.graphics.Rect rectsrc = new android.graphics.Rect(0, 0, (0 + _bitmap.getWidth()), (0 + _bitmap.getHeight()));
            	android.graphics.Rect rectdest = new Rect(leftUp.getX(),leftUp.getY(),leftUp.getX()+_width,leftUp.getY()+_height);
            	
            	_Canvas.drawBitmap(_bitmap, rectsrc, rectdest, _paint);
            	
            	// The bitmap is used only once, so its pixel memory is released right after
            	// drawing.
            	_bitmap.recycle();
            }

		}
		catch (OutOfMemoryError ex){
			
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString(),Log.LogLevel.ERROR);
		}
		catch(Exception ex){
			
			String clsName = Thread.currentThread().getStackTrace()[2].getClassName();
			String cName=clsName.substring(clsName.lastIndexOf(".")+1);
			String functionName = Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(clsName, functionName, ex.toString(),Log.LogLevel.ERROR);
		}
	}
	
	/**
	 * 获取Bitmap的设置参数
	 * @param sampleSize 压缩比例
	 * @return Bitmap的设置参数
	 */
	public BitmapFactory.Options getBitmapOptions(int sampleSize)
	{
		// inSampleSize shrinks both dimensions of a decoded bitmap by that factor, so 4 yields a
		// quarter of the width and height.
		BitmapFactory.Options options = new BitmapFactory.Options(); 
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inSampleSize = sampleSize;
		
		return options;
	}
	
	/**
	 * Set by setFilePath to a path inside the "temp" directory beside the image file.
	 */
	private String _TempFilePath;
}
