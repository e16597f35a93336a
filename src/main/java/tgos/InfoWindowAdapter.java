package tgos;

import android.view.View;

import tgos.model.TGMarker;

/**
 * 此界面 讓使用者可自訂義Marker內容之文字內容.
 *
 */
public interface InfoWindowAdapter {

    /**
     * 如果此方法回傳為null,則改以getInfoContents(TGMarker)回傳之View去更新現在的InfoWindow.任一方法
     * 如果有回傳非null的View的話,那另外那個方法回傳的View就不會被拿來使用.否則的話,就會使用TGOSmap內建的方法.
     * @param marker
     * @return View
     */
    View getInfoContents(TGMarker marker);

    /**
     * Sets the view as the info window contents.If this method returns null
     * TGOS default info window rendering is done otherwise ,the returned view is used as the InfoWindow.
     * @param marker
     * @return View
     */
    View getInfoWindow(TGMarker marker);
}
