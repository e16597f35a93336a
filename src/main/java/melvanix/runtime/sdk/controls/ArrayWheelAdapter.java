/*
 * Feeds a wheel from a fixed array of any element type and turns each element into display text
 * only when it is asked for.
 */
package melvanix.runtime.sdk.controls;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    // items
    private T[] _Items;

    /**
     * Constructor
     */
    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this._Items = items;
    }

    /**
     * 重载类函数
     */
    @Override
    public CharSequence getItemText(int index) {
        // An index outside 0..length-1 gives null instead of throwing; with 3 items, index 3
        // returns null.
        if (index >= 0 && index < _Items.length) {

            T item = _Items[index];
            // CharSequence elements are returned as they are, so any styling is kept; other types
            // go through toString().
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }

            return item.toString();
        }
        return null;
    }

    /**
     * 本类调用的接口函数
     */
    @Override
    public int getItemsCount() {
        return _Items.length;
    }
}
