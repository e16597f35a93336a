package melvanix.runtime.sdk.definition;

/**
 * Looks up a spatial parameter by its SRPP code instead of by index.
 */
public interface IParameterInfoEx {
	
	/**
	 * 通过参数编码获取Parameter。
	 * 
	 * @param srpp 参数编码。
	 * @return 对应的空间参数。
	 */
	IParameter ParameterByCode(SRPP srpp);
}
