/*
 * Tree node holding a name and WKT string; _Nodes stays null until a caller assigns a child list.
 */
package melvanix.runtime.sdk.sgsfcoms;

import java.util.List;

public class CoordinateSystemSetting {
    public String _WktString;
    public String _Name;
    public List<CoordinateSystemSetting> _Nodes;

    public CoordinateSystemSetting() {

    }
}
