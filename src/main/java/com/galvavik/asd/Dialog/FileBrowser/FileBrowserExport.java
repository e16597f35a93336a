/*
 * Activity that lets the user choose a file path to write to. onCreate reads optional extras
 * (Title, OverwritePrompt, DefaultPath, Filter, DisplayMode), wires the widgets and lists the
 * start folder. browseTo and fill keep currentDirectory and directoryEntries in step with the list
 * view, so a clicked position maps straight to an entry. The OK button builds a full path, adds
 * the chosen type, optionally asks before overwriting an existing file, and returns the path as
 * the FileName extra with RESULT_OK; Cancel returns result code 0.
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
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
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

public class FileBrowserExport extends Activity {  
	private FolderDisplayMode.DISPLAYMODE displayMode = FolderDisplayMode.DISPLAYMODE.RELATIVE;
	private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();
	private File currentDirectory = null;
	private TextView _TitleView = null;
	private ListView _FileBrowser = null;
	private EditText _FileName = null;
	private Spinner _FileType=null;
	/**
	 * Filter extensions, also used as the spinner items; empty when no Filter extra is given,
	 * which leaves the spinner empty.
	 */
	private String _FileTypeItem[] = new String[0];
	/**
	 * Spinner choice appended on OK; it stays empty when nothing is selected, and since every
	 * string ends with "" nothing is appended then.
	 */
	private String _SelectedFileType="";
	private String _Title = "";	
	private String _DefaultPath = "/";
	private CustomFileFilter _FileFilter=null;
	private boolean _OverwritePrompt=true;
	/**
	 * Holds the built path between the OK click and the overwrite dialog's confirm callback, which
	 * reads it in ReturnFileName.
	 */
	private String _SelectedFileName="";

	public FileBrowserExport ()
    {
        // Start folder defaults to the SD card path from Utility; onCreate may replace it.
        _DefaultPath=Utility.getSDCard();
        currentDirectory = new File(_DefaultPath);
    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_export);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle.containsKey("Title"))
			_Title=bundle.getString("Title");
		
		if(bundle.containsKey("OverwritePrompt"))
			_OverwritePrompt=bundle.getBoolean("OverwritePrompt");
			
		if(bundle.containsKey("DefaultPath")){
			_DefaultPath = bundle.getString("DefaultPath");
		}
		// A DefaultPath that does not exist falls back to the SD card path.
		currentDirectory=new File(_DefaultPath);
		if(!currentDirectory.exists()){
            _DefaultPath=Utility.getSDCard();
            currentDirectory = new File(_DefaultPath);
		}
			
		if(bundle.containsKey("Filter")){			
            // Example: ".txt;.csv" splits on comma or semicolon into [".txt", ".csv"], used both
            // for the listing filter and for the spinner.
            _FileTypeItem = bundle.getString("Filter").split("[,;]");
            _FileFilter=new CustomFileFilter(_FileTypeItem);
		}
		
		if(bundle.containsKey("DisplayMode")){
			String _DisplayMode=bundle.getString("DisplayMode");
			// The extra must be the exact name of a DISPLAYMODE constant, such as RELATIVE or
			// ABSOLUTE.
			displayMode=FolderDisplayMode.DISPLAYMODE.valueOf(_DisplayMode);
		}

		if (_TitleView == null) {
			_TitleView=(TextView)findViewById(R.id.Title_String);
			if(_TitleView!=null && _Title.length()>0)
				_TitleView.setText(_Title);
		}
		
		if (_FileType == null) {
			_FileType=(Spinner)findViewById(R.id.SpinnerFileType);
			//设置下拉框的项目
			ArrayAdapter<String> adapterFileType = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,_FileTypeItem);
			
			//设置下拉框风格
			adapterFileType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			//设置适配器
			_FileType.setAdapter(adapterFileType);
			
			//设置下拉条目选择函数
			_FileType.setOnItemSelectedListener(new OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
					 _SelectedFileType=adapterView.getSelectedItem().toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
		        	Toast.makeText(getBaseContext(),R.string.message_select_none,Toast.LENGTH_LONG).show();

				}
			});	
		}	
		
		final Button btnOK = (Button) this.findViewById(R.id.Button_OK);
		btnOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {         
                if (v == btnOK){
                	// Example: in /sdcard/docs with ".csv" selected, "report" has no '/', so
                	// Filename.combinePath joins it to the current folder and then ".csv" is
                	// added. "report.csv" gets no second suffix, text containing '/' is used as
                	// typed, and blank input does nothing.
                	String strFile = _FileName.getText().toString().trim();
                	if(strFile.length()>0){
                		if(strFile.indexOf('/')<0)
                			strFile=Filename.combinePath(currentDirectory.getAbsolutePath(), strFile);
                		if(!strFile.endsWith(_SelectedFileType))
                			strFile+=_SelectedFileType;
                		
                		_SelectedFileName=strFile;
                		
                		// With the prompt on and the file present, ReturnFileName runs only from
                		// the dialog's OK button; the dialog's Cancel just closes it and leaves
                		// this screen open.
                		if(_OverwritePrompt){
	                		File fileSelected = new File(strFile);
	                		if(fileSelected.exists())
	                		{
	                			new AlertDialog.Builder(v.getContext())
	                			.setTitle(R.string.title_please_confirm)
	                			.setMessage(getString(R.string.message_confirm_overwrite_exist))
	                			.setPositiveButton(R.string.button_OK, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
											//返回选取文件名
											ReturnFileName();
										}
									})
								.setNegativeButton(R.string.button_Cancel, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,int which) {
										}
									 }).show();
	                		}else{
	                			//返回选取文件名
	                			ReturnFileName();
	                		}
                		}else{
                			//返回选取文件名
                			ReturnFileName();
                		}
                	}
                }
			}
		});
		
		
		final Button btnCancel = (Button) this.findViewById(R.id.Button_Cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {         
                if (v == btnCancel){
                	// Result code 0 is Activity.RESULT_CANCELED; the launching intent is handed
                	// back as is.
                	setResult(0, getIntent());
                	finish();
                }
			}
		});

		
		if (_FileBrowser == null) {
			_FileBrowser=(ListView)findViewById(R.id.FileBrowserView);
			_FileBrowser.setOnItemClickListener(new OnItemClickListener(){
				public void onItemClick(AdapterView<?> parent, View view,int position, long id)
				{
					int selectionRowID = position;
					// Positions index directoryEntries directly, which holds because fill sorts
					// the list before giving it to the adapter.
					IconifiedText item = directoryEntries.get(selectionRowID);
					String selectedFileString = item.getText();
					if (selectedFileString.equals(".")) 
						browseTo(currentDirectory);
					else if(selectedFileString.equals("..")) 
						upOneLevel();
					else {
						File clickedFile=null;
				        // RELATIVE entries hold names relative to currentDirectory and must be
				        // joined back; ABSOLUTE entries already hold full paths.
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
	}
	
	/**
	 * Adds FileName to the extras of the intent that started this activity and returns that intent
	 * with RESULT_OK.
	 */
	private void ReturnFileName(){
		Intent intent =getIntent();
		Bundle bundFN=intent.getExtras();
		
		bundFN.putString("FileName",_SelectedFileName);
		intent.putExtras(bundFN);					
		
		setResult(RESULT_OK, intent);
		FileBrowserExport.this.finish();
	}
	
	private void upOneLevel()
	{
		// At the root getParent is null, so nothing happens.
		if(currentDirectory.getParent() != null)
			browseTo(currentDirectory.getParentFile());
	}
	
	private void browseTo(final File aDirectory)
	{
		// A readable folder becomes the current one and is relisted; an unreadable one only shows
		// a toast and keeps the old listing; anything else, such as a clicked file, puts its
		// absolute path into the name box.
		if (aDirectory.isDirectory()){
			if(aDirectory.canRead()){
				currentDirectory = aDirectory;
				// A null _FileFilter lists every entry; otherwise CustomFileFilter keeps folders
				// and matching files.
				fill(aDirectory.listFiles(_FileFilter));
			}else{
	        	Toast.makeText(this,R.string.message_folder_permission_deny,Toast.LENGTH_LONG).show();
			}
		}else{
			if(_FileName!=null)
			{
				_FileName.setText(aDirectory.getAbsolutePath(), BufferType.EDITABLE);
			}
		}
	}
	
	private void fill(File[] files)
	{
		directoryEntries.clear();
		try { 
            Thread.sleep(10); 
        } catch (InterruptedException e1) {} 

		// isRoot marks a folder with no parent, which gets no ".." entry and has no separator to
		// strip from its child paths.
		boolean isRoot=false;
		
		// 填充上层文件夹项目
		if(currentDirectory.getParent() != null)
			directoryEntries.add(new IconifiedText("..", getResources().getDrawable(R.drawable.uponelevel)));
		else
			isRoot=true;

		Drawable currentIcon = null;
        switch (displayMode)
		{
		case RELATIVE:
			// Example: in /sdcard (length 7), /sdcard/a.txt becomes substring(8) = "a.txt", which
			// skips the separator; at the root / (length 1), /etc becomes substring(1) = "etc".
			int currentPathStringLenght = currentDirectory.getAbsolutePath().length();
			for (File file : files)
			{
				if (file.isDirectory())
					currentIcon = getResources().getDrawable(R.drawable.folder);
				else{
					currentIcon = getResources().getDrawable(R.drawable.file);
				}
					
				//填充名称 去除目录名前缀 
				String strPath;
				if(isRoot)
					strPath=file.getAbsolutePath().substring(currentPathStringLenght);
				else
					strPath=file.getAbsolutePath().substring(currentPathStringLenght+1);
				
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
		
		// Order comes from IconifiedText's compareTo, and the ".." entry is sorted along with the
		// rest.
		Collections.sort(directoryEntries);

		// A fresh adapter is built for every listing and replaces the old one on the list view.
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(directoryEntries);
		_FileBrowser.setAdapter(itla);
	}
		
}
