/*
 * Checked exception that carries only a message string.
 */
package tgos.exception;

public class TGException extends Exception{

	public TGException(String s) {
		super(s);
	}
}
