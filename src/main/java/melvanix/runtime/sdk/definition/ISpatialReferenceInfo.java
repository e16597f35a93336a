package melvanix.runtime.sdk.definition;

/**
 * SpatialReferenceInfo(空间参考信息)接口。
 * 
 * <p>
 * 提供空间参考信息的操作方法的实现。
 */
public interface ISpatialReferenceInfo {

	/**
	 * 获取缩写。
	 * 
	 * @see ISpatialReferenceInfo#setAbbreviation(String)
	 * @return 如果有返回缩写，否则空。
	 */
	String getAbbreviation();

	/**
	 * 获取别名。
	 * 
	 * @see ISpatialReferenceInfo#setAlias(String)
	 * @return 如果有返回别名，否则空。
	 */
	String getAlias();

	/**
	 * 获取授权。
	 * 
	 * @see ISpatialReferenceInfo#setAuthority(String)
	 * @return 如果有返回授权，否则空。
	 */
	String getAuthority();

	/**
	 * 获取编码。
	 * 
	 * @see ISpatialReferenceInfo#setCode(int)
	 * @return 返回编码。
	 */
	int getCode();

	/**
	 * 获取名称。
	 * 
	 * @see ISpatialReferenceInfo#setName(String)
	 * @return 如果有返回名称，否则空。
	 */
	String getName();

	/**
	 * 获取注释。
	 * 
	 * @see ISpatialReferenceInfo#setRemarks(String)
	 * @return 如果有返回注释，否则空。
	 */
	String getRemarks();

	/**
	 * 得到详细描述。
	 * 
	 * @return 返回详细描述。
	 */
	String getWellKnownText();

	/**
	 * 设置缩写。
	 * 
	 * @see ISpatialReferenceInfo#getAbbreviation()
	 * @param value
	 *            要设置的缩写。
	 */
	void setAbbreviation(String value);

	/**
	 * 设置别名。
	 * 
	 * @param value
	 *            要设置的别名。
	 */
	void setAlias(String value);

	/**
	 * 设置授权。
	 * 
	 * @see ISpatialReferenceInfo#getAuthority()
	 * @param value
	 *            要设置的授权。
	 */
	void setAuthority(String value);

	/**
	 * 设置编码。
	 * 
	 * @see ISpatialReferenceInfo#getCode()
	 * @param value
	 *            要设置的编码。
	 */
	void setCode(int value);

	/**
	 * 设置名称。
	 * 
	 * @see ISpatialReferenceInfo#getName()
	 * @param value
	 *            要设置的名称。
	 */
	void setName(String value);

	/**
	 * 设置注解。
	 * 
	 * @see ISpatialReferenceInfo#getRemarks()
	 * @param value
	 *            要设置的注解。
	 */
	void setRemarks(String value);
}
