/*
 * Accepts files whose lowercased name ends with one of the given extensions, and accepts every
 * directory; with an empty extension list everything is accepted.
 */
package com.galvavik.asd.Dialog.FileBrowser;

import java.io.File;
import java.io.FileFilter;

public class CustomFileFilter implements FileFilter {
	private String[] okFileExtensions = null;

	public CustomFileFilter() {
		okFileExtensions=new String[0];
	}
	
	public CustomFileFilter(String[] fileFilters) {
		okFileExtensions = fileFilters;
	}

	@Override
    public boolean accept(File file)
    {
        boolean bOK=true;
        boolean fileOK=false;

        // Example: with {".txt"}, "Notes.TXT" lowercases to "notes.txt" and passes, "a.csv" fails,
        // and a directory passes whatever the list holds.
        if(okFileExtensions.length > 0){
            bOK=false;
        	for (String extension : okFileExtensions)
            {
                if (file.isFile()){
                    if (file.getName().toLowerCase().endsWith(extension)){
                        fileOK = true;
                        break;
                    }
                }else{
                	if (file.isDirectory())
                		fileOK=true;
                }
            }
        	
            if(fileOK){
                bOK=true;
            }
        }
        return bOK;
    }
 
}
