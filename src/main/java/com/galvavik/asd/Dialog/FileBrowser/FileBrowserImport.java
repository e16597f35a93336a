/*
 * Activity that lets the user pick an existing file to read. onCreate reads optional extras
 * (Title, DefaultPath, Filter, DisplayMode), wires the buttons and lists the start folder, and
 * browseTo and fill keep currentDirectory and directoryEntries matched to the list view. Clicking
 * a folder opens it, and clicking a file copies its absolute path into the name box. OK returns
 * the box text as the FileName extra with RESULT_OK, and Cancel returns result code 0.
 */
package com.galvavik.asd.Dialog.FileBrowser;

import android.app.Activity;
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

import com.galvavik.asd.Dialog.IconifiedText;
import com.galvavik.asd.Dialog.IconifiedTextListAdapter;
import com.galvavik.asd.R;
import com.galvavik.asd.Utility.Filename;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melvanix.runtime.sdk.tool.Utility;

public class FileBrowserImport extends Activity {  
	private FolderDisplayMode.DISPLAYMODE displayMode = FolderDisplayMode.DISPLAYMODE.RELATIVE;
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	private File currentDirectory = null;
	private TextView _TitleView = null;
	private ListView _FileBrowser = null;
	private EditText _FileName = null;
	private String _Title = "";	
	private String _DefaultPath = "/";
	private CustomFileFilter _FileFilter=null;

