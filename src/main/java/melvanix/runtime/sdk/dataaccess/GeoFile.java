/*
 * Reads and edits a binary geometry file whose attributes live in a same-named .dbf file handled
 * by DBFAdapter. On open, ReadGeoFile parses the header: the version at byte 4, the type at 8 and
 * the record count at 12, then six bounds stored as floats in version 1 or doubles in version 2.
 * Unless layers are lock-opened, it also caches each record's point or envelope and, for lines and
 * polygons, the record's content offset. Point files store fixed-size records right after the
 * header. Line and polygon files store a table of fixed-size index entries followed by a content
 * area, and each offset counts from the start of that area. Edits change the DBF first, then
 * rewrite the geometry file in place or through a "tmp" copy, and keep the cached lists, the
 * record count and the header bounds in step.
 */
package melvanix.runtime.sdk.dataaccess;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import melvanix.runtime.sdk.core.Envelope;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.core.SimpleGeometry;
import melvanix.runtime.sdk.core.SimplePoint;
import melvanix.runtime.sdk.definition.GeoType;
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
 * 处理Geo文件类
 */
public class GeoFile implements IFeatureFile
{
	/**
	 * Path given to the constructor; the DBF path and the "tmp" working copy are derived from it,
	 * and an empty path makes deleteFeature and updateFeature return false.
	 */
	protected String _GeoFilePath = "";
	/**
	 * Open handle on the geometry file; many writers close it and open a new handle on the same
	 * path, so no reference to it should be kept across calls.
	 */
	protected EndianRandomAccessFile _GeoFile = null;
	/**
	 * Attribute table for the same records; DBF row i pairs with geometry record i, which is why
	 * adds, deletes and updates touch both in the same order.
	 */
	protected DBFAdapter _DBFAdapter = null;
	/**
	 * Header values as read at open, then kept current by modifyRecordCount and the CheckBoundary
	 * methods.
	 */
	protected GeoHeader _GeoHeader = null;
	// 记录点的地理范围和以线面数据记录点范围的偏移位置
	protected List<SimpleGeometry> _Greeking_Envelopes;
	/**
	 * One offset per line or polygon record, in record order; it stays empty for point files.
	 * _Greeking_Envelopes likewise holds one entry per record, a SimplePoint for point files and a
	 * SimpleEnvelope for lines and polygons, so list index equals record index.
	 */
	protected List<Integer> _Greeking_Offsets;
	
	/**
	 * The size and position tables are indexed by header version: slot 0 is unused, slot 1 is
	 * version 1 (floats) and slot 2 is version 2 (doubles). A header is 16 bytes of leading ints
	 * plus six bounds: 16 + 6*4 = 40 for version 1 and 16 + 6*8 = 64 for version 2.
	 */
	protected int[] _HeadLength = {0,40,64};// Geo文件头大小
	/**
	 * Two coordinates per point: 2*4 bytes as floats, 2*8 bytes as doubles.
	 */
	protected int[] _PointLength = {0,8,16};// Geo记录中一个点的大小
	/**
	 * An index entry is a 4-byte offset, a 4-byte content length and four envelope coordinates: 8
	 * + 16 = 24 for version 1 and 8 + 32 = 40 for version 2. ReadGeoFile raises slot 2 to 56 on
	 * this instance for version 2 line or polygon Z files.
	 */
	protected int[] _PolyIndexLength = {0,24,40};// Geo中索引记录的大小
	/**
	 * Xmin sits right after the 16 bytes of leading ints in both versions, and the other bounds
	 * follow in steps of 4 or 8 bytes; UpdateLayerBoundary locates its writes from the Xmin slot
	 * and writes the four X/Y bounds in sequence.
	 */
	protected int[] _XminPosition = {0,16,16};// 文件头中记录Xmin位置
	protected int[] _XmaxPosition = {0,20,24};// 文件头中记录Xmax位置
	protected int[] _YminPosition = {0,24,32};// 文件头中记录Ymin位置
	protected int[] _YmaxPosition = {0,28,40};// 文件头中记录Ymax位置
	protected int[] _ZminPosition = {0,32,48};// 文件头中记录Zmin位置
	protected int[] _ZmaxPosition = {0,36,56};// 文件头中记录Zmax位置	
	/**
	 * Permissions used for every open of the geometry file, the DBF and the temporary copy; read
	 * and write unless the second constructor passes others.
	 */
	private EnumSet<IFilePermissions.FilePermissionEnum> _FilePermissionEnum = 
				EnumSet.of(IFilePermissions.FilePermissionEnum.r, IFilePermissions.FilePermissionEnum.w);


	/**
	 * 构造函数
	 * #param filepath Geo文件路径
	 * #exception 没有找到文件，文件格式错误等 */
	public GeoFile(String filepath) throws Exception
	{                
		// Opens with the default read and write permissions; any failure while opening or parsing
		// is logged and rethrown.
		ReadGeoFile(filepath);
	}

	/**
	 * 构造函数
	 * #param filePath Geo文件路径
	 * #param filePermissionEnum 文件打开权限
	 * #exception 没有找到文件，文件格式错误等 */
	public GeoFile(String filePath, EnumSet<IFilePermissions.FilePermissionEnum> filePermissionEnum) throws Exception
	{
		// The permissions must be stored before ReadGeoFile runs, since it uses them to open both
		// files.
		_FilePermissionEnum = filePermissionEnum;
		ReadGeoFile(filePath);
	}

