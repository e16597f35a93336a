/*
 * Holds the parameters of a binary spatial query: a feature class passed to Initial, a reference
 * geometry and an operator type. It only stores and hands back these values and runs no spatial
 * test itself.
 */
package melvanix.runtime.sdk.core;

import melvanix.runtime.sdk.definition.IBinarySpatialOperator;
import melvanix.runtime.sdk.definition.IFeatureClass;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.SGOBSOT;

public class BinarySpatialOperator implements IBinarySpatialOperator {
	
	/** 属性域 */
	//--------------------------------------------------------------------------------------------------------------------

	private IGeometry _Geometry = null;
	
	/**
	 * Starts as SGO_BSOT_Intersects, so getOperatorType reports that value until setOperatorType
	 * replaces it.
	 */
	private SGOBSOT _SGOBSOT = SGOBSOT.SGO_BSOT_Intersects;

	private IFeatureClass _FeatureClass = null;
	
	
	/** 方法区 */
    //--------------------------------------------------------------------------------------------------------------------

	public Boolean Initial(IFeatureClass featureclass){
		// Stores the reference as given, null included, and always returns true.
		_FeatureClass = featureclass;
		return true;
	}
	
    /**
     * 返回或设置空间分析参考的几何对象
     * @return 几何对象
     */
	public IGeometry getGeometry() {
		return _Geometry;
	}
	public void setGoemetry(IGeometry geometry) {
		_Geometry = geometry;
	}
	
    /**
     * 返回或设置空间分析操作符
     * @return 空间分析操作符
     */
	public SGOBSOT getOperatorType() {
		return _SGOBSOT;
	}
	public void setOperatorType(SGOBSOT type) {
		_SGOBSOT = type;
	}
	
}
