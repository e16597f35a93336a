/*
 * Opens a shapefile layer (.shp geometry, .shx index, .dbf attributes) and reads and edits its
 * features through random-access streams. Construction parses the .shp header and the record
 * count, then, unless Design.getIsLockOpenLayer() is set, builds three parallel per-record caches:
 * record offsets, record lengths, and bounding boxes (points keep their coordinate). Reads use
 * those caches to seek into the .shp, and attribute reads go through DBFAdapter. Add, delete and
 * update change the DBF record first and then the geometry. They write to the .shp and .shx,
 * sometimes rebuilding a file through a "tmp" copy, and keep the caches, the record count and the
 * header bounding box in step. Every edit method assumes the full caches were loaded and the
 * streams are still open.
 */
package melvanix.runtime.sdk.dataaccess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.core.SimplePoint;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.ILinearRing;
import melvanix.runtime.sdk.definition.IMultiCurve;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.IPoly;
import melvanix.runtime.sdk.definition.IPolygon;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.definition.ShapeType;
import melvanix.runtime.sdk.sgsfcoms.LinearRing;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.DBFAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.EndianRandomAccessFile;
import melvanix.runtime.sdk.utility.IO;

/**
 * Feature file backed by a shapefile triple. _Greeking_Offsets, _Greeking_ContentLength and
 * _Greeking_Envelopes are indexed by record number and must stay the same length as
 * _ShapeHeader._recordCount. For point layers the offsets and lengths are kept in 16-bit words,
 * exactly as read from the .shx. For line and polygon layers the offsets are byte positions and
 * the lengths are whole-record byte counts including the 8-byte record header.
 */
public class ShapeFile implements IFeatureFile {
	/**
	 * Default permissions used by the one-argument constructor. Every stream this class opens or
	 * reopens turns this set into a mode string through Utility.FileEnumPermissionToString.
	 */
	protected EnumSet<IFilePermissions.FilePermissionEnum> _FilePermissionEnum = EnumSet.of(
			IFilePermissions.FilePermissionEnum.r, IFilePermissions.FilePermissionEnum.w);

	/**
	 * SHP 、SHX 文件路径
	 */
	protected String _ShpFilePath = "";
	/**
	 * Derived from _ShpFilePath by swapping its last three characters. The delete and update paths
	 * also append "tmp" to both paths to name scratch files.
	 */
	protected String _ShxFilePath = "";
	/**
	 * _ShpFile, _ShxFile shp文件，shx文件
	 * 
	 * _DBFAdapter dbf文件
	 */
	protected EndianRandomAccessFile _ShpFile = null;
	/**
	 * Both streams are closed and reopened after most writes, so other code must not keep its own
	 * reference to either one.
	 */
	protected EndianRandomAccessFile _ShxFile = null;
	/**
	 * Opened on the same base path with a "dbf" extension. Feature index i in this class is DBF
	 * record i.
	 */
	protected DBFAdapter _DBFAdapter = null;

	/**
	 * SHP,SHX 图层头信息
	 */
	protected ShapeHeader _ShapeHeader = null;
	/**
	 * 要素记录临时坐标范围,当要素为单点时用来 存放点坐标
	 */
	protected List<SimpleGeometry> _Greeking_Envelopes;

	/**
	 * 要素位移记录
	 */
	protected List<Integer> _Greeking_Offsets;
	/**
	 * 要素的内容长度
	 */
	protected List<Integer> _Greeking_ContentLength;

	/**
	 * Parses the layer at once. An ordinary exception escapes the constructor, but an
	 * OutOfMemoryError during loading is only logged and leaves a partly built object.
	 */
	public ShapeFile(String filepath) throws Exception {
		ReadShapeFile(filepath);
	}

	/**
	 * The permission set must be assigned before ReadShapeFile, because that method opens every
	 * stream with it.
	 */
	public ShapeFile(String filepath, EnumSet<IFilePermissions.FilePermissionEnum> filePermissionEnum) throws Exception {
		_FilePermissionEnum = filePermissionEnum;
		ReadShapeFile(filepath);
	}
	