	/**
	 * 读Geo文件头等操作
	 * #param filepath Geo文件路径
	 * #exception 没有找到文件，文件格式错误等*/
	private void ReadGeoFile(String filepath) throws Exception
	{
		try
		{                        
			_GeoFilePath = filepath;
			// The open mode string is built from the permission set.
			_GeoFile = new EndianRandomAccessFile(_GeoFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			// The DBF path drops the last three characters of the path and appends "dbf", so
			// "roads.geo" becomes "roads.dbf"; the geometry path must therefore end in a
			// three-letter extension.
			_DBFAdapter = new DBFAdapter(filepath.subSequence(0, filepath.length()-3) + "dbf",_FilePermissionEnum);

			int _type;

			_GeoHeader = new GeoHeader();
			// Bytes 0 to 3 are not read; the version, type code and record count are the
			// little-endian ints at offsets 4, 8 and 12.
			_GeoFile.seek(4);
			_GeoHeader._version = _GeoFile.ReadLittleEndianInt();
			_type = _GeoFile.ReadLittleEndianInt();
			// Each Z variant's code is the 2D code plus 10. Codes not listed leave _fileType at
			// its Geo_None default.
			if (_type == 1)
				_GeoHeader._fileType = GeoType.Geo_Point;
			else if (_type == 3)
				_GeoHeader._fileType = GeoType.Geo_Points;
			else if (_type == 5)
				_GeoHeader._fileType = GeoType.Geo_Polyline;
			else if (_type == 7)
				_GeoHeader._fileType = GeoType.Geo_Polygon;
			else if (_type == 11)
				_GeoHeader._fileType = GeoType.Geo_PointZ;
			else if (_type == 13)
				_GeoHeader._fileType = GeoType.Geo_PointsZ;
			else if (_type == 15)
				_GeoHeader._fileType = GeoType.Geo_PolylineZ;
			else if (_type == 17)
				_GeoHeader._fileType = GeoType.Geo_PolygonZ;

			// Bounds are read only for versions 1 and 2; any other version leaves all six at -1.
			_GeoHeader._recordCount = _GeoFile.ReadLittleEndianInt();
			if (_GeoHeader._version == 1)
			{
				_GeoHeader._Xmin = _GeoFile.ReadLittleEndianFloat();
				_GeoHeader._Xmax = _GeoFile.ReadLittleEndianFloat();
				_GeoHeader._Ymin = _GeoFile.ReadLittleEndianFloat();
				_GeoHeader._Ymax = _GeoFile.ReadLittleEndianFloat();
				_GeoHeader._Zmin = _GeoFile.ReadLittleEndianFloat();
				_GeoHeader._Zmax = _GeoFile.ReadLittleEndianFloat();
			}
			else if (_GeoHeader._version == 2)
			{
				_GeoHeader._Xmin = _GeoFile.ReadLittleEndianDouble();
				_GeoHeader._Xmax = _GeoFile.ReadLittleEndianDouble();
				_GeoHeader._Ymin = _GeoFile.ReadLittleEndianDouble();
				_GeoHeader._Ymax = _GeoFile.ReadLittleEndianDouble();
				_GeoHeader._Zmin = _GeoFile.ReadLittleEndianDouble();
				_GeoHeader._Zmax = _GeoFile.ReadLittleEndianDouble();
				// Version 2 line and polygon Z index entries carry 16 more bytes after the
				// envelope, so the entry size becomes 56. This must be set before any position in
				// the content area is computed, because that position depends on the entry size
				// times the record count.
				if (_GeoHeader._fileType == GeoType.Geo_PolylineZ || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
				{
					_PolyIndexLength[2] = 56;
				}
			}	
			
			// 如果是动态加载，记录点的范围等，做索引，以便操作GeoFile
			if(!Design.getIsLockOpenLayer()) 
			{
				// GeoFile需要在内存中保存偏移记录
				_Greeking_Envelopes = new ArrayList<SimpleGeometry>();//point保存实际值，线面保存范围
				_Greeking_Offsets = new ArrayList<Integer>();//线面记录的偏移

				SimplePoint _SimplePoint;
				SimpleEnvelope _SimpleEnvelope;//*指数据的实际范围

				// 更新一些GeoFile中信息
				if (_GeoHeader._fileType.type % 10 == 1)//点记录2D/3D
				{
					_GeoFile.seek(_HeadLength[ _GeoHeader._version]);
					if (_GeoHeader._version == 1)
					{
						// Each version 1 point is two floats, 8 bytes, matching _PointLength[1].
						for (int recordIndex = 0; recordIndex < _GeoHeader._recordCount; recordIndex++)						
						{
							_SimplePoint = new SimplePoint();
							_SimplePoint.setX(_GeoFile.ReadLittleEndianFloat());
							_SimplePoint.setY(_GeoFile.ReadLittleEndianFloat());       
							_Greeking_Envelopes.add(_SimplePoint);
						}
					}
					else if (_GeoHeader._version == 2)
					{
						for (int i = 0; i < _GeoHeader._recordCount; i++)
						{
							_SimplePoint = new SimplePoint();
							_SimplePoint.setX(_GeoFile.ReadLittleEndianDouble());
							_SimplePoint.setY(_GeoFile.ReadLittleEndianDouble());                       
							_Greeking_Envelopes.add(_SimplePoint);
						}
					}
				}
				// Line and polygon files start the scan at the first index entry. Only the offset
				// and the envelope are kept; the 4-byte content length between them is skipped.
				if (_GeoHeader._fileType.type % 10 == 5 || _GeoHeader._fileType.type % 10 == 7)//线面记录2D/3D
				{
					_GeoFile.seek(_HeadLength[ _GeoHeader._version]);
					if (_GeoHeader._version == 1)
					{
						for (int i = 0; i < _GeoHeader._recordCount; i++)
						{
							// A version 1 entry is 4 + 4 + 4*4 = 24 bytes, read field by field, so
							// the pointer lands on the next entry without a seek.
							_Greeking_Offsets.add(_GeoFile.ReadLittleEndianInt());
							_GeoFile.skipBytes(4);
							_SimpleEnvelope = new SimpleEnvelope();
							_SimpleEnvelope.setMinX(_GeoFile.ReadLittleEndianFloat());
							_SimpleEnvelope.setMaxX(_GeoFile.ReadLittleEndianFloat());
							_SimpleEnvelope.setMinY(_GeoFile.ReadLittleEndianFloat());
							_SimpleEnvelope.setMaxY(_GeoFile.ReadLittleEndianFloat());
							_Greeking_Envelopes.add(_SimpleEnvelope);
						}
					}
					else if (_GeoHeader._version == 2)
					{
						for (int recordIndex = 0; recordIndex < _GeoHeader._recordCount; recordIndex++)
						{
							// Same layout with doubles: 4 + 4 + 4*8 = 40 bytes per entry.
							long curpos = _GeoFile.getFilePointer();
							_Greeking_Offsets.add(_GeoFile.ReadLittleEndianInt()); 
							curpos = _GeoFile.getFilePointer();
							_GeoFile.skipBytes(4);
							curpos = _GeoFile.getFilePointer();
							_SimpleEnvelope = new SimpleEnvelope();
							_SimpleEnvelope.setMinX(_GeoFile.ReadLittleEndianDouble());
							curpos = _GeoFile.getFilePointer();
							_SimpleEnvelope.setMaxX(_GeoFile.ReadLittleEndianDouble());
							curpos = _GeoFile.getFilePointer();
							_SimpleEnvelope.setMinY(_GeoFile.ReadLittleEndianDouble());
							curpos = _GeoFile.getFilePointer();
							_SimpleEnvelope.setMaxY(_GeoFile.ReadLittleEndianDouble());
							curpos = _GeoFile.getFilePointer();

							// Z files skip the extra 16 bytes so that the next pass starts on the
							// next 56-byte entry.
							if (_GeoHeader._fileType == GeoType.Geo_PolylineZ || 
								_GeoHeader._fileType == GeoType.Geo_PolygonZ)
							{
								_GeoFile.skipBytes(8);

								_GeoFile.skipBytes(8);
							}
							_Greeking_Envelopes.add(_SimpleEnvelope);
						}
					}
				}
			} 
			else 
			{
				// 如果不是动态加载，直接关闭文件
				_GeoFile.close();
				_DBFAdapter.close();
			}
		} 
		catch (Exception ex)
		{
			// Index 0 of the stack trace is getStackTrace and index 1 is this method, so index 2
			// logs the class and method of the caller, here the constructor.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile", ex.toString());
			// Unlike every other handler in this class, this one rethrows, so a file that cannot
			// be opened or parsed never yields a constructed object.
			throw ex;
		}			
	}   

	/** 获取Geo头文件
	 * #returns Geo头文件 */
	public GeoHeader getGeoHeader(){
		// Returns the live header object, so changes a caller makes to it reach the count and
		// bounds this class writes back.
		return _GeoHeader;
	}
	
	// 获取GeoFile文件名
	/** 获取Geo文件路径
	 * #returns Geo文件路径 */
	@Override
	public String getFilePath()
	{
		return _GeoFilePath;
	}

	// 数据实际的最小X坐标值
	/** 获取文件中对象实际的X最小值
	 * #returns 对象实际的X最小值 */
	@Override
	public double getMinX() {
		// The bound getters fall back to 0 without a header; after a successful construction the
		// header is always set.
		return _GeoHeader != null ? _GeoHeader._Xmin : 0;
	}

	// 数据实际的最大X坐标值
	/** 获取文件中对象实际的X最大值
	 * #returns 对象实际的X最大值 */
	@Override
	public double getMaxX() {
		return _GeoHeader != null ? _GeoHeader._Xmax : 0;
	}

	// 数据实际的最小Y坐标值
	/** 获取文件中对象实际的Y最小值
	 * #returns 对象实际的Y最小值 */
	@Override
	public double getMinY() {
		return _GeoHeader != null ? _GeoHeader._Ymin : 0;
	}

	// 数据实际的最大Y坐标值
	/** 获取文件中对象实际的Y最大值
	 * #returns 对象实际的Y最大值 */
	@Override
	public double getMaxY() {
		return _GeoHeader != null ? _GeoHeader._Ymax : 0;
	}

	// Geo文件中关联的DBF
	/** 获取文件中关联的DBF对象
	 * #returns 关联的DBF对象 */
	@Override
	public DBFAdapter getDBFAdapter(){
		// When layers are lock-opened, the adapter returned here has already been closed by
		// ReadGeoFile.
		return _DBFAdapter;
	}	

	/** 获取指定索引的几何对象
	 * #param index 几何对象索引
	 * #returns 指定索引的几何对象 */
	@Override
	public IGeometry getGeometry(int index)
	{
		// Points come from the cached list; lines and polygons are read from the file at the
		// cached offset. Any failure is logged and yields null.
		if (_GeoHeader._version == 1)
		{
			//*版本1不读取几何对象
			return null;
		}

		// Out-of-range indexes return null before any list or file access.
		if (index < 0 || index >= _GeoHeader._recordCount)
		{
			return null;
		}

		try
		{
			SimplePoint _SimplePoint;

			// Only line and polygon Z records carry a third value per point that has to be read
			// past; point Z records are read as plain x,y.
			boolean bHasZ = false;
			if (_GeoHeader._fileType == GeoType.Geo_PolylineZ || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
			{
				bHasZ = true;
			}

			if (_GeoHeader._fileType == GeoType.Geo_Point || _GeoHeader._fileType == GeoType.Geo_PointZ)
			{
				// The point is built from the cached SimplePoint without touching the file, so it
				// reflects the last add or update made through this object.
				_SimplePoint = (SimplePoint)(_Greeking_Envelopes.get(index));

				SGPoint _Point = new SGPoint();
				_Point.setX(_SimplePoint.getX());
				_Point.setY(_SimplePoint.getY());

				return _Point;
			}
			else if (_GeoHeader._fileType == GeoType.Geo_Polyline || _GeoHeader._fileType == GeoType.Geo_PolylineZ)
			{
				SGLineString _SGLineString = null;

				String strIndex = "";
				if(index == 196)
				{
					strIndex = strIndex + "";
					strIndex = strIndex + "";
				}
				
				if (bHasZ)
				{
					// 56 = 4 + 4 + 4*8 + 16, which matches the two 8-byte skips made at load for Z
					// types. ReadGeoFile already sets it when the file is opened.
					_PolyIndexLength[2] = 56;
				}

				_SGLineString = new SGLineString();

				int _rNumParts;
				int _rNumPoints;

				// The record sits after the header and the whole index table, at its cached
				// offset: version 2, 3 records and offset 100 give 64 + 40*3 + 100 = 284.
				long headOffset = _HeadLength[_GeoHeader._version];
				long	_Position = headOffset + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _Greeking_Offsets.get(index);

				if (_GeoFile.getFilePointer() != _Position)
				{
					_GeoFile.seek(_Position);
				}

				// Each count is checked against the bytes left in the file before it sizes an
				// array, so a corrupt count raises IOException and the handler returns null. The
				// part count is checked as 4-byte ints; the point total and each part size are
				// checked against the 2D point size.
				_rNumParts = checkRecordCount(_GeoFile.ReadLittleEndianInt(), 4);//*段数
				_rNumPoints = checkRecordCount(_GeoFile.ReadLittleEndianInt(), _PointLength[_GeoHeader._version]);//*总共点

				int[] _arrayParts = new int[_rNumParts];
				for (int i = 0; i < _rNumParts; i++)
				{
					_arrayParts[i] = checkRecordCount(_GeoFile.ReadLittleEndianInt(), _PointLength[_GeoHeader._version]);//*每段点数
				}

				// A single part becomes one SGLineString holding all the record's points. With Z,
				// the third value of each point is read and dropped to keep the reader aligned.
				if (_rNumParts == 1)
				{
					for (int p = 0; p < _rNumPoints; p++)
					{
						if (_GeoHeader._version == 1)
						{
							_SGLineString.Points().add(new PointD(_GeoFile.ReadLittleEndianFloat(), _GeoFile.ReadLittleEndianFloat()));
							if (bHasZ)
								_GeoFile.ReadLittleEndianFloat();
						}
						else if (_GeoHeader._version == 2)
						{
							_SGLineString.Points().add(new PointD(_GeoFile.ReadLittleEndianDouble(), _GeoFile.ReadLittleEndianDouble()));
							if (bHasZ)
								_GeoFile.ReadLittleEndianDouble();
						}
					}
					return _SGLineString;
				}
				else if (_rNumParts > 1)
				{
					List<List<PointD>> points = new ArrayList<List<PointD>>();

					for (int i = 0; i < _rNumParts; i++)
					{
						_rNumPoints = _arrayParts[i];                            
						for (int p = 0; p < _rNumPoints; p++)
						{
							if (_GeoHeader._version == 1)
							{
								_SGLineString.Points().add(new PointD(_GeoFile.ReadLittleEndianFloat(), _GeoFile.ReadLittleEndianFloat()));
								if (bHasZ)
									_GeoFile.ReadLittleEndianFloat();
							}
							else if (_GeoHeader._version == 2)
							{
								_SGLineString.Points().add(new PointD(_GeoFile.ReadLittleEndianDouble(), _GeoFile.ReadLittleEndianDouble()));
								if (bHasZ)
									_GeoFile.ReadLittleEndianDouble();
							}
						}
						points.add(_SGLineString.Points());
						_SGLineString = new SGLineString();
					}

					IMultiCurve _MultiLine = new SGMultiLineString();
					_MultiLine.SetPoints(points);
					return _MultiLine;
				}
			}
			else if (_GeoHeader._fileType == GeoType.Geo_Polygon || _GeoHeader._fileType == GeoType.Geo_PolygonZ)
			{
				// Same record lookup as for lines; each part becomes one LinearRing of the
				// Polygon, in file order.
				if (bHasZ)
				{
					_PolyIndexLength[2] = 56;
				}

				Polygon _Polygon = new Polygon();

				int _rNumParts;
				int _rNumPoints;
				int _CurrentPointsCount;//*一段中点数
				double _CurrentPointsD[];//*一段中点实际数组

				long headOffset = _HeadLength[_GeoHeader._version];
				long _Position = headOffset + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _Greeking_Offsets.get(index);

				if (_GeoFile.getFilePointer() != _Position)
				{
					_GeoFile.seek(_Position);
				}

				_rNumParts = checkRecordCount(_GeoFile.ReadLittleEndianInt(), 4);//*段数
				_rNumPoints = checkRecordCount(_GeoFile.ReadLittleEndianInt(), _PointLength[_GeoHeader._version]);//*总共点

				int[] _arrayParts = new int[_rNumParts];
				for (int i = 0; i < _rNumParts; i++)
				{
					_arrayParts[i] = checkRecordCount(_GeoFile.ReadLittleEndianInt(), _PointLength[_GeoHeader._version]);//*每段点数
				}

				for (int i = 0; i < _rNumParts; i++)
				{
					LinearRing _LinearRing = new LinearRing();
					_CurrentPointsCount = _arrayParts[i];
					if (_GeoHeader._version == 1)
					{
						// The float buffer is widened into doubles, with two or three values per
						// point.
						_CurrentPointsD = new double[_CurrentPointsCount * (bHasZ ? 3 : 2)];
						float[] _CurrentPointsF = _GeoFile.getPointsF(_CurrentPointsCount, bHasZ);
						for (int j = 0; j < _CurrentPointsD.length; j++)
						{
							_CurrentPointsD[j] = _CurrentPointsF[j];
						}
						// With Z, the buffer is compacted in place by dropping every third value;
						// num never passes j, so no value is overwritten before it is read. For
						// [x0,y0,z0,x1,y1,z1] this gives [x0,y0,x1,y1] with num 4, and copyOf
						// trims the array to that length.
						if (bHasZ)
						{
							int num = 0;
							for (int j = 0; j < _CurrentPointsCount * 3; j++)
							{
								if (!(j % 3 == 2))
								{
									_CurrentPointsD[num++] = _CurrentPointsD[j];
								}
							}
							_CurrentPointsD = Arrays.copyOf(_CurrentPointsD, num);
						}
						_LinearRing.setPointsDA(_CurrentPointsD);
					}
					else if (_GeoHeader._version == 2)
					{
						// Version 2 reads doubles directly and drops Z the same way.
						_CurrentPointsD = _GeoFile.getPointsD(_CurrentPointsCount, bHasZ);
						if (bHasZ)
						{
							int num = 0;
							for (int j = 0; j < _CurrentPointsCount * 3; j++)
							{
								if (!(j % 3 == 2))
								{
									_CurrentPointsD[num++] = _CurrentPointsD[j];
								}
							}
							_CurrentPointsD = Arrays.copyOf(_CurrentPointsD, num);
						}
						_LinearRing.setPointsDA(_CurrentPointsD);
					}
					_Polygon.getRings().add(_LinearRing);
				}

				return _Polygon;
			}

			// Reached for types without a branch here, such as Geo_None, Geo_Points or
			// Geo_PointsZ, and for line records with zero parts.
			return null;//*未知类型

		} 
		catch (OutOfMemoryError outEx)
		{
			// A record too large for memory is logged with its index and reported like any other
			// failure; the method then returns null instead of letting the error propagate.
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, "index:" + index + "," + outEx.toString(), Log.LogLevel.ERROR);

			Design.ExportException("GeoFile.getGeometry", outEx.toString());
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, "index:" + index + "," + ex.toString(), Log.LogLevel.ERROR);

			Design.ExportException("GeoFile.getGeometry", ex.toString());
		}

		return null;
	}

	// 检查从文件中读取的个数是否与剩余文件长度相符
	private int checkRecordCount(int count, long unitSize) throws IOException
	{
		// Compares the bytes the count claims with the bytes left after the current pointer. With
		// 100 bytes left, a count of 10 points at 16 bytes needs 160, so IOException is thrown.
		// Negative counts are always rejected, and the long multiply keeps a large int count from
		// overflowing.
		long remaining = _GeoFile.length() - _GeoFile.getFilePointer();
		if (count < 0 || (long)count * unitSize > remaining)
		{
			throw new IOException("Invalid count in geo record: " + count);
		}
		return count;
	}

	/**获取指定索引的要素
	 * #param index 要素索引
	 * #returns 指定索引的要素 */
	@Override
	public IFeature getFeature(int index)
	{
		// Builds a Feature from the geometry, the DBF field list, the cached envelope and the DBF
		// record at the same index. Version 1 files and out-of-range indexes give null.
		if (_GeoHeader._version == 1)
		{
			return null;
		}

		if (index < 0 || index >= _GeoHeader._recordCount)
		{
			return null;
		}

		Feature _Feature = new Feature();
		try
		{
			// A null geometry from getGeometry is stored as is, and the rest of the feature is
			// still filled.
			_Feature.setGeometry(getGeometry(index));

			Fields _Fields = new Fields();
			for (int f = 0; f < _DBFAdapter.getFieldCount(); f++)
			{
				Field _Field = new Field();
				// DBF type 'C' maps to a string field. 'N' or 'F' maps to an integer field when it
				// has no decimals and to a double otherwise. Any other DBF type keeps the Field's
				// default type.
				if (_DBFAdapter.getField(f).getType() == 'C')//字符串
				{
					_Field.setType(SGOFT.SGO_FT_BSTR);
				}
				else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F')//数值型
				{
					if (_DBFAdapter.getField(f).getDecimalCount() == 0)//整数
					{
						_Field.setType(SGOFT.SGO_FT_Integer);
					}
					else
					{
						_Field.setType(SGOFT.SGO_FT_Double );
					}
				}
				_Field.setLength(_DBFAdapter.getField(f).getLength());
				_Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
				_Field.setName( _DBFAdapter.getField(f).getName());
				_Fields.add(_Field);
			}

			_Feature.setFields(_Fields);
			_Feature.setIdentifier(index);//*要素编号
			SimplePoint _SimplePoint;
			SimpleEnvelope _SimpleEnvelope;
			// A point gets a zero-size envelope: (3,4) gives minX = maxX = 3 and minY = maxY = 4.
			if (_Greeking_Envelopes.get(index) instanceof SimplePoint)
			{
				_SimplePoint = (SimplePoint)(_Greeking_Envelopes.get(index));
				_Feature.setEnvelope(new Envelope(_SimplePoint.getX(), _SimplePoint.getX(), _SimplePoint.getY(), _SimplePoint.getY()));
			}
			else if (_Greeking_Envelopes.get(index) instanceof SimpleEnvelope)
			{
				_SimpleEnvelope = (SimpleEnvelope)(_Greeking_Envelopes.get(index));
				_Feature.setEnvelope(new Envelope(_SimpleEnvelope.getMinX(), _SimpleEnvelope.getMaxX(), _SimpleEnvelope.getMinY(), _SimpleEnvelope.getMaxY()));
			}

			_Feature.setValues(_DBFAdapter.getRecord(index));//*RecordSet
			return _Feature;
		} 
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.getFeature", ex.toString());
		}

		// On failure, the feature built so far is returned rather than null.
		return _Feature;
	}

