package melvanix.runtime.sdk.definition;

/**
 * Symbol(符号化)接口。					
 * <p>
 * 提供符号化对象的操作方法的实现。
 *
 */

public interface ISymbol {

}
