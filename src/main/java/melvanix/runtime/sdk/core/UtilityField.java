/*
 * Converts base-4 digit strings to int.
 */
package melvanix.runtime.sdk.core;

public class UtilityField {
	public static void GetResolution(){
	
	}
	
	public static int FourToTen(String serial){
		int result =0;
		try{
			int _pow=1;
			// Rightmost digit weighs 1: "123" gives 3+8+16=27; any non-digit or null returns 0.
			for(int i=serial.length()-1;i>=0;i--){
				result+=Integer.parseInt(String.valueOf(serial.charAt(i)))*_pow;
				_pow=_pow*4;
			}
		}
		catch(Exception e){
			result = 0;
		}
		return result;
	}
}
