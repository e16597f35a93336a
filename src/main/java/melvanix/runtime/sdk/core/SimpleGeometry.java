/*
 * Base for shapes that can answer whether they intersect an envelope.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IEnvelope;

public abstract class SimpleGeometry {
	public abstract Boolean overlap(IEnvelope env);
}
