/*
 * Two process-wide static Boolean flags, both false by default, that any code can read or set.
 */
package melvanix.runtime.sdk.utility;

/**
 * 類別:Settings
 * 用處:設定不同參數
 */
public class Settings {

    public static Boolean IsUseGoogleMap = false;

    /**
     * 是否使用Debug模式
     */
    public static Boolean IsDebugMode = false;
}
