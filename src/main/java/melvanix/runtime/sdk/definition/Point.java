/*
 * Mutable integer x/y pair, starting at the origin by default; getters and setters read and write
 * the two fields directly.
 */
package melvanix.runtime.sdk.definition;

/**
 * Integer device (screen) point, in pixels.
 */
public class Point
{
	private int _X;
	private int _Y;

	public Point()
	{
		this(0, 0);
	}

	public Point(int x, int y)
	{
		this._X = x;
		this._Y = y;
	}

	public int getX()
	{
		return _X;
	}

	public void setX(int x)
	{
		this._X = x;
	}

	public int getY()
	{
		return _Y;
	}

	public void setY(int y)
	{
		this._Y = y;
	}
}
