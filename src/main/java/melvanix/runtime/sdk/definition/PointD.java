package melvanix.runtime.sdk.definition;

/**
 * Mutable 2-D point in map units. The fields are public and written directly by callers.
 */
public class PointD
{
	public double X;
	public double Y;

	public PointD()
	{
		this(0, 0);
	}

	public PointD(double x, double y)
	{
		this.X = x;
		this.Y = y;
	}

	public Double getX()
	{
		return X;
	}

	public void setX(double x)
	{
		this.X = x;
	}

	public Double getY()
	{
		return Y;
	}

	public void setY(double y)
	{
		this.Y = y;
	}
}
