package melvanix.runtime.sdk.utility;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One DBF field descriptor: C character, N/F numeric, D date (yyyyMMdd), L logical. Other
 * types are read and written like C.
 */
public class JDBField {

	private String _Name;
	private char _Type;
	private int _Length;
	private int _DecimalCount;

	public JDBField(String name, char type, int length, int decimalCount) {
		_Name = name;
		_Type = Character.toUpperCase(type);
		_Length = length;
		_DecimalCount = decimalCount;
	}

	public String getName() {
		return _Name;
	}

	public char getType() {
		return _Type;
	}

	public int getLength() {
		return _Length;
	}

	public int getDecimalCount() {
		return _DecimalCount;
	}

	/**
	 * Value of the fixed-width field text. C gives the trimmed text; N/F give an Integer (a Long
	 * when too large) without decimals and a Double with decimals, as ShapeFile expects; D gives a
	 * Date; L a Boolean. Blank N/F/D/L give null.
	 */
	public Object parse(String raw) throws JDBFException {
		if (raw == null)
			return null;
		String text = raw.trim();
		switch (_Type) {
		case 'N':
		case 'F':
			if (text.length() == 0 || text.charAt(0) == '*')
				return null;
			text = text.replace(',', '.');
			try {
				if (_DecimalCount > 0)
					return Double.valueOf(text);
				BigDecimal value = new BigDecimal(text);
				try {
					long whole = value.longValueExact();
					if (whole >= Integer.MIN_VALUE && whole <= Integer.MAX_VALUE)
						return Integer.valueOf((int) whole);
					return Long.valueOf(whole);
				} catch (ArithmeticException ex) {
					return Double.valueOf(value.doubleValue());
				}
			} catch (NumberFormatException ex) {
				throw new JDBFException("Field " + _Name + ": \"" + text + "\" is not a number");
			}
		case 'D':
			if (text.length() == 0 || text.equals("00000000"))
				return null;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
				format.setLenient(false);
				return format.parse(text);
			} catch (ParseException ex) {
				throw new JDBFException("Field " + _Name + ": \"" + text + "\" is not a date");
			}
		case 'L':
			if (text.length() == 0 || text.equals("?"))
				return null;
			if ("YyTt".indexOf(text.charAt(0)) >= 0)
				return Boolean.TRUE;
			if ("NnFf".indexOf(text.charAt(0)) >= 0)
				return Boolean.FALSE;
			throw new JDBFException("Field " + _Name + ": \"" + text + "\" is not a logical value");
		default:
			return text;
		}
	}

	/**
	 * Field text of exactly getLength() characters. C is left aligned and cut to the length; N/F
	 * are right aligned with getDecimalCount() decimals, fewer when the value would not fit
	 * otherwise. Null gives blanks (for L "?").
	 */
	public String format(Object value) throws JDBFException {
		switch (_Type) {
		case 'N':
		case 'F':
			return padLeft(formatNumber(value));
		case 'D':
			if (value instanceof Date)
				return padRight(new SimpleDateFormat("yyyyMMdd", Locale.US).format((Date) value));
			return padRight(value == null ? "" : value.toString());
		case 'L':
			if (value == null)
				return padRight("?");
			if (value instanceof Boolean)
				return padRight(((Boolean) value).booleanValue() ? "T" : "F");
			Object logical = parse(value.toString());
			return padRight(logical == null ? "?" : (((Boolean) logical).booleanValue() ? "T" : "F"));
		default:
			return padRight(value == null ? "" : value.toString());
		}
	}

	private String formatNumber(Object value) throws JDBFException {
		if (value == null)
			return "";
		BigDecimal number;
		try {
			if (value instanceof BigDecimal)
				number = (BigDecimal) value;
			else if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte)
				number = BigDecimal.valueOf(((Number) value).longValue());
			else if (value instanceof Double || value instanceof Float) {
				double d = ((Number) value).doubleValue();
				if (Double.isNaN(d) || Double.isInfinite(d))
					return "";
				number = BigDecimal.valueOf(d);
			} else {
				String text = value.toString().trim().replace(',', '.');
				if (text.length() == 0)
					return "";
				number = new BigDecimal(text);
			}
		} catch (NumberFormatException ex) {
			throw new JDBFException("Field " + _Name + ": \"" + value + "\" is not a number");
		}
		for (int decimals = Math.max(_DecimalCount, 0); decimals >= 0; decimals--) {
			String text = number.setScale(decimals, RoundingMode.HALF_UP).toPlainString();
			if (text.length() <= _Length)
				return text;
		}
		throw new JDBFException("Field " + _Name + ": " + number.toPlainString() + " does not fit in " + _Length + " characters");
	}

	private String padRight(String text) {
		if (text.length() >= _Length)
			return text.substring(0, _Length);
		StringBuilder builder = new StringBuilder(_Length);
		builder.append(text);
		while (builder.length() < _Length)
			builder.append(' ');
		return builder.toString();
	}

	private String padLeft(String text) {
		StringBuilder builder = new StringBuilder(_Length);
		while (builder.length() + text.length() < _Length)
			builder.append(' ');
		builder.append(text);
		return builder.toString();
	}
}
