/*
 * Draws a quadtree-tiled raster map from a tile package: an XML descriptor, one or more binary
 * index files, and matching content files that hold encoded images. OpenFromFile reads the extent
 * and tile size from the XML, then LoadIndex builds an in-memory list of entries, each with a tile
 * index, file number, byte offset and length. On each draw, Renderer picks a level through
 * CalLevel and walks the quadtree to the tile under the view's top-left corner. It then steps tile
 * names right and down with MoveRightImageName and MoveDownImageName, fetching each image through
 * GetBitmap. CheckMapScale snaps the display scale to a listed level, and LoadXML and SaveXML
 * persist the file path and transparency.
 */
package melvanix.runtime.sdk.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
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
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISgtMapLayer;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.XML;

import tgos.tgosextracttiles.TGLayerContent;
import tgos.tgosextracttiles.TGLevelInfo;

/**
 * Keeps one open content stream and its read position across draws, so tiles stored in order
 * within one content file are read forward without reopening the file.
 */
public class SgtMapLayer extends MapLayer implements IPersistXML, ISgtMapLayer, ITileLayer {
	// Get XML文件路徑
	private String _SgtFilePath;
	// Index、Content檔路徑
	private String _IndexFilePath;
	/**
	 * Both paths are derived in OpenFromFile from the descriptor path; index and content files
	 * after the first add ".1", ".2" and so on.
	 */
	private String _ContentFilePath;	
	// 地圖圖磚圖像的大小
	private int _TileSize = 256;
	// 讀圖用的變數
	private FileInputStream _FSContent = null;
	// content file的位子
	private long _ContentPosi = 0;
	// 圖檔資料集
	private List<SgtElementStruct> _SgtElementStructs = new ArrayList<SgtElementStruct>();
	// 層級資料
	private ArrayList<Integer> _Levels = null;
	// 目前index、content檔案編號
	private int _CurrentFileID = 0;
	// 透明度
	int _Transparency = 0;
	/**
	 * Its alpha is set by setTransparency, and DrawImage uses it for every tile it draws.
	 */
	Paint _Paint = new Paint();

	// 判斷是否以影像Level來判斷顯示
	private boolean _ignoreScaleLevel = false;
	
