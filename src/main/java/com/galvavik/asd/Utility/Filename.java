/*
 * Splits and builds file paths by searching a string for a path separator and an extension
 * separator. An instance wraps one full path and answers its directory, name, bare name and
 * extension. Static helpers do the same for a given string, and also join paths, change an
 * extension, list matching files or folders, and pick the next free numbered file name. Both
 * separators are static fields. They start as the platform separator and '.', and each constructor
 * call overwrites them, so the static helpers use whatever the most recently built Filename set.
 */
package com.galvavik.asd.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Filename {
	
	private static char pathSeparator, extensionSeparator;
	private String fullPath = "";
	
	static {
			pathSeparator = System.getProperty("file.separator").charAt(0);
			extensionSeparator = '.';
	}
	
	public Filename(String strFullPath, char sep, char ext) {
		fullPath = strFullPath;
		pathSeparator = sep;
		extensionSeparator = ext;
	}
	
	/**
	 * Adds sep between path and file only when strPath does not already end with it: with '/',
	 * ("a", "b.txt") and ("a/", "b.txt") both give "a/b.txt".
	 */
	public Filename(String strPath, String strFile, char sep, char ext) {
		String s = strPath;
		if (!s.endsWith(String.valueOf(sep))) {
			s += sep;
		}
		fullPath  = s + strFile;
		pathSeparator = sep;
		extensionSeparator = ext;
	}
	
	public String getFullPath() {
		return fullPath;
	}
	
	/**
	 * "a/b/c.txt" gives "a/b". With no separator, lastIndexOf gives -1 and substring(0, -1) throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getPath() {
		int sep = fullPath.lastIndexOf(pathSeparator);
		return fullPath.substring(0, sep);
	}

	/**
	 * With no separator, sep is -1 and the whole path is returned; a trailing separator gives "".
	 */
	public String getFilename() {
		int sep = fullPath.lastIndexOf(pathSeparator);
		return fullPath.substring(sep + 1);
	}

	public String getFilenameWithoutExtension() {
		// Without a dot after the last separator, as in "a/b.c/d", the whole file name is kept.
		int dot = fullPath.lastIndexOf(extensionSeparator);
		int sep = fullPath.lastIndexOf(pathSeparator);
		return fullPath.substring(sep + 1, dot > sep ? dot : fullPath.length());
	}

	public String getExtension() {
		int dot = fullPath.lastIndexOf(extensionSeparator);
		// Keeps the dot, so "x/y.KML" gives ".KML". A dot that appears only in a directory name
		// gives "".
		return dot > fullPath.lastIndexOf(pathSeparator) ? fullPath.substring(dot) : "";
	}

	// Utility functions
	
	public static String combinePath(String parentPath, String childPath) {
		// Joins with one separator, but a child that starts with the separator replaces the parent
		// entirely; one trailing separator is then stripped. With '/': ("a", "b") gives "a/b",
		// ("a/", "/b") gives "/b", and ("a", "b/") gives "a/b".
		String strPath = parentPath; 
		if (!strPath.endsWith(String.valueOf(pathSeparator))) {
			strPath += pathSeparator;
		}
		if (childPath.startsWith(String.valueOf(pathSeparator))) {
			strPath = childPath;
		}
		else {
			strPath += childPath;
		}
		if (strPath.endsWith(String.valueOf(pathSeparator))) {
			strPath = strPath.substring(0, strPath.length() - 1);
		}
		return strPath;
	}
	
	/**
	 * One trailing separator is dropped first, so "a/b/" gives "a", the same as "a/b". With no
	 * separator the result is "".
	 */
	public static String getPath(String fullPath) {
		String strPath = fullPath; 
		if (strPath.endsWith(String.valueOf(pathSeparator))) {
			strPath = strPath.substring(0, strPath.length() - 1);
		}
		int c = strPath.lastIndexOf(pathSeparator); 
		if (c >= 0) {
			strPath = strPath.substring(0, c);
		}
		else {
			strPath = "";
		}
		return strPath;
	}

	/**
	 * A trailing separator is taken as a directory and gives "". With no separator the whole
	 * string is the name.
	 */
	public static String getFilename(String fullPath) {
		String strFile = fullPath; 
		if (strFile.endsWith(String.valueOf(pathSeparator))) {
			strFile = "";
		}
		else {
			int c = strFile.lastIndexOf(pathSeparator); 
			if (c >= 0) {
				strFile = strFile.substring(c + 1);
			}
		}
		return strFile;
	}

	public static String getExtension(String fullPath) {
		int dot = fullPath.lastIndexOf(extensionSeparator);
		return dot > fullPath.lastIndexOf(pathSeparator) ? fullPath.substring(dot) : "";
	}

	/**
	 * Only a dot after the last separator counts: "a.b/c" gives "c", "a/c.txt" gives "c", and
	 * "c.tar.gz" gives "c.tar".
	 */
	public static String getFilenameWithoutExtension(String fullPath) {
		String strFile = fullPath; 
		if (strFile.endsWith(String.valueOf(pathSeparator))) {
			strFile = "";
		}
		else {
			int dot = strFile.lastIndexOf(extensionSeparator);
			int sep = strFile.lastIndexOf(pathSeparator);
			if (sep >= 0) {
				if (dot > sep) {
					strFile = strFile.substring(sep + 1, dot);
				}
				else {
					strFile = strFile.substring(sep + 1);
				}
			}
			else if (dot >= 0) {
				strFile = strFile.substring(0, dot);
			}
		}
		return strFile;
	}

	/**
	 * Checks the disk: the last path component is returned only when the path names an existing
	 * directory, and dots in it are kept. Otherwise, or with a trailing separator, the result is
	 * "".
	 */
	public static String getDirectorynameWithoutExtension(String fullPath) {
		String strFile = fullPath;
		File file = new File(strFile);
		if (!file.isDirectory()) {
			strFile = "";
		}
		else if (strFile.endsWith(String.valueOf(pathSeparator))) {
			strFile = "";
		}
		else {
			int sep = strFile.lastIndexOf(pathSeparator);
			if (sep >= 0) {
				strFile = strFile.substring(sep + 1);
			}
		}
		return strFile;
	}

	/**
	 * Replaces everything from the last dot of the file name, so strExt must include its dot:
	 * ("a/b.csv", ".kml") gives "a/b.kml". With no dot in the file name, strExt is appended.
	 */
	public static String changeExtension(String fullPath, String strExt) {
		String strFile = fullPath; 
		if (!strFile.endsWith(String.valueOf(pathSeparator))) {
			int dot = strFile.lastIndexOf(extensionSeparator);
			if (dot > strFile.lastIndexOf(pathSeparator)) {
				strFile = strFile.substring(0, dot);
			}
		}
		return strFile + strExt;
	}

	/**
	 * First tries main + separator + suffix + extension in strPath. If that file exists, it takes
	 * the largest number among the listed files and returns that number plus one. Example with "_"
	 * and "01": "map.kml" tries "map_01.kml"; if that exists alongside "map_07.kml", the result is
	 * "map_08.kml".
	 */
	public static String nextAvailableFile(String strPath, String strMainFile, String strSeparator, String strSuffix) {
		String strFilename = strMainFile;
		String fileExt = getExtension(strFilename); 
		String fileMain = getFilenameWithoutExtension(strFilename); 
		strFilename = changeExtension(fileMain + strSeparator + strSuffix, fileExt);
		String strNext = combinePath(strPath, strFilename);
		File fileNew = new File(strNext);
		if (fileNew.exists()) {
			
			String fileFilter = fileMain;
	        String[] strFiles = Filename.getListOfTemplateFiles(strPath, fileFilter, strSeparator, fileExt);
	        int nMax = 0;
	        if (strFiles.length > 0) {
	        	for (int j = 0; j < strFiles.length; j++) {
	        		String strDupFile = strFiles[j];
	        		int nStart = strDupFile.lastIndexOf(strSeparator); 
	        		int nEnd = strDupFile.indexOf('.', nStart);
	        		// The number is the text between the last separator and the next '.', so
	        		// "map_07.kml" gives 7. Each listed name must have only digits there, or
	        		// Integer.valueOf throws NumberFormatException.
	        		int nNum = Integer.valueOf(strDupFile.substring(nStart + 1, nEnd));  
	        		if (nNum > nMax) {
	        			nMax = nNum;
	        		}
	        	}
	        }
	        nMax++;
	        // %3$02d pads to at least two digits without a cap, so 100 stays "100".
	        strNext = combinePath(strPath, String.format("%1$s%2$s%3$02d%4$s", fileMain, strSeparator, nMax, fileExt));
		}
		return strNext;
	}
	
//we can use a FileFilter to restrict the result
//with the file list results, only prefix filter
	public static String[] getListOfTemplateFiles(final String aDirectory, String strPrefix, String strSeparator, String strExt) 
		    {
		      // Returns bare names, not paths, sorted in String order (so "map_10" sorts before
		      // "map_9"). Returns null when nothing matches or the directory cannot be listed.
		      PrefixFileFilter filter = new PrefixFileFilter(strPrefix, strSeparator, strExt);
		      File[] files = ((new File(aDirectory)).listFiles(filter));
		      if (files != null && files.length > 0) {
		          ArrayList<String> arCandidate = new ArrayList<String>();
		          if (arCandidate != null) {
		        	  for (int i = 0; i < files.length; i++) {
		        		  arCandidate.add(files[i].getName());
		        	  }
		          }
		          if(arCandidate != null && arCandidate .size() > 0) {
			          Collections.sort(arCandidate);  
			          String[] ss = new String[arCandidate.size()];  
			          for (int i = 0; i < arCandidate.size(); i++) {  
			              ss[i] = arCandidate.get(i);
				        }  
			          return ss;
		          }
		      }
		      return null;
		      
		    }
	
	public static String[] getListOfTemplateDirectories(final String aDirectory, String strFilter) 
    {
 
	      // Only a filter that starts with "[DIR]" selects anything. For each subdirectory, every
	      // [DIR] is replaced by its name, and the folder is kept when the result, resolved under
	      // it and aDirectory, is an existing file. For example, "[DIR].kml" with folder "trip"
	      // tests aDirectory/trip/trip.kml.
	      File[] dirs = (new File(aDirectory)).listFiles();
	      if (dirs != null && dirs.length > 0) {
	          ArrayList<String> arCandidate = new ArrayList<String>();
	          if (arCandidate != null && strFilter.startsWith("[DIR]")) {
	        	  for (int i = 0; i < dirs.length; i++) {
	        		  File file = dirs[i];
	        		  if (file.isDirectory()) {
	        			  String strFileName = combinePath(file.getName(), strFilter);
	        			  String strName = file.getName();
	        			  strFileName = strFileName.replace("[DIR]", strName);
	        			  strFileName = combinePath(aDirectory, strFileName);
	        			  File fileFilter = new File(strFileName); 
	        			  if (fileFilter != null && fileFilter.isFile()) {
	        				  arCandidate.add(strName);
	        			  }
	        		  }
	        	  }
	          }
	          if(arCandidate != null && arCandidate .size() > 0) {
		          Collections.sort(arCandidate);  
		          String[] ss = new String[arCandidate.size()];  
		          for (int i = 0; i < arCandidate.size(); i++) {
		              ss[i] = arCandidate.get(i);
			        }  
		          return ss;
	          }
	      }
	      return null;
	      
	    }


}
