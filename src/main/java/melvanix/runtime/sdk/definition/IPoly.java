/*
 * Gives read-only access to a shape made of parts: its bounding envelope, each part's points, and
 * the part and point counts.
 */
package melvanix.runtime.sdk.definition;

import java.util.List;

import melvanix.runtime.sdk.core.SimpleEnvelope;

/**
 * Poly(多边形)接口对象。
 *
 */
public interface IPoly {

	SimpleEnvelope getEnvelope();

	List<PointD> getPart(int index);

	int getPartsNum();

	int getPointsNum();
}
