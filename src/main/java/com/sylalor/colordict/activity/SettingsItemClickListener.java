/*
 * Opens the settings entry tapped in the owner's list. The item at the tapped position is a map
 * whose "package" and "class" values name the activity to start explicitly.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final SettingsList owner;

    SettingsItemClickListener(SettingsList owner) {
        this.owner = owner;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final void onItemClick(AdapterView parent, View view, int pos, long id) {
        // pos indexes owner.items directly, so the list must show items in the same order as that
        // collection.
        HashMap item = (HashMap) owner.items.get(pos);
        Intent intent = new Intent();
        intent.setClassName((String) item.get("package"), (String) item.get("class"));
        owner.startActivity(intent);
    }

}
