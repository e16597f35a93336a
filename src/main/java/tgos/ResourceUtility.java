/*
 * Holds the UI resolution, which starts as unknown; the getter returns the package-visible field
 * unchanged.
 */
package tgos;

/**
 * Resource資源檔相關重複使用的方法.
 *
 */
public class ResourceUtility
{
	/**
	 * 目前介面所顯示的解析度
	 */
	ResolutionEnum _ResolutionEnum = ResolutionEnum.unknown;

	/**
	 * 目前使用在UI上之解析度
	 */
	public ResolutionEnum getCurrentResolutionEnum()
	{
		ResolutionEnum  tm = ResolutionEnum.unknown;
		
		tm = _ResolutionEnum;
		
		return tm;
	}


}
