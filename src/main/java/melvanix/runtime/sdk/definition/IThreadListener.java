/*
 * A callback for the end of a threaded run, given the result, the layer index and a lastActive
 * flag.
 */
package melvanix.runtime.sdk.definition;

/**
 * ThreadListener接口。
 * 
 */
public interface IThreadListener {

	void RunComplete(Object result, int layerIndex, boolean lastActive);
}
