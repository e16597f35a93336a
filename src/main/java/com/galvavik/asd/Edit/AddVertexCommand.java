/*
 * Command that inserts one point into a shared point list at a fixed index on Execute and removes
 * the point at that index on UnExecute; a null list makes both do nothing.
 */
package com.galvavik.asd.Edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class AddVertexCommand implements ICommand {
	  private ArrayList<PointD> _RealPoint = null;
	  private int _Index = -1;
	  private PointD _Point = null;

	  public AddVertexCommand(ArrayList<PointD> realPoints, int index, PointD point)
	  {
	    _RealPoint = realPoints;
	    _Index = index;
	    _Point = point;
	  }

	  public void Execute()
	  {
	    if (_RealPoint != null)
	      _RealPoint.add(_Index, _Point);
	  }

	  public void UnExecute()
	  {
	    if (_RealPoint != null)
	      _RealPoint.remove(_Index);
	  }
	}
