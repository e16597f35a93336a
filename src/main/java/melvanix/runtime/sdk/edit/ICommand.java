/*
 * Contract for a reversible edit: Execute applies it and UnExecute reverts it.
 */
package melvanix.runtime.sdk.edit;

public interface ICommand 
{
	
	void Execute();

	void UnExecute();

}
