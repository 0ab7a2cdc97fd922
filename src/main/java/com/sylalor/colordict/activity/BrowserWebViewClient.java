package com.sylalor.colordict.activity;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylalor.colordict.DictManager;

final class BrowserWebViewClient extends WebViewClient {

    final WebViewCreator parent;

    BrowserWebViewClient(WebViewCreator creator) {
        this.parent = creator;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith("bword://")) {
            String search = url.substring("bword://".length());
            DictManager.startSearch(parent.owner.activity, search);
        } else{
            Intent intent = new Intent(parent.owner.activity, WebViewer.class);
            intent.setData(Uri.parse(url));
            parent.owner.activity.startActivity(intent);
        }
        // Returning true in both branches tells the WebView the tap is handled, so the meaning
        // page itself never navigates away.
        return true;
    }

}
