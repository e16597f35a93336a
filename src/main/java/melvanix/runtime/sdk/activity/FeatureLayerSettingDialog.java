/*
 * Opens an editing screen for one feature layer's display settings and returns the edited layer as
 * XML. The layer arrives as an XML string in the "XMLSettings" intent extra and is parsed into a
 * layer object. The screen edits that object's title, its label annotator and, when the renderer
 * is a simple renderer, its symbol. The symbol can be replaced from a current-symbol button, from
 * two rows of preset buttons, or by the property dialog that reports back through
 * onActivityResult, and it can be edited in place with the advanced style, size and colour
 * buttons. OK writes the layer back into the same extra with RESULT_OK, and Cancel returns
 * RESULT_CANCELED.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.io.File;

import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.ColorPickerDialog;
import melvanix.runtime.sdk.controls.NumericWheelAdapter;
import melvanix.runtime.sdk.controls.SymbolButton;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.definition.IFeatureLayer;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IPointSymbol;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleLineSymbol;
import melvanix.runtime.sdk.definition.ISimplePointSymbol;
import melvanix.runtime.sdk.definition.ISimpleRenderer;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.sgrenderer.SimpleFeatureAnnotator;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.tool.ActivityAdapter;
import melvanix.runtime.sdk.tool.SymbologyAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * Registered as the click listener for the current-symbol button and for every preset symbol
 * button, so onClick tells them apart by comparing the clicked view with _SymbolButton.
 */
public class FeatureLayerSettingDialog extends Activity implements View.OnClickListener
{
    /**
     * Running slot index for the advanced panel. Each added button or caption takes the next slot,
     * and slot n is drawn at column n % 4 and row n / 4, so the order in which the Add_ methods
     * are called sets the layout.
     */
    private int _AdvBtnCount;
	/**
	 * Pixel width of the line-style drawable, used as the side length of every advanced button and
	 * as the height of each row of slots.
	 */
	private int _AdvBtnWidth;
	/**
	 * Horizontal inset that centres a button of width _AdvBtnWidth inside a column of width
	 * _AdvBtnWidthL.
	 */
	private int _AdvBtnWidthGap;
	/**
	 * Half a button width, used as the top margin of each row. Captions use one and a half times
	 * this value so that they sit lower than the icons.
	 */
	private int _AdvBtnWidthGap2;
	/**
	 * Column width of the advanced panel, a quarter of the screen width, so four slots fit on one
	 * row.
	 */
	private int _AdvBtnWidthL;
    private EditText _LayerFileNameEditText = null;
    private EditText _MapLayerNameEditText = null;
    /**
     * The layer parsed from the incoming XML. All edits are made on this object and it is
     * serialised again when OK is pressed. The code casts it to IFeatureLayer in several places
     * without checking first.
     */
    private IMapLayer _Layer = null;
    private SymbolButton _SymbolButton = null;
    /**
     * Set only when the layer's renderer is an ISimpleRenderer. When it stays null, OK leaves the
     * renderer untouched and no symbol widgets are built.
     */
    private ISimpleRenderer _SimpleRenderer = null;
    /**
     * The symbol that the advanced style button edits and whose type chooses which advanced
     * buttons are built. A preset click or a property-dialog result replaces it.
     */
    private ISymbol _Symbol = null;
    private Activity _Activity = null;
    private ToggleButton _ShowLabelToogleButton = null;
    /**
     * Index into the layer's field list that labels use. It is read from the existing annotator,
     * updated by the spinner, and written back when the label dialog or the screen's OK button is
     * confirmed.
     */
    private int _LabelFieldID = 0;
    private Context _Context = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this._Context = this;

