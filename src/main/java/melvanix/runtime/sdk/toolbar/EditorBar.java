/*
 * Builds a horizontal toolbar, aligned top left, of seven editor buttons and keeps their enabled
 * and selected states in step with the editing state. Initialize adds each button and records the
 * list position it lands at, and every getter reads the item back by that position. Setting a
 * selected feature turns the feature buttons on or off. Collecting by GPS turns off the layer and
 * set buttons.
 */
package melvanix.runtime.sdk.toolbar;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;

import melvanix.runtime.sdk.R;
import melvanix.runtime.sdk.definition.IFeature;

public class EditorBar extends ToolBar {

	/**
	 * Origin, offset and padding are read only in Initialize, which runs after the field
	 * initializers, so the bar starts with all of them at 0.
	 */
	private int _OriginX=0;
	private int _OriginY=0;
	private int _OffsetX=0;
	private int _OffsetY=0;
	private int _ButtonsPadding = 0;

	private int _ButtonEditorHeaderIndex = -1;
	/**
	 * Each button's position in this list is recorded in Initialize; -1 marks a button that was
	 * never added.
	 */
	private int _ButtonSelectFeatureIndex = -1;

	private int _ButtonDeleteIndex = -1;
	private int _ButtonMoveIndex = -1;
	private int _ButtonAttributeIndex = -1;

	private int _ButtonLocateIndex = -1;

	private int _ButtonSetIndex = -1;
	private int _ButtonSelectLayerIndex = -1;
	
	/**
	 * True while points are collected by GPS; only setCollectingByGPS changes it.
	 */
	private boolean _CollectingByGPS = false;
	
	private IFeature _SelectedFeature = null;

	/**
	 * Both constructors call Initialize after the ToolBar constructor, and _Resources must be set
	 * by then because every icon and background is loaded through it.
	 */
	public EditorBar(View anchor, Resources resources) {
		super(anchor, resources);
		Initialize();
	}

	public EditorBar(View anchor, Resources resources, RelativeLayout mainLayout) {
		super(anchor, resources, mainLayout);
		Initialize();
	}

