/*
 * Two constants naming a position format: LonLat pairs or XY pairs.
 */
package melvanix.runtime.sdk.definition;

public enum GPSPositionType {
	LonLat,
	XY
}
