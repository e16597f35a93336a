package melvanix.runtime.sdk.definition;

/** \brief Description of a field in a table. */
public interface IField {
	String getName();
	void setName(String name);	
	SGOFT getType();
	void setType(SGOFT dataType);
	/**
	 * Length and precision are long, not int.
	 */
	long getLength(); 
	void setLength(long field_length);
	long getPrecision(); 
	void setPrecision(long field_precision);
}
