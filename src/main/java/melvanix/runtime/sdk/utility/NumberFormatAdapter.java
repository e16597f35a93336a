package melvanix.runtime.sdk.utility;

import java.text.NumberFormat;

public class NumberFormatAdapter { 
	
	private static NumberFormat _NumberFormat = NumberFormat.getInstance(); 
	/**
	 * This is not a constructor, since it has a return type. Every call resets the one shared
	 * instance to 0 to 8 fraction digits and returns it.
	 */
	public static NumberFormat NumberFormatAdapter() {
		_NumberFormat.setMinimumFractionDigits(0);
		_NumberFormat.setMaximumFractionDigits(8); 
		return _NumberFormat;
	} 
}
