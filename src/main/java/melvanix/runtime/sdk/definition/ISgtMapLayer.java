package melvanix.runtime.sdk.definition;

import java.util.List;

/**
 * 缓存文件类型地图层
 */
public interface ISgtMapLayer {

	/***
	 * 获取所有级数
	 * 
	 * @return 所有级数
	 */
	public List<Integer> getLevels();

	/**
	 * 获取缓存文件透明度
	 * 
	 * @return 缓存文件透明度
	 */
	public int getTransparency();

	/**
	 * 缓存图片大小
	 * 
	 * @return 缓存图片大小
	 */
	public int getTileSize();

	/**
	 * 设置缓存文件透明度
	 * 
	 * @param value
	 *            要设置的透明度
	 */
	public void setTransparency(int value);
}
