package com.galvavik.asd.Dialog.FileBrowser;

/**
 * 文件夹显示模式
 */
public class FolderDisplayMode
{
	
	/** 显示模式 */
	public enum DISPLAYMODE
	{
		/** Show absolute filepath */
		ABSOLUTE, 
		
		/** Show relative filepath */
		RELATIVE
	}

}
