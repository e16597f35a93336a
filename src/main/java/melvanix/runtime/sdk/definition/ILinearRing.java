/*
 * Line string whose points are also read and set as a double array.
 */
package melvanix.runtime.sdk.definition;

public interface ILinearRing extends ILineString {
	public double[] getPointsDA();
	public void setPointsDA(double[] points);
}
