/*
 * Holds a layer's search options: the layer name, a search-fields string and a searchable flag. A
 * new instance is not searchable and has empty strings, so callers must switch it on and set the
 * fields themselves.
 */
package melvanix.runtime.sdk.tool;

/*
* 设置图层搜索属性
*/
public class LayerSearchSetting {

    private boolean _Searchable;
    private String _SearchFields;
    private String _LayerName;

    public LayerSearchSetting() {
        _Searchable = false;
        _SearchFields = "";
        _LayerName = "";

    }


    public String getSearchFields() {
        return _SearchFields;
    }

    public void setSearchFields(String _searchFields) {
        this._SearchFields = _searchFields;
    }

    public boolean isSearchable() {
        return _Searchable;
    }

    public void setSearchable(boolean _searchable) {
        this._Searchable = _searchable;
    }


    public String getLayerName() {
        return _LayerName;
    }

    public void setLayerName(String _layerName) {
        this._LayerName = _layerName;
    }

}
