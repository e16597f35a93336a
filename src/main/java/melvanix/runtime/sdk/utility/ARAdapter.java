/*
 * Projects a target point onto screen coordinates relative to the device's location and compass
 * azimuth. Both overloads take a bearing from SpatialAdapter, make it relative to the azimuth,
 * spread it across the view width, and place the distance upward from the bottom edge. Targets
 * outside the visible angle window return null.
 */
package melvanix.runtime.sdk.utility;

import android.location.Location;
import melvanix.runtime.sdk.definition.PointD;

public class ARAdapter {

	/**
	 * Measures the degree distance itself. The returned ARPoint also carries that distance scaled
	 * by SpatialAdapter.getMeterPerDegree().
	 */
	public static ARPoint GetARPosition(double x, double y, int viewWidth,
			int viewHeight, double maxDegree, Location location, float azimuth) {
		double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(),
				location.getLatitude(), x, y);
		double _distDegree = SpatialAdapter.DistanceFrom2Points(x, y,
				location.getLongitude(), location.getLatitude());
		if (_angle > 360)
			_angle -= 360;
		// Example: bearing 10 and azimuth 190 give 10 - 190 - 180 = -360, which the next step
		// lifts to 0, placing the target at the horizontal centre.
		double _deltaAngle = _angle - azimuth - 180;
		if (_deltaAngle < -270)
			_deltaAngle += 360;

		float _x, _y;
		// In portrait, the ±45 degree window spans the full width, because width*delta/90 reaches
		// ±width/2 at the edges.
		if (viewWidth < viewHeight) {
			if (Math.abs(_deltaAngle) <= 45) {
				// A distance of 0 maps to the bottom edge and maxDegree maps to the top.
				double _posiY = viewHeight * _distDegree / maxDegree;
				double _deltaX = viewWidth * _deltaAngle / 90.0;
				_x = (float) (viewWidth / 2 + _deltaX);
				_y = (float) (viewHeight - _posiY);
				return new ARPoint(_x, _y, SpatialAdapter.getMeterPerDegree()
						* _distDegree);
			}

		} else {
			if (Math.abs(_deltaAngle) <= 60) {
				// The factor 10 makes maxDegree/10 already reach the top edge in landscape.
				double _posiY = viewHeight * _distDegree / maxDegree * 10.0;
				double _deltaX = viewWidth * _deltaAngle / 120.0;
				_x = (float) (viewWidth / 2 + _deltaX);
				_y = (float) (viewHeight - _posiY);
				return new ARPoint(_x, _y, SpatialAdapter.getMeterPerDegree()
						* _distDegree);
			}
		}
		// Null means the bearing lies outside the window for this orientation.
		return null;
	}

	/**
	 * Same mapping, but it uses a caller-supplied degree distance and half the view width.
	 * ViewWidth_2*delta/45 reaches ±ViewWidth_2 at ±45 degrees.
	 */
	public static PointD GetARPosition(double x, double y, double distDegree,
			int ViewWidth_2, int ViewHeight, double maxDistDegree,
			Location location, float azimuth) {
		double _angle = SpatialAdapter.GetTargetAngle(location.getLongitude(),
				location.getLatitude(), x, y);
		if (_angle > 360)
			_angle -= 360;
		double _deltaAngle = _angle - azimuth - 180;
		if (_deltaAngle < -270)
			_deltaAngle += 360;

		float _x, _y;
		if (ViewWidth_2 * 2 < ViewHeight) {
			if (Math.abs(_deltaAngle) <= 45) {
				double _posiY = ViewHeight * distDegree / maxDistDegree;
				double _deltaX = ViewWidth_2 * _deltaAngle / 45.0;
				_x = (float) (ViewWidth_2 + _deltaX);
				_y = (float) (ViewHeight - _posiY);
				return new PointD(_x, _y);
			}

		} else {
			if (Math.abs(_deltaAngle) <= 60) {
				double _posiY = ViewHeight * distDegree / maxDistDegree * 10.0;
				double _deltaX = ViewWidth_2 * _deltaAngle / 60;
				_x = (float) (ViewWidth_2 + _deltaX);
				_y = (float) (ViewHeight - _posiY);
				return new PointD(_x, _y);
			}
		}
		return null;
	}
}
