/*
 * Runs on the handler's thread to build the WebView for one HTML meaning. It sets the font size
 * and a transparent background, routes link taps through BrowserWebViewClient and loads the
 * entry's HTML. It then stores the view in owner.webView and notifies the owner, releasing
 * createMeaningView, which waits on the same monitor.
 */
package com.sylalor.colordict.activity;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.webkit.WebView;

import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordicts.R;

final class WebViewCreator implements Runnable {

    final SearchResultView owner;
    final DictInfo item;
    final WordEntry meaning;

    WebViewCreator(SearchResultView owner, DictInfo item, WordEntry meaning) {
        this.owner = owner;
        this.item = item;
        this.meaning = meaning;
    }

    public final void run() {

        owner.webView = (WebView) LayoutInflater.from(owner.activity).inflate(R.layout.view_meaning, null);
        int textSize = Settings.getFontSize(owner.activity);
        owner.webView.getSettings().setDefaultFontSize(textSize);
        owner.webView.setBackgroundDrawable(null);
        owner.webView.setBackgroundColor(Color.TRANSPARENT);
        owner.webView.setWebViewClient(new BrowserWebViewClient(this));

        SearchResultView.loadMeaningHtml(owner.webView, meaning);

        // notifyAll must be called while holding the owner's monitor. The waiting loop then sees
        // webView set and leaves.
        synchronized (owner) {
            owner.notifyAll();
        }
    }

}
