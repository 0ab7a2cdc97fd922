/*
 * Shows a list of three settings screens, each item a map whose title the simple list layout
 * displays. Each map also carries this app's package and the screen's class name. The list view
 * gets an item click listener built with this activity.
 */
package com.sylalor.colordict.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import com.sylalor.colordicts.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the settings screens; each item names its activity by "package" and "class".
 */
public class SettingsList extends ListActivity {

    ArrayList items = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addItem(R.string.settings, Settings.class);
        addItem(R.string.wikipedia_settings, WikipediaSettings.class);
        addItem(R.string.translate_settings, TranslateSettings.class);
        setListAdapter(new SimpleAdapter(this, items, android.R.layout.simple_list_item_1,
                new String[] {"title"}, new int[] {android.R.id.text1}));
        getListView().setOnItemClickListener(new SettingsItemClickListener(this));
    }

    /**
     * The title is a string resource id that is resolved here, so the map holds text; the class
     * entry is the fully qualified name from Class.getName.
     */
    private void addItem(int title, Class activity) {
        HashMap item = new HashMap();
        item.put("title", getString(title));
        item.put("package", getPackageName());
        item.put("class", activity.getName());
        items.add(item);
    }
}
