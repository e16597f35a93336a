/*
 * Accepts only regular files whose lowercased name starts with the prefix plus separator and ends
 * with the extension, where an empty head or an empty extension skips that check; only the file
 * name is lowercased, so the prefix, separator and extension match only if given in lower case.
 */
package com.galvavik.asd.Utility;

import java.io.File;
import java.io.FileFilter;

/**
 * A simple file filter implementation using a prefix string.
 */
public class PrefixFileFilter implements FileFilter {

  private String prefixString=null;
  private String separatorString=null;
  private String extString=null;
  
  public PrefixFileFilter()
  {
      prefixString="";
      separatorString="";
      extString="";
  }
  
  /**
   * Null arguments become empty strings, so accept can concatenate and call length without null
   * checks.
   */
  public PrefixFileFilter( String prefix, String separator, String ext )
  {
      if( prefix != null )
          prefixString=prefix;
      else
          prefixString="";
      
      if( separator != null )
          separatorString=separator;
      else
          separatorString="";
      
      if( ext != null )
          extString = ext;
      else
          extString="";
  }
  
  @Override
  public boolean accept( File file ) {
    if( file.isFile() )
    {
        String filename = file.getName().toLowerCase();

        // check prefix
        boolean bPrefixOK=false;
        String strHead=prefixString+separatorString;
        // Example: prefix "log", separator "_", extension ".txt" accepts "Log_2.TXT" (lowercased
        // to "log_2.txt") but rejects "log2.txt".
        if( strHead.length()<=0 ) bPrefixOK=true;
        
        if( filename.startsWith(prefixString+separatorString) )
            bPrefixOK=true;
        
        if( bPrefixOK )
        {
           if( extString.length() <= 0 )// if no need to check extension
               return true;
           
           if( filename.endsWith(extString))
              return true;
        }
    }

    // Directories and names failing either check end here.
    return false;
  }
}