	@Override
	protected void finalize() {
		try {
			super.finalize();
			
			if(_Resources!=null) _Resources = null;
			
			if(_SelectedFeature!=null) _SelectedFeature = null;
		} catch(Exception ex) {
		} catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	//Builds the editor buttons
	private void Initialize() {
		// Layout settings are applied before any button is added.
		setButtonsDirection(ButtonsDirection.Horizontal);
		setButtonsAlignment(ButtonsAlignment.LeftTop);
		setButtonsBackgroundRange(ButtonsBackgroundRange.FitButtons);
		setOrigin(_OriginX, _OriginY);
		setOffset(_OffsetX, _OffsetY);
		setButtonsPadding(_ButtonsPadding);

		// Each index is taken as size() just before add, so it equals the position the item is
		// added at. The getters rely on this, so new buttons need the same pattern.
		_ButtonSelectFeatureIndex = this.size();
		ToolBarItem buttonSelectFeature = new ToolBarItem();
		buttonSelectFeature.setID(EditorBarID.SelectFeature);
		buttonSelectFeature.setName("Select Feature");
		buttonSelectFeature.setIcon(_Resources.getDrawable(R.drawable.survey_select_feature));
		buttonSelectFeature.setSelectedIcon(_Resources.getDrawable(R.drawable.survey_select_feature_selected));
		buttonSelectFeature.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonSelectFeature);
		
		// Delete, Move and Attribute get disabled icons because setButtonsEnabled turns them off
		// whenever no feature is selected.
		_ButtonDeleteIndex = this.size();
		ToolBarItem buttonDelete = new ToolBarItem();
		buttonDelete.setID(EditorBarID.Delete);
		buttonDelete.setName("Delete");
		buttonDelete.setIcon(_Resources.getDrawable(R.drawable.survey_delete));
		buttonDelete.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_delete_disabled));
		buttonDelete.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonDelete);
		
		_ButtonMoveIndex = this.size();
		ToolBarItem buttonMove = new ToolBarItem();
		buttonMove.setID(EditorBarID.Move);
		buttonMove.setName("Move");
		buttonMove.setIcon(_Resources.getDrawable(R.drawable.survey_move));
		buttonMove.setSelectedIcon(_Resources.getDrawable(R.drawable.survey_move_selected));
		buttonMove.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_move_disabled));
		buttonMove.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonMove);
		
		_ButtonAttributeIndex = this.size();
		ToolBarItem buttonAttribute = new ToolBarItem();
		buttonAttribute.setID(EditorBarID.Attribute);
		buttonAttribute.setName("Attribute");
		buttonAttribute.setIcon(_Resources.getDrawable(R.drawable.survey_attribute));
		buttonAttribute.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_attribute_disabled));
		buttonAttribute.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonAttribute);
		
		// Locate has no disabled icon; neither setButtonsEnabled nor setCollectingByGPS ever turns
		// it off.
		_ButtonLocateIndex = this.size();
		ToolBarItem buttonLocate = new ToolBarItem();
		buttonLocate.setID(EditorBarID.Locate);
		buttonLocate.setName("Locate");
		buttonLocate.setIcon(_Resources.getDrawable(R.drawable.survey_locate));
		buttonLocate.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonLocate);
		
		// Set and Select Layer carry disabled icons for the state set by setCollectingByGPS(true).
		_ButtonSetIndex = this.size();
		
		ToolBarItem buttonSet = new ToolBarItem();
		buttonSet.setID(EditorBarID.Set);
		buttonSet.setName("Set");
		buttonSet.setIcon(_Resources.getDrawable(R.drawable.survey_set));
		buttonSet.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_set_disabled));
		buttonSet.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonSet);
		
		_ButtonSelectLayerIndex = this.size();
		ToolBarItem buttonSelectLayer = new ToolBarItem();
		buttonSelectLayer.setID(EditorBarID.SelectLayer);
		buttonSelectLayer.setName("Select Layer");
		buttonSelectLayer.setIcon(_Resources.getDrawable(R.drawable.survey_select_layer));
		buttonSelectLayer.setDisabledIcon(_Resources.getDrawable(R.drawable.survey_select_layer_disabled));
		buttonSelectLayer.setBackground(_Resources.getDrawable(R.drawable.editorbar_item_backgrounds));
		this.add(buttonSelectLayer);
		
		// Size mode and title styling are applied only after all seven buttons exist.
		setButtonsSizeMode(ButtonsSizeMode.Same);
		
		setButtonsTitleColor(Color.WHITE);
		setButtonsTitleSize(16);
		setButtonsTitleVisible(false);
	}
	
	/**
	 * Storing the feature refreshes the feature buttons at once; passing null disables Delete,
	 * Move and Attribute.
	 */
	public void setSelectedFeature(IFeature pFeature) {
		_SelectedFeature = pFeature;
		setButtonsEnabled();
	}
	
	public IFeature getSelectedFeature() {
		return _SelectedFeature;
	}
	
	/**
	 * Marks the select-feature button as selected so that invalidate shows its selected icon, then
	 * reapplies the enabling that depends on the feature.
	 */
	public void setSelectFeatureTool(boolean pValue) {
		ToolBarItem lItem = getSelectFeatureItem();
		lItem.setSelected(pValue);
		setButtonsEnabled();
	}
	
	
	/**
	 * With no selected feature, Move stays disabled, and ToolBarItem.invalidate then shows its
	 * disabled icon even while it is selected.
	 */
	public void setMoveFeatureTool(boolean pValue) {
		ToolBarItem lItem = getMoveItem();
		lItem.setSelected(pValue);
		setButtonsEnabled();
	}
	
	public void setCollectingByGPS(boolean pValue) {
		_CollectingByGPS = pValue;
		// Turning GPS collecting on disables Select Layer and Set, and turning it off re-enables
		// both; no other button changes.
		if(_CollectingByGPS) {
			get(_ButtonSelectLayerIndex).setEnabled(false);
			get(_ButtonSetIndex).setEnabled(false);
		} else {
			get(_ButtonSelectLayerIndex).setEnabled(true);
			get(_ButtonSetIndex).setEnabled(true);
		}
	}
	
	/**
	 * Whether Delete, Move and Attribute are enabled depends only on whether a feature is
	 * selected; for example, after setSelectedFeature(null) all three are disabled, whatever their
	 * selected flag.
	 */
	private void setButtonsEnabled() {
		if(_SelectedFeature!=null) {
			getDeleteItem().setEnabled(true);
			getMoveItem().setEnabled(true);
			getAttributeItem().setEnabled(true);
		} else {
			getDeleteItem().setEnabled(false);
			getMoveItem().setEnabled(false);
			getAttributeItem().setEnabled(false);
		}
	}
	
	public boolean isCollectingByGPS() {
		return _CollectingByGPS;
	}
	
	public ToolBarItem getHeaderItem() {
		return this.get(_ButtonEditorHeaderIndex);
	}

	/**
	 * Each getter returns the item at the position recorded in Initialize.
	 */
	public ToolBarItem getSelectFeatureItem() {
		return this.get(_ButtonSelectFeatureIndex);
	}

	public ToolBarItem getDeleteItem() {
		return this.get(_ButtonDeleteIndex);
	}

	public ToolBarItem getMoveItem() {
		return this.get(_ButtonMoveIndex);
	}

	public ToolBarItem getAttributeItem() {
		return this.get(_ButtonAttributeIndex);
	}

	public ToolBarItem getLocateItem() {
		return this.get(_ButtonLocateIndex);
	}

	public ToolBarItem getSetItem() {
		return this.get(_ButtonSetIndex);
	}

	public ToolBarItem getSelectLayerItem() {
		return this.get(_ButtonSelectLayerIndex);
	}
}
