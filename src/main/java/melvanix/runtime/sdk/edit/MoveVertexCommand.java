/*
 * Reversible replacement of one point in a shared list: Execute sets the index to the new point,
 * and UnExecute restores the point that was there at construction.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class MoveVertexCommand implements ICommand
{
	private ArrayList<PointD> _RealPoint = null;
	
	private int _Index = -1;
	private PointD _Point = null;
	private PointD _OldPoint = null;

	public MoveVertexCommand( ArrayList<PointD> realPoints, int nIndex, PointD point)
	{
		_RealPoint = realPoints;
		_Index = nIndex;
		_Point = new PointD(point.X, point.Y);
		
		// The old point is recorded only for an in-range index; otherwise _OldPoint stays null.
		if (_Index >= 0 && _Index < _RealPoint.size()) 
		{
			_OldPoint = new PointD(_RealPoint.get(_Index).X, _RealPoint.get(_Index).Y);
		}
	}

	@Override
	public void Execute()
	{
		_RealPoint.set(_Index, _Point);
	}

	@Override
	public void UnExecute()
	{	
		_RealPoint.set(_Index, _OldPoint);
	}
}