	/**
	 * Draws the tiles covering the overlap of the view and the layer extent, row by row from the
	 * top-left tile; it does nothing until an index has supplied the level list.
	 */
	@Override
	public void Renderer(IDisplay display) {
		IDisplayTransformation dispTrans = display.getDisplayTransformation();
		Canvas canvas = display.getCanvas();

		int _Level = 0;
		List<Integer> _blocks = new ArrayList<Integer>();

		if (_Levels == null)
			return;
		// A computed level that is not in the list drops to the nearest smaller listed value,
		// scanning from the end; the MIN and MAX codes from CalLevel become the first and last
		// level positions.
		_Level = CalLevel(dispTrans);
		if (_Levels.contains(_Level) == false) {
			for (int i = _Levels.size() - 1; i >= 0; i--) {
				if (_Levels.get(i) < _Level) {
					_Level = _Levels.get(i);
					break;
				}
			}
		}
		if (_Level == MIN) {
			_Level = 0;
		} else if (_Level == MAX) {
			_Level = _Levels.size() - 1;
		}

		double _drawMapLeft, _drawMapTop;
		double _tmpMapLeft, _tmpMapTop, _tmpMapRight, _tmpMapBottom,
				_tmpMiddleW, _tmpMiddleH;
		double _tmpImgMapWidth, _tmpImgMapHeight;
		int _drawDeviceX, _drawDeviceY, _drawDeviceWidth;
		Point _pointLT, _pointRT;
		int _tmpDeviceX;

		_tmpMapLeft = GetEnvelope().getMinX();
		_tmpMapTop = GetEnvelope().getMaxY();
		_tmpMapRight = GetEnvelope().getMaxX();
		_tmpMapBottom = GetEnvelope().getMinY();
		_tmpImgMapWidth = GetEnvelope().getMaxX() - GetEnvelope().getMinX();
		_tmpImgMapHeight = GetEnvelope().getMaxY() - GetEnvelope().getMinY();

		// Each pass halves the current cell and keeps the quadrant holding the view's left/top
		// corner: 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right. For example, at
		// level 2 a corner in the top-right quarter, then in that quarter's bottom-left, gives
		// blocks 1 and 2 and a cell one quarter of the layer's width.
		for (int i = 0; i < _Level; i++) {
			_tmpMiddleW = (_tmpMapLeft + _tmpMapRight) / 2;
			_tmpMiddleH = (_tmpMapTop + _tmpMapBottom) / 2;

			if (dispTrans.getEnvelope().getMinX() < _tmpMiddleW) {
				if (dispTrans.getEnvelope().getMaxY() > _tmpMiddleH) {
					// 第0個block
					_blocks.add(0);
					_tmpMapRight = _tmpMiddleW;
					_tmpMapBottom = _tmpMiddleH;
				} else {
					// 第2個block
					_blocks.add(2);
					_tmpMapRight = _tmpMiddleW;
					_tmpMapTop = _tmpMiddleH;
				}
			} else {
				if (dispTrans.getEnvelope().getMaxY() > _tmpMiddleH) {
					// 第1個block
					_blocks.add(1);
					_tmpMapLeft = _tmpMiddleW;
					_tmpMapBottom = _tmpMiddleH;
				} else {
					// 第3個block
					_blocks.add(3);
					_tmpMapLeft = _tmpMiddleW;
					_tmpMapTop = _tmpMiddleH;
				}
			}

			// 這個地圖Level, 一個圖的真實範圍size
			_tmpImgMapWidth /= 2;
			_tmpImgMapHeight /= 2;
		}
		
		// 產生檔名
		StringBuilder _filename = new StringBuilder();
		// A name is "0", then the level number, then one quadrant digit per level, so in 256 mode
		// the example above yields "0212".
		String _filename_LT;
		_filename.append("0");
		_filename.append(String.valueOf(_Level));
		Boolean _512Mode = false;
		
		// In 512 mode each file covers twice the cell, so the name drops the last quadrant digit
		// and ends in "0", the top-left sibling. The origin moves back to that sibling's corner
		// and the tile extent doubles; for example, a last block of 3 moves the origin left one
		// cell and up one cell.
		if (!(_TileSize == 256 || (_TileSize == 512 && _Level == 0))) {
			_512Mode = true;
			for (int i = 0; i < _blocks.size() - 1; i++) {
				_filename.append(String.valueOf(_blocks.get(i)));
			}
			_filename.append("0");
			_filename_LT = _filename.toString();
			// 由於512模式range未對齊圖檔, 所以以TopLeft為基準，再加回去一格
			if (_blocks.get(_blocks.size() - 1) == 1)
				_tmpMapLeft -= _tmpImgMapWidth;
			else if (_blocks.get(_blocks.size() - 1) == 2)
				_tmpMapTop += _tmpImgMapHeight;
			else if (_blocks.get(_blocks.size() - 1) == 3) {
				_tmpMapLeft -= _tmpImgMapWidth;
				_tmpMapTop += _tmpImgMapHeight;
			}
			_tmpImgMapWidth *= 2;
			_tmpImgMapHeight *= 2;
		} else {
			for (int i = 0; i < _blocks.size(); i++) {
				_filename.append(String.valueOf(_blocks.get(i)));
			}
			_filename_LT = _filename.toString();
		}
		_drawMapLeft = _tmpMapLeft;
		_drawMapTop = _tmpMapTop;

		dispTrans.getMapScale();

		// 計算座標
		_pointLT = dispTrans.FromMapPoint(_drawMapLeft, _drawMapTop);
		_pointRT = dispTrans.FromMapPoint(_drawMapLeft + _tmpImgMapWidth,
				_drawMapTop);
		_drawDeviceX = _pointLT.getX();
		_drawDeviceY = _pointLT.getY();
		// Only the device width is measured; the row step below reuses it as the height, so tiles
		// are drawn as squares.
		_drawDeviceWidth = _pointRT.getX() - _pointLT.getX();
		
		_tmpDeviceX = _drawDeviceX;

		String _RowFN; // 檔案名
		// Rows continue while their top is above both the view's and the layer's bottom; columns
		// continue while their left is left of both right edges.
		while (_drawMapTop > dispTrans.getEnvelope().getMinY()
				&& _drawMapTop > GetEnvelope().getMinY()) {
			_RowFN = _filename_LT;

			while (_drawMapLeft < dispTrans.getEnvelope().getMaxX()
					&& _drawMapLeft < GetEnvelope().getMaxX()) {
				// A tile that fails to load is skipped, so the rest of the row still draws.
				try {
					DrawImage(canvas, dispTrans, _Level, _RowFN,
							_drawDeviceX, _drawDeviceY, _drawDeviceWidth);
				} catch (IOException e) {
				}
				_drawMapLeft += _tmpImgMapWidth;
				_drawDeviceX += _drawDeviceWidth;
				// 換下一個檔名
				_RowFN = MoveRightImageName(_RowFN);
				// In 512 mode each file spans two cells, so the name is advanced twice; an empty
				// name marks the right edge of the quadtree.
				if (_512Mode == true)_RowFN = MoveRightImageName(_RowFN);
				if (_RowFN.length() == 0) break;
			}
			_drawMapLeft = _tmpMapLeft;
			_drawMapTop -= _tmpImgMapHeight;
			_drawDeviceX = _tmpDeviceX;
			_drawDeviceY += _drawDeviceWidth;
			// 換下一個檔名
			_filename_LT = MoveDownImageName(_filename_LT);
			// Each row restarts from the saved left column; the loop also ends when the next name
			// parses to zero, and a parse failure is ignored.
			if (_512Mode == true)_filename_LT = MoveDownImageName(_filename_LT);
			try {
				if (Long.parseLong(_filename_LT) == 0) break;
			} catch (Exception ex) {}
		}
	}

