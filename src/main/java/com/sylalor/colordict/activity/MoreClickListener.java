/*
 * Opens a meaning's linked URL through DictManager.openDictionaryUrl, passing the dictionary name
 * as the title. The URL string is parsed once, when the listener is built.
 */
package com.sylalor.colordict.activity;

import android.net.Uri;
import android.view.View;

import com.sylalor.colordict.DictManager;

final class MoreClickListener implements View.OnClickListener {

    final SearchResultView owner;
    Uri uri;
    String title;

    MoreClickListener(SearchResultView owner, String uri, String title) {
        this.owner = owner;
        this.uri = Uri.parse(uri);
        this.title = title;
    }

    @Override
    public final void onClick(View v) {
        DictManager.openDictionaryUrl(owner.activity, uri, title);
    }

}
