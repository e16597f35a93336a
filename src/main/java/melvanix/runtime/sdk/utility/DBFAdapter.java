/*
 * Reads and edits a dBase-style table file through a random-access stream. A constructor fixes the
 * path, text encoding and open mode, then init parses the file header and one 32-byte descriptor
 * per field into JDBField objects and records where rows begin and how long each is. Single rows
 * are read by seeking to start plus length times index. All rows can also be parsed into
 * _ValuesList, which addRecord, updateRecord and deleteRecord load first and then modify. Each
 * write path closes the shared stream before changing the file, and reopens it afterwards.
 */
package melvanix.runtime.sdk.utility;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;

/**建构DBF档*/
public class DBFAdapter {
	/**
	 * Cache of every parsed row, null until readAllRecord fills it; the edit methods change it
	 * alongside the file.
	 */
	private List<Object[]> _ValuesList = null;
	/**
	 * Charset used to decode field names and values and to encode written values.
	 */
	private String _CodePage = "utf-8";
	private String _FilePath = "";
	private EndianRandomAccessFile _DataInputStream; // Endian Random Access File
	/**
	 * Byte offset of the first row, taken from the stream position after the header terminator.
	 */
	private int _RecordStartPosi = 0;
	private JDBField[] _Fields;
	/**
	 * Raw bytes of one row; nextRecord treats null as the end of rows.
	 */
	private byte[] _NextRecord;
	/**
	 * One status byte plus the sum of all field lengths.
	 */
	private int _RecordLength = 0;
	/**
	 * Defaults to read-write; the chosen set is turned into the RandomAccessFile mode string each
	 * time a handle is opened.
	 */
	private EnumSet<IFilePermissions.FilePermissionEnum> _FilePermissionEnum =  EnumSet.of(IFilePermissions.FilePermissionEnum.r,IFilePermissions.FilePermissionEnum.w);
	
	/**建构DBF的DBFAdapter*/
	public DBFAdapter() {		
	}
	
	/**建构DBF的DBFAdapter*/
	public DBFAdapter(String filePath, Boolean readOnly) throws JDBFException {
		// The path must be set before getCodePageFromFile, which derives the .cpg sidecar name
		// from it.
		_FilePath = filePath;	
		_CodePage = this.getCodePageFromFile();
		if(readOnly){
			_FilePermissionEnum =  EnumSet.of(IFilePermissions.FilePermissionEnum.r);
		}else{
			_FilePermissionEnum =  EnumSet.of(IFilePermissions.FilePermissionEnum.r,IFilePermissions.FilePermissionEnum.w);
		}
		DBFAdapterInitial(filePath);
	}
	