	/**
	 * The last three characters of the path are replaced, so "map.sgt" yields "map.Index" and
	 * "map.Content"; the name and title take the file name before its last dot.
	 */
	public void OpenFromFile(String FilePath) {		
		this.setEditable(false);
		
		_SgtFilePath = FilePath;
		_IndexFilePath = _SgtFilePath.substring(0,
				_SgtFilePath.length() - 3) + "Index";
		_ContentFilePath = _SgtFilePath.substring(0,
				_SgtFilePath.length() - 3) + "Content";

		File _file = new File(_SgtFilePath);
		this.setName(_file.getName().substring(0,
				_file.getName().lastIndexOf(".")));
		this.setTitle(_file.getName().substring(0,
				_file.getName().lastIndexOf(".")));

		try {
			// Reads the children of the root element: MapExtent's Left, Top, Right and Bottom set
			// the envelope, and ImageSize's Width sets the tile size; other nodes are ignored.
			Document doc = XML.getDocumentFromFile(FilePath, "unicode");
			if (doc != null) {
				NodeList _NL1 = doc.getChildNodes().item(0).getChildNodes();
				NodeList _NL2;

				for (int i = 0; i < _NL1.getLength(); i++) {
					if (_NL1.item(i).getNodeName().equals("MapExtent")) {
						_NL2 = _NL1.item(i).getChildNodes();
						for (int j = 0; j < _NL2.getLength(); j++) {
							if (_NL2.item(j).getNodeName().equals("Left")) {
								this.GetEnvelope().setMinX(
										Double.parseDouble(_NL2.item(j)
												.getTextContent()));
							} else if (_NL2.item(j).getNodeName()
									.equals("Top")) {
								this.GetEnvelope().setMaxY(
										Double.parseDouble(_NL2.item(j)
												.getTextContent()));
							} else if (_NL2.item(j).getNodeName()
									.equals("Right")) {
								this.GetEnvelope().setMaxX(
										Double.parseDouble(_NL2.item(j)
												.getTextContent()));
							} else if (_NL2.item(j).getNodeName()
									.equals("Bottom")) {
								this.GetEnvelope().setMinY(
										Double.parseDouble(_NL2.item(j)
												.getTextContent()));
							}
						}
					} else if (_NL1.item(i).getNodeName().equals("ImageSize")) {
						_NL2 = _NL1.item(i).getChildNodes();
						for (int j = 0; j < _NL2.getLength(); j++) {
							if (_NL2.item(j).getNodeName().equals("Width")) {
								_TileSize = Integer.parseInt(_NL2.item(j)
										.getTextContent());
							}
						}
					}
				}
			}

			// skip loading the index while opening layers is locked
			if (Design.getIsLockOpenLayer() == false)
				LoadIndex();
		} catch (Exception ex) {
			// Frame 2 of the current stack trace names the calling class and method, which the log
			// entry records; an alert then shows the message.
			String AlgorithmMessageFullClassName = Thread.currentThread()
					.getStackTrace()[2].getClassName();
			String AlgorithmMessageClassName = AlgorithmMessageFullClassName
					.substring(AlgorithmMessageFullClassName.lastIndexOf(".") + 1);
			String AlgorithmMessageMethodName = Thread.currentThread()
					.getStackTrace()[2].getMethodName();
			Log.WriteLog(AlgorithmMessageFullClassName,
					AlgorithmMessageMethodName, ex.toString());
			Design.ShowAlert("SgtMapLayer.OpenFromFile", ex.toString());
		}
	}
	
