/*
 * Keeps undo and redo histories of edits to one shared point list. Each InsertCommandFor method
 * wraps an edit in a command bound to the current container, pushes it on the undo stack and
 * empties the redo stack. These methods only record the edit and never call Execute. The two move
 * commands copy the list's current state, so they must be recorded before the list is changed.
 * Undo and Redo move commands between the stacks, reverting or reapplying each one, and then
 * notify the listener.
 */
package com.galvavik.asd.Edit;

import java.util.ArrayList;
import java.util.Stack;

import melvanix.runtime.sdk.definition.PointD;

public class UndoRedo {
	  public interface UndoRedoChangedListener
	  {
	    public void onChanged();
	  }

	  private UndoRedoChangedListener _EnableDisableUndoRedo = null;
	  private Stack<ICommand> _Undocommands = new Stack<ICommand>();
	  private Stack<ICommand> _Redocommands = new Stack<ICommand>();
	  private ArrayList<PointD> _RealPoint = null;

	  /**
	   * Commands keep the list they were built with, so swapping the container later does not
	   * retarget recorded commands; set it before any Insert method.
	   */
	  public void setContainer(ArrayList<PointD> points)
	  {
	    _RealPoint = points;
	  }

	  public ArrayList<PointD> getContainer()
	  {
	    return _RealPoint;
	  }

	  public void setChangedListener(UndoRedoChangedListener listener)
	  {
	    _EnableDisableUndoRedo = listener;
	  }

	  public UndoRedoChangedListener getChangedListener()
	  {
	    return _EnableDisableUndoRedo;
	  }

	  public void clear()
	  {
	    _Undocommands.clear();
	    _Redocommands.clear();
	  }

	  public void Redo(int levels)
	  {
	    for (int i = 1; i <= levels; ++i)
	    {
	      if (_Redocommands.size() != 0)
	      {
	        ICommand command = _Redocommands.pop();
	        command.Execute();
	        _Undocommands.push(command);
	      }
	    }
	    if (_EnableDisableUndoRedo != null)
	      _EnableDisableUndoRedo.onChanged();
	  }

	  /**
	   * Steps past an empty stack are skipped, so with two entries Undo(5) reverts both and moves
	   * them to the redo stack. The listener is called once afterwards, even if nothing moved.
	   */
	  public void Undo(int levels)
	  {
	    for (int i = 1; i <= levels; ++i)
	    {
	      if (_Undocommands.size() != 0)
	      {
	        ICommand command = _Undocommands.pop();
	        command.UnExecute();
	        _Redocommands.push(command);
	      }
	    }
	    if (_EnableDisableUndoRedo != null)
	      _EnableDisableUndoRedo.onChanged();
	  }


	  public void InsertCommandForAddVertex(int index, PointD point)
	  {
	    ICommand cmd = new AddVertexCommand(_RealPoint, index, point);
	    _Undocommands.push(cmd);
	    _Redocommands.clear();
	  }

	  public void InsertCommandForRemoveVertex(int index, PointD point)
	  {
	    ICommand cmd = new RemoveVertexCommand(_RealPoint, index, point);
	    _Undocommands.push(cmd);
	    _Redocommands.clear();
	  }

	  public void InsertCommandForMoveVertex(int index, PointD point)
	  {
	    ICommand cmd = new MoveVertexCommand(_RealPoint, index, point);
	    _Undocommands.push(cmd);
	    _Redocommands.clear();
	  }

	  public void InsertCommandForMoveOrResizeFeature(ArrayList<PointD> newPoint)
	  {
	    ICommand cmd = new MoveOrResizeFeatureCommand(_RealPoint, newPoint);
	    _Undocommands.push(cmd);
	    _Redocommands.clear();
	  }

	  /**
	   * Rotation reuses the whole-list replace command, which records the list before and after.
	   */
	  public void InsertCommandForRotateFeature(ArrayList<PointD> newPoint)
	  {
	    ICommand cmd = new MoveOrResizeFeatureCommand(_RealPoint, newPoint);
	    _Undocommands.push(cmd);
	    _Redocommands.clear();
	  }

	  public boolean IsUndoPossible()
	  {
	    return (_Undocommands.size() == 0) ? false : true;
	  }

	  public boolean IsRedoPossible()
	  {
	    return (_Redocommands.size() == 0) ? false : true;
	  }
	}
