/*
 * Reversible edit: Execute applies a change and UnExecute reverts it.
 */
package com.galvavik.asd.Edit;

public interface ICommand {
	  public void Execute();
	  public void UnExecute();
	}
