/*
 * Relates map coordinates to device pixels for a view of set width and height, described by scale
 * ratio, map scale, an envelope and a center point. FromMapPoint gives a Point and FromMapPointF a
 * float PointF, while the ToMapPoint overloads return a PointD from doubles, floats or a Point.
 */
package melvanix.runtime.sdk.definition;

import android.graphics.PointF;

public interface IDisplayTransformation {
	public int getViewWidth();
	public void setViewWidth(int value);
	public int getViewHeight();
	public void setViewHeight(int value);
	
	public double getScaleRatio();
	public void setScaledRatio(double value);
	
	public double getMapScale();
	public void setMapScale(double value);
	
	public void setEnvelope(double xMin, double yMin, double xMax, double yMax);
	public void setEnvelope(IEnvelope value);
	public IEnvelope getEnvelope();
	
	public double getCenterX();
	public void setCenterX(double value);
	public double getCenterY();
	public void setCenterY(double value);
	
	public Point FromMapPoint(double dx, double dy);
	public Point FromMapPoint(PointD mappoint);
	public PointD ToMapPoint(double x, double y);
	public PointD ToMapPoint(float x, float y);
	public PointD ToMapPoint(Point devicepoint);
	
	public PointF FromMapPointF(double dx, double dy);
}
