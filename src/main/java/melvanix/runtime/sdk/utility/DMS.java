/*
 * Holds an angle as separate degree, minute and second values and supplies an Android input filter
 * for text fields that accept such coordinates.
 */
package melvanix.runtime.sdk.utility;

import android.text.InputFilter;
import android.text.Spanned;

public class DMS {
	private double _Degree;
	private double _Minute;
	private double _Second;

	public double getDegree() {
		return _Degree;
	}
	public void setDegree(double degree) {
		this._Degree = degree;
	}

	public double getMinute() {
		return _Minute;
	}
	public void setMinute(double minute) {
		this._Minute = minute;
	}

	public double getSecond() {
		return _Second;
	}
	public void setSecond(double second) {
		this._Second = second;
	}


	/**
	 * Rejects an entire edit when any inserted character is not a digit, whitespace, a compass
	 * letter N, S, E or W in either case, a sign, a period or a comma.
	 */
	public static final InputFilter dmsFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {	
    		String output = null;
		    for (int i = start; i < end; i++) {
		        if (!Character.isDigit(source.charAt(i)) && !Character.isWhitespace(source.charAt(i)) 
		        		&& !(source.charAt(i)=='E') && !(source.charAt(i)=='e') && !(source.charAt(i)=='W') && !(source.charAt(i)=='w') && !(source.charAt(i)=='S') && !(source.charAt(i)=='s') && !(source.charAt(i)=='N') && !(source.charAt(i)=='n')
		        		&& !(source.charAt(i)=='+') && !(source.charAt(i)=='-') && !(source.charAt(i)=='.') && !(source.charAt(i)==',')) {
		            // Returning an empty string drops the inserted text, while null keeps it
		            // unchanged.
		            output = "";
		        }        
		    }
		    return output;
		}
    };

}
