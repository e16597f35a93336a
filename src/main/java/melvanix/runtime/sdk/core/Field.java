/*
 * Holds the name, type, length and precision of one attribute field as plain mutable values. The
 * constructors set no values, only the name, or all four; unset numbers stay 0 and the type stays
 * null.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.SGOFT;

public class Field implements IField {
	private String _Name;
	private SGOFT _Type;
	private long _Length;
	private long _Precision;
	
	public Field(){
		
	}
	
	public Field(String name)
	{
		_Name=name;
	}
	
	/**
	 * The values are stored exactly as given, with no range checks.
	 */
	public Field(String name,SGOFT type, long length, long precision){
		_Name=name;
		_Type=type;
		_Length=length;
		_Precision=precision;
	}

	@Override
	public String getName() {
		return _Name;
	}

	@Override
	public void setName(String name) {
		_Name=name;
		
	}

	@Override
	public SGOFT getType() {
		return _Type;
	}

	@Override
	public void setType(SGOFT type) {
		_Type=type;
	}

	@Override
	public long getLength() {
		return _Length;
	}

	@Override
	public void setLength(long length) {
		_Length=length;	
	}

	@Override
	public long getPrecision() {
		return _Precision;
	}

	@Override
	public void setPrecision(long precision) {
		_Precision=precision;	
	}
}
