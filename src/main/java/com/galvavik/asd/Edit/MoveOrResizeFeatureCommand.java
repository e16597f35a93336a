/*
 * Command that switches a whole point list between two snapshots. The constructor copies the
 * list's current points as the old state and the given points as the new state, so it must be
 * built before the list changes. Execute and UnExecute clear the list and refill it with fresh
 * copies, which leaves both snapshots unchanged.
 */
package com.galvavik.asd.Edit;

import java.util.ArrayList;

import melvanix.runtime.sdk.definition.PointD;

public class MoveOrResizeFeatureCommand implements ICommand {
	  private ArrayList<PointD> _RealPoint = null;
	  private ArrayList<PointD> _OldPoint = null;
	  private ArrayList<PointD> _NewPoint = null;

	  public MoveOrResizeFeatureCommand(ArrayList<PointD> realPoints, ArrayList<PointD> changedPoints)
	  {
	    _RealPoint = realPoints;
	    _OldPoint = new ArrayList<PointD>();
	    for (PointD pt : realPoints)
	      _OldPoint.add(new PointD(pt.X, pt.Y));

	    _NewPoint = new ArrayList<PointD>();
	    for (PointD pt : changedPoints)
	      _NewPoint.add(new PointD(pt.X, pt.Y));
	  }

	  public void Execute()
	  {
	    if (_NewPoint != null)
	    {
	      _RealPoint.clear();
	      for (PointD pt : _NewPoint)
	        _RealPoint.add(new PointD(pt.X, pt.Y));
	    }
	  }

	  public void UnExecute()
	  {
	    if (_OldPoint != null)
	    {
	      _RealPoint.clear();
	      for (PointD pt : _OldPoint)
	        _RealPoint.add(new PointD(pt.X, pt.Y));
	    }
	  }
	}
