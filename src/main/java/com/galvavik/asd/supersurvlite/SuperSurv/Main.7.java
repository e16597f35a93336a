package com.galvavik.asd.supersurvlite.SuperSurv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.Utility.Tip;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import melvanix.runtime.sdk.core.Feature;
import melvanix.runtime.sdk.core.FeatureLayer;
import melvanix.runtime.sdk.core.MapGPSDisplay;
import melvanix.runtime.sdk.core.SGMapView;
import melvanix.runtime.sdk.core.SimpleEnvelope;
import melvanix.runtime.sdk.definition.IApplication;
import melvanix.runtime.sdk.definition.IEditFeatureAdapterListener;
import melvanix.runtime.sdk.definition.IEnvelope;
import melvanix.runtime.sdk.definition.IExtension;
import melvanix.runtime.sdk.definition.IExtensionCollection;
import melvanix.runtime.sdk.definition.IExtensionContainer;
import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IField;
import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IGestureListener;
import melvanix.runtime.sdk.definition.ILocationAdapterListener;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapViewListener;
import melvanix.runtime.sdk.definition.ISensorAdapterListener;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.license.IGetLicenseListener;
import melvanix.runtime.sdk.sgs.SGSFeature;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.GeometryWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.DBFAdapter;

@SuppressLint("NewApi")
public class Main extends Activity implements IApplication, IGetLicenseListener, IMapViewListener,
		ISensorAdapterListener, IGestureListener, IEditFeatureAdapterListener, ILocationAdapterListener,
		MapGPSDisplay.OnGPSViewerChangeListener {
	private ProgressDialog _ProgressDialog = null;
	private SGMapView _SGMapView = null;
	private Tip _Tip = null;
	private ArrayList<String> _MessageText = null;
	private boolean _QueryMoveMap = false;
	private SimpleEnvelope _QueryNewEnvelope = null;
	private ArrayList<Object> _SearchCondition = null;
	private IMapLayer _SelectedSearchLayer = null;
	private ArrayList<IFeature> _SelectedDrawFeatures = null;
	private boolean _DisplaySelectedDrawFeatures = false;

	/* 属性查询 */
	private Runnable doSearchLayerFeaturesByAttributeJob = new Runnable() {
		@Override
		public void run() {
			new Thread() {
				public void run() {
					try {
						StringBuilder messageText = new StringBuilder();
						// Results are reset before every query. The handler chooses between list
						// display and plain tip text by whether _QueryNewEnvelope is null.
						_MessageText.clear();
						_QueryNewEnvelope = null;
						// With no layer or no conditions nothing is queried, so the not-found text
						// is shown.
						if ((_SelectedSearchLayer == null) || (_SearchCondition == null) || (_SearchCondition.size() <= 0)) {
							//参数不够，不执行查询
						} else {
							clearSelectedDrawFeatures(false);
							if (_SelectedSearchLayer instanceof SGSMapLayer) {
								//sds图层
								SGSMapLayer sgsMapLayer = (SGSMapLayer) _SelectedSearchLayer;
								String exp = "";
								ArrayList<String> fieldNames = new ArrayList<String>();
								for (int searchCondiIndex = 0; searchCondiIndex < _SearchCondition.size(); searchCondiIndex++) {
									// Each condition is a list. Element 0 is the field list (name
									// first, then column position), and element 1, when present,
									// is the value list.
									ArrayList<Object> sets = (ArrayList<Object>) _SearchCondition.get(searchCondiIndex);
									ArrayList<Object> firstSet = (ArrayList<Object>) sets.get(0);
									// The field name is kept even when it has no value, so that
									// field still appears in the result text.
									fieldNames.add(firstSet.get(0).toString().toLowerCase());
									if (sets.size() <= 1) {
										//没有值，不读取，不加入
									} else {
										// Conditions are joined with AND, e.g. two conditions give
										// [NAME]="A" AND [TYPE]="B".
										if (exp.length() > 0) {
											exp = exp + " AND ";
										}
										ArrayList<Object> SecondSet = (ArrayList<Object>) sets.get(1);
										if ((firstSet != null) && (SecondSet != null) && (firstSet.size() > 0) && (SecondSet.size() > 0)) {
											String strFieldName = "[" + firstSet.get(0).toString() + "]";
											String sFieldValue = "\"" + SecondSet.get(0).toString() + "\"";
											exp = exp + strFieldName + "=" + sFieldValue;
										}
									}
								}
								//过滤出可查询图层
								IExtensionCollection iExtCollection = ((IExtensionContainer) _SelectedSearchLayer).getExtensionCollection();
								if (iExtCollection != null && iExtCollection.size() > 0) {
									for (int c = 0; c < iExtCollection.size(); c++) {
										IExtension _ext = iExtCollection.get(c);
										// Only extensions whose Searchable property parses as true
										// are queried. A missing or other value counts as false.
										if (Boolean.valueOf(_ext.getPropertyValue("Searchable"))) {
											String layerName = _ext.getPropertyValue("LayerName");
											List<SGSMapLayer.SGSFeatureInfo> sgsFeauteInfos = sgsMapLayer.QueryFeatureInfoByExp(layerName, exp);
											for (int sgsFeauteInfoIndex = 0; sgsFeauteInfoIndex < sgsFeauteInfos.size(); sgsFeauteInfoIndex++) {
												SGSMapLayer.SGSFeatureInfo sgsFeatureInfo = sgsFeauteInfos.get(sgsFeauteInfoIndex);
												IGeometry geometry = GeometryWktReader.Parse(sgsFeatureInfo.geoWKT);
												SGSFeature sgsfeature = new SGSFeature();
												sgsfeature.setEnvelope((IEnvelope) geometry.Envelope());
												sgsfeature.setGeometry(geometry);
												// Fields come from the SGS layer whose name matches
												// ignoring case. If several match, the last one
												// wins.
												for (int sgsMapLayerIndex = 0; sgsMapLayerIndex < sgsMapLayer.getSGSLayers().size(); sgsMapLayerIndex++) {
													if (((SGSMapLayer.SGSLayer) sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).Name.equalsIgnoreCase(layerName)) {
														sgsfeature.setFields(((SGSMapLayer.SGSLayer) sgsMapLayer.getSGSLayers().get(sgsMapLayerIndex)).SGSLayerInfo.fields);
													}
												}
												sgsfeature.setValues(sgsFeatureInfo.SGSFieldInfo.toArray());
												sgsfeature.setGID(sgsFeatureInfo.ID);
												// The envelope starts inverted (min at
												// Double.MAX_VALUE, max at -Double.MAX_VALUE), so
												// the first feature's bounds replace all four sides.
												// Double.MIN_VALUE would not work here because it is
												// positive.
												if (_QueryNewEnvelope == null) {
													_QueryNewEnvelope = new SimpleEnvelope();
													_QueryNewEnvelope.setMinX(Double.MAX_VALUE);
													_QueryNewEnvelope.setMinY(Double.MAX_VALUE);
													_QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
													_QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);
												}
												IEnvelope iEnve = (IEnvelope) geometry.Envelope();
												if (iEnve.getMinX() < _QueryNewEnvelope.getMinX()) {
													_QueryNewEnvelope.setMinX(iEnve.getMinX());
												}
												if (iEnve.getMinY() < _QueryNewEnvelope.getMinY()) {
													_QueryNewEnvelope.setMinY(iEnve.getMinY());
												}
												if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX()) {
													_QueryNewEnvelope.setMaxX(iEnve.getMaxX());
												}
												if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY()) {
													_QueryNewEnvelope.setMaxY(iEnve.getMaxY());
												}
												messageText = new StringBuilder();
												messageText.append(layerName + ":");
												for (int sgsFieldIndex = 0; sgsFieldIndex < sgsFeatureInfo.SGSFieldInfo.size(); sgsFieldIndex++) {
													// Only fields named in the conditions are listed,
													// compared in lower case.
													if (fieldNames.contains(sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName.toLowerCase())) {
														messageText.append("\n");
														messageText
																.append(sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldName + ": " + sgsFeatureInfo.SGSFieldInfo.get(sgsFieldIndex).fieldValue);
													}
												}
												_MessageText.add(messageText.toString());
												_DisplaySelectedDrawFeatures = true;
												if (_SelectedDrawFeatures == null) {
													_SelectedDrawFeatures = new ArrayList<IFeature>();
												}
												_SelectedDrawFeatures.add(sgsfeature);
											}
										}
									}
								}
							} else {
								// Any layer that is not SGS is treated as a FeatureLayer. Its
								// attributes are read from the .dbf file beside the layer file.
								String strLayerFile = Utility.GetLayerFilePath(_SelectedSearchLayer);
								String strDbfFile = Filename.changeExtension(strLayerFile, ".dbf");
								IField[] fields = Utility.getDbfFields(strDbfFile);
								IFeatureFile _FeatureFile = ((FeatureLayer) _SelectedSearchLayer).getFeatureClass().getFeatureFile();
								EnumSet<IFilePermissions.FilePermissionEnum> _FilePermissionEnum = EnumSet.of(IFilePermissions.FilePermissionEnum.r, IFilePermissions.FilePermissionEnum.w);
								DBFAdapter _DBFAdapter = new DBFAdapter(strDbfFile, _FilePermissionEnum);
								int _recordCount = _FeatureFile.getRecordCount();
								// Every record is scanned. It is selected only when at least one
								// condition applies and every applying condition matches.
								for (int f = 0; f < _recordCount; f++) {
									messageText = new StringBuilder();
									IFeature iFeature = new Feature();
									iFeature.setValues(_DBFAdapter.getRecord(f));
									int nSelected = 0;
									ArrayList<String> arMessage = new ArrayList<String>();
									for (int i = 0; i < _SearchCondition.size(); i++) {
										ArrayList<Object> oneSet = (ArrayList<Object>) _SearchCondition.get(i);
										if (oneSet != null) {
											ArrayList<Object> arField = (ArrayList<Object>) oneSet.get(0);
											String strFieldName = (String) arField.get(0);
											// Element 1 of the field list is the column index into
											// both the record values and the fields array.
											int FieldPos = (Integer) arField.get(1);
											String strFeatureValue = String.valueOf(iFeature.getValues()[FieldPos]).trim();
											arMessage.add(strFieldName + ": " + strFeatureValue);
											boolean bCandidate = false;
											boolean bAdd = false;
											if (oneSet.size() < 2) {
											} else {
												// A blank value leaves this condition out of the
												// decision, so it neither selects nor rejects the
												// record.
												if (strFeatureValue == null || strFeatureValue.length() <= 0) {
													//无有效值，我也加进去，表示当前要素也满足比较条件
												} else {
													bCandidate = true;
													ArrayList<Object> oneValue = (ArrayList<Object>) oneSet.get(1);
													// DATE and TIME are compared as plain strings with
													// inclusive bounds, where either bound may be
													// absent. This orders correctly only for
													// fixed-width, zero-padded values. With both bounds
													// absent the condition never matches, so the record
													// is rejected.
													if (strFieldName.compareToIgnoreCase("DATE") == 0) {
														String strMin = null;
														String strMax = null;
														if (oneValue.size() > 0) {
															strMin = (String) oneValue.get(0);
															if (oneValue.size() > 1) {
																strMax = (String) oneValue.get(1);
															}
														}
														if (strMin != null) {
															if (strMax != null) {
																if (strFeatureValue.compareTo(strMin) >= 0 && strFeatureValue.compareTo(strMax) <= 0) {
																	bAdd = true;
																}
															} else {
																if (strFeatureValue.compareTo(strMin) >= 0) {
																	bAdd = true;
																}
															}
														} else {
															if (strMax != null && strFeatureValue.compareTo(strMax) <= 0) {
																bAdd = true;
															}
														}
													} else if (strFieldName.compareToIgnoreCase("TIME") == 0) {
														String strMin = null;
														String strMax = null;
														if (oneValue.size() > 0) {
															strMin = (String) oneValue.get(0);
															if (oneValue.size() > 1) {
																strMax = (String) oneValue.get(1);
															}
														}
														if (strMin != null) {
															if (strMax != null) {
																if (strFeatureValue.compareTo(strMin) >= 0 && strFeatureValue.compareTo(strMax) <= 0) {
																	bAdd = true;
																}
															} else {
																if (strFeatureValue.compareTo(strMin) >= 0) {
																	bAdd = true;
																}
															}
														} else {
															if (strMax != null && strFeatureValue.compareTo(strMax) <= 0) {
																bAdd = true;
															}
														}
													} else {
														String strVal = (String) oneValue.get(0);
														IField fld = fields[FieldPos];
														// Text fields match on a case-sensitive substring.
														// Integer and double fields need exact equality. A
														// non-numeric stored value throws and ends the whole
														// query in the catch below. An empty search value,
														// or any other field type, never matches and so
														// rejects the record.
														if (fld.getType() == SGOFT.SGO_FT_BSTR) {
															if (strFeatureValue.contains(strVal)) {
																bAdd = true;
															}
														} else if (fld.getType() == SGOFT.SGO_FT_Integer) {
															int nFeatureValue = Integer.valueOf(strFeatureValue);
															if (strVal != null && strVal.length() > 0) {
																int nVal = Integer.valueOf(strVal);
																if (nFeatureValue == nVal) {
																	bAdd = true;
																}
															}
														} else if (fld.getType() == SGOFT.SGO_FT_Double) {
															double dFeatureValue = Double.valueOf(strFeatureValue);
															if (strVal != null && strVal.length() > 0) {
																double dVal = Double.valueOf(strVal);
																if (dFeatureValue == dVal) {
																	bAdd = true;
																}
															}
														}
													}
												}
											}
											// nSelected: 0 means no condition has applied yet, 1
											// means all applied conditions matched, and -1 means
											// one failed. The loop stops at the first failure.
											if (bCandidate) {
												if (nSelected == 0) {
													if (!bAdd) {
														nSelected = -1;
													} else {
														nSelected = 1;
													}
												} else {
													if (!bAdd) {
														nSelected = -1;
													}
												}
											}
										}
										if (nSelected == -1) {
											break;
										}
									}
									if (nSelected == 1) {
										if (_QueryNewEnvelope == null) {
											_QueryNewEnvelope = new SimpleEnvelope();
											_QueryNewEnvelope.setMinX(Double.MAX_VALUE);
											_QueryNewEnvelope.setMinY(Double.MAX_VALUE);
											_QueryNewEnvelope.setMaxX(-Double.MAX_VALUE);
											_QueryNewEnvelope.setMaxY(-Double.MAX_VALUE);
										}
										// The record was built from attributes only. It is
										// reloaded from the feature file to get its geometry and
										// envelope.
										iFeature = _FeatureFile.getFeature(f);
										IEnvelope iEnve = iFeature.getEnvelope();
										if (iEnve.getMinX() < _QueryNewEnvelope.getMinX()) {
											_QueryNewEnvelope.setMinX(iEnve.getMinX());
										}
										if (iEnve.getMinY() < _QueryNewEnvelope.getMinY()) {
											_QueryNewEnvelope.setMinY(iEnve.getMinY());
										}
										if (iEnve.getMaxX() > _QueryNewEnvelope.getMaxX()) {
											_QueryNewEnvelope.setMaxX(iEnve.getMaxX());
										}
										if (iEnve.getMaxY() > _QueryNewEnvelope.getMaxY()) {
											_QueryNewEnvelope.setMaxY(iEnve.getMaxY());
										}
										messageText.append(_SelectedSearchLayer.getName());
										for (String str : arMessage) {
											messageText.append("\n");
											messageText.append(str);
										}
										_MessageText.add(messageText.toString());
										_DisplaySelectedDrawFeatures = true;
										if (_SelectedDrawFeatures == null) {
											_SelectedDrawFeatures = new ArrayList<IFeature>();
										}
										_SelectedDrawFeatures.add(iFeature);
									}
								}
							}
						}
						// With no results the envelope is cleared, so the handler shows the
						// not-found text instead of a result list.
						if (_MessageText.size() <= 0) {
							_QueryNewEnvelope = null;
							_MessageText.add(getString(R.string.message_search_not_foud));
						}
						handleSearchLayerFeaturesByAttributeJobFinished.sendEmptyMessage(0);
					} catch (Exception ex) {
						// The handler is signalled even on failure, so the progress dialog is
						// still dismissed. Results gathered before the exception are kept.
						handleSearchLayerFeaturesByAttributeJobFinished.sendEmptyMessage(0);
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}.start();
		}
	};

	/*按坐标查询属性结束*/
	private Handler handleQueryLayerAttributeByXYJobFinished = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_ProgressDialog != null) {
				_ProgressDialog.dismiss();
				_ProgressDialog = null;
			}
			// The map is only moved when something was found. The 200 ms sleep blocks the
			// handler's thread after the display change.
			if (_QueryMoveMap) {
				if (_QueryNewEnvelope != null) {
					ChangeMapDisplay(_QueryNewEnvelope, false);
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}
			// A non-null envelope means features were found, so they are listed and drawn.
			// Otherwise only the message text is shown.
			if (_QueryNewEnvelope != null) {
				SetTipListViewContent(_MessageText);
				_SGMapView.invalidate(true);
			} else {
				_Tip.showText(_MessageText);
				_SGMapView.invalidate(false);
			}
		}
	};
	/**
	 * Also drops the search conditions and layer, so every search must set them again before it
	 * runs.
	 */
	private Handler handleSearchLayerFeaturesByAttributeJobFinished = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (_ProgressDialog != null) {
				_ProgressDialog.dismiss();
				_ProgressDialog = null;
			}
			if (_SearchCondition != null) {
				_SearchCondition.clear();
				_SearchCondition = null;
			}
			if (_SelectedSearchLayer != null) {
				_SelectedSearchLayer = null;
			}
			if (_QueryMoveMap) {
				if (_QueryNewEnvelope != null) {
					ChangeMapDisplay(_QueryNewEnvelope, false);
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
						String fullClassName = Thread.currentThread().getStackTrace()[2].getClassName();
						String className = fullClassName.substring(fullClassName.lastIndexOf(".") + 1);
						String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
						Log.WriteLog(className, methodName, ex.toString(), Log.LogLevel.ERROR);
					}
				}
			}
			if (_QueryNewEnvelope != null) {
				SetTipListViewContent(_MessageText);
				_SGMapView.invalidate(true);
			} else {
				_Tip.showText(_MessageText);
				_SGMapView.invalidate(false);
			}
		}
	};

	private AlertDialog mLocationAlertDialog = null;

}
