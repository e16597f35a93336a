/*
 * Command that removes the point at a fixed index from a shared list on Execute and puts a copy of
 * the given point back at that index on UnExecute; a null list makes both do nothing.
 */
package com.galvavik.asd.Edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class RemoveVertexCommand implements ICommand {
	  private ArrayList<PointD> _RealPoint = null;
	  private int _Index = -1;
	  private PointD _Point = null;

	  public RemoveVertexCommand(ArrayList<PointD> realPoints, int index, PointD point)
	  {
	    _RealPoint = realPoints;
	    _Index = index;
	    _Point = new PointD(point.X,point.Y);
	  }

	  public void Execute()
	  {
	    if (_RealPoint != null)
	      _RealPoint.remove(_Index);
	  }

	  public void UnExecute()
	  {
	    if (_RealPoint != null)
	      _RealPoint.add(_Index, _Point);
	  }
	}
