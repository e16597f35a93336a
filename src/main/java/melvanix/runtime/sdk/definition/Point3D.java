package melvanix.runtime.sdk.definition;

/**
 * PointD with a height. Z is carried along by the 3-D transforms.
 */
public class Point3D extends PointD
{
	public double Z;

	public Point3D()
	{
		super();
		this.Z = 0;
	}

	public Point3D(double x, double y, double z)
	{
		super(x, y);
		this.Z = z;
	}
}
