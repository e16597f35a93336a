package melvanix.runtime.sdk.definition;

/**
 * SpatialReference(空间参考)接口。
 * <p>
 * 提供空间参考的操作方法的实现。	
 */

public interface ISpatialReference extends ISpatialReferenceInfo
{
}
