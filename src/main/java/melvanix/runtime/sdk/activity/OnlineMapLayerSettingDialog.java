/*
 * Lets the user pick an online base-map style for a layer passed in as XML, and returns the edited
 * layer as XML. onCreate parses the XMLSettings extra into a layer and builds the list of style
 * names, adding the Google entries only when the layer allows them. It then maps the layer's map
 * type to a list index, whose name is shown on a button. Tapping that button opens a single-choice
 * dialog: OK replaces the kept layer with a new Google or OpenStreetMap layer for the chosen
 * index, and Cancel restores the earlier index. The bottom OK button serializes whichever layer is
 * set back into XMLSettings and returns RESULT_OK.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.onlinemap.GoogleMapLayer;
import melvanix.runtime.sdk.onlinemap.OpenStreetMapLayer;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.XML;

public class OnlineMapLayerSettingDialog extends Activity {
	private Button _OnlineMapType = null;
	/**
	 * Index into _OnlineMapTypeItems of the selected style. Indices 0 to 5 are the OpenStreetMap
	 * and CartoDB styles and 6 to 9 the Google styles, matching the order in which onCreate builds
	 * the list.
	 */
	private int _OnlineMapToolItem = 0;
	/**
	 * Copy of the index taken when the style dialog opens, so Cancel can undo the choices the
	 * single-choice listener has already written.
	 */
	private int _OnlineMapToolItemTemp = 0;
	private boolean _IsUseOnlineMapToolProject = false;
	private GoogleMapLayer _GoogleMapLayer = null;
	private List<String> _OnlineMapTypeItems = new ArrayList<String>();
	private OpenStreetMapLayer _OpenStreetMapLayer = null;
	private Context _Context = null;
	/**
	 * Read from the incoming layer and copied onto any new OpenStreetMap layer confirmed in the
	 * dialog, so the flag that adds the Google entries is carried over after a switch away from
	 * Google.
	 */
	private boolean _IsOpenGoogleMap = false;
	private TextView _MapLayerName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.online_map_tool_setting);
		_Context = this; 

		String _XMLSettings = getIntent().getExtras().getString("XMLSettings");
		Node layerNode = XML.getNodeFromString(_XMLSettings);

		IMapLayer mapLayer = XMLAdapter.getMapLayerFromXMLNode(null, layerNode);
		if (mapLayer instanceof GoogleMapLayer) {
			GoogleMapLayer tempGooeleMapLayer = (GoogleMapLayer) mapLayer;
			_IsOpenGoogleMap = tempGooeleMapLayer.getOpenGoogleMap();
		} else if (mapLayer instanceof OpenStreetMapLayer) {
			OpenStreetMapLayer tempStreetMapLayer = (OpenStreetMapLayer) mapLayer;
			_IsOpenGoogleMap = tempStreetMapLayer.getOpenGoogleMap();
		}

		// Insertion order fixes each style's index, and both the map-type checks below and the
		// dialog's OK handler rely on these exact positions.
		_OnlineMapTypeItems.add("OpenStreetMap Standard");
		_OnlineMapTypeItems.add("OpenStreetMap Cycle Map");
		_OnlineMapTypeItems.add("OpenStreetMap Transport map");
		_OnlineMapTypeItems.add("CartoDB Light");
		_OnlineMapTypeItems.add("CartoDB Dark");
		_OnlineMapTypeItems.add("OpenStreetMap Black&White");
		// Google entries are appended when the flag is set or a Google layer arrived, so indices
		// 6 to 9 exist only in those cases.
		if (_IsOpenGoogleMap || mapLayer instanceof GoogleMapLayer) {
			_OnlineMapTypeItems.add("Google Roadmap");
			_OnlineMapTypeItems.add("Google Satellite");
			_OnlineMapTypeItems.add("Google Terrain");
			_OnlineMapTypeItems.add("Google Hybrid");
		}

		if (mapLayer instanceof OpenStreetMapLayer) {
			_OpenStreetMapLayer = (OpenStreetMapLayer) mapLayer;
			// Map types are matched by their enum name text, ignoring case; a name that is not
			// listed here leaves the index at 0.
			if (_OpenStreetMapLayer.getMaptype().toString()
					.equalsIgnoreCase("STANDARD")) {
				_OnlineMapToolItem = 0;
			} else if (_OpenStreetMapLayer.getMaptype().toString()
					.equalsIgnoreCase("CYCLE_MAP")) {
				_OnlineMapToolItem = 1;
			} else if (_OpenStreetMapLayer.getMaptype().toString()
					.equalsIgnoreCase("TRANSPORT_MAP")) {
				_OnlineMapToolItem = 2;
			} else if (_OpenStreetMapLayer.getMaptype().toString()
					.equalsIgnoreCase("CARTODB_LIGHT")) {
				_OnlineMapToolItem = 3;
			} else if (_OpenStreetMapLayer.getMaptype().toString()
					.equalsIgnoreCase("CARTODB_DARK")) {
				_OnlineMapToolItem = 4;
			} else if (_OpenStreetMapLayer.getMaptype().toString()
					.equalsIgnoreCase("BLACK_AND_WHITE")) {
				_OnlineMapToolItem = 5;
			}
		} else if (mapLayer instanceof GoogleMapLayer) {
			// Because the parsed layer is kept here, pressing the bottom OK without ever opening
			// the style dialog serializes the original layer unchanged.
			_GoogleMapLayer = (GoogleMapLayer) mapLayer;
			if (_GoogleMapLayer.getMaptype().toString()
					.equalsIgnoreCase("ROADMAP")) {
				_OnlineMapToolItem = 6;
			} else if (_GoogleMapLayer.getMaptype().toString()
					.equalsIgnoreCase("SATELLITE")) {
				_OnlineMapToolItem = 7;
			} else if (_GoogleMapLayer.getMaptype().toString()
					.equalsIgnoreCase("TERRAIN")) {
				_OnlineMapToolItem = 8;
			} else if (_GoogleMapLayer.getMaptype().toString()
					.equalsIgnoreCase("HYBRID")) {
				_OnlineMapToolItem = 9;
			}
		}

		// Example: a Google layer of type TERRAIN gives index 8, and since a Google layer always
		// adds entries 6 to 9, get(8) yields "Google Terrain". A layer of neither type keeps index
		// 0, "OpenStreetMap Standard".
		String mapType = _OnlineMapTypeItems.get(_OnlineMapToolItem);

		if (_MapLayerName == null) {
			_MapLayerName = (TextView) findViewById(R.id.online_map_tool_file_name);

			_MapLayerName.setText("Online Map Layer");
		}
		
		if (_OnlineMapType == null)
			_OnlineMapType = (Button) findViewById(R.id.OnlineMapType);
		if (_OnlineMapType != null) {
			_OnlineMapType.setText(mapType);

			_OnlineMapType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The single-choice listener overwrites _OnlineMapToolItem on every tap, so
					// the value is saved first for Cancel to restore.
					_OnlineMapToolItemTemp = _OnlineMapToolItem;

					String[] items = new String[_OnlineMapTypeItems.size()];
					_OnlineMapTypeItems.toArray(items);

					AlertDialog.Builder builderMap = new AlertDialog.Builder(
							_Context);
					builderMap
							.setTitle(getString(R.string.title_online_map_type));
					// The current index preselects the matching row. The list passed here is the
					// same one whose positions the OK handler decodes.
					builderMap.setSingleChoiceItems(items, _OnlineMapToolItem,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									// Runs on each tap in the list, before OK or Cancel, so the
									// field holds a tentative choice until the dialog closes.
									_OnlineMapToolItem = item;
								}
							});
					builderMap.setPositiveButton(R.string.button_OK,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// A Google choice builds a fresh GoogleMapLayer with only the
									// map type set and drops the OpenStreetMap reference, so the
									// bottom OK button serializes only this layer.
									if (_OnlineMapToolItem >= 6
											&& _OnlineMapToolItem <= 9) {
										_GoogleMapLayer = new GoogleMapLayer();
										_OpenStreetMapLayer = null;
										
										if (_OnlineMapToolItem == 6) {
											_GoogleMapLayer
													.setMaptype(GoogleMapLayer.MapType.ROADMAP);
										} else if (_OnlineMapToolItem == 7) {
											_GoogleMapLayer
													.setMaptype(GoogleMapLayer.MapType.SATELLITE);
										} else if (_OnlineMapToolItem == 8) {
											_GoogleMapLayer
											.setMaptype(GoogleMapLayer.MapType.TERRAIN);
										} else if (_OnlineMapToolItem == 9) {
											_GoogleMapLayer
											.setMaptype(GoogleMapLayer.MapType.HYBRID);
										}
									}
									if (_OnlineMapToolItem >= 0
											&& _OnlineMapToolItem <= 5) {
										_GoogleMapLayer = null;
										_OpenStreetMapLayer = new OpenStreetMapLayer();
										
										if (_OnlineMapToolItem == 0) {
											_OpenStreetMapLayer
													.setMaptype(OpenStreetMapLayer.MapType.STANDARD);
										} else if (_OnlineMapToolItem == 1) {
											_OpenStreetMapLayer
													.setMaptype(OpenStreetMapLayer.MapType.CYCLE_MAP);
										} else if (_OnlineMapToolItem == 2) {
											_OpenStreetMapLayer
													.setMaptype(OpenStreetMapLayer.MapType.TRANSPORT_MAP);
										} else if (_OnlineMapToolItem == 3) {
											_OpenStreetMapLayer
													.setMaptype(OpenStreetMapLayer.MapType.CARTODB_LIGHT);
										}else if (_OnlineMapToolItem == 4) {
											_OpenStreetMapLayer
												.setMaptype(OpenStreetMapLayer.MapType.CARTODB_DARK);
										}else if (_OnlineMapToolItem == 5) {
											_OpenStreetMapLayer
												.setMaptype(OpenStreetMapLayer.MapType.BLACK_AND_WHITE);
										}
										
										// Only the OpenStreetMap branch carries the Google flag
										// over; the Google branch sets nothing besides the map
										// type.
										_OpenStreetMapLayer.setOpenGoogleMap(_IsOpenGoogleMap);
									}
									// The button caption follows the confirmed index, so it always
									// names the style that will be saved.
									_OnlineMapType
											.setText(_OnlineMapTypeItems
													.get(_OnlineMapToolItem));
								}
							});
					builderMap.setNegativeButton(R.string.button_Cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Undoes the taps made in the dialog by restoring the index
									// saved when it opened.
									_OnlineMapToolItem = _OnlineMapToolItemTemp;
								}
							});
					AlertDialog alert = builderMap.create();
					alert.show();
				}
			});
		}

		// OK 按钮响应事件
		final Button btnOK = (Button) findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnOK) {

					Intent intent = getIntent();
					Bundle bundle = intent.getExtras();
					
					Element layerElement = null;
					// After any confirmed choice exactly one of the two layers is non-null; the
					// Google layer is checked first.
					if(_GoogleMapLayer != null)
						layerElement = XMLAdapter.getNodeFromMapLayer(_GoogleMapLayer);
					else if(_OpenStreetMapLayer != null)
						layerElement = XMLAdapter.getNodeFromMapLayer(_OpenStreetMapLayer);
					
					// Overwrites XMLSettings in the launching intent's extras and returns that
					// same intent, so the caller reads the edited layer under the key it sent.
					bundle.putString("XMLSettings", XML.getStringFromNode(layerElement));
					intent.putExtras(bundle);
					
					setResult(RESULT_OK, getIntent());// 设置返回数据
					finish();
				}
			}
		});

		final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnCancel) {
					// Cancel returns the launching intent unmodified, so XMLSettings still holds
					// the original layer text.
					setResult(RESULT_CANCELED, getIntent());// 设置返回数据
					finish();
				}
			}
		});
	}
}
