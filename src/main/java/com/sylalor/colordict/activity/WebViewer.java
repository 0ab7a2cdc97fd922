/*
 * Shows a URL taken from the starting intent's data in a WebView, with JavaScript and plugins on
 * and caching off. The window title gets an optional dictname extra, and the action bar's up
 * button closes the screen. Page loading and progress are left to the WebViewerClient and
 * WebViewerChromeClient set on the view.
 */
package com.sylalor.colordict.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylalor.colordicts.R;

/**
 * 
 * Current implementation
 * 
 * 1. read URL from the intent
 * 2. show progress bar
 * 3. load the requested URL within the WebView 
 * 4. load URL from within the WebView
 * 
 */

public class WebViewer extends Activity {

    WebView webView;

    WebViewClient webViewClient = new WebViewerClient(this);

    @Override
    protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
        // Window features must be requested before setContentView, otherwise the framework throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		
		String dictname = getIntent().getStringExtra("dictname");
		if (dictname != null) {
			// Without a dictname extra the default title is kept.
			setTitle(getString(R.string.app_name) + " : " + dictname);
		}
		
		setContentView(R.layout.activity_webviewer);

		webView = (WebView) findViewById(R.id.webview);

		webView.setWebChromeClient(new WebViewerChromeClient(this));
		webView.setWebViewClient(webViewClient);
		webView.loadUrl(getIntent().getData().toString());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        ActionBar ab = getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayUseLogoEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
            ab.setDisplayShowHomeEnabled(false);
        }
    }
    
    @Override
    protected void onPause () {
		super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        }
        // Other items return false so the default menu handling still runs.
        return false;
    }

}
