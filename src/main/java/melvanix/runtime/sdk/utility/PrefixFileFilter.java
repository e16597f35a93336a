/*
 * Accepts regular files whose lower-cased name starts with prefix plus separator and ends with the
 * extension; an empty head or extension skips that test.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.io.FileFilter;

public class PrefixFileFilter implements FileFilter {
	private String _PrefixString = null;
	private String _SeparatorString = null;
	private String _ExtString = null;
	
	public PrefixFileFilter()
	{
		_PrefixString = "";
		_SeparatorString = "";
		_ExtString = "";
	}
	
	/**
	 * Null arguments become empty strings, disabling that test.
	 */
	public PrefixFileFilter(String prefix, String separator, String ext)
	{
		if (prefix != null)
			_PrefixString = prefix;
		else
			_PrefixString = "";
		if (separator != null)
			_SeparatorString = separator;
		else
			_SeparatorString = "";
		if (ext != null)
			_ExtString = ext;
		else
			_ExtString = "";
	}

	@Override
	public boolean accept(File file) {
		boolean accepted = true;
		if (!file.isFile()) {
			return false;
		}
		String filename = file.getName();
		// Only the name is lower-cased, so a prefix, separator or extension with capitals never
		// matches; prefix "log", separator "_", ext ".txt" accept "LOG_1.TXT".
		filename = filename.toLowerCase();
		
		boolean bPrefixOK = false;
		String strHead = (_PrefixString + _SeparatorString).toString();
		if (strHead.length()<=0)
			bPrefixOK = true;
		
		// ※以前置字串開頭
		if (filename.startsWith(_PrefixString + _SeparatorString)==true)
			bPrefixOK = true;
		
		if (bPrefixOK==false)
			return false;
		
		if (_ExtString.length() <= 0)
			return true;
		
		// ※以副檔名結尾
		if (filename.endsWith(_ExtString)==true) {
			accepted = true;
		} else {
			accepted = false;
		}
		return accepted;
	}
	
}
