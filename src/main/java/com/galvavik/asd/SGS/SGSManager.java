/*
 * Manages a list of map-server connections on one screen. A tap selects a row and enables the
 * toolbar's edit, remove and favorite actions. A long press lets rows be reordered by dragging. A
 * worker thread fetches a connection's service list so one can be chosen as its default service. A
 * cached map's tiles can be downloaded into local cache files. The connection list and its load,
 * modified and tool-type flags are static, so they outlive a recreated activity until the screen
 * returns its result and resets them.
 */
package com.galvavik.asd.SGS;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvavik.asd.View.DragDropListView;
import com.galvavik.asd.View.NormalToast;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

import melvanix.runtime.sdk.definition.ISpatialReference;
import melvanix.runtime.sdk.definition.ISpatialReferenceInfo;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.sgs.SGSMapLayer;
import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemWktReader;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.toolbar.ToolBarItem;
import melvanix.runtime.sdk.utility.Design;

public class SGSManager extends Activity {

	//
	// Static Variables
	private static SGSConnections _Connections = null;
	/**
	 * Set once a non-null list arrives in the intent. While true, onCreate keeps the static list
	 * and ignores the bundle's copy. ReturnSettings and ReturnCanceled clear it.
	 */
	private static boolean _ConnectionsLoaded = false;
	/**
	 * Set by every add, edit, remove, favorite change, drag and default-service change.
	 * ReturnConfirmed reads it to decide whether to ask before saving.
	 */
	private static boolean _Modified = false;
	/**
	 * Comes from the intent. When it is MelvaNixOnline, the title changes and the connection
	 * editor hides its server, port and service fields.
	 */
	private static int _ConnectionToolType = ConnectionToolType.None;
	/**
	 * When the parsed info is non-null, choosing a default service also compares the service's
	 * coordinate system name with this one's name.
	 */
	private static String _DataSRWKT = null;
	private static ISpatialReferenceInfo _DataSRInfo = null;
	
	
	//
	// Variables

	private View _viewSelected = null;
	/**
	 * The selected connection and its index; null and -1 mean no selection. Every list rebuild
	 * clears both.
	 */
	private SGSConnection _SelectedConnection = null;
	private int _SelectedConnectionIndex = -1;
	/**
	 * Index of the connection flagged as default server, or -1. getListItems recomputes it on
	 * every rebuild.
	 */
	private int		_FavoriteConnectionIndex = -1;
	private String  _TitleString = null;
	
	/**
	 * Status text written by the service-query worker thread and read by
	 * handleQueryServiceOfSGSJobFinished on the UI thread.
	 */
	private String		_TempString = "";
	/**
	 * Position of the connection being queried; QueryServiceOfSGS sets it before the worker thread
	 * starts.
	 */
	private int			_TempInt = -1;
	private SGSConnection _TempConnection = null;
	/**
	 * Service list returned by the worker thread. Each entry holds a path, a service name and an
	 * optional display title.
	 */
	private ArrayList<Object> _TempArray = null;
	private ProgressDialog _ProgressDialog = null;
	
	private TextView _Title = null;
	private LinearLayout _ToolBarView = null;
	private ConnectionToolBar _ConnectionToolBar = null;
	private Vibrator _vibrator = null;
	private Resources _Resources = null;
	/**
	 * Computed once in onCreate and passed to the toolbar's title text.
	 */
	private float	_TextScale = 1.0f;
	private boolean _Initializing = true;
	
	
	/**
	 * Current choice in the default-service dialog, or -1 when nothing is chosen.
	 */
	private int _ItemSelected = -1;
	private String 	_BuildSerial = null;
	
	private ListView _ConnectionsView = null;
	private ConnectionSettingAdapter mAdapter = null;
	private List<Map<String, Object>> listItems = null;
	private ToolBarItem btnEdit = null;
	private ToolBarItem btnRemove = null;
	private ToolBarItem btnAdd = null;
	private ToolBarItem btnFavorite = null;
	/**
	 * Counts menu preparations. The menu group stays hidden until three preparations have been
	 * counted.
	 */
	private int _MenuPressedCount = 0;
	
	/**
	 * A new client is created for each capability query and then used by the worker thread.
	 */
	private HttpClient  _HttpClient = null;
	private Dialog 	_PreloadCachedMapDialog = null;
	private ProgressBar _ProgressPreloadCachedMapBar = null;
	private ProgressBar	_ProgressRunningBar = null;
	private TextView 	_ProgressPreloadCachedMapText = null;
	/**
	 * One entry per scale: name, integer scale index, factor, then tile-index bounds and an
	 * envelope when the server supplied them.
	 */
	private ArrayList<Object> _PreloadCachedMapDef = null;
	/**
	 * Tiles per layer, summed over all scales that have bounds. The download multiplies this by
	 * the layer count.
	 */
	private long _PreloadCachedMapTilesCount = 0;
	/**
	 * The running download; FinishPreloadCachedMap cancels it and sets it back to null.
	 */
	private DownloadFileAsync _DownloadFileAsync = null;

	private Button buttonCancel = null;
	private Button buttonDownload = null;
	
