package melvanix.runtime.sdk.definition;

/**
 * Unit(空间单位)接口。
 * <p>
 * 提供空间单位对象的操作方法的实现。
 *
 */

public interface IUnit extends ISpatialReferenceInfo {
}
