/*
 * Manages the installed dictionaries in a ListView backed by a DictDao cursor, with menus to
 * browse or directly download data, rebuild the index, and enable, disable, recolor or delete a
 * row. The cursor is handed to the activity's managed-cursor lifecycle and requeried on resume and
 * after each status change. Dialog actions go through small listener classes that receive this
 * activity. The direct-download dialog is built once as id 1 and refilled from the clipboard each
 * time it is shown.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.service.IndexService;
import com.sylalor.colordicts.R;
import com.sylalor.lib.ui.ColorPickerDialog;

public class Dicts extends Activity {

	DictDao dictDataStore;
	Cursor cursor;
	ListView listView;

	Handler handler = new Handler();
	EditText urlEdit;

	ColorPickerDialog colorPicker;
	/**
	 * Color of the row whose context menu was opened last, used as the picker's starting color.
	 */
	int selectedColor;

	// clears the dictionary list, reloads it and rebuilds the index
	void reindex() {
		dictDataStore.resetDictTable();
		// The old cursor is released from activity management and closed before it is replaced;
		// the lifecycle requeries and closes the new one.
		stopManagingCursor(cursor);
		cursor.close();
		cursor = dictDataStore.getDicts();
		startManagingCursor(cursor);
		listView.setAdapter(new DictsAdapter(this, this, cursor));
		// IndexService rebuilds the index, and the activity closes right after starting it.
		startService(new Intent(this, IndexService.class));
		finish();
	}

	// shows a progress dialog while the dictionary is deleted in the background
	void deleteDict(String dictName, long rowId) {
		ProgressDialog progress = new ProgressDialog(this);
		progress.setTitle(R.string.dict_delete);
		progress.setMessage(dictName);
		progress.setIndeterminate(true);
		// Back and outside touches cannot dismiss it; the dialog goes to DictsDeleteThread
		// together with the row id.
		progress.setCancelable(false);
		progress.show();
		new DictsDeleteThread(this, rowId, progress).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dict);
        // getActionBar can return null, in which case setup is skipped. Up is handled as finish in
        // onOptionsItemSelected.
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
		dictDataStore = new DictDao(this);

		colorPicker = new ColorPickerDialog(this);
		// The picker's color path runs through these nine colors and starts and ends with red.
		colorPicker.setColorPath(new int[]{Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED});

		cursor = dictDataStore.getDicts();
		startManagingCursor(cursor);

		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(new DictsAdapter(this, this, cursor));
		listView.setOnItemClickListener(new DictsItemClickListener(this));

		registerForContextMenu(listView);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Requeried on every resume so rows changed elsewhere show up.
		cursor.requery();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.dicts_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Dialog dialog;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			case R.id.download_dictdata_market:
				Intent web = DictManager.getInstance(this).createDataListIntent(this);
				startActivity(web);
				return true;
			case R.id.direct_download:
				// Id 1 is the direct-download URL dialog built in onCreateDialog.
				showDialog(1);
				return true;
			case R.id.reindex:
				dialog = new AlertDialog.Builder(this)
					.setTitle(R.string.reindex)
					.setMessage(R.string.reindex_message)
					.setPositiveButton(android.R.string.ok, new DictsReindexListener(this))
					.setNegativeButton(android.R.string.cancel, new DictsCancelListener(this))
					.create();
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
				return true;
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// showDialog builds this only once, so urlEdit is kept in a field for onPrepareDialog to
		// refill each time the dialog opens.
		if (id == 1) {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(R.string.direct_download);
			View urlView = LayoutInflater.from(this).inflate(R.layout.dialog_enter_url, null);
			urlEdit = (EditText) urlView.findViewById(R.id.editurl);

			adb.setView(urlView);
			adb.setPositiveButton(android.R.string.ok, new DictsUrlListener(this));
			adb.setNegativeButton(android.R.string.cancel, new DictsNoopListener(this));
			dialog = adb.create();
			dialog.setCanceledOnTouchOutside(true);
			return dialog;
		}
		return super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		if (id == 1) {
			ClipboardManager clip = (ClipboardManager)this.getSystemService(CLIPBOARD_SERVICE);
			String url = "http://";
			if (clip.getText() != null) {
				url = clip.getText().toString().trim();
				if (!url.startsWith("http"))
					url = "http://";
			}
			urlEdit.setText(url);
			urlEdit.setSelection(url.length());
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Status and color are read from the cursor row at the long-pressed position.
		cursor.moveToPosition(info.position);
		int status = cursor.getInt(cursor.getColumnIndex("dict_status"));
		selectedColor = cursor.getInt(cursor.getColumnIndex("dict_color"));
		TextView dictName = (TextView)info.targetView.findViewById(R.id.name);
		menu.setHeaderTitle(dictName.getText().toString());
		// Status 1 offers disable, color and delete, and any other status offers only enable. Ids
		// 1, 3, 4 and 5 are handled in onContextItemSelected.
		if (status == 1) {
			menu.add(0, 4, 0, R.string.dict_disable);
			menu.add(0, 3, 0, R.string.dict_color);
			menu.add(0, 1, 0, R.string.dict_delete);
		} else {
			menu.add(0, 5, 0, R.string.dict_enable);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo itemInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TextView tv = (TextView)itemInfo.targetView.findViewById(R.id.name);
		String dictName = tv.getText().toString();
		ImageButton ib = (ImageButton)itemInfo.targetView.findViewById(R.id.color);
		// The menu info's id is the row id used by every action below.
		long rowId = itemInfo.id;

		switch (item.getItemId()) {
			case 1:
				new AlertDialog.Builder(this)
					.setTitle(dictName)
					.setMessage(R.string.dict_delete)
					.setPositiveButton(android.R.string.ok, new DictsDeleteConfirmListener(this, dictName, rowId))
					.setNegativeButton(android.R.string.cancel, new DictsDismissNoopListener(this))
					.create().show();
				break;
			case 3:
				// The picker is shared, so both listeners are reset for this row before it opens:
				// the color listener gets the row's button and the dismiss listener gets the row
				// id.
				colorPicker.setOnDismissListener(new DictsDismissListener(this, rowId));
				colorPicker.setOnColorChangeListener(new DictsColorListener(this, ib));
				colorPicker.selectColor(selectedColor);
				colorPicker.show();
				break;
			case 4:
				// Disabling writes status 3 and enabling writes 1. The requery redraws the row and
				// changes which menu items it offers next time.
				dictDataStore.setDictStatus(rowId, 3);
				cursor.requery();
				break;
			case 5:
				dictDataStore.setDictStatus(rowId, 1);
				cursor.requery();
				break;
		}

		return true;
	}
}