	/** 创建空要素（不包含几何对象）
	 * #returns 空要素 */
	@Override
	public IFeature createEmptyFeature()
	{
		try
		{
			Feature _Feature = new Feature();
			_Feature.setFields(getFields());
			// The identifier -1 makes updateFeature add this feature as a new record instead of
			// updating an existing one.
			_Feature.setIdentifier(-1);//*要素编号

			Object[] _Values = getEmptyValues();

			_Feature.setValues(_Values);

			return _Feature;
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.createEmptyFeature", ex.toString());
		}

		return null;
	}

	// 获取字段

	/** 获取字段集合
	 * #returns 字段集合 */
	@Override
	public IFields  getFields()
	{
		// Uses the same type mapping as getFeature, building new Field objects from the DBF header
		// on every call.
		Fields _Fields = new Fields();
		Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
		for (int f = 0; f < _DBFAdapter.getFieldCount(); f++)
		{
			Field _Field = new Field();
			if (_DBFAdapter.getField(f).getType() == 'C')//字符串
			{
				_Field.setType(SGOFT.SGO_FT_BSTR);
				_Values[f] = "";
			}
			else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F')//数值型
			{
				if (_DBFAdapter.getField(f).getDecimalCount() == 0)//整数
				{
					_Field.setType(SGOFT.SGO_FT_Integer);
					_Values[f] = 0;
				}
				else
				{
					_Field.setType(SGOFT.SGO_FT_Double );
					_Values[f] = 0.0;
				}
			}
			_Field.setLength(_DBFAdapter.getField(f).getLength());
			_Field.setPrecision(_DBFAdapter.getField(f).getDecimalCount());
			_Field.setName( _DBFAdapter.getField(f).getName());
			_Fields.add(_Field);
		}
		return _Fields;
	}

