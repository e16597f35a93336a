/*
 * Runs a directory picker screen: onCreate reads optional settings from the launching intent's
 * extras, wires the buttons and list, then lists the start directory. browseTo and fill share
 * currentDirectory and directoryEntries; browseTo updates the directory first, then fill rebuilds
 * the sorted entries that the adapter shows and that the item click handler indexes by position.
 * Tapping an entry moves into it or up a level, the create button can add a subfolder, and OK
 * returns the folder name field's text as the "FolderName" extra.
 */
package com.galvavik.asd.Dialog.FileBrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;
import android.widget.Toast;

import com.galvavik.asd.Dialog.FileBrowser.FolderDisplayMode.DISPLAYMODE;
import com.galvavik.asd.Dialog.IconifiedText;
import com.galvavik.asd.Dialog.IconifiedTextListAdapter;
import com.galvavik.asd.R;
import com.galvavik.asd.Utility.Filename;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melvanix.runtime.sdk.tool.Utility;

/*
 *  文件夹浏览对话框
 *	相对路径，绝对路径显示
 *	支持选择目录，新建目录
 */
public class FolderBrowser extends Activity
{
	
	// 显示方式：相对路径，绝对路径
	private DISPLAYMODE displayMode = DISPLAYMODE.RELATIVE;
	/**
	 * Rebuilt by fill on each listing; the click handler looks entries up by list position, so
	 * this must be the same list, in the same order, that was handed to the adapter.
	 */
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	// 当前目录
	private File currentDirectory = null;
	// 对话框标题
	private TextView _TitleView = null;
	private ListView _FolderBrowser = null;
	private EditText _FolderName = null;	
	
	private String _Title = "";	
	/**
	 * Start directory, and also the boundary checked in fill when leaving it is not allowed.
	 */
	private String _DefaultPath = "/";
	private boolean _AllowCreate = false;
	/**
	 * When false, fill leaves out the ".." entry at or outside the default path.
	 */
	private boolean _AllowLeaveDefaultPath = true;
	