	/****************************************************************************************/
	/* Public Override Methods													               */
	/****************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sgs_manager);

		_vibrator = (Vibrator) getApplication().getSystemService(Service.VIBRATOR_SERVICE);	
        
		_Initializing = true;
		_Resources = getResources();
		// Runs after _Resources is assigned on the line above, because it reads the display
		// metrics.
		CalculateTextScale();
		
		// The launching intent must carry extras; each key read below is optional.
		Bundle bundle = getIntent().getExtras();	
		
		//
		// Get necessary parameters.
		if ( bundle.containsKey("Title")) {
			_TitleString = bundle.getString("Title");
		}
		
		
		//
		// Get Connection Tool Type.
		if ( bundle.containsKey("ConnectionToolType")) {
			_ConnectionToolType = bundle.getInt("ConnectionToolType");
		}
				
		//
		// Get SR Readable Well Known Text.
		if ( bundle.containsKey("DataSRWKT")) {
			_DataSRWKT = bundle.getString("DataSRWKT");
			// Parses the coordinate system text once here so that CheckLayerSR can compare names
			// later.
			_DataSRInfo = CoordinateSystemWktReader.Parse(_DataSRWKT);
		}		
		
		// After a recreation, the static list still holds unsaved edits, so the bundle's copy is
		// not loaded again.
		if ( _ConnectionsLoaded == false ) {		
			
			//
			// Get Build Serial.
			if ( bundle.containsKey("BuildSerial")) {
				_BuildSerial = bundle.getString("BuildSerial");
			}		
			
			//
			// Load Connections.
			if ( bundle.containsKey("Connections") ) {
				// A list read from the bundle counts as loaded only when it is non-null.
				_Connections = (SGSConnections)bundle.getSerializable("Connections");
				
				if ( _Connections != null ) {
					_ConnectionsLoaded = true;
				}
			}				
		}
		
        //
        // Setup Title Bar.
        if ( _Title == null ) {
     	    _Title = (TextView) findViewById(R.id.Title);
    		if ( _Title != null ) {
    			// The online title is set first, so a Title extra, when present, overrides it.
    			if ( _ConnectionToolType == ConnectionToolType.MelvaNixOnline ) {
    				_Title.setText(R.string.title_sgo_manager);
    			}
    			
    			if ( _TitleString != null ) {
    				_Title.setText(_TitleString);         			
    			}
    		}     				       	
        }
        
        //
        // Setup Tool Bar.
        if ( _ToolBarView == null ) {
        	_ToolBarView = (LinearLayout) findViewById(R.id.ToolBar);
        	if ( _ToolBarView != null ) {
        		CreateConnectionToolBar(_ToolBarView);
        	}
        	
        	// The four items are cached so UpdateButtonsStatus and the click handler can read and
        	// set their enabled state.
        	if ( _ConnectionToolBar != null ) {
        		btnAdd = _ConnectionToolBar.getAddItem();
        		btnRemove = _ConnectionToolBar.getRemoveItem();
        		btnEdit = _ConnectionToolBar.getEditItem();
        		btnFavorite = _ConnectionToolBar.getFavoriteItem();
        		
        		_ConnectionToolBar.show();
        	}
        }      
        
        //
        // Setup Connections List View.
        if ( _ConnectionsView == null ) {
        	// The layout's list must be a DragDropListView, because it is cast to one below to
        	// install the drop listener.
        	_ConnectionsView = (ListView) findViewById(R.id.ConnectionsView);
            if ( _ConnectionsView != null ) 
            {   
            	// The default selector is turned off; the selected row is instead marked by
            	// painting its background green.
            	_ConnectionsView.setSelector(R.drawable.list_selector_null);
            	_ConnectionsView.setOnCreateContextMenuListener(this);
            	
            	DragDropListView ddlv = (DragDropListView) _ConnectionsView;
            	ddlv.setDropListener(mDropListener);
             	
            	_ConnectionsView.setFocusable(true);
            	_ConnectionsView.setClickable(true);
            	            	
            	_ConnectionsView.setOnItemClickListener(new AdapterView.OnItemClickListener () {
        			@Override
            		public void onItemClick (AdapterView<?> parent, View view, int position, long id) {
            			// Restores the previously highlighted row to black before another row is
            			// highlighted.
            			if ( _viewSelected != null ) {
            				_viewSelected.setBackgroundColor(Color.BLACK);            				
            			}
            			
            			int _SelectedIndex = (int)position;
            			// A negative position clears the selection rather than reading from the
            			// list.
            			if ( _SelectedIndex >= 0 ) {
            				_SelectedConnection = _Connections.get(_SelectedIndex);
                			_SelectedConnectionIndex = _SelectedIndex;
                			_viewSelected = view;
            				_viewSelected.setBackgroundColor(Color.rgb(24, 113, 34));
            			} else {
            				_SelectedConnection = null;
                			_SelectedConnectionIndex = -1;
                			_viewSelected = null;
                		}
            			
            			UpdateButtonsStatus();
            		}       		
            	});
            	
            	// A long press clears the selection and puts the list into drag mode. Returning
            	// false leaves the event unconsumed.
            	_ConnectionsView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        SwitchMoving(true);
                        return false;
                    }
                });
            }
        }
            
        // Builds the adapter from _Connections. This also clears the selection and sets the
        // buttons' state.
        UpdateListItems();
        _Initializing = false;
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item goes in group 0, which onPrepareOptionsMenu shows or hides.
		menu.add(0, R.id.menu_preload_cached_map, 0, R.string.menu_preload_cached_map).setIcon(R.drawable.menu_preload_cachedmap);
		
		menu.setGroupVisible(0, true);				
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemID = item.getItemId();
		if ( itemID == R.id.menu_preload_cached_map ) {
			// A connection must be selected before the server is checked for a response.
			if ( _SelectedConnection != null ) {
				// The connection string is built on the UI thread before the thread starts; the
				// thread only uses the captured copy.
				String strServer = SGS.getSGSConnectionString(_SelectedConnection);
				// The server is asked off the UI thread; the dialog or the toast follows on it.
				new Thread() {
					public void run() {
						boolean bAlive = SGS.CheckSGSServerAlive(strServer);
						runOnUiThread(new Runnable() {
							public void run() {
								if (bAlive) {
									ShowPreloadCachedMapDialog();
								} else {
									NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_connection_error));
								}
							}
						});
					}
				}.start();
			} else {
				NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_select_server_first));
			}
		}
		return super.onOptionsItemSelected(item);
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The group shows only when an SD card path exists and three earlier preparations have
		// been counted. On calls one to three the count goes 0 to 3 and the group is hidden; from
		// the fourth call on it is visible.
		if ( Utility.getSDCard().length() > 0 ) {
			if ( _MenuPressedCount >= 3 ) {
				menu.setGroupVisible(0, true);	
			} else {
				_MenuPressedCount++;
				menu.setGroupVisible(0, false);
			}
		} else {
			menu.setGroupVisible(0, false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		super.onOptionsMenuClosed(menu);
	}
	
	
	/**
	 * Builds the dialog once and reuses it until FinishPreloadCachedMap dismisses it and sets it
	 * to null. Each call hides the download button, shows the querying text, resets the bar to 0
	 * and asks the server again.
	 */
	private void ShowPreloadCachedMapDialog()
	{
		if ( _PreloadCachedMapDialog == null ) {
			try {
				_PreloadCachedMapDialog = new Dialog(this);
				if ( _PreloadCachedMapDialog != null ) {
					_PreloadCachedMapDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
					_PreloadCachedMapDialog.setContentView(R.layout.progress_preload_cached_map);
			 	
					_ProgressPreloadCachedMapBar = (ProgressBar) _PreloadCachedMapDialog.findViewById(R.id.progressBar);
					// The maximum of 100 matches the percentage that onProgressUpdate computes.
					_ProgressPreloadCachedMapBar.setMax(100);
					_ProgressPreloadCachedMapText = (TextView)_PreloadCachedMapDialog.findViewById(R.id.progressText);
					_ProgressPreloadCachedMapText.setText("");
					_ProgressPreloadCachedMapText.setTextSize(18);
					_ProgressRunningBar = (ProgressBar) _PreloadCachedMapDialog.findViewById(R.id.progressBarRunning);					
	 	
					buttonDownload = (Button)_PreloadCachedMapDialog.findViewById(R.id.btnDownload);
					if ( buttonDownload != null ) {					
						buttonDownload.setOnClickListener(
								new View.OnClickListener() {
									@Override
										public void onClick(View view) {
											startDownload();
										}		 
								});					
					}
	 	
					buttonCancel = (Button)_PreloadCachedMapDialog.findViewById(R.id.btnCancel);
					if ( buttonCancel != null ) {
						buttonCancel.setOnClickListener(
								new View.OnClickListener() {
									@Override
										public void onClick(View view) {
										
											FinishPreloadCachedMap(false);
										}		 
								});					
					}

					Window window = _PreloadCachedMapDialog.getWindow(); 
					// Touches outside the dialog still reach the list behind it, and the
					// background is not dimmed.
					window.setFlags(LayoutParams.FLAG_NOT_TOUCH_MODAL,LayoutParams.FLAG_NOT_TOUCH_MODAL);
					
					window.clearFlags(LayoutParams.FLAG_DIM_BEHIND);
					window.setGravity(Gravity.CENTER);		

					_PreloadCachedMapDialog.show();
				}
			} catch (Exception e) {
				Design.ShowAlert("ShowProgressAddByGPSDialog", e.getMessage());
			}
		}
		
		// Stays hidden until the capability query reports a tile count.
		if ( buttonDownload != null ) {
			buttonDownload.setVisibility(View.GONE);
		}
		
		if ( ( _ProgressPreloadCachedMapText != null ) && ( _ProgressPreloadCachedMapBar != null ) ) {
			
			_ProgressPreloadCachedMapText.setText(R.string.message_querying);
			_ProgressPreloadCachedMapBar.setProgress(0);			
		}
		
		CheckPreloadCachedMapCapabilities();
	}
	
