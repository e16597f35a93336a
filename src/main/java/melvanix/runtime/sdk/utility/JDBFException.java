/*
 * Checked exception JDBField throws when a field value cannot be parsed or formatted.
 */
package melvanix.runtime.sdk.utility;

public class JDBFException extends Exception {

	public JDBFException(String message) {
		super(message);
	}

	public JDBFException(Throwable cause) {
		super(cause);
	}
}