	/**
	 * Clears stream, fields and buffer, then parses the header; a failure is logged and reported
	 * to Design.ExportException and is not thrown to the caller.
	 */
	private void DBFAdapterInitial(String filePath) {
		
		_DataInputStream = null;
		_Fields = null;
		_NextRecord = null;
		
		try {
			this.init();
		} catch (Exception ex) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, ex.toString());
			Design.ExportException("DBFAdapter.init", ex.toString());
		}
	}
	
	public DBFAdapter(String filePath, Boolean readOnly,String CodePage) throws JDBFException {
		_FilePath = filePath;
		_CodePage = CodePage;

		if(readOnly){
			_FilePermissionEnum =  EnumSet.of(IFilePermissions.FilePermissionEnum.r);
		}else{
			_FilePermissionEnum =  EnumSet.of(IFilePermissions.FilePermissionEnum.r,IFilePermissions.FilePermissionEnum.w);
		}
		
		DBFAdapterInitial(filePath);
	}
	
	public DBFAdapter(String filePath, EnumSet<IFilePermissions.FilePermissionEnum> FilePermissionEnum) throws JDBFException {
		_FilePath = filePath;	
		_CodePage = this.getCodePageFromFile();
		_FilePermissionEnum = FilePermissionEnum;
		
		DBFAdapterInitial(filePath);
	}
		
	private void init() throws JDBFException {
		
		try {
			// The mode comes from the permission set, so a read-only adapter opens with "r" and
			// any later write through it fails.
			_DataInputStream = new EndianRandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum)); // r / rw
			
			int fieldCount = readHeader();
			_Fields = new JDBField[fieldCount];
			// Starts at 1 to count the status byte that precedes each row's field data.
			int iOffset = 1;
			int i = 0;
			for (i = 0; i < fieldCount; i++) {
				try {
					// A field whose descriptor fails is reported and its slot stays null, and the
					// loop continues with the next field.
					_Fields[i] = readFieldHeader();
					iOffset += _Fields[i].getLength();
				} catch (Exception ex) {
					String cls = Thread.currentThread().getStackTrace()[2].getClassName();
					String clsName = cls.substring(cls.lastIndexOf(".") + 1);
					String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(cls, mod, ex.toString());
					Design.ExportException("DBFAdapter.init[" + String.valueOf(i) + "]", ex.toString());
				}
			}
			
			// Consumes the single terminator byte after the field descriptors; -1 at end of file
			// or a 0 byte both count as a failure.
			if (_DataInputStream.read() < 1) {
				Design.ExportException("DBFAdapter.init", "Unexpected end of file reached.");
			}
			
			_RecordStartPosi = (int) _DataInputStream.getFilePointer();
			_NextRecord = new byte[iOffset];
			_RecordLength = iOffset;

			
		} catch (Exception ex) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, ex.toString());
			Design.ExportException("DBFAdapter.init", ex.toString());
		}
	}

	/**
	 * Reads the 32-byte file header as two 16-byte chunks and derives the field count from the
	 * header size at bytes 8-9, read as little-endian unsigned. Example: header size 97 gives (97
	 * - 1) / 32 - 1 = 2 fields.
	 */
	private int readHeader() throws IOException, JDBFException {
		byte abyte0[] = new byte[16];
		try {
			_DataInputStream.readFully(abyte0);
		} catch (EOFException e) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, e.toString());
			Design.ExportException("DBFAdapter.readHeader", "Unexpected end of file reached.");
		}
		int i = abyte0[8];
		if (i < 0) {
			// Java bytes are signed, so a low byte such as -95 becomes 161 before the high byte is
			// added.
			i += 256;
		}
		i += abyte0[9] * 256;
		int recordCount = (i - 1) / 32 - 1;
		try {
			_DataInputStream.readFully(abyte0);
		} catch (EOFException e) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, e.toString());
			Design.ExportException("DBFAdapter.readHeader", "Unexpected end of file reached.");
		}
		return recordCount;
	}

	/**
	 * Parses one 32-byte field descriptor: a name of up to 11 bytes ending at the first zero, the
	 * type character at byte 11, and unsigned length and decimal count at bytes 16 and 17.
	 */
	private JDBField readFieldHeader() throws IOException, JDBFException {
		byte abyte0[] = new byte[16];
		try {
			_DataInputStream.readFully(abyte0);
		} catch (EOFException e) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, e.toString());
			Design.ExportException("DBFAdapter.readFieldHeader", "Unexpected end of file reached.");
		}
		StringBuffer stringbuffer = new StringBuffer(11);
		// Used as the name length when none of the first 11 bytes is zero.
		int i = 10;

		for (int j = 0; j < 11; j++) {
			if (abyte0[j] == 0) {
				i = j;
				break;
			}
			stringbuffer.append((char) abyte0[j]);
		}

		// The name is decoded with the code page; the ASCII StringBuffer built above is not used
		// for it.
		String s = new String(abyte0, 0, i, _CodePage);
		
		char c = (char) abyte0[11];
		
		try {
			_DataInputStream.readFully(abyte0);
		} catch (EOFException e) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, e.toString());
			Design.ExportException("DBFAdapter.readFieldHeader", "Unexpected end of file reached.");
		}
		// These are bytes 16 and 17 of the descriptor, since the second read refilled the buffer.
		int k = abyte0[0];
		int l = abyte0[1];
		if (k < 0) {
			k += 256;
		}
		if (l < 0) {
			l += 256;
		}
		JDBField jdbfield = new JDBField(s, c, k, l);
		return jdbfield;
	}

	/**
	 * After this the stream is closed and the adapter is not reopened, so reads and edits will
	 * fail.
	 */
	public void close() throws JDBFException {
		_NextRecord = null;
		try {
			_DataInputStream.close();
		} catch (IOException ioexception) {
			throw new JDBFException(ioexception);
		}
	}


	/**取得字段数*/
	public int getFieldCount() {
		return _Fields != null ? _Fields.length : 0;
	}

	/**取得JDBField*/
	public JDBField getField(int i) {
		return _Fields[i];
	}

	/**取得JDBField数组*/
	public JDBField[] getFields() {
		return _Fields;
	}
	
	/**回传档案名称*/
	public String getFilePath() {
		return _FilePath;
	}
	
	/**
	 * True while a raw row is waiting in the buffer.
	 */
	boolean hasNextRecord() {
		return _NextRecord != null;
	}

	/**
	 * Decodes the buffered row by skipping the status byte and slicing each field's bytes in
	 * order, then reads the next row into the same buffer. At end of file the buffer becomes null,
	 * which stops the readAllRecord loop.
	 */
	Object[] nextRecord() throws JDBFException, UnsupportedEncodingException {
		
		Object aobj[] = new Object[_Fields.length];
		int iOffset = 1;
		for (int j = 0; j < _Fields.length; j++) {
			String s = new String(_NextRecord, iOffset, _Fields[j].getLength(), _CodePage);
			aobj[j] = _Fields[j].parse(s);
			iOffset += _Fields[j].getLength();
		}

		try {
			_DataInputStream.readFully(_NextRecord);
		} catch (EOFException e) {
			_NextRecord = null;
		} catch (IOException ioexception1) {
			throw new JDBFException(ioexception1);
		}

		
		return aobj;
	}
	
	/**取得传入索引值之资料笔数,索引值由0开始*/
	public Object[] getRecord(int index) {
		
		Object[] values = null;
		
		// The cached list is used only when it exists and the index is 0 or less and within its
		// size; every positive index is read from the file.
		if ((_ValuesList == null) || (index > 0) || (index >= _ValuesList.size())) {
			
			try{
							
				// Rows are fixed-length, so the offset is start plus length times index. Example:
				// start 97, length 11, index 3 gives 130.
				_DataInputStream.seek(_RecordStartPosi + _RecordLength * index);	
				_NextRecord = new byte[_RecordLength];			
				_DataInputStream.readFully(_NextRecord);
	
				values = new Object[_Fields.length];
				int iOffset = 1;
				for (int j = 0; j < _Fields.length; j++) {
					try{
						String s = new String(_NextRecord, iOffset, _Fields[j].getLength(), _CodePage);
						values[j] = _Fields[j].parse(s);
					}catch(Exception ex0){
						// an unparsable field stays null
					}
					iOffset += _Fields[j].getLength();
				}
			} catch (Exception ex) {
				String cls = Thread.currentThread().getStackTrace()[2].getClassName();
				String clsName = cls.substring(cls.lastIndexOf(".") + 1);
				String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
				Log.WriteLog(cls, mod, ex.toString());
				try {
					Design.ExportException("DBFAdapter.getRecord", ex.toString()
							+ "[Index= " + String.valueOf(index) 
							+ ", Values List= " + (_ValuesList == null ? "-1" : String.valueOf(_ValuesList.size())) 
							+ ", Record Length= " + String.valueOf(_RecordLength)
							+ ", Stream Length= " + String.valueOf(_DataInputStream.length())
							+ "]"
							);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Any read failure, including an index past the last row, gives null.
				values = null;
			}
		} else {
			values = _ValuesList.get(index);
		}
			
		return values;
	}
	
	/**取得资料总笔数*/
	public int getRecordCount() {
		// The first call parses the whole file; later calls return the cached size.
		if (_ValuesList == null) {
			this.readAllRecord();// 读取DBF档的所有资料
		}
		return _ValuesList.size();
	}
	
	/**读取DBF档的所有资料*/
	public void readAllRecord() {
		try{
			if (_ValuesList == null) {
				_ValuesList = new ArrayList<Object[]>();
				// Rewinds to the first row and fills the buffer before the loop, because
				// nextRecord decodes what is already buffered and then reads ahead.
				_DataInputStream.seek(_RecordStartPosi);
				try {
					_DataInputStream.readFully(_NextRecord);
				} catch (EOFException e) {
					_NextRecord = null;
				}
				
				while (hasNextRecord()) {
					_ValuesList.add(nextRecord());
				}
			}
		} catch (Exception ex) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, ex.toString());
			Design.ExportException("DBFAdapter.readAllRecord", ex.toString());
		}
	}

	/**增加传入资料笔数*/
	public void addRecord(Object[] values) {
		
		if (_ValuesList == null) {
			this.readAllRecord();// 读取DBF档的所有资料
		}
		
		//check string length
		for(int i=0; i<values.length; i++){
			// Strings longer than their field are cut to the field's character count; the byte
			// length after encoding is not checked here.
			if(values[i] instanceof String){
				if(((String)values[i]).length() > _Fields[i].getLength()){
					values[i] = ((String)values[i]).substring(0, _Fields[i].getLength());
				}
			}
		}

		_ValuesList.add(values);
		
		try {
			// The shared stream is closed so the file can be written through a separate handle,
			// and it is reopened at the end.
			_DataInputStream.close();
			
			int _recordCount = (int) _ValuesList.size();
			RandomAccessFile raf = new RandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			// Bytes 4-7 of the header hold the row count, little-endian. Example: 300 is written
			// as 44, 1, 0, 0.
			raf.seek(4);
			byte[] _RecordCount = { 
					(byte) (_recordCount % 256), 
					(byte) ((_recordCount / 256) % 256), 
					(byte) ((_recordCount / 65536)% 256), 
					(byte) (_recordCount / 16777216 % 256) 
			};
			raf.write(_RecordCount, 0, _RecordCount.length);

			int iOffset = 0;
			for (int k = 0; k < _Fields.length; k++) {
				iOffset += _Fields[k].getLength();
			}
			
			// Holds only the field bytes; the status byte is written separately below.
			byte[] _NewRecord = new byte[iOffset];
			int iOffset2 = 0;
			for (int l = 0; l < _Fields.length; l++) {
				String s = _Fields[l].format(values[l]);
				byte abyte0[] = new byte[_Fields[l].getLength()];
				try {
					abyte0 = s.getBytes(_CodePage);
				} catch (UnsupportedEncodingException unsupportedencodingexception) {
					String cls = Thread.currentThread().getStackTrace()[2].getClassName();
					String clsName = cls.substring(cls.lastIndexOf(".") + 1);
					String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(cls, mod, unsupportedencodingexception.toString());
					Design.ExportException("DBFAdapter.addRecord", unsupportedencodingexception.toString());
				}
				// Exactly the field's length is copied from the encoded text, so the formatted
				// string must encode to at least that many bytes.
				for (int i1 = 0; i1 < _Fields[l].getLength(); i1++) {
					_NewRecord[iOffset2 + i1] = abyte0[i1];
				}
				iOffset2 += _Fields[l].getLength();
			}
			// When the data after the header is a whole number of rows, the new row is appended;
			// otherwise the last byte of the file is overwritten.
			if((raf.length() - _RecordStartPosi) % _RecordLength == 0){
				raf.seek(raf.length());
			}else{//Delete 26
				raf.seek(raf.length()-1);
			}
			//write record flag
			if(_RecordLength == iOffset + 1){
				raf.write(0x20);
			}

			//write record
			raf.write(_NewRecord, 0, _NewRecord.length);

			raf.close();
			_DataInputStream = new EndianRandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
		} catch (Exception ex) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, ex.toString());
			Design.ExportException("DBFAdapter.addRecord", ex.toString());
		}		
	}

	/**更新传入索引值资料,索引值由0开始*/
	public Boolean updateRecord(int index, Object[] values) {
		
		if (_ValuesList == null) {
			this.readAllRecord();// 读取DBF档的所有资料
		}

		// This call is outside the try, so an out-of-range index throws to the caller instead of
		// returning false.
		_ValuesList.set(index, values);
		
		try {
			_DataInputStream.close();
			
			RandomAccessFile raf = new RandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			
			byte[] _NewRecord = new byte[_RecordLength];
			// A space in the status byte; the field bytes follow from offset 1.
			_NewRecord[0] = 0x20;
			int iOffset2 = 1;
			for (int l = 0; l < _Fields.length; l++) {
				String s = _Fields[l].format(values[l]);
				
				byte abyte0[] = new byte[_Fields[l].getLength()];
				try {
					abyte0 = s.getBytes(_CodePage);
				} catch (UnsupportedEncodingException unsupportedencodingexception) {
					String cls = Thread.currentThread().getStackTrace()[2].getClassName();
					String clsName = cls.substring(cls.lastIndexOf(".") + 1);
					String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
					Log.WriteLog(cls, mod, unsupportedencodingexception.toString());
					throw new JDBFException(unsupportedencodingexception);
				}
				for (int i1 = 0; i1 < _Fields[l].getLength(); i1++) {
					_NewRecord[iOffset2 + i1] = abyte0[i1];
				}
				iOffset2 += _Fields[l].getLength();
			}
			//write record
			raf.seek(_RecordStartPosi + _RecordLength * index);	
			raf.write(_NewRecord, 0, _NewRecord.length);

			raf.close();
			_DataInputStream = new EndianRandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			
			return true;
		} catch (Exception ex) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, ex.toString());
			Design.ExportException("DBFAdapter.updateRecord", ex.toString());
			return false;
		}
	}

	/**删除传入索引值资料,索引值由0开始*/
	public Boolean deleteRecord(int index) {
		
		boolean bSuccess = false;
		if(_ValuesList == null){
			this.readAllRecord();
		}
		// An out-of-range index is rejected before anything is written.
		if ((index < 0) || (index >= _ValuesList.size())) {
			return false;
		}
		try {
			// write to Temp File
			EndianRandomAccessFile _TmpDbfFile = new EndianRandomAccessFile(_FilePath + "tmp", Utility.FileEnumPermissionToString(_FilePermissionEnum));

			_DataInputStream.seek(0);
			// Copies every byte before the first row unchanged, including the field descriptors
			// and terminator.
			byte[] _bytesHeader = new byte[_RecordStartPosi];
			_DataInputStream.read(_bytesHeader);
			_TmpDbfFile.write(_bytesHeader);

			if (_ValuesList.size() == 0) {
				//empty record
			} else {
				
				byte[] _bytesRecord = new byte[_RecordLength];
				if (index != 0) {
					for (int i = 0; i < index; i++) {
						_DataInputStream.read(_bytesRecord);
						_TmpDbfFile.write(_bytesRecord);
					}
				}
				// Reads the target row without writing it, which drops it from the copy.
				_DataInputStream.read(_bytesRecord);
				if (index != _ValuesList.size() - 1) {
					// Copies the remaining rows; anything after the last counted row is not
					// copied.
					for (int i2 = index + 1; i2 < _ValuesList.size(); i2++) {
						_DataInputStream.read(_bytesRecord);
						_TmpDbfFile.write(_bytesRecord);
					}
				}
				_ValuesList.remove(index);
			}

			_TmpDbfFile.close();
			_DataInputStream.close();

			// Both handles are closed first, so the temp file's contents can be brought back to
			// the original path.
			IO.CoverFile(_FilePath, _FilePath + "tmp");// Recopy
			_DataInputStream = new EndianRandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));

			//change record count
			int _recordCount = (int) _ValuesList.size();
			RandomAccessFile raf = new RandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			raf.seek(4);
			byte[] _RecordCount = { 
					(byte) (_recordCount % 256), 
					(byte) ((_recordCount / 256) % 256), 
					(byte) ((_recordCount / 65536)% 256), 
					(byte) (_recordCount / 16777216 % 256) 
			};
			raf.write(_RecordCount, 0, _RecordCount.length);
			raf.close();			
			_DataInputStream = new EndianRandomAccessFile(_FilePath, Utility.FileEnumPermissionToString(_FilePermissionEnum));
			
			bSuccess = true;
		} catch (Exception ex) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, ex.toString());
			Design.ExportException("DBFAdapter.deleteRecord", ex.toString());
			bSuccess = false;
		}
		
		return bSuccess;
	}

	/**
	 * Looks for a .cpg file beside the table, matching the .dbf extension in any case. The first
	 * non-blank line selects utf-8 (also for 65001) or utf-7; any other value gets "windows-"
	 * prefixed, so 1252 becomes windows-1252.
	 */
	private String getCodePageFromFile() {
		String cpgFilePath = _FilePath.replaceAll("(?i)\\.dbf", ".cpg");
		File file = new File(cpgFilePath);
		BufferedReader br = null;
		StringBuilder text = new StringBuilder();
		String CodePage="";

		try {
			br = new BufferedReader(new FileReader(file));
			text.append("windows-");
			
			String line;
			while ((line = br.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				if( line.equalsIgnoreCase("utf-8") || line.equals("65001")){				
					text.setLength(0);
					text.append("utf-8");
				}else if( line.equalsIgnoreCase("utf-7")){
					text.setLength(0);
					text.append("utf-7");
				}else{
					text.append(line);
				}
				break;
			}
			CodePage = text.toString();
			
		} catch (IOException e) {
			String cls = Thread.currentThread().getStackTrace()[2].getClassName();
			String clsName = cls.substring(cls.lastIndexOf(".") + 1);
			String mod = Thread.currentThread().getStackTrace()[2].getMethodName();
			Log.WriteLog(cls, mod, e.toString());
			CodePage = "utf-8";
			
			if(Design.getMainContext() != null){
				if(Design.getMainContext().getResources().getConfiguration().locale.getLanguage().equalsIgnoreCase("zh")){
					CodePage = "windows-950";
				}else{
					CodePage = "utf-8";
				}
			}			
		}
		
		return CodePage;
	}
	
	/**
	 * Affects only later decoding and encoding; field names were already decoded during init.
	 */
	public void setCodePage(String codePage) {
		_CodePage = codePage;
	}

	public String getCodePage() {
		return _CodePage;
	}
}