	public void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);        
		this.setContentView(R.layout.folder_browser);

		// 参数设置
        Bundle bundle = getIntent().getExtras();
        // Each option is read only if its key is present; otherwise the field's initial value
        // stays.
        if(bundle.containsKey("Title"))
        {
        	_Title = bundle.getString("Title");
        }
        if(bundle.containsKey("DefaultPath"))
        {
	        _DefaultPath = bundle.getString("DefaultPath"); 
	        File file = new File(_DefaultPath);
			// A missing path is replaced by the SD card path from Utility, which then also becomes
			// the boundary used by fill.
			if (! file.exists())
			{
				_DefaultPath = Utility.getSDCard();
			}
        }   
        
        if(bundle.containsKey("AllowCreate"))
        {
        	_AllowCreate =  bundle.getBoolean("AllowCreate") ;   
        }
        
        if(bundle.containsKey("AllowLeaveDefaultPath"))
        {
	        _AllowLeaveDefaultPath =  bundle.getBoolean("AllowLeaveDefaultPath") ;  
        }
       
       
        currentDirectory = new File(_DefaultPath);
        if(bundle.containsKey("DisplayMode"))
        {
	       String _DisplayMode = bundle.getString("DisplayMode");
	       // valueOf accepts only the exact constant names "ABSOLUTE" or "RELATIVE"; any other
	       // string throws IllegalArgumentException.
	       displayMode = DISPLAYMODE.valueOf(_DisplayMode);      	
        }     
		
        if(_TitleView == null)
        {	    		
			_TitleView = (TextView) this.findViewById(R.id.Title_String);
			if (_TitleView != null && _Title.length() > 0)
			{
				_TitleView.setText(_Title);
			}			
        }		
        

	    if(_FolderName == null)
	    {
	    	_FolderName = (EditText) this.findViewById(R.id.EditText_FolderName);
	    }
	    
		//确定
		final Button btnOK = (Button) findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// 如果退出对话框
				if (v == btnOK)
				{	
					Intent intent = getIntent();
					Bundle bundFN = intent.getExtras();	
					// The result reuses the launching intent, so its original extras come back
					// with FolderName added; the text is whatever the field holds, which browseTo
					// sets but the user may edit.
					bundFN.putString("FolderName", _FolderName.getText().toString());
					intent.putExtras(bundFN);
					setResult(RESULT_OK, intent );
					
			    	finish();	
				}
			}
		});		
		
		//取消
		final Button btnCancel = (Button) findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				// 如果退出对话框
				if (v == btnCancel)
				{							
		    		// Cancel returns the launching intent without adding a folder name.
		    		setResult(Activity.RESULT_CANCELED,getIntent());				    
			    	finish();  
				}
			}
		});	
		
		//新建目录
		final Button btnCreate = (Button) findViewById(R.id.Button_Create);
		btnCreate.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{				
				if (v == btnCreate)
				{  
					AlertDialog.Builder alert = new AlertDialog.Builder(FolderBrowser.this);

					alert.setTitle(R.string.title_create_dir);  
					alert.setMessage(R.string.message_create_dir);  

					// Set an EditText view to get user input   
					final EditText input = new EditText(FolderBrowser.this);  
					alert.setView(input);  

					alert.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener()
					{  
						public void onClick(DialogInterface dialog, int whichButton)
						{  
							String value = input.getText().toString();  
							// The typed name is treated as a subfolder of the current directory.
							CreateAndRefreshDirectory(value);
						}  
					});

					alert.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener()
					{  
						public void onClick(DialogInterface dialog, int whichButton)
						{  
							// Canceled  
						}  
					});				  
					alert.show(); 					
				}
			}
		});	
		
		// The create button is shown only when AllowCreate was passed as true.
		if(_AllowCreate == false)
		{
			btnCreate.setVisibility(View.GONE);
		}
		
		if(_FolderBrowser == null)
		{
			_FolderBrowser = (ListView) findViewById(R.id.FolderBrowserView);
			_FolderBrowser.setOnItemClickListener(new OnItemClickListener()
			{				
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{					
					int selectionRowID = position;
					IconifiedText item = directoryEntries.get(selectionRowID);
					String selectedFileString = item.getText();
			
					// "." re-lists the current directory and ".." moves to the parent; any other
					// entry is a subfolder.
					if (selectedFileString.equals("."))
					{
						// Refresh
						browseTo(currentDirectory);
					}
					else
					{
						if (selectedFileString.equals(".."))
						{
							upOneLevel();
						}
						else
						{
							File clickedFile = null;						
							switch (displayMode)
							{
							case RELATIVE: // 相对
								// Relative entries hold only the part below the current directory,
								// so it is combined with the current absolute path to get the full
								// folder.
								clickedFile = new File(Filename.combinePath(currentDirectory.getAbsolutePath(), directoryEntries.get(selectionRowID).getText()));
								break;	
							case ABSOLUTE: // 绝对
								// Absolute entries already hold the full path.
								clickedFile = new File(directoryEntries.get(selectionRowID).getText());
								break;								
							}
							if (clickedFile != null)
							{							
								browseTo(clickedFile);
							}
						}
					}					
				}
			});
		}	
		
		browseTo(currentDirectory);	
        // Focus goes to the title so the folder name field does not hold focus when the screen
        // opens.
        _TitleView.setFocusableInTouchMode(true);
        _TitleView.requestFocus();
	}
	
	private void CreateAndRefreshDirectory(String strSubDir)
	{
		
		if (strSubDir != null)
		{
			// On success the new folder is opened; on failure the current directory is listed
			// again.
			String strPath = Filename.combinePath(currentDirectory.getAbsolutePath(), strSubDir);
			if (Utility.CreateDirectory(strPath))
			{
				browseTo(new File(strPath));
			}
			else
			{
				browseTo(currentDirectory);
			}			
		}	
	}
	
	private void upOneLevel()
	{
		// At the filesystem root getParent is null, so the call does nothing.
		if (this.currentDirectory.getParent() != null)
			this.browseTo(this.currentDirectory.getParentFile());
	}	

	private void browseTo(File aDirectory)
	{		
		// Non-directories are ignored silently; an unreadable directory shows a toast and leaves
		// currentDirectory unchanged.
		if (aDirectory.isDirectory())
		{	
			if (aDirectory.canRead())
			{
				// Must be set before fill, which reads currentDirectory for the parent check and
				// for trimming relative names.
				currentDirectory = aDirectory;
				fill(aDirectory.listFiles());
				
				if (_FolderName != null)
				{
					_FolderName.setText(aDirectory.getPath(), BufferType.NORMAL);
				}
			}
			else
			{
				Toast.makeText(this, R.string.message_folder_permission_deny, Toast.LENGTH_LONG).show();
			}
            
		}
	}
	
	private void fill(File[] files)
	{
		
		this.directoryEntries.clear();	
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}		

		String  strCurrentAbsolutePath = currentDirectory.getAbsolutePath();
		boolean isRoot = false;
		// A directory with no parent is the root: no ".." is added, and isRoot changes how names
		// are trimmed below.
		if (this.currentDirectory.getParent() != null)
		{
			boolean bAddParent = true;	
			
			// 不能超出用户设定的路径了
			if(this._AllowLeaveDefaultPath == false)
			{
				// With a default path of /sdcard, ".." shows at /sdcard/Music but not at /sdcard
				// itself, nor at any path that does not start with /sdcard.
				if(strCurrentAbsolutePath.startsWith(_DefaultPath) == false)
				{
					bAddParent = false;
				}
				else
				{
					if (strCurrentAbsolutePath.compareToIgnoreCase(_DefaultPath) == 0 )
					{
						bAddParent = false;
					}
				}
			}			
			
			if (bAddParent)
			{
				this.directoryEntries.add(new IconifiedText("..",getResources().getDrawable(R.drawable.uponelevel)));
			}
		}		
		else
		{
			isRoot = true;
		}

		File currentFile;
		Drawable currentIcon ;
		IconifiedText item;
		switch (displayMode)
		{
		case ABSOLUTE: //绝对路径
			for (int i = 0; i < files.length; i++)
			{		
				currentFile = files[i];
				// Only subdirectories are listed; plain files are skipped.
				if (currentFile.isDirectory() == false) continue;	
				
				currentIcon = getResources().getDrawable(R.drawable.folder);	
				item = new IconifiedText(currentFile.getPath(), currentIcon);
				directoryEntries.add(item);
			}
			break;		

		case RELATIVE: // 相对路径
			// Trims the current path prefix: at /sdcard (length 7) the child /sdcard/Music becomes
			// substring(8) = "Music", skipping the separator; at root "/" (length 1) the child
			// /sdcard becomes substring(1) = "sdcard".
			int currentPathStringLenght = strCurrentAbsolutePath.length();
			for (int i = 0; i < files.length; i++)
			{	
				currentFile = files[i];
				if (currentFile.isDirectory() == false) continue;				
				
				currentIcon = getResources().getDrawable(R.drawable.folder);
				
				String strPath ;
				if(isRoot == true)
				{
					strPath = currentFile.getAbsolutePath();
					strPath = strPath.substring(currentPathStringLenght);
				}
				else
				{
					strPath = currentFile.getAbsolutePath();
					strPath = strPath.substring(currentPathStringLenght + 1);
				}
				item = new IconifiedText(strPath, currentIcon);
				directoryEntries.add(item);
			}
			break;
			
		}

		// Sorted by IconifiedText's natural ordering; a new adapter is built over this list on
		// each listing.
		Collections.sort(this.directoryEntries);
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(this.directoryEntries);
		this._FolderBrowser.setAdapter(itla);
	}
}
