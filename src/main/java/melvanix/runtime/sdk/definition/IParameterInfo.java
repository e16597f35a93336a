package melvanix.runtime.sdk.definition;

/**
 * ParameterInfo(空间参数信息)接口。
 * 
 */
public interface IParameterInfo extends IProjection, ISpatialReferenceInfo {

	/**
	 * 得到空间参数的个数。
	 * 
	 * @return 空间参数的个数。
	 */
	long getNumParameters();

	/**
	 * 得到一个空间参数。
	 * 
	 * @param index
	 *            空间参数的索引。
	 * @return 指定的参数。
	 */
	IParameter getParameter(int index);

	/**
	 * 设置一个空间参数。
	 * 
	 * @param index
	 *            要设置的参数的索引。
	 * @param value
	 *            要设定的参数。
	 */
	void setSetParameter(int index, IParameter value);
}