	public FileBrowserImport ()
    {
        // Start folder defaults to the SD card path from Utility; onCreate may replace it.
        _DefaultPath=Utility.getSDCard();
        currentDirectory = new File(_DefaultPath);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_import);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("Title"))
			_Title=bundle.getString("Title");
		
		if(bundle.containsKey("DefaultPath")){
			_DefaultPath = bundle.getString("DefaultPath");
		}
        // A DefaultPath that does not exist falls back to the SD card path.
        currentDirectory = new File(_DefaultPath);
        if(!currentDirectory.exists()){
            _DefaultPath=Utility.getSDCard();
            currentDirectory = new File(_DefaultPath);
        }

		if(bundle.containsKey("Filter")){			
            // The filter string splits on comma or semicolon, so ".jpg,.png" gives [".jpg",
            // ".png"]; without a Filter extra every entry is listed.
            _FileFilter=new CustomFileFilter(bundle.getString("Filter").split("[,;]"));
		}

		if(bundle.containsKey("DisplayMode")){
			String _DisplayMode=bundle.getString("DisplayMode");
			displayMode=FolderDisplayMode.DISPLAYMODE.valueOf(_DisplayMode);
		}
		
		if (_TitleView == null) {
			_TitleView=(TextView) this.findViewById(R.id.Title_String);
			if(_TitleView!=null && _Title.length()>0)
				_TitleView.setText(_Title);
		}
		
		final Button btnOK = (Button) this.findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {         
                if (v == btnOK){
                	Intent intent =getIntent();
                	Bundle bundFN=intent.getExtras();
                	// The box text is returned as it stands, with no trimming and no added
                	// extension, and it may be empty.
                	bundFN.putString("FileName",_FileName.getText().toString());
					intent.putExtras(bundFN);					
					setResult(RESULT_OK, intent);
					FileBrowserImport.this.finish();
                }
			}
		});
		
		
		final Button btnCancel = (Button) this.findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {         
                if (v == btnCancel){
                	// Result code 0 is Activity.RESULT_CANCELED.
                	setResult(0, getIntent());
                	finish();
                }
			}
		});

		
		if (_FileBrowser == null) {
			_FileBrowser=(ListView)findViewById(R.id.FileBrowserView);
			_FileBrowser.setFocusable(true);
			_FileBrowser.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					int selectionRowID = position;
					// Positions index directoryEntries directly, which matches the adapter because
					// fill sorts the list before handing it over.
					IconifiedText item = directoryEntries.get(selectionRowID);
					String selectedFileString = item.getText();
					if (selectedFileString.equals(".")) 
						browseTo(currentDirectory);
					else if(selectedFileString.equals("..")) 
						upOneLevel();
					else {
						File clickedFile=null;
				        // RELATIVE entries are names under currentDirectory and are joined back;
				        // ABSOLUTE entries are already full paths.
				        switch (displayMode){
				          case RELATIVE:
						    clickedFile = new File(Filename.combinePath(currentDirectory.getAbsolutePath(), directoryEntries.get(selectionRowID).getText()));
						    break;
					      case ABSOLUTE:
						    clickedFile = new File(directoryEntries.get(selectionRowID).getText());
						    break;
				        }
						if (clickedFile != null)
							browseTo(clickedFile);
					}	
				} 
			});
		}

		if(_FileName==null){
			_FileName=(EditText)findViewById(R.id.EditText_FileName);
		}

		browseTo(currentDirectory);
        // Focus goes to the title view after the first listing. The view is made focusable in
        // touch mode first, since in touch mode requestFocus has no effect on a view that is not.
        _TitleView.setFocusableInTouchMode(true);
        _TitleView.requestFocus();
	}
	
	private void upOneLevel()
	{
		// At the root getParent is null, so nothing happens.
		if(currentDirectory.getParent() != null)
			browseTo(currentDirectory.getParentFile());
	}
	
	private void browseTo(final File aDirectory)
	{
		// A readable folder becomes current and is relisted; an unreadable folder only shows a
		// toast and keeps the old listing; anything that is not a folder puts its absolute path
		// into the name box.
		if (aDirectory.isDirectory()){
			if(aDirectory.canRead()){
				currentDirectory = aDirectory;
				fill(aDirectory.listFiles(_FileFilter));
			}else{
	        	Toast.makeText(this,R.string.message_folder_permission_deny,Toast.LENGTH_LONG).show();
			}
		}else{
			if(_FileName!=null)
			{
				_FileName.setText(aDirectory.getAbsolutePath(), BufferType.NORMAL);
			}
		}
	}
	
	private void fill(File[] files)
	{
		directoryEntries.clear();
		
		// 线程休眠10毫秒
        try {  Thread.sleep(10);  } catch (InterruptedException e1) {e1.printStackTrace();} 
        
        //填充上层文件夹项目
        boolean isRoot=false;
        // No parent means root, so there is no ".." entry and no separator to strip from child
        // paths.
        if(currentDirectory.getParent() != null)
			directoryEntries.add(new IconifiedText("..", getResources().getDrawable(R.drawable.uponelevel)));
		else
			isRoot=true;

		Drawable currentIcon = null;
		String strPath="";
        switch (displayMode)
		{
		case RELATIVE:
			// Example: in /sdcard (length 7), /sdcard/b.jpg gives substring(8) = "b.jpg"; at /
			// (length 1), /etc gives "etc".
			int currentPathStringLenght = currentDirectory.getAbsolutePath().length();
			for (File file : files)
			{
				if (file.isDirectory())
					currentIcon = getResources().getDrawable(R.drawable.folder);
				else
					currentIcon = getResources().getDrawable(R.drawable.file);
				//填充名称 去除目录名前缀 
				if (isRoot == false)
					strPath = file.getAbsolutePath().substring(currentPathStringLenght+1);
				else
				    strPath=file.getAbsolutePath().substring(currentPathStringLenght);
				directoryEntries.add(new IconifiedText(strPath, currentIcon));
			}
			break;
		case ABSOLUTE:
			for (File file : files)
			{
				if (file.isDirectory())
					currentIcon = getResources().getDrawable(R.drawable.folder);
				else
					currentIcon = getResources().getDrawable(R.drawable.file);

				directoryEntries.add(new IconifiedText(file.getPath(), currentIcon));
			}
			break;
		}
		
		// Sorted by IconifiedText's compareTo, ".." included, before a fresh adapter replaces the
		// old one.
		Collections.sort(directoryEntries);

		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(directoryEntries);
		_FileBrowser.setAdapter(itla);
	}
		
}
