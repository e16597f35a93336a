package melvanix.runtime.sdk.definition;

/**
 * SensorAdapter(重力传感器)接口。
 * 
 */
public interface ISensorAdapter {

	void AddSensorAdapterListener(ISensorAdapterListener SensorAdapterListener);

	void ClearSensorAdapterListener();

	void RemoveSensorAdapterListener(
			ISensorAdapterListener sensorAdapterListener);

	/**
	 * Starts the adapter. The result is a boxed Boolean, so unboxing a null result throws.
	 */
	Boolean Start();

	void Stop();

	/**
	 * 得到方向。
	 * 
	 * @return 返回方向。
	 */
	float getAzimuth();

	/**
	 * 得到水平倾斜角。
	 * 
	 * @return 返回水平倾斜角。
	 */
	int getIncl();

	/**
	 * 得到纵向倾斜角。
	 * 
	 * @return 返回纵向倾斜角。
	 */
	float getPitch();

	/**
	 * 得到横向倾斜角。
	 * 
	 * @return 返回横向倾斜角。
	 */
	float getRoll();

	/**
	 * 得到自由旋转的角度。
	 * 
	 * @return 返回自由旋转的角度。
	 */
	int getRotation();
}
