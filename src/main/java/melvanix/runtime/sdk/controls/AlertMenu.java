/*
 * Builds a menu dialog in one constructor call. The item list, its click listener and the
 * cancelable flag are always applied. The title and the positive and negative buttons are added
 * only when their text is non-null and non-empty. The caller still creates and shows the dialog
 * from this builder.
 */
package melvanix.runtime.sdk.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertMenu extends AlertDialog.Builder {

    /***
     *
     * 构造函数
     *
     */
    public AlertMenu(Context context, String title, String[] menus,  DialogInterface.OnClickListener ListenerMenus,  boolean iscancelable, String posibuttontitle, DialogInterface.OnClickListener ListenerPosi, String negibuttontitle, DialogInterface.OnClickListener ListenerNega) {
        super(context);

        if (title!=null && title.length()>0)
            setTitle(title);
        setItems(menus, ListenerMenus);
        setCancelable(iscancelable);

        if (posibuttontitle!=null && posibuttontitle.length()>0)
            setPositiveButton(posibuttontitle,  ListenerPosi);

        if (negibuttontitle!=null && negibuttontitle.length()>0)
            setNegativeButton(negibuttontitle,  ListenerNega);

    }

}
