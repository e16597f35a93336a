/*
 * Edits the display title and transparency of an SGS map layer received as XML in the XMLSettings
 * extra, and returns it the same way. onCreate parses the layer while a global open-layer lock is
 * set. It then shows the connection string, the title in an editable field, and the transparency
 * on a 0 to 100 seek bar. OK writes the title and transparency onto that same layer object and
 * re-serializes it, while Cancel returns RESULT_CANCELED.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

//SGS图层设置对话框
public class SGSLayerSettingDialog extends Activity {
	private TextView _ConnectionStringTextView = null;
	private EditText _MapLayerNameEditText = null;
	private SGSMapLayer _Layer = null;
	private ListView _ListView = null;
	private Activity _Activity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			this.setContentView(R.layout.sgs_layer_setting);
			_Activity = this;

			String _XMLSettings = getIntent().getExtras().getString(
					"XMLSettings");
			Node layerNode = XML.getNodeFromString(_XMLSettings);

			// 设置全局参数锁定打开图层
			Design.setIsLockOpenLayer(true);
			// The finally block clears the lock even when parsing or the cast throws, so the
			// global flag is never left set.
			try {
				// A layer of another type makes this cast throw, which skips the rest of the setup
				// and lands in the alert below.
				_Layer = (SGSMapLayer) XMLAdapter.getMapLayerFromXMLNode(null,
						layerNode);
			} finally {
				Design.setIsLockOpenLayer(false);
			}

			// 设置连接字符串
			_ConnectionStringTextView = (TextView) this
					.findViewById(R.id.ConnectionString_EditText);
			_ConnectionStringTextView
					.setText(_Layer.getConnectionResurlString());

			// 设置图层名称
			_MapLayerNameEditText = (EditText) this
					.findViewById(R.id.MapLayerName_EditText);
			_MapLayerNameEditText.setText(_Layer.getTitle());

			// 设置透明度
			SeekBar _SeekBar = (SeekBar) this
					.findViewById(R.id.seekBar_Transparency);
			_SeekBar.setMax(100);
			// With a maximum of 100, the seek bar's position is the transparency value itself.
			_SeekBar.setProgress(_Layer.getTransparency());

			// 初始化列表框
			_ListView = (ListView) this.findViewById(R.id.SGSLayerListView);
		} catch (Exception ex) {
			// Setup errors only raise an alert; the buttons are still wired below. If _Layer
			// stayed null, OK then throws inside its own try and is reported rather than returning
			// a result.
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
						_Layer.setTransparency(_SeekBar.getProgress());

						Intent intent = getIntent();
						Bundle bundle = intent.getExtras();
						// Replaces XMLSettings in the launching intent's extras, so the caller
						// reads the edited layer from the key it sent.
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