	/**
	 * 读取shp, shx, dbf 文件
	 * 
	 * @param filepath
	 * @throws Exception
	 */
	private void ReadShapeFile(String filepath) throws Exception {
		// Steps run in a fixed order: derive paths, open streams, read the .shp header, read the
		// count from the .shx, then fill the caches or close the streams.
		try {
			/**
			 * 初始化 shp,shx 读写流
			 */
			_ShpFilePath = filepath;
			// The path must end in a three-character extension. "roads.shp" gives "roads.shx", and
			// a path shorter than three characters makes subSequence throw.
			_ShxFilePath = filepath.subSequence(0, filepath.length() - 3) + "shx";

			// Opening both index files here means a missing .shx fails construction before any
			// header data is read.
			_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			_ShxFile = new EndianRandomAccessFile(_ShxFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

			// The DBF path is derived the same way ("roads.shp" → "roads.dbf") and opened with the
			// same permission set.
			_DBFAdapter = new DBFAdapter(filepath.subSequence(0, filepath.length() - 3) + "dbf", _FilePermissionEnum);

			/**
			 * 初始化Shp Header 信息
			 */
			_ShapeHeader = new ShapeHeader();

			// 初始化shape.fileLength
			_ShpFile.seek(24);
			// The value read at byte 24 is replaced on the next line by the real byte length of
			// the .shp from the operating system, so _fileLength ends up in bytes. Reading
			// continues from byte 28.
			_ShapeHeader._fileLength = _ShpFile.ReadLittleEndianInt() * 2;
			_ShapeHeader._fileLength = (int) _ShpFile.length();

			// The stream is positioned at byte 28 after the previous read, which in the shapefile
			// header holds the version. The shape type follows at byte 32.
			_ShapeHeader._version = _ShpFile.ReadLittleEndianInt();

			// Maps the shapefile type code to ShapeType. An unlisted code, 0 for example, leaves
			// _fileType at Shape_None from the ShapeHeader constructor.
			int _type = _ShpFile.ReadLittleEndianInt();
			if (_type == 1)
				_ShapeHeader._fileType = ShapeType.Shape_Point;
			else if (_type == 3)
				_ShapeHeader._fileType = ShapeType.Shape_Polyline;
			else if (_type == 5)
				_ShapeHeader._fileType = ShapeType.Shape_Polygon;
			else if (_type == 8)
				_ShapeHeader._fileType = ShapeType.Shape_MultiPoint;
			else if (_type == 11)
				_ShapeHeader._fileType = ShapeType.Shape_PointZ;
			else if (_type == 13)
				_ShapeHeader._fileType = ShapeType.Shape_PolylineZ;
			else if (_type == 15)
				_ShapeHeader._fileType = ShapeType.Shape_PolygonZ;
			else if (_type == 18)
				_ShapeHeader._fileType = ShapeType.Shape_MultiPointZ;
			else if (_type == 21)
				_ShapeHeader._fileType = ShapeType.Shape_PointM;
			else if (_type == 23)
				_ShapeHeader._fileType = ShapeType.Shape_PolylineM;
			else if (_type == 25)
				_ShapeHeader._fileType = ShapeType.Shape_PolygonM;
			else if (_type == 28)
				_ShapeHeader._fileType = ShapeType.Shape_MultiPointM;
			else if (_type == 31)
				_ShapeHeader._fileType = ShapeType.Shape_MultiPatch;

			// The four doubles at bytes 36–67 are read in the order Xmin, Ymin, Xmax, Ymax, and
			// UpdateLayerBoundary writes them back in that order.
			_ShapeHeader._Xmin = _ShpFile.ReadLittleEndianDouble();
			_ShapeHeader._Ymin = _ShpFile.ReadLittleEndianDouble();
			_ShapeHeader._Xmax = _ShpFile.ReadLittleEndianDouble();
			_ShapeHeader._Ymax = _ShpFile.ReadLittleEndianDouble();

			/**
			 * 初始化 recordCount
			 */
			_ShxFile.seek(24);
			// The .shx length at byte 24 is in 16-bit words. Doubling it gives bytes, the 100-byte
			// header is removed, and the remainder is split into 8-byte entries. A 58-word .shx is
			// 116 bytes, so (116 − 100) / 8 = 2 records.
			_ShapeHeader._recordCount = ((_ShxFile.readInt() * 2 - 100) / 8);

			// 如果 图层打开时使用 OpenLayer 临时变量，则只装载Header
			if (!Design.getIsLockOpenLayer()) {

				/** 初始化 _Greeking_Envelopes ,_Greeking_Offsets, _Greeking_ContentLength */
				_Greeking_Envelopes = new ArrayList<SimpleGeometry>();
				// The three lists are created only on this branch. In header-only mode they stay
				// null, and getBoundary, getFeature and every edit method then fail when they
				// touch them.
				_Greeking_Offsets = new ArrayList<Integer>();
				_Greeking_ContentLength = new ArrayList<Integer>();

				// Shapefile 点
				if (_ShapeHeader._fileType.type % 10 == 1) {

					// 读Shx
					_ShxFile.seek(100);

					// Starts one point-record step before word 50, the first record position after
					// the 100-byte header. A well-formed first entry of 50 then passes the 14-word
					// spacing check without change.
					int preOffset = 50 - 14;
					int nowOffset;
					boolean isModify = false;

					// Each .shx entry is two ints in the order offset, content length, both in
					// words. They are stored unconverted for point layers.
					for (int i = 0; i < _ShapeHeader._recordCount; i++) {
						nowOffset = _ShxFile.readInt();

						// 相邻2D点记录位移应相差14
						if (_ShapeHeader._fileType == ShapeType.Shape_Point && nowOffset - preOffset != 14) {
							// A 2D point record is 28 bytes (8 header, 4 type, 16 for X and Y),
							// which is 14 words. An offset that breaks this spacing is replaced,
							// so the entries become 50, 64, 78 and so on.
							nowOffset = preOffset + 14;
							isModify = true;
						}

						// preOffset takes the possibly corrected value, so one bad entry does not
						// shift the check for the ones after it.
						_Greeking_Offsets.add(nowOffset);
						preOffset = nowOffset;

						// The content length is cached in words. delGeometry later writes it back
						// to the .shx unconverted.
						_Greeking_ContentLength.add(_ShxFile.readInt());

					}
					// 纠正错误的记录位移
					if (isModify) {
						// Rewrites every .shx entry in place from byte 100, in the same
						// offset-then-length order, so the corrected offsets persist.
						_ShxFile.seek(100);
						for (int i = 0; i < _ShapeHeader._recordCount; i++) {
							_ShxFile.writeInt(_Greeking_Offsets.get(i));
							_ShxFile.writeInt(_Greeking_ContentLength.get(i));
						}
					}

					_ShpFile.seek(100);
					// compute envelopes
					for (int i = 0; i < _ShapeHeader._recordCount; i++) {

						/**
						 * 跳过记录头及几何类型 12 byte
						 */
						_ShpFile.seek(_Greeking_Offsets.get(i) * 2L + 12);

						// Record i's X starts at word offset × 2 + 12, past the 8-byte record
						// header and the 4-byte type. For word offset 78 that is byte 168. The
						// point itself is cached as the record's boundary.
						SimplePoint _SimplePoint = new SimplePoint();
						_SimplePoint.setX(_ShpFile.ReadLittleEndianDouble());
						_SimplePoint.setY(_ShpFile.ReadLittleEndianDouble());

						// For PointZ a further double is consumed after X and Y. The next
						// iteration seeks by offset anyway, so this read does not move where the
						// next record is read from.
						if (_ShapeHeader._fileType == ShapeType.Shape_PointZ)
							_ShpFile.ReadLittleEndianDouble();

						// Only this branch stores SimplePoint entries. getGeometry, getFeature and
						// CheckBoundary() tell point layers from line and polygon layers by this
						// element type.
						_Greeking_Envelopes.add(_SimplePoint);
					}

					// Shapefile 线、面 ,直接计算出envelopes
				} else if ((_ShapeHeader._fileType.type % 10 == 3) || (_ShapeHeader._fileType.type % 10 == 5)) {
					// compute filepointer by record offset
					_ShxFile.seek(100);
					for (int i = 0; i < _ShapeHeader._recordCount; i++) {
						// Converts the word offset to bytes. Word 50 becomes byte 100.
						_Greeking_Offsets.add(_ShxFile.readInt() << 1);
						// Converts the content length to bytes and adds the 8-byte record header,
						// so the cached value is the whole record span. 20 words becomes 48 bytes.
						_Greeking_ContentLength.add((_ShxFile.readInt() << 1) + 8);
					}

					// compute envelopes
					for (int i = 0; i < _ShapeHeader._recordCount; i++) {
						// Skips the record header and shape type. For line and polygon records the
						// next 32 bytes are the record's box in min-X, min-Y, max-X, max-Y order.
						_ShpFile.seek(_Greeking_Offsets.get(i) + 12);
						SimpleEnvelope _SimpleEnvelope = new SimpleEnvelope();
						_SimpleEnvelope.setMinX(_ShpFile.ReadLittleEndianDouble());
						_SimpleEnvelope.setMinY(_ShpFile.ReadLittleEndianDouble());
						_SimpleEnvelope.setMaxX(_ShpFile.ReadLittleEndianDouble());
						_SimpleEnvelope.setMaxY(_ShpFile.ReadLittleEndianDouble());
						_Greeking_Envelopes.add(_SimpleEnvelope);
					}
				}
			} else {
				/**
				 * 只获取Header信息，关闭读写流
				 */
				_ShpFile.close();
				// In header-only mode all three streams are closed here. The header fields remain
				// usable, but nothing in this class reopens the streams for later reads.
				_ShxFile.close();
				_DBFAdapter.close();
			}
		} catch (OutOfMemoryError error) {
			error.printStackTrace();
			// Frame 2 of the current thread's stack trace is the method that called the one
			// running this catch, so the log names the caller.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, error.toString(), Log.LogLevel.ERROR);
		} catch (Exception e) {
			// Ordinary failures are logged with the calling frame, sent to Design.ExportException,
			// and then rethrown.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, e.toString());

			Design.ExportException("ShapeFile", e.toString());
			// Rethrowing makes the constructor fail, so no half-loaded ShapeFile is handed back
			// for this kind of error.
			throw e;
		}
	}

	public ShapeHeader getShapeHeader() {
		return _ShapeHeader;
	}

	/**
	 * Requires the stream to sit just after the part and point counts. A part index takes 4 bytes
	 * and an XY pair 16, so 2 parts and 10 points need 168 bytes to remain. Negative counts, or
	 * counts larger than the rest of the file, throw before any array is allocated from them.
	 */
	private void checkRecordCounts(int numParts, int numPoints) throws IOException {
		long remaining = _ShpFile.length() - _ShpFile.getFilePointer();
		if (numParts < 0 || numPoints < 0 || numParts * 4L + numPoints * 16L > remaining)
			throw new IOException("Invalid part or point count");
	}

	@Override
	public String getFilePath() {
		return _ShpFilePath;
	}

	@Override
	public double getMinX() {
		// These four getters report 0.0 before a header exists, otherwise the header box, which
		// edits keep widened or recomputed.
		return (_ShapeHeader != null) ? _ShapeHeader._Xmin : 0.0d;
	}

	@Override
	public double getMaxX() {
		return (_ShapeHeader != null) ? _ShapeHeader._Xmax : 0.0d;
	}

	@Override
	public double getMinY() {
		return (_ShapeHeader != null) ? _ShapeHeader._Ymin : 0.0d;
	}

	@Override
	public double getMaxY() {
		return (_ShapeHeader != null) ? _ShapeHeader._Ymax : 0.0d;
	}

	@Override
	public DBFAdapter getDBFAdapter() {
		return _DBFAdapter;
	}

	@Override
	public IGeometry getGeometry(int index) {
		// Out-of-range indexes skip the try block and return null. Any exception inside it is
		// logged and also yields null, so callers only ever see a geometry or null.
		IGeometry geometry = null;
		int rNumParts = 0;
		// Reads the in-memory count, which edit methods change, rather than the .shx.
		if (index >= 0 && index < _ShapeHeader._recordCount) {
			try {
				if (_ShapeHeader._fileType.type % 10 == 1) {
					// Point geometries come straight from the cached point, with no file access,
					// so they reflect the coordinates from load time or from the last add or
					// update.
					SimplePoint _SimplePoint = (SimplePoint) _Greeking_Envelopes.get(index);
					SGPoint point = new SGPoint();
					geometry = point;
					point.setX(_SimplePoint.getX());
					point.setY(_SimplePoint.getY());
				} else if (_ShapeHeader._fileType.type % 10 == 3) {
					// Line offsets in the cache are byte positions, so they compare directly with
					// the file pointer. The seek is skipped when a previous sequential read
					// already left the pointer at this record.
					if (_ShpFile.getFilePointer() != _Greeking_Offsets.get(index))
						_ShpFile.seek(_Greeking_Offsets.get(index));

					// Skips the 8-byte record header and 4-byte type, then the 32-byte box on the
					// next line, which lands on the part count.
					_ShpFile.skipBytes(12); // record header + shape type

					// 跳过地理范围
					_ShpFile.skipBytes(32);
					// Part and point counts are little-endian. The part start indexes follow, then
					// the XY pairs.
					rNumParts = _ShpFile.ReadLittleEndianInt();
					int rNumPoints = _ShpFile.ReadLittleEndianInt();

					if (rNumPoints < 0)
						rNumPoints += 256;

					// The counts are checked against the remaining file length before they size
					// _arrayParts.
					checkRecordCounts(rNumParts, rNumPoints);

					// 临时变量，每个part的起始点
					int[] _arrayParts = new int[rNumParts];

					for (int r = 0; r < rNumParts; r++)
						_arrayParts[r] = _ShpFile.ReadLittleEndianInt();

					// A single-part record becomes one SGLineString, read as rNumPoints
					// consecutive X, Y pairs. Zero parts falls through to the final else and
					// returns null.
					if (rNumParts == 1) {
						SGLineString _SGLineString = new SGLineString();
						for (int p = 0; p < rNumPoints; p++) {
							_SGLineString.Points().add(
									new PointD(_ShpFile.ReadLittleEndianDouble(), _ShpFile.ReadLittleEndianDouble()));
						}
						return _SGLineString;
					} else if (rNumParts > 1) {
						// Each part's size is the difference between consecutive start indexes,
						// and the last part takes whatever remains of rNumPoints. Starts 0, 3, 7
						// with 10 points give parts of 3, 4 and 3.
						int _CurrentPointsCount = 0;
						int p;
						List<List<PointD>> points = new ArrayList<List<PointD>>();
						for (int parrtIndex = 0; parrtIndex < rNumParts; parrtIndex++) {
							// By the last part, rNumPoints has already been reduced by every
							// earlier part, so it holds exactly the points left.
							if (parrtIndex == rNumParts - 1) {
								_CurrentPointsCount = rNumPoints;
							} else {
								// A decreasing start index or a part larger than the points left
								// throws, which the catch below turns into a null result.
								_CurrentPointsCount = _arrayParts[parrtIndex + 1] - _arrayParts[parrtIndex];
								if (_CurrentPointsCount < 0 || _CurrentPointsCount > rNumPoints)
									throw new IOException("Invalid part point count");
								rNumPoints -= _CurrentPointsCount;
							}

							List<PointD> point = new ArrayList<PointD>();

							for (p = 0; p < _CurrentPointsCount; p++) {
								point.add(new PointD(_ShpFile.ReadLittleEndianDouble(), _ShpFile.ReadLittleEndianDouble()));
							}
							points.add(point);
						}

						// Multi-part lines come back as one multi-curve holding one point list per
						// part, in file order.
						IMultiCurve multiCurve = new SGMultiLineString();
						multiCurve.SetPoints(points);
						return multiCurve;
					} else {
						// A part count of 0 returns null without reading any points.
						return null;
					}
				} else if (_ShapeHeader._fileType.type % 10 == 5) {

					// Polygons use the same byte-offset cache and skip the same 12 + 32 bytes as
					// lines.
					if (_ShpFile.getFilePointer() != _Greeking_Offsets.get(index))
						_ShpFile.seek(_Greeking_Offsets.get(index));

					_ShpFile.skipBytes(12);
					_ShpFile.skipBytes(32);

					rNumParts = _ShpFile.ReadLittleEndianInt();
					int rNumPoints = _ShpFile.ReadLittleEndianInt();

					// Unlike the line branch, a negative point count is not adjusted here, so
					// checkRecordCounts rejects it.
					checkRecordCounts(rNumParts, rNumPoints);

					Polygon _Polygon = new Polygon();

					// 临时变量，每个part的起始点
					int[] _arrayParts = new int[rNumParts];

					for (int r = 0; r < rNumParts; r++) {
						_arrayParts[r] = _ShpFile.ReadLittleEndianInt();
					}

					for (int r = 0; r < rNumParts; r++) {
						LinearRing _LinearRing = new LinearRing();

						// Same part-size rule as for lines. Each part becomes one LinearRing added
						// to the Polygon in file order, with no inner or outer ring
						// classification.
						int _CurrentPointsCount = 0;
						if (r == rNumParts - 1)
							_CurrentPointsCount = rNumPoints;
						else {
							// Throws on decreasing starts or a part larger than the points left,
							// before any points for that ring are read.
							_CurrentPointsCount = _arrayParts[r + 1] - _arrayParts[r];
							if (_CurrentPointsCount < 0 || _CurrentPointsCount > rNumPoints)
								throw new IOException("Invalid part point count");
							rNumPoints -= _CurrentPointsCount;
						}
						// _ShpFile.getPointsD supplies the ring's points for the computed count,
						// reading from the current position after the part index array.
						_LinearRing.setPointsDA(_ShpFile.getPointsD(_CurrentPointsCount, false));
						_Polygon.getRings().add(_LinearRing);
					}

					return _Polygon;
				}
			} catch (Exception ex) {
				// The log line carries the part count read so far. It stays 0 if the failure came
				// before that read.
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString() + "[Parts Count=" + String.valueOf(rNumParts) + "]");

				Design.ExportException("ShapeFile.getGeometry[" + String.valueOf(index) + "]",
						ex.toString() + "[Parts Count=" + String.valueOf(rNumParts) + "]");
				// After a failure the method still returns normally, with null.
				geometry = null;
			} catch (OutOfMemoryError out) {
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

				Log.WriteLog(className, methodName, out.toString() + "[Parts Count=" + String.valueOf(rNumParts) + "]");

				Design.ExportException("ShapeFile.getGeometry[" + String.valueOf(index) + "]",
						out.toString() + "[Parts Count=" + String.valueOf(rNumParts) + "]");

				// Memory exhaustion on a very large record is logged and reported the same way,
				// and the method returns null.
				return null;
			}
		}

		return geometry;
	}

