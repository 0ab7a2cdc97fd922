/*
 * Adapts a list of DictData items to rows of the platform's single-line list layout, showing each
 * item's dataName beside the owning DataList's header icon; DataLoadTask creates it once the fetch
 * has filled the list.
 */
package com.sylalor.colordict.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sylalor.colordict.data.DictData;

import java.util.List;

public final class DataListAdapter extends ArrayAdapter {
	final DataList list;

	public DataListAdapter(DataList list, Context context, List objects) {
		super(context, 0, objects);
		this.list = list;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1, null);
		TextView textView = (TextView)view.findViewById(android.R.id.text1);
		textView.setCompoundDrawablesWithIntrinsicBounds(list.headerIcon, null, null, null);
		textView.setCompoundDrawablePadding(5);
		textView.setText(((DictData)getItem(position)).dataName);
		return view;
	}
}
