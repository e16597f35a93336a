/*
 * Shows a form for editing one connection's name, account, password, server, port and service,
 * prefilled from the launching intent's extras, and hands the edited values back to the caller as
 * the activity result. onCreate binds each view, sets input types and the character filter on the
 * server and service fields, hides the server, port or service rows when the matching Show flag in
 * the extras is false, then fills each field whose key is present. The OK handler reads and trims
 * the fields, requires a non-empty name, writes the values into the extras under the same keys
 * they were read from and finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED and the
 * intent as received. Any exception during setup is caught and reported through Design.ShowAlert.
 */
package com.galvavik.asd.SGS;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavik.asd.View.NormalToast;

import melvanix.runtime.sdk.utility.Design;

public class SGSConnectionSetting extends Activity 
{		
	/**
	 * Stays true when the extras carry no "NewConnection" key. This class never reads it except to
	 * echo it back under the same key when OK is pressed.
	 */
	private boolean _NewConnection = true;
	private TextView Title = null;
	private EditText Name = null;
	private EditText Account = null;
	private EditText Password = null;
	private EditText Server = null;
	private TextView ServerTitle = null;
	private EditText Port = null;
	private TextView PortTitle = null;
	private EditText Service = null;
	private TextView ServiceTitle = null;
	private CheckBox DisplayPassword = null;
	private CheckBox RememberAccount = null;
	// 只允許英數字、'/'、'\'、'.'、'-'、':' 與 '_'
	private final InputFilter webFilter = new InputFilter() 
	{
        // If any inserted character is outside letters, digits, '/', '\', '.', '-', ':' and '_',
        // the whole insertion is rejected, not just that character. Pasting "host 80" inserts nothing.
        // Returning null keeps the input as typed.
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
        {
        	for (int i = start; i < end; i++) 
        	{
        		char c = source.charAt(i);
        		if (!Character.isLetterOrDigit(c) && c != '/' && c != '\\' && c != '.'
        				&& c != '-' && c != ':' && c != '_') 
        		{
        			return "";
        		}
        	}
        	return null;
        }
    };	

	// 當 Activity 生成時
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			super.onCreate(savedInstanceState);
			
			// 設定顯示的畫面
			setContentView(R.layout.sgs_connection);
			
			// Every field starts null, so each guard binds its view from the layout inflated just
			// above. The same block configures an EditText once, at the moment it is bound.
			if(Title == null) Title = (TextView) findViewById(R.id.Text_Title);				
			