	public String getFilePath()
	{
		return _SgtFilePath;
	}

	/**
	 * Reads index files in sequence (the base path, then ".1", ".2" and so on) until one is
	 * missing, and only the first begins with a level count followed by that many level values.
	 * Any error ends the scan silently and keeps the entries already read. The counter is reset to
	 * 0 afterward because GetBitmap reuses it as the number of the open content file.
	 */
	void LoadIndex() throws FileNotFoundException {
		// 讀Index
		try {
			File _File;
			FileInputStream fis;
			int _count;
			int _levelcount, i;
			while (true) {
				_File = new File((_CurrentFileID == 0) ? _IndexFilePath
						: (_IndexFilePath + "." + String.valueOf(_CurrentFileID)));
				if (_File.exists() == false)
					break;				
					fis = new FileInputStream(_File.getPath());
					if (_CurrentFileID == 0) {
						_levelcount = IO.readInt(fis);
						_Levels = new ArrayList<Integer>();
						for (i = 0; i < _levelcount; i++) {
							_Levels.add(IO.readInt(fis));
						}
					}

					// The remaining entries are pairs of ints read by IO.readInt, tile index then
					// byte length, counted as 8 bytes per pair.
					_count = (fis.available() - (_Levels.size() + 1) * 4) / 8;

					int _offset=0;
					for (i = 0; i < _count; i++) {
						int index, fileID,content;
						long offset;
						index = IO.readInt(fis);
						fileID = _CurrentFileID;
						offset = _offset;
						content = IO.readInt(fis);
						// Offsets are summed from zero within each file, so lengths of 100 and
						// then 40 give offsets 0 and 100 in the content file with the same number.
						_offset = _offset + content;

						_SgtElementStructs.add(new SgtElementStruct(index, fileID,
								offset, content));
					}
					fis.close();
					_CurrentFileID++;
				
			}
		} catch (Exception ex) {

		}
		_CurrentFileID = 0;
	}

	/**
	 * Scales the whole bitmap into the square of the given size at x, y with the transparency
	 * paint, then recycles it; it returns false when the tile is absent or its content file is
	 * missing.
	 */
	Boolean DrawImage(Canvas canvas, IDisplayTransformation dispTrans,
			int Level, String FileName, int x, int y, int size)
			throws IOException {
		Bitmap _bmp = null;
		try {
			_bmp = GetBitmap(Level, FileName);
		} catch (FileNotFoundException e) {
			return false;
		}

		if (_bmp == null) {
			return false;
		} else {
			canvas.drawBitmap(_bmp, new Rect(0, 0, _bmp.getWidth(), _bmp
					.getHeight()), new Rect(x, y, x + size, y + size), _Paint);
			_bmp.recycle();
			return true;
		}
	}

