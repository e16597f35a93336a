/*
 * Reports map controls as off: both checks return false.
 */
package tgos;

public class TGMapTool
{
    public boolean isZoomControlEnable()
    {    	
    	return false;
    }
    
    public boolean isFullMapControlEnable()
    {    	
    	return false;
    }
}