	// 获得字段的默认值
	
	/** 获取字段默认值
	 * #returns 字段默认值数组 */
	public Object[] getEmptyValues()
	{
		// Defaults follow the same mapping: an empty string for 'C', 0 for numbers without
		// decimals, 0.0 for numbers with decimals, and null for any other DBF type.
		Object[] _Values = new Object[_DBFAdapter.getFieldCount()];
		for (int f = 0; f < _DBFAdapter.getFieldCount(); f++)
		{
			if (_DBFAdapter.getField(f).getType() == 'C')//字符串
			{
				_Values[f] = "";
			}
			else if (_DBFAdapter.getField(f).getType() == 'N' || _DBFAdapter.getField(f).getType() == 'F')//数值型
			{
				if (_DBFAdapter.getField(f).getDecimalCount() == 0)//整数
				{
					_Values[f] = 0;
				}
				else
				{
					_Values[f] = 0.0;
				}
			}
		}
		return _Values;
	}


	/** 获取文件中的对象个数
	 * #returns 要素个数 */
	@Override
	public int getRecordCount() {
		// The long count is narrowed to int.
		return (int)_GeoHeader._recordCount;
	}

	/** 获取对象的边界范围
	 * #param index 要素索引
	 * #returns 要素的边界范围 */
	@Override
	public SimpleGeometry getBoundary(int index){
		// Returns the cached SimplePoint or SimpleEnvelope itself; an index outside the list
		// throws IndexOutOfBoundsException.
		return _Greeking_Envelopes.get(index);
	}

	/** 增加要素
	 * #param feature 要素 */
	@Override
	public void addFeature(IFeature feature)
	{
		try
		{
			// The DBF row is appended before the geometry. The writer is chosen by the last digit
			// of the type value: 1 for point, 5 for line, 7 for polygon. The feature's identifier
			// is then set to recordCount - 1, which needs a Feature instance. Failures are logged
			// and not reported to the caller.
			_DBFAdapter.addRecord(feature.getValues());
			if (_GeoHeader._fileType.type % 10 == 1)//点
			{
				addPointGeometry(feature);//2D/3D
			}
			else if (_GeoHeader._fileType.type % 10 == 5)//线
			{
				addLineGeometry(feature);//2D/3D
			}
			else if (_GeoHeader._fileType.type % 10 == 7)//面
			{
				addPolygonGeometry(feature);//2D/3D
			}
			((Feature)feature).setIdentifier((int)_GeoHeader._recordCount -1);//*指feature的指针
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.AddFeature", ex.toString());
		}
	}

	/** 删除要素
	 * #param index 要素索引
	 * #returns 成功 -- true，失败 -- false */
	@Override
	public Boolean deleteFeature(int index)
	{
		// An empty path or an out-of-range index returns false before anything changes. A failed
		// DBF delete stops before the geometry is touched.
		if (_GeoFilePath.length() == 0 || index < 0 || index >= _GeoHeader._recordCount)
		{
			return false;
		}

		try
		{
			if (!_DBFAdapter.deleteRecord(index))
			{
				return false;
			}
			// Every type whose value does not end in 1 is removed as an indexed line or polygon
			// record.
			if (_GeoHeader._fileType.type % 10 == 1)//点
			{
				return delOneGeoPoint(index);//2D/3D
			}
			else//线、面
			{
				return delOneGeoPoly(index);//2D/3D
			}
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.deleteFeature", ex.toString());
		}

		return false;
	}

	// 功能：更新一条记录
	// 参数：feature代表要素信息，其编号代表第几条要素
	// 返回：成功，true；更新失败，false

	/** 更新要素
	 * #param feature 要素
	 * #returns 成功 -- true，失败 -- false */
	@Override
	public Boolean updateFeature(IFeature feature)
	{
		int index;

		index = feature.getIdentifier();

		// A negative identifier, as set by createEmptyFeature, means a new record: the feature is
		// added, and success is judged by whether addFeature assigned a non-negative identifier.
		if (index < 0)
		{
			addFeature(feature);
			return feature.getIdentifier() >= 0;
		}
		else if (_GeoFilePath.length() == 0 || index < 0 || index >= _GeoHeader._recordCount)
		{
			return false;
		}

		try
		{
			// The DBF row is updated first; if that fails, the geometry is left unchanged.
			if (!_DBFAdapter.updateRecord(index, feature.getValues()))
			{
				return false;
			}

			if (_GeoHeader._fileType.type % 10 == 1)//点
			{
				return updatePointGeometry(index, feature);//2D/3D
			}
			else//线、面
			{
				return updatePolyGeometry(index, feature);//2D/3D
			}
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.updateFeature", ex.toString());
		}

		return false;
	}

	// 功能：增加点型要素信息

