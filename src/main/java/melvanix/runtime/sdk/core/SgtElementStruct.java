/*
 * Read-only holder for an index, file id, offset and content value, set once by the four-argument
 * constructor; the empty constructor leaves all four zero.
 */
package melvanix.runtime.sdk.core;

public class SgtElementStruct {
	private int _Index;
	public int getIndex(){
		return _Index;
	}
	private int _FileID;	
	public int getFileID(){
		return _FileID;
	}
	private long _Offset;
	public long getOffset(){
		return _Offset;
	}
	private int _Content;	
	public int getContent(){
		return _Content;
	}
	public SgtElementStruct(){}
	public SgtElementStruct(int index,int fileid,long offset, int content){
		_Index = index;
		_FileID = fileid;
		_Offset = offset;
		_Content = content;
	}	
}
