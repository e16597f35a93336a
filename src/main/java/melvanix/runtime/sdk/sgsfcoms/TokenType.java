/*
 * Lists the token classes StreamTokenizer assigns to character runs.
 */
package melvanix.runtime.sdk.sgsfcoms;

/**
 * 类名：TokenType
 * 功能：枚举要解析的元素类型
 */
public enum TokenType {
    Word,
    Number,
    Eol,
    Eof,
    Whitespace,
    Symbol
}
