/*
 * Presents a settings screen where the user picks a position source (internal receiver, Bluetooth
 * receiver, TCP socket or serial port) and sets NTRIP correction, auto-positioning and its
 * distance, then hands the choices back to the caller. onCreate reads the starting values from the
 * launching intent's extras, records them in a StartupSetting snapshot, fills the spinners and
 * wires listeners that update the fields and open sub-dialogs. On back press the current fields
 * are compared with the snapshot. Unchanged settings finish with RESULT_CANCELED; otherwise the
 * user is asked to save, and ReturnSettings applies connections through LocationAdapter and writes
 * the values into the same extras with RESULT_OK. A Bluetooth connection runs on a worker thread
 * that reports progress to the screen through a Handler, and several static fields keep their
 * values from one instance of the screen to the next.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galvavik.asd.Dialog.NumberPicker;
import com.galvavik.asd.utility.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.serialport.SerialPortFinder;
import melvanix.runtime.sdk.tool.IntentAdapter;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.LocationAdapter;
import melvanix.runtime.sdk.utility.XML;
import melvanix.runtime.sdk.utility.nmea.NMEAParser;

/**
 * Started for a result, and finishes only through ReturnCanceled or ReturnSettings, both reached
 * from the back-press path.
 */
public class DialogGPSSettings extends Activity
{
       
	private LayoutInflater _Inflater=null;

	private Spinner _BTGPSModuleSpinner=null;
	private Spinner _GPSSpinner=null;
	private Spinner _SerialPortSpinner=null;
	private Spinner _BaudRateSpinner=null;
	
	private ToggleButton _AutoPosition=null;
	private Button _NtripSettingButton=null;
		
	private Button _AutoPositionDistanceButton = null;
		
	private Dialog _SnapToleranceDialog=null;
	/**
	 * These statics outlive one instance: _AutoPositionDistance is the accepted value,
	 * _TempAutoPositionDistance holds what the picker last produced, and 10 and 100 bound the
	 * picker range.
	 */
	private static int _AutoPositionDistance=10;		
	private static int _TempAutoPositionDistance=10;			
	private static int _MinAutoPositionDistance=10;
	private static int _MaxAutoPositionDistance=100;	
	private static boolean _AutoPositionVisible=false;
	
	/**
	 * Index into name of the chosen paired device, with -1 meaning none. The OK button, UIThread
	 * and UIHandler all read it.
	 */
	private int _SelBluetooth=-1;	
	private Context _Context=null;
	private UIThread _ConnThread=null;
	private UIHandler UIhandler=null;	
	
	private TextView _GPSStatus=null;
	private TextView _GPSDeviceName=null;	
	/**
	 * Paired Bluetooth device names, fetched when the Bluetooth source is picked and indexed by
	 * _SelBluetooth.
	 */
	private List<String> name=null;
	
	/**
	 * Last accepted source position, 0 to 3 in the order the source spinner lists them. It is used
	 * to put the spinner back when a choice cannot be completed, and to avoid reopening the
	 * Bluetooth device list.
	 */
	private static int _SelGPSSpinner=0;
	/**
	 * Module profiles for the module spinner; entry 0 is always the generic profile with no
	 * commands. _BTGPSCommand holds the selected profile's commands as strings and is sent to
	 * LocationAdapter on save.
	 */
	private ArrayList<BTGPSModule> _BTGPSModule=null;
	private ArrayList<String> _BTGPSCommand=new ArrayList<String>();
	
	/**
	 * Set by any touch of the toggles, the distance button or the NTRIP button, so the save prompt
	 * appears even when the values end up unchanged. Because it is static, both return paths clear
	 * it.
	 */
	private static boolean _Modified=false;	
	
	private static boolean _TCPConnect=false;
	private static boolean _SerialPort=false;
	
	private ToggleButton _NtripToggle=null;
	private NTRIPConnection _NTRIPConnection = new NTRIPConnection();
	private String _TCPSocket_IP="";
	private int _TCPSocket_port=0;	
	
	private StartupSetting _StartupSetting=new StartupSetting();
	private String _DevicePath=null;
	private String _BaudRate=null;
	
	/**
	 * Values as they stood when the screen opened, so CancelOrFinishOperation can tell whether
	 * anything changed.
	 */
	private class StartupSetting
	{
		boolean _GPSVisible=true;

		boolean _AutoPositionVisible=false;
		int _AutoPositionDistance=10;
	
		NTRIPConnection _NTRIPConnection = new NTRIPConnection();
		boolean _TCPConnect=false;
		boolean _NTRIPVisible=false;		
		String _TCPSocket_IP="";
		int _TCPSocket_port=0;	
		boolean _BTStatus=false;	
		boolean _SerialPort=false;
		String _DevicePath="";
		String _BaudRate="";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
				
		try 
		{
			setContentView(R.layout.map_gps_settings);
						   
			_Context=this;
			
			// Must run before the module spinner is built, because that adapter reads
			// _BTGPSModule.
			createBTGPSModuleData();
			
        	// Kept for ShowSnapTolerancePickerDialog, which inflates the picker layout each time
        	// it opens.
        	_Inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);			        	
        		
			// Each key is optional; when a key is absent, the field keeps its declared default
			// (for example distance 10, port 0).
			Bundle bundle=this.getIntent().getExtras();
			
			if(bundle.containsKey(Constants.SPPXML_AutoPositionVisible))
			{
				_AutoPositionVisible=bundle.getBoolean(Constants.SPPXML_AutoPositionVisible);
				
			}		
			
			if(bundle.containsKey(Constants.SPPXML_AutoPositionDistance))
			{
				_AutoPositionDistance=bundle.getInt(Constants.SPPXML_AutoPositionDistance);
				
			}									
			
			if(bundle.containsKey(Constants.SPPXML_NTRIPConncetion))
			{
				_NTRIPConnection = (NTRIPConnection) bundle.getSerializable(Constants.SPPXML_NTRIPConncetion);				
			}
			