	/**
	 * Converts the name with UtilityField.FourToTen and scans the entries in a linear search for a
	 * matching index; it returns null when none matches.
	 */
	private Bitmap GetBitmap(int Level, String FileName) throws IOException {
		int _ten = UtilityField.FourToTen(FileName);

		// 搜尋
		int s;
		byte[] _bytes = null;

		for (s = 0; s < _SgtElementStructs.size(); s++) {
			if (_SgtElementStructs.get(s).getIndex() == _ten) {
				// content file or stream 不是每次都需要建立
				if (null != _FSContent) {
					// The open stream is kept only if it belongs to the entry's file number and
					// has not already read past the entry's offset. Otherwise it is reopened at
					// position 0, because a FileInputStream moves only forward with skip.
					if (_SgtElementStructs.get(s).getFileID() != _CurrentFileID) {
						_FSContent.close();
						_FSContent = null;
					}
				}

				if (_FSContent == null) {
					_CurrentFileID = _SgtElementStructs.get(s).getFileID();

					_FSContent = (_CurrentFileID == 0) ? new FileInputStream(
							_ContentFilePath) : new FileInputStream(
							_ContentFilePath + "."
									+ String.valueOf(_CurrentFileID));
					_ContentPosi = 0;
				}
				if (_ContentPosi > _SgtElementStructs.get(s).getOffset()) {
					_FSContent.close();
					_FSContent = (_CurrentFileID == 0) ? new FileInputStream(
							_ContentFilePath) : new FileInputStream(
							_ContentFilePath + "."
									+ String.valueOf(_CurrentFileID));
					_ContentPosi = 0;
				}

				_bytes = new byte[_SgtElementStructs.get(s).getContent()];
				// Skips from the tracked position to the entry's offset, so position 100 and
				// offset 250 skip 150 bytes, then reads the entry's length. On failure the error
				// is logged and shown, and decoding still runs on the buffer.
				try {
					_FSContent.skip(_SgtElementStructs.get(s).getOffset()
							- _ContentPosi);
					_ContentPosi = _SgtElementStructs.get(s).getOffset()
							+ _SgtElementStructs.get(s).getContent();

					_FSContent.read(_bytes);
				} catch (Exception e) {
					String AlgorithmMessageFullClassName = Thread
							.currentThread().getStackTrace()[2].getClassName();
					String AlgorithmMessageClassName = AlgorithmMessageFullClassName
							.substring(AlgorithmMessageFullClassName
									.lastIndexOf(".") + 1);
					String AlgorithmMessageMethodName = Thread.currentThread()
							.getStackTrace()[2].getMethodName();
					Log.WriteLog(AlgorithmMessageFullClassName,
							AlgorithmMessageMethodName, FileName + "," + _ten
									+ "," + e.toString());
					Design.ShowAlert("SgtMapLayer.GetBitmap",
							FileName + "," + _ten + "," + e.toString());
				}
				return BitmapFactory.decodeByteArray(_bytes, 0, _bytes.length);
			}
		}
		return null;
	}

	// 這段程式碼可以製作出檔名
	String MoveRightImageName(String FileName) {
		// Increments the quadrant digits from the end: 0 becomes 1 and 2 becomes 3, and stop; 1
		// becomes 0 and 3 becomes 2, and carry left. For example, "0201" becomes "0210". It
		// returns "" when the carry reaches the first character or the result sorts before the
		// input.
		char[] _tmpFN = new char[FileName.length()];
		for (int s = 0; s < FileName.length(); s++)
			_tmpFN[s] = FileName.charAt(s);
		int _index = FileName.length() - 1;
		while (_index > 0) {
			if (_tmpFN[_index] == '0') {
				_tmpFN[_index] = '1';
				break;
			} else if (_tmpFN[_index] == '1') {
				_tmpFN[_index] = '0';
				_index--;
			} else if (_tmpFN[_index] == '2') {
				_tmpFN[_index] = '3';
				break;
			} else if (_tmpFN[_index] == '3') {
				_tmpFN[_index] = '2';
				_index--;
			} else
				break;
		}
		if (_index != 0) {
			StringBuilder ss = new StringBuilder();
			for (int s = 0; s < FileName.length(); s++)
				ss.append(_tmpFN[s]);
			if (ss.toString().compareTo(FileName) < 0)
				return "";
			return ss.toString();
		}
		return "";
	}

	// 這段程式碼可以製作出檔名
	String MoveDownImageName(String FileName) {
		// Uses the same carry walk with vertical pairs: 0 becomes 2 and 1 becomes 3, and stop; 2
		// becomes 0 and 3 becomes 1, and carry. So "0203" becomes "0221", and unlike the right
		// step it never returns "".
		char[] _tmpFN = new char[FileName.length()];
		for (int s = 0; s < FileName.length(); s++)
			_tmpFN[s] = FileName.charAt(s);
		int _index = FileName.length() - 1;
		while (_index > 0) {
			if (_tmpFN[_index] == '0') {
				_tmpFN[_index] = '2';
				break;
			} else if (_tmpFN[_index] == '2') {
				_tmpFN[_index] = '0';
				_index--;
			} else if (_tmpFN[_index] == '1') {
				_tmpFN[_index] = '3';
				break;
			} else if (_tmpFN[_index] == '3') {
				_tmpFN[_index] = '1';
				_index--;
			} else
				break;
		}
		StringBuilder ss = new StringBuilder();
		for (int s = 0; s < FileName.length(); s++)
			ss.append(_tmpFN[s]);
		return ss.toString();
	}

