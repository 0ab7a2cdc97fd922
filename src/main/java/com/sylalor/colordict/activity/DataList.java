/*
 * Screen whose list is loaded from the URL passed as KEY_LISTURL, with the add-on header icon for
 * the add-on list path and the data icon otherwise. The click listener is built from this activity
 * in the constructor. The DataLoadTask starts last in onCreate, after the list view, downloader
 * and icon are set.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sylalor.colordict.data.DictDataDownloader;
import com.sylalor.colordicts.R;

import java.util.List;

public class DataList extends Activity {

	ListView listView;
	DictDataDownloader downloader;

	AdapterView.OnItemClickListener itemClickListener;
	List items;
	String listUrl;
	Drawable headerIcon;

	public DataList() {
		itemClickListener = new DataListItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.activity_datalist);

		downloader = DictDataDownloader.getInstance();

		listView = (ListView)findViewById(R.id.list);
		listView.setOnItemClickListener(itemClickListener);

		listUrl = getIntent().getStringExtra("KEY_LISTURL");
		if (listUrl.equals("/a/colordict/addonlist.xml")) {
			headerIcon = getResources().getDrawable(R.drawable.btn_left_addon);
		} else {
			headerIcon = getResources().getDrawable(R.drawable.btn_left_data);
		}

		new DataLoadTask(this).execute();
	}
}