	/**
	 * Copies the selected connection's fields on the UI thread and fetches the cached map
	 * definition on a worker thread. It then parses the result on the UI thread into
	 * _PreloadCachedMapDef and the tile total. Without a selection it does nothing.
	 */
	private void CheckPreloadCachedMapCapabilities()
	{
		if ( _SelectedConnection != null ) {
			String strServer = _SelectedConnection.getServer();
			String strAccount = _SelectedConnection.getAccount();
			String strPassword = _SelectedConnection.getPassword();
			int nPort = _SelectedConnection.getPort();
			String strService = _SelectedConnection.getService();
			String strResource = _SelectedConnection.getDefaultService();
								
			// The previous definition is discarded so that a failed query leaves no stale scales.
			if ( _PreloadCachedMapDef != null ) {
				_PreloadCachedMapDef.clear();
				_PreloadCachedMapDef = null;
			}
			
			_HttpClient = new DefaultHttpClient();
											
			// The definition is asked off the UI thread; the dialog is filled on it.
			new Thread() {
				public void run() {
					ArrayList<Object> arDef = SGS.getCachedMapDefinitionOnSGS(_HttpClient, strServer, strAccount, strPassword, nPort, strService, strResource);
					runOnUiThread(new Runnable() {
						public void run() {
							// A null or empty reply leaves the spinner running and the download
							// button hidden.
							if ( arDef != null && arDef.size() > 0 ) {		
				
								if ( _ProgressRunningBar != null ) {
									_ProgressRunningBar.clearAnimation();
									_ProgressRunningBar.setVisibility(View.GONE);
								}
				
								// The first element is the layer count. It is removed so the
								// remaining elements are all scale entries.
								int nLayerCount = (Integer)arDef.get(0);
								arDef.remove(0);
								if ( nLayerCount > 0 ) {
									_PreloadCachedMapDef = new ArrayList<Object>();
			        
									_PreloadCachedMapTilesCount = 0;
									// The scales are walked from last to first, so the definition
									// list holds them in reverse server order.
									for ( int i = arDef.size() - 1; i >= 0; i-- ) {						
										ArrayList<Object> arOneScale = (ArrayList<Object>)arDef.get(i);
										String strName = (String)arOneScale.get(0);					
										int nIndex = Integer.valueOf((String)arOneScale.get(1));
										double dFactor = Double.valueOf((String)arOneScale.get(2));					
						
										ArrayList<Object> one = new ArrayList<Object>();
										one.add(strName);
										one.add(nIndex);
										one.add(dFactor);
						
										// Scales with fewer than five fields keep only their name,
										// index and factor. They add no tiles, and the download
										// skips them.
										if ( arOneScale.size() >= 5 ) {
											ArrayList<Integer> arBoundIndex = (ArrayList<Integer>)arOneScale.get(3);
											int minX = arBoundIndex.get(0);
											int minY = arBoundIndex.get(1);
											int maxX = arBoundIndex.get(2);
											int maxY = arBoundIndex.get(3);
											// The bounds are inclusive. With columns 2 to 4 and
											// rows 5 to 6, this adds 3 × 2 = 6 tiles. The product
											// is computed in int before it is added to the long
											// total.
											_PreloadCachedMapTilesCount += ( (maxX - minX + 1) * (maxY - minY + 1) );

											// Copies of the bound and envelope lists are stored,
											// so the definition does not share lists with the
											// server reply.
											one.add(arBoundIndex.clone());
							
											ArrayList<Double> arEnvelope = (ArrayList<Double>)arOneScale.get(4);
											double minXX = arEnvelope.get(0);
											double minYY = arEnvelope.get(1);
											double maxXX = arEnvelope.get(2);
											double maxYY = arEnvelope.get(3);										
							
											one.add(arEnvelope.clone());
										}
						
										_PreloadCachedMapDef.add(one);
									}
									// The tile count shown is per layer; the download later
									// multiplies it by the number of layers.
									String strCount = String.format(getString(R.string.message_tiles_count), _PreloadCachedMapTilesCount);
					
									if ( _ProgressPreloadCachedMapText != null ) {
										_ProgressPreloadCachedMapText.setText(strCount);
									}
					
									if ( buttonDownload != null ) {
										buttonDownload.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					});
				}
			}.start();
		}
	}
	
	/**
	 * Background download of every tile in _PreloadCachedMapDef. It takes the connection, reports
	 * progress as strings (done and total) and returns nothing.
	 */
	class DownloadFileAsync extends AsyncTask<SGSConnection, String, String> {
		 
    	@Override
    	protected void onPreExecute() {
        	super.onPreExecute();
    	}
 
    	/**
    	 * Every tile of _PreloadCachedMapDef is saved, for each layer of the connection's default
    	 * service, where SGSMapLayer looks for it.
    	 */
    	@Override
    	protected String doInBackground(SGSConnection... conn) {
        	int count;
 
        	try {
            	// The layer is opened for the connection's default service, and its sub-layer
            	// count sets how many times each scale is fetched.
            	SGSMapLayer iLoadLayer = CreateServiceLayer(conn[0], conn[0].getDefaultService());
            	int nLayers = iLoadLayer.getLayers().size();
            	// The total is tiles per layer times layers. For example, 6 tiles and 3 layers
            	// give 18 downloads.
            	long done = 0, total = _PreloadCachedMapTilesCount * nLayers;
            	for (Object scale : _PreloadCachedMapDef) {
            		ArrayList<Object> one = (ArrayList<Object>)scale;
            		if ( one.size() < 5 ) {
            			continue;
            		}
            		ArrayList<Integer> arBoundIndex = (ArrayList<Integer>)one.get(3);
            		for (int l = 0; l < nLayers; l++) {
            			// Columns run from bound 0 to bound 2 and rows from bound 1 to bound 3,
            			// both inclusive.
            			for (int x = arBoundIndex.get(0); x <= arBoundIndex.get(2); x++) {
            				for (int y = arBoundIndex.get(1); y <= arBoundIndex.get(3); y++) {
            					// Cancellation is checked before each tile. Because cancel(false)
            					// does not interrupt the thread, a tile already being copied
            					// finishes first.
            					if ( isCancelled() ) {
            						return null;
            					}
            					// The tile URL and its cache path both come from the scale index
            					// stored at position 1, the layer number, the column and the row.
            					InputStream input = new BufferedInputStream(new URL(iLoadLayer.createImageUrl((Integer)one.get(1), l, x, y)).openStream());
            					OutputStream output = new FileOutputStream(iLoadLayer.createCacheFilePath((Integer)one.get(1), l, x, y));
 
            					byte data[] = new byte[1024];
 
            					while ((count = input.read(data)) != -1) {
                					output.write(data, 0, count);
            					}
 
            					// The streams are closed only after a full copy. Any exception
            					// skips the close and ends the whole download.
            					output.close();
            					input.close();
            					// The done count is incremented before it is sent, so the first
            					// report after one tile reads "1 / total".
            					publishProgress(String.valueOf(++done), String.valueOf(total));
            				}
            			}
            		}
            	}
        	} catch (Exception e) {
        		Log.WriteLog("SGSManager", "DownloadFileAsync", e.toString(), Log.LogLevel.ERROR);
        	}
        	return null;
 
    	}

    	@Override
    	protected void onProgressUpdate(String... progress) {
    		// Integer percentage: 9 of 18 gives 9 × 100 / 18 = 50.
    		_ProgressPreloadCachedMapBar.setProgress((int)(Long.valueOf(progress[0]) * 100 / Long.valueOf(progress[1])));
    		_ProgressPreloadCachedMapText.setText(progress[0] + " / " + progress[1]);
    	}
 
    	@Override
    	protected void onPostExecute(String unused) {
    		// Not reached after cancellation, because AsyncTask calls onCancelled instead; in that
    		// case the cancel button has already closed the dialog.
    		FinishPreloadCachedMap(true);
    	}
	}
		
	/**
	 * Downloads for whichever connection is selected when the download button is pressed.
	 */
	private void startDownload() {
		_DownloadFileAsync = new DownloadFileAsync();
		_DownloadFileAsync.execute(_SelectedConnection);
	}
		
	/**
	 * A running download is cancelled. The argument is returned unchanged after the dialog is
	 * dismissed.
	 */
	private boolean FinishPreloadCachedMap(boolean finished)
    {
        // Stops a running download, then dismisses the dialog so the next request builds a fresh
        // one.
        if ( _DownloadFileAsync != null ) {
	        _DownloadFileAsync.cancel(false);
	        _DownloadFileAsync = null;
        }
        if ( _PreloadCachedMapDialog != null ) {	        
	        _PreloadCachedMapDialog.dismiss();
	        _PreloadCachedMapDialog = null;
        }
        return finished;
    }
    	    
    /**
     * Always clears the selection and marks the list modified, even before any row moves. Entering
     * drag mode also vibrates for 50 ms.
     */
    private void SwitchMoving(boolean moving) {        
        
        _Modified = true;
        
        if ( _viewSelected != null ) {            
            _viewSelected.setBackgroundColor(Color.BLACK);                      
        }
        _SelectedConnection = null;
        _SelectedConnectionIndex = -1;
        _viewSelected = null;
        UpdateButtonsStatus();  
        
        if ( moving ) {
            if ( _vibrator != null ) {
                _vibrator.vibrate(50);      
            }
            if ( _ConnectionsView != null ) {
                DragDropListView ddlv = (DragDropListView) _ConnectionsView;
                ddlv.setMoving(true);     
            }
        }else {
            if ( _ConnectionsView != null ) {
                DragDropListView ddlv = (DragDropListView) _ConnectionsView;
                ddlv.setMoving(false);      
            }
        }        
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);					

	}
	
	@Override
	public void onBackPressed() {	
		// Back runs the default-server checks before the screen can close.
		CancelOrFinishOperation();
	}

	/**
	 * Saves the list, returns it in the result intent and resets the static state so that the next
	 * launch reloads from its own intent.
	 */
	private void ReturnSettings() {
		
		_Connections.Save();
		
		_Modified = false;

		Intent intent = getIntent();
		// getExtras hands back a copy, so putExtras is needed to write the updated bundle back
		// into the intent.
		Bundle bundle = intent.getExtras();
		bundle.putSerializable("Connections", _Connections);
		intent.putExtras(bundle);		
		setResult(RESULT_OK, intent);
		
		// Clearing the statics makes the next onCreate read the list from the intent again.
		_Connections = null;
		_ConnectionsLoaded = false;
		_ConnectionToolType = ConnectionToolType.None;
		finish();
	}

	/**
	 * Ends without saving. The reset statics drop every edit made to the static list.
	 */
	private void ReturnCanceled() {

		_Modified = false;
		setResult(RESULT_CANCELED, getIntent());	
		_Connections = null;
		_ConnectionsLoaded = false;
		_ConnectionToolType = ConnectionToolType.None;
		finish();		
	}

	/**
	 * Asks whether to save only when something changed: Yes saves through ReturnSettings and No
	 * discards through ReturnCanceled.
	 */
	private void ReturnConfirmed() {
		
		if ( _Modified ) {
			new AlertDialog.Builder(this).setTitle(R.string.title_please_confirm).setMessage(R.string.message_ask_save)         
			.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface arg0, int arg1) {
			
				ReturnSettings();
			}
			})
			.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			
				ReturnCanceled();				
			}
			}).show();
		} else {
			ReturnSettings();
		}
	}
	
	/**
	 * Leaving needs a default server whose default service is non-empty. Otherwise a prompt
	 * appears: Yes only closes the prompt so the user can set one, and No goes on to
	 * ReturnConfirmed.
	 */
	private void CancelOrFinishOperation() {
			
		boolean bContinue = false;		
		// _Connections must be non-null here.
		SGSConnection conn = _Connections.getDefault();
		if ( conn == null ) {
			new AlertDialog.Builder(this).setTitle(R.string.title_please_confirm).setMessage(R.string.message_confirm_default_server)         
			.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface arg0, int arg1) {
			}
			})
			.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
			
				ReturnConfirmed();
			}
			}).show();
		} else {
			String service = conn.getDefaultService();
			if ( ( service != null ) && ( service.length() > 0 ) ) {
				bContinue = true;
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.title_please_confirm).setMessage(R.string.message_confirm_default_service)         
				.setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {
				}
				})
				.setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
				
					ReturnConfirmed();
				}
				}).show();
			}
		}
		
		// When both conditions hold, the screen goes on to the save question without any prompt.
		if ( bContinue ) {
			ReturnConfirmed();
		}
	}
	
	
    
	/****************************************************************************************/
	/* Controls Drawing Method													     		*/
	/****************************************************************************************/
	/**
	 * Create connection toolbar.
	 * 
	 * @param anchor the anchor.
	 */
    private void CreateConnectionToolBar(LinearLayout anchor) {
		try {
		
			if ( _ConnectionToolBar == null ) {
				// Builds the toolbar only once, inside the given layout, and routes every item
				// click to ConnectionToolBarClickedHandler.
				_ConnectionToolBar = new ConnectionToolBar(anchor, _Resources);
				if ( _ConnectionToolBar != null ) {
					
					_ConnectionToolBar.setVisible(true); 
					_ConnectionToolBar.setTitleTextSize(14);
					_ConnectionToolBar.setTitleTextScale(_TextScale);
					
					_ConnectionToolBar.setOnClickListener(ConnectionToolBarClickedHandler);
				}
			}
		} catch (Exception e) {
			Design.ShowAlert("CreateTitleBar", e.toString());
		}
	}	
    
    /**
     * Calculate scale for texts be drawn
     * 
     */
    private void CalculateTextScale() {
		try {
		
			int size = 0;
			
			// The shorter side keeps the scale the same in either orientation.
			if ( _Resources.getDisplayMetrics().widthPixels < _Resources.getDisplayMetrics().heightPixels ) {
				size = _Resources.getDisplayMetrics().widthPixels;
			} else {
				size = _Resources.getDisplayMetrics().heightPixels;
			}
			
			_TextScale = (float) ((float)size / (_Resources.getDisplayMetrics().xdpi * 2.0f));
			if ( _TextScale < 1.0f ) {
				_TextScale *= 2.0f;
			} else {
				_TextScale *= _Resources.getDisplayMetrics().density;
			}
		} catch (Exception e) {
			Design.ShowAlert("CalculateTextScale", e.toString());
		}		
	}
    
    /****************************************************************************************/
	/* End of Controls Drawing Method													    */
	/****************************************************************************************/


	
	private void UpdateButtonsStatus() {		
		
		// Edit and favorite need a selection. Remove also needs canBeDelete to be true. Add is
		// never changed here.
		if ( ( _SelectedConnection != null ) && ( _SelectedConnectionIndex >= 0 ) ) {				
			
			if ( _SelectedConnection.canBeDelete() ) {					
				btnRemove.setEnabled(true);
			} else {
				btnRemove.setEnabled(false);
			}			
			
			btnEdit.setEnabled(true);	
			btnFavorite.setEnabled(true);
			
			if ( _viewSelected != null ) {
				// Repaints the selected row green.
				_viewSelected.setBackgroundColor(Color.rgb(24, 113, 34));      				
 			}
			
		} else {
									
			btnRemove.setEnabled(false);
			btnEdit.setEnabled(false);
			btnFavorite.setEnabled(false);			
		}
			
	}
	
	
	/**
	 * Each entry is a path and a service name. A non-empty path is joined with a backslash, so
	 * "Maps" and "City" give "Maps\City", and an empty path gives "City". When the data's
	 * coordinate system is known, CheckLayerSR decides whether the value is stored.
	 */
	private void SetDefaultService(ArrayList<Object> arService, int item, int server) {
					
		ArrayList<String> arOne = (ArrayList<String>)arService.get(item);
		if ( arOne != null ) {
			String strPath = (String)arOne.get(0);
			String strService = (String)arOne.get(1);
			if ( _Connections != null ) {
			
				SGSConnection conn = _Connections.get(server);
				if ( conn != null ) {	
					String strSaved;					
					if ( strPath.length() <= 0 ) {
						strSaved = strService;
					} else {	
						strSaved = strPath + "\\" + strService;
					}
					
					if (_DataSRInfo != null) {
						CheckLayerSR(conn, strSaved);
						return;
					}

					conn.setDefaultService(strSaved);
					_Modified = true;
				}
			}
		}	
	}
	
	
	/** The map layer of a service path such as "Maps\City" on the connection's server. */
	private static SGSMapLayer CreateServiceLayer(SGSConnection conn, String strService) throws MelvaNixLicenseException {
		String[] services = strService.split("[\\\\]");
		List<String> service_paths = new ArrayList<String>();
		for (int i = 0; i < services.length; i++) {
			service_paths.add(services[i].trim());
		}
		return new SGSMapLayer(SGS.getSGSConnectionString(conn), conn.getAccount(), conn.getPassword(), service_paths);
	}

	/**
	 * Opens the service's layer and parses its coordinate system text. The default service is set
	 * only when that name matches the data's name, ignoring case. A different or unreadable
	 * coordinate system shows an alert and leaves the default unchanged.
	 */
	private void CheckLayerSR(SGSConnection conn, String strService) {
		try {
			ISpatialReference iSR = null;
			boolean bGotSR = false;
			String wkt = null;
			
			SGSMapLayer iLoadLayer = CreateServiceLayer(conn, strService);
			if ( iLoadLayer != null ) {
				iSR = iLoadLayer.getSpatialReference();
				wkt = iLoadLayer.getSRWellKnownText();						
			}
			ISpatialReferenceInfo iSRInfo = null;
			
			String dataSR = _DataSRInfo.getName(); 
			// The placeholder name appears in the alert when the service's coordinate system
			// cannot be read.
			String serviceSR = getString(R.string.message_unknown_sr);
						
			if ( ( iSR != null ) && ( wkt != null ) && ( wkt.length() > 0 ) ) {
				iSRInfo = CoordinateSystemWktReader.Parse(wkt);
				if ( iSRInfo != null ) {
					serviceSR = iSRInfo.getName();
					bGotSR = true;
				}
			}
			if ( bGotSR ) {
				// For example, "WGS 84" and "wgs 84" count as a match.
				if ( iSRInfo.getName().equalsIgnoreCase(_DataSRInfo.getName()) ) {
					conn.setDefaultService(strService);
					_Modified = true;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(R.string.title_different_sr)
					       .setMessage(String.format(getString(R.string.message_different_sr), serviceSR, dataSR))
					       .setCancelable(false)
					       .setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
					           public void onClick(DialogInterface dialog, int id) {	           
					           }
					       });	       
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.title_missing_sr)
				       .setMessage(String.format(getString(R.string.message_missing_sr), serviceSR, dataSR))
				       .setCancelable(false)
				       .setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int id) {	           
				           }
				       });	       
				AlertDialog alert = builder.create();
				alert.show();
			}

		} catch (Exception e) {
			Design.ShowAlert("ReloadSGServerLayer", e.getMessage());
		}			
	}
	
	
	/**
	 * Builds one label per entry, taking the title from index 2 when present and otherwise index
	 * 1. It preselects the entry whose joined path equals the current default, ignoring case.
	 * defaultService must not be null.
	 */
	private void ShowSelectDefaultService(final ArrayList<Object> arList, final int defaultServer, String defaultService) {
		
		final ArrayList<Object> arService = arList;
		final int server = defaultServer;
		
		_ItemSelected = -1;	
		
		String[] items = new String[arList.size()];
		
		for ( int i = 0; i < arList.size(); i++ ) {
			ArrayList<String> arOne = (ArrayList<String>)arList.get(i);

			// Entries with fewer than two fields keep a null label and can never be preselected.
			if ( ( arOne != null ) && ( arOne.size() >= 2 ) ) {
				String thisService;
				int nTitle = 1;
				if ( arOne.size() >= 3 ) {
					nTitle = 2;
				}
				thisService = arOne.get(0);
				
				items[i] = arOne.get(nTitle);
				if ( thisService.length() <= 0 ) {
					thisService = arOne.get(1);
				} else {					
					thisService = thisService + "\\" + arOne.get(1);				
				}
				
				if ( defaultService.equalsIgnoreCase(thisService) ) {
					_ItemSelected = i;
				}
			}
		}
				    
	    AlertDialog.Builder builderMap = new AlertDialog.Builder(this);
	    builderMap.setTitle(getString(R.string.title_default_service));
	    // A tap only records the choice; OK then passes it to SetDefaultService.
	    builderMap.setSingleChoiceItems(items, _ItemSelected, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int item) {
	        	_ItemSelected = item;
	        }
	    });
	    builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) { 
            	// OK without a choice does nothing.
            	if ( _ItemSelected >= 0 ) {
            		SetDefaultService(arService, _ItemSelected, server);
            	}
            }
        });
	    builderMap.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            						
            	_ItemSelected = -1;
            }
        });
	    AlertDialog alert = builderMap.create();
        alert.show();
	}	
	
	
	/**
	 * Stores the row position for the worker thread, shows a progress dialog and starts the query.
	 */
	private void QueryServiceOfSGS(int position) {
		
		_TempInt = position;		
		
		//
		// Show progress dialog.
		if ( _ProgressDialog == null ) {
			// The dialog has no title, is indeterminate and cannot be cancelled; the handler
			// dismisses it.
			_ProgressDialog = ProgressDialog.show(SGSManager.this, null, getString(R.string.message_querying), true, false);
		}			
						
		if ( doQueryServiceOfSGSJob != null ) {
			// run() executes on the UI thread, but it only starts the worker thread.
			doQueryServiceOfSGSJob.run();
		}
	}
	
	
	private void ConfirmRemove() {
		// Needs a selected connection, because its name goes into the question.
		new AlertDialog.Builder(this).setTitle(R.string.title_remove_connection).setMessage(getString(R.string.message_confirm_remove_connection)+" "+_SelectedConnection.getName()+"?")         
		.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {			
		public void onClick(DialogInterface arg0, int arg1) {
			_Modified = true;

			// After a removal, the rebuild clears the selection and recomputes the favorite index.
			_Connections.remove(_SelectedConnection);
			_SelectedConnection = null;
			_SelectedConnectionIndex = -1;
			UpdateListItems();
		}
		})
		.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface arg0, int arg1) {
					
		}
		}).show();
	}

	
	private void ShowWarningMessage(String title, String message) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   		
		builder.setTitle(title);
		builder.setMessage(message);
		
		DialogInterface.OnClickListener OkClick=new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
		    }
		};  
		builder.setNeutralButton(R.string.button_Close, OkClick);
		   
		AlertDialog alert = builder.create();
		alert.show();           	 
	}
	
	
	/****************************************************************************************/
	/* Event Handlers																	    */
	/****************************************************************************************/

	/**
	 * Handle connection tool bar clicked.
	 */
