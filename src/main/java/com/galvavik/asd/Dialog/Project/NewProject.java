/*
 * Screen for creating a project. It reads the base path and two flags from the launch extras,
 * fills the online map spinner from fixed name and type tables, starts the spatial reference
 * picker and keeps the WKT it returns, and on OK checks the entries before returning the project
 * settings. A failed check shows a toast and leaves the screen open.
 */
package com.galvavik.asd.Dialog.Project;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.galvavik.asd.Dialog.FileBrowser.FolderDisplayMode;
import com.galvavik.asd.Utility.Filename;
import com.galvavik.asd.View.NormalToast;
import com.galvavik.asd.supersurvlite.SuperSurv.ActivityRequest;
import com.galvavik.asd.supersurvlite.SuperSurv.R;
import com.galvavik.asd.supersurvlite.SuperSurv.SelectSpatialReference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the name of a new project folder under "DefaultPath" and its spatial reference, and for
 * an online map tool project the online base map. Returns the launching intent's extras with
 * "FolderName" (full path), "SpatialReferenceWKT" and, for an online map tool project,
 * "SelectedGoogleOrOpenStreet" and "SelectedOnlineMapType".
 */
public class NewProject extends Activity
{
	// Same entries as the online map layer setting: OpenStreetMap types always, Google types only
	// when "OpenGoogleMap" is set.
	private static final String[] OSM_NAMES = { "OpenStreetMap Standard", "OpenStreetMap Cycle Map", "OpenStreetMap Transport map", "CartoDB Light", "CartoDB Dark", "OpenStreetMap Black&White" };
	/**
	 * Parallel to OSM_NAMES: the type at each index belongs to the name at the same index, and the
	 * Google arrays pair up the same way.
	 */
	private static final String[] OSM_TYPES = { "STANDARD", "CYCLEMAP", "TRANSPORTMAP", "CARTODBLIGHT", "CARTODBDARK", "BLACK&WHITE" };
	private static final String[] GOOGLE_NAMES = { "Google Roadmap", "Google Satellite", "Google Terrain", "Google Hybrid" };
	private static final String[] GOOGLE_TYPES = { "ROADMAP", "SATELLITE", "TERRAIN", "HYBRID" };

	/**
	 * Root for the new folder when the launch extras give no "DefaultPath".
	 */
	private String _DefaultPath = "/";
	private boolean _UseOnlineMapToolProject = false;
	/**
	 * Empty until the picker returns a non-empty WKT; ReturnProject refuses to finish while it is
	 * empty.
	 */
	private String _SelectedWKT = "";