	// 超出最大層 / 最小層時的回傳值
	final int MAX = -1, MIN = -2;

	/**
	 * Halves the layer width while it spans more than 110% of a tile in pixels, stopping at the
	 * last listed level value. With 256-pixel tiles the limit is 281, so a layer 1000 pixels wide
	 * halves to 500 and then 250, giving level 2 if the last listed level is at least 2. With
	 * _ignoreScaleLevel it may instead return MAX (-1) beyond the last level position or MIN (-2)
	 * before level 0. Any exception, including a null level list, is logged and gives 0.
	 */
	int CalLevel(IDisplayTransformation dt) {
		int _Level = 0;
		try {
			double _tmpMapLeft = GetEnvelope().getMinX(), _tmpMapTop = GetEnvelope()
					.getMaxY();
			double _tmpImgMapWidth = GetEnvelope().getWidth(); // 這個影像的真實範圍
			PointF p1, p2;

			do {
				p1 = dt.FromMapPointF(_tmpMapLeft, _tmpMapTop);
				p2 = dt.FromMapPointF(_tmpMapLeft + _tmpImgMapWidth,
						_tmpMapTop);

				if (p2.x - p1.x > _TileSize * 11 / 10
						&& _Level < _Levels.get(_Levels.size() - 1)) {
					_tmpImgMapWidth /= 2;
					_Level++;
				} else
					break;
			} while (true);
			
			// 判斷有沒有到最大層或最小層
			if (_ignoreScaleLevel) {
				if (_Level == _Levels.size() - 1
						&& dt.getMapScale() < _tmpImgMapWidth / _TileSize)
					return MAX;
				else if (_Level == 0 && dt.getMapScale() > _tmpImgMapWidth / _TileSize)
					return MIN;
			}
		} catch (Exception ex) {
			String AlgorithmMessageFullClassName = Thread.currentThread()
					.getStackTrace()[2].getClassName();
			String AlgorithmMessageClassName = AlgorithmMessageFullClassName
					.substring(AlgorithmMessageFullClassName.lastIndexOf(".") + 1);
			String AlgorithmMessageMethodName = Thread.currentThread()
					.getStackTrace()[2].getMethodName();
			Log.WriteLog(AlgorithmMessageFullClassName,
					AlgorithmMessageMethodName, ex.toString());
			Design.ExportException("SgtMapLayer.CalLevel", ex.toString());
			_Level = 0;
		}
		return _Level;
	}

	/**
	 * Applies the Transparency attribute, then opens the file named by a FilePath child element if
	 * one exists, otherwise by the FilePath attribute, and reads Visible and Name from that same
	 * node. Name is applied after OpenFromFile, so it overrides the name taken from the file.
	 */
	@Override
	public void LoadXML(Document document, Node node) {
		try {
			LoadBasicXML(document, node);
			for (int i = 0; i < node.getAttributes().getLength(); i++) {
				if (node.getAttributes().item(i).getNodeName()
						.equals("Transparency")) {

					this.setTransparency(Integer.parseInt(node.getAttributes()
							.item(i).getTextContent()));

				}
			}
			Node _FPNode = XML.getNodeFromNodeList(node.getChildNodes(),
					"FilePath");
			if (_FPNode != null) {
				OpenFromFile(_FPNode.getTextContent());
				if (_FPNode.getAttributes().getNamedItem("Visible") != null)
					this.setVisible(Boolean.parseBoolean(_FPNode
							.getAttributes().getNamedItem("Visible")
							.getTextContent()));
				if (_FPNode.getAttributes().getNamedItem("Name") != null) {
					this.setName(_FPNode.getAttributes().getNamedItem("Name")
							.getTextContent());
					this.setTitle(_FPNode.getAttributes().getNamedItem("Name")
							.getTextContent());
				}
			} else {
				OpenFromFile(node.getAttributes().getNamedItem("FilePath")
						.getTextContent());
				if (node.getAttributes().getNamedItem("Visible") != null)
					this.setVisible(Boolean.parseBoolean(node.getAttributes()
							.getNamedItem("Visible").getTextContent()));
				if (node.getAttributes().getNamedItem("Name") != null) {
					this.setName(node.getAttributes().getNamedItem("Name")
							.getTextContent());
					this.setTitle(node.getAttributes().getNamedItem("Name")
							.getTextContent());
				}
			}

		} catch (Exception ex) {
			String AlgorithmMessageFullClassName = Thread.currentThread()
					.getStackTrace()[2].getClassName();
			String AlgorithmMessageClassName = AlgorithmMessageFullClassName
					.substring(AlgorithmMessageFullClassName.lastIndexOf(".") + 1);
			String AlgorithmMessageMethodName = Thread.currentThread()
					.getStackTrace()[2].getMethodName();
			Log.WriteLog(AlgorithmMessageFullClassName,
					AlgorithmMessageMethodName, ex.toString());
			Design.ExportException("SgtMapLayer.LoadXML", ex.toString());
		}
	}

