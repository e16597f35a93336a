package melvanix.runtime.sdk.definition;

/**
 * Text alignment relative to the anchor point.
 */
public enum SGOTA
{
	SGO_TA_Left,
	SGO_TA_Right,
	SGO_TA_Center,
	SGO_TA_Top,
	SGO_TA_Bottom
}
