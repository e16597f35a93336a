/*
 * Edits the settings of one NTRIP connection and hands them back to the launching activity.
 * onCreate reads the chip list from a bundled XML asset and fills the widgets from the
 * NTRIPConnection passed as a serializable extra. It also wires listeners that copy the chip,
 * mount point, RTCM version and default-GGA choice into fields, and the OK handler reads those
 * fields and the text boxes into a new NTRIPConnection returned as the result. Mount points come
 * from the caster's source table, fetched on a worker thread by SetMountPointSpinnerContent, whose
 * UI-thread callback reads _NTRIPConnection, so that field must be set before the first fetch.
 * Caught exceptions are only logged, and the dialog carries on without the failed step.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;

import com.galvavik.asd.utility.Constants;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import melvanix.runtime.sdk.ntrip.NTRIPChipModule;
import melvanix.runtime.sdk.ntrip.NTRIPConnection;
import melvanix.runtime.sdk.ntrip.NTRIPDataStream;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Net;
import melvanix.runtime.sdk.utility.XML;

public class NTRIPSettingDialog extends Activity{
	
	private Context _Context = null;
	private boolean _Modified=false;
	/**
	 * Settings received from the caller. onCreate assigns it, and the mount-point callback later
	 * reads it to reselect the stored mount point.
	 */
	private NTRIPConnection      _NTRIPConnection = null;

	/**
	 * Chip entries parsed from the asset; their names, in this order, are the chip spinner's
	 * items.
	 */
	private ArrayList<NTRIPChipModule> _NTRIPChipModule = new ArrayList<NTRIPChipModule>();
	private Spinner _ChipSpinner = null;
	private String _ChipName ="";
	private Spinner _MountPointSpinner = null;
	private String _MountPointName = "";
	private String _RTCMVersion = "";
	private EditText _EditTextServer = null;
	private EditText _EditTextUsername = null;
	private EditText _EditTextPassword = null;
	private EditText _EditTextPort = null;
	private EditText _EditTextLat = null;
	private EditText _EditTextLong = null;
	private CheckBox _CheckBoxDefaultGGA = null;
	private CheckBox _CheckBoxPassword = null;
	private Button _MountPointButton = null;
	
	/**
	 * Mirror of the default-GGA checkbox, read by OK. It is seeded from the stored connection, so
	 * a box the user never touches keeps the stored value.
	 */
	private Boolean _isSendDefaultGGA = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	String className="",methodName="";
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.ntrip_setting);
            
            // Must come before the chip spinner is built, since the spinner lists these entries;
            // if the asset fails to load, the spinner is empty.
            CreateNTRIPChipModule();
        
            Bundle bundle = this.getIntent().getExtras();
    	    _Context = this;
    	    if(bundle.containsKey(Constants.SPPXML_NTRIPConncetion)){
	        	_NTRIPConnection=(NTRIPConnection)bundle.getSerializable(Constants.SPPXML_NTRIPConncetion);  
    	    }
    	    
    	    // A missing extra leaves a default connection, so the getters below have an object to
    	    // read.
    	    if( _NTRIPConnection==null)
    	    	_NTRIPConnection=new NTRIPConnection();
    	    // Kept unless a loaded mount point list selects another.
    	    _MountPointName=_NTRIPConnection.getMountPoint();
    	    _RTCMVersion=_NTRIPConnection.getRTCMVersion();

    	    _ChipSpinner=(Spinner) findViewById(R.id.ChipSpinner);
    	    if(_ChipSpinner!=null){
				final List<String> texts = new ArrayList<String>();
				for(int i=0;i<_NTRIPChipModule.size();i++)
				{
					texts.add(_NTRIPChipModule.get(i).getName());
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,texts);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				_ChipSpinner.setAdapter(adapter);
				if(_NTRIPChipModule!=null)
					_ChipSpinner.setSelection(getSpinnerIndex(_ChipSpinner,_NTRIPConnection.getChipName()));

				//Spinner.setOnItemSelectedListener
				//若是Item有被選取時的相關動作
					_ChipSpinner.setOnItemSelectedListener
					(
							new AdapterView.OnItemSelectedListener() {
								public void onItemSelected
								(
									AdapterView<?> arg0, View arg1, int position,	long arg3) 
								{
									try{
										// This is the only place _ChipName is set. Spinner also
										// reports its initial selection, so the preselected chip
										// reaches OK even if the user never touches the spinner.
										_ChipName = texts.get(position);
			                    	}  	
			            			catch(Exception ex){
			            				String className=Thread.currentThread().getStackTrace()[2].getClassName();
			            				String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
			            				Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
			            			}
								}
								public void onNothingSelected(AdapterView<?> arg0) 
								{
								}
							}
					);
    	    }

            _EditTextServer=(EditText) findViewById(R.id.EditTextServer);
            if(_EditTextServer!=null)
               _EditTextServer.setText(_NTRIPConnection.getServer());
            
            _EditTextPort=(EditText) findViewById(R.id.EditTextNtripPort);
            if(_EditTextPort!=null)
            	_EditTextPort.setText(String.valueOf(_NTRIPConnection.getPort()));
            
            _EditTextUsername=(EditText) findViewById(R.id.EditTextUsername);
            if(_EditTextUsername!=null)
            	_EditTextUsername.setText(_NTRIPConnection.getUserName());
            
			_EditTextPassword=(EditText) findViewById(R.id.EditTextPassword);
			if(_EditTextPassword!=null)
				_EditTextPassword.setText(_NTRIPConnection.getPassword());

			_EditTextLat=(EditText) findViewById(R.id.EditTextLat);
			if(_EditTextLat!=null)
				_EditTextLat.setText(_NTRIPConnection.getLat());

			_EditTextLong=(EditText) findViewById(R.id.EditTextLong);
			if(_EditTextLong!=null)
				_EditTextLong.setText(_NTRIPConnection.getLong());
            
            _MountPointSpinner=(Spinner) findViewById(R.id.SpinnerMountPoint);
            //Spinner.setOnItemSelectedListener
            //若是Item有被選取時的相關動作
            if(_MountPointSpinner!=null)
            {
            	try {
					if(_NTRIPChipModule!=null)
					{
						// The list is fetched at start only when a server is stored; otherwise it
						// stays empty until the mount point button is pressed.
						if(!"".equals(_NTRIPConnection.getServer()))
							SetMountPointSpinnerContent(_NTRIPConnection.getServer(), _NTRIPConnection.getPort()+"");
					}
					_MountPointSpinner.setOnItemSelectedListener
					(
						new AdapterView.OnItemSelectedListener() {
							public void onItemSelected
							(
								AdapterView<?> arg0, View arg1, int position,	long arg3) 
							{
								try{
									String content = _MountPointSpinner.getSelectedItem().toString();
									// Items have the form built in SetMountPointSpinnerContent, so
									// "VRS01(RTCM 3.2)" gives mount point "VRS01" and version
									// "RTCM 3.2". An item without "(" makes substring throw, and
									// both fields keep their earlier values.
									_MountPointName = content.substring(0,content.indexOf("("));
									_RTCMVersion = content.substring(content.indexOf("(")+1, content.indexOf(")"));
									Log.WriteLog("NTRIPSettingDialog", "setOnItemSelectedListener", "_MountPointName="+_MountPointName, Log.LogLevel.ERROR);
		                    	}  	
		            			catch(Exception ex){
		            				String className=Thread.currentThread().getStackTrace()[2].getClassName();
		            				String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
		            				Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
		            			}
							}
							public void onNothingSelected(AdapterView<?> arg0) 
							{
		
							}
						}
					);
				}catch (Exception ex) {
					className=Thread.currentThread().getStackTrace()[2].getClassName();
    				methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
    				Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
				} 

            }
			_MountPointButton = (Button)findViewById(R.id.MountPointButton);
			if(_MountPointButton!=null)
				_MountPointButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						{
							try{
								// Reloads from what is typed now rather than from the stored
								// server, so a new caster can be checked before pressing OK.
								SetMountPointSpinnerContent(_EditTextServer.getText().toString(),_EditTextPort.getText().toString()); 
			                }catch(Exception ex){
			                    String className=Thread.currentThread().getStackTrace()[2].getClassName();
			                    String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
			                    Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
			                }
						}
					}
				} );

            Button OK = (Button)findViewById(R.id.Button_OK);
            if (OK != null) {
                OK.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try{
                            // Built from the listener fields and the widgets rather than by
                            // editing _NTRIPConnection.
                            NTRIPConnection ntrip=new NTRIPConnection();
							ntrip.setChipName(_ChipName);
                            ntrip.setMountPoint(_MountPointName);
                            ntrip.setRTCMVersion(_RTCMVersion);
                            ntrip.setPassword(_EditTextPassword.getText().toString());
                            ntrip.setServer(_EditTextServer.getText().toString());
                            ntrip.setUserName(_EditTextUsername.getText().toString());
                            // A non-numeric port throws here; the catch logs it, and the dialog
                            // stays open with no result set.
                            ntrip.setPort(Integer.parseInt(_EditTextPort.getText().toString()));
                            ntrip.setLat(_EditTextLat.getText().toString());
                            ntrip.setLong(_EditTextLong.getText().toString());
                            ntrip.setSendDefaultGGA(_isSendDefaultGGA);
                            Intent intent= getIntent();
                            // The launching intent's extras are reused, so the caller gets back
                            // its other extras alongside the new connection.
                            Bundle bd=intent.getExtras();
                            bd.putSerializable(Constants.SPPXML_NTRIPConncetion, ntrip);
                            intent.putExtras(bd);
                            setResult(RESULT_OK, intent);
                            NTRIPSettingDialog.this.finish();      
                        }
                        catch(Exception ex){
                            String className=Thread.currentThread().getStackTrace()[2].getClassName();
                            String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
                        }
                    }
                } );
            }

            Button Cancel = (Button)findViewById(R.id.Button_Cancel);
            if (Cancel != null) {
                Cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        try{
                            _Modified = false;
                            setResult(RESULT_CANCELED, getIntent());
                            finish();           
                        }catch(Exception ex){
                            String className=Thread.currentThread().getStackTrace()[2].getClassName();
                            String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
                            Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
                        }
                    }
                } );
            }
            
			_CheckBoxDefaultGGA = (CheckBox)findViewById(R.id.checkBox_send_default_GGA);
			if(_CheckBoxDefaultGGA!=null){
				// The box is set before its listener is attached, so this initial setChecked does
				// not pass through the listener.
				if(_NTRIPConnection.getSendDefaultGGA()==true){
					_CheckBoxDefaultGGA.setChecked(true);
					_isSendDefaultGGA=true;
				}else{
					_CheckBoxDefaultGGA.setChecked(false);
					_isSendDefaultGGA=false;
				}
				_CheckBoxDefaultGGA.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(_CheckBoxDefaultGGA.isChecked())
						{
							_isSendDefaultGGA=true;
						}
						else
						{
							_isSendDefaultGGA=false;
						}
					}
				});
			} 
			
			_CheckBoxPassword = (CheckBox)findViewById(R.id.checkBox_password_visible);
			if(_CheckBoxPassword!=null){
				_CheckBoxPassword.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if(_CheckBoxPassword.isChecked())
						{
							// HideReturnsTransformationMethod shows the password as plain text;
							// PasswordTransformationMethod masks it again.
							_EditTextPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
						}
						else
						{
							_EditTextPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
					}
				} ) ; 
			}
            
        }catch(Exception ex){
            className=Thread.currentThread().getStackTrace()[2].getClassName();
            methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Performs the same steps as the Cancel button's handler.
     */
    private void ReturnCanceled()
    {
      _Modified = false;
      setResult(RESULT_CANCELED, getIntent());
      finish();
    }

    private void setSpinnerContent() {
	}
    
    private void CreateNTRIPChipModule(){
        try{
        	// Cleared first so that a repeat call does not append the chips a second time.
        	_NTRIPChipModule.clear();
        
        	AssetManager am = getAssets();
	        InputStream is = am.open("ntrip/NTRIP.xml");
	        Document btgpsDocument = XML.getDocumentFromInputStream(is);
	
	        NodeList ntripRootNodeList = btgpsDocument.getElementsByTagName("NTRIP");
	        int ntipRootLength = ntripRootNodeList.getLength();
	        // Each chip element under NTRIP/Chips becomes one NTRIPChipModule, in document order.
	        // An exception part-way keeps the chips added so far.
	        for(int ntripRootIndex = 0; ntripRootIndex < ntipRootLength; ntripRootIndex++){
	            Element ntripRootElement = (Element)ntripRootNodeList.item(ntripRootIndex);
	            NodeList chipsNodeList = ntripRootElement.getElementsByTagName("Chips");
	            for(int chipsNodeIndex = 0; chipsNodeIndex < chipsNodeList.getLength(); chipsNodeIndex++){
	                Element chipsElement =(Element)chipsNodeList.item(chipsNodeIndex);
	                NodeList chipNodeList = chipsElement.getElementsByTagName("chip");
	                for(int chipNodeIndex =0; chipNodeIndex < chipNodeList.getLength(); chipNodeIndex++){
		                Element chipElement =(Element)chipNodeList.item(chipNodeIndex);
		                _NTRIPChipModule.add(new NTRIPChipModule(chipElement));
	                }
	            }
	        }
        }catch(Exception ex){
            String className=Thread.currentThread().getStackTrace()[2].getClassName();
            String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
        }
    }
    
    /**
     * Returns the index of the last item equal to title, or 0 when nothing matches or the spinner
     * has no items. For example, items A, B, A with title "A" give 2, and title "C" gives 0.
     */
    private int  getSpinnerIndex(Spinner spinner,String title){
    	int index=0;
    	try{
        for(int i=0;i<spinner.getCount();i++)
            {
                if(spinner.getItemAtPosition(i).equals(title))
                {
                    index=i;
                }
            }
        }catch(Exception ex){
            String className=Thread.currentThread().getStackTrace()[2].getClassName();
            String methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
        }
    	return index;
    }
    
    private void SetMountPointSpinnerContent(String serverIP,String serverPort){	
    	String className="",methodName="";
        try{
        	className=Thread.currentThread().getStackTrace()[2].getClassName();
            methodName=Thread.currentThread().getStackTrace()[2].getMethodName();

            String strUrl="http://"+serverIP + ":" + serverPort;
            
    		List<NameValuePair> getData = new ArrayList<NameValuePair>(1);  
    		getData.add(new BasicNameValuePair("",""));  
  		
		    // An HTTP/1.0 GET of the root path, which an NTRIP caster answers with its source
		    // table.
		    String requestLine = "GET / HTTP/1.0\r\n";
	    	String request="";
		    request += "User-Agent: NTRIP ExampleClient\r\n"; 
		    request += "Accept: */*\r\n";
		    request += "Connection: Close\r\n";

		    if(_EditTextUsername.getText().toString().length()>0)
		    {
		    	// Basic credentials are "user:password" in Base64. ToBase64 ends its output with a
		    	// CRLF, which terminates this header line.
		    	request+="Authorization: Basic "+ToBase64(_EditTextUsername.getText().toString()+":"+_EditTextPassword.getText().toString());
		    }
		    request+="\r\n\r\n";
		    final String headers=request;
		    // Parsed before the thread starts, so a non-numeric port is logged by the outer catch
		    // and nothing is fetched.
		    final int port=Integer.parseInt(serverPort);

		    // The source table is read off the UI thread; the list is filled, and the stored mount
		    // point selected, on it.
		    new Thread(new Runnable() {
				public void run() {
					// This call blocks on the network, which is why it runs on its own thread.
					String SourceTable = Net.getTextFromSocket(serverIP,port,requestLine,headers);
					
					Log.WriteLog("NTRIPSettingDialog", "SetMountPointSpinnerContent", "SourceTable:"+"IP:"+serverIP+",Port:"+serverPort, Log.LogLevel.ERROR);

					// Lines of the source table are separated by CRLF.
					String [] strLinePart = SourceTable.split("\r\n");

					// Each "STR" line of the source table describes one mount point
					final List<String> MountList = new ArrayList<String>();
					for(int i=0;i<strLinePart.length;i++)
					{
						if(strLinePart[i].startsWith("STR"))
						{
							NTRIPDataStream dataStream = new NTRIPDataStream(strLinePart[i]);
							// The entry text joins mount point and format as "name(format)", the
							// form that the mount spinner listener splits apart again.
							MountList.add(dataStream.getMountPoint()+"("+dataStream.getFormat()+")");
						}
					} 
					runOnUiThread(new Runnable() {
						public void run() {
							// _Context is the activity itself, set in onCreate before any fetch
							// starts.
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(_Context, android.R.layout.simple_spinner_item,MountList);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							_MountPointSpinner.setAdapter(adapter);
							// Selects the stored connection's mount point, not the latest
							// _MountPointName. The resulting selection reaches the mount listener,
							// which overwrites _MountPointName and _RTCMVersion with the selected
							// item, which is index 0 when the stored one is absent.
							_MountPointSpinner.setSelection(getSpinnerIndex(_MountPointSpinner, _NTRIPConnection.getMountPoint()+"("+_NTRIPConnection.getRTCMVersion()+")"));
						}
					});
				}
		    }).start();
        }catch(Exception ex){
            className=Thread.currentThread().getStackTrace()[2].getClassName();
            methodName=Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(className,methodName,ex.toString(),Log.LogLevel.ERROR);
        }
    }
	
	/**
	 * With Base64.CRLF and no NO_WRAP flag, the encoded text ends with "\r\n".
	 */
	private String ToBase64(String in) {
        return Base64.encodeToString(in.getBytes(), Base64.CRLF);
    }
}
