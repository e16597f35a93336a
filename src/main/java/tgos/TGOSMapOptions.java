/*
 * Map options are TGUiSettings bound to the given map, adding nothing else.
 */
package tgos;

public class TGOSMapOptions extends TGUiSettings
{
    public TGOSMapOptions(TGOnlineMap map)
    {
    	super(map);
    }
}
