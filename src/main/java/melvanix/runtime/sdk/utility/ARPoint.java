/*
 * Holds a screen x and y position, which can be changed after construction, plus a distance given
 * once to the constructor.
 */
package melvanix.runtime.sdk.utility;

public class ARPoint {
	private double _X;
	private double _Y;

	@SuppressWarnings("unused")
	private double _Distance;

	public ARPoint(double x, double y, double distance) {
		setX(x);
		setY(y);
		_Distance = distance;
	}

	public double getX() {
		return _X;
	}

	public void setX(double x) {
		_X = x;
	}

	public double getY() {
		return _Y;
	}

	public void setY(double y) {
		_Y = y;
	}
}
