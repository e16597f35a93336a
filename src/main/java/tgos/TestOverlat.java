/*
 * Image provider whose bitmap is always null, for testing.
 */
package tgos;

import android.graphics.Bitmap;

/**
 * 測試用的圖片提供者，不提供圖片
 *
 */
public class TestOverlat implements IResourceProvider
{
    @Override
    public Bitmap getBitmap() 
    {
        return null;
    }
}
