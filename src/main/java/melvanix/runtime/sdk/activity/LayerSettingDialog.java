/*
 * Lets the user reorder map layers described by an XML string in the launching intent, open
 * per-type settings for them, and get the edited layers back as XML. onCreate builds each child
 * node of that XML into a layer in _Layers. RefreshList copies the layers that pass the ShowType
 * and ShowVisibleOnly filters into _Layers2 and the list adapter in the same order. Clicks and
 * drags map list positions back into _Layers. A settings dialog returns one layer's XML through
 * onActivityResult, which replaces the clicked slot, and OK serializes all of _Layers.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.KMLMapLayer;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.SGOGT;
import melvanix.runtime.sdk.ogc.wms.WMSLayer;
import melvanix.runtime.sdk.ogc.wmts.WMTSLayer;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class LayerSettingDialog extends Activity implements AdapterView.OnItemClickListener{
	/**
	 * Full layer list in its current order; OK serializes it, so edits and reorderings must be
	 * applied here.
	 */
	private ArrayList<IMapLayer>_Layers=new ArrayList<IMapLayer>();
	/**
	 * Filtered view rebuilt by RefreshList; entry i is the layer shown at list position i.
	 */
	private ArrayList<IMapLayer>_Layers2=new ArrayList<IMapLayer>();
	/**
	 * Index into _Layers, not into the visible list, of the layer last clicked; -1 until a click.
	 */
	private int _SelIndex=-1;
	private SimpleAdapter _Adapter=null;
	private DraggableListView _ListView = null;
	private int _ShowType=0;//0:显示所有图层，1:显示激活图层，2:显示矢量图层，4:显示KML图层，8:显示SGS图层，16:显示SGT图层。
	private Boolean _ShowVisibleOnly = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.layer_setting);

			Bundle bundle = getIntent().getExtras();
			// Both filters arrive as strings; a missing ShowType makes Integer.valueOf throw,
			// which skips the rest of this setup, list included.
			_ShowType = Integer.valueOf(bundle.getString("ShowType"));
			_ShowVisibleOnly = Boolean.valueOf(bundle.getString("ShowVisibleOnly"));
			String _XMLSettings=bundle.getString("XMLSettings");
			Node mapNode = XML.getNodeFromString(_XMLSettings);
			
			// The lock flag stays raised while layers are built from XML; each child has its own
			// try, so a bad node is logged and skipped, and null results are not added.
			Design.setIsLockOpenLayer(true);
			for(int i=0;i< mapNode.getChildNodes().getLength();i++)
			{
				try {
					IMapLayer layer=XMLAdapter.getMapLayerFromXMLNode(null, mapNode.getChildNodes().item(i));
					if(layer!=null)
					{
						_Layers.add(layer);
					}
				} catch (Exception e) {
					Design.ExportException("LayerSettingDialog",e.toString());
				}
			}
			Design.setIsLockOpenLayer(false);
			_ListView = (DraggableListView)findViewById(R.id.LayerManagerListView);
			_ListView.setClickable(true);
			_ListView.setOnItemClickListener(this);
			RefreshList();
		} catch (Exception e) {
			Design.ShowAlert(this, "LayerSettingDialog", e.toString());
		}
		
		Button btnOK = (Button)findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnOK) {
					try {
						Intent intent=getIntent();
						Bundle bundle = intent.getExtras();
						// All of _Layers is written, so layers hidden by the filters are returned
						// along with the edited and reordered ones.
						bundle.putString("XMLSettings", XML.getStringFromNode(XMLAdapter.getNodeFromMapLayers(_Layers)));
						intent.putExtras(bundle);
						
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					} catch (Exception e) {
						Design.ExportException("LayerSettingDialog.onClick",e.toString());
					}
				}
			}
		});

		Button btnCancel = (Button)findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnCancel) {
					setResult(Activity.RESULT_CANCELED, getIntent());
					finish();
				}
			}
		});
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// See which child activity is calling us back.
		if(resultCode ==RESULT_OK)
		{
			try {
				Bundle bundle = data.getExtras();
				if (requestCode == ActivityAdapter.FeatureLayerSetting||requestCode == ActivityAdapter.SGTLayerSetting
						||requestCode == ActivityAdapter.SGSLayerSetting||requestCode == ActivityAdapter.OnlineMapLayerSetting)
				{
					String _XMLSettings=bundle.getString("XMLSettings");
					Node layerNode = XML.getNodeFromString(_XMLSettings);
					// The finally block lowers the lock even when building the returned layer
					// throws.
					Design.setIsLockOpenLayer(true);
					IMapLayer layer;
					try {
						layer=XMLAdapter.getMapLayerFromXMLNode(null, layerNode);
					} finally {
						Design.setIsLockOpenLayer(false);
					}
					// _SelIndex still holds the _Layers position recorded when this layer's dialog
					// was opened, so the rebuilt layer takes that slot.
					_Layers.set(_SelIndex, layer);
					
					RefreshList();
				}

			} catch (Exception e) {
				Design.ExportException("LayerManagerDialog.onActivityResult",e.toString());
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// 列表只显示过滤后的图层，需换算成完整图层列表中的位置
		_SelIndex=_Layers.indexOf(_Layers2.get(arg2));
		// IFeatureLayer is tested first, so it wins over later branches; a layer matching none of
		// the four branches only updates _SelIndex.
		if(_Layers2.get(arg2)instanceof IFeatureLayer)
			ActivityAdapter.openFeatureLayerSettingDialog(LayerSettingDialog.this,(IFeatureLayer) _Layers2.get(arg2));
		else if(_Layers2.get(arg2)instanceof SgtMapLayer||_Layers2.get(arg2)instanceof StcMapLayer)
			ActivityAdapter.openSGTLayerSettingDialog(LayerSettingDialog.this,_Layers2.get(arg2));
		else if(_Layers2.get(arg2)instanceof SGSMapLayer)
			ActivityAdapter.openSGSLayerSettingDialog(LayerSettingDialog.this,(SGSMapLayer) _Layers2.get(arg2));
		else if(_Layers2.get(arg2)instanceof OpenStreetMapLayer||_Layers2.get(arg2)instanceof GoogleMapLayer)
			ActivityAdapter.openOnlineMapLayerSettingDialog(LayerSettingDialog.this,_Layers2.get(arg2));
	}

	private void RefreshList()
	{
		_Layers2.clear();
		List<Map<String, Object>> contents = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < _Layers.size(); i++) {
			// _ShowType is a bit set, and each x%(2n) >= n test checks the bit worth n. For
			// example 6 gives 6%2 = 0, 6%4 = 2 and 6%8 = 6, so feature and KML layers pass while
			// the visible-layer bit is off. A layer passes if any set bit matches it; 0 skips this
			// filter.
			if(_ShowType!=0)
			{
				Boolean _isshow=false;
				if(_ShowType%2>=1&&_Layers.get(i).getVisible())
					_isshow=true;
				else if(_ShowType%4>=2&&_Layers.get(i)instanceof IFeatureLayer)
					_isshow=true;
				if(_ShowType%8>=4&&_Layers.get(i)instanceof KMLMapLayer)
					_isshow=true;
				if(_ShowType%16>=8&&_Layers.get(i)instanceof SGSMapLayer)
					_isshow=true;
				if(_ShowType%32>=16&&_Layers.get(i)instanceof SgtMapLayer)
					_isshow=true;
				if(_isshow==false)
					continue;
			}
			// ShowVisibleOnly then drops hidden layers on top of the type filter.
			if(_ShowVisibleOnly==false||_Layers.get(i).getVisible()){
				Map<String, Object> map = new HashMap<String, Object>();
				if(_Layers.get(i)instanceof IFeatureLayer)
				{
					// Feature layers of any other geometry type get no PIC entry.
					if(((IFeatureLayer)_Layers.get(i)).getFeatureType()== SGOGT.SGO_GT_Point)
						map.put("PIC", R.drawable.icon_sgo_point);
					else if(((IFeatureLayer)_Layers.get(i)).getFeatureType()== SGOGT.SGO_GT_LineString)
						map.put("PIC", R.drawable.icon_sgo_polyline);
					else if(((IFeatureLayer)_Layers.get(i)).getFeatureType()== SGOGT.SGO_GT_Polygon)
						map.put("PIC", R.drawable.icon_sgo_polygon);
					// PIC2 is the row's settings image; WMTS, WMS and unknown layers get no PIC2
					// entry.
					map.put("PIC2", R.drawable.moreoption);
				}
				else if(_Layers.get(i)instanceof KMLMapLayer)
				{
					map.put("PIC", R.drawable.icon_sgo_sgt);	
					map.put("PIC2", R.drawable.moreoption);
				}
				else if(_Layers.get(i)instanceof SgtMapLayer||_Layers.get(i)instanceof SGSMapLayer
						||_Layers.get(i)instanceof GoogleMapLayer||_Layers.get(i)instanceof OpenStreetMapLayer
						||_Layers.get(i)instanceof StcMapLayer)
				{
					map.put("PIC", R.drawable.icon_sgo_sgt);	
					map.put("PIC2", R.drawable.moreoption);
				}
				else if(_Layers.get(i)instanceof WMTSLayer)
				{
					map.put("PIC", R.drawable.icon_sgo_sgt);	
				}
				else if(_Layers.get(i)instanceof WMSLayer)
				{
					map.put("PIC", R.drawable.icon_sgo_sgt);	
				}
				else
					map.put("PIC", R.drawable.icon_sgo_unknown);	
				map.put("NAME", _Layers.get(i).getTitle());
				contents.add(map);
				// Adding to _Layers2 only alongside contents keeps list positions and _Layers2
				// indices aligned.
				_Layers2.add(_Layers.get(i));
			}
		}
		_Adapter = new SimpleAdapter(this, contents, R.layout.picture_list_row,new String[] { "PIC","NAME","PIC2" }, new int[] { R.id.LayerTypeImageView,R.id.LayerNameTextView,R.id.LayerSettingImageView2 });
		_ListView.setAdapter(_Adapter);
		_ListView.setDropListener(new DraggableListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// 当ListView的位置发生变化时，要进行该ListView中的数据也重新排列以便下次加载数据时按顺序加载
				if(from != to){
					moveTaskToPosition(from, to);
				}
			}
		});
	}
	private void moveTaskToPosition(int originalPosition, int newPosition){
		if(newPosition < _Adapter.getCount()){// 这里判断新位置小于适配器中数据项的个数
			// 获取集合中的原始位置的数据
			IMapLayer _Value = _Layers2.get(originalPosition);
			// Drag positions refer to the filtered list, so both ends are mapped into _Layers, and
			// the target index is taken before the removal. Dragging A from 0 to 2 in [A,B,C]
			// gives target 2, then [B,C], then [B,C,A]; dragging C from 2 to 0 gives target 0 and
			// [C,A,B]. Hidden layers keep their order relative to each other.
			int target = _Layers.indexOf(_Layers2.get(newPosition));
			_Layers.remove(_Layers.indexOf(_Value));// 将该原始位置数据移除
			_Layers.add(target, _Value);// 将原始位置的数据插入到新的位置.
			int index = _ListView.getFirstVisiblePosition();// 获取在屏幕显示的第一个Item的位置
			View v = _ListView.getChildAt(0);// 获取当前ListView的第一个Item视图
			// The first row's pixel offset is kept with its index so setSelectionFromTop can
			// restore the scroll position after RefreshList installs a new adapter; with no rows
			// the offset is 0.
			int top = (v == null) ? 0 : v.getTop();
			// 重新加载ListView的数据
			RefreshList();
			// 自动定位到原始位置的Item
			_ListView.setSelectionFromTop(index, top);
		}
	}
}