	/** 新增点型要素
	 * #param feature 点要素 */
	void addPointGeometry(IFeature feature)
	{
		try
		{

			IPoint _IPoint;
			// Geometry that is not an IPoint is ignored, and nothing is written.
			if (feature.getGeometry() instanceof IPoint)
			{
				_IPoint = (IPoint)feature.getGeometry();

				// Point records are fixed size, so the new point goes right after the last one:
				// for version 2 with 5 records, 64 + 16*5 = 144.
				_GeoFile.seek(_HeadLength[_GeoHeader._version] + _PointLength[_GeoHeader._version] * (int)_GeoHeader._recordCount);
				if (_GeoHeader._version == 1)
				{
					_GeoFile.WriteLittleEndianFloat((float)_IPoint.getX());
					_GeoFile.WriteLittleEndianFloat((float)_IPoint.getY());
				}
				else if (_GeoHeader._version == 2)
				{
					_GeoFile.WriteLittleEndianDouble(_IPoint.getX());
					_GeoFile.WriteLittleEndianDouble(_IPoint.getY());
				}
				// The handle is replaced with a fresh one on the same path before the count is
				// written, so later calls use the new handle.
				_GeoFile.close();
				_GeoFile = new EndianRandomAccessFile(_GeoFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

				// The count is raised before CheckBoundary, so the first record of an empty file
				// sees recordCount 1 and replaces the default bounds. Adding (5,7) then sets the
				// bounds to 5,5,7,7 instead of stretching them from -1.
				modifyRecordCount(1L);

				SimplePoint _SimplePoint = new SimplePoint();
				_SimplePoint.setX(_IPoint.getX());
				_SimplePoint.setY(_IPoint.getY());
				_Greeking_Envelopes.add(_SimplePoint);
				CheckBoundary(_IPoint.getX(), _IPoint.getY());
				return;
			}
		} 
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.addPointGeometry", ex.toString());
		}
	}