	/**
	 * Writes the path as a FilePath child element, the form LoadXML checks first, and writes
	 * transparency as an attribute.
	 */
	@Override
	public void SaveXML(Document document, Node node) {
		((Element) node).setAttribute("clsid",
				"MelvaNix.Engine.Mobile.SGTLayer.SgtMapLayer");
		((Element) node).setAttribute("version", "2.0.0.0");
		SaveBasicXML(document, node);

		((Element) node).setAttribute("Transparency",
				String.valueOf(_Transparency));

		Element FilePathElement = document.createElement("FilePath");
		FilePathElement.setTextContent(_SgtFilePath);
		((Element) node).appendChild(FilePathElement);
	}

	// ISgtMapLayer interface implement
	@Override
	public List<Integer> getLevels() {
		// Returns the live list, which stays null until an index has been loaded.
		return _Levels;
	}

	@Override
	public int getTileSize() {
		return this._TileSize;
	}

	@Override
	public int getTransparency() {
		return this._Transparency;
	}

	@Override
	public void setTransparency(int value) {
		// Transparency is a percentage turned into alpha: 0 gives 255 (opaque), and 50 gives 255 -
		// 127 = 128.
		_Transparency = value;
		int v = 255 - (int) (2.55 * _Transparency);
		_Paint.setAlpha(v);
	}

	/**
	 * These hold the last scale, envelope and level handled by CheckMapScale; a level of -1 means
	 * none has been handled yet.
	 */
	double _pastMapScale = -1;
	Envelope _pastEnvelope = new Envelope();
	Integer _pastLevel = -1;