private final View.OnClickListener ConnectionToolBarClickedHandler = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		// Each toolbar item carries its ID as its tag; an ID of 0 is ignored.
		int id = (Integer)v.getTag();
		if ( id != 0 ) {
			if ( id == ConnectionToolBarID.Add ) {
				// Disabled items still deliver clicks, so each action checks its enabled state
				// first.
				if ( btnAdd.isEnabled() ) {
					OpenAddOrEditConnectionActivity(true);
				}
			} else if ( id == ConnectionToolBarID.Remove ) {
				if ( btnRemove.isEnabled() ) {
					ConfirmRemove();
				}
			} else if ( id == ConnectionToolBarID.Edit ) {
				if ( btnEdit.isEnabled() ) {
					OpenAddOrEditConnectionActivity(false);
				}
			} else if ( id == ConnectionToolBarID.Favorite ) {
				if ( btnFavorite.isEnabled() ) {
					_Modified = true;
					
					// Clears the previous default flag first, so only one connection stays marked
					// as default server.
					if ( _FavoriteConnectionIndex >= 0 ) {
						_Connections.get(_FavoriteConnectionIndex).setDefaultServer(false);
					}
					
					// The favorite button is enabled only with a selection, so the index is 0 or
					// more here.
					_FavoriteConnectionIndex = _SelectedConnectionIndex;
					_Connections.get(_FavoriteConnectionIndex).setDefaultServer(true);
					
					String strMessage = String.format(getString(R.string.message_set_as_default_server), _Connections.get(_FavoriteConnectionIndex).getName());
					// The rebuild picks up the new flag for the star row and shows the toast.
					UpdateListItems(strMessage);
				}
			}
		}
	}
};	


	/**
	 * Runs the service-list request on a new thread and stores the results in the temp fields. The
	 * message is sent every time, so the progress dialog is always dismissed.
	 */
	private Runnable doQueryServiceOfSGSJob = new Runnable() {
		
		@Override
		public void run() {

			Thread QueryServiceOfSGSThread = new Thread() {

				@Override
				public void run() {
					
					if ( _Connections != null ) {
						
						// A position outside the list skips the request.
						if ( ( _TempInt >= 0 ) && ( _TempInt < _Connections.size() ) ) {
				
							_TempConnection = _Connections.get(_TempInt);
							if ( _TempConnection != null ) {	
																
								String strServer = _TempConnection.getServer();
								String strAccount = _TempConnection.getAccount();
								String strPassword = _TempConnection.getPassword();
								int nPort = _TempConnection.getPort();
								String strService = _TempConnection.getService();
								// A one-element array lets the call return status text alongside
								// the list.
								String[] retStatus = {""};
								_TempArray = SGS.getServiceListOnSGS(strServer, strAccount, strPassword, nPort, strService, retStatus);
								_TempString = retStatus[0]; 
							}
						}
					}				
					
					handleQueryServiceOfSGSJobFinished.sendEmptyMessage(0);
				}
			};

			QueryServiceOfSGSThread.start();
		}
	};

	
	/**
	 * The Handler of after query service of SGS job is finished.
	 */
	private Handler handleQueryServiceOfSGSJobFinished = new Handler() {

		@Override
		public void handleMessage(Message msg) {
									
			if ( _ProgressDialog != null ) {
				_ProgressDialog.dismiss();
				_ProgressDialog = null;
			}
							
			// A non-empty list opens the choice dialog and keeps the temp state for it. Otherwise
			// the state is cleared and a toast appears, with any status text in parentheses.
			if ( ( _TempArray != null ) && ( _TempArray.size() > 0 ) ) {
				String strDefaultService = _TempConnection.getDefaultService();
				ShowSelectDefaultService(_TempArray, _TempInt, strDefaultService);
			} else {
				if ( _TempArray != null ) {
					_TempArray.clear();
					_TempArray = null;
				}
				_TempConnection = null;	
				_TempInt = -1;
				
				if ( ( _TempString != null ) && ( _TempString.length() > 0 ) ) {
					NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_get_service_list_error) + "\r\n(" + _TempString + ")");
				} else {
					NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.message_get_service_list_error));	
				}
				_TempString = "";
			}
		}
	};

	
	/**
	 * Handle star image clicked.
	 */
	private final View.OnClickListener ImageStarClickedHandler = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			int position = (Integer)v.getTag();
		}
		
	};
	
	
	/**
	 * Handle the set image clicked.
	 */
