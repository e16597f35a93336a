/*
 * A callback that receives the ISensorAdapter whose readings have changed.
 */
package melvanix.runtime.sdk.definition;

/**
 * SensorAdapterListener接口。
 * 
 */
public interface ISensorAdapterListener {

	void SensorChanged(ISensorAdapter sensorAdapter);
}
