/*
 * Turns a tap on a dictionary data row into a launch of the Download activity, passing the row's
 * download URL as intent data and its package kind as an extra; ZIP rows also carry a split count.
 */
package com.sylalor.colordict.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.sylalor.colordict.data.DictDataDownloader;
import com.sylalor.colordict.data.DictData;

final class DataListItemClickListener implements AdapterView.OnItemClickListener {

    final DataList list;

    DataListItemClickListener(DataList list) {
        this.list = list;
    }

    @Override
    public final void onItemClick(AdapterView parent, View v, int position, long id) {
        // The click position indexes straight into the list's items, so the adapter must show them
        // in the same order.
        DictData data = (DictData) list.items.get(position);
        if (data.downloadType.equals("APK")) {
            DictDataDownloader.getInstance();
            Context context = list;
            String url = data.downloadUrl;
            Intent intent = new Intent(context, Download.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("KEY_TYPE", "APK");
            context.startActivity(intent);
        } else if (data.downloadType.equals("ZIP")){
            DictDataDownloader.getInstance();
            Context context = list;
            String url = data.downloadUrl;
            int split = data.downloadSplit;
            Intent intent = new Intent(context, Download.class);
            intent.setData(Uri.parse(url));
            intent.putExtra("KEY_TYPE", "ZIP");
            // Only ZIP intents carry KEY_SPLIT.
            intent.putExtra("KEY_SPLIT", split);
            context.startActivity(intent);
        }
    }
}
