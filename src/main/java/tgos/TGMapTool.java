package tgos;

public class TGMapTool
{
    /**
     * Both queries always return false and have no backing state.
     */
    public boolean isZoomControlEnable()
    {    	
    	boolean b = false;
    	return b;
    }
    
    public boolean isFullMapControlEnable()
    {    	
    	boolean b = false;
    	return b;
    }
}
