package tgos.listener;

/**
 * 地圖初始化的回呼介面，實作時，需要實作所有內容
 *
 */
public interface OnInitializeCallback {
	 /**
     * This is called when the TGOSMap is ready to be used.
     */
    void onReady();

    /**
     * Called when the map fails to be loaded.
     */
    void onError(String errorMessage);
}