	/**
	 * Does its work only when the scale or the view envelope has changed since the last call.
	 */
	@Override
	public void CheckMapScale(IMapView sender, boolean IsAutoAdjustMapScale) {
		try {
			IDisplayTransformation dispTrans = sender.getIDisplay()
					.getDisplayTransformation();

			if (_pastMapScale != dispTrans.getMapScale() || _pastEnvelope
					.getMinX() != dispTrans.getEnvelope().getMinX()
					|| _pastEnvelope.getMaxX() != dispTrans.getEnvelope()
							.getMaxX()
					|| _pastEnvelope.getMinY() != dispTrans.getEnvelope()
							.getMinY()
					|| _pastEnvelope.getMaxY() != dispTrans.getEnvelope()
							.getMaxY()) {

				int _Level = CalLevel(dispTrans);
				int calLevel = _Level;

				// An unlisted level is snapped relative to the previous one. Zooming in takes the
				// last listed level, in list order, that lies strictly between the two levels;
				// failing that, the first listed level above the previous one; failing that, the
				// previous level itself. Zooming out mirrors this downward. On the first call, an
				// unlisted level becomes the first listed one.
				if (_pastLevel != -1) {
					if (_Levels.contains(_Level) == false) {

						if (_pastLevel < _Level) {
							int _tmpLevel = _Level;
							int i;
							for (i = 0; i < _Levels.size(); i++) {
								if (_Levels.get(i) > _pastLevel
										&& _Levels.get(i) < _tmpLevel) {
									_Level = _Levels.get(i);
								}
							}
							if (_Level == _tmpLevel) {
								for (i = 0; i < _Levels.size(); i++) {
									if (_Levels.get(i) > _pastLevel) {
										_Level = _Levels.get(i);
										break;
									}
								}
							}
							if (_Level == _tmpLevel) {
								_Level = _pastLevel;
							}
						} else if (_pastLevel > _Level) {
							int _tmpLevel = _Level;
							int i;
							for (i = 0; i < _Levels.size(); i++) {
								if (_Levels.get(i) < _pastLevel
										&& _Levels.get(i) > _tmpLevel) {
									_Level = _Levels.get(i);
								}
							}
							if (_Level == _tmpLevel) {
								for (i = _Levels.size() - 1; i >= 0; i--) {
									if (_Levels.get(i) < _pastLevel) {
										_Level = _Levels.get(i);
										break;
									}
								}
							}
							if (_Level == _tmpLevel) {
								_Level = _pastLevel;
							}
						}

					}
				} else if (_Levels.contains(_Level) == false) {
					_Level = _Levels.get(0);
				}

				// The scale is set to that level's tile width divided by the tile size, so width
				// 1000 at level 2 gives 250 / 256. With _ignoreScaleLevel the scale is forced only
				// when CalLevel reported MIN.
				double _tmpImgMapWidth = GetEnvelope().getWidth();

				for (int i = 0; i < _Level; i++) {
					_tmpImgMapWidth /= 2;
				}
				_pastLevel = _Level;
				_pastMapScale = dispTrans.getMapScale();
				
				if (_ignoreScaleLevel == false)
					dispTrans.setMapScale(_tmpImgMapWidth / _TileSize);
				else if (calLevel == MIN)
					dispTrans.setMapScale(_tmpImgMapWidth / _TileSize);
				
				// The envelope is stored after the scale change, but _pastMapScale keeps the scale
				// from before it. Only at the last listed level is the stored scale refreshed, so
				// at any other level the next call sees a changed scale and runs again.
				_pastEnvelope.setMinX(dispTrans.getEnvelope().getMinX());
				_pastEnvelope.setMaxX(dispTrans.getEnvelope().getMaxX());
				_pastEnvelope.setMinY(dispTrans.getEnvelope().getMinY());
				_pastEnvelope.setMaxY(dispTrans.getEnvelope().getMaxY());
				if (_Level == _Levels.get(_Levels.size() - 1))
					_pastMapScale = dispTrans.getMapScale();

			}
		} catch (Exception ex) {
			String AlgorithmMessageFullClassName = Thread.currentThread()
					.getStackTrace()[2].getClassName();
			String AlgorithmMessageClassName = AlgorithmMessageFullClassName
					.substring(AlgorithmMessageFullClassName.lastIndexOf(".") + 1);
			String AlgorithmMessageMethodName = Thread.currentThread()
					.getStackTrace()[2].getMethodName();
			Log.WriteLog(AlgorithmMessageFullClassName,
					AlgorithmMessageMethodName, ex.toString());
			Design.ExportException("SgtMapLayer.CheckMapScale", ex.toString());
		}
	}

	@Override
	public void setEditing(Boolean visible) {
		// not implemented
	}

	@Override
	public Boolean getEditing() {
		// not implemented
		return null;
	}

	/**
	 * When true, CheckMapScale leaves the scale unchanged unless CalLevel reports MIN, and
	 * CalLevel may return MIN or MAX.
	 */
	public void setIgnoreScaleLevel(boolean isIgnoreScaleLevel) {
		_ignoreScaleLevel = isIgnoreScaleLevel;
	}

	public boolean getIgnoreScaleLevel() {
		return _ignoreScaleLevel;
	}
	
		// [ITileLayer] get current mapcache tile's content
		@Override
		public byte[] getTileContent(int layerIndex, int scaleIndex, int xIndex,
				int yIndex) {
			return null;
		}

		// [ITileLayer] get the level/scale count
		@Override
		public int getLevelCount() {
			return 0;
		}

		// [ITileLayer] get current level info
		@Override
		public TGLevelInfo getLevelInfo(int index) {
			return null;
		}

		// [ITileLayer] get Layer Content
		@Override
		public TGLayerContent getLayerContent() {
			return null;
		}

		@Override
		public Bitmap getTileBitmap(int layerIndex, int scaleIndex, int xIndex,
				int yIndex, double size) {
			return null;
		}
}