        try
        {
            setContentView(R.layout.feature_layer_setting);
            _Activity = this;

            // 1. 取得要设置的图层
            Bundle _Bundle = getIntent().getExtras();
            // The caller must supply an extras bundle containing "XMLSettings". Without it, the
            // lookup or the parse fails and the outer catch shows an alert instead of building the
            // screen.
            String _XMLSettings = _Bundle.getString("XMLSettings");
            Node _Node = XML.getNodeFromString(_XMLSettings);

            // The lock flag is raised only for the duration of the parse. The finally block clears
            // it even when the parse throws, so the flag cannot stay set.
            Design.setIsLockOpenLayer(true);
            try
            {
                // Rebuilds the layer from the XML node. The null first argument is passed
                // unchanged to the adapter.
                _Layer = XMLAdapter.getMapLayerFromXMLNode(null, _Node);
            }
            finally
            {
                Design.setIsLockOpenLayer(false);
            }

            // 2. 文件名称
            _LayerFileNameEditText = (EditText) findViewById(R.id.FileName_EditText);
            _LayerFileNameEditText.setEnabled(false);
            // Only the last path segment of the feature file is shown, and the field is disabled
            // above, so the file name is for display only.
            File file = new File(((IFeatureLayer) _Layer)
                    .getFeatureClass().getFeatureFile().getFilePath());
            _LayerFileNameEditText.setText(file.getName());

            // 3. 图层名称
            _MapLayerNameEditText = (EditText) findViewById(R.id.MapLayerName_EditText);
            _MapLayerNameEditText.setText(_Layer.getTitle());

            // label
            if(((IFeatureLayer)_Layer).getAnnotator() != null)
            {
                // Without an annotator, the field ID keeps its initial value of 0, so the spinner
                // later preselects the first field.
                _LabelFieldID = ((IFeatureLayer)_Layer).getAnnotator().getFieldID();
            }

            _ShowLabelToogleButton = (ToggleButton) findViewById(R.id.show_label);
            // The toggle starts checked exactly when the layer already has an annotator.
            // setChecked runs before the listener is attached, so this initial state does not open
            // the label dialog.
            _ShowLabelToogleButton.setChecked(((IFeatureLayer)_Layer).getAnnotator()!=null);
            if(_ShowLabelToogleButton!=null) {
                // Only switching the toggle on opens the field dialog. Switching it off does
                // nothing here, and the annotator is removed only when OK is pressed.
                _ShowLabelToogleButton.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton btnView, boolean b) {
                        if (b) {
                            // The field names are collected in field-list order, so a spinner
                            // position equals the field index stored as the label field ID.
                            int fieldSize = ((IFeatureLayer)_Layer).getFeatureClass().getFields().size();
                            String[] strings = new String[fieldSize];

                            for (int i = 0; i < fieldSize; i++) {
                                strings[i] = ((IFeatureLayer)_Layer).getFeatureClass().getFields().get(i).getName();
                            }

                            AlertDialog.Builder builderMap = new AlertDialog.Builder(_Activity);
                            builderMap.setTitle(R.string.title_select_layer_field);
                            Spinner spinnerField = new Spinner(_Context);
                            ArrayAdapter adapter = new ArrayAdapter<String>(_Context,
                                    android.R.layout.simple_spinner_item, strings);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerField.setAdapter(adapter);
                            // Preselects the current label field. For example, a stored ID of 2
                            // selects the third name in the list.
                            spinnerField.setSelection(_LabelFieldID);
                            spinnerField.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                                    // The selection is written to the activity field immediately,
                                    // even if the dialog is later cancelled. The screen's OK still
                                    // applies that value to an existing annotator.
                                    _LabelFieldID = i;
                                }

                                @Override
                                public void onNothingSelected(AdapterView adapterView) {

                                }
                            });

                            // Both checkboxes reflect the current annotator's flags and default to
                            // unchecked when the layer has no annotator yet.
                            final CheckBox overlapCheckbox = new CheckBox(_Context);
                            overlapCheckbox.setText(R.string.txt_overlap);
                            if (((IFeatureLayer)_Layer).getAnnotator() != null) {
                                overlapCheckbox.setChecked(((IFeatureLayer) _Layer).getAnnotator().getAllowOverlap());
                            } else {
                                overlapCheckbox.setChecked(false);
                            }
                            final CheckBox duplicateCheckbox = new CheckBox(_Context);
                            duplicateCheckbox.setText(R.string.txt_duplicate);
                            if (((IFeatureLayer)_Layer).getAnnotator() != null) {
                                duplicateCheckbox.setChecked(((IFeatureLayer) _Layer).getAnnotator().getAllowDuplicate());
                            } else {
                                duplicateCheckbox.setChecked(false);
                            }
                            LinearLayout linearLayout = new LinearLayout(_Context);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.addView(spinnerField);
                            linearLayout.addView(overlapCheckbox);
                            linearLayout.addView(duplicateCheckbox);

                            builderMap.setView(linearLayout);
                            // If no annotator exists, one is created with both flags false and
                            // field ID -1, then overwritten at once with the checkbox states and
                            // the chosen field. This way, confirming always leaves the layer with
                            // a fully set annotator.
                            builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (((IFeatureLayer)_Layer).getAnnotator() == null) {
                                        SimpleFeatureAnnotator annotator = new SimpleFeatureAnnotator();
                                        annotator.setAllowDuplicate(false);
                                        annotator.setAllowOverlap(false);
                                        annotator.setFieldID(-1);

                                        ((IFeatureLayer)_Layer).setAnnotator(annotator);
                                    }

