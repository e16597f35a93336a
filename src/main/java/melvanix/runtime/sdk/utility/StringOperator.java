package melvanix.runtime.sdk.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * String Operator
 */
public class StringOperator {
    /**
     * 將原始字串轉為Base64 String
     *
     * @param str 原始字串
     * @return Base64字串
     */
    public static String FromStringToBase64String(String str) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. Base64.DEFAULT
        // inserts line breaks into long output.
        return Base64.encodeToString(str.getBytes(), Base64.DEFAULT);
    }

    /**
     * 將Base64 String 轉為原始字串
     *
     * @param str Base64字串
     * @return 原始字串
     */
    public static String FromBase64String(String str) {
        byte[] _bytesImage = Base64.decode(str, Base64.DEFAULT);
        return new String(_bytesImage);
    }

    /**
     * Bitmap to Base64 String
     *
     * @param bm Bitmap
     * @return Base64字串
     */
    public static String BMPToBase64String(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // PNG is lossless, so the quality value of 100 has no effect.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);

        String encoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);

        return encoded;
    }

    /**
     * Base64 String to Bitmap
     *
     * @param str Base64字串
     * @return Bitmap
     */
    public static Bitmap FromBMPBase64String(String str) {
        byte[] decodedString = Base64.decode(str, Base64.DEFAULT);
        // Returns null when the bytes cannot be decoded as an image.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        return decodedByte;
    }
}
