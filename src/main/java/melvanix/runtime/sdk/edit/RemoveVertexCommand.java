/*
 * Reversible removal from a shared point list: Execute removes the entry at the index, and
 * UnExecute reinserts there a copy of the point given at construction.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class RemoveVertexCommand implements ICommand 
{
	private ArrayList<PointD> _RealPoint = null;

	private int _Index = -1;
	private PointD _Point = null;

	public RemoveVertexCommand( ArrayList<PointD> realPoints, int index, PointD point) 
	{
		_RealPoint = realPoints;

		_Index = index;
		_Point = new PointD(point.X, point.Y);
	}

	@Override
	public void Execute() 
	{
		if (_RealPoint != null) 
		{
			// Uses the remove(int) overload, so this removes by position.
			_RealPoint.remove(_Index);
		}
	}

	@Override
	public void UnExecute() 
	{
		if (_RealPoint != null) 
		{
			_RealPoint.add(_Index, _Point);
		}
	}

}
