/*
 * Shows a tree of coordinate system settings as a browsable list and returns the chosen leaf's WKT
 * string to the caller. onCreate takes the first tree from Settings and adds to its top level a
 * favourites folder loaded from an XML file under the data root. The favourites folder is skipped
 * if a top-level entry with the same name already exists. browseTo either opens a folder, pushing
 * the previous one onto parentCS, or, for a leaf, records its name and WKT; upOneLevel pops that
 * stack. Clicking the "Customize Coordinate System" row shows the PRJ button, whose file browser
 * result becomes a new named leaf in the favourites folder, which is then written back to the XML
 * file.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvavik.asd.Dialog.FileBrowser.FileBrowserImport;
import com.galvavik.asd.Dialog.FileBrowser.FolderDisplayMode;
import com.galvavik.asd.Dialog.IconifiedText;
import com.galvavik.asd.Dialog.IconifiedTextListAdapter;
import com.galvavik.asd.Utility.Filename;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

import melvanix.runtime.sdk.sgsfcoms.CoordinateSystemSetting;
import melvanix.runtime.sdk.sgsfcoms.Settings;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.tool.Utility;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.IO;
import melvanix.runtime.sdk.utility.XML;

public class SelectSpatialReference extends Activity
{
	/**
	 * Taken from the "DisplayMode" extra through valueOf; in fill and in the click handler both
	 * values give the same rows and the same node lookup.
	 */
	private FolderDisplayMode.DISPLAYMODE displayMode = FolderDisplayMode.DISPLAYMODE.RELATIVE;
	/**
	 * Rows currently shown; row 0 is always "..", so row i maps to child i-1 of currentCS.
	 */
	private List<IconifiedText> CSEntries = new ArrayList<IconifiedText>();
	/**
	 * Folder whose children are listed; only browseTo changes it, and only for nodes with a
	 * non-null child list.
	 */
	private CoordinateSystemSetting currentCS = null;
	/**
	 * Stack of folders left by browseTo; the null pushed at the bottom in onCreate stops
	 * upOneLevel from popping past it.
	 */
	private ArrayList<CoordinateSystemSetting> parentCS = null;	
	
	private TextView _TitleView = null;
	private ListView _CSBrowser = null;
	private EditText _CSName = null;	
	private String _Title = "";
	/**
	 * Filled only when a leaf is browsed; the WKT stays "" until then, so OK with nothing picked
	 * returns an empty string.
	 */
	private String _SelectedCS = "";
	private String _SelectedWKT = "";
	/**
	 * Loaded from the XML file and added to the tree as the same object, so leaves added after an
	 * import appear in the list without reloading.
	 */
	private CoordinateSystemSetting favoriateCS = new CoordinateSystemSetting();
	private String _favoriateCSXMLPath = null;
	
	private LayoutInflater inflater=null;
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		int lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
		try
		{
			super.onCreate(savedInstanceState);
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			setContentView(R.layout.select_spatial_reference);
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			List<CoordinateSystemSetting> _CS_Settings = Settings.getCSSettings();
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();

			Bundle bundle = this.getIntent().getExtras();
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// The launching intent must carry extras; with none, bundle is null, this line throws
			// and the catch below only logs, leaving the screen unfilled.
			if(bundle.containsKey("Title"))_Title=bundle.getString("Title");
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			if(bundle.containsKey("DisplayMode"))
			{
				String _DisplayMode = bundle.getString("DisplayMode");
				// valueOf throws on a name that is not a DISPLAYMODE constant, which also ends
				// setup in the catch.
				this.displayMode = FolderDisplayMode.DISPLAYMODE.valueOf(_DisplayMode);
			}
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			_favoriateCSXMLPath = Main._Config.getDataPathRoot() + "/favoriateCSXML.xml";
			
			//get the Customize Coordinate System Name
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// Seeds the stack with the null sentinel before the first browseTo pushes the root.
			parentCS = new ArrayList<CoordinateSystemSetting>();
			parentCS.add(null);
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// Fills favoriateCS before the check below compares its name, which the parsed
			// "folder" element sets.
			getFavoriateCS(this.favoriateCS, _favoriateCSXMLPath);
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			// Requires Settings to hold at least one tree; entry 0 is used as the root.
			currentCS = _CS_Settings.get(0);			
			
			boolean bExist = false;
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// Case-insensitive name match over all top-level entries; a match anywhere keeps the
			// favourites folder out of the list.
			for(int i = 0; i < currentCS._Nodes.size(); i++)
			{
				if(currentCS._Nodes.get(i)._Name.compareToIgnoreCase(favoriateCS._Name) == 0)
				{
					bExist = true;
				}
			}
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// Appended last, so it is the final row; the root's child list must be non-null here.
			if(!bExist)currentCS._Nodes.add(this.favoriateCS);
			
			if(_TitleView==null)
			{
				_TitleView = ((TextView) findViewById(R.id.Title_String));
				if((_TitleView!=null)&&(_Title.length()>0))
					_TitleView.setText(_Title);	
			}
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			final Button btnOK=(Button)this.findViewById(R.id.Button_OK);
			btnOK.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Adds the chosen WKT to the caller's extras and closes.
					if(v==btnOK)
					{
						ReturnCS();
					}
				}
			});
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			final Button btnCancel=(Button)this.findViewById(R.id.Button_Cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					if(v==btnCancel)
					{
						// Returns the launching intent unchanged, so the caller gets no WKT key.
						setResult(Activity.RESULT_CANCELED, getIntent());
						finish();
					}
				}
			});	
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			final Button btnPRJ=(Button)this.findViewById(R.id.Button_PRJ);
			// Hidden until the "Customize Coordinate System" row is clicked, and hidden again on
			// every other click.
			btnPRJ.setVisibility(View.INVISIBLE);
			btnPRJ.setOnClickListener(new View.OnClickListener() 
			{
				public void onClick(View v) 
				{
					ImportPRJFileDialog();
				}
			});	
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			if(_CSBrowser==null)
			{
				_CSBrowser = ((ListView) findViewById(R.id.FileBrowserView));
				_CSBrowser.setFocusable(true);
				_CSBrowser.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					public void onItemClick(AdapterView<?> parent, View view, int position, long id)
					{
						// row 0 is the ".." entry
						int selectionRowID=position-1;		
						btnPRJ.setVisibility(View.INVISIBLE);
						IconifiedText item=(IconifiedText) CSEntries.get(position);
						String selectedFileString = item.getText();
						if (selectedFileString.equals("."))
						{			
							browseTo(currentCS);					
						}
						else if (selectedFileString.equals(".."))
						{
							upOneLevel();
						}
						else
						{
							// Compared by exact label, so only a folder with exactly that name
							// shows the PRJ button.
							if(selectedFileString.equals("Customize Coordinate System"))
								btnPRJ.setVisibility(View.VISIBLE);
							
							CoordinateSystemSetting clickedCS = null;
							switch(displayMode)
							{
								case ABSOLUTE:
									// For example, a click on row 3 opens or selects child 2 of
									// currentCS.
									clickedCS = currentCS._Nodes.get(selectionRowID);
									break;
								case RELATIVE:
									clickedCS = currentCS._Nodes.get(selectionRowID);
									break;
							}
							if(clickedCS != null) browseTo(clickedCS);							
						}
					}
				});						
			}
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			
			// Must be found before a leaf can be chosen, since browseTo writes a leaf's name into
			// it.
			if(_CSName==null)_CSName = ((EditText) findViewById(R.id.EditText_FileName));
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// Pushes the root onto the stack: parentCS becomes [null, root]. A ".." at the top
			// level therefore pops root and redraws it, and a second ".." sees the null and does
			// nothing.
			browseTo(currentCS);		
			lineNumber = Thread.currentThread().getStackTrace()[2].getLineNumber();
			// Moves the initial focus to the title view.
			_TitleView.setFocusableInTouchMode(true);
			_TitleView.requestFocus();
		}
		catch(Exception ex)
		{
			// Logs the class, method and line of stack frame 2 with the exception text at ERROR
			// level.
			String className = Thread.currentThread().getStackTrace()[2].getClassName();
			className.substring(className.lastIndexOf(".") + 1);
			String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
			int lineNumber1 = Thread.currentThread().getStackTrace()[2].getLineNumber();
			Log.WriteLog(className, methodName, "Line:" + lineNumber1 + "," + ex.toString(), true, Log.LogLevel.ERROR);				
		}
	}
	
	/**
	 * Puts the WKT into the launching intent's own extras, so the caller gets back what it sent
	 * plus "SpatialReferenceWKT".
	 */
	private void ReturnCS()
	{
		Intent intent=this.getIntent();
		Bundle bundFN=intent.getExtras();
		bundFN.putString("SpatialReferenceWKT", _SelectedWKT);
		intent.putExtras(bundFN);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	/**
	 * Browses with addParent false so that the popped folder is not pushed again.
	 */
	private void upOneLevel()
	{		
		if(this.parentCS.get(parentCS.size() - 1)!=null)
		{
			CoordinateSystemSetting cs = parentCS.get(parentCS.size() - 1);
			parentCS.remove(parentCS.size() - 1);
			browseTo(cs, false);
		}
	}
	private void browseTo(CoordinateSystemSetting aCS)
	{
		this.browseTo(aCS, true);
	}
	/**
	 * A node with a null child list is a leaf and only updates the name field and selection,
	 * leaving currentCS and the list as they are. Any other node, even one with an empty list, is
	 * opened as a folder.
	 */
	private void browseTo(CoordinateSystemSetting aCS, boolean addParent)
	{
		if(aCS._Nodes == null)
		{
			if(_CSName != null)
			{
				_CSName.setText(aCS._Name, TextView.BufferType.NORMAL);
				_SelectedCS = aCS._Name;
				_SelectedWKT = aCS._WktString;
			}
		}
		else
		{
			if(addParent) parentCS.add(currentCS);
			currentCS = aCS;
			fill(currentCS._Nodes);
		}
	}
	
	/**
	 * Rebuilds every row and sets a new adapter each call; children with a child list get the
	 * folder icon, others the file icon.
	 */
	private void fill(List<CoordinateSystemSetting> aCSList)
	{
		Drawable currentIcon = null;
		this.CSEntries.clear();
		
		try
		{
			Thread.sleep(10);
		}
		catch (InterruptedException e1)
		{	
			e1.printStackTrace();
		}
		
		this.CSEntries.add(new IconifiedText("..",getResources().getDrawable(R.drawable.uponelevel)));
		switch(this.displayMode)
		{
			case ABSOLUTE:
				for(CoordinateSystemSetting cs:aCSList)
				{
					if(cs._Nodes!=null)
						currentIcon=getResources().getDrawable(R.drawable.folder);
					else	
						currentIcon=getResources().getDrawable(R.drawable.file);
					this.CSEntries.add(new IconifiedText(cs._Name,currentIcon));			
				}
				break;
			case RELATIVE:
				for(CoordinateSystemSetting cs:aCSList)
				{
					if(cs._Nodes!=null)
						currentIcon=getResources().getDrawable(R.drawable.folder);
					else
						currentIcon=getResources().getDrawable(R.drawable.file);
					this.CSEntries.add(new IconifiedText(cs._Name,currentIcon));			
				}
				break;
		}
		IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
		itla.setListItems(this.CSEntries);
		this._CSBrowser.setAdapter(itla);
	}
	
	/**
	 * Parses each top-level node of the document into csSetting.
	 */
	private void getFavoriateCS(CoordinateSystemSetting csSetting, String path)
	{
		Document doc = getFavoriateCSXMLDocument(path);
		for(int i = 0; i < doc.getChildNodes().getLength(); i++) 
			parseCSNode(csSetting, doc.getChildNodes().item(i));	
	}
	/**
	 * A "folder" element sets parent's name and parses its children into the same parent, so
	 * nested folders are flattened into one list. A "prj" element becomes a leaf named by its name
	 * attribute, with its text as WKT. Each element needs a name attribute, or getNamedItem yields
	 * null and the call throws. For example, <folder name="X"><prj name="A">wkt</prj></folder>
	 * gives a folder X with the one leaf A.
	 */
	private void parseCSNode(CoordinateSystemSetting parent, Node node)
	{
		CoordinateSystemSetting cs_setting = null;
		if(node.getNodeName().equals("folder"))
		{
			parent._Name = node.getAttributes().getNamedItem("name").getTextContent();
			for(int i = 0; i < node.getChildNodes().getLength(); i++) 
				parseCSNode(parent, node.getChildNodes().item(i));
		}
		else if(node.getNodeName().equals("prj"))
		{
			cs_setting = new CoordinateSystemSetting();			
			cs_setting._Name = node.getAttributes().getNamedItem("name").getTextContent();
			cs_setting._WktString = node.getTextContent();						
		}
		// Runs for every node, including whitespace text, so an empty folder still gets a non-null
		// list; it then shows as a folder and can take imported leaves.
		if(parent._Nodes == null) parent._Nodes = new ArrayList<CoordinateSystemSetting>();
		if(cs_setting != null) parent._Nodes.add(cs_setting);
	}	
	private Document getFavoriateCSXMLDocument(String filePath)
	{
		Document document = XML.getDocumentFromFile(filePath, "utf8");
		// When the reader yields null, an empty folder with the fixed name is used, so the
		// favourites entry still exists and matches the label that shows the PRJ button.
		if(document == null)
		{
			document = XML.createDocument();
			Element element = document.createElement("folder");
			element.setAttribute("name", "Customize Coordinate System");
			document.appendChild(element);
		}
		return document;
	}	
	/**
	 * Opens the file browser at the SD card, filtered to .prj files; onActivityResult handles its
	 * reply under ActivityRequest.SetPRJDialog.
	 */
	private void ImportPRJFileDialog()
	{
		Bundle bundle=new Bundle();
		bundle.putString("Setup", "SetFile");
		bundle.putString("Title", this.getString(R.string.title_import_prjfile));
		bundle.putString("DefaultPath", Utility.getSDCard());	
		bundle.putString("Filter",".prj;");	
		bundle.putBoolean("AllowParent", true);
		Intent myIntent=new Intent(this.getBaseContext(), FileBrowserImport.class);
		myIntent.putExtras(bundle);
		this.startActivityForResult(myIntent, ActivityRequest.SetPRJDialog);
		this.overridePendingTransition(R.anim.fade, R.anim.hold);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{		
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to the PRJ request that carries "FileName" is handled; any error
		// in reading or building the dialog is shown as an alert.
		if(resultCode == RESULT_OK)
		{			
			try
			{
				Bundle bundle=data.getExtras();
				if(requestCode == ActivityRequest.SetPRJDialog &&  bundle.containsKey("FileName"))
				{
					String prjFile = bundle.getString("FileName");
					// The whole file text is used as the WKT, without parsing.
					final String wktString = IO.getTextFromFile(prjFile, "utf-8");					
					final Filename fileName = new Filename(prjFile,'/', '.');					
					
					final Dialog _AttributeSearchDialog = new Dialog(this);			
					final View searchLayout=_AttributeSearchDialog.getLayoutInflater().inflate(R.layout.setting_prj_name, null);
					Button btnOK=(Button)searchLayout.findViewById(R.id.Button_OK);
					btnOK.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							EditText text = (EditText)searchLayout.findViewById(R.id.edit_name);
							CoordinateSystemSetting cs_setting = new CoordinateSystemSetting();
							cs_setting._WktString = wktString;
							cs_setting._Name = text.getText().toString();
							// The typed name is used as is, so empty or duplicate names are kept.
							favoriateCS._Nodes.add(cs_setting);
							
							_AttributeSearchDialog.dismiss();
							
							// Saves before browsing so that the file matches the list that is
							// shown; browseTo then opens favourites and pushes the current folder.
							SaveFavoriateCS();
							browseTo(favoriateCS);
						}
					});
					Button btnCancel=(Button)searchLayout.findViewById(R.id.Button_Cancel);
					btnCancel.setOnClickListener(new View.OnClickListener() 
					{
						public void onClick(View v) 
						{
							_AttributeSearchDialog.dismiss();
						}
					});	
					_AttributeSearchDialog.setTitle(fileName.getFilename());
					_AttributeSearchDialog.setContentView(searchLayout);
					_AttributeSearchDialog.show();										
				}				
			}
        	catch(Exception e)
        	{
        		Design.ShowAlert("onActivityResult", e.toString());
        	}
		}		
	}
	/**
	 * Rewrites the whole file from memory as one folder with one "prj" per child. The folder name
	 * is always written as "Customize Coordinate System", whatever name was loaded. The format
	 * matches what parseCSNode reads back.
	 */
	private void SaveFavoriateCS()
	{		
		Document document = XML.createDocument();
		Element rootElement = document.createElement("folder");
		rootElement.setAttribute("name", "Customize Coordinate System");
		for(int i = 0; i< favoriateCS._Nodes.size(); i++)
		{
			Element prjElement = document.createElement("prj");
			Text prjText = document.createTextNode(favoriateCS._Nodes.get(i)._WktString);
			prjElement.setAttribute("name", favoriateCS._Nodes.get(i)._Name);
			prjElement.appendChild(prjText);
			rootElement.appendChild(prjElement);
		}
		document.appendChild(rootElement);
		XML.saveDocumentToFile(document, _favoriateCSXMLPath);
	}
}
