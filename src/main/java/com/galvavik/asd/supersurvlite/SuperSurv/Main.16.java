package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.Tip;
import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.GPSAttribute;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.IWks;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.CollectorBar;
import melvanix.runtime.sdk.toolbar.EditorBar;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.view.MultiTouchView;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener,
		ISensorAdapterListener,
		 IGestureListener,IEditFeatureAdapterListener,ILocationAdapterListener,MapGPSDisplay.OnGPSViewerChangeListener{

	// Map, used to display layer and symbol,query,select,view...
	private SGMapView _SGMapView = null;
		
	//Marks ClickMap to do: Collect Features;or Query Features
	private int _ClickMapToDo = ClickMapToDo.None;
	
	//Marks which kind of geometry is collecting: Point;Polyline;Polygon
	private int _CollectingGeometryType = CollectingGeometryType.None;

	// Multi-Touch View,used to find mutli-touch action like Move,ZoomIn,ZoomOut, Undo,Redo
	private MultiTouchView _MultiTouchView = null;
	
	//EditorBar
	private EditorBar _EditorBar = null;

	//CollectorBar
	private CollectorBar _CollectorBar = null;

	//Tip
	private Tip _Tip = null;
	
	//Message Text
	private ArrayList<String> _MessageText = null;
	
	//Mark if show message 
	private boolean _ShowMessage = false;

	//Layer being edited
	private IMapLayer _SelectedEditLayer = null;

	//Feature finished new collect
	private IFeature collectFinishedFeature = null;
	
	//SGS Feature information
	private List<SGSMapLayer.SGSFeatureInfo> _SGSFeatureInfo = null;
	
	//Record latest feature ID when create new feature in local feature class(not SGAServer feature). 
	private int _NewFeatureID = -1;
	
	//Mark if user want to create a new feature.true: collect a new feature. false: modify a exist feature(include move, undo and redo)
	private boolean _CreateNewFeature = true;

	//Currently selected feature
	private IFeature _SelectedFeature = null;

	//Mark if the selected feature is displayed
	private boolean _DisplaySelectedFeature = false;

	//Mark if the attribute table is shown after a new feature is created
	private boolean _ShowAttributeTableAfterGotFeature = true;

	//Finished edit feature      
	private IGeometry _FinsihedEditGeom = null;
	
	/**
	 * Ends the current collection. It takes the finished geometry from the collector and creates a
	 * new feature or updates the selected one. Length, area, point X/Y, ID, date and time fields
	 * are filled from that geometry. Geometry is taken only in Edit mode. Otherwise nothing is
	 * saved, but the point-count tip is still checked.
	 */
	private void FinishCollectFeatureJob() {
		_ShowMessage = false;
		_MessageText.clear();
		boolean bCollected = false;		
		_FinsihedEditGeom = null;		
		collectFinishedFeature = null;
		// These stay 0 unless a polyline or polygon was collected, so LENGTH and AREA of other
		// geometry types get 0.
		double dLength = 0.0d,dArea = 0.0d;
		
		if (_ClickMapToDo == ClickMapToDo.Edit){
			if( _CollectingGeometryType == CollectingGeometryType.Point){
				bCollected = _CollectorBar.finishCollectPoint();
				if(bCollected){
					_FinsihedEditGeom = _CollectorBar.getPoint();
				}
			} else if(_CollectingGeometryType == CollectingGeometryType.Polyline){
				bCollected = _CollectorBar.finishCollectPolyline();
				if(bCollected){
					_FinsihedEditGeom = _CollectorBar.getPolyline();
					dLength = CalculateLength(_FinsihedEditGeom);			
				}
			} else if(_CollectingGeometryType == CollectingGeometryType.Polygon){
				bCollected = _CollectorBar.finishCollectPolygon();
				if(bCollected){
					_FinsihedEditGeom = _CollectorBar.getPolygon();
					dArea = CalculateArea(_FinsihedEditGeom);
				}		
			} 
			if(!bCollected){
				Log.WriteLog("main", "FinishCollectFeatureJob","[Error] bCollected is false");
			}
			
			//GPS auto-collect mode is kept when collecting points.
			if(_CollectingGeometryType != CollectingGeometryType.Point){
				// Polylines and polygons stop GPS auto-collect once finished.
				clearGPSAutoCollect();
			}
		}
		//Create or Save updated feature after user to edit a geometry.
		boolean bCreate = false;
		if(_FinsihedEditGeom != null){
			// The collector is emptied before saving, so the next collection starts with no
			// points.
			_CollectorBar.clearPoints();
			if(_CreateNewFeature){ //If this geomeotry comes from new feature editing. create a new feature
				bCreate = true;
			} else {
				//If this geomeotry is comes from updating geometry,save these changes to the layer.
				//Do nothing here, update layer later is fine.
				if(_SelectedFeature == null) {//If Features is new collect one ,which have no feature.
					bCreate = true;
				} else {
					collectFinishedFeature = _SelectedFeature;
				}
			}
			//New feature
			if(bCreate){
				collectFinishedFeature = Utility.createEmptyFeature(_SelectedEditLayer);				
				if(collectFinishedFeature != null){
					IFields iFields = collectFinishedFeature.getFields();					
					Object[] values =  collectFinishedFeature.getValues();
					// A fresh array gets defaults only for string, double and integer fields.
					// Other field types stay null.
					if(values == null) values = new Object[iFields.size()];
						
					int i = 0;					
					for(i = 0; i< iFields.size();i++){
						if(iFields.get(i).getType() == SGOFT.SGO_FT_BSTR){
							values[i] = "";
						}else if(iFields.get(i).getType() == SGOFT.SGO_FT_Double){
							values[i] = 0.0d;
						}else if(iFields.get(i).getType() == SGOFT.SGO_FT_Integer){
							values[i] = 0;
						}
					}

					if (iFields != null) {
						IFeatureFile iFF = ((FeatureLayer) _SelectedEditLayer).getFeatureClass().getFeatureFile();
						String strFilePath = iFF.getFilePath();
						String strCmfFile = Filename.changeExtension(strFilePath, ".cmf");
						List<AdvancedAttribute> advancedAttributes = AdvancedAttributeAdapter.LoadAdvancedAttributes(strCmfFile);						
						for (i = 0; i < iFields.size(); i++) {
							IField field = iFields.get(i);
							AdvancedAttribute advancedAttribute = null;
							// A non-empty .cmf attribute list is read by field index, so it must
							// hold at least one entry per field, in field order. An empty list
							// means no field gets GPS handling.
							if (advancedAttributes.size() != 0) {
								advancedAttribute = advancedAttributes.get(i);
							}							
							// Integer, Double 
							
							if (field.getType() == SGOFT.SGO_FT_Integer
									|| field.getType() == SGOFT.SGO_FT_Double) {
								// ID
								if (field.getName().compareToIgnoreCase("ID") == 0) {
									// Branch order decides which value wins. A field named ID, X
									// or Y is filled before any GPS attribute is checked, and
									// LENGTH or AREA is reached only when the field has no GPS
									// attribute.
									if (_NewFeatureID >= 0) {
										// _NewFeatureID starts at -1, so the first added feature
										// keeps the default 0 or "". The counter then becomes 0,
										// and the next feature gets ID 0.
										values[i] = _NewFeatureID;
									}
								}
								// X
								else if (field.getName().compareToIgnoreCase("X") == 0) {
									if (_FinsihedEditGeom instanceof SGPoint) {
										values[i] = ((SGPoint) _FinsihedEditGeom).getX();
									}
								}
								// Y
								else if (field.getName().compareToIgnoreCase("Y") == 0) {
									if (_FinsihedEditGeom instanceof SGPoint) {
										values[i] = ((SGPoint) _FinsihedEditGeom).getY();
									}
								}
								// Gps-X
								else if (advancedAttribute instanceof GPSAttribute) {
									// ShowX is tested first, so a GPS attribute with both flags
									// set gets X only. Non-point geometry leaves the default
									// value.
									GPSAttribute gpsAttribute = (GPSAttribute) advancedAttribute;
									if (gpsAttribute.getShowX()) {
										if (_FinsihedEditGeom instanceof SGPoint) {
											values[i] = ((SGPoint) _FinsihedEditGeom).getX();
										}
									}
									// Gps-Y
									else if (gpsAttribute.getShowY()) {
										if (_FinsihedEditGeom instanceof SGPoint) {
											values[i] = ((SGPoint) _FinsihedEditGeom).getY();
										}
									}
								}
								// Line-Length
								else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
									if (_FinsihedEditGeom instanceof SGLineString) {
										values[i] = dLength;
									}
								}

								// Polygon-Area
								else if (field.getName().compareToIgnoreCase("AREA") == 0) {
									if (_FinsihedEditGeom instanceof Polygon) {
										values[i] = dArea;
									}
								}
							}
							// String
							else if (field.getType() == SGOFT.SGO_FT_BSTR) {
								// ID
								if (field.getName().compareToIgnoreCase("ID") == 0) {
									if (_NewFeatureID >= 0) {
										values[i] = String.valueOf(_NewFeatureID);
									}
								}
								// Gps-X
								else if (advancedAttribute instanceof GPSAttribute) {
									GPSAttribute gpsAttribute = (GPSAttribute) advancedAttribute;
									if (gpsAttribute.getShowX()) {
										if (_FinsihedEditGeom instanceof SGPoint) {
											values[i] = String.valueOf(((SGPoint) _FinsihedEditGeom).getX());
										}
									}
									// Gps-Y
									else if (gpsAttribute.getShowY()) {
										if (_FinsihedEditGeom instanceof SGPoint) {
											values[i] = String.valueOf(((SGPoint) _FinsihedEditGeom).getY());
										}
									}
								}
								// Date
								else if (field.getName().compareToIgnoreCase("DATE") == 0) {
									// DATE and TIME are filled only for string fields, using "/"
									// and ":" as separators.
									values[i] = Utility.getDate("/");									
								}
								// Time
								else if (field.getName().compareToIgnoreCase("TIME") == 0) {
									values[i] = Utility.getTime(":");
								}
								// Line-Length
								else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
									if (_FinsihedEditGeom instanceof SGLineString) {
										values[i] = String.valueOf(dLength);
									}
								}

								// Polygon-Area
								else if (field.getName().compareToIgnoreCase("AREA") == 0) {
									if (_FinsihedEditGeom instanceof Polygon) {
										values[i] = String.valueOf(dArea);
									}
								}
							}
						}
					}
					collectFinishedFeature.setGeometry(_FinsihedEditGeom);
					collectFinishedFeature.setValues(values);	
					if(Utility.addFeature(_SelectedEditLayer, collectFinishedFeature)){
						// The ID counter advances only after the layer accepts the feature. A
						// failed add keeps the same ID for the next try.
						_NewFeatureID++;
						try {
							// Pauses the calling thread 200 ms after a successful add.
							Thread.sleep(200);
						} catch (Exception ex) {
							String fullClassName = Thread.currentThread()
						  	        .getStackTrace()[2].getClassName();
						  	String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						  	String methodName = Thread.currentThread()
						  	        .getStackTrace()[2].getMethodName();
						  	String log = ex.toString();	
						  	Log.WriteLog(className,methodName, log, Log.LogLevel.ERROR);
						}
					}else{
						Design.ShowAlert("addFeature", Design.getLatestError() );
					}
				}else{ //_collectFinishedFeature == null,create new feature through SGS Server
					//Create feature online
					if (_SelectedEditLayer instanceof SGSMapLayer) {						
						// The confirmation dialog does not block. This method goes on and reaches
						// the attribute-table step while collectFinishedFeature is still null, so
						// clearSelectedFeature runs first. Only a later OK selects the server
						// feature and opens its table.
						final SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedEditLayer;						
						String strMessage = getString(R.string.message_confirm_modify_sgsserver_feature);
						new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
								.setTitle(R.string.title_please_confirm)
								.setMessage(strMessage)
								.setPositiveButton(R.string.button_OK,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {											
												// Stays empty when the geometry cannot export WKT,
												// and the server is then asked to create a feature
												// with an empty geometry string.
												String wktGeo = "";												
												if (_FinsihedEditGeom instanceof IWks) {
													wktGeo = ((IWks) _FinsihedEditGeom).ExportToWKT();
												}
												// The reply is kept in _SGSFeatureInfo. The online
												// update branch later needs it non-empty and takes
												// the server ID from its first entry.
												_SGSFeatureInfo = sgsMapLayer.CreateFeature(
																	sgsMapLayer.getLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).Name,
																	wktGeo, null, null);
												// An empty or null server reply leaves the selection
												// unchanged.
												if (_SGSFeatureInfo != null && _SGSFeatureInfo.size() > 0) {
													IGeometry geometry = GeometryWktReader.Parse(_SGSFeatureInfo.get(0).geoWKT);
													SGSFeature sgsfeature = new SGSFeature();
													sgsfeature.setGeometry(geometry);
													sgsfeature.setFields(sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).SGSLayerInfo.fields);
													sgsfeature.setValues(_SGSFeatureInfo.get(0).SGSFieldInfo.toArray());
													sgsfeature.setGID(_SGSFeatureInfo.get(0).ID);
													collectFinishedFeature = sgsfeature;													
													if (collectFinishedFeature != null) {
														_EditorBar.setSelectedFeature(collectFinishedFeature);
														_SelectedFeature = collectFinishedFeature;
														_DisplaySelectedFeature = true;
														ShowAttributeTableDialog();
													} else {
														collectFinishedFeature = null;
														clearSelectedFeature();
													}				
												}
											}
										})
								.setNegativeButton(R.string.button_Cancel,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog, int which) {												
												// Cancel leaves nothing created online and drops the
												// selection.
												collectFinishedFeature = null;
												clearSelectedFeature();
											}
										}).show();
					}
				}
			}else{//Update feature 
				// Reached only when _CreateNewFeature is false and _SelectedFeature is not null,
				// so collectFinishedFeature is that selected feature and is never null here.
				IFields iFields = collectFinishedFeature.getFields();
				Object[] values =  collectFinishedFeature.getValues();
				// Only X, Y, LENGTH and AREA are refreshed on update. ID, DATE, TIME and GPS
				// fields keep their stored values.
				if( iFields != null && values != null){
					for(int i = 0;i< iFields.size();i++){
						IField field = iFields.get(i);
							// X
						if (field.getType() == SGOFT.SGO_FT_Integer || 
							field.getType() == SGOFT.SGO_FT_Double ) {
							if (field.getName().compareToIgnoreCase("X") == 0) {
								if (_FinsihedEditGeom instanceof SGPoint) {
									values[i] = ((SGPoint) _FinsihedEditGeom).getX();
								}
							}
							// Y
							else if (field.getName().compareToIgnoreCase("Y") == 0) {
								if (_FinsihedEditGeom instanceof SGPoint) {
									values[i] = ((SGPoint) _FinsihedEditGeom).getY();
								}
							}
							// Line-Length
							else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
								if (_FinsihedEditGeom instanceof SGLineString) {
									values[i] = dLength;
								}
							}

							// Polygon-Area
							else if (field.getName().compareToIgnoreCase("AREA") == 0) {
								if (_FinsihedEditGeom instanceof Polygon) {
									values[i] = dArea;
								}
							}
						} else if (field.getType() == SGOFT.SGO_FT_BSTR) {
							
							if (field.getName().compareToIgnoreCase("X") == 0) {
								if (_FinsihedEditGeom instanceof SGPoint) {
									values[i] = String.valueOf(((SGPoint) _FinsihedEditGeom).getX());
								}
							}
							// Y
							else if (field.getName().compareToIgnoreCase("Y") == 0) {
								if (_FinsihedEditGeom instanceof SGPoint) {
									values[i] = String.valueOf(((SGPoint) _FinsihedEditGeom).getY());
								}
							}
							// Line-Length
							else if (field.getName().compareToIgnoreCase("LENGTH") == 0) {
								if (_FinsihedEditGeom instanceof SGLineString) {
									values[i] =String.valueOf(dLength);
								}
							}

							// Polygon-Area
							else if (field.getName().compareToIgnoreCase("AREA") == 0) {
								if (_FinsihedEditGeom instanceof Polygon) {
									values[i] = String.valueOf(dArea);
								}
							}
						}
					}
					
					collectFinishedFeature.setValues(values);
				}
				collectFinishedFeature.setGeometry(_FinsihedEditGeom);				
				// A local update is tried first. Only when it fails, and the layer is an SGS layer
				// with a reply from the last server call, is the change sent online after
				// confirmation.
				if(Utility.updateFeature(_SelectedEditLayer, collectFinishedFeature)){
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread()
					  	        .getStackTrace()[2].getClassName();
					  	String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
					  	String methodName = Thread.currentThread()
					  	        .getStackTrace()[2].getMethodName();
					  	String log = ex.toString();	
					  	Log.WriteLog(className,methodName, log, Log.LogLevel.ERROR);
					}
					_EditorBar.setSelectedFeature(null);
					_SelectedFeature = null;
					_DisplaySelectedFeature = false;
					//set moving false in the case that we use moving mode.
					_MultiTouchView.setMoving(false);
					// Move mode is switched off in both views so the next tap selects a feature
					// instead of moving one.
					_CollectorBar.enableMoving(false);
					SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
				}else if(_SelectedEditLayer instanceof SGSMapLayer && _SGSFeatureInfo != null
						&& _SGSFeatureInfo.size()>0){//Update SGSfeature online
					if (_SelectedEditLayer != null && _SelectedFeature != null) {						
						
						String strMessage = getString(R.string.message_confirm_modify_sgsserver_feature);
							new AlertDialog.Builder(this, R.style.Theme_Dialog_Alert)
									.setTitle(R.string.title_please_confirm)
									.setMessage(strMessage)
									.setPositiveButton(R.string.button_OK,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {

													SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedEditLayer;
													// With a geometry that cannot export WKT, OK changes
													// nothing and the feature stays selected.
													if (_FinsihedEditGeom instanceof IWks) {														
														String wktGeo = ((IWks) _FinsihedEditGeom).ExportToWKT();														
														_SGSFeatureInfo = sgsMapLayer.UpdateFeature(sgsMapLayer.getLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).Name,
																								    _SGSFeatureInfo.get(0).ID, 
																								    wktGeo, "");
														if (_SGSFeatureInfo != null && _SGSFeatureInfo.size() > 0) {															
															IGeometry geometry = GeometryWktReader.Parse(_SGSFeatureInfo.get(0).geoWKT);
															SGSFeature sgsfeature = new SGSFeature();
															sgsfeature.setGeometry(geometry);
															sgsfeature.setFields(sgsMapLayer.getSGSLayers().get(sgsMapLayer.getSeletedSGSLayerIndex()).SGSLayerInfo.fields);
															sgsfeature.setValues(_SGSFeatureInfo.get(0).SGSFieldInfo.toArray());
															sgsfeature.setGID(_SGSFeatureInfo.get(0).ID);															
														}														
														// After an online update, the selection and move
														// mode are cleared whether or not the server reply
														// was empty.
														_EditorBar.setSelectedFeature(null);
														_SelectedFeature = null;
														_DisplaySelectedFeature = false;
														//set moving false in the case that we use moving mode.
														_MultiTouchView.setMoving(false);
														_CollectorBar.enableMoving(false);
														SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
														_SGMapView.invalidate(true);
													}
												}
											})
									.setNegativeButton(R.string.button_Cancel,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(DialogInterface dialog, int which) {
													// Cancel drops the selection and move mode without
													// sending the change, so the edited geometry is not
													// saved to the server.
													_EditorBar.setSelectedFeature(null);
													_SelectedFeature = null;
													_DisplaySelectedFeature = false;
													//set moving false in the case that we use moving mode.
													_MultiTouchView.setMoving(false);
													_CollectorBar.enableMoving(false);
													SetClickMapOnEditing(ClickMapOnEditing.SelectFeature);
												}
											}).show();
				}					
				} else {
					// Shown only when the local update failed and no online update applies.
					Design.ShowAlert("updateFeature", Design.getLatestError());
				}
			}
			_MultiTouchView.invalidate();
		}		

		// Checked in every mode. It warns when the collector holds too few points to finish the
		// geometry.
		if (!_CollectorBar.isCollectFinished()) {
			_ShowMessage = true;
			_MessageText.add(getString(R.string.message_confirm_point_not_enough));
		}

		if(_ShowMessage){
			_Tip.showText(_MessageText);
		}
		//Select the new feature and show its attribute table.
		if(bCreate && _ShowAttributeTableAfterGotFeature){
			// Runs only for a new feature. A null result, from a failed empty-feature creation or
			// the pending SGS dialog, clears the selection instead.
			if(collectFinishedFeature != null){
				_EditorBar.setSelectedFeature(collectFinishedFeature);
				_SelectedFeature = collectFinishedFeature;
				_DisplaySelectedFeature = true;
				ShowAttributeTableDialog();
			}else{
				clearSelectedFeature();
			}
		}
  			// Each finish falls back to create mode, so a modify request covers only one finished
  			// geometry.
  			_CreateNewFeature = true;
			_SGMapView.invalidate(true);
	}
	
	/**
	 * Redraws only when the collector actually undid a step.
	 */
	private void SurveyUndo() {
		if(_CollectorBar.undo()){
			_MultiTouchView.invalidate();}
	}

	/**
	 * Redraws only when the collector actually redid a step.
	 */
	private void SurveyRedo() {
		if(_CollectorBar.redo()){
			_MultiTouchView.invalidate();}
	}
}
