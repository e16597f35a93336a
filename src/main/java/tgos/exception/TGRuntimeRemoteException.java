/*
 * Checked exception with no message or cause.
 */
package tgos.exception;

public class TGRuntimeRemoteException extends Exception  {

	public TGRuntimeRemoteException (){
		
	} 

}
