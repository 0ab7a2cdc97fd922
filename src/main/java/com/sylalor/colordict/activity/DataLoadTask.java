/*
 * Fetches the dictionary data list from DataList's listUrl on a background thread into list.items,
 * shows the title-bar spinner while that runs, and afterwards shows the no-connection view when
 * the fetch gave null or installs a DataListAdapter over the items.
 */
package com.sylalor.colordict.activity;

import android.os.AsyncTask;
import android.view.View;

import com.sylalor.colordicts.R;

final class DataLoadTask extends AsyncTask {
	final DataList list;

	DataLoadTask(DataList list) {
		this.list = list;
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		list.items = list.downloader.fetchDictDataList(list.listUrl);
		// The result is never read; onPostExecute works from list.items instead.
		return 0L;
	}

	@Override
	protected final void onPostExecute(Object result) {
		list.setProgressBarIndeterminateVisibility(false);
		if (list.items == null) {
			list.findViewById(R.id.noconnection).setVisibility(View.VISIBLE);
		} else {
			list.listView.setAdapter(new DataListAdapter(list, list, list.items));
		}
	}


	@Override
	protected final void onProgressUpdate(Object... values) { }


	@Override
	protected final void onPreExecute() {
		list.setProgressBarIndeterminateVisibility(true);
	}
}
