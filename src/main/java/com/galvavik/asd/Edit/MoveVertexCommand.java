/*
 * Command that sets the point at one index of a shared list to a stored copy of the new point. On
 * undo it sets that index back to a copy of the point that was there when the command was built,
 * so it must be built before the list changes.
 */
package com.galvavik.asd.Edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class MoveVertexCommand implements ICommand {
	  private ArrayList<PointD> _RealPoint = null;
	  private int _Index = -1;
	  private PointD _Point = null;
	  private PointD _OldPoint = null;

	  public MoveVertexCommand(ArrayList<PointD> realPoints, int nIndex, PointD point)
	  {
	    _RealPoint = realPoints;
	    _Index = nIndex;
	    _Point = new PointD(point.X,point.Y);
	    if (_Index >= 0 && _Index < _RealPoint.size())
	      _OldPoint = new PointD(_RealPoint.get(_Index).X, _RealPoint.get(_Index).Y);
	  }

	  public void Execute()
	  {
	    _RealPoint.set(_Index, _Point);
	  }

	  public void UnExecute()
	  {
	    _RealPoint.set(_Index, _OldPoint);
	  }
	}