                                    ((IFeatureLayer)_Layer).getAnnotator().setAllowDuplicate(duplicateCheckbox.isChecked());
                                    ((IFeatureLayer)_Layer).getAnnotator().setAllowOverlap(overlapCheckbox.isChecked());
                                    ((IFeatureLayer)_Layer).getAnnotator().setFieldID(_LabelFieldID);
                                }
                            });

                            // Cancel leaves the annotator as it was. The toggle stays checked, so
                            // if no annotator existed, OK on the screen finds none to update.
                            builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            });
                            AlertDialog alert = builderMap.create();
                            alert.show();
                        }

                    }
                });
            }
            // 4. 渲染方式
            if (_Layer instanceof IFeatureLayer)
            {
                // The current-symbol button and the preset rows are built only for a layer with a
                // simple renderer. Other renderers leave _Symbol null, and the advanced panel then
                // adds nothing.
                IFeatureLayer _FeatureLayer = (IFeatureLayer) _Layer;
                if (_FeatureLayer.getFeatureRenderer() instanceof ISimpleRenderer)
                {
                    _SimpleRenderer = (ISimpleRenderer) _FeatureLayer
                            .getFeatureRenderer();
                    _Symbol = _SimpleRenderer.getSymbol();
                 // 当前符号
                    RelativeLayout _CurSym_LinearLayout = (RelativeLayout) findViewById(R.id.CurSym_LinearLayout);
                    // The current-symbol button shows the renderer's symbol at a fixed height of
                    // 80, placed to the right of its caption. Its click opens the symbol property
                    // dialog through onClick.
                    _SymbolButton = new SymbolButton(this);
                    _SymbolButton.setSymbol(_Symbol);
                    RelativeLayout.LayoutParams _LayoutParams = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.FILL_PARENT, 80);
                    _LayoutParams.addRule(android.widget.RelativeLayout.RIGHT_OF,
                            R.id.CurSym_TextView);
                    _SymbolButton.setLayoutParams(_LayoutParams);
                    _CurSym_LinearLayout.addView(_SymbolButton);
                    _SymbolButton.setFocusable(true);
                    _SymbolButton.setOnClickListener(this);
                // 常用符号
                    int _rowCount = 4;
                    // Point and fill symbols get four presets per row and line symbols get three.
                    // This keeps the total number of getSimilarSymbol calls at eight or six,
                    // matching the preset IDs it defines.
                    if(_Symbol instanceof ILineSymbol)
                        _rowCount = 3;
                    // Divides the screen width evenly between the buttons of one row. For example,
                    // a width of 480 gives 120-pixel buttons for points and fills, and 160-pixel
                    // buttons for lines.
                    int _btnWidth = Design.getResolutionWidth(this) / _rowCount;
                    // 常用符号第1行
                    LinearLayout _DefSym_LinearLayout1 = (LinearLayout) findViewById(R.id.DefSym_LinearLayout1);
                    // Each call to getSimilarSymbol advances its counter, so the first row
                    // receives presets 1 to _rowCount, in that order.
                    for (int i = 0; i < _rowCount; i++)
                    {
                        SymbolButton _sb = new SymbolButton(this);
                        _sb.setLayoutParams(new LinearLayout.LayoutParams(_btnWidth, 80));
                        _sb.setSymbol(getSimilarSymbol(_Symbol));
                        _DefSym_LinearLayout1.addView(_sb);
                        _sb.setShowBorder(false);
                        _sb.setOnClickListener(this);
                    }
                    // 常用符号第2行
                    LinearLayout _DefSym_LinearLayout2 = (LinearLayout) findViewById(R.id.DefSym_LinearLayout2);
                    // The second row continues the counter, so for points and fills it holds
                    // presets 5 to 8 and for lines presets 4 to 6, one height unit shorter than
                    // the first row.
                    for (int i = 0; i < _rowCount; i++)
                    {
                        SymbolButton _sb = new SymbolButton(this);
                        _sb.setLayoutParams(new LinearLayout.LayoutParams(_btnWidth, 70));
                        _sb.setSymbol(getSimilarSymbol(_Symbol));
                        _DefSym_LinearLayout2.addView(_sb);
                        _sb.setShowBorder(false);
                        _sb.setOnClickListener(this);
                    }
                }
            }

            // Runs after _Symbol is set, because the advanced buttons are chosen by the symbol's
            // type.
            InitializeAdvancedLayout();
        }
        catch (Exception e)
        {
            // Any failure while parsing or building the screen is shown as an alert, and execution
            // continues to wire up the OK and Cancel buttons below.
            Design.ShowAlert(this, "SymbolSettingDialog", e.toString());
        }

    // 7. 确定
        final Button btnOK = (Button) findViewById(R.id.Button_OK);
        // The OK handler applies the pending edits in order: title, renderer symbol, label state.
        // Only then does it serialise the layer, so the returned XML contains every change.
        btnOK.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                try
                {
                    if (v == btnOK)
                    {
                        // The renderer takes whatever symbol the current-symbol button holds at
                        // this moment, including in-place edits made by the advanced buttons.
                        _Layer.setTitle(_MapLayerNameEditText.getText().toString());
                        if (_SimpleRenderer != null)
                        {
                            _SimpleRenderer
                                    .setSymbol(_SymbolButton.getSymbol());
                        }

                        // An unchecked toggle removes the annotator. A checked toggle only
                        // refreshes the field ID of an annotator that already exists and never
                        // creates one.
                        if(!_ShowLabelToogleButton.isChecked()) {
                            ((IFeatureLayer)_Layer).setAnnotator(null);
                        } else if (((IFeatureLayer)_Layer).getAnnotator() != null) {
                            ((IFeatureLayer)_Layer).getAnnotator().setFieldID(_LabelFieldID);
                        }

                        Intent intent = getIntent();
                        Bundle bu = intent.getExtras();
                        // Replaces "XMLSettings" in the extras of the intent that started this
                        // activity. That same intent is returned as the result, so the caller
                        // reads the edited layer under the same key it sent.
                        bu.putString("XMLSettings", XML.getStringFromNode(XMLAdapter.getNodeFromMapLayer(_Layer)));
                        intent.putExtras(bu);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }
                }
                catch (Exception e)
                {
                    Design.ExportException("LayerSettingDialog.onClick", e.toString());
                }
            }
        });

    // 8. 取消
        final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (v == btnCancel)
                {
                    // Cancel returns the launching intent without touching its extras, so the
                    // caller still holds its original XML.
                    setResult(RESULT_CANCELED, getIntent());
                    finish();
                }
            }
        });
    }

    /**
     * Builds the advanced buttons at absolute positions, using _AdvBtnCount as a slot counter.
     * Points and lines get style, size and colour in slots 0 to 2. Fills get an "Outline" caption,
     * outline style, outline width and outline colour in slots 0 to 3, then a "Fill" caption, fill
     * style and fill colour in slots 4 to 6.
     */
    void InitializeAdvancedLayout()
    {
    // 0. 初始化变量
        AbsoluteLayout _Advanced_AbsoluteLayout = (AbsoluteLayout) findViewById(R.id.Advanced_AbsoluteLayout);
        _AdvBtnCount = 0;
        // For example, a 480-pixel screen gives 120-pixel columns.
        _AdvBtnWidthL = Design.getResolutionWidth(this) / 4;
        // The decoded bitmap is used only to measure its width, and that width sizes every
        // advanced button.
        _AdvBtnWidth = BitmapFactory.decodeResource(getResources(),
                R.drawable.btn_line_style).getWidth();
        // With 120-pixel columns and a 64-pixel button, the inset is (120 - 64) / 2 = 28, so each
        // button sits centred in its column.
        _AdvBtnWidthGap = (_AdvBtnWidthL - _AdvBtnWidth) / 2;
        // With a 64-pixel button this gives a 32-pixel top margin per row.
        _AdvBtnWidthGap2 = _AdvBtnWidth / 2;
    // 1. 按钮/文字
        if (_Symbol instanceof IPointSymbol || _Symbol instanceof ILineSymbol)
        {
            // The call order fixes the slots: style takes slot 0, size slot 1 and colour slot 2,
            // all on the first row.
            Add_StyleButton(_Advanced_AbsoluteLayout);
            Add_SizeButton(_Advanced_AbsoluteLayout);
            Add_ColorButton(_Advanced_AbsoluteLayout);
        }
        else if (_Symbol instanceof IFillSymbol)
        {
            {   // Outline
                TextView _OutlineTextView = new TextView(this);
                // The caption is two buttons wide and uses a top margin of _AdvBtnWidthGap2 * 3 /
                // 2. For example, a half width of 32 gives a margin of 48 instead of 32, lowering
                // the text against the icons in its row.
                _OutlineTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        _AdvBtnWidth * 2, _AdvBtnWidth, _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2 * 3 / 2));
                _OutlineTextView.setText(R.string.txt_Outline);
                _OutlineTextView.setTextSize(18);
                _OutlineTextView.setTextColor(Color.BLACK);
                _Advanced_AbsoluteLayout.addView(_OutlineTextView);
                // The caption consumes a slot just like a button does, so the outline buttons that
                // follow fill slots 1 to 3 of the first row.
                _AdvBtnCount++;
                // 样式
                Add_OutlineStyleButton(_Advanced_AbsoluteLayout);
                // 尺寸
                Add_SizeButton(_Advanced_AbsoluteLayout);
                // 颜色
                Add_OutlineColorButton(_Advanced_AbsoluteLayout);
            }
            {   // Fill
                TextView _FillTextView = new TextView(this);
                _FillTextView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                        _AdvBtnWidth * 2, _AdvBtnWidth,
                        _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2 * 3 / 2));
                _FillTextView.setText(R.string.txt_Fill);
                _FillTextView.setTextSize(18);
                _FillTextView.setTextColor(Color.BLACK);
                _Advanced_AbsoluteLayout.addView(_FillTextView);
                _AdvBtnCount++;
                // 样式
                Add_StyleButton(_Advanced_AbsoluteLayout);
                // 填充颜色
                Add_ColorButton(_Advanced_AbsoluteLayout);
            }
        }
    }

    /**
     * Adds a style icon that matches the symbol's subtype. Choosing an item in its list changes
     * the style of _Symbol in place and repaints the current-symbol button.
     */
    void Add_StyleButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
        ImageView _StyleImageView = new ImageView(this);
        // Slot position example: with 120-pixel columns, a 64-pixel button and a 28-pixel inset,
        // slot 5 has column 1 and row 1, so x = 1 * 120 + 28 = 148 and y = 1 * 64 + 32 = 96.
        // Math.floor has no effect here, because the division is already integer division.
        _StyleImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                _AdvBtnWidth, _AdvBtnWidth, _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2));
        if (_Symbol instanceof ISimplePointSymbol)
            _StyleImageView.setBackgroundResource(R.drawable.btn_point_style);
        else if (_Symbol instanceof ISimpleLineSymbol)
            _StyleImageView.setBackgroundResource(R.drawable.btn_line_style);
        else if (_Symbol instanceof ISimpleFillSymbol)
            _StyleImageView.setBackgroundResource(R.drawable.btn_fill_style);
        _StyleImageView.setScaleType(ScaleType.CENTER);
        _Advanced_AbsoluteLayout.addView(_StyleImageView);

        _StyleImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
                _AlertDialog.setTitle(R.string.title_SetStyle);
                // The adapter returned for the symbol supplies the list entries. The click index
                // is used directly as an enum ordinal, so the adapter's entries must follow the
                // declaration order of the style enum.
                _AlertDialog.setAdapter(SymbologyAdapter.getAdapterBySymbol(_Symbol, _Activity), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int item)
                        {
                            // Edits _Symbol rather than the button's symbol. This assumes both
                            // refer to the same object, which holds once a preset or property
                            // result has set them together.
                            if (_Symbol instanceof ISimplePointSymbol)
                                ((ISimplePointSymbol) _Symbol).setSimplePointStyle(SGOSPS.values()[item]);
                            else if (_Symbol instanceof ISimpleLineSymbol)
                                ((ISimpleLineSymbol) _Symbol).setSimpleLineStyle(SGOSLS.values()[item]);
                            else if (_Symbol instanceof ISimpleFillSymbol)
                                ((ISimpleFillSymbol) _Symbol).setSimpleFillStyle(SGOSFS.values()[item]);
                            // The style is changed on the object in place, so the button is only
                            // redrawn and not given a new symbol.
                            _SymbolButton.invalidate(true);
                        }
                    });
                _AlertDialog.show();
            }
        });

        _AdvBtnCount++;
    }

    /**
     * Adds a size icon whose dialog edits the point size, the line width or a fill's outline
     * width, depending on the current symbol's type at the moment of the click.
     */
    void Add_SizeButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
        ImageView _SizeImageView = new ImageView(this);
        _SizeImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                _AdvBtnWidth, _AdvBtnWidth, _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2));
        _SizeImageView.setBackgroundResource(R.drawable.btn_size);
        _SizeImageView.setScaleType(ScaleType.CENTER);
        _Advanced_AbsoluteLayout.addView(_SizeImageView);

        _SizeImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);

                RelativeLayout _layout = new RelativeLayout(_Activity);
                _layout.setLayoutParams(new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                final WheelView _WheelView = new WheelView(_Activity);
                // The wheel is a sixth of the screen wide and a third tall, centred in its
                // container.
                _WheelView.setLayoutParams(new RelativeLayout.LayoutParams(Design.getResolutionWidth(_Activity) / 6, Design.getResolutionWidth(_Activity) / 3));
                ((RelativeLayout.LayoutParams) _WheelView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                _layout.addView(_WheelView);
                // The wheel lists the values 1 to 100, and item index = value - 1. For example, a
                // line width of 3.0 is truncated to 3 and selects item 2.
                _WheelView.setViewAdapter(new NumericWheelAdapter(_Activity, 1, 100));

                if (_SymbolButton.getSymbol() instanceof ISimplePointSymbol)
                {
                    _AlertDialog.setTitle(R.string.title_SetSize);
                    // Point size maps to the wheel position one below it, as the wheel starts at 1.
                    _WheelView.setCurrentItem(((ISimplePointSymbol) _SymbolButton.getSymbol()).getSize() - 1);
                }
                else if (_SymbolButton.getSymbol() instanceof ISimpleLineSymbol)
                {
                    _AlertDialog.setTitle(R.string.title_SetLineWidth);
                    // The float width is truncated before the offset is applied, so a width of 2.7
                    // selects item 1, which represents the value 2.
                    _WheelView.setCurrentItem((int) ((ISimpleLineSymbol) _SymbolButton.getSymbol()).getWidth() - 1);
                }
                else if (_SymbolButton.getSymbol() instanceof ISimpleFillSymbol)
                {
                    _AlertDialog.setTitle(R.string.title_SetOutlineWidth);
                    // A fill without an outline, or whose outline is not a simple line, leaves the
                    // wheel at its default item, and confirming then changes nothing.
                    if (((ISimpleFillSymbol) _SymbolButton.getSymbol()) .getOutline() != null)
                    {
                        ILineSymbol _outline = ((ISimpleFillSymbol) _SymbolButton .getSymbol()).getOutline();
                        if (_outline instanceof ISimpleLineSymbol)
                        {
                            _WheelView.setCurrentItem((int) ((ISimpleLineSymbol) _outline).getWidth() - 1);
                        }
                    }
                }
                _AlertDialog.setView(_layout);
                _AlertDialog.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        // Converts the wheel index back to a value by adding 1. Item 4 becomes
                        // size or width 5, which is the inverse of the mapping used when the wheel
                        // was opened.
                        if (_SymbolButton.getSymbol() instanceof ISimplePointSymbol)
                            ((ISimplePointSymbol) _SymbolButton.getSymbol())
                                    .setSize(_WheelView.getCurrentItem() + 1);
                        else if (_SymbolButton.getSymbol() instanceof ISimpleLineSymbol)
                            ((ISimpleLineSymbol) _SymbolButton.getSymbol())
                                    .setWidth(_WheelView.getCurrentItem() + 1);
                        else if (_SymbolButton.getSymbol() instanceof ISimpleFillSymbol)
                        {
                            if (((ISimpleFillSymbol) _SymbolButton.getSymbol()).getOutline() != null)
                            {
                                ILineSymbol _outline = ((ISimpleFillSymbol) _SymbolButton.getSymbol()).getOutline();
                                if (_outline instanceof ISimpleLineSymbol)
                                {
                                    ((ISimpleLineSymbol) _outline).setWidth(_WheelView.getCurrentItem() + 1);
                                }
                            }
                        }
                        // Redraws the current-symbol button because the symbol was changed in
                        // place and not replaced.
                        _SymbolButton.invalidate(true);
                    }
                }).setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
                _AlertDialog.show();
            }
        });

        _AdvBtnCount++;

    }

    /**
     * Adds a colour icon that opens a colour picker seeded with the current symbol's colour. The
     * button's symbol must implement ISimpleSymbol, or the cast fails.
     */
    void Add_ColorButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
        ImageView _ColorImageView = new ImageView(this);
        _ColorImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                _AdvBtnWidth, _AdvBtnWidth, _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2));
        _ColorImageView.setBackgroundResource(R.drawable.btn_color);
        _ColorImageView.setScaleType(ScaleType.CENTER);
        _Advanced_AbsoluteLayout.addView(_ColorImageView);

        _ColorImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // Each colour change reported by the picker is applied directly to the button's
                // symbol and repainted. The "Set Color" string is passed to the dialog as the key
                // argument its listener receives.
                ColorPickerDialog cpd = new ColorPickerDialog(
                        _Activity,
                        new ColorPickerDialog.OnColorChangedListener()
                        {
                            public void colorChanged(String key, int color)
                            {
                                ((ISimpleSymbol) _SymbolButton.getSymbol()).setColor(color);
                                _SymbolButton.invalidate(true);
                            }
                        },
                        "Set Color",
                        ((ISimpleSymbol) _SymbolButton.getSymbol()).getColor());
                if (cpd != null)
                {
                    cpd.setTextScale(1.0f);
                    cpd.show();
                }
            }
        });

        _AdvBtnCount++;
    }

    /**
     * Adds the outline style icon used for fill symbols. It lists the line styles of the fill's
     * outline and does nothing when the fill has no outline.
     */
    void Add_OutlineStyleButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
        ImageView _OutlineStyleImageView = new ImageView(this);
        _OutlineStyleImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(_AdvBtnWidth, _AdvBtnWidth,
                _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2));
        _OutlineStyleImageView.setBackgroundResource(R.drawable.btn_line_style);
        _OutlineStyleImageView.setScaleType(ScaleType.CENTER);
        _Advanced_AbsoluteLayout.addView(_OutlineStyleImageView);

        _OutlineStyleImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // The outline is looked up again on every click, so it follows a symbol swapped in
                // after the panel was built.
                if (((ISimpleFillSymbol) _SymbolButton.getSymbol()).getOutline() != null)
                {
                    final ILineSymbol _outline = ((ISimpleFillSymbol) _SymbolButton .getSymbol()).getOutline();

                    AlertDialog.Builder _AlertDialog = new AlertDialog.Builder(_Activity);
                    _AlertDialog.setTitle(R.string.title_SetStyle);
                    _AlertDialog.setAdapter(SymbologyAdapter.getAdapterBySymbol(_outline, _Activity)
                            , new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int item)
                                {
                                    // As with the fill style, the item index is used as the
                                    // ordinal of a line-style enum constant. Only a simple-line
                                    // outline is changed, but the button is redrawn either way.
                                    if (_outline instanceof ISimpleLineSymbol)
                                        ((ISimpleLineSymbol) _outline).setSimpleLineStyle(SGOSLS.values()[item]);
                                    _SymbolButton.invalidate(true);
                                }
                            });
                    _AlertDialog.show();
                }
            }
        });

        _AdvBtnCount++;
    }

    /**
     * Adds the outline colour icon for fill symbols. The colour picker is seeded from the
     * outline's colour and writes changes back to the outline.
     */
    void Add_OutlineColorButton(AbsoluteLayout _Advanced_AbsoluteLayout)
    {
        ImageView _OutlineColorImageView = new ImageView(this);
        _OutlineColorImageView.setLayoutParams(new AbsoluteLayout.LayoutParams(
                _AdvBtnWidth, _AdvBtnWidth, _AdvBtnCount % 4 * _AdvBtnWidthL + _AdvBtnWidthGap, (int) Math.floor(_AdvBtnCount / 4) * _AdvBtnWidth + _AdvBtnWidthGap2));
        _OutlineColorImageView.setBackgroundResource(R.drawable.btn_color);
        _OutlineColorImageView.setScaleType(ScaleType.CENTER);
        _Advanced_AbsoluteLayout.addView(_OutlineColorImageView);

        _OutlineColorImageView.setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                // With no outline there is nothing to colour, so the click is ignored. The outline
                // itself must implement ISimpleSymbol for the casts below to succeed.
                if (((ISimpleFillSymbol) _SymbolButton.getSymbol()).getOutline() != null)
                {
                    final ILineSymbol _outline = ((ISimpleFillSymbol) _SymbolButton .getSymbol()).getOutline();

                    ColorPickerDialog cpd = new ColorPickerDialog(
                            _Activity,
                            new ColorPickerDialog.OnColorChangedListener()
                            {
                                public void colorChanged(String key, int color)
                                {
                                    ((ISimpleSymbol) _outline).setColor(color);
                                    _SymbolButton.invalidate(true);
                                }
                            },
                            "Set Color",
                            ((ISimpleSymbol) _outline).getColor());
                    if (cpd != null)
                    {
                        cpd.setTextScale(1.0f);
                        cpd.show();
                    }
                }
            }
        });

        _AdvBtnCount++;
    }
	
	/**
	 * Counter shared by all calls to getSimilarSymbol. It is never reset, so each call returns the
	 * next preset in sequence.
	 */
	int _defalutSymID = 0;
	/**
	 * Returns a new preset symbol in the same category as theSymbol, chosen by the counter after
	 * it is incremented. Calls 1 to 8 give distinct presets for points and fills, and calls 1 to 6
	 * for lines. Later calls fall into the default branch, and a symbol that matches none of the
	 * three types yields null.
	 */
	ISymbol getSimilarSymbol(ISymbol theSymbol)
	{
	    _defalutSymID ++;
		ISymbol retSymbol = null;
		
		// The category tests follow the order point, line, fill, so a symbol implementing more
		// than one of these interfaces takes the first matching branch.
		if(theSymbol instanceof IPointSymbol)
		{
		    if(_defalutSymID == 1)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Circle);
			    ((SimplePointSymbol)retSymbol).setColor(0xFFBA55D3);
		    }
		    else if(_defalutSymID == 2)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Square);
			    ((SimplePointSymbol)retSymbol).setColor(0xFFFFFF00);
		    }
		    else if(_defalutSymID == 3)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Triangle);
			    ((SimplePointSymbol)retSymbol).setColor(0xFFA0522D);
		    }
		    else if(_defalutSymID == 4)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_BoldCross);
			    ((SimplePointSymbol)retSymbol).setColor(0xFFDC143C);
		    }
		    else if(_defalutSymID == 5)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Diamond);
			    ((SimplePointSymbol)retSymbol).setColor(0xFF228B22);
		    }
		    else if(_defalutSymID == 6)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Pentagon);
			    ((SimplePointSymbol)retSymbol).setColor(0xFF4169E1);
		    }
		    else if(_defalutSymID == 7)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Hexagon);
			    ((SimplePointSymbol)retSymbol).setColor(0xFFDDA0DD);
		    }
		    else if(_defalutSymID == 8)
		    {
			    retSymbol = new SimplePointSymbol();
			    ((SimplePointSymbol)retSymbol).setSimplePointStyle(SGOSPS.SGO_SPS_Star);
			    ((SimplePointSymbol)retSymbol).setColor(0xFFFFA500);
		    }
		    else
		    {
		    	retSymbol = new SimpleLineSymbol();
		    }
		}
		else if(theSymbol instanceof ILineSymbol)
		{
		    if(_defalutSymID == 1)
		    {
			    retSymbol = new SimpleLineSymbol();
			    ((SimpleLineSymbol)retSymbol).setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
			    ((SimpleLineSymbol)retSymbol).setColor(0xFF4169E1);
			    ((SimpleLineSymbol)retSymbol).setWidth(2.0f);
		    }
		    else if(_defalutSymID == 2)
		    {
			    retSymbol = new SimpleLineSymbol();
			    ((SimpleLineSymbol)retSymbol).setSimpleLineStyle(SGOSLS.SGO_SLS_Dash);
			    ((SimpleLineSymbol)retSymbol).setColor(0xFF800080);
			    ((SimpleLineSymbol)retSymbol).setWidth(2.0f);
		    }
		    else if(_defalutSymID == 3)
		    {
			    retSymbol = new SimpleLineSymbol();
			    ((SimpleLineSymbol)retSymbol).setSimpleLineStyle(SGOSLS.SGO_SLS_Dot);
			    ((SimpleLineSymbol)retSymbol).setColor(0xFF2E8B57);
			    ((SimpleLineSymbol)retSymbol).setWidth(2.0f);
		    }
		    else if(_defalutSymID == 4)
		    {
			    retSymbol = new SimpleLineSymbol();
			    ((SimpleLineSymbol)retSymbol).setSimpleLineStyle(SGOSLS.SGO_SLS_DashDot);
			    ((SimpleLineSymbol)retSymbol).setColor(0xFF2F4F4F);
			    ((SimpleLineSymbol)retSymbol).setWidth(2.0f);
		    }
		    else if(_defalutSymID == 5)
		    {
			    retSymbol = new SimpleLineSymbol();
			    ((SimpleLineSymbol)retSymbol).setSimpleLineStyle(SGOSLS.SGO_SLS_DashDotDot);
			    ((SimpleLineSymbol)retSymbol).setColor(0xFFFF8C00);
			    ((SimpleLineSymbol)retSymbol).setWidth(2.0f);
		    }
		    else if(_defalutSymID == 6)
		    {
			    retSymbol = new SimpleLineSymbol();
			    ((SimpleLineSymbol)retSymbol).setSimpleLineStyle(SGOSLS.SGO_SLS_Solid);
			    ((SimpleLineSymbol)retSymbol).setColor(Color.RED);
			    ((SimpleLineSymbol)retSymbol).setWidth(4.0f);
		    }
		    else
		    {
		    	retSymbol = new SimpleLineSymbol();
		    }
		}
		else if(theSymbol instanceof IFillSymbol)
		{
		    if(_defalutSymID == 1)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
			    ((SimpleFillSymbol)retSymbol).setColor(Color.YELLOW);

			    // Each fill preset gets its own new outline object with a black colour, so editing
			    // one preset's outline does not affect another's.
			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 2)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_Horizontal);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFF3CB371);

			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 3)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_Vertical);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFF4169E1);

			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 4)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_ForwardDiagonal);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFFFFA500);

			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 5)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_BackwardDiagonal);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFFDB7093);

			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 6)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_Cross);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFFCD5C5C);

			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 7)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_DiagonalCross);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFF008080);

			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else if(_defalutSymID == 8)
		    {
			    retSymbol = new SimpleFillSymbol();
			    ((SimpleFillSymbol)retSymbol).setSimpleFillStyle(SGOSFS.SGO_SFS_Solid);
			    ((SimpleFillSymbol)retSymbol).setColor(0xFFFF69B4);

			    // The last fill preset is the only one whose outline also sets a width of 2 and a
			    // dashed style. The other presets keep the line symbol's defaults apart from
			    // colour.
			    SimpleLineSymbol _SimpleLineSymbol = new SimpleLineSymbol();
			    _SimpleLineSymbol.setColor(Color.BLACK);
			    _SimpleLineSymbol.setWidth(2.0f);
			    _SimpleLineSymbol.setSimpleLineStyle(SGOSLS.SGO_SLS_Dash);
			    ((SimpleFillSymbol)retSymbol).setOutline(_SimpleLineSymbol);
		    }
		    else
		    {
		    	// Past the numbered presets, a fill gets a default fill with a default outline
		    	// attached, which keeps the outline buttons usable.
		    	SimpleFillSymbol _SimpleFillSymbol = new SimpleFillSymbol();
		    	_SimpleFillSymbol.setOutline(new SimpleLineSymbol());
		    	retSymbol = _SimpleFillSymbol;
		    }
		}
		
		// May be null when theSymbol matches none of the three categories, and callers pass the
		// result straight to SymbolButton.setSymbol.
		return retSymbol;
	}
	
    //Symbol属性对话框返回
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 1. 是否是符号属性对话框
        // 2. 是否正确返回一个符号XMLString
        // 3. XMLString -> JAVA对象
        // 4. SymbolButton.setSymbol(JAVA符号);
        if (resultCode == RESULT_OK && requestCode == ActivityAdapter.SymbolProperty) 
        {
        	// Only a RESULT_OK reply to the symbol property request is handled. Its extras must
        	// carry "XMLSettings", which holds a symbol rather than a whole layer.
        	Bundle bundle = data.getExtras();
        	String xmlString = bundle.getString("XMLSettings");
    		Node symbolNode = XML.getNodeFromString(xmlString);
        	
        	// The returned XML replaces the symbol on the current-symbol button, and _Symbol
        	// follows it.
        	_Symbol = XMLAdapter.getSymbolFromXMLNode(null, symbolNode);
        	_SymbolButton.setSymbol(_Symbol);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Hides the soft keyboard opened from the layer-name field before any symbol dialog or
        // swap. This relies on that field having been found in onCreate.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(_MapLayerNameEditText.getWindowToken(), 0);
        
        try
        {
            // A click on the current-symbol button opens the external property dialog, and the new
            // symbol comes back later through onActivityResult.
            if (v == _SymbolButton)
            {
            	// When the dialog cannot be opened, the alert shows the latest error recorded by
            	// Design, and the current symbol stays unchanged.
            	if(!ActivityAdapter.openSymbolPropertyDialog(this, _SymbolButton.getSymbol()))
            	{
    				Design.ShowAlert(this, "FeatureLayerSettingDialog.onClick","openSymbolPropertyDialog fail - "+Design.getLatestError());
            		return;
            	}
            }
            else
            {
                // Any other clicked view is one of the preset SymbolButtons. Its symbol becomes
                // both _Symbol and the current-symbol button's symbol, so later advanced edits and
                // OK act on it.
                _Symbol = (ISymbol) ((SymbolButton) v).getSymbol();
                _SymbolButton.setSymbol((ISymbol) ((SymbolButton) v).getSymbol());
            }
        }
        catch(Exception e)
        {
            Design.ShowAlert(this, "FeatureLayerSettingDialog.onClick", e.toString());
        }
    }
}