	@Override
	public IFeature getFeature(int index) {
		// Returns null for an out-of-range index. If an exception occurs after construction, the
		// partly filled Feature is still returned.
		Feature _Feature = null;
		if (index >= 0 && index < _ShapeHeader._recordCount) {
			_Feature = new Feature();

			try {
				_Feature.setGeometry(getGeometry(index));

				Fields _Fields = new Fields();

				// Field definitions are rebuilt from the DBF on every call, using the same type
				// mapping as getFields.
				for (int f = 0; f < _DBFAdapter.getFieldCount(); f++) {
					Field _Field = new Field();
					// 'C' becomes a string field. 'N' or 'F' becomes Integer when the decimal
					// count is 0, otherwise Double. Other DBF types keep the Field's default type
					// but still get length, precision and name.
					if (_DBFAdapter.getField(f).getType() == 'C')
						_Field.setType(SGOFT.SGO_FT_BSTR);
					else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F') {
						if (_DBFAdapter.getField(f).getDecimalCount() == 0)
							_Field.setType(SGOFT.SGO_FT_Integer);
						else
							_Field.setType(SGOFT.SGO_FT_Double);
					}
					_Field.setLength(_DBFAdapter.getField(f).getLength());
					_Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
					_Field.setName(_DBFAdapter.getField(f).getName());
					_Fields.add(_Field);
				}
				_Feature.setFields(_Fields);
				_Feature.setIdentifier(index);

				// The cached boundary sets the feature envelope. A point gives a zero-size
				// envelope (x, x, y, y), and a line or polygon gives its stored box. Envelope
				// takes min-X, max-X, min-Y, max-Y in that order.
				if (_Greeking_Envelopes.get(index) instanceof SimplePoint) {
					SimplePoint _SimplePoint = (SimplePoint) _Greeking_Envelopes.get(index);
					_Feature.setEnvelope(new Envelope(_SimplePoint.getX(), _SimplePoint.getX(), _SimplePoint.getY(),
							_SimplePoint.getY()));
				} else if (_Greeking_Envelopes.get(index) instanceof SimpleEnvelope) {
					SimpleEnvelope _SimpleEnvelope = (SimpleEnvelope) _Greeking_Envelopes.get(index);
					_Feature.setEnvelope(new Envelope(_SimpleEnvelope.getMinX(), _SimpleEnvelope.getMaxX(),
							_SimpleEnvelope.getMinY(), _SimpleEnvelope.getMaxY()));
				}

				// Attribute values come from DBF record index, which lines up with the geometry
				// only while both files hold the same record order.
				_Feature.setValues(_DBFAdapter.getRecord(index));
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				// Errors are logged and reported but not rethrown, so a caller cannot tell a
				// partial feature from a complete one.
				Log.WriteLog(className, methodName, ex.toString());

				Design.ExportException("ShapeFile.getFeature", ex.toString());
			}
		}
		return _Feature;
	}

	@Override
	public IFields getFields() {		
		// Builds field definitions only. Type, length, precision and name come from each DBF field
		// using the 'C' / 'N' / 'F' mapping.
		Fields _Fields = new Fields();
		Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
		for (int f = 0; f < _DBFAdapter.getFieldCount(); f++) {
			Field _Field = new Field();

			if (_DBFAdapter.getField(f).getType() == 'C') {
				_Field.setType(SGOFT.SGO_FT_BSTR);
				_Values[f] = "";
			} else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F') {
				if (_DBFAdapter.getField(f).getDecimalCount() == 0) {
					_Field.setType(SGOFT.SGO_FT_Integer);
					_Values[f] = 0;
				}
				else {
					_Field.setType(SGOFT.SGO_FT_Double);
					_Values[f] = 0.0;
				}
			}
			_Field.setLength(_DBFAdapter.getField(f).getLength());
			_Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
			_Field.setName(_DBFAdapter.getField(f).getName());
			_Fields.add(_Field);
		}

		return _Fields;
	}

	/**
	 * Default values, one per DBF field: "" for 'C', Integer 0 for numeric fields with no
	 * decimals, Double 0.0 otherwise. Fields of any other type stay null.
	 */
	public Object[] getEmptyValues(){
		Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
		for (int f = 0; f < _DBFAdapter.getFieldCount(); f++) {

			if (_DBFAdapter.getField(f).getType() == 'C') {
				_Values[f] = "";
			} else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F') {
				if (_DBFAdapter.getField(f).getDecimalCount() == 0)
					_Values[f] = 0;
				else
					_Values[f] = 0.0;
			}

		}
		return _Values;		
	}
	
	@Override
	public int getRecordCount() {
		// The long count is narrowed to int for the interface.
		return (int) _ShapeHeader._recordCount;
	}

	@Override
	public SimpleGeometry getBoundary(int index) {
		// Returns the cached SimplePoint or SimpleEnvelope itself. Indexes outside the cache
		// throw, and the cache is null in header-only mode.
		return _Greeking_Envelopes.get(index);
	}

	@Override
	public void addFeature(IFeature feature) {
		try {
			// The DBF row is appended before the geometry. If the geometry step fails it is only
			// logged below, so the new DBF row remains.
			_DBFAdapter.addRecord(feature.getValues());
			try {
				// The geometry writer is chosen from the last digit of the layer type code: 1 for
				// point types, 3 for line types, 5 for polygon types. Other codes append no
				// geometry.
				if (_ShapeHeader._fileType.type % 10 == 1)
					addPointGeometry(feature);
				else if (_ShapeHeader._fileType.type % 10 == 3)
					addLineGeometry(feature);
				else if (_ShapeHeader._fileType.type % 10 == 5)
					addPolygonGeometry(feature);
			} catch (Exception ex) {
				String className = Thread.currentThread().getStackTrace()[2].getClassName();
				className.substring(className.lastIndexOf(".") + 1);
				String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(className, methodName, ex.toString());

				Design.ExportException("ShapeFile.addFeature", ex.toString());
			}

			((Feature) feature).setIdentifier((int) _ShapeHeader._recordCount - 1);
			// After a successful geometry append the count has already grown, so the identifier
			// becomes count − 1. If the count was still 0, the id would be −1, so the count is
			// raised here and the id set to 0.
			if (((Feature) feature).getIdentifier() < 0) {
				_ShapeHeader._recordCount++;
				((Feature) feature).setIdentifier(0);
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.addFeature", ex.toString());
		}
	}

	@Override
	public Boolean deleteFeature(int index) {
		// An empty path means nothing was loaded. Like an out-of-range index it returns false
		// without touching any file.
		if (_ShpFilePath.length() == 0)
			return false;

		if (index < 0 || index >= _ShapeHeader._recordCount)
			return false;

		try {
			// Removes the DBF row first. If that fails, the geometry is left alone and false is
			// returned.
			if (!_DBFAdapter.deleteRecord(index))
				return false;

			return delGeometry(index);

		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.deleteFeature", ex.toString());
		}

		return false;
	}

	@Override
	public Boolean updateFeature(IFeature feature) {
		// Identifier −1, as set by createEmptyFeature, marks a feature not yet stored. Such
		// features are appended, and success means addFeature assigned an id of 0 or more.
		int index = feature.getIdentifier();

		if (index < 0) {
			addFeature(feature);
			return feature.getIdentifier() >= 0;
		} else {
			if (_ShpFilePath.length() == 0)
				return false;

			if (index < 0 || index >= _ShapeHeader._recordCount)
				return false;
		}

		try {
			if (!_DBFAdapter.updateRecord(index, feature.getValues()))
				return false;

			// Point layers overwrite their fixed-size record in place. Every other layer type goes
			// to updatePolyGeometry, which needs an IPoly geometry.
			return _ShapeHeader._fileType.type % 10 == 1 ? updatePointGeometry(index, feature) : updatePolyGeometry(index,
					feature);

		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.updateFeature", ex.toString());
		}

		return false;
	}
	
	@Override
	public IFeature createEmptyFeature(){
		try {
			Feature _Feature = new Feature();
			_Feature.setFields(getFields());
			// −1 makes updateFeature append this feature rather than update an existing record.
			_Feature.setIdentifier(-1);
			_Feature.setValues(getEmptyValues());
			return _Feature;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.createEmptyFeature", ex.toString());
		}
		
		return null;
	}
	/**
	 * 向SHP 文件添加记录
	 * 
	 * @param feature
	 */
	void addPointGeometry(IFeature feature) {
		try {
			if (feature.getGeometry() instanceof IPoint) {
				IPoint _IPoint = (IPoint) feature.getGeometry();
				// A point record spans 28 bytes: 8 header, 4 type, 8 X, 8 Y.
				int _curPolyLength = 28;// 写入的记录总长度，包含8字节的记录头
				// The content length is 20 bytes, which is 10 words. It goes into the .shx and, in
				// words, into the offset cache, matching how point layers are loaded.
				int _tmplength = (20) / 2;

				// Appends at the current end of the .shp. The record number written next is the
				// current count + 1, which is 1-based as the shapefile format numbers records.
				_ShpFile.seek(_ShpFile.length());
				// record head
				_ShpFile.writeInt((int) _ShapeHeader._recordCount + 1); // 写入纪录数
				// The record number and content length are written with writeInt, the same call
				// the loader uses for the .shx fields. The shape type and coordinates use the
				// little-endian writers.
				_ShpFile.writeInt(10); // 写入纪录长度 2(ShapeType)+4(X)+4(Y)
				// feature contents
				_ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type); // 几何类型

				_ShpFile.WriteLittleEndianDouble(_IPoint.getX());
				_ShpFile.WriteLittleEndianDouble(_IPoint.getY());

				_ShxFile.seek(_ShxFile.length());
				// The new record started 28 bytes before the new end. On a 100-byte file that
				// grows to 128, (128 − 28) / 2 = word offset 50.
				_ShxFile.writeInt((int) (_ShpFile.length() - (_curPolyLength)) / 2);
				_ShxFile.writeInt(_tmplength);

				// 纪录新要素位移信息
				Integer offset = new Integer((int) (_ShpFile.length() - (_curPolyLength)) / 2);
				// Point offsets are cached in words, matching the load path for point layers.
				_Greeking_Offsets.add(offset);

				Integer length = new Integer(_tmplength);
				_Greeking_ContentLength.add(length);

				/**
				 * 更新shape文件，_Greeking_Envelopes, _Greeking_Offsets, _Greeking_ContentLength
				 */
				_ShpFile.close();
				// Both streams are closed and reopened after appending, and everything after this
				// uses the new streams.
				_ShxFile.close();
				_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
				_ShxFile = new EndianRandomAccessFile(_ShpFilePath.subSequence(0, _ShpFilePath.length() - 3) + "shx",
						Utility.FileEnumPermissionToString(_FilePermissionEnum));

				_ShapeHeader._fileLength = (int) _ShpFile.length();

				// The count must rise before CheckBoundary, which treats a count of 1 as the first
				// feature and resets the layer box to this point instead of widening the old one.
				modifyRecordCount(1);

				SimplePoint _SimplePoint = new SimplePoint();
				_SimplePoint.setX(_IPoint.getX());
				_SimplePoint.setY(_IPoint.getY());
				// Only X and Y are cached, and the box check below grows the header box if the
				// point lies outside it.
				_Greeking_Envelopes.add(_SimplePoint);

				// 检查新点与图层boundary的最大最小值
				CheckBoundary(_IPoint.getX(), _IPoint.getY());

			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.addPointGeometry", ex.toString());
		}
	}

	void addLineGeometry(IFeature feature) {
		try {
			if (feature.getGeometry() instanceof ILineString) {
				ILineString _ILineString = (ILineString) feature.getGeometry();
				// Single-part record size in bytes: 44 for header, type and box, plus 4 for the
				// part count, 8 for the point count and one part start, and 16 per point. Three
				// points give 56 + 48 = 104 bytes.
				int _curPolyLength = 44 + _ILineString.getNumPoints() * 16 + 4 + 8;// 写入的记录总长度，包含8字节的记录头
				// The content length excludes the 8-byte record header. For 104 bytes that is 48
				// words.
				int _tmplength = (_curPolyLength - 8) / 2;

				_ShpFile.seek(_ShpFile.length());
				// record head
				_ShpFile.writeInt((int) _ShapeHeader._recordCount + 1); // 写入纪录数
				_ShpFile.writeInt(_tmplength); // 写入纪录长度
				// feature contents
				_ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type); // 几何类型

				// 纪录线要素边界范围
				SimpleEnvelope _tmpEnv = Utility.getExtent(_ILineString);
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMinX());
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMinY());
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMaxX());
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMaxY());

				// 要素Part个数
				_ShpFile.WriteLittleEndianInt(1);
				// 点的个数、起点编号
				_ShpFile.WriteLittleEndianInt(_ILineString.getNumPoints());
				// The only part starts at point 0, and a zero int is the same in either byte
				// order.
				_ShpFile.writeInt(0);

				for (int j = 0; j < _ILineString.getNumPoints(); j++) {
					_ShpFile.WriteLittleEndianDouble(_ILineString.Point(j).X);
					_ShpFile.WriteLittleEndianDouble(_ILineString.Point(j).Y);
				}

				_ShxFile.seek(_ShxFile.length());
				// The .shx offset is the record's start in words, found by stepping back the full
				// record size from the new file end.
				_ShxFile.writeInt((int) (_ShpFile.length() - (_curPolyLength)) / 2);
				_ShxFile.writeInt(_tmplength);

				/**
				 * 更新shape文件，_Greeking_Envelopes, _Greeking_Offsets, _Greeking_ContentLength
				 */
				_ShpFile.close();
				_ShxFile.close();
				_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
				_ShxFile = new EndianRandomAccessFile(_ShxFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

				_ShapeHeader._fileLength = (int) _ShpFile.length();

				modifyRecordCount(1);

				// Line caches use byte units, so the new offset is the previous offset plus the
				// previous whole-record length, or 100 for the first record.
				_Greeking_Envelopes.add(_tmpEnv);
				// 纪录新要素位移信息
				if (_Greeking_Offsets.size() == 0)
					_Greeking_Offsets.add(100);
				else {
					// This relies on the previous record ending where the new one begins, which
					// holds while appends are the only writes at the end of the file.
					_Greeking_Offsets.add(_Greeking_Offsets.get(_Greeking_Offsets.size() - 1)
							+ _Greeking_ContentLength.get(_Greeking_ContentLength.size() - 1));
				}
				// Cached as the whole record span in bytes, the same unit the load path produces
				// for lines.
				_Greeking_ContentLength.add(_curPolyLength); // This is shp content's
													// length

				// 检查新点与图层boundary的最大最小值
				CheckBoundary(_tmpEnv.getMinX(), _tmpEnv.getMaxX(), _tmpEnv.getMinY(), _tmpEnv.getMaxY());
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.addLineGeometry", ex.toString());
		}
	}

	/**
	 * 向SHP 文件添加记录
	 * 
	 * @param feature
	 */
	void addPolygonGeometry(IFeature feature) {
		try {
			if (feature.getGeometry() instanceof IPolygon) {

				IPolygon _IPolygon = (IPolygon) feature.getGeometry();

				// Record size in bytes: 48 covers header, type, box and part count, then 4 for the
				// point count, 4 per ring start and 16 per point. One 5-point ring gives 48 + 4 +
				// 4 + 80 = 136 bytes, or 64 content words.
				int _curPolyLength = 48 + 4 + _IPolygon.getRings().size() * 4 + _IPolygon.getNumPoints() * 16;// 写入的记录总长度，包含8字节的记录头
				int _tmplength = (_curPolyLength - 8) / 2;

				_ShpFile.seek(_ShpFile.length());
				// record head

				_ShpFile.writeInt((int) _ShapeHeader._recordCount + 1); // 写入纪录数
				_ShpFile.writeInt(_tmplength); // 写入纪录长度
				// feature contents
				_ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type); // 几何类型

				// 纪录要素边界范围
				SimpleEnvelope _tmpEnv = Utility.getExtent(_IPolygon);
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMinX());
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMinY());
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMaxX());
				_ShpFile.WriteLittleEndianDouble(_tmpEnv.getMaxY());

				// 要素Part个数
				_ShpFile.WriteLittleEndianInt(_IPolygon.getRings().size());
				// 总点的个数
				_ShpFile.WriteLittleEndianInt(_IPolygon.getNumPoints());

				// Ring starts are cumulative point counts. Rings of 5 and 4 points give starts 0
				// and 5, and the coordinates follow ring by ring in that order.
				int _tmpIndex = 0;
				// 每个Part 对应起点编号
				for (int i = 0; i < _IPolygon.getRings().size(); i++) {
					_ShpFile.WriteLittleEndianInt(_tmpIndex);
					_tmpIndex += ((ILinearRing) _IPolygon.getRings().get(i)).getNumPoints();
				}

				for (int i = 0; i < _IPolygon.getRings().size(); i++) {
					ILinearRing _ring = (ILinearRing) _IPolygon.getRings().get(i);
					for (int j = 0; j < _ring.getNumPoints(); j++) {
						_ShpFile.WriteLittleEndianDouble(_ring.Point(j).X);
						_ShpFile.WriteLittleEndianDouble(_ring.Point(j).Y);
					}
				}

				_ShxFile.seek(_ShxFile.length());
				// Same word-offset calculation as for lines, then the content length in words.
				_ShxFile.writeInt((int) (_ShpFile.length() - (_curPolyLength)) / 2);
				_ShxFile.writeInt(_tmplength);

				/**
				 * 更新shape文件，_Greeking_Envelopes, _Greeking_Offsets, _Greeking_ContentLength
				 */
				_ShpFile.close();
				_ShxFile.close(); // 写入文件

				_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
				_ShxFile = new EndianRandomAccessFile(_ShxFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

				_ShapeHeader._fileLength = (int) _ShpFile.length();

				// Incremented before the cache and box updates, so a first polygon resets the
				// header box to its own extent.
				modifyRecordCount(1);

				_Greeking_Envelopes.add(_tmpEnv);
				// 纪录新要素位移信息
				if (_Greeking_Offsets.size() == 0)
					_Greeking_Offsets.add(100);
				else {
					// Same byte-unit offset chain as addLineGeometry.
					_Greeking_Offsets.add(_Greeking_Offsets.get(_Greeking_Offsets.size() - 1)
							+ _Greeking_ContentLength.get(_Greeking_ContentLength.size() - 1));
				}
				_Greeking_ContentLength.add(_curPolyLength); // This is shp content's
													// length

				// 检查新点与图层boundary的最大最小值
				CheckBoundary(_tmpEnv.getMinX(), _tmpEnv.getMaxX(), _tmpEnv.getMinY(), _tmpEnv.getMaxY());
			}

		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.addPolygonGeometry", ex.toString());
		}
	}

	/**
	 * 删除指定要素
	 * 
	 * @param index
	 * @return 是否删除成功
	 */
	Boolean delGeometry(int index) {
		try {
			int _shpOffset = 0;// shp 文件记录位移量
			int _shpContentLength = 0;// shp 记录内容长度
			/**
			 * 获取要删除要素的记录位移量
			 */
			if (_ShapeHeader._fileType.type % 10 == 1) {
				// Point records are fixed at 28 bytes, so record i starts at byte 100 + 28 × i
				// rather than at its cached word offset.
				_shpOffset = 100 + 28 * index;
				_shpContentLength = 28;
			} else {
				// Line and polygon layers read the byte offset and whole-record length from the
				// caches.
				_shpOffset = _Greeking_Offsets.get(index);
				_shpContentLength = _Greeking_ContentLength.get(index);
			}

			/**
			 * 删除shp 对应记录
			 */
			long _OldLength = _ShpFile.length();
			// The .shp is rebuilt in "<path>tmp": the bytes before the record are copied, then the
			// bytes after it. The header length field in the copy is rewritten later by
			// modifyRecordCount.
			long _FrontLength = _shpOffset;
			long _BackLength = _OldLength - _FrontLength - _shpContentLength;

			// The scratch file is opened with the layer's permission set, and the code does not
			// truncate it before copying into it.
			EndianRandomAccessFile _shptmpFile = new EndianRandomAccessFile(_ShpFilePath + "tmp",
					Utility.FileEnumPermissionToString(_FilePermissionEnum));

			_ShpFile.seek(0);
			// Copying starts at byte 0, so the 100-byte header is carried into the scratch file
			// unchanged.
			IO.CopyBytes(_shptmpFile, _FrontLength, _ShpFile);

			_ShpFile.seek(_FrontLength + _shpContentLength);
			IO.CopyBytes(_shptmpFile, _BackLength, _ShpFile);

			// Adjusts the offsets of records after the deleted one, before that entry is removed
			// from the cache.
			if (_ShapeHeader._recordCount - 1 > index) {
				if (_ShapeHeader._fileType == ShapeType.Shape_Point || _ShapeHeader._fileType == ShapeType.Shape_PointM
						|| _ShapeHeader._fileType == ShapeType.Shape_PointZ) {
					// For points each later entry takes its predecessor's word offset. For [50,
					// 64, 78, 92] with index 1 this gives [50, 64, 64, 78], and the removal below
					// leaves [50, 64, 78], consecutive 14-word slots.
					for (int i = (int) (_ShapeHeader._recordCount - 1); i > index; i--) {
						_Greeking_Offsets.set(i, _Greeking_Offsets.get(i - 1));
					}
				} else {
					// For lines and polygons every later byte offset moves back by the deleted
					// record's length. Deleting a 104-byte record moves 404 to 300.
					for (int i = index + 1; i < _ShapeHeader._recordCount; i++) {
						_Greeking_Offsets.set(i, _Greeking_Offsets.get(i) - _shpContentLength);
					}
				}
			}

			EndianRandomAccessFile _shxtmpFile = new EndianRandomAccessFile(_ShxFilePath + "tmp",
					Utility.FileEnumPermissionToString(_FilePermissionEnum));

			_OldLength = _ShxFile.length();
			// The .shx is rebuilt the same way, dropping the record's 8-byte entry at 100 + 8 ×
			// index.
			_FrontLength = 100 + 8 * index;
			_BackLength = _OldLength - _FrontLength - 8;
			_ShxFile.seek(0);
			IO.CopyBytes(_shxtmpFile, _FrontLength, _ShxFile);
			_ShxFile.seek(_FrontLength + 8);
			IO.CopyBytes(_shxtmpFile, _BackLength, _ShxFile);

			/**
			 * 维护_Greeking_Envelopes, _Greeking_Offsets, _Greeking_ContentLength
			 */
			_Greeking_Envelopes.remove(index);
			// All three caches drop the same index together, which keeps them parallel.
			_Greeking_Offsets.remove(index);
			_Greeking_ContentLength.remove(index);

			if (_ShapeHeader._fileType == ShapeType.Shape_Point || _ShapeHeader._fileType == ShapeType.Shape_PointM
					|| _ShapeHeader._fileType == ShapeType.Shape_PointZ) {
				// _recordCount still holds the old count here, because modifyRecordCount runs
				// later. The loop therefore covers exactly the records that moved.
				if (_ShapeHeader._recordCount - 1 > index) {
					_shxtmpFile.seek(100 + 8 * index);
					for (int i = index; i < _ShapeHeader._recordCount - 1; i++) {
						_shxtmpFile.writeInt(_Greeking_Offsets.get(i));
						_shxtmpFile.writeInt(_Greeking_ContentLength.get(i));
					}
				}
			} else {
				if (_ShapeHeader._recordCount - 1 > index) {
					_shxtmpFile.seek(100 + 8 * index);
					for (int i = index; i < _ShapeHeader._recordCount - 1; i++) {
						// Line and polygon entries convert back to the .shx units: byte offset /
						// 2, and (record bytes − 8) / 2. A record at 300 bytes of 104 bytes
						// becomes 150 and 48.
						_shxtmpFile.writeInt(_Greeking_Offsets.get(i) / 2);
						_shxtmpFile.writeInt((_Greeking_ContentLength.get(i) - 8) / 2);
					}
				}
			}

			// 关闭读写流，用临时文件覆盖原文件后重新打开
			_ShpFile.close();
			// All four streams are closed before IO.CoverFile puts the scratch files in place of
			// the originals, and then the layer files are reopened.
			_ShxFile.close();
			_shptmpFile.close();
			_shxtmpFile.close();

			IO.CoverFile(_ShpFilePath, _ShpFilePath + "tmp");
			IO.CoverFile(_ShxFilePath, _ShxFilePath + "tmp");

			_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			_ShxFile = new EndianRandomAccessFile(_ShxFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

			// _fileLength is reduced by the removed record's bytes. For points that is 28.
			_ShapeHeader._fileLength -= _shpContentLength;

			// Writes each reopened file's length in words at byte 24 and lowers the count.
			modifyRecordCount(-1);

			// Recomputes the box from the remaining cached boundaries. This overload changes the
			// in-memory header only and does not call UpdateLayerBoundary.
			CheckBoundary();

			return true;
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.DelGeometry", ex.toString());
		}

		return false;
	}

	Boolean updatePointGeometry(int index, IFeature feature) {
		try {
			if (feature.getGeometry() instanceof IPoint) {
				IPoint point = (IPoint) feature.getGeometry();

				// Point records sit at 100 + 28 × index. Skipping the 8-byte header and 4-byte
				// type reaches X, which is overwritten in place, so the file does not change size.
				_ShpFile.seek(100 + index * 28 + 4 + 8); // record pos + record
															// head + Shape
															// Type

				_ShpFile.WriteLittleEndianDouble(point.getX());
				_ShpFile.WriteLittleEndianDouble(point.getY());

				SimplePoint _SimplePoint = new SimplePoint();
				_SimplePoint.setX(point.getX());
				_SimplePoint.setY(point.getY());
				// The cached point is replaced so that getGeometry returns the new coordinates
				// without reading the file.
				_Greeking_Envelopes.set(index, _SimplePoint);

				// With more than one record, the header box can only widen here, and it does not
				// shrink when a point moves inward.
				CheckBoundary(point.getX(), point.getY());

				return true;
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.updatePointGeometry", ex.toString());
		}

		return false;
	}

	Boolean updatePolyGeometry(int index, IFeature feature) {
		try {
			if (feature.getGeometry() instanceof IPoly) {
				IPoly _Poly = (IPoly) feature.getGeometry();

				// New byte size: 48 + 4 + 4 per part + 16 per point. For one part this matches the
				// line size formula 56 + 16n.
				int _curPolyLength = 48 + 4 + _Poly.getPartsNum() * 4 + _Poly.getPointsNum() * 16;// 写入的记录总长度，包含8字节的记录头

				// The last record can be rewritten in place when the new record is the same size
				// or larger, because growing only extends the file. A smaller last record goes
				// through the rebuild path.
				if (index == _ShapeHeader._recordCount - 1) {
					if (_curPolyLength >= _Greeking_ContentLength.get(index)) {
						return updateSimplePolyGeometry(index, _Poly, _curPolyLength);
					} else {
						return updateAdvancedPolyGeometry(index, _Poly, _curPolyLength);
					}
				} else if (index < _ShapeHeader._recordCount - 1) {
					// A record in the middle is rewritten in place only when its size is
					// unchanged. Any other size would overlap or leave a gap before the next
					// record, so the whole file is rebuilt.
					if (_curPolyLength == _Greeking_ContentLength.get(index)) {
						return updateSimplePolyGeometry(index, _Poly, _curPolyLength);
					} else {
						return updateAdvancedPolyGeometry(index, _Poly, _curPolyLength);
					}
				} else {
					// Any index beyond the last record also goes to the rebuild path.
					return updateAdvancedPolyGeometry(index, _Poly, _curPolyLength);
				}
			}
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.updatePolyGeometry", ex.toString());
		}

		return false;
	}

	Boolean updateSimplePolyGeometry(int index, IPoly _Poly, int _curPolyLength) {
		try {
			// The cached offset is a byte position, so the seek lands on the record header.
			_ShpFile.seek(_Greeking_Offsets.get(index)); // record pos

			// record head
			_ShpFile.writeInt(index);

			// The content length excludes the 8-byte record header: 136 bytes gives 64 words.
			int _tmplength = (_curPolyLength - 8) / 2;
			_ShpFile.writeInt(_tmplength); // _Poly Featrue length,一个_Polygon图斑要素
			_ShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);

			// 纪录要素边界范围
			SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();

			// A null envelope writes the values of a new SimpleEnvelope into the file and leaves
			// the cached boundary as it was.
			if (_SimpleEnvelope == null)
				_SimpleEnvelope = new SimpleEnvelope();
			else
				_Greeking_Envelopes.set(index, _SimpleEnvelope);

			_ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinX());
			_ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinY());
			_ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxX());
			_ShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxY());

			// 要素Part个数
			_ShpFile.WriteLittleEndianInt(_Poly.getPartsNum());

			// 点的个数
			_ShpFile.WriteLittleEndianInt(_Poly.getPointsNum());

			// Part starts are cumulative sizes of the parts from getPart, written before any
			// coordinates.
			int _tmpIndex = 0;
			// 每个Part 对应起点编号
			for (int i = 0; i < _Poly.getPartsNum(); i++) {
				_ShpFile.WriteLittleEndianInt(_tmpIndex);
				_tmpIndex += _Poly.getPart(i).size();
			}

			for (int i = 0; i < _Poly.getPartsNum(); i++) {
				for (int j = 0; j < _Poly.getPart(i).size(); j++) {
					_ShpFile.WriteLittleEndianDouble(((PointD) _Poly.getPart(i).get(j)).X);
					_ShpFile.WriteLittleEndianDouble(((PointD) _Poly.getPart(i).get(j)).Y);
				}
			}

			// Refreshes the header length in words at byte 24, which matters when rewriting the
			// last record made the file longer.
			_ShapeHeader._fileLength = (int) _ShpFile.length();
			_ShpFile.seek(24);
			_ShpFile.writeInt(_ShapeHeader._fileLength / 2);

			// Only the content-length word of the .shx entry changes. The offset stays the same
			// for an in-place write.
			_ShxFile.seek(100 + 8 * index + 4);
			_ShxFile.writeInt((_curPolyLength - 8) / 2);

			// The cache holds the whole record in bytes, the same value the size comparison in
			// updatePolyGeometry uses next time.
			_Greeking_ContentLength.set(index, _curPolyLength);

			// 检查新点与图层boundary的最大最小值
			CheckBoundary(_SimpleEnvelope.getMinX(), _SimpleEnvelope.getMaxX(), _SimpleEnvelope.getMinY(),
					_SimpleEnvelope.getMaxY());

			return true;

		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.updateSimplePolyGeometry", ex.toString());
		}

		return false;
	}

	Boolean updateAdvancedPolyGeometry(int index, IPoly _Poly, int _curPolyLength) {
		try {
			long _subLen = 0;
			long[] _Offset = null;
			// New positions for every following record: old offset − old length + new length. If
			// record 2 grows from 104 to 136 bytes, a record at 404 moves to 436.
			if (_ShapeHeader._recordCount - index - 1 > 0) {
				_subLen = _Greeking_ContentLength.get(index);
				_Offset = new long[(int) (_ShapeHeader._recordCount - index - 1)];
				for (int i = index + 1; i < _ShapeHeader._recordCount; i++) {
					// These are computed before _Greeking_ContentLength[index] is overwritten,
					// since they depend on the old length.
					_Offset[i - index - 1] = _Greeking_Offsets.get(i) - _subLen + _curPolyLength;
				}
			}

			String _TmpShpFilePath = _ShpFilePath + "tmp";
			EndianRandomAccessFile _TmpShpFile = new EndianRandomAccessFile(_TmpShpFilePath,
					Utility.FileEnumPermissionToString(_FilePermissionEnum));

			long _OldLength = _ShpFile.length();
			// The front copy ends where the old record began. The back part starts right after the
			// old record's full length.
			long _FrontLength = _Greeking_Offsets.get(index);
			long _BackLength = _OldLength - _FrontLength - _Greeking_ContentLength.get(index);

			_ShpFile.seek(0);
			// The header and earlier records go into the scratch file unchanged, then the new
			// record is written directly after them.
			IO.CopyBytes(_TmpShpFile, _FrontLength, _ShpFile);

			// record head
			_TmpShpFile.writeInt(index); // 写入纪录数
			// The record layout matches updateSimplePolyGeometry: header, type, box, counts, part
			// starts, then points.
			int _tmplength = (_curPolyLength - 8) / 2;

			_TmpShpFile.writeInt(_tmplength); // _Poly Featrue length,一个_Polygon图斑要素
			_TmpShpFile.WriteLittleEndianInt(_ShapeHeader._fileType.type);

			// 纪录要素边界范围
			SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();

			if (_SimpleEnvelope == null)
				_SimpleEnvelope = new SimpleEnvelope();
			else
				_Greeking_Envelopes.set(index, _SimpleEnvelope);

			_TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinX());
			_TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinY());
			_TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxX());
			_TmpShpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxY());

			// 要素Part个数
			_TmpShpFile.WriteLittleEndianInt(_Poly.getPartsNum());
			// 总点的个数
			_TmpShpFile.WriteLittleEndianInt(_Poly.getPointsNum());

			int _tmpIndex = 0;
			// 每个Part 对应起点编号
			for (int i = 0; i < _Poly.getPartsNum(); i++) {
				_TmpShpFile.WriteLittleEndianInt(_tmpIndex);
				_tmpIndex += _Poly.getPart(i).size();
			}

			for (int i = 0; i < _Poly.getPartsNum(); i++) {
				for (int j = 0; j < _Poly.getPart(i).size(); j++) {
					_TmpShpFile.WriteLittleEndianDouble(((PointD) _Poly.getPart(i).get(j)).X);
					_TmpShpFile.WriteLittleEndianDouble(((PointD) _Poly.getPart(i).get(j)).Y);
				}
			}

			// Writes this record's new content length. The following writes continue from that
			// position, so they fill the next entries' offset and length in order.
			_ShxFile.seek(100 + 8 * index + 4);
			_ShxFile.writeInt((_curPolyLength - 8) / 2);

			/** 纠正后续要素的offset */
			if (_Offset != null) {
				// Later entries get word offsets from _Offset and unchanged content lengths. The
				// offset cache gets the byte values.
				for (int i = index + 1; i < _ShapeHeader._recordCount; i++) {
					_ShxFile.writeInt((int) _Offset[i - index - 1] / 2);
					_ShxFile.writeInt((_Greeking_ContentLength.get(i) - 8) / 2);
					// 更新_Greeking_Offsets
					_Greeking_Offsets.set(i, (int) _Offset[i - index - 1]);
				}
			}

			// The old record length is still in the cache here, so this seek skips exactly the old
			// bytes before the rest of the file is copied after the new record.
			_ShpFile.seek(_FrontLength + _Greeking_ContentLength.get(index));
			IO.CopyBytes(_TmpShpFile, _BackLength, _ShpFile);

			// The new length is stored only after the back copy that needed the old one.
			_Greeking_ContentLength.set(index, _curPolyLength);

			// 关闭读写流，用临时文件覆盖原文件后重新打开
			_ShpFile.close();
			_TmpShpFile.close();

			// The scratch .shp replaces the original. The .shx was edited in place and is only
			// reopened afterwards.
			IO.CoverFile(_ShpFilePath, _TmpShpFilePath);

			_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

			// The header length field at byte 24 is rewritten in words from the rebuilt file's
			// size.
			_ShapeHeader._fileLength = (int) _ShpFile.length();
			_ShpFile.seek(24);
			_ShpFile.writeInt(_ShapeHeader._fileLength / 2);

			_ShxFile.close();
			_ShxFile = new EndianRandomAccessFile(_ShxFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

			// 检查新点与图层boundary的最大最小值
			CheckBoundary(_SimpleEnvelope.getMinX(), _SimpleEnvelope.getMaxX(), _SimpleEnvelope.getMinY(),
					_SimpleEnvelope.getMaxY());

			return true;

		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.updateAdvancedPolyGeometry", ex.toString());
		}

		return false;
	}

	private void CheckBoundary(double x, double y) {
		Boolean _isModified = false;

		// A count of 1 means this is the only feature, so the box is reset to the point rather
		// than merged with stale header values. That is why callers raise the count first.
		if (_ShapeHeader._recordCount == 1) {
			_isModified = true;
			_ShapeHeader._Xmin = x;
			_ShapeHeader._Xmax = x;
			_ShapeHeader._Ymin = y;
			_ShapeHeader._Ymax = y;
		} else {
			// Otherwise each bound is widened independently. The file header is written only when
			// at least one bound changed.
			if (x < _ShapeHeader._Xmin) {
				_isModified = true;
				_ShapeHeader._Xmin = x;
			}
			if (x > _ShapeHeader._Xmax) {
				_isModified = true;
				_ShapeHeader._Xmax = x;
			}
			if (y < _ShapeHeader._Ymin) {
				_isModified = true;
				_ShapeHeader._Ymin = y;
			}
			if (y > _ShapeHeader._Ymax) {
				_isModified = true;
				_ShapeHeader._Ymax = y;
			}
		}

		if (_isModified)
			UpdateLayerBoundary();

	}

	private void CheckBoundary(double xmin, double xmax, double ymin, double ymax) {
		Boolean _isModified = false;

		// Same rule as the point overload, using a feature box. The first feature's box becomes
		// the layer box.
		if (_ShapeHeader._recordCount == 1) {
			_isModified = true;
			_ShapeHeader._Xmin = xmin;
			_ShapeHeader._Xmax = xmax;
			_ShapeHeader._Ymin = ymin;
			_ShapeHeader._Ymax = ymax;
		} else {
			if (xmin < _ShapeHeader._Xmin) {
				_isModified = true;
				_ShapeHeader._Xmin = xmin;
			}
			if (xmax > _ShapeHeader._Xmax) {
				_isModified = true;
				_ShapeHeader._Xmax = xmax;
			}
			if (ymin < _ShapeHeader._Ymin) {
				_isModified = true;
				_ShapeHeader._Ymin = ymin;
			}
			if (ymax > _ShapeHeader._Ymax) {
				_isModified = true;
				_ShapeHeader._Ymax = ymax;
			}
		}

		if (_isModified)
			UpdateLayerBoundary();

	}

	private void CheckBoundary() {
		// Rebuilds the box from every cached boundary. The first entry's class decides whether all
		// entries are treated as points or as boxes. An empty or null cache leaves the header
		// unchanged.
		if (_Greeking_Envelopes != null) {
			if (_Greeking_Envelopes.size() > 0) {
				double _gXMin = 0.0d;
				double _gXMax = 0.0d;
				double _gYMin = 0.0d;
				double _gYMax = 0.0d;

				// Starts from the first point and widens the box over the rest. Points (1, 5) and
				// (3, 2) give X 1–3 and Y 2–5.
				if (_Greeking_Envelopes.get(0) instanceof SimplePoint) {
					_gXMin = ((SimplePoint) _Greeking_Envelopes.get(0)).getX();
					_gYMin = ((SimplePoint) _Greeking_Envelopes.get(0)).getY();
					_gXMax = _gXMin;
					_gYMax = _gYMin;

					for (int i = 1; i < _Greeking_Envelopes.size(); i++) {
						double _pX = ((SimplePoint) _Greeking_Envelopes.get(i)).getX();
						double _pY = ((SimplePoint) _Greeking_Envelopes.get(i)).getY();

						if (_pX < _gXMin)
							_gXMin = _pX;
						if (_pX > _gXMax)
							_gXMax = _pX;
						if (_pY < _gYMin)
							_gYMin = _pY;
						if (_pY > _gYMax)
							_gYMax = _pY;
					}
				} else if (_Greeking_Envelopes.get(0) instanceof SimpleEnvelope) {
					_gXMin = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).getMinX();
					_gYMin = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).getMinY();
					_gXMax = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).getMaxX();
					_gYMax = ((SimpleEnvelope) _Greeking_Envelopes.get(0)).getMaxY();

					for (int i = 1; i < _Greeking_Envelopes.size(); i++) {
						double _pXMin = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).getMinX();
						double _pYMin = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).getMinY();
						double _pXMax = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).getMaxX();
						double _pYMax = ((SimpleEnvelope) _Greeking_Envelopes.get(i)).getMaxY();

						if (_pXMin < _gXMin)
							_gXMin = _pXMin;
						if (_pXMax > _gXMax)
							_gXMax = _pXMax;
						if (_pYMin < _gYMin)
							_gYMin = _pYMin;
						if (_pYMax > _gYMax)
							_gYMax = _pYMax;
					}
				}

				// Only the in-memory header is set. Nothing is written to the files here.
				_ShapeHeader._Xmin = _gXMin;
				_ShapeHeader._Xmax = _gXMax;
				_ShapeHeader._Ymin = _gYMin;
				_ShapeHeader._Ymax = _gYMax;
			}
		}
	}

	void UpdateLayerBoundary() {
		try {
			// The box sits at bytes 36–67 in both .shp and .shx headers, written little-endian as
			// Xmin, Ymin, Xmax, Ymax, the order ReadShapeFile reads.
			_ShpFile.seek(36);
			_ShpFile.WriteLittleEndianDouble(_ShapeHeader._Xmin);
			_ShpFile.WriteLittleEndianDouble(_ShapeHeader._Ymin);
			_ShpFile.WriteLittleEndianDouble(_ShapeHeader._Xmax);
			_ShpFile.WriteLittleEndianDouble(_ShapeHeader._Ymax);

			_ShxFile.seek(36);
			_ShxFile.WriteLittleEndianDouble(_ShapeHeader._Xmin);
			_ShxFile.WriteLittleEndianDouble(_ShapeHeader._Ymin);
			_ShxFile.WriteLittleEndianDouble(_ShapeHeader._Xmax);
			_ShxFile.WriteLittleEndianDouble(_ShapeHeader._Ymax);

			// 关闭读写流后重新打开
			_ShpFile.close();
			// Both streams are reopened after writing, so any stream reference held from before
			// this call is closed.
			_ShxFile.close();

			_ShpFile = new EndianRandomAccessFile(_ShpFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			_ShxFile = new EndianRandomAccessFile(_ShxFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.UpdateLayerBoundary", ex.toString());
		}
	}

	void modifyRecordCount(long Value) {
		try {

			// Value is +1 after an append and −1 after a delete. Only the in-memory count changes,
			// since the count is derived from the .shx size when the file is opened.
			_ShapeHeader._recordCount = _ShapeHeader._recordCount + Value;

			_ShpFile.seek(24);
			// Byte 24 of each file gets its current byte length / 2, in words. A 228-byte .shp
			// writes 114.
			_ShpFile.writeInt((int) _ShpFile.length() / 2);

			_ShxFile.seek(24);
			_ShxFile.writeInt((int) _ShxFile.length() / 2);
		} catch (Exception ex) {
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(className, methodName, ex.toString());

			Design.ExportException("ShapeFile.modifyRecordCount", ex.toString());
		}
	}

	
	/**
	 * In-memory copy of the main-file header. ReadShapeFile fills _fileLength in bytes, the
	 * version, type and box. _recordCount is derived from the .shx, and _fileCode is left at its
	 * initial value by this class.
	 */
	public class ShapeHeader {
		public int _fileCode;// 文件代码
		public int _fileLength;// 文件长度
		public int _version;// 版本说明
		public ShapeType _fileType;// 图层几何类型
		public double _Xmin;// X最小坐标
		public double _Ymin;// Y最小坐标
		public double _Xmax;// X最大坐标
		public double _Ymax;// Y最大坐标
		public long _recordCount;// 记录个数

		public ShapeHeader() {
			super();
			_fileCode = 0;
			_fileLength = 0;
			_version = 0;
			_fileType = ShapeType.Shape_None;
			// The box starts at −1 and the type at Shape_None. These remain for any value
			// ReadShapeFile does not replace, such as an unrecognised type code.
			_Xmin = -1.0;
			_Ymin = -1.0;
			_Xmax = -1.0;
			_Ymax = -1.0;
			_recordCount = 0;
		}

	}

}
