/*
 * Stores a 2D point and tests whether it lies inside an envelope.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;

public class SimplePoint extends SimpleGeometry{
	private double _X;	
	private double _Y;	
	
	public SimplePoint(){}
	public SimplePoint(double x, double y){
		setX(x);setY(y);
	}
	@Override
	public Boolean overlap(IEnvelope env) {
		// Bounds are inclusive: a point at x 5 against an envelope spanning 0 to 5 still overlaps.
		if (getX() < env.getMinX()){
			return false;
		}
		if (getX()>env.getMaxX()){
			return false;
		}
		if (getY() < env.getMinY()){
			return false;
		}
		if (getY() > env.getMaxY()){
			return false;
		}
		return true;
	}
	public double getX() {
		return _X;
	}
	public void setX(double x) {
		this._X = x;
	}
	public double getY() {
		return _Y;
	}
	public void setY(double y) {
		this._Y = y;
	}
	
}