			if(bundle.containsKey(Constants.SPPXML_TCPConnect))
			{
				_TCPConnect = bundle.getBoolean(Constants.SPPXML_TCPConnect);				
			}
			
			if(bundle.containsKey(Constants.SPPXML_TCP_IP))
			{
				_TCPSocket_IP = bundle.getString(Constants.SPPXML_TCP_IP);
				
			}			
			
			if(bundle.containsKey(Constants.SPPXML_TCP_Port))
			{
				_TCPSocket_port = bundle.getInt(Constants.SPPXML_TCP_Port);				
			}		
			
			if(bundle.containsKey(Constants.SPPXML_SerialPort))
			{
				_SerialPort = bundle.getBoolean(Constants.SPPXML_SerialPort);
				
			}			
			
			if(bundle.containsKey(Constants.SPPXML_DevicePath))
			{
				_DevicePath = bundle.getString(Constants.SPPXML_DevicePath);
				
			}				
			
			if(bundle.containsKey(Constants.SPPXML_BaudRate))
			{
				_BaudRate = bundle.getString(Constants.SPPXML_BaudRate);
				
			}					
			
			// _StartupSetting._NTRIPConnection ends up as the same object as _NTRIPConnection. A
			// change to the connection is therefore seen only when onActivityResult swaps in the
			// object returned by the NTRIP dialog.
			_StartupSetting._AutoPositionVisible=_AutoPositionVisible;
			_StartupSetting._AutoPositionDistance=_AutoPositionDistance;
			_StartupSetting._NTRIPConnection=_NTRIPConnection;
			_StartupSetting._NTRIPVisible = _NTRIPConnection.getVisible();
			_StartupSetting._TCPConnect = _TCPConnect;
			_StartupSetting._TCPSocket_IP = _TCPSocket_IP;
			_StartupSetting._TCPSocket_port = _TCPSocket_port;
			// The Bluetooth worker state at opening is recorded, so back press can tell whether a
			// Bluetooth connection was made or dropped while the screen was open.
			_StartupSetting._BTStatus = LocationAdapter.EnableBluetoothWorker();
			_StartupSetting._SerialPort = _SerialPort;
			_StartupSetting._DevicePath = _DevicePath;
			_StartupSetting._BaudRate = _BaudRate;			
			
			_GPSStatus = (TextView)findViewById(R.id.gps_status);			
			
			_GPSSpinner=(Spinner)findViewById(R.id.show_use_gps);
			if(_GPSSpinner!=null)
			{
	        	// The order of these four entries defines positions 0 to 3, which the selection
	        	// listener and ReturnSettings rely on.
	        	List<String> texts=new ArrayList<String>();
	        	
	        	String strGPSDevices=this.getResources().getString(R.string.title_setting_internal_gps);
	        	texts.add(strGPSDevices);    	        	 	
	        	
	        	strGPSDevices=this.getResources().getString(R.string.title_setting_bluetooth_gps);
	        	texts.add(strGPSDevices);
	        	        	
	        	strGPSDevices=this.getResources().getString(R.string.title_setting_tcp_connection);
	        	texts.add(strGPSDevices);
	        	
	        	strGPSDevices=this.getResources().getString(R.string.serial_port);
	        	texts.add(strGPSDevices);	        	
	        	
	        	ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, texts);	
	        	listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	_GPSSpinner.setAdapter(listAdapter);
	     	
	        	// The starting position is chosen in priority order. An active Bluetooth worker
	        	// gives 1. Otherwise, without TCP, serial (3) is chosen when a device list exists
	        	// and _SerialPort is set, else internal (0). Otherwise TCP gives 2. Example: TCP
	        	// off, serial flag on, devices found gives 3.
	        	if(LocationAdapter.EnableBluetoothWorker())
	        	{
	        		_GPSStatus.setText(this.getResources().getString(R.string.title_setting_bluetooth_gps));
	        		_SelGPSSpinner=1;
	        	}
	        	else if(!_TCPConnect)
	        	{
	        		SerialPortFinder mSerialPortFinder= new SerialPortFinder();
			        String[] entryValues = mSerialPortFinder.getAllDevices();
			        if(entryValues==null || !_SerialPort)
			        {
			        	_GPSStatus.setText(this.getResources().getString(R.string.title_setting_internal_gps));
		        		_SelGPSSpinner=0;	  			        	
			        }
			        else
			        {
			        	_GPSStatus.setText(this.getResources().getString(R.string.serial_port));
		        		_SelGPSSpinner=3;			
			        }
	        	}
	        	else if(_TCPConnect)
	        	{
	        		_GPSStatus.setText(this.getResources().getString(R.string.title_setting_tcp_connection));
	        		_SelGPSSpinner=2;
	        	}     	
	        	
	        	_GPSSpinner.setSelection(_SelGPSSpinner);
        	    
