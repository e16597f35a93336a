/*
 * Holds an ordered list of map layers and also acts as a single layer itself, so a group can sit
 * inside another group. The list-style methods add, remove and read layers by index. Renderer
 * walks that list from the last index to the first and asks each visible layer to draw onto the
 * shared display. The first tile layer added is also registered with TileLayerAdapter when none is
 * registered yet.
 */
package melvanix.runtime.sdk.core;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.definition.IDisplay;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.ITileLayer;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

public class LayerGroup implements ILayerGroup, IMapLayer {
    /**
     * Order matters here: Renderer draws the highest index first and index 0 last, so index 0 ends
     * up on top.
     */
    private ArrayList<IMapLayer> mLayers; //保存地图中的每个图层

    public LayerGroup() {
        mLayers = new ArrayList<IMapLayer>();
    }

    @Override
    public void add(IMapLayer layer) {
        // Null layers are ignored and never stored.
        if (layer != null) {
            mLayers.add(layer);

            if (layer instanceof ITileLayer) {
                // Only the first tile layer becomes the global tile layer when none is set. Later
                // tile layers join the list but do not replace it, and the remove methods here do
                // not reset it.
                if (TileLayerAdapter.getTileLayer() == null) {
                    TileLayerAdapter.setTileLayer((ITileLayer) layer);//同时设置为TileLayer
                }
            }
        }
    }


    /**
     * 在指定索引位置处添加指定图层
     *
     * @param index 索引位置
     * @param layer 图层
     */
    @Override
    public void add(int index, IMapLayer layer) {
        if (layer != null) {
            // ArrayList.add(index, ...) accepts 0 to size(). Any other index throws
            // IndexOutOfBoundsException before the tile-layer check runs.
            mLayers.add(index, layer);

            if (layer instanceof ITileLayer) {
                if (TileLayerAdapter.getTileLayer() == null) {
                    TileLayerAdapter.setTileLayer((ITileLayer) layer);//同时设置为TileLayer
                }
            }
        }
    }

    @Override
    //清空所有地图图层
    public void clear() {
        mLayers.clear();
    }

    @Override
    //获取指定索引位置的图层
    public IMapLayer get(int index) {
        return mLayers.get(index);
    }

    @Override
    //获取图层总数
    public int size() {
        return mLayers.size();
    }

    @Override
    //移除指定索引位置的图层
    public void remove(int index) {
        mLayers.remove(index);
    }

    @Override
    //移除指定图层
    public void remove(IMapLayer layer) {
        // Removes the first entry equal to layer and does nothing if it is absent.
        mLayers.remove(layer);
    }

    //返回所有图层用于遍历使用
    public List<IMapLayer> getLayerList() {
        // Returns the live list, not a copy. Callers that change it change this group directly and
        // skip the null check and tile-layer registration done in add.
        return mLayers;
    }


    // 图层组名
    private String mName = "";

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }

    // 标题
    private String mTitle = "";

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    //是否可编辑
    private Boolean mEditEnable = true;

    @Override
    public void setEditing(Boolean editing) {

    }

    @Override
    public Boolean getEditing() {
        return null;
    }

    @Override
    public void setEditable(Boolean visible) {
        mEditEnable = visible;
    }

    @Override
    public Boolean getEditable() {
        return mEditEnable;
    }

    //是否可见
    private Boolean mVisible = true;

    @Override
    public void setVisible(Boolean visible) {
        mVisible = visible;
    }

    @Override
    public Boolean getVisible() {
        return mVisible;
    }

    @Override
    //绘制整个图层组
    public void Renderer(IDisplay display) {
        try {
            //从最底层图层开始绘制
            for (int i = mLayers.size() - 1; i >= 0; i--) {
                // The per-layer try logs and reports a failing layer with its index while the
                // remaining layers still draw. A null visibility value fails on unboxing and is
                // caught here too.
                try {
                    if (mLayers.get(i) == null) {
                        continue;
                    }
                    if (!mLayers.get(i).getVisible()) {
                        continue;
                    }
                    mLayers.get(i).Renderer(display);//遍历图层组中的每个图层进行绘制
                } catch (Exception ex) {
                    String mClassName = Thread.currentThread().getStackTrace()[2].getClassName();
                    String mClassShortName = mClassName.substring(mClassName.lastIndexOf(".") + 1);
                    String mMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
                    Log.WriteLog(mClassName, mMethodName, ex.toString());

                    Design.ExportException("GeneralMap.RendererMap.Layer(" + String.valueOf(i) + ")", ex.toString());
                }
            }
        } catch (Exception ex) {
            String mClassName = Thread.currentThread().getStackTrace()[2].getClassName();
            String mClassShortName = mClassName.substring(mClassName.lastIndexOf(".") + 1);
            String mMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(mClassName, mMethodName, ex.toString());

            Design.ExportException("LayerGroup.Renderer()", ex.toString());
        }
    }

    /**
     * Both scale limits default to 0 and are only stored; Renderer does not consult them.
     */
    private double mMaximumScale = 0;

    @Override
    public void setMaximumScale(double maxScale) {
        mMaximumScale = maxScale;
    }

    @Override
    public double getMaximumScale() {
        return mMaximumScale;
    }

    private double mMinimumScale = 0;

    @Override
    public void setMinimumScale(double minscale) {
        mMinimumScale = minscale;
    }

    @Override
    public double getMinimumScale() {
        return mMinimumScale;
    }
}
