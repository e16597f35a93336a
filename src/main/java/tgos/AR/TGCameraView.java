/*
 * Camera view for the AR overlay, bound to the given Android camera when it is built.
 */
package tgos.AR;

import android.content.Context;
import android.hardware.Camera;

import melvanix.runtime.sdk.controls.CameraView;

public class TGCameraView extends CameraView {

	public TGCameraView(Context context, Camera c) {
		super(context);
		super.setCamera(c) ;
				
	}

}
