package melvanix.runtime.sdk.exception;

/**
 * This is a checked exception, so callers must catch or declare it.
 */
public class MelvaNixLicenseException  extends Exception
{
	/**
	 * Constructs a <code>MelvaNixLicenseException</code> with no detailed message.
	 */
	public MelvaNixLicenseException()
	{
		super();
	}

	/**
	 * Constructs a <code>MelvaNixLicenseException</code> with the specified detailed message.
	 *
	 * @param   s   the detailed message.
	 */
	public MelvaNixLicenseException(String s)
	{
		super(s);
	}
}
