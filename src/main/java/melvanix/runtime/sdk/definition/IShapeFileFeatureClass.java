package melvanix.runtime.sdk.definition;

/**
 * ShapeFile(Shape格式)文件要素接口。					
 * <p>
 * 提供Shape文件要素对象的操作方法的实现。
 */
public interface IShapeFileFeatureClass extends IFileFeatureClass {
}
