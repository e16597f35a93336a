/*
 * Reversible insertion into a shared point list: Execute inserts the point at the index and shifts
 * later points right, and UnExecute removes whatever sits at that index.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class AddVertexCommand implements ICommand 
{
	private ArrayList<PointD> _RealPoint = null;

	private int _Index = -1;
	private PointD _Point = null;

	public AddVertexCommand( ArrayList<PointD> realPoints, int index, PointD point) 
	{
		_RealPoint = realPoints;
		_Index = index;
		_Point = point;
	}

	@Override
	public void Execute() 
	{
		if (_RealPoint != null) 
		{
			// The index must lie in 0..size() of the list at the time this runs.
			_RealPoint.add(_Index, _Point);
		}

	}

	@Override
	public void UnExecute() 
	{
		if (_RealPoint != null)
			_RealPoint.remove(_Index);
	}
}
