package tgos;

import android.graphics.Bitmap;

/**
 * MarkerOption圖案
 */
public interface IResourceProvider {
    /**
     * 取得MarkerOption圖案
     * @return Bitmap
     */
    public Bitmap getBitmap();
}
