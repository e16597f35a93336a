package tgos;

/**
 *
 * 用來定義不同解析度的使用情形.
 *
 */
public enum ResolutionEnum
{
    /**
     * 超大解析度
     */
    xlarge,
    /**
     * 大解析度
     */
    large,
    /**
     * 中間解析度
     */
    normal,
    /**
     * 小解析度
     */
    small,
    /**
     * 未知的解析度
     */
    unknown
}
