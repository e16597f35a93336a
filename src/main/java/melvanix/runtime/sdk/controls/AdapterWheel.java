/*
 * Wraps a WheelAdapter so it can act as an AbstractWheelTextAdapter: the item count and each
 * item's text are read from the wrapped adapter on every call, and nothing is cached here.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;

public class AdapterWheel extends AbstractWheelTextAdapter  {

    // The wheel adapter
    private WheelAdapter _Adapter;

    /**
     * 构造函数 Constructor
     */
    public AdapterWheel(Context context, WheelAdapter adapter) {
        super(context);
        this._Adapter = adapter;
    }

    /***
     *
     * 本类调用的接口函数
     *
     */

    // Gets the wrapped adapter
    public WheelAdapter getAdapter() {
        return _Adapter;
    }

    // 获取条目总数
    @Override
    public int getItemsCount() {
        return _Adapter.getItemsCount();
    }

    /**
     * 重载类函数
     */

    @Override
    protected CharSequence getItemText(int index) {
        // The index is passed on unchanged, so out-of-range handling is whatever the wrapped
        // adapter does.
        return _Adapter.getItem(index);
    }
}
