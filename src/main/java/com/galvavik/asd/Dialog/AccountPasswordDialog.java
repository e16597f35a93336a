/*
 * Asks for an account and password for a named server. showDialog installs a handler that throws
 * on any message, shows the dialog, then runs Looper.loop(). endDialog dismisses the dialog,
 * records the result and sends a message; the handler's exception unwinds out of the loop, and
 * showDialog returns the result. OK accepts only when both trimmed fields are non-empty, while
 * Cancel and Back clear them, so getAccount and getPassword are read after showDialog returns.
 */
package com.galvavik.asd.Dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvavik.asd.R;
import com.galvavik.asd.View.NormalToast;

/**
 * Modal account and password prompt: showDialog blocks in a nested message loop until OK, Cancel
 * or Back ends it.
 */
public class AccountPasswordDialog extends Dialog {

	private Handler mHandler;
	
	/**
	 * Stays None until endDialog records OK or Cancel.
	 */
	private int dialogResult = DialogResult.None;

	// Server
	private TextView Server = null;
	// OK button
	private Button btnOK = null;
	// Cancel button
	private Button btnCancel = null;
	
	// Account
	private EditText Account = null;
	// Password
	private EditText Password = null;

	// Display Password
	private CheckBox DisplayPassword = null;

    private String mAccount = "";
    private String mPassword = "";
    
    public AccountPasswordDialog(Activity context, String server) {
    	this(context, server, "", "");
    }
    
	public AccountPasswordDialog(Activity context, String server,
			String initAccount, String initPassword) {
		super(context);

		setOwnerActivity(context);

		// This is a plain method, not the Dialog lifecycle callback; it must run here so the view
		// fields below are set before they are configured.
		onCreate();

		if (Server != null) {
			Server.setText(server);
		}

		if (Account != null) {
			
			Account.setSelectAllOnFocus(true);

			Account.setText(initAccount);
		}

		if (Password != null) {
			
			Password.setSelectAllOnFocus(true);

			Password.setText(initPassword);
			
			// 不显示密码
			Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		if (DisplayPassword != null) {
			
			DisplayPassword.setChecked(false);
			
			DisplayPassword.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (Password != null && DisplayPassword != null) {
						// 改变字符显示方式
						if (DisplayPassword.isChecked()) {
							// 显示密码
							Password.setTransformationMethod(null);
						} else {
							Password.setTransformationMethod(PasswordTransformationMethod.getInstance());
						}

						// 刷新控件中的显示
						Password.postInvalidate();
					}
				}
			});
		}
		
		if(btnOK != null)
		{
			btnOK.setOnClickListener(new View.OnClickListener() {
		        public void onClick(View paramView) {

		        	// Trimmed values are stored, so whitespace-only input counts as empty and
		        	// leaves the dialog open with a toast.
		        	mAccount  = Account.getText().toString().trim();
		        	mPassword = Password.getText().toString().trim();

		        	if(mAccount.length() > 0 && mPassword.length() > 0 )
		        		endDialog(DialogResult.OK);
		        	else
		        		NormalToast.ShowNormalToast(getContext(), getContext().getString(R.string.message_input_account_password), Gravity.BOTTOM);
		        }
		    });
		}
		
		if(btnCancel != null)
		{
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View paramView) {
					
		        	mAccount  = "";
		        	mPassword = "";
					
		        	endDialog(DialogResult.Cancel);
				}
			});  
		}

		// Back cancels the dialog; that ends the blocking loop as the Cancel button does.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				mAccount  = "";
				mPassword = "";
				endDialog(DialogResult.Cancel);
			}
		});
	}

	public String getAccount() {
		return mAccount;
	}

	public String getPassword() {
		return mPassword;
	}
	
	public int getDialogResult() {
		return dialogResult;
	}

	public void setDialogResult(int dialogResult) {
		this.dialogResult = dialogResult;
	}

	public void onCreate() {
		setContentView(R.layout.account_password);
		setTitle(this.getContext().getString(R.string.message_input_account_password));

		Server = (TextView) this.findViewById(R.id.server);

		Account = (EditText) this.findViewById(R.id.account);

		Password = (EditText) this.findViewById(R.id.password);

		DisplayPassword = (CheckBox) this.findViewById(R.id.display_password);
		
		btnOK = (Button) this.findViewById(R.id.Button_OK);
	
		btnCancel = (Button) this.findViewById(R.id.Button_Cancel);
	}
	
    /**
     * mHandler is set only by showDialog, so this requires showDialog to be running. The result is
     * set before the message is sent, so showDialog returns it once the loop breaks.
     */
    public void endDialog(int DResult) {
        dismiss();
        setDialogResult(DResult);
        
        Message m = mHandler.obtainMessage();  
        mHandler.sendMessage(m);
     }
    
    public int showDialog() {
    	mHandler = new Handler() {
			@Override
			public void handleMessage(Message mesg) {
				// The exception is the only way out of the nested loop; showDialog catches it.
				throw new RuntimeException();
			}
		};
		
		super.show();
		
		// 阻塞在消息循环中，直到 endDialog 抛出异常跳出
		try {
			Looper.getMainLooper();
			// Runs the calling thread's message queue, so the UI stays live while showDialog
			// blocks; it must be called on a thread with a Looper.
			Looper.loop();
		} catch (RuntimeException e2) {
		}
		
		return dialogResult;
 }
}