			if(Name == null)
			{
				Name = (EditText) findViewById(R.id.EditText_Name);
				Name.setSelectAllOnFocus(true);
				Name.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			if(Account == null)
			{
				Account = (EditText) findViewById(R.id.EditText_Account);
				Account.setSelectAllOnFocus(true);
				Account.setInputType(InputType.TYPE_CLASS_TEXT);
			}
			
			if(Password == null)
			{
				// No input type is set on the password field here. The DisplayPassword listener
				// below switches its transformation method between plain and masked.
				Password = (EditText) findViewById(R.id.EditText_Password);
				Password.setSelectAllOnFocus(true);
			}
			
			if(Server == null)
			{
				Server = (EditText) findViewById(R.id.EditText_Server);
				Server.setSelectAllOnFocus(true);
				Server.setInputType(InputType.TYPE_CLASS_TEXT);
				// The filter keeps no state, so Server and Service can share one instance.
				Server.setFilters(new InputFilter[] {webFilter});
			}
			
			if(ServerTitle == null)
			{
				ServerTitle = (TextView) findViewById(R.id.title_server);		
			}
			
			if(Port == null)
			{
				Port = (EditText) findViewById(R.id.EditText_Port);
				Port.setSelectAllOnFocus(true);
				// A numeric keyboard still allows an empty field. On OK an empty field fails to
				// parse, and the port is returned as 0.
				Port.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			if(PortTitle == null)
			{
				PortTitle = (TextView) findViewById(R.id.title_port);
			}
			
			if(Service == null)
			{
				Service = (EditText) findViewById(R.id.EditText_Service);
				Service.setSelectAllOnFocus(true);
				Service.setInputType(InputType.TYPE_CLASS_TEXT);
				Service.setFilters(new InputFilter[] {webFilter});
			}
			
			if(ServiceTitle == null)
			{
				ServiceTitle = (TextView) findViewById(R.id.title_service);
			}
			
			if(DisplayPassword == null)
			{
				DisplayPassword = (CheckBox) findViewById(R.id.CheckBox_DisplayPassword);
			}
			
			if(RememberAccount == null)
			{
				RememberAccount = (CheckBox) findViewById(R.id.CheckBox_RememberAccount);
			}
			
			// Every key read below is optional. A key that is missing leaves the field as the
			// layout defined it.
			Bundle bundle = this.getIntent().getExtras();
			
			// New SGSConnection
			if(bundle.containsKey("NewConnection") == true)
			{
				_NewConnection = bundle.getBoolean("NewConnection");
			}
			
			// Title
			if(bundle.containsKey("Title") == true)
			{
				String title = bundle.getString("Title");
				if(Title != null) Title.setText(title);
			}
				
			// Show or Hide Server
			if(bundle.containsKey("ShowServer") == true)
			{
				boolean show = bundle.getBoolean("ShowServer");
				
				if(show == false)
				{
					// GONE removes the field and its title from the layout, not just from sight. A
					// hidden field still receives any text from the extras, and OK still reads it
					// and returns it.
					if(Server != null) Server.setVisibility(EditText.GONE);
					if(ServerTitle != null) ServerTitle.setVisibility(EditText.GONE);
				}
			}
			
			// Show or Hide Port
			if(bundle.containsKey("ShowPort") == true)
			{
				boolean show = bundle.getBoolean("ShowPort");
				
				if(show == false)
				{
					if(Port != null) Port.setVisibility(EditText.GONE);
					if(PortTitle != null) PortTitle.setVisibility(EditText.GONE);
				}
			}
			
			// Show or Hide Service
			if(bundle.containsKey("ShowService") == true)
			{
				boolean show = bundle.getBoolean("ShowService");
				
				if(show == false)
				{
					if(Service != null) Service.setVisibility(EditText.GONE);
					if(ServiceTitle != null) ServiceTitle.setVisibility(EditText.GONE);
				}
			}
			
			// 是否要填入現在的 Name 設定
			if(bundle.containsKey("Name") == true)
			{
				String name = bundle.getString("Name");
				Name.setText(name);
			}
			
			// 是否要填入現在的 Account 設定
			if(bundle.containsKey("Account") == true)
			{
				String acct = bundle.getString("Account");
				Account.setText(acct);
			}
			
			// 是否要填入現在的 Password 設定
			if(bundle.containsKey("Password") == true)
			{
				String pass = bundle.getString("Password");
				Password.setText(pass);
			}
			
			// 是否要填入現在的 Server 設定
			if(bundle.containsKey("Server") == true)
			{
				String serv = bundle.getString("Server");
				Server.setText(serv);
			}
			
			// 是否要填入現在的 Port 設定
			if(bundle.containsKey("Port") == true)
			{
				int port = bundle.getInt("Port");
				// Port 0 or a negative port is shown as an empty field, and 8080 is shown as
				// "8080". An empty field parses back to 0 on OK, so a 0 survives the round trip.
				if(port <= 0)
				{
					Port.setText("");
				}
				else
				{
					Port.setText(Integer.toString(port));
				}
			}
			
			// 是否要填入現在的 Service 設定
			if(bundle.containsKey("Service") == true)
			{
				String service = bundle.getString("Service");
				Service.setText(service);
			}
			
			// 是否 Keep Account Info
			if(bundle.containsKey("KeepAccountInfo") == true)
			{
				boolean keepAccountInfo = bundle.getBoolean("KeepAccountInfo");
				if(RememberAccount != null) RememberAccount.setChecked(keepAccountInfo);
			}
			
			if(Name != null)
			{
			}
			
			// 是否顯示使用者密碼					
			if(DisplayPassword != null)
			{
				// The box is unchecked before the listener is attached, so this call triggers no
				// transformation change.
				DisplayPassword.setChecked(false);
				DisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
					{
						if(Password == null) return;
						
						if(isChecked == true)
						{
							// A null transformation shows the characters as typed.
							// PasswordTransformationMethod masks them again.
							Password.setTransformationMethod(null);
						}
						else
						{
							Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}
					}
				});					
			}						
			
