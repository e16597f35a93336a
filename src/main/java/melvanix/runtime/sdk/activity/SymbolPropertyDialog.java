/*
 * Lets the user edit one map symbol passed in as XML under the "XMLSettings" extra, then returns
 * the edited symbol as XML. onCreate parses the XML into a symbol and fills the widgets from it: a
 * style spinner, a size wheel (for non-fill symbols only), a color button and, for simple fill
 * symbols, an outline style, width and color. The OK listener writes the widget values back into
 * the same symbol object, serializes it into the incoming intent and finishes with RESULT_OK. Both
 * steps share the widget and symbol fields, so saving relies on onCreate having set them.
 */
package melvanix.runtime.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Node;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.controls.ColorButton;
import melvanix.runtime.sdk.controls.NumericWheelAdapter;
import melvanix.runtime.sdk.controls.WheelView;
import melvanix.runtime.sdk.definition.IFillSymbol;
import melvanix.runtime.sdk.definition.ILineSymbol;
import melvanix.runtime.sdk.definition.ISimpleFillSymbol;
import melvanix.runtime.sdk.definition.ISimpleSymbol;
import melvanix.runtime.sdk.definition.ISymbol;
import melvanix.runtime.sdk.definition.SGOSFS;
import melvanix.runtime.sdk.definition.SGOSLS;
import melvanix.runtime.sdk.definition.SGOSPS;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.SimplePointSymbol;
import melvanix.runtime.sdk.tool.SymbologyAdapter;
import melvanix.runtime.sdk.tool.XMLAdapter;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

public class SymbolPropertyDialog extends Activity {
	/**
	 * Parsed once in onCreate and edited in place on OK, so the XML returned is this same object
	 * re-serialized.
	 */
	private ISymbol _Symbol=null;
	private Spinner _StyleSpinner=null;
	/**
	 * Stays null for fill symbols, because onCreate skips the size row for them; the OK listener
	 * reads it only in the point and line branches.
	 */
	private WheelView _SizeWheel=null;
	private ColorButton _ColorButton=null;
	