	// 功能：增加线型要素信息
	void addLineGeometry(IFeature feature)
	{
		try
		{
			ILineString _ILineString;
			if (feature.getGeometry() instanceof ILineString)
			{
				_ILineString = (ILineString)feature.getGeometry();

				int numPoints = _ILineString.getNumPoints();
				// The new index entry has to go at the end of the table, which is where the
				// content area starts. The whole content area is therefore read into memory and
				// written back one entry later. Existing offsets need no change because they count
				// from the start of the content area, which moves with it.
				long _OldLength = _GeoFile.length();
				long _OldIndex = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * (int)_GeoHeader._recordCount;

				// The new record is appended after all old content, so its offset equals the old
				// content size. A length of 500 and a content start of 64 + 40*3 = 184 give offset
				// 316.
				long _OldContents = _OldLength - _OldIndex;
				byte[] _OldRecordContents = new byte[(int)_OldContents];

				_GeoFile.seek((int)_OldIndex);
				_GeoFile.read(_OldRecordContents);

				// Content length is two ints for the part and point totals, one int for the single
				// part size, then the points: 10 version 2 points give 8 + 160 + 4 = 172.
				long _NewContent = 8, _TotalPoints = 0;
				_NewContent += (_PointLength[_GeoHeader._version] * numPoints + 4);
				_TotalPoints += numPoints;

				_GeoFile.seek((int)_OldIndex);
				_GeoFile.getFilePointer();
				_GeoFile.WriteByteLittleEndianInt(((int)(_OldContents)));//*Index。Content
				_GeoFile.getFilePointer();
				_GeoFile.WriteByteLittleEndianInt(((int)(_NewContent)));//*Index。ContentLength
				_GeoFile.getFilePointer();

				SimpleEnvelope _tmpEnv = Utility.getExtent(_ILineString);

				if (_GeoHeader._version == 1)
				{
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMinX());
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMaxX());
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMinY());
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMaxY());
				}
				else if (_GeoHeader._version == 2)
				{
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMinX());
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMaxX());
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMinY());
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMaxY());
				}

				// Writing the saved content right after the new entry shifts it by one entry.
				_GeoFile.write(_OldRecordContents);
				_GeoFile.getFilePointer();

				// The record is written as one part holding all points, followed by two
				// coordinates per point.
				_GeoFile.WriteByteLittleEndianInt((1));                    
				_GeoFile.getFilePointer();
				_GeoFile.WriteByteLittleEndianInt((int)_TotalPoints);
				_GeoFile.getFilePointer();
				_GeoFile.WriteByteLittleEndianInt((numPoints));
				for (int p = 0; p < numPoints; p++)
				{
					PointD point = _ILineString.Point(p);
					if (_GeoHeader._version == 1)
					{
						_GeoFile.WriteLittleEndianFloat((float)point.X);
						_GeoFile.WriteLittleEndianFloat((float)point.Y);
					}
					else
					{
						_GeoFile.WriteLittleEndianDouble(point.X);
						_GeoFile.WriteLittleEndianDouble(point.Y);
					}
				}
				_GeoFile.getFilePointer();
				_GeoFile.close();
				_GeoFile = new EndianRandomAccessFile(_GeoFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

				// The count, cached envelope and offset are updated only after the file is
				// written, so the cached lists line up with the new record number.
				modifyRecordCount(1L);//Geo文件的记录条数
				_Greeking_Envelopes.add(_tmpEnv);
				_Greeking_Offsets.add((int)_OldContents);

				CheckBoundary(_tmpEnv.getMinX(), _tmpEnv.getMaxX(), _tmpEnv.getMinY(), _tmpEnv.getMaxY());
			}
		} 
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.addLineGeometry", ex.toString());
		}
	}

	// 功能：增加面型要素信息
	void addPolygonGeometry(IFeature feature)
	{
		try
		{
			IPolygon _IPolygon;
			if (feature.getGeometry() instanceof IPolygon)
			{
				_IPolygon = (IPolygon)feature.getGeometry();

				// Same insertion as for lines: save the content area, write the new index entry
				// where it started, then write the old content and the new record after it.
				long _OldLength = _GeoFile.length();
				long _OldIndex = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * (int)_GeoHeader._recordCount;
				long _OldContents = _OldLength - _OldIndex;
				byte[] _OldRecordContents = new byte[(int)_OldContents];

				_GeoFile.seek((int)_OldIndex);
				_GeoFile.read(_OldRecordContents);

				// Two rings of 5 and 4 points in version 2 give 8 + 16*9 + 4*2 = 160 bytes.
				long _NewContent = 8, _TotalPoints = 0;
				// 每个环占一个4字节的点数记录
				_NewContent += _PointLength[_GeoHeader._version] * _IPolygon.getNumPoints() + 4 * _IPolygon.getRings().size();
				_TotalPoints += _IPolygon.getNumPoints();

				_GeoFile.seek((int)_OldIndex);
				_GeoFile.WriteByteLittleEndianInt((int)_OldContents);
				_GeoFile.WriteByteLittleEndianInt((int)_NewContent);

				SimpleEnvelope _tmpEnv = Utility.getExtent(_IPolygon);

				if (_GeoHeader._version == 1)
				{
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMinX());
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMaxX());
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMinY());
					_GeoFile.WriteLittleEndianFloat((float)_tmpEnv.getMaxY());
				}
				else if (_GeoHeader._version == 2)
				{
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMinX());
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMaxX());
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMinY());
					_GeoFile.WriteLittleEndianDouble(_tmpEnv.getMaxY());
				}

				_GeoFile.write(_OldRecordContents);
				// The record holds the ring count, the total point count, one point count per
				// ring, then every ring's x,y values in ring order.
				_GeoFile.WriteByteLittleEndianInt(_IPolygon.getRings().size());
				_GeoFile.WriteByteLittleEndianInt((int)_TotalPoints);
				for (int i = 0; i < _IPolygon.getRings().size(); i++)
				{
					_GeoFile.WriteByteLittleEndianInt(((ILinearRing)_IPolygon.getRings().get(i)).getNumPoints());
				}
				for (int r = 0; r < _IPolygon.getRings().size(); r++)
				{
					for (int p = 0; p < ((ILinearRing)_IPolygon.getRings().get(r)).getNumPoints(); p++)                    
					{
						if (_GeoHeader._version == 1)
						{
							_GeoFile.WriteLittleEndianFloat((float)((ILinearRing)_IPolygon.getRings().get(r)).Point(p).X);
							_GeoFile.WriteLittleEndianFloat((float)((ILinearRing)_IPolygon.getRings().get(r)).Point(p).Y);
						}
						else
						{
							_GeoFile.WriteLittleEndianDouble(((ILinearRing)_IPolygon.getRings().get(r)).Point(p).X);
							_GeoFile.WriteLittleEndianDouble(((ILinearRing)_IPolygon.getRings().get(r)).Point(p).Y);
						}
					}
				}
				_GeoFile.close();
				_GeoFile = new EndianRandomAccessFile(_GeoFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
				modifyRecordCount(1L);
				_Greeking_Envelopes.add(_tmpEnv);
				_Greeking_Offsets.add((int)_OldContents);

				CheckBoundary(_tmpEnv.getMinX(), _tmpEnv.getMaxX(), _tmpEnv.getMinY(), _tmpEnv.getMaxY());
			}
		} 
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.addPolygonGeometry", ex.toString());
		}
	}
	// 功能：删除point类型要素
	// 参数：
	// index，第几个要素，从0开始
	// 返回：true，成功；false，失败

	/** 删除点型要素
	 * #param index 要素索引
	 * #returns 成功 -- true，失败 -- false */
	Boolean delOneGeoPoint(int index)
	{
		EndianRandomAccessFile _geotmpFile;//临时GEO文件

		long _OldLength;
		long _FrontLength, _BackLength;

		try
		{
			// Copies everything except the deleted point into a "tmp" file beside the original.
			// For version 2, 5 points (length 144) and index 2: the front is 64 + 16*2 = 96 bytes,
			// the point at bytes 96 to 111 is skipped, and the back is 144 - 96 - 16 = 32 bytes.
			_OldLength = _GeoFile.length();
			_FrontLength = _HeadLength[_GeoHeader._version] + _PointLength[_GeoHeader._version] * index;
			_BackLength = _OldLength - _FrontLength - _PointLength[_GeoHeader._version];

			_geotmpFile = new EndianRandomAccessFile(_GeoFilePath + "tmp", Utility.FileEnumPermissionToString(_FilePermissionEnum));
			// The front copy includes the header, whose record count stays the old one until
			// modifyRecordCount runs on the reopened file.
			_GeoFile.seek(0);
			IO.CopyBytes(_geotmpFile, _FrontLength, _GeoFile);
			_GeoFile.seek(_PointLength[_GeoHeader._version] + _FrontLength);
			IO.CopyBytes(_geotmpFile, _BackLength, _GeoFile);
			// The cached list drops the same index, so later entries keep matching their shifted
			// records.
			_Greeking_Envelopes.remove(index);
			_GeoFile.close();
			_geotmpFile.close();

			// Both handles are closed before IO.CoverFile is given the original and temporary
			// paths; the original path is then reopened.
			IO.CoverFile(_GeoFilePath, _GeoFilePath + "tmp");
			_GeoFile = new EndianRandomAccessFile(_GeoFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			modifyRecordCount(-1L);
			// Bounds are recomputed from the cached points, since removing a point can shrink
			// them.
			CheckBoundary();
			return true;
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.delOneGeoPoint", ex.toString());
		}

		return false;
	}
	// 功能：删除一个线面要素
	Boolean delOneGeoPoly(int index)
	{
		EndianRandomAccessFile _geotmpFile;

		long _OldLength;
		long _FrontLength, _MiddleLength, _BackLength;

		try
		{
			_OldLength = _GeoFile.length();

			// Splits the file into the front (header plus earlier entries), the deleted entry, the
			// middle (later entries and content before the record), the deleted record, and the
			// back. Take version 2 with 3 records, offsets 0, 100, 250, lengths 100, 150, 80 and
			// file length 514, deleting index 1: front 104, middle 64 + 120 + 100 - 144 = 140,
			// back 514 - 104 - 140 - 40 - 150 = 80.
			_FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
			_GeoFile.seek(_FrontLength);
			long _pOffset = _GeoFile.ReadLittleEndianInt();
			long _pContentLength = _GeoFile.ReadLittleEndianInt();

			_MiddleLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _pOffset - (_FrontLength + _PolyIndexLength[_GeoHeader._version]);
			_BackLength = _OldLength - _FrontLength - _MiddleLength - _PolyIndexLength[_GeoHeader._version] - _pContentLength;

			_geotmpFile = new EndianRandomAccessFile(_GeoFilePath + "tmp",  Utility.FileEnumPermissionToString(_FilePermissionEnum));
			_GeoFile.seek(0);
			IO.CopyBytes(_geotmpFile, _FrontLength, _GeoFile);

			int i;
			// Records after the deleted one move back by its content length in the content area,
			// so their cached offsets drop by that much; in the example, record 2 goes from 250 to
			// 100.
			if ((_GeoHeader._recordCount - 1) > index)
			{
				for (i = index + 1; i < _GeoHeader._recordCount; i++)
				{
					_Greeking_Offsets.set(i , _Greeking_Offsets.get(i) - (int)_pContentLength);
				}
			}

			// Seeking past the deleted entry, and later past the deleted record, leaves both out
			// of the temporary copy.
			_GeoFile.seek(_PolyIndexLength[_GeoHeader._version] + _FrontLength);
			IO.CopyBytes(_geotmpFile, _MiddleLength, _GeoFile);
			_GeoFile.seek(_PolyIndexLength[_GeoHeader._version] + _FrontLength + _MiddleLength + _pContentLength);
			IO.CopyBytes(_geotmpFile, _BackLength, _GeoFile);

			if ((_GeoHeader._recordCount - 1) > index)
			{
				// Entries after the deleted one have moved up one slot, so slot i gets the offset
				// of old i + 1. The skip covers the rest of each entry, its length less the 4-byte
				// offset.
				_geotmpFile.seek(_HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index);
				for (i = index; i < _GeoHeader._recordCount - 1; i++)
				{
					_geotmpFile.WriteByteLittleEndianInt(_Greeking_Offsets.get(i + 1));
					_geotmpFile.skipBytes(_PolyIndexLength[_GeoHeader._version] - 4);
				}
			}

			// Both cached lists drop the entry only after the new offsets have been written from
			// them.
			_Greeking_Envelopes.remove(index);
			_Greeking_Offsets.remove(index);
			_GeoFile.close();
			_geotmpFile.close();
			IO.CoverFile(_GeoFilePath, _GeoFilePath + "tmp");
			_GeoFile = new EndianRandomAccessFile(_GeoFilePath,  Utility.FileEnumPermissionToString(_FilePermissionEnum));
			// The copied header still holds the old count, which is lowered after reopening;
			// bounds are then recomputed from the remaining envelopes.
			modifyRecordCount(-1L);
			CheckBoundary();
			return true;
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.delOneGeoPoly", ex.toString());
		}

		return false;
	}

	// 功能：更新点型数据结果，用GeoFile

	/** 更新点型要素
	 * #param index 要素索引
	 * #param feature 要素
	 * #returns 成功 -- true，失败 -- false */
	Boolean updatePointGeometry(int index, IFeature feature)
	{
		try
		{
			// Writes the new coordinates over the fixed-size record at its index. Geometry that is
			// not an IPoint returns false, and nothing is written.
			if (feature.getGeometry() instanceof IPoint)
			{
				IPoint point = (IPoint)feature.getGeometry();

				_GeoFile.seek(_HeadLength[_GeoHeader._version] + _PointLength[_GeoHeader._version] * index);
				if (_GeoHeader._version == 1)
				{
					_GeoFile.WriteLittleEndianFloat((float)point.getX());
					_GeoFile.WriteLittleEndianFloat((float)point.getY());
				}
				else if (_GeoHeader._version == 2)
				{
					_GeoFile.WriteLittleEndianDouble(point.getX());
					_GeoFile.WriteLittleEndianDouble(point.getY());
				}

				SimplePoint _SimplePoint = new SimplePoint();
				_SimplePoint.setX(point.getX());
				_SimplePoint.setY(point.getY());
				_Greeking_Envelopes.set(index, _SimplePoint);
				// Bounds here only widen, or are reset when there is a single record, so moving a
				// point inward leaves the header bounds as they were.
				CheckBoundary(point.getX(), point.getY());
				return true;
			}
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.updatePointGeometry", ex.toString());
		}

		return false;
	}
	// 功能：更新线、面型数据结果

	/** 更新线面要素
	 * #param index 要素索引
	 * #param feature 要素
	 * #returns 成功 -- true，失败 -- false */
	Boolean updatePolyGeometry(int index, IFeature feature)
	{
		try
		{
			int _curPolyLength;
			IPoly _Poly;

			// Geometry that is not an IPoly returns false without writing.
			if (feature.getGeometry() instanceof IPoly)
			{
				_Poly = (IPoly)feature.getGeometry();
			}
			else
			{
				return false;
			}

			// New content size: 8 bytes for the part and point totals, one int per part, then the
			// points. Two parts with 7 version 2 points give 2*4 + 8 + 16*7 = 128.
			_curPolyLength = _Poly.getPartsNum() * 4 + 8 + _PointLength[_GeoHeader._version] * _Poly.getPointsNum();

			long pOffset;//*Index位置的偏移
			long _pContentLength;//*Index记录的长度

			long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
			_GeoFile.seek(_FrontLength);
			pOffset = _GeoFile.ReadLittleEndianInt();
			_pContentLength = _GeoFile.ReadLittleEndianInt();

			// 不是最后一条记录且长度改变时，需要移动后面的记录
			if (index != _GeoHeader._recordCount - 1 && _curPolyLength != _pContentLength)
			{
				return updateAdvancedPolyGeometry(index, _Poly, _curPolyLength);
			}
			else
			{
				return updateSimplePolyGeometry(index, _Poly, _curPolyLength);
			}
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.updatePolyGeometry", ex.toString());
		}

		return false;
	}
	// 功能：简单更新Ploy数据，直接覆盖
	Boolean updateSimplePolyGeometry(int index, IPoly _Poly, int _curPolyLength)
	{
		try
		{
			long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
			_GeoFile.seek(_FrontLength);
			long _pOffset = _GeoFile.ReadLittleEndianInt();
			long pContentLength = _GeoFile.ReadLittleEndianInt();
			int _TotalPoints = _Poly.getPointsNum();

			// The offset field is left in place; the new content length is written after it,
			// followed directly by the envelope.
			_GeoFile.seek(4+ _FrontLength);
			_GeoFile.WriteByteLittleEndianInt(_curPolyLength);//记录长度

			SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();
			// Without an envelope, a new SimpleEnvelope is written in its place and the cached
			// entry keeps its old value.
			if (_SimpleEnvelope == null)
			{
				_SimpleEnvelope = new SimpleEnvelope();
			}
			else
			{
				_Greeking_Envelopes.set(index, _SimpleEnvelope);
			}

			if (_GeoHeader._version == 1)
			{
				_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMinX());
				_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMaxX());
				_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMinY());
				_GeoFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMaxY());
			}
			else if (_GeoHeader._version == 2)
			{
				_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinX());
				_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxX());
				_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinY());
				_GeoFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxY());
			}

			// The record is rewritten from its existing offset, so a record whose size changed
			// reaches this path only when it is the last one.
			_GeoFile.seek(_HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _pOffset);
			_GeoFile.WriteByteLittleEndianInt(_Poly.getPartsNum());
			_GeoFile.WriteByteLittleEndianInt(_TotalPoints);
			int i;
			int j;
			for (i = 0; i < _Poly.getPartsNum(); i++)
			{
				_GeoFile.WriteByteLittleEndianInt(_Poly.getPart(i).size());
			}
			for (i = 0; i < _Poly.getPartsNum(); i++)
			{
				for (j = 0; j < _Poly.getPart(i).size(); j++)
				{
					if (_GeoHeader._version == 1)
					{
						_GeoFile.WriteLittleEndianFloat((float)((PointD)(_Poly.getPart(i).get(j))).X);
						_GeoFile.WriteLittleEndianFloat((float)((PointD)(_Poly.getPart(i).get(j))).Y);
					}
					else
					{
						_GeoFile.WriteLittleEndianDouble(((PointD)(_Poly.getPart(i).get(j))).X);
						_GeoFile.WriteLittleEndianDouble(((PointD)(_Poly.getPart(i).get(j))).Y);
					}
				}
			}

			// Header bounds only widen here, except in a single-record file.
			CheckBoundary(_SimpleEnvelope.getMinX(), _SimpleEnvelope.getMaxX(), _SimpleEnvelope.getMinY(), _SimpleEnvelope.getMaxY());
			return true;
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.updateSimplePolyGeometry", ex.toString());
		}

		return false;
	}
	// 功能：先备份内容，再更新Ploy数据，这个是在不是最后一条记录的替代

	/** 更新线面要素，用文件操作
	 * #param index 要素索引
	 * #param _Poly 线面对象
	 * #param _curPolyLength 更新要素后所占长度
	 * #returns 成功 -- true，失败 -- false */
	Boolean updateAdvancedPolyGeometry(int index, IPoly _Poly, int _curPolyLength)
	{		
		EndianRandomAccessFile _geotmpFile;
		try
		{
			// Rebuilds the file in a "tmp" copy in this order: front, new index entry, middle, new
			// record, back. The split is the same as in delOneGeoPoly.
			long _OldLength = _GeoFile.length();
			long _FrontLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * index;
			_GeoFile.seek(_FrontLength);
			long _pOffset = _GeoFile.ReadLittleEndianInt();
			long _pContentLength = _GeoFile.ReadLittleEndianInt();
			long _MiddleLength = _HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * _GeoHeader._recordCount + _pOffset - (_FrontLength + _PolyIndexLength[_GeoHeader._version]);
			long _BackLength = _OldLength - _FrontLength - _MiddleLength - _PolyIndexLength[_GeoHeader._version] - _pContentLength;

			_geotmpFile = new EndianRandomAccessFile(_GeoFilePath + "tmp",  Utility.FileEnumPermissionToString(_FilePermissionEnum));
			_GeoFile.seek(0);
			IO.CopyBytes(_geotmpFile, _FrontLength, _GeoFile);//*A

			//*更新后面索引：读Index，生成偏移数组，加上_curPolyLength - _pContentLength后再更新索引
			long[] _Offset = null;
			int i;
			// Records after this one shift by the size difference: an old length of 150, a new one
			// of 200 and an offset of 250 give 250 - 150 + 200 = 300.
			if (_GeoHeader._recordCount - index - 1 > 0)
			{
				_Offset = new long[(int)(_GeoHeader._recordCount - index - 1)];
				for (i = index + 1; i < _GeoHeader._recordCount; i++)
				{
					_GeoFile.seek(_HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * i);
					_Offset[i - index - 1] = _GeoFile.ReadLittleEndianInt() - _pContentLength + _curPolyLength;
				}
			}

			// The temporary file is written sequentially, so the new entry lands straight after
			// the copied front. Its offset is unchanged because only later records move.
			_geotmpFile.WriteByteLittleEndianInt((int)_pOffset);//*更新索引
			_geotmpFile.WriteByteLittleEndianInt(_curPolyLength);

			SimpleEnvelope _SimpleEnvelope = _Poly.getEnvelope();
			if (_SimpleEnvelope == null)
			{
				_SimpleEnvelope = new SimpleEnvelope();
			}
			else
			{
				_Greeking_Envelopes.set(index, _SimpleEnvelope);
			}

			if (_GeoHeader._version == 1)
			{
				_geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMinX());
				_geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMaxX());
				_geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMinY());
				_geotmpFile.WriteLittleEndianFloat((float)_SimpleEnvelope.getMaxY());
			}
			else if (_GeoHeader._version == 2)
			{
				_geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinX());
				_geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxX());
				_geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMinY());
				_geotmpFile.WriteLittleEndianDouble(_SimpleEnvelope.getMaxY());
			}

			// The middle copy starts in the source just after the old index entry.
			_GeoFile.seek(_PolyIndexLength[_GeoHeader._version] + _FrontLength);
			IO.CopyBytes(_geotmpFile, _MiddleLength, _GeoFile);//*B

			_geotmpFile.WriteByteLittleEndianInt(_Poly.getPartsNum());
			_geotmpFile.WriteByteLittleEndianInt(_Poly.getPointsNum());

			int j;
			for (i = 0; i < _Poly.getPartsNum(); i++)
			{
				_geotmpFile.WriteByteLittleEndianInt(_Poly.getPart(i).size());
			}
			for (i = 0; i < _Poly.getPartsNum(); i++)
			{
				for (j = 0; j < _Poly.getPart(i).size(); j++)
				{
					if (_GeoHeader._version == 1)
					{
						_geotmpFile.WriteLittleEndianFloat((float)((PointD)(_Poly.getPart(i).get(j))).X);
						_geotmpFile.WriteLittleEndianFloat((float)((PointD)(_Poly.getPart(i).get(j))).Y);
					}
					else
					{
						_geotmpFile.WriteLittleEndianDouble(((PointD)(_Poly.getPart(i).get(j))).X);
						_geotmpFile.WriteLittleEndianDouble(((PointD)(_Poly.getPart(i).get(j))).Y);
					}
				}
			}

			// The old record's bytes are skipped in the source, so the back copy starts after
			// them.
			_GeoFile.skipBytes((int)_pContentLength);//*跳过旧记录
			IO.CopyBytes(_geotmpFile, _BackLength, _GeoFile);//*C

			// Later index offsets are patched in the temporary file once all content is in place,
			// and the cached offsets are set to match.
			if (_Offset != null)
			{                    
				for (i = index + 1; i < _GeoHeader._recordCount; i++)
				{
					_geotmpFile.seek(_HeadLength[_GeoHeader._version] + _PolyIndexLength[_GeoHeader._version] * i);
					_geotmpFile.WriteByteLittleEndianInt((int)_Offset[i - index - 1]);//*更新索引
					_Greeking_Offsets.set(i , (int)_Offset[i - index - 1]);//*更新内存
				}
			}
			_GeoFile.close();
			_geotmpFile.close();
			IO.CoverFile(_GeoFilePath, _GeoFilePath + "tmp");
			_GeoFile = new EndianRandomAccessFile(_GeoFilePath,  Utility.FileEnumPermissionToString(_FilePermissionEnum));
			// The record count is unchanged, so no modifyRecordCount call is needed.
			CheckBoundary(_SimpleEnvelope.getMinX(), _SimpleEnvelope.getMaxX(), _SimpleEnvelope.getMinY(), _SimpleEnvelope.getMaxY());
			return true;
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.updateAdvancedPolyGeometry", ex.toString());
		}

		return false;
	}

	// 功能：更新GEO文件头范围等
	// 参数：x，y 表示点坐标值
	private void CheckBoundary(double x, double y)
	{
		Boolean _isModified = false;
		// With exactly one record, the header takes this point as its bounds, replacing the -1
		// defaults or any older values; otherwise each bound only widens. The file header is
		// rewritten only when a bound changed.
		if (_GeoHeader._recordCount == 1)
		{
			_isModified = true;
			_GeoHeader._Xmin = x;
			_GeoHeader._Xmax = x;
			_GeoHeader._Ymin = y;
			_GeoHeader._Ymax = y;
		}
		else
		{
			if (x < _GeoHeader._Xmin)
			{
				_isModified = true;
				_GeoHeader._Xmin = x;
			}
			if (x > _GeoHeader._Xmax)
			{
				_isModified = true;
				_GeoHeader._Xmax = x;
			}
			if (y < _GeoHeader._Ymin)
			{
				_isModified = true;
				_GeoHeader._Ymin = y;
			}
			if (y > _GeoHeader._Ymax)
			{
				_isModified = true;
				_GeoHeader._Ymax = y;
			}
		}

		if (_isModified)
		{
			UpdateLayerBoundary();
		}
	}
	// 功能：更新GEO文件头范围等
	// 参数：xmin，xmax，ymin及ymax 表示范围坐标值
	private void CheckBoundary(double xmin, double xmax, double ymin, double ymax)
	{
		Boolean _isModified = false;
		// Same rule for an envelope: a single record sets all four bounds, otherwise each bound
		// widens. Xmin 0 and a new xmin of -5 give Xmin -5.
		if (_GeoHeader._recordCount == 1)
		{
			_isModified = true;
			_GeoHeader._Xmin = xmin;
			_GeoHeader._Xmax = xmax;
			_GeoHeader._Ymin = ymin;
			_GeoHeader._Ymax = ymax;
		}
		else
		{
			if (xmin < _GeoHeader._Xmin)
			{
				_isModified = true;
				_GeoHeader._Xmin = xmin;
			}
			if (xmax > _GeoHeader._Xmax)
			{
				_isModified = true;
				_GeoHeader._Xmax = xmax;
			}
			if (ymin < _GeoHeader._Ymin)
			{
				_isModified = true;
				_GeoHeader._Ymin = ymin;
			}
			if (ymax > _GeoHeader._Ymax)
			{
				_isModified = true;
				_GeoHeader._Ymax = ymax;
			}
		}

		if (_isModified)
		{
			UpdateLayerBoundary();
		}
	}
	// 功能：根据内存中的点或范围重新计算文件头范围
	private void CheckBoundary()
	{
		// With no cached entries, the header bounds stay as they are.
		if (_Greeking_Envelopes == null || _Greeking_Envelopes.size() <= 0 )
		{
			return;
		}

		double _gXMin = 0, _gXMax = 0, _gYMin = 0, _gYMax = 0;
		// The first entry's type decides whether every entry is read as a point or as an envelope.
		// Only the in-memory header fields are set; nothing is written to the file here.
		if (_Greeking_Envelopes.get(0) instanceof SimplePoint)
		{
			_gXMin = ((SimplePoint)(_Greeking_Envelopes.get(0))).getX();
			_gYMin = ((SimplePoint)(_Greeking_Envelopes.get(0))).getY();
			_gXMax = _gXMin; _gYMax = _gYMin;

			double _pX, _pY;
			for (int i = 1; i < _Greeking_Envelopes.size(); i++)
			{
				_pX = ((SimplePoint)(_Greeking_Envelopes.get(i))).getX();
				_pY = ((SimplePoint)(_Greeking_Envelopes.get(i))).getY();
				if (_pX < _gXMin)
				{
					_gXMin = _pX;
				}
				if (_pX > _gXMax)
				{
					_gXMax = _pX;
				}
				if (_pY < _gYMin)
				{
					_gYMin = _pY;
				}
				if (_pY > _gYMax)
				{
					_gYMax = _pY;
				}
			}
		}
		else if (_Greeking_Envelopes.get(0) instanceof SimpleEnvelope)
		{
			_gXMin = ((SimpleEnvelope)(_Greeking_Envelopes.get(0))).getMinX();
			_gYMin = ((SimpleEnvelope)(_Greeking_Envelopes.get(0))).getMinY();
			_gXMax = ((SimpleEnvelope)(_Greeking_Envelopes.get(0))).getMaxX();
			_gYMax = ((SimpleEnvelope)(_Greeking_Envelopes.get(0))).getMaxY();

			double _pXMin, _pXMax, _pYMin, _pYMax;
			for (int i = 1; i < _Greeking_Envelopes.size(); i++)
			{
				_pXMin = ((SimpleEnvelope)(_Greeking_Envelopes.get(i))).getMinX();
				_pYMin = ((SimpleEnvelope)(_Greeking_Envelopes.get(i))).getMinY();
				_pXMax = ((SimpleEnvelope)(_Greeking_Envelopes.get(i))).getMaxX();
				_pYMax = ((SimpleEnvelope)(_Greeking_Envelopes.get(i))).getMaxY();
				if (_pXMin < _gXMin)
				{
					_gXMin = _pXMin;
				}
				if (_pXMax > _gXMax)
				{
					_gXMax = _pXMax;
				}
				if (_pYMin < _gYMin)
				{
					_gYMin = _pYMin;
				}
				if (_pYMax > _gYMax)
				{
					_gYMax = _pYMax;
					}
			}
		}

		_GeoHeader._Xmin = _gXMin;
		_GeoHeader._Xmax = _gXMax;
		_GeoHeader._Ymin = _gYMin;
		_GeoHeader._Ymax = _gYMax;
	}

	// 功能：将范围写入GEO文件头
	void UpdateLayerBoundary()
	{
		try
		{
			// Writes Xmin, Xmax, Ymin and Ymax in that order from Xmin's position; the Z bounds
			// are not written.
			_GeoFile.seek(_XminPosition[_GeoHeader._version]);
			if (_GeoHeader._version == 1)
			{
				_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Xmin);
				_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Xmax);
				_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Ymin);
				_GeoFile.WriteLittleEndianFloat((float)_GeoHeader._Ymax);
			}
			else if (_GeoHeader._version == 2)
			{
				_GeoFile.WriteLittleEndianDouble(_GeoHeader._Xmin);
				_GeoFile.WriteLittleEndianDouble(_GeoHeader._Xmax);
				_GeoFile.WriteLittleEndianDouble(_GeoHeader._Ymin);
				_GeoFile.WriteLittleEndianDouble(_GeoHeader._Ymax);
			}
			
			_GeoFile.close();
			_GeoFile = new EndianRandomAccessFile(_GeoFilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.UpdateLayerBoundary", ex.toString());
		}
	}

	// 功能：更新Geo文件的记录条数，以便添加或是删除时，修改记录条数

	/** 修改记录条数
	 * #param Value 记录条数的增量 */
	void modifyRecordCount(long Value) {
		try
		{
			// Updates memory first, then the little-endian int at offset 12 that ReadGeoFile reads
			// as the count; the long is narrowed to int.
			_GeoHeader._recordCount += Value;
			_GeoFile.seek(12);
			_GeoFile.WriteByteLittleEndianInt((int)_GeoHeader._recordCount);
		}
		catch (Exception ex)
		{
			String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();			
			int strClassNameStartIndex = fullClassName.lastIndexOf(".") + 1;
			String strClassName = fullClassName.substring(strClassNameStartIndex);
			String _MethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(fullClassName, _MethodName, ex.toString());

			Design.ExportException("GeoFile.modifyRecordCount", ex.toString());
		}		
	}

	
	/** Geo文件的文件头
	 * */
	public class GeoHeader
	{
		/**
		 * ReadGeoFile sets only the version, type, count and six bounds, so _fileCode and
		 * _privateCode keep these defaults.
		 */
		public String _fileCode = "GEO";
		public byte _privateCode = 0;
		public int _version = 1;//*文件版本
		public GeoType _fileType = GeoType.Geo_None;
		public long _recordCount = 0;//*要素数目
		/**
		 * The -1 defaults remain when the version is neither 1 nor 2.
		 */
		public double _Xmin = -1, _Xmax = -1, _Ymin = -1, _Ymax = -1, _Zmin = -1, _Zmax = -1;//*文件中存在对象实际的范围
	}
}
