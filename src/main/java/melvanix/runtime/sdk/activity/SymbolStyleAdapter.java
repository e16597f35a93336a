/*
 * Spinner adapter for the symbol style lists, where each row shows one drawable. SimpleAdapter
 * first builds and binds the row from the map list. getView then sets the row's image from the
 * resource list at the same position, so that list needs at least as many entries as the map list.
 */
package melvanix.runtime.sdk.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import melvanix.runtime.sdk.R;

public class SymbolStyleAdapter extends SimpleAdapter {
	private Context _Context;
	private String[] _Items;
	private ArrayList<HashMap<String, Object>> _List;
	private ArrayList<Integer> _Res;

	public SymbolStyleAdapter(Context applicationContext,
			ArrayList<HashMap<String, Object>> list, int symbolSpinnerRow,
			String[] strings, int[] is, ArrayList<Integer> res) {
		super(applicationContext, list, symbolSpinnerRow, strings, is);
		this._Context = applicationContext;
		this._Items = strings;
		this._List = list;
		this._Res = res;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		ImageView _SymbolStyleImageView = (ImageView) row.findViewById(R.id.SymbolStyleImageView);
		// The position indexes _Res directly; in the outline list the dialog builds, entry i of
		// the map list and of _Res hold the same drawable id.
		_SymbolStyleImageView.setImageResource(_Res.get(position));
		return row;
	}

}
