/*
 * Edits the title and transparency of an SGT or STC file layer received as XML in the XMLSettings
 * extra, and writes it back under the same key. onCreate parses the layer while a global
 * open-layer lock is set. It then shows the file's name in a disabled field, the title in an
 * editable field, and the transparency on a 0 to 100 seek bar. OK copies the title and bar value
 * onto the same layer object and re-serializes it, while Cancel returns RESULT_CANCELED.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import java.io.File;

import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

//SGT图层设置对话框
public class SGTLayerSettingDialog extends Activity {
	private EditText _FileNameEditText = null;
	private EditText _MapLayerNameEditText = null;
	private IMapLayer _Layer = null;
	private Activity _Activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.sgt_layer_setting);
			_Activity = this;

			String _XMLSettings = getIntent().getExtras().getString(
					"XMLSettings");
			Node layerNode = XML.getNodeFromString(_XMLSettings);

			// 设置全局参数锁定打开图层
			Design.setIsLockOpenLayer(true);
			try {
				_Layer = XMLAdapter.getMapLayerFromXMLNode(null, layerNode);
			} finally {
				// Clearing the lock in finally keeps the global flag from staying set when parsing
				// throws.
				Design.setIsLockOpenLayer(false);
			}

			// 设置文件名称
			_FileNameEditText = (EditText) this
					.findViewById(R.id.FileName_EditText);
			// The field is display only, because OK never reads it back into the layer.
			_FileNameEditText.setEnabled(false);

			// Only the SGT and STC types expose a file path here; any other layer type leaves the
			// path empty.
			String filePath = "";
			if (_Layer instanceof SgtMapLayer)
				filePath = ((SgtMapLayer) _Layer).getFilePath();
			else if (_Layer instanceof StcMapLayer)
				filePath = ((StcMapLayer) _Layer).getFilePath();

			// getName keeps only the last path segment, e.g. "/maps/city.sgt" is shown as
			// "city.sgt".
			_FileNameEditText.setText(new File(filePath).getName());

			// 设置图层名称
			_MapLayerNameEditText = (EditText) this
					.findViewById(R.id.MapLayerName_EditText);
			_MapLayerNameEditText.setText(_Layer.getTitle());

			// 设置透明度
			SeekBar _SeekBar = (SeekBar) this
					.findViewById(R.id.seekBar_Transparency);
			_SeekBar.setMax(100);

			// Layers of other types leave the bar at its default position.
			if (_Layer instanceof SgtMapLayer)
				_SeekBar.setProgress(((SgtMapLayer) _Layer).getTransparency());
			else if (_Layer instanceof StcMapLayer)
				_SeekBar.setProgress(((StcMapLayer) _Layer).getTransparency());
		} catch (Exception ex) {
			// An error here only raises an alert, and the buttons are still wired. OK then fails
			// in its own try if _Layer is null.
			Design.ShowAlert(this, "SGTLayerSettingDialog", ex.toString());
		}

		// OK 按钮响应事件
		final Button btnOK = (Button) this.findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnOK) {
					try {
						// 获取显示名称
						_Layer.setTitle(_MapLayerNameEditText.getText()
								.toString());

						// 获取透明度
						SeekBar _SeekBar = (SeekBar) findViewById(R.id.seekBar_Transparency);
						// The title is set for every layer type, but transparency only for SGT and
						// STC layers; any other type keeps its stored value.
						if (_Layer instanceof SgtMapLayer)
							((SgtMapLayer) _Layer)
									.setTransparency(_SeekBar.getProgress());
						else if (_Layer instanceof StcMapLayer)
							((StcMapLayer) _Layer)
									.setTransparency(_SeekBar.getProgress());

						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();
						// Replaces XMLSettings in the launching intent's extras, so the caller
						// reads the edited layer under the key it sent.
						bundle.putString("XMLSettings", XML
								.getStringFromNode(XMLAdapter
										.getNodeFromMapLayer(_Layer)));
						intent.putExtras(bundle);
						setResult(RESULT_OK, getIntent()); // 设置返回数据
						finish();
					} catch (Exception e) {
						// On failure the activity stays open and no result is set.
						Design.ExportException("SGTLayerSettingDialog.onClick",
								e.toString());
					}
				}
			}
		});
		final Button btnCancel = (Button) this.findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == btnCancel) {
					setResult(RESULT_CANCELED, getIntent());// 设置返回数据
					finish();
				}
			}
		});
	}
}
