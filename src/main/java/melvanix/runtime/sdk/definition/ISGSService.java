package melvanix.runtime.sdk.definition;

import java.util.List;

import melvanix.runtime.sdk.sgs.SGSMapLayer;

/**
 * SGS服务接口。
 * 
 */
public interface ISGSService {

	/// <summary>
	/// 创建要素
	/// </summary>
	/// <param name="strLayerName">图层名</param>
	/// <param name="strGeometry">要素点WKT</param>
	/// <param name="pFields">要素字段</param>
	/// <param name="values">要素字段值</param>
	List<SGSMapLayer.SGSFeatureInfo> CreateFeature(String strLayerName,
			String strGeometry, IFields pFields, Object[] values);

	/// <summary>
	/// 通过GID删除要素
	/// </summary>
	/// <param name="strLayerName">图层名</param>
	/// <param name="strGids">GID</param>
	boolean DeleteFeatue(String strLayerName, String strGids);

	/// <summary>
	/// 通过图层名称查询图层所有要素的编号
	/// </summary>
	/// <param name="strLayerName">图层名称</param>
	List<String> QueryAllFeaturesID(String strLayerName);

	/// <summary>
	/// 通过图层名称查询图层所有要素的信息
	/// </summary>
	/// <param name="strLayerName">图层名称</param>
	List<SGSMapLayer.SGSFeatureInfo> QueryAllFeaturesSGSFeatureInfo(
			String strLayerName);

	/// <summary>
	/// 通过图层名和属性表达式查询要素
	/// </summary>
	/// <param name="strLayerName">图层名称</param>
	/// <param name="ExpText">属性表达式</param>
	List<SGSMapLayer.SGSFeatureInfo> QueryFeatureInfoByExp(String strLayerName,
			String ExpText);

	/// <summary>
	/// 通过图层名称和GID获取要素的SGSFeatureInfo对象
	/// </summary>
	/// <param name="strLayerName">图层名称</param>
	/// <param name="strGids">要素列表“，”分隔</param>
	List<SGSMapLayer.SGSFeatureInfo> QueryFeatureInfoByGID(String strLayerName,
			String strGids);

	/// <summary>
	/// 通过图层名和几何表达式查询要素
	/// </summary>
	/// <param name="strLayerName">图层名称</param>
	/// <param name="GeoText">几何表达式</param>
	List<SGSMapLayer.SGSFeatureInfo> QueryFeatureInfoByGeo(String strLayerName,
			String GeoText);

	/// <summary>
	/// 修改图层要素属性字段值
	/// </summary>
	/// <param name="strLayerName">图层名</param>
	/// <param name="strgid">GID(要素编号)</param>
	/// <param name="fieldName">字段名</param>
	/// <param name="strSetValue">要设置的字段值</param>
	List<SGSMapLayer.SGSFeatureInfo> UpdateFeature(String strLayerName,
			String strgid, String fieldName, String strSetValue);
}