private final View.OnClickListener ImageSetClickedHandler = new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		
		// Each row's settings image carries its row position as its tag.
		int position = (Integer)v.getTag();
		
		QueryServiceOfSGS(position);
		
	}
	
};
	
	
	/**
	 * Reorders the list. Moving down inserts a copy after the target and then removes the
	 * original, whose index has not shifted. For example, A B C D from 0 to 2 becomes A B C A D,
	 * then B C A D. Moving up removes first and then inserts, so A B C D from 3 to 1 becomes A D B
	 * C.
	 */
	private DragDropListView.DropListener mDropListener = new DragDropListView.DropListener() {

        @Override
        public void drop(int from, int to) {

            if (from >= 0 && to >= 0 && from != to) {
                if (from < to) {
                    SGSConnection connTemp = _Connections.get(from);
                    _Connections.add(to + 1, connTemp);
                    _Connections.remove(from);
                }
                else {
                    SGSConnection connTemp = _Connections.get(from);
                    _Connections.remove(from);
                    _Connections.add(to, connTemp);
                }

                UpdateListItems();
            }
        }
    };
    

	/****************************************************************************************/
	/* End of Event Handlers																*/
	/****************************************************************************************/
	
	private void OpenAddOrEditConnectionActivity(boolean newConnection) {
		
		// Editing with no selection opens nothing.
		boolean bOK = false;
		
		Bundle bundle = new Bundle();
		bundle.putString("Dialog", "ConnectionSetting");
		bundle.putString("Title", getString(R.string.title_sgs_connection));
		
		// Online connections hide the server, port and service fields, so the preset values below
		// are used instead.
		if ( _ConnectionToolType == ConnectionToolType.MelvaNixOnline ) {
			bundle.putString("Title", getString(R.string.title_sgo_connection));
			bundle.putBoolean("ShowServer", false);
			bundle.putBoolean("ShowPort", false);
			bundle.putBoolean("ShowService", false);		
		} 
		
		// A new connection starts with empty credentials, port 80 and the default agent path.
		if ( newConnection ) {
			bundle.putBoolean("NewConnection", true);
			bundle.putString("Name", "");
			bundle.putString("Account", "");
			bundle.putString("Password", "");
			bundle.putString("Server", "");
			bundle.putInt("Port", 80);
			bundle.putString("Service", "/SGSPWS/SGSPAgent.ashx");
			
			if ( _ConnectionToolType == ConnectionToolType.MelvaNixOnline ) {
				bundle.putString("Server", "gis-host.example");
				bundle.putString("Service", "/SGSPWS/OnlineAPI.ashx");
			}
			// New connections keep account info by default.
			bundle.putBoolean("KeepAccountInfo", true);
			
			bOK = true;
			
		} else {
		
			if ( _SelectedConnection != null ) {		
				bundle.putBoolean("NewConnection", false);
				bundle.putString("Name", _SelectedConnection.getName());
				bundle.putString("Account", _SelectedConnection.getAccount());
				bundle.putString("Password", _SelectedConnection.getPassword());
				bundle.putString("Server", _SelectedConnection.getServer());
				bundle.putInt("Port", _SelectedConnection.getPort());
				bundle.putString("Service", _SelectedConnection.getService());
				bundle.putBoolean("KeepAccountInfo", _SelectedConnection.getKeepAccountInfo());
				bOK = true;
			}
		}
		
		if ( bOK ) {
			Intent myIntent = new Intent(this, SGSConnectionSetting.class);		
			myIntent.putExtras(bundle);

			if ( newConnection ) {
				// The request code tells onActivityResult whether to append a new connection or
				// update the selected one.
				startActivityForResult(myIntent, ActivityRequest.AddSGSConnection);
			} else {
				startActivityForResult(myIntent, ActivityRequest.EditSGSConnection);
			}	
			overridePendingTransition(R.anim.fade, R.anim.hold);
		}	
	}
	
	/****************************************************************************************/
	/* Public Override Methods													     		*/
	/****************************************************************************************/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		try {
		
			// Any OK result marks the list modified; a cancelled editor changes nothing.
			if (resultCode == RESULT_OK) {		

				_Modified = true;
					
				Bundle bundle = data.getExtras();
				SGSConnection thisConn = null;
				if ( ( requestCode == ActivityRequest.AddSGSConnection ) || ( requestCode == ActivityRequest.EditSGSConnection ) ) {
					
					if ( requestCode == ActivityRequest.AddSGSConnection ) {
						// The new connection is appended to the end of the list before its fields
						// are filled in.
						thisConn = new SGSConnection();
						_Connections.add(thisConn);
					} else if ( requestCode == ActivityRequest.EditSGSConnection ) {
						// The edit goes into the connection that was selected when the editor
						// opened.
						thisConn = _SelectedConnection;
					}
					
					// Only keys present in the result overwrite fields, so missing ones keep their
					// current values.
					if ( bundle != null ) {
						if ( bundle.containsKey("Name") ) {
							thisConn.setName(bundle.getString("Name"));
						} 							
						if ( bundle.containsKey("Account") ) {
							thisConn.setAccount(bundle.getString("Account"));
						}  
						if ( bundle.containsKey("Password") ) {
							thisConn.setPassword(bundle.getString("Password"));
						} 
						if ( bundle.containsKey("Server") ) {
							thisConn.setServer(bundle.getString("Server"));
						}
						if ( bundle.containsKey("Port") ) {
							thisConn.setPort(bundle.getInt("Port"));
						}
						if ( bundle.containsKey("Service") ) {
							thisConn.setService(bundle.getString("Service"));
						}
						if ( bundle.containsKey("KeepAccountInfo") ) {
							thisConn.setKeepAccountInfo(bundle.getBoolean("KeepAccountInfo"));
						}
					}					
				}
					
				UpdateListItems();
			}		
		} catch (Exception e) {
			Design.ShowAlert("onActivityResult", e.toString());
		}		
	}

	/****************************************************************************************/
	/* End of Public Override Methods													    */
	/****************************************************************************************/
	
	
	private void UpdateListItems() {
		UpdateListItems(null);
	}
	
	
	/**
	 * Clears the selection, rebuilds the row maps and a new adapter, refreshes the buttons and
	 * shows an optional toast. A null or empty message shows none.
	 */
	private void UpdateListItems(String strToastMessage) {
			
		_SelectedConnection = null;
		_SelectedConnectionIndex = -1;
		
		if ( listItems != null ) {
			listItems.clear();
			listItems = null;
		}

		listItems = getListItems();				

		if ( listItems != null ) {							

			mAdapter = new ConnectionSettingAdapter(SGSManager.this, listItems);																		

			if ( mAdapter != null ) {
				
				mAdapter.setImageStarOnClickListener(ImageStarClickedHandler);
				mAdapter.setImageSetOnClickListener(ImageSetClickedHandler);				
				 
				// _ConnectionsView must already exist; onCreate sets it up before the first
				// rebuild.
				_ConnectionsView.setAdapter(mAdapter);							
			}
		}
		
		UpdateButtonsStatus();
		
		if ( ( strToastMessage != null ) && ( strToastMessage.length() > 0 ) ) {		
			NormalToast.ShowNormalToast(getBaseContext(), strToastMessage);
		}
	}
	
	
	/**
	 * Builds one map per connection with its type, both images, its name as title and its server
	 * as info. Type 3 marks the default server and type 1 every other connection. A null list
	 * gives an empty result.
	 */
	private List<Map<String, Object>> getListItems() {				
		int nSize = 0;
		
		if ( _Connections != null ) {
			nSize = _Connections.size();
		}
		Integer[] settingType = new Integer[nSize];
		Integer[] checked = new Integer[nSize];
		
		Drawable imgeStarID = _Resources.getDrawable(R.drawable.star);
		Drawable imgeSet = _Resources.getDrawable(R.drawable.next);
		
		String[] titles = new String[nSize];
		String[] infos = new String[nSize];
		
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		
		if ( _Connections != null ) {
			
			// The favorite index is recomputed here. If several connections carry the flag, the
			// last one's index is kept.
			_FavoriteConnectionIndex = -1;
			for ( int i = 0; i < _Connections.size(); i++ ) {
			
				SGSConnection conn = _Connections.get(i);
				String name = conn.getName(); 					
				String server = conn.getServer();	
				boolean defaultServer = conn.getDefaultServer();
				
				if ( defaultServer ) {
					settingType[i] = 3;
					_FavoriteConnectionIndex = i;
				} else {
					settingType[i] = 1;
				}
				
				
				titles[i] = name;				
				infos[i] = server;				
	
				checked[i] = 0;					
	
				Map<String, Object> map = new HashMap<String, Object>();
	
				map.put("type", settingType[i]);
				map.put("imagestar", imgeStarID);
				map.put("imageset", imgeSet);								
				map.put("title", titles[i]);
				map.put("info", infos[i]);
				map.put("checked", checked[i]);
				listItems.add(map);
			}
			
			return listItems;			
		}
		return listItems;
	}	
}
