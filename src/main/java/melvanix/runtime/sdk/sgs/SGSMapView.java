/*
 * Map view that connects to a map server by adding a tile layer under all other layers and
 * recentres the display on request.
 */
package melvanix.runtime.sdk.sgs;

import android.content.Context;

import java.util.List;

import melvanix.runtime.sdk.core.SGMapView;

public class SGSMapView extends SGMapView {

    private SGSMapLayer _SGSTileMapLayer = null;

    public SGSMapView(Context context) {
        super(context);
    }

    /**
     * <summary>
     * 连接 MapServer
     * </summary>
     */
    public void connect(String serverurl, String username,
                        String password, List<String> urls) {
        try {
            // On failure the exception is only printed and no layer is added.
            _SGSTileMapLayer = new SGSMapLayer(serverurl, username,
                    password, urls);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Each successful connect inserts another layer at index 0, and the field keeps only the
        // newest one.
        getMap().getLayers().add(0, _SGSTileMapLayer);
    }

    public void moveto(double X, double Y) {
        getIDisplay().getDisplayTransformation().setCenterX(X);
        getIDisplay().getDisplayTransformation().setCenterY(Y);
        // Recentring also resets the map scale to 5, discarding the current zoom.
        getIDisplay().getDisplayTransformation().setMapScale(5);
        this.invalidate(true);
    }

}