	/**
	 * The outline fields are set only when the symbol is an ISimpleFillSymbol and stay null
	 * otherwise.
	 */
	private WheelView _OutlineSizeWheel=null;
	private Spinner _OutlineStyleSpinner=null;
	private ColorButton _OutlineColorButton=null;
	private ILineSymbol _Outline=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.symbol_property);
			Intent intent = getIntent();  
	    	Bundle bundle=intent.getExtras();
	    	// getExtras() returns null when the intent has no extras, so the getString call then
	    	// throws and the catch below shows an alert.
	    	String _XMLSettings=bundle.getString("XMLSettings");
			Node symbolNode = XML.getNodeFromString(_XMLSettings);
			_Symbol=XMLAdapter.getSymbolFromXMLNode(null, symbolNode);
			
			_StyleSpinner=(Spinner)findViewById(R.id.Style_Spinner);
			// On load the spinner position is set from the style's type field; on save that
			// position is used as an index into the style enum's values(), so the adapter's item
			// order has to follow the enum order.
			_StyleSpinner.setAdapter(SymbologyAdapter.getAdapterBySymbol(_Symbol, getApplicationContext()));//创建下拉框的风格样式
			_StyleSpinner.setPrompt(getString(R.string.title_SetStyle));
			//初始化当前样式 
			if(_Symbol instanceof SimplePointSymbol){
				SimplePointSymbol _SimplePointSymbol=(SimplePointSymbol)_Symbol;
				_StyleSpinner.setSelection(_SimplePointSymbol.getSimplePointStyle().type);
			}else if(_Symbol instanceof SimpleLineSymbol){
				SimpleLineSymbol _SimpleLineSymbol=(SimpleLineSymbol)_Symbol;
				_StyleSpinner.setSelection(_SimpleLineSymbol.getSimpleLineStyle().type);
			}else if(_Symbol instanceof SimpleFillSymbol){
				SimpleFillSymbol _SimpleFillSymbol=(SimpleFillSymbol)_Symbol;
				_StyleSpinner.setSelection(_SimpleFillSymbol.getSimpleFillStyle().type);
			}
			//如果是面符号则隐藏掉大小设置
			if(_Symbol instanceof IFillSymbol){
				RelativeLayout _SymbolSize_LinearLayout =(RelativeLayout)findViewById(R.id.SymbolSize_LinearLayout);
				_SymbolSize_LinearLayout.setVisibility(View.INVISIBLE);
				// INVISIBLE alone would still reserve the row's space; setting the height to 0
				// collapses it.
				_SymbolSize_LinearLayout.getLayoutParams().height=0;
			}else{
				_SizeWheel=(WheelView)findViewById(R.id.Size_Wheel);
				// The wheel covers 1 to 100, and saving always writes a value in that range.
				_SizeWheel.setViewAdapter(new NumericWheelAdapter(this,1,100));
				//初始化大小
				if(_Symbol instanceof SimplePointSymbol){
					SimplePointSymbol _SimplePointSymbol=(SimplePointSymbol)_Symbol;
					// The wheel lists values from 1, so item index is size minus one. A size of 5
					// selects item 4, and saving item 4 writes 5 back.
					_SizeWheel.setCurrentItem(_SimplePointSymbol.getSize()-1);
				}else if(_Symbol instanceof SimpleLineSymbol){
					SimpleLineSymbol _SimpleLineSymbol=(SimpleLineSymbol)_Symbol;
					// A fractional width is truncated, so 2.5 shows as 2 and is saved back as
					// 2.0.
					_SizeWheel.setCurrentItem((int)_SimpleLineSymbol.getWidth()-1);
				}
			}
			
			RelativeLayout _SymSetColor_LinearLayout =(RelativeLayout)findViewById(R.id.SymbolColor_LinearLayout);	
	    	_ColorButton=new ColorButton(this);
	    	// RelativeLayout.LayoutParams takes pixels, so the button is 60 px high and fills the
	    	// width to the right of its label.
	    	RelativeLayout.LayoutParams _LayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 60);
	    	_LayoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.SymbolColor_TextView);
	    	_ColorButton.setLayoutParams(_LayoutParams);
	    	//初始化颜色
	    	_ColorButton.setColor(((ISimpleSymbol)this._Symbol).getColor());
	    	
			
			
	    	_SymSetColor_LinearLayout.addView(_ColorButton);
	    	//如果是面符号再加上外轮廓的轮廓线符号设置
	    	if(_Symbol instanceof ISimpleFillSymbol){
	    		_Outline= ((ISimpleFillSymbol)_Symbol).getOutline();
	    		//外轮廓样式
	    		RelativeLayout _OutlineSymbolStyle_LinearLayout =(RelativeLayout)findViewById(R.id.OutlineSymbolStyle_LinearLayout);
	    		_OutlineSymbolStyle_LinearLayout.setVisibility(View.VISIBLE);
	    		_OutlineStyleSpinner=(Spinner)findViewById(R.id.OutlineStyle_Spinner);
	    		ArrayList<HashMap<String,Object>> list_Outline = new ArrayList<HashMap<String,Object>>();
		    	ArrayList<Integer> res_Outline = new ArrayList<Integer>();
	    		// Positions 0 to 4 in this order are read back as SGOSLS ordinals on save, the
	    		// same way as the main style spinner.
	    		if(this._Outline instanceof SimpleLineSymbol){	
		    		res_Outline.add(R.drawable.line_symbol_solid);
		    		res_Outline.add(R.drawable.line_symbol_dash);
		    		res_Outline.add(R.drawable.line_symbol_dot);
		    		res_Outline.add(R.drawable.line_symbol_dashdot);
		    		res_Outline.add(R.drawable.line_symbol_dashdotdot);
		    	}
	    		
	    		// One row map per icon under the key "Icon", bound to the row's image view.
	    		for(int i=0;i<res_Outline.size();i++){
		    		HashMap<String,Object> map = new HashMap<String,Object>();
		    		map.put("Icon", res_Outline.get(i));// 添加一个图标的ID
		    		list_Outline.add(map);
		    	}
		    	SymbolStyleAdapter adapter_Outline = new SymbolStyleAdapter(getApplicationContext(), list_Outline,R.layout.symbol_spinner_row,new String[] { "Icon" }, new int[] { R.id.SymbolStyleImageView }, res_Outline);
		    	_OutlineStyleSpinner.setAdapter(adapter_Outline);
		    	_OutlineStyleSpinner.setPrompt(getString(R.string.title_SetStyle));
		    	//初始化轮廓线样式
		    	if(this._Outline instanceof SimpleLineSymbol){
		    		SimpleLineSymbol _SimpleLineSymbol=(SimpleLineSymbol)_Outline;
		    		_OutlineStyleSpinner.setSelection(_SimpleLineSymbol.getSimpleLineStyle().type);
		    	}
		    	//创建轮廓线大小与颜色
		    	RelativeLayout _OutlineSymbolSize_LinearLayout =(RelativeLayout)findViewById(R.id.OutlineSymbolSize_LinearLayout);
	    		_OutlineSymbolSize_LinearLayout.setVisibility(View.VISIBLE);
	    		_OutlineSizeWheel=(WheelView)findViewById(R.id.OutlineSize_Wheel);
	    		_OutlineSizeWheel.setViewAdapter(new NumericWheelAdapter(this,1,100));
	    		if(_Outline instanceof SimpleLineSymbol){
	    			SimpleLineSymbol _SimpleLineSymbol=(SimpleLineSymbol)_Outline;
					_OutlineSizeWheel.setCurrentItem((int)_SimpleLineSymbol.getWidth()-1);
				}
	    		
	    		RelativeLayout _OutlineSymbolColor_LinearLayout =(RelativeLayout)findViewById(R.id.OutlineSymbolColor_LinearLayout);
	    		_OutlineSymbolColor_LinearLayout.setVisibility(View.VISIBLE);
	    		_OutlineColorButton=new ColorButton(this);
	    		RelativeLayout.LayoutParams _LayoutParams2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, 60);
	    		_LayoutParams2.addRule(RelativeLayout.RIGHT_OF, R.id.OutlineSymbolColor_TextView);
	    		_OutlineColorButton.setLayoutParams(_LayoutParams2);
	    		//初始化颜色
	    		_OutlineColorButton.setColor(((ISimpleSymbol)this._Outline).getColor());
	    		_OutlineSymbolColor_LinearLayout.addView(_OutlineColorButton);
	    	}
			
		}catch(Exception e){
			Design.ShowAlert(this, "SymbolPropertyDialog", e.toString());
			
		}
		
		Button btnOK=(Button)findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
                if (v == btnOK) {
                	try{
                	//保存符号的设置  并返回
                		((ISimpleSymbol)_Symbol).setColor(_ColorButton.getColor());
						if(_Symbol instanceof SimplePointSymbol){
							SimplePointSymbol _SimplePointSymbol=(SimplePointSymbol)_Symbol;
							_SimplePointSymbol.setSimplePointStyle(SGOSPS.values()[_StyleSpinner.getSelectedItemPosition()]);
							// Item index plus one gives the size, matching the minus one used on
							// load.
							_SimplePointSymbol.setSize(_SizeWheel.getCurrentItem()+1);
						}else if(_Symbol instanceof SimpleLineSymbol){
							SimpleLineSymbol _SimpleLineSymbol=(SimpleLineSymbol)_Symbol;
							_SimpleLineSymbol.setSimpleLineStyle(SGOSLS.values()[_StyleSpinner.getSelectedItemPosition()]);
							_SimpleLineSymbol.setWidth((float)(_SizeWheel.getCurrentItem()+1));
						}else if(_Symbol instanceof SimpleFillSymbol){
							SimpleFillSymbol _SimpleFillSymbol=(SimpleFillSymbol)_Symbol;
							_SimpleFillSymbol.setSimpleFillStyle(SGOSFS.values()[_StyleSpinner.getSelectedItemPosition()]);
						
							((SimpleLineSymbol)_Outline).setSimpleLineStyle(SGOSLS.values()[_OutlineStyleSpinner.getSelectedItemPosition()]);
							((ISimpleSymbol)_Outline).setColor(_OutlineColorButton.getColor());
							((SimpleLineSymbol)_Outline).setWidth((float)(_OutlineSizeWheel.getCurrentItem()+1));
						}
						// Intent.getExtras() returns a copy, so the edited bundle has to be put
						// back with putExtras before the intent is returned.
						Intent intent = getIntent();  
				    	Bundle bundle=intent.getExtras();
						bundle.putString("XMLSettings",XML.getStringFromNode(XMLAdapter.getNodeFromSymbol(_Symbol)));
						intent.putExtras(bundle);
						// getIntent() returns the same intent updated above, so the caller reads
						// the new XML from "XMLSettings".
						setResult(RESULT_OK, getIntent());
						finish();
                	}catch(Exception e){
                		// On a save failure no result is set and the dialog stays open.
                		Design.ExportException("SymbolPropertyDialog.onClick",e.toString());
                	}
					
                }
    		}
		});

    	Button btnCancel=(Button)findViewById(R.id.Button_Cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if (v == btnCancel) {
                		// Returns the incoming intent unchanged, so the caller still sees the
                		// original XML.
                		setResult(RESULT_CANCELED, getIntent());
                		finish();
                	}
                }
		});
	}

}