	        	// The listener uses the module, serial and baud spinners and the NTRIP controls,
	        	// which are looked up later in onCreate. It needs those lookups to have succeeded
	        	// before any selection event arrives.
	        	_GPSSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		        {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
                    {
            			// Internal receiver: clears the TCP and serial flags, leaves only the
            			// module spinner and NTRIP controls enabled, and drops any Bluetooth or
            			// serial link.
            			if(position==0)
            			{
            				_TCPConnect=false; //use internal GPS
	        				_SerialPort=false;
            				
	    	        		_BTGPSModuleSpinner.setEnabled(true);
	    	        		_SerialPortSpinner.setEnabled(false);
	    	        		_BaudRateSpinner.setEnabled(false);

	    	        		_NtripSettingButton.setEnabled(true);
	    	        		_NtripToggle.setEnabled(true);
	    	        		
            				_SelGPSSpinner=0;
            				_GPSStatus.setText(getResources().getString(R.string.title_setting_internal_gps));		        				
            				LocationAdapter.disconnectBlueToothDevice();
            				LocationAdapter.disconnectSerialPort();
            			}
            			else if (position==1)
		                {
            				_TCPConnect=false;
            				_SerialPort=false;
            				LocationAdapter.disconnectSerialPort();
            				
	    	        		_BTGPSModuleSpinner.setEnabled(true);
	    	        		_SerialPortSpinner.setEnabled(false);
	    	        		_BaudRateSpinner.setEnabled(false);
	    	        		
	    	        		_NtripSettingButton.setEnabled(true);
	    	        		_NtripToggle.setEnabled(true);
	    	        		
		                	// The Bluetooth source needs the GPS plugin. Without it, the spinner
		                	// goes back to the previous position and the user is offered the
		                	// plugin.
		                	if(!SuperSurvPluginAdapter.EnableGPSPlugin())
			                {
			                	_GPSSpinner.setSelection(_SelGPSSpinner);
		                	    ShowGoolgePlayAlertDialog();
			                }	
			                else
			                {		
				                // The device list opens only for the Enable state; other states
				                // that are neither STATE_OFF nor Disable do nothing here.
				                if(LocationAdapter.getBluetoothStatus()!=LocationAdapter.BluetoothStatus.STATE_OFF && LocationAdapter.getBluetoothStatus()!=LocationAdapter.BluetoothStatus.Disable)
				                {
				                	if(LocationAdapter.getBluetoothStatus()==LocationAdapter.BluetoothStatus.Enable)
				                	{
					                	//show bluetooth pair devices
		    			            	name=LocationAdapter.getBluetoothDeviceNames();
									    // With no paired devices, no dialog opens and
									    // _SelGPSSpinner keeps its old value.
									    if(name.size()>0)	
								        {
											String[] items =new String[name.size()];
											for(int i=0;i<name.size();i++)
								  			{
												items[i]=name.get(i);
								  			}		
											
											AlertDialog.Builder builderMap = new AlertDialog.Builder(_Context,R.style.Theme_Dialog_Alert);
											builderMap.setTitle(getString(R.string.bluetooth_device));					
											// The last chosen device is pre-checked; -1 leaves
											// every entry unchecked. Tapping an entry only records
											// its index; OK acts on it.
											builderMap.setSingleChoiceItems(items, _SelBluetooth, new DialogInterface.OnClickListener()
								            {
								               public void onClick(DialogInterface dialog, int item)
								               {								               	   
								            	   _SelBluetooth=item;
								               }
								            });
											
											builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
								            {
								                @Override
								                public void onClick(DialogInterface dialog, int which)
								                {	
								                	//connect only when a device has been chosen
								                	if(_SelBluetooth>=0)
								                	{
								                		// The handler is created here on the UI thread so
								                		// its messages are delivered there. Any earlier
								                		// worker is interrupted so only one connection
								                		// attempt keeps polling.
								                		UIhandler=new UIHandler();
								                		if(_ConnThread!=null)
								                			_ConnThread.interrupt();
								                		UIThread connThread = new UIThread();
										            	connThread.start();
										            	_ConnThread=connThread;
								                	}
								                }			                
								            });	
											builderMap.setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener()
								            {
								                @Override
								                public void onClick(DialogInterface dialog, int which)
								                {		                	
								                    // Resetting to -1 makes UIHandler skip showing a
								                    // device name.
								                    _SelBluetooth=-1;
								                }			                
								            });
											
											// _SelGPSSpinner becomes 1 only once the device list
											// is shown. Picking Bluetooth again while it is
											// already 1 does not reopen the list.
											if(_SelGPSSpinner!=1) //not same status don't show Alert
											{
												AlertDialog alert = builderMap.create();
												alert.show();
												_SelGPSSpinner=1;
											}
								        }
				                	}
				                }
				                else//disable blue tooth ,need to enable									                					            
				                {
				            		
				            		// The spinner is put back before asking to enable Bluetooth,
				            		// so after enabling it the user must pick Bluetooth again.
				            		_GPSSpinner.setSelection(_SelGPSSpinner);
				                	AlertDialog.Builder builderMap = new AlertDialog.Builder(_Context,R.style.Theme_Dialog_Alert);
									builderMap.setTitle("Bluetooth");
									builderMap.setMessage(getResources().getString(R.string.title_setting_bt_setup));
									builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
						            {
						                @Override
						                public void onClick(DialogInterface dialog, int which)
						                {	
						                	Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
											// A negative request code means no result comes back,
											// so onActivityResult is not called for this request.
											startActivityForResult(enableBtIntent, -1);
						                }			                
						            });	
									builderMap.setNegativeButton(R.string.button_Cancel,new DialogInterface.OnClickListener()
						            {
						                @Override
						                public void onClick(DialogInterface dialog, int which)
						                {		                	
						                	
						                }			                
						            });
									
									AlertDialog alert = builderMap.create();
									alert.show();
				                }
			                }
		                }
            			else if(position==2)												        				
            			{
            				// TCP: sets the flag right away, disables the module, serial, baud and
            				// NTRIP controls, drops the Bluetooth and serial links, and asks for
            				// the server address.
            				_TCPConnect=true;
            				_SelGPSSpinner=2;
            				_SerialPort=false;
            				
    	        			_BTGPSModuleSpinner.setEnabled(false);
    	        			_SerialPortSpinner.setEnabled(false);
    	        			_BaudRateSpinner.setEnabled(false);
    	        			
    	        			_NtripSettingButton.setEnabled(false);
    	        			_NtripToggle.setEnabled(false);    	        			
    	        			
    	        			LocationAdapter.disconnectBlueToothDevice();
    	        			LocationAdapter.disconnectSerialPort();
    	        			
                    		_GPSStatus.setText(getResources().getString(R.string.title_setting_tcp_connection));		       
                    		
                    		final Dialog dialog = new Dialog(_Context,R.style.Theme_Dialog_Alert);
                    		dialog.setContentView(R.layout.gps_tcpip_socket);
                    		
                    		// Fields are pre-filled only with a non-empty IP and a non-zero port;
                    		// port 0 stands for "not set".
                    		if(!_TCPSocket_IP.equals(""))
                    		{
                    			EditText edittextIP = (EditText) dialog.findViewById(R.id.EditText_serverIP);
                    			edittextIP.setText(_TCPSocket_IP);
                    		}
                    		
                    		if(_TCPSocket_port!=0)
                    		{
                    			EditText edittextPort = (EditText) dialog.findViewById(R.id.EditText_ServerPort);
                    			edittextPort.setText(String.valueOf(_TCPSocket_port));
                    		}
                    		
                    		Button buttonOK = (Button) dialog.findViewById(R.id.Button_OK);
                            Button buttonCancel = (Button) dialog.findViewById(R.id.Button_Cancel);	                            
                            
                            buttonOK.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {                            	    
                                	EditText edittextIP = (EditText) dialog.findViewById(R.id.EditText_serverIP);
                        			_TCPSocket_IP=edittextIP.getText().toString();
                        			                				                        			
	                                // A port that does not parse (empty, letters or out of int
	                                // range) becomes 0. Example: "abc" gives 0, so the port field
	                                // is left blank next time.
	                                try
	                                {
	                                	EditText edittextPort = (EditText) dialog.findViewById(R.id.EditText_ServerPort);
	                        			String strTCP_Port=edittextPort.getText().toString();
                        				_TCPSocket_port=Integer.parseInt(strTCP_Port);
                        				
	                                }
	                                catch(Exception e)
	                                {
	                                	_TCPSocket_port=0;
	                                }
	                                dialog.dismiss();
                                }
                            });

                            // Cancel keeps the previous IP and port, but TCP mode, set above,
                            // stays on.
                            buttonCancel.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                }
                            });
        	
                            dialog.show();		
            			}
            			else if(position==3)												        				
            			{
            		        // Serial is entered only when device paths can be listed. If there are
            		        // none, an alert is shown and the flags stay as they were.
            		        SerialPortFinder mSerialPortFinder= new SerialPortFinder();
            		        String[] entryValues = mSerialPortFinder.getAllDevicesPath();
    	        			
            		        if(entryValues!=null)
            		        {
	            				_TCPConnect=false;
	            				_SerialPort=true;
	            				
	    	        			_BTGPSModuleSpinner.setEnabled(false);

	    	        			// Picks the last path equal to _DevicePath, else the first one.
	    	        			// Example: paths [a, b] with _DevicePath b gives index 1. With an
	    	        			// empty list the bounds check keeps _DevicePath unchanged.
	    	        			int selText=0;
	    	        			for(int i=0;i<entryValues.length;i++)	    	        				
	    	        			{
	    	        				  if(entryValues[i].equals(_DevicePath))
	    	        				  {
	    	        					   selText=i;	    	  
	    	        				  }
	    	        			}
	    	        			_SerialPortSpinner.setSelection(selText);
	    	        			if(selText<entryValues.length)
	    	        			{
	    	        				_DevicePath=entryValues[selText];
	    	        			}
	    	        			
	    	        			// Same matching for the baud rate against the resource list,
	    	        			// defaulting to the first entry. The stored value is trimmed,
	    	        			// because ReturnSettings parses it as an integer.
	    	        			selText=0;
	    	        			String[] baudRates=getResources().getStringArray(R.array.baudrates_value);
	    	        			for(int i=0;i<baudRates.length;i++)
	    	        			{
	    	        				  String baudrate = baudRates[i];
	    	        				  if(baudrate.equals(_BaudRate))
	    	        				  {
	    	        					   selText=i;	    	  
	    	        				  }
	    	        			}		    	        			
	    	        			_BaudRateSpinner.setSelection(selText);
	    	        			_BaudRate=baudRates[selText].trim();
	    	        					    	        			
	    	        			_SerialPortSpinner.setEnabled(true);
	    	        			_BaudRateSpinner.setEnabled(true);
	    	        			
	    	        			_NtripSettingButton.setEnabled(true);
	    	        		    _NtripToggle.setEnabled(true);
	    	        			
	    	    		    	_SelGPSSpinner=3;
	                		    _GPSStatus.setText(getResources().getString(R.string.serial_port));		        				
	                		    LocationAdapter.disconnectBlueToothDevice();
            		        }
            		        else
            		        {
            		        	AlertDialog.Builder builderMap = new AlertDialog.Builder(_Context,R.style.Theme_Dialog_Alert);
								builderMap.setTitle(getString(R.string.device_not_found));
								builderMap.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
					            {
					                @Override
					                public void onClick(DialogInterface dialog, int which)
					                {	
					                							                	
					                }			                
					            });	
								AlertDialog alert = builderMap.create();
								alert.show();					        	
            		        }
            			}     	
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0)
                    {

                    }
		        });
			}				
			
			_GPSDeviceName = (TextView)findViewById(R.id.gps_device_name);	
			
			// Lists the module profile titles in _BTGPSModule order, so a spinner position maps
			// directly to a profile.
			_BTGPSModuleSpinner=(Spinner)findViewById(R.id.show_btgps_module);
			if(_BTGPSModuleSpinner!=null)
			{
	        	List<String> texts=new ArrayList<String>();
	        	for(int i=0;i<_BTGPSModule.size();i++)
	        	{
	        		texts.add(_BTGPSModule.get(i).getTitle());
	        	}
	        	
	        	ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, texts);	
	        	listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        	_BTGPSModuleSpinner.setAdapter(listAdapter);
	        	
	        	_BTGPSModuleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		        {

                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3)
                    {
                    	// Choosing a profile replaces the pending command list with that profile's
                    	// commands, in their order.
                    	BTGPSModule curBTGPSModule=_BTGPSModule.get(position);
                    	_BTGPSCommand.clear();
                    	for(int i=0;i<curBTGPSModule.getCommandsSize();i++)
                    	{
                    		_BTGPSCommand.add(curBTGPSModule.getCommand(i).toString());
                    	}
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0)
                    {

                    }
		        });
			}		
			
			_SerialPortSpinner=(Spinner)findViewById(R.id.show_serial_port);
			if(_SerialPortSpinner!=null)
			{
				// final so the listener below can index the same array the adapter was built from.
				// If listing fails, _DevicePath becomes empty and no adapter is set.
				final String[] entryValues;
				try{
			        List<String> texts=new ArrayList<String>();
			        
			        SerialPortFinder mSerialPortFinder= new SerialPortFinder();
			        entryValues = mSerialPortFinder.getAllDevicesPath();  
			        int selSerialPort=0;
			        for(int i=0;i<entryValues.length;i++)
			        {
			        	if(entryValues[i].equals(_DevicePath))
			        	{
			        		selSerialPort=i;
			        	}    	        	
			        	texts.add(entryValues[i]);
			        }

			        ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, texts);	
			        listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			        _SerialPortSpinner.setAdapter(listAdapter);
			        _SerialPortSpinner.setSelection(selSerialPort);
			        
			        _SerialPortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) 
						{	
							// The path is kept only in serial mode; otherwise it is cleared, which
							// back press then compares against the opening value.
							if(_SerialPort)
							{
								_DevicePath=entryValues[position];
							}
							else
							{
								_DevicePath="";
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) 
						{
						}
					});
			        
				}
				catch(Exception e)
				{
					_DevicePath="";
				}	
			}		
			
			_BaudRateSpinner=(Spinner)findViewById(R.id.show_baudrate);
			if(_BaudRateSpinner!=null)
			{
				try{
		        	List<String> texts=new ArrayList<String>();
		        	
		        	int selBaudRate=0;
		        	// The spinner shows the strings from the baudrates_value resource, and the
		        	// saved rate must match one of them to be pre-selected.
		        	String[] baudRates=getResources().getStringArray(R.array.baudrates_value);
		        	for(int i=0;i<baudRates.length;i++)
		        	{
		        		String baudrate = baudRates[i];
		        		if(baudrate.equals(_BaudRate))
		        		{
		        			selBaudRate=i;
		        		}
		        		texts.add(baudRates[i]);
		        	}
		        	
		        	ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, texts);	
		        	listAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        	_BaudRateSpinner.setAdapter(listAdapter);
		        	_BaudRateSpinner.setSelection(selBaudRate);
		        	
		        	_BaudRateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
					{
						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) 
						{							
							// Like the path, the rate is kept only in serial mode and cleared
							// otherwise.
							if(_SerialPort)
							{
								_BaudRate = _BaudRateSpinner.getSelectedItem().toString().trim();
							}
							else
							{
								_BaudRate="";
							}
						}
						@Override
						public void onNothingSelected(AdapterView<?> arg0) 
						{
						}
					});
					}
					catch(Exception e)
					{
						_DevicePath="";
					}
			}					
			
			_AutoPosition=(ToggleButton)findViewById(R.id.show_auto_positioning);
			if(_AutoPosition!=null)
			{
				// The toggle starts from the passed-in flag. A change only sets _Modified; the
				// checked state is read on back press and on save.
				_AutoPosition.setChecked(_AutoPositionVisible);
				
				 _AutoPosition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				 {
					  @Override
					  public void onCheckedChanged(CompoundButton btnView, boolean bValue) 
					  {
						  _Modified=true;
					  }
		       });			
			}
			
			_AutoPositionDistanceButton = (Button)findViewById(R.id.auto_position_distance);
			if(_AutoPositionDistanceButton!=null)
			{
				// The working copy starts at the accepted distance, so the picker opens on the
				// current value.
				_TempAutoPositionDistance=_AutoPositionDistance;
				
				// Example: 30 is shown as "30 m".
				String val=String.format("%d m", _TempAutoPositionDistance);
				_AutoPositionDistanceButton.setText(val);
				_AutoPositionDistanceButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// _Modified is set on opening the picker, so even a cancelled picker leads
						// to the save prompt.
						_Modified=true;
						

						ShowSnapTolerancePickerDialog(_TempAutoPositionDistance);
					}
				});				
			}
									
			_NtripSettingButton = (Button)findViewById(R.id.ntripSettingButton);
			if(_NtripSettingButton!=null)
			{		
				_NtripSettingButton.setOnClickListener(new View.OnClickListener() 
				{
					
					@Override
					public void onClick(View v)
					{
						_Modified=true;
						
						Bundle bundle=new Bundle();			
				        // The NTRIP dialog gets the current connection; its edited copy comes back
				        // through onActivityResult.
				        Intent myIntent = new Intent(_Context, NTRIPSettingDialog.class);	
				        bundle.putSerializable(Constants.SPPXML_NTRIPConncetion, _NTRIPConnection);
				        myIntent.putExtras(bundle);
				        
				        startActivityForResult(myIntent, ActivityRequest.NTRIPSettingDialog);					     
					}
				});			
			}
			
			_NtripToggle=(ToggleButton)findViewById(R.id.show_ntrip);
			if(_NtripToggle!=null)
			{
				// The toggle mirrors the connection's visible flag; ReturnSettings writes the
				// toggle back into the connection.
				boolean bNTRIPVisible = _NTRIPConnection.getVisible();				
				_NtripToggle.setChecked(bNTRIPVisible);
				
				_NtripToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				 {
					  @Override
					  public void onCheckedChanged(CompoundButton btnView, boolean bValue) 
					  {
						  _Modified=true;
					  }
		       });			
			}		
		} 
		catch (Exception ex) 
		{
			// Any setup failure is logged with the caller's class and method names and not
			// rethrown, so the screen stays open with whatever was set up before the failure.
			String host_source_class =Thread.currentThread().getStackTrace()[2].getClassName();					    
			host_source_class.substring(host_source_class.lastIndexOf(".")+1);		
			String host_source_function =Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(host_source_class,host_source_function,ex.toString(),Log.LogLevel.ERROR);		
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	
		// Only RESULT_OK is handled; a cancelled NTRIP dialog keeps the current connection.
		if(resultCode == RESULT_OK)
		{
			try
			{
				if(requestCode == ActivityRequest.NTRIPSettingDialog)
				{					
					Bundle bundle = null;
					if(data != null)
					{
						bundle = data.getExtras();
					}
					
					if(bundle.containsKey(Constants.SPPXML_NTRIPConncetion))
					{
						// Swapping in a new object, rather than changing the old one, is what lets
						// back press see the difference from the snapshot.
						_NTRIPConnection = (NTRIPConnection) bundle.getSerializable(Constants.SPPXML_NTRIPConncetion);	
					}
				}
				
			}
			catch (Exception ex) 
			{				
				String host_source_class =Thread.currentThread().getStackTrace()[2].getClassName();					    
				host_source_class.substring(host_source_class.lastIndexOf(".")+1);		
				String host_source_function =Thread.currentThread().getStackTrace()[2].getMethodName();
				
				Log.WriteLog(host_source_class,host_source_function,ex.toString(),Log.LogLevel.ERROR);		
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }	

	@Override
	protected void onDestroy()
	{
		// Interrupting the worker ends its polling loop during its sleep, so it stops posting to a
		// closed screen.
		if(_ConnThread!=null)
		{
			_ConnThread.interrupt();
		}
		super.onDestroy();
	}

	@Override
    public void onBackPressed()
    {
		// super is not called; the activity finishes through ReturnCanceled or ReturnSettings.
		CancelOrFinishOperation();
    }
		
	private void CancelOrFinishOperation()
	{
		// Cancels without asking only when every compared value matches the snapshot and nothing
		// set _Modified. Example: changing only the port from 0 to 2101 brings up the save prompt.
		if(_NTRIPConnection.equals(_StartupSetting._NTRIPConnection)&&

				_NtripToggle.isChecked() == _StartupSetting._NTRIPVisible &&

				_AutoPosition.isChecked() == _StartupSetting._AutoPositionVisible &&

				_AutoPositionDistance == _StartupSetting._AutoPositionDistance &&

				_TCPConnect == _StartupSetting._TCPConnect &&

				_TCPSocket_IP.equals(_StartupSetting._TCPSocket_IP) &&

				_TCPSocket_port == _StartupSetting._TCPSocket_port &&

				LocationAdapter.EnableBluetoothWorker() == _StartupSetting._BTStatus &&
				
				_SerialPort == _StartupSetting._SerialPort &&
				
				_DevicePath.equals(_StartupSetting._DevicePath) &&
				
				_BaudRate.equals(_StartupSetting._BaudRate) && !_Modified)
		{
			ReturnCanceled();
		}
		else
		{
			final AlertDialog.Builder alert = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
			alert.setTitle(R.string.title_please_confirm).setMessage(R.string.message_save_setting).setPositiveButton(R.string.button_Yes, new DialogInterface.OnClickListener()
	        {
	            @Override
	            public void onClick(DialogInterface arg0, int arg1)
	            {
	            	// Yes applies the settings and returns them; No drops all changes and cancels.
	            	ReturnSettings();
	            	
				}
			}).setNegativeButton(R.string.button_No, new DialogInterface.OnClickListener()
	        {
				@Override
				public void onClick(DialogInterface arg0, int arg1) 
				{
					ReturnCanceled();
				}
			}).show(); 
		}
	}
	
	private void ReturnSettings()
	{
		try
		{
			_Modified=false;
			
			// The spinner position, not the stored flags, decides which connections are started.
			int positionID=_GPSSpinner.getSelectedItemPosition();
			
			if(positionID==0)
			{
		    	// The internal receiver is enabled only for position 0 and disabled for every
		    	// other source.
		    	LocationAdapter.EnableIntervalGPS(true);
			}
			else
			{
				LocationAdapter.EnableIntervalGPS(false);
			}
		
        	// The NTRIP toggle is written into the connection object before it is started or
        	// returned.
        	_NTRIPConnection.setVisible(_NtripToggle.isChecked());

			_AutoPositionVisible=_AutoPosition.isChecked();
        	
			LocationAdapter.BluetoothStatus status=LocationAdapter.getBluetoothStatus();
			
        	// The TCP connection is started only when TCP is the selected source, using the IP and
        	// port from its dialog.
        	if(positionID==2) //TCP connection
        	{
        		LocationAdapter.StartupTCPConnection(_TCPSocket_IP, _TCPSocket_port);
        	}
        	
			// Module commands and the NTRIP start or stop apply whenever the Bluetooth status is
			// SUCCESFUL, whatever source is selected.
			if(status==LocationAdapter.BluetoothStatus.SUCCESFUL)
			{
				LocationAdapter.SetBluetoothGPSCommand(_BTGPSCommand);  
			
				if(_NTRIPConnection.getVisible())
				{
					LocationAdapter.StartupNTRIPConnection(_NTRIPConnection); //Start up NTRIP connect
				}
				else
				{
					LocationAdapter.StopNTRIPConnect();  //Stop NTRIP connect
				}	
			}
			
			if(positionID==3)
			{
				// The serial link is tried only with a baud rate set; NTRIP is started or stopped
				// only if the link opens.
				if(!_BaudRate.equals(""))
				{
					if(LocationAdapter.connectSerialPort(_DevicePath, Integer.valueOf(_BaudRate)))
					{
						if(_NTRIPConnection.getVisible())
						{
							LocationAdapter.StartupNTRIPConnection(_NTRIPConnection); //Start up NTRIP connect
						}
						else
						{
							LocationAdapter.StopNTRIPConnect();  //Stop NTRIP connect				
						}					
					}
				}
			}
			
			// Values are written back into the launching intent's extras under the same keys
			// onCreate reads, plus "SelectedItem" for the source position, so the caller can pass
			// them straight back in next time.
			Intent intent = this.getIntent();		
			Bundle bundle=intent.getExtras();
			bundle.putSerializable(Constants.SPPXML_NTRIPConncetion, _NTRIPConnection);
			bundle.putBoolean(Constants.SPPXML_AutoPositionVisible, _AutoPositionVisible);
			bundle.putInt(Constants.SPPXML_AutoPositionDistance, _AutoPositionDistance);		
			bundle.putBoolean(Constants.SPPXML_TCPConnect, _TCPConnect);
			bundle.putString(Constants.SPPXML_TCP_IP, _TCPSocket_IP);
			bundle.putInt(Constants.SPPXML_TCP_Port, _TCPSocket_port);
			bundle.putBoolean(Constants.SPPXML_SerialPort, _SerialPort);
			bundle.putString(Constants.SPPXML_DevicePath, _DevicePath);
			bundle.putString(Constants.SPPXML_BaudRate, _BaudRate);
	       	bundle.putInt("SelectedItem", positionID);
	       			        				        
	        intent.putExtras(bundle);
	        setResult(RESULT_OK, intent); 	
	        finish();
		}
		catch (Exception ex) 
		{
			String host_source_class =Thread.currentThread().getStackTrace()[2].getClassName();					    
			host_source_class.substring(host_source_class.lastIndexOf(".")+1);		
			String host_source_function =Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(host_source_class,host_source_function,ex.toString(),Log.LogLevel.ERROR);		
		}
	}

	private void ReturnCanceled()
	{
		// _Modified is static, so it must be cleared or the next instance would always prompt.
		_Modified=false;
        //No Return parameters
		setResult(RESULT_CANCELED, this.getIntent()); 
        finish();
	}
	

    /**
     * Runs on the UI thread and shows each posted "MESSAGE" as the status text. When a device
     * index is set, it also shows that device's name.
     */
    private class UIHandler extends Handler
    {
        public UIHandler()
        {   		
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);         
            
            String gpsStatus = msg.getData().getString("MESSAGE");                     
            _GPSStatus.setText(gpsStatus);
            if(_SelBluetooth<0)
            {
                return;
            }
            _GPSDeviceName.setText(name.get(_SelBluetooth));           
        }
    }
    
    /**
     * Connects to the chosen device off the UI thread, posting status text at each stage through
     * UIhandler.
     */
    private class UIThread extends Thread
    {
        public UIThread()
        {
        }

        @Override
        public void run()
        {
            // A fresh Message and Bundle are made for each post, because a sent message belongs to
            // the queue and must not be reused.
            Message msg=new Message();
            Bundle bundle=new Bundle();
            
        	String message=getResources().getString(R.string.title_setting_bt_gps_connecting);				        	
        	bundle.putString("MESSAGE", message);
            msg.setData(bundle);
            UIhandler.sendMessage(msg);   
            
        	// Blocks this worker until the connection attempt returns, using the device name at
        	// _SelBluetooth.
        	LocationAdapter.BluetoothStatus status=LocationAdapter.connectBluetoothDevice(name.get(_SelBluetooth));
        	
            if(status==LocationAdapter.BluetoothStatus.SUCCESFUL)
        	{
        		message=getResources().getString(R.string.title_setting_bt_gps_connected);	
        	}
        	else
        	{
        		message=getResources().getString(R.string.title_setting_bt_gps_connecting_failed);	
        	}	
           
            msg=new Message();
            bundle=new Bundle();
            bundle.putString("MESSAGE", message);
            msg.setData(bundle);
            UIhandler.sendMessage(msg); 
    		
    		// NMEA polling starts only after a successful connection; on failure, the failed
    		// message is the last one posted.
    		if(status==LocationAdapter.BluetoothStatus.SUCCESFUL)
            {
    			NMEAParser.NMEAType nmeaType;
	    		// Polls every 3000 ms and repeats until getBluetoothNMEAStatus reports a type
	    		// other than NONE or the thread is interrupted. Each pass posts either the
	    		// receiving or the failed message.
	    		do
	    		{
	                try
	                {
	                    // An interrupt from onDestroy or a newer attempt lands here; the thread
	                    // logs it and exits without posting.
	                    Thread.sleep(3000);
	                }
	                catch (InterruptedException ex)
	                {
	        			String host_source_class =Thread.currentThread().getStackTrace()[2].getClassName();					    
	        			host_source_class.substring(host_source_class.lastIndexOf(".")+1);		
	        			String host_source_function =Thread.currentThread().getStackTrace()[2].getMethodName();
	        			
	        			Log.WriteLog(host_source_class,host_source_function,ex.toString(),Log.LogLevel.ERROR);	
	                    ex.printStackTrace();
	                    return;
	                }	        		            	   			    				    
	    			
				    nmeaType = LocationAdapter.getBluetoothNMEAStatus();										    
    			    if(nmeaType!=NMEAParser.NMEAType.NONE)
    			    {
    			    	message=getResources().getString(R.string.title_setting_bt_gps_nmea_data_receiving);
    			    }
    			    else
    			    {
    				    message=getResources().getString(R.string.title_setting_bt_gps_nmea_data_failed);
    			    }
    			    msg=new Message();
		            bundle=new Bundle();
		            bundle.putString("MESSAGE", message);
		            msg.setData(bundle);
		            UIhandler.sendMessage(msg); 
	    		}while(nmeaType==NMEAParser.NMEAType.NONE);
            }
        }
    }
    
	/**
	 * Opens the distance picker for nTolerance; the value is stored only when OK is pressed and it
	 * falls within range.
	 */
	private void ShowSnapTolerancePickerDialog(int nTolerance)
	{
		// One dialog is created and reused; each opening replaces its content with a freshly
		// inflated layout and new listeners.
		if (_SnapToleranceDialog == null)
		{
			_SnapToleranceDialog = new Dialog(this);
		}
		
		final View snapLayout = _Inflater.inflate(R.layout.snap_tolerance_picker, null);
		final NumberPicker tolerance = (NumberPicker)snapLayout.findViewById(R.id.snap_tolerance);
		if (tolerance != null)
		{
			// Picker limits are 10 to 100, stepped by 10, and it starts on the passed value.
			tolerance.setRange(_MinAutoPositionDistance, _MaxAutoPositionDistance);
			tolerance.setRangeInterval(10);
			tolerance.setCurrent(nTolerance);
		}
		
		TextView textview = (TextView)snapLayout.findViewById(R.id.textView);
		textview.setText(R.string.string_meter);
				
		Button btnOK = (Button)snapLayout.findViewById(R.id.Button_OK);
		if (btnOK != null)
		{
			btnOK.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{
					// updateValue is called before getCurrent reads the picker's value.
					tolerance.updateValue();		
					
					int nValue = tolerance.getCurrent();					
					
					_TempAutoPositionDistance=nValue;
					// An out-of-range value shows an alert and leaves the picker open. Example: 5
					// triggers the alert; 40 sets the button to "40 m" and is accepted.
					if(_TempAutoPositionDistance >= _MinAutoPositionDistance && _TempAutoPositionDistance <= _MaxAutoPositionDistance)
					{					
						String val=String.format("%d m", _TempAutoPositionDistance);
						_AutoPositionDistanceButton.setText(val);
						
						if (_SnapToleranceDialog != null)
						{
							_SnapToleranceDialog.dismiss();
						}
						// Only an accepted value reaches _AutoPositionDistance, which back press
						// compares and ReturnSettings returns.
						_AutoPositionDistance=_TempAutoPositionDistance;						
					}
					else
					{
						ShowInvalidSnapToleranceAlert();
					}
				}
			});
		}
	
		Button btnCancel = (Button)snapLayout.findViewById(R.id.Button_Cancel);
		if (btnCancel != null)
		{
			btnCancel.setOnClickListener(new View.OnClickListener()
			{				
				@Override
				public void onClick(View v)
				{					
					if (_SnapToleranceDialog != null)
					{
						_SnapToleranceDialog.dismiss();
					}
				}
			});
		}
		
		if (_SnapToleranceDialog != null)
		{
			_SnapToleranceDialog.setTitle(R.string.title_auto_position_distance);
			_SnapToleranceDialog.setContentView(snapLayout);
			_SnapToleranceDialog.show();
		}		
	}	

	/**
	 * An alert with a Close button only; the picker stays open behind it.
	 */
	private void ShowInvalidSnapToleranceAlert()
	{
		new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert).setTitle(R.string.title_editing_snap).setMessage(getString(R.string.message_time_span_invalid)).setPositiveButton(R.string.button_Close, new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface arg0, int arg1) 
			{

			}
		}).show();
	}	
	
	/**
	 * Offers to open the plugin's store page. The dialog cannot be dismissed with back or by
	 * tapping outside, so the user must pick Yes or No.
	 */
	private void ShowGoolgePlayAlertDialog()
	{
        final AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.Theme_Dialog_Alert);
        builder.setTitle("Need External GPS?");
        builder.setMessage("Advanced GPS Plug-in is needed.\nGet a copy from Google Play now?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int id)
            {          
                dialog.dismiss();

                try 
                {
                    String marketString ="supersurv.gpsplugin";
                    // If the store intent cannot be built or started, the error is logged and
                    // shown in an alert.
                    Intent intent = IntentAdapter.getIntent(IntentAdapter.IntentType.MARKET, "market://details?id=" + marketString);

                    startActivity(intent);
                } 
                catch (Exception ex) 
                {                       
        			String host_source_class =Thread.currentThread().getStackTrace()[2].getClassName();					    
        			host_source_class.substring(host_source_class.lastIndexOf(".")+1);		
        			String host_source_function =Thread.currentThread().getStackTrace()[2].getMethodName();
        			
        			Log.WriteLog(host_source_class,host_source_function,ex.toString(),Log.LogLevel.ERROR);		         	
                                       
                	Design.ShowAlert("SwitchToLicenseLayout", ex.toString());
                }
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(final DialogInterface dialog, final int id)
            {
                dialog.dismiss();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
	}
	/**
	 * Builds the module list: first the generic profile with no commands, then one profile for
	 * each Module element under each Modules element of the bundled asset. If the asset cannot be
	 * opened or parsed, the list keeps whatever was added before the failure, so the generic
	 * profile is always there.
	 */
	private void createBTGPSModuleData()
	{
        try 
        {
        	_BTGPSModule=new ArrayList<BTGPSModule>();
            BTGPSModule _DisableBTModule=new BTGPSModule("General Device",new ArrayList<String>());
            _BTGPSModule.add(_DisableBTModule);
            
            AssetManager am=getAssets();
            InputStream is = am.open("btgps/btgps.module");
            Document btgpsDocument=XML.getDocumentFromInputStream(is);
            	
        	NodeList btgpsModulesNodeList=btgpsDocument.getElementsByTagName("Modules");
        	int btgpsModuleLength=btgpsModulesNodeList.getLength();
            for(int btgpsModuleIndex=0;btgpsModuleIndex<btgpsModuleLength;++btgpsModuleIndex)
        	{
        		Element modulesElement=(Element)btgpsModulesNodeList.item(btgpsModuleIndex);
                NodeList moduleNodeList=modulesElement.getElementsByTagName("Module");
                for(int moduleNodeIndex=0;moduleNodeIndex<moduleNodeList.getLength();++moduleNodeIndex)
            	{
                	Element moduleElement=(Element)moduleNodeList.item(moduleNodeIndex);
                	_BTGPSModule.add(new BTGPSModule(moduleElement));
            	}
        	}            
        }
        catch(Exception ex)
        {
			String host_source_class =Thread.currentThread().getStackTrace()[2].getClassName();					    
			host_source_class.substring(host_source_class.lastIndexOf(".")+1);		
			String host_source_function =Thread.currentThread().getStackTrace()[2].getMethodName();
			
			Log.WriteLog(host_source_class,host_source_function,ex.toString(),Log.LogLevel.ERROR);		
        }
	}
}
