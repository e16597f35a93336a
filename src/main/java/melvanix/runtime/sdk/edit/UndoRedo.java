/*
 * Keeps undo and redo stacks of commands that all edit one container point list. The
 * InsertCommandFor methods only record a command built against the current container, without
 * running it, and they clear the redo stack. Undo pops commands, reverts them and moves them to
 * redo; Redo does the reverse. The container must be set before any insert, because each command
 * keeps the list it was given.
 */
package melvanix.runtime.sdk.edit;

import java.util.ArrayList;
import java.util.Stack;

import melvanix.runtime.sdk.definition.PointD;

public class UndoRedo 
{
	private UndoRedoChangedListener _EnableDisableUndoRedo = null;
	
	private Stack<ICommand> _Undocommands = new Stack<ICommand>();
	private Stack<ICommand> _Redocommands = new Stack<ICommand>();
	
	private ArrayList<PointD> _RealPoint = null;
	
	public void setContainer(ArrayList<PointD> point)
	{
		_RealPoint = point;
	}
	public ArrayList<PointD> getContainer()
	{
		return _RealPoint;
	}
	
	public void setChangedListener(UndoRedoChangedListener listener)
	{
		_EnableDisableUndoRedo  = listener;
	}
	public UndoRedoChangedListener getChangedListener()
	{
		return _EnableDisableUndoRedo;
	}
	
	/**
	 * Drops both histories without notifying the listener.
	 */
	public void clear()
	{
		_Undocommands.clear();
		_Redocommands.clear();
	}
	
	public interface UndoRedoChangedListener
	{
		void onChanged();
	}
	
	public void Redo(int levels)
	{
		// Runs up to levels steps. With levels of zero or less nothing moves, and extra levels
		// past an empty stack are skipped, but the listener is notified either way.
		for (int i = 1; i <= levels; i++)
		{
			if (_Redocommands.size() != 0)
			{
				ICommand command = _Redocommands.pop();
				command.Execute();
				_Undocommands.push(command);
			}
		}
		if(_EnableDisableUndoRedo != null)
			_EnableDisableUndoRedo.onChanged();
	}
	
	public void Undo(int levels)
	{
		for (int i = 1; i <= levels; i++)
		{
			if (_Undocommands.size() != 0)
			{
				ICommand command = _Undocommands.pop();
				command.UnExecute();
				_Redocommands.push(command);
			}
		}
		
		if(_EnableDisableUndoRedo != null)
			_EnableDisableUndoRedo.onChanged();
	}
	
	public void InsertCommandForAddVertex(int index, PointD point)
	{
		ICommand cmd = new AddVertexCommand( _RealPoint, index, point);
		_Undocommands.push(cmd);
		// A new edit makes the redo history invalid.
		_Redocommands.clear();
	}
	
	public void InsertCommandForRemoveVertex(int index, PointD point)
	{
		ICommand cmd = new RemoveVertexCommand( _RealPoint, index, point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	
	public void InsertCommandForMoveVertex(int index, PointD point)
	{
		ICommand cmd = new MoveVertexCommand( _RealPoint, index, point);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	
	public void InsertCommandForMoveOrResizeFeature(ArrayList<PointD> newPoint)
	{
		ICommand cmd = new MoveOrResizeFeatureCommand( _RealPoint, newPoint);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}
	
	public void InsertCommandForRotateFeature(ArrayList<PointD> newPoint)
	{
		// Rotation reuses the whole-list replacement command, because it also swaps every point.
		ICommand cmd = new MoveOrResizeFeatureCommand( _RealPoint, newPoint);
		_Undocommands.push(cmd);
		_Redocommands.clear();
	}

	public boolean IsUndoPossible()
	{
		return _Undocommands.size() != 0;
	}
	
	public boolean IsRedoPossible()
	{
		return _Redocommands.size() != 0;
	}
}