	private EditText _FolderName = null;
	private Button _SpatialReference = null;
	private Spinner _OnlineMapType = null;
	/**
	 * Indexed like the spinner entries, so the spinner position picks the source and type to
	 * return. For example, position 6 with Google enabled gives "GoogleMap" and "ROADMAP".
	 */
	private List<String> _MapSources = new ArrayList<String>();
	private List<String> _MapTypes = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_project);

		Bundle bundle = getIntent().getExtras();
		boolean openGoogleMap = false;
		if (bundle != null)
		{
			if (bundle.containsKey("DefaultPath"))
				_DefaultPath = bundle.getString("DefaultPath");
			_UseOnlineMapToolProject = bundle.getBoolean("UseOnlineMapToolProject", false);
			openGoogleMap = bundle.getBoolean("OpenGoogleMap", false);
		}

		_FolderName = (EditText) findViewById(R.id.new_project_folder_name);

		_SpatialReference = (Button) findViewById(R.id.new_project_spatial_reference);
		_SpatialReference.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ShowSelectSpatialReference();
			}
		});

		List<String> names = new ArrayList<String>();
		for (int i = 0; i < OSM_NAMES.length; i++)
		{
			names.add(OSM_NAMES[i]);
			_MapSources.add("OpenStreetMap");
			_MapTypes.add(OSM_TYPES[i]);
		}
		// Google entries come after the OpenStreetMap ones, so OpenStreetMap positions 0 to 5 stay
		// the same with or without them.
		if (openGoogleMap)
		{
			for (int i = 0; i < GOOGLE_NAMES.length; i++)
			{
				names.add(GOOGLE_NAMES[i]);
				_MapSources.add("GoogleMap");
				_MapTypes.add(GOOGLE_TYPES[i]);
			}
		}
		_OnlineMapType = (Spinner) findViewById(R.id.new_project_online_map_type);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		_OnlineMapType.setAdapter(adapter);
		// The map choice is hidden for other projects, and ReturnProject then ignores the spinner.
		findViewById(R.id.new_project_online_map).setVisibility(_UseOnlineMapToolProject ? View.VISIBLE : View.GONE);

		((Button) findViewById(R.id.Button_OK)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				ReturnProject();
			}
		});
		((Button) findViewById(R.id.Button_Cancel)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Hands back the launching intent unchanged.
				setResult(RESULT_CANCELED, getIntent());
				finish();
			}
		});
	}

	private void ShowSelectSpatialReference()
	{
		Bundle bundle = new Bundle();
		bundle.putString("Title", getString(R.string.new_project_spatial_reference));
		bundle.putString("DisplayMode", FolderDisplayMode.DISPLAYMODE.RELATIVE.toString());
		Intent intent = new Intent(getBaseContext(), SelectSpatialReference.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, ActivityRequest.SelectSpatialReference);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data, leaves the earlier choice in place.
		if (requestCode == ActivityRequest.SelectSpatialReference && resultCode == RESULT_OK && data != null)
		{
			String wkt = data.getStringExtra("SpatialReferenceWKT");
			if (wkt != null && wkt.length() > 0)
			{
				_SelectedWKT = wkt;
				_SpatialReference.setText(getWKTName(wkt));
			}
		}
	}

	/**
	 * The name is the first quoted string of the WKT, e.g. "TWD97 / TM2 zone 121" of PROJCS["TWD97 / TM2 zone 121",...].
	 */
	private static String getWKTName(String wkt)
	{
		// For example, with GEOGCS["WGS 84",...], start is 7 and end is 14, giving "WGS 84".
		int start = wkt.indexOf('"');
		int end = (start >= 0) ? wkt.indexOf('"', start + 1) : -1;
		// With no quote, or only one, end is -1 and not above start, so the whole WKT is shown.
		return (end > start) ? wkt.substring(start + 1, end) : wkt;
	}

	private void ReturnProject()
	{
		String strName = Filename.getFilename(_FolderName.getText().toString().trim());
		// An empty result leaves the screen open with a toast naming the field.
		if (strName.length() <= 0)
		{
			NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.new_project_folder_name));
			return;
		}
		String strFolder = Filename.combinePath(_DefaultPath, strName);
		// A folder that already exists is rejected, so the returned path names a folder that was
		// not on disk when checked.
		if (new File(strFolder).exists())
		{
			NormalToast.ShowNormalToast(getBaseContext(), String.format(getString(R.string.new_project_folder_exists), strName));
			return;
		}
		if (_SelectedWKT.length() <= 0)
		{
			NormalToast.ShowNormalToast(getBaseContext(), getString(R.string.new_project_spatial_reference));
			return;
		}

		// The launching intent's extras are kept and added to, so values the caller passed in come
		// back with the result.
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle == null)
			bundle = new Bundle();
		bundle.putString("FolderName", strFolder);
		bundle.putString("SpatialReferenceWKT", _SelectedWKT);
		if (_UseOnlineMapToolProject)
		{
			// The spinner always holds at least the six OpenStreetMap entries, so the position
			// indexes both lists.
			int position = _OnlineMapType.getSelectedItemPosition();
			// Set again explicitly so the result carries the flag even when the launch extras did
			// not.
			bundle.putBoolean("UseOnlineMapToolProject", true);
			bundle.putString("SelectedGoogleOrOpenStreet", _MapSources.get(position));
			bundle.putString("SelectedOnlineMapType", _MapTypes.get(position));
		}
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
}
