package melvanix.runtime.sdk.tool;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.utility.SpatialAdapter;

/**
 * Snap Adapter
 */
@SuppressWarnings("unused")
public class SnapAdapter {

	/**
	 * These fields are static, so every caller in the process shares one enable flag and one point
	 * list. Snapping starts disabled.
	 */
	private static Boolean _Enable = false;
	private static List<PointD> _Points = new ArrayList<PointD>();// points available for snapping

	/**
	 * Set snap adapter is enable
	 * @param enable
	 */
	public static void setEnable(Boolean enable) {
		_Enable = enable;
	}

	/**
	 * Get the value that the snap adapter is enable
	 * @return
	 */
	public static Boolean getEnable() {
		return _Enable;
	}

	/**
	 * Clear points collection
	 */
	public static void clear() {
		_Points.clear();
	}

	/**
	 * Add a point to points collection
	 * @param point
	 */
	public static void addPoint(PointD point) {
		_Points.add(point);
	}

	/**
	 * Add a point to in the points collection
	 * @param x
	 * @param y
	 */
	public static void addPoint(double x, double y) {
		_Points.add(new PointD(x, y));
	}

	/**
	 * Get the nearest point within the tolerance box, or the map point of the screen position
	 * @param display: IDisplay
	 * @param x: Screen X value
	 * @param y: Screen Y value
	 * @param tolerance: Distance Tolerance in screen units
	 * @param others: List<PointD> of extra points to snap to
	 * @return
	 */
	public static PointD getSnapPoint(IDisplay display, float x, float y,
			float tolerance, List<PointD> others) {
		// When snapping is disabled, the tolerance, the stored points and the others list are
		// ignored.
		if (_Enable == true){
			SimpleEnvelope envelope = new SimpleEnvelope();
			// The tolerance is in screen pixels. For example, tolerance 10 at (100,200) gives a
			// screen box from (90,190) to (110,210). The upper-left corner supplies the map MaxY.
			PointD pointLT = display.getDisplayTransformation().ToMapPoint(x-tolerance, y-tolerance);
			PointD pointRB = display.getDisplayTransformation().ToMapPoint(x+tolerance, y+tolerance);
			envelope.setMinX(pointLT.getX());
			envelope.setMinY(pointRB.getY());
			envelope.setMaxX(pointRB.getX());
			envelope.setMaxY(pointLT.getY());

			PointD newPointD = display.getDisplayTransformation().ToMapPoint(x, y);
			// A copy of the touch point is kept because newPointD is overwritten with each better
			// candidate.
			PointD tmpPointD = new PointD();
			tmpPointD.setX(newPointD.getX());
			tmpPointD.setY(newPointD.getY());

			// -1 means no candidate yet. The first point inside the box is taken, and later points
			// replace it only if strictly closer. Ties keep stored points over others and earlier
			// points over later ones.
			double _minDist = -1;
			double _dist = 0;
			for(int i=0;i<_Points.size();i++){
				if (envelope.overlap(_Points.get(i).getX(), _Points.get(i).getY())) {
					if (_minDist == -1) {
						newPointD.setX(_Points.get(i).getX());
						newPointD.setY(_Points.get(i).getY());
						_minDist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, _Points.get(i).X,
								_Points.get(i).Y);
					} else {
						_dist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, _Points.get(i).X,
								_Points.get(i).Y);
						if (_dist < _minDist) {
							newPointD.X = _Points.get(i).X;
							newPointD.Y = _Points.get(i).Y;
							_minDist = _dist;
						}
					}
				}
			}

			if (others != null) {
				for(int i=0;i<others.size();i++){
					if (envelope.overlap(others.get(i).X,others.get(i).Y)) {
						if (_minDist == -1) {
							newPointD.X = others.get(i).X;
							newPointD.Y = others.get(i).Y;
							_minDist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, others.get(i).X,
									others.get(i).Y);
						} else {
							_dist = SpatialAdapter.DistanceFrom2Points(tmpPointD.X, tmpPointD.Y, others.get(i).X,
									others.get(i).Y);
							if (_dist < _minDist) {
								newPointD.X = others.get(i).X;
								newPointD.Y = others.get(i).Y;
								_minDist = _dist;
							}
						}
					}
				}
			}
			// If no point falls inside the box, the unsnapped map point of the touch is returned.
			// The box is square, so a point in its corner can be farther than the tolerance.
			return newPointD;
		}else {
			PointD newPointD = display.getDisplayTransformation().ToMapPoint(x, y);
			return newPointD;
		}
	}
}
