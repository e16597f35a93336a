/*
 * Splits, joins and renames path strings around one path separator and one extension separator,
 * and picks an unused numbered file name in a directory. Both separators are static, so each
 * constructor call overwrites them for every instance and for all static helpers.
 * nextAvailableFile builds a candidate name from getExtension, getFilenameWithoutExtension,
 * changeExtension and combinePath. If that name is taken, it reads the directory through
 * getListOfTemplateFiles to find the highest number already in use.
 */
package melvanix.runtime.sdk.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Filename { 
	/**
	 * Defaults to the platform separator until a constructor replaces it, and is shared by all
	 * instances and static methods.
	 */
	private static char _PathSeparator = System.getProperty("file.separator").charAt(0); 
	private static char _ExtensionSeparator = '.';
	private String _FullPath = ""; 

  	public Filename(String strFullPath, char sep, char ext) { 
		_FullPath = strFullPath; 
		_PathSeparator = sep;
		_ExtensionSeparator = ext;
	} 

	/**
	 * Adds sep between the parts only when strPath lacks a trailing one, so "a/" with "b.txt" and
	 * "a" with "b.txt" both give "a/b.txt".
	 */
	public Filename(String strPath, String strFile, char sep, char ext) { 
		String s = strPath;
		if (!s.endsWith(String.valueOf(sep)))
			s = s + sep;
		_FullPath = s + strFile; 
		_PathSeparator = sep;
		_ExtensionSeparator = ext;
	} 

	public String getFullPath() { 
		return _FullPath; 
	} 
	
	/**
	 * Requires at least one separator in the path; without one, lastIndexOf gives -1 and
	 * substring(0, -1) throws.
	 */
	public String getPath() {
		int sep = _FullPath.lastIndexOf(_PathSeparator);
		return _FullPath.substring(0, sep);
	} 
	
	public String getFilename() {
		int sep = _FullPath.lastIndexOf(_PathSeparator);
		return _FullPath.substring(sep + 1);
	} 
	
	/**
	 * Expects an extension dot after the last path separator, e.g. "a/b.txt" gives "b"; without
	 * any dot the end index is -1 and substring throws.
	 */
	public String getFilenameWithoutExtension() {
		int dot = _FullPath.lastIndexOf(_ExtensionSeparator);
		int sep = _FullPath.lastIndexOf(_PathSeparator);
		return _FullPath.substring(sep + 1, dot);
	} 

	/**
	 * The result keeps the dot, e.g. ".txt". The search covers the whole path, so a dot in a
	 * directory name also counts here.
	 */
	public String getExtension() {
		int dot = _FullPath.lastIndexOf(_ExtensionSeparator);
		if (dot >= 0)
			return _FullPath.substring(dot);
		return "";
	} 
	
	/**
	 * A child starting with the separator replaces the parent entirely, and one trailing separator
	 * is then dropped. With '/', "a" and "b/" give "a/b", while "a/" and "/c" give "/c".
	 */
	public static String combinePath(String parentPath, String childPath) {
		String strPath = parentPath;
		if (!strPath.endsWith(String.valueOf(_PathSeparator)))
			strPath = strPath + _PathSeparator;
		if (childPath.startsWith(String.valueOf(_PathSeparator)))
			strPath = childPath;
		else strPath += childPath;
		if (strPath.endsWith(String.valueOf(_PathSeparator)))
			strPath = strPath.substring(0, strPath.length() - 1);
		return strPath;
	}

	/**
	 * Ignores one trailing separator, so "a/b/" gives "a". A path with no separator gives the
	 * empty string.
	 */
	public static String getPath(String fullPath) {
		String strPath = fullPath;
		if (strPath.endsWith(String.valueOf(_PathSeparator))) 
			strPath = strPath.substring(0, strPath.length() - 1);
		int sepIndex = strPath.lastIndexOf(_PathSeparator); 
		if (sepIndex >= 0) 
			strPath = strPath.substring(0, sepIndex);
		else strPath = "";
		return strPath;
	}

	public static String getFilename(String fullPath) {
		String strFile = fullPath;
		// A trailing separator means the path names a directory, so the empty string is returned.
		if (strFile.endsWith(String.valueOf(_PathSeparator))) 
			strFile = "";
		else {
			int sepIndex = strFile.lastIndexOf(_PathSeparator); 
			if (sepIndex >= 0) 
				strFile = strFile.substring(sepIndex + 1);
		}
		return strFile;
	}

	public static String getExtension(String fullPath) {
		int dot = fullPath.lastIndexOf(_ExtensionSeparator);
		// Only a dot after the last separator counts, so "a.d/file" gives "" and "x/y.txt" gives
		// ".txt".
		if (dot > fullPath.lastIndexOf(_PathSeparator))
			return fullPath.substring(dot);
		return "";
	}

	public static String getFilenameWithoutExtension(String fullPath) {
		String strFile = fullPath;
		if (strFile.endsWith(String.valueOf(_PathSeparator))) 
			strFile = "";
		else {
			int dot = strFile.lastIndexOf(_ExtensionSeparator);
			int sep = strFile.lastIndexOf(_PathSeparator);
			// With '/', "a/b.c" gives "b", "a.d/f" gives "f", and "b.c" with no separator gives
			// "b".
			if (sep >= 0) {
				if (dot > sep)
					strFile = strFile.substring(sep + 1, dot);
				else strFile = strFile.substring(sep + 1);					
			} else if (dot >= 0) {
				strFile = strFile.substring(0, dot);
			}			
		}
		return strFile;
	}

	/**
	 * strExt is appended as given and should carry its own dot. With ".csv", "a/b.txt" and "a/b"
	 * both give "a/b.csv".
	 */
	public static String changeExtension(String fullPath, String strExt) {
		String strFile = fullPath;
		if (!strFile.endsWith(String.valueOf(_PathSeparator))) {
			int dot = strFile.lastIndexOf(_ExtensionSeparator);
			if (dot > strFile.lastIndexOf(_PathSeparator))
				strFile = strFile.substring(0, dot); 
		}
		return strFile + strExt;
	}	
	
	public static String nextAvailableFile(String strPath, String strMainFile, String strSeparator, String strSuffix) {
		String strFilename = strMainFile;
		String fileExt = Filename.getExtension(strFilename);
		String fileMain = Filename.getFilenameWithoutExtension(strFilename);
		// candidate name: main name + separator + suffix + extension
		strFilename = Filename.changeExtension(fileMain + strSeparator + strSuffix, fileExt); 		
		String strNext = Filename.combinePath(strPath, strFilename);
		File fileNew = new File(strNext);
		// The directory is scanned for numbered siblings sharing the main name, separator and
		// extension only when the plain suffixed name is already taken.
		if (fileNew.exists()) {
			String[] strFiles = getListOfTemplateFiles(strPath, fileMain, strSeparator, fileExt);
			int nMax = 0, nNum;
			if (strFiles.length > 0) {
				String strDupFile;
				int nStart, nEnd;
				for (int j = 0; j < strFiles.length; j++) {
					strDupFile = strFiles[j];
					// The number sits between the last separator and the following '.', or the
					// end of the name. A non-numeric part throws NumberFormatException.
					nStart = strDupFile.lastIndexOf(strSeparator);
					nEnd = strDupFile.indexOf('.', nStart);
					if (nEnd < 0)
						nEnd = strDupFile.length();
					nNum = Integer.valueOf(strDupFile.substring(nStart + 1, nEnd));
					if (nNum > nMax)
						nMax = nNum;
				}
			}	
			// When no number above zero is found, the first numbered name uses 1.
			nMax++;
			// The numbered name uses the separator and at least two digits, e.g. "_" and a highest
			// number of 7 give "main_08.ext".
			strNext = Filename.combinePath(strPath, String.format("%1$s%2$s%3$02d%4$s", fileMain, strSeparator, nMax, fileExt));			
		}
		return strNext;
	}
	
	public static String[] getListOfTemplateFiles(String aDirectory, String strPrefix, String strSeparator, String strExt) {
		PrefixFileFilter filter = new PrefixFileFilter(strPrefix, strSeparator, strExt);
		// listFiles returns null when the directory cannot be listed, which falls through to the
		// null return.
		File[] files = new File(aDirectory).listFiles(filter);
		if (files != null && files.length > 0)
		{
			ArrayList<String> arCandidate = new ArrayList<String>();
			int i;
			if (arCandidate != null) {
				for (i = 0; i < files.length; i++) {
					arCandidate.add(files[i].getName());
				}
			}
			if (arCandidate != null && arCandidate.size() > 0) {
				// Names come back in natural String order. A null result, not an empty array,
				// means no match.
				Collections.sort(arCandidate);
				String names[] = new String[arCandidate.size()];
				for (i = 0; i < arCandidate.size(); i++) {
					names[i] = arCandidate.get(i);
				}
				return names;
			}
		}
		return null;		
	}
	
	public static String[] getListOfTemplateDirectories(String aDirectory, String strFilter) {
		File[] files = new File(aDirectory).listFiles();
		if (files != null && files.length > 0)
		{
			ArrayList<String> arCandidate = new ArrayList<String>();
			File file;
			int i;
			// Only filters starting with "[DIR]" can produce results; any other filter yields
			// null.
			if (arCandidate != null && strFilter.startsWith("[DIR]")) {
				for (i = 0; i < files.length; i++) {
					file = files[i];
					if (file.isDirectory()) {
						String strFileName = Filename.combinePath(file.getName(), strFilter);
						String strName = Filename.getFilenameWithoutExtension(file.getName());
						// Each "[DIR]" becomes the subdirectory name without extension. For
						// example, filter "[DIR].xml" with subdirectory "roads" tests
						// aDirectory/roads/roads.xml.
						strFileName = strFileName.replace("[DIR]", strName);
						strFileName = Filename.combinePath(aDirectory, strFileName);
						File fileFilter = new File(strFileName);
						if (fileFilter != null && fileFilter.isFile()) {
							arCandidate.add(Filename.getFilenameWithoutExtension(file.getName()));
						}
					}
				}
			}
			if (arCandidate != null && arCandidate.size() > 0) {
				Collections.sort(arCandidate);
				String names[] = new String[arCandidate.size()];
				for (i = 0; i < arCandidate.size(); i++) {
					names[i] = arCandidate.get(i);
				}
				return names;
			}
		}
		return null;		
	}	
}
