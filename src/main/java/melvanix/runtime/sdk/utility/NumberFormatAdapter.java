package melvanix.runtime.sdk.utility;

import java.text.NumberFormat;

public class NumberFormatAdapter { 
	
	private static NumberFormat _NumberFormat = NumberFormat.getInstance(); 
	/**
	 * This is not a constructor, since it has a return type. Every call returns a new copy
	 * of the shared template, set to 0 to 8 fraction digits.
	 */
	public static NumberFormat NumberFormatAdapter() {
		NumberFormat format = (NumberFormat) _NumberFormat.clone();
		format.setMinimumFractionDigits(0);
		format.setMaximumFractionDigits(8); 
		return format;
	} 
}
