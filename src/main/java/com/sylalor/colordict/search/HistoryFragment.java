/*
 * Fragment that lists the search history in a ListView backed by a DictDao cursor, and adds
 * sorting, deletion of single entries, clearing, sharing and starring through HistoryAdapter. The
 * sort mode is the index of the entry picked in createSortDialog: 0 recent, 1 starred, 2 and 3 by
 * search count, 4 alphabetical. setSortMode replaces the cursor and the adapter for that mode, and
 * the mode is saved to Settings on pause and read back on resume. The dialogs and listeners in
 * this package read its package-private fields and call setSortMode or requery the cursor. main is
 * set in onAttach and historyDb in onActivityCreated, and setSortMode needs both.
 */
package com.sylalor.colordict.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.sylalor.colordict.activity.Dicts;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordicts.R;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryFragment extends Fragment {
  /**
   * Host activity, cast from the attached activity in onAttach.
   */
  Main main;
  ListView listView;
  /**
   * Current history cursor; setSortMode replaces it, and the code requeries it after each change
   * to the history.
   */
  Cursor cursor;
  DictDao historyDb;
  /**
   * Index of the chosen entry in the sort dialog, from 0 to 4.
   */
  int sortMode;
  /**
   * Sort menu item; stays null until the options menu is created.
   */
  MenuItem sortItem;
  ViewGroup adFrame;
  /**
   * Created together with the fragment, so one listener keeps its visible state across every view
   * this fragment creates.
   */
  AbsListView.OnScrollListener scrollListener = new HistoryScrollListener(this);

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setHasOptionsMenu(true);
    // The instance survives activity recreation, and onAttach then points main at the new
    // activity.
    setRetainInstance(true);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.main = (Main)activity;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_history, container, false);
    listView = (ListView)v.findViewById(R.id.list);
    adFrame = (ViewGroup)v.findViewById(R.id.adframe);
    
    listView.setOnScrollListener(scrollListener);
    
    return v;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    historyDb = new DictDao(main);
    // setSortMode opens the first cursor and already sets an adapter; the next line swaps in
    // another adapter on that same cursor.
    setSortMode(Settings.getHistorySortOption(getActivity()));
    
    listView.setAdapter(new HistoryAdapter(this, main, cursor));
    listView.setOnItemClickListener(new HistoryItemClickListener(this));
    // A long press on a row opens the menu built in onCreateContextMenu.
    registerForContextMenu(listView);
    
    main.setAdContainer(adFrame);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Saves the sort choice so that onResume and later launches restore it.
    Settings.setHistorySortOption(getActivity(), sortMode);
  }

  @Override
  public void onResume() {
    super.onResume();
    
    main.setAdContainer(adFrame);
    // Reopens the cursor on every resume, which also picks up history changes made while the
    // fragment was paused.
    setSortMode(Settings.getHistorySortOption(getActivity()));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    
    if (!hidden) {
      main.setAdContainer(adFrame);
    }
  }

  /**
   * Does nothing until the first cursor has been opened.
   */
  public final void requeryCursor() {
    if (cursor != null) {
      cursor.requery();
    }
  }
  
  @Override
  public void onCreateContextMenu(ContextMenu menu, View v,
      ContextMenu.ContextMenuInfo menuInfo) {
    // The word in the header is taken from the view of the row that was long-pressed, not from the
    // cursor.
    TextView info = (TextView)(((AdapterView.AdapterContextMenuInfo)menuInfo).targetView.findViewById(R.id.word));
    String word = info.getText().toString();
    
    Resources res = getResources();
    String msg = String.format(res.getString(R.string.history_delete), word);
    
    menu.setHeaderTitle(R.string.history);
    // Item id 1 is the delete action that onContextItemSelected handles.
    menu.add(R.id.history_context, 1, 0, msg);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Items from other context menus are left to their own handlers.
    if (item.getGroupId() != R.id.history_context) return false;
    
    // The row id is the history _id, because CursorAdapter takes item ids from the _id column.
    long id = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).id ;
    
    switch (item.getItemId()) {
    case 1:
      historyDb.deleteHistory(id);
      cursor.requery();
      break;
    }
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch(item.getItemId()) {
    case R.id.dicts:
      startActivity(new Intent(getActivity(), Dicts.class));
      break;
    case R.id.sort:
      DialogFragment sortDialog = new SortDialogFragment();
      sortDialog.setTargetFragment(this, 0);
      sortDialog.show(getFragmentManager(),"dialog");
      break;
    case R.id.clear:
      DialogFragment clearHistoryDialog = new ClearHistoryDialog();
      clearHistoryDialog.setTargetFragment(this, 0);
      clearHistoryDialog.show(getFragmentManager(), "dialog");
    break;
    case R.id.settings:
      main.openSettings();
      break;
    case R.id.help:
      main.showInfoDialog();
      break;
    case R.id.send:
      // Nothing is sent when the cursor is missing or holds no rows.
      if (cursor == null || !cursor.moveToFirst()) {
        break;
      }
      StringBuffer words = new StringBuffer();
      int wordIndex = cursor.getColumnIndex("word");
      int starIndex = cursor.getColumnIndex("star");
      // Each row becomes one line, with a star symbol and a space in front when it is starred;
      // starred "apple" and unstarred "pear" give two lines, and only the first has the star.
      do {
        String word = cursor.getString(wordIndex);
        if (cursor.getInt(starIndex) == 1) {
          words.append("\u2605 ");
        } 
        words = words.append(word+"\n");
      } while (cursor.moveToNext());
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.setType("text/plain");
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " : " + getString(R.string.history));
      intent.putExtra(Intent.EXTRA_TEXT, words.toString());
      try {
        // If no app can take the share, the failure is ignored.
        startActivity(Intent.createChooser(intent, getString(R.string.send)));
      } catch (ActivityNotFoundException ex) {
      }
    break;
    default:
        return super.onOptionsItemSelected(item);
    }
    return true;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    main.getMenuInflater().inflate(R.menu.history_menu, menu);
    sortItem = menu.findItem(R.id.sort);
    
    updateSortIcon();
  }

  /**
   * Gives the sort item the same icon as the matching dialog entry. It returns early until the
   * menu exists, and onCreateOptionsMenu calls it again once it does.
   */
  private void updateSortIcon() {
    if (sortItem == null)
      return;
    switch (sortMode) {
      case 4:
      sortItem.setIcon(R.drawable.ic_menu_sort_alphabetically);
      break;
      case 0:
      sortItem.setIcon(R.drawable.ic_menu_recent_history);
      break;
      case 3:
      sortItem.setIcon(R.drawable.ic_menu_sort_by_size_asc);
      break;
      case 2:
      sortItem.setIcon(R.drawable.ic_menu_sort_by_size_desc);
      break;
      case 1:
      sortItem.setIcon(R.drawable.ic_menu_star);
      break;
    }
    
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
  }
  
  /**
   * Unmanages and closes the old cursor before opening a new one for the mode, then binds a new
   * adapter and updates the icon. historyDb, main and listView must all be set first.
   */
  final void setSortMode(int sortMode) {
    if (cursor != null) {
      main.stopManagingCursor(cursor);
      cursor.close();
    }
    switch (sortMode) {
    case 4:
      cursor = historyDb.getHistory("word", false);
      break;
    case 1:
      // Starred entries come first, sorted by word inside each group.
      cursor = historyDb.getHistoryOrdered("star desc,word asc");
      break;
    case 3:
      cursor = historyDb.getHistory("times", false);
      break;
    case 2:
      cursor = historyDb.getHistory("times", true);
      break;
    case 0:
      cursor = historyDb.getHistory("updates", true);
      break;
    default:
      break;
    }
    
    main.startManagingCursor(cursor);
    
    this.sortMode = sortMode;
    listView.setAdapter(new HistoryAdapter(this,main, cursor));
    
    updateSortIcon();
  }

  /**
   * The order of the entries fixes the index that SortDialogListener passes back, so it must match
   * the cases in setSortMode and updateSortIcon.
   */
  static Dialog createSortDialog(Context context, DialogInterface.OnClickListener listener) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(R.string.menu_sort);
    ArrayList<HashMap<String,Object>> listItems = new ArrayList<HashMap<String,Object>>();
    addSortEntry(context, listItems, R.drawable.ic_menu_recent_history, R.string.sort_recent_history);
    addSortEntry(context, listItems, R.drawable.ic_menu_star, R.string.sort_by_star);
    addSortEntry(context, listItems, R.drawable.ic_menu_sort_by_size_desc, R.string.sort_by_search_count_desc);
    addSortEntry(context, listItems, R.drawable.ic_menu_sort_by_size_asc, R.string.sort_by_search_count_asc);
    addSortEntry(context, listItems, R.drawable.ic_menu_sort_alphabetically, R.string.sort_alphabetically);
    
    // The keys ICON and TEXT connect each map's values to the icon and text views of
    // view_icontext_item.
    SimpleAdapter adapter = new SimpleAdapter(context, listItems, R.layout.view_icontext_item, 
        new String[]{"ICON","TEXT"},
        new int[]{R.id.icon, R.id.text});
    
    builder.setAdapter(adapter, listener);
    AlertDialog dlg = builder.create();
    dlg.getListView().setBackgroundColor(Color.WHITE);
    dlg.setCanceledOnTouchOutside(true);
    return dlg;  
  }
  
  /**
   * Adds one row map holding the icon resource id and the resolved caption text.
   */
  private static void addSortEntry(Context context, ArrayList<HashMap<String, Object>> listItems, int icon, int caption) {
    HashMap<String,Object> item = new HashMap<String, Object>();
    item.put("ICON", Integer.valueOf(icon));
    item.put("TEXT", context.getString(caption));
    listItems.add(item);
  }
  
}