			// Button =====================================================
			
			// "確定" 按鈕
			Button btnOK = (Button) findViewById(R.id.Button_OK);					
			btnOK.setOnClickListener(new Button.OnClickListener() 
			{    		
				@Override
				public void onClick(View v)
				{
					if(v == btnOK) 
					{	
						String strName = "";
						String strAccount = "";
						String strPassword = "";
						String strServer = "";
						int nPort = 0;
						String strService = "";
						
						// If an earlier read throws, that field and every field after it keep the
						// empty defaults set above.
						try
						{
							strName = Name.getText().toString().trim();
							strAccount = Account.getText().toString().trim();
							strPassword = Password.getText().toString().trim();
							strServer = Server.getText().toString().trim();
							// 空白或無效的 Port 維持 0, 不影響後續欄位
							try
							{
								// Port is not trimmed. An empty value or one past the int range,
								// such as "99999999999", throws here and leaves nPort at 0.
								nPort = Integer.valueOf(Port.getText().toString());
							}
							catch(Exception ex)
							{
							}
							strService = Service.getText().toString().trim();
						}
						catch(Exception ex)
						{				
						}
												
						// Name is the only required field. A name of only spaces trims to "", so
						// the toast is shown and the activity stays open.
						if(strName.length() > 0)
						{	
							Intent intent = getIntent();
							// getExtras returns a copy of the extras, which is why the bundle is
							// put back into the intent before setResult. The copy still holds the
							// caller's other keys, such as Title and the Show flags, so those are
							// returned as well.
							Bundle bundle = intent.getExtras();
							
							bundle.putBoolean("NewConnection", _NewConnection);
							bundle.putString("Name", strName);
							bundle.putString("Account", strAccount);
							bundle.putString("Password", strPassword);
							bundle.putString("Server", strServer);
							bundle.putInt("Port", nPort);
							bundle.putString("Service", strService);
							// Account and password are returned even when this box is unchecked.
							bundle.putBoolean("KeepAccountInfo", RememberAccount.isChecked());
							
							// 將設定資料置回
							intent.putExtras(bundle);
							
							// The result is set before finish so that the caller receives it
							// together with the edited intent.
							setResult(Activity.RESULT_OK, intent);
							finish();                                
						}
						else
						{
							ShowToast(getString(R.string.message_setting_need_name));						
						}
					}
		        }    		
			});
			
			// "取消" 按鈕
			Button btnCancel = (Button) findViewById(R.id.Button_Cancel);				
			btnCancel.setOnClickListener(new Button.OnClickListener()
			{    		
				@Override
				public void onClick(View v)
				{
					if(v == btnCancel)
					{
						Intent intent = getIntent();
						
						// The intent is returned untouched, so with RESULT_CANCELED the caller
						// gets back exactly the extras it sent.
						setResult(Activity.RESULT_CANCELED, intent);
						finish();
					}
		        }    		
			});
			
		}
		catch(Exception ex)
		{
			// The alert names the method and the exception text.
			Design.ShowAlert("SGSConnectionSetting.onCreate", ex.toString());
		}	
	}
	
	private void ShowToast(String strText)
	{	
		NormalToast.ShowNormalToast(getBaseContext(), strText);
	}
	
}
