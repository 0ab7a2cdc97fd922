/*
 * Keeps http and https links inside the WebViewer's own WebView and hands every other scheme to an
 * external app as a browsable VIEW intent; page start and page finish switch the activity's
 * progress indicators on and off.
 */
package com.sylalor.colordict.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebViewerClient extends WebViewClient {
    final WebViewer viewer;
    WebViewerClient(WebViewer viewer) { super(); this.viewer = viewer; }

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// True tells the WebView the URL was handled here, and web links are loaded explicitly in
		// this same view.
		boolean result = true;
		if (url.startsWith("http://") || url.startsWith("https://")) {
			view.loadUrl(url);
		}
		else {
			Intent intent = new Intent ();
			intent.setAction (Intent.ACTION_VIEW);
			intent.setData (Uri.parse (url));
			intent.addCategory (Intent.CATEGORY_BROWSABLE);
			// The extra carries this app's package name so a browser receiving the link can
			// associate it with the calling app.
			intent.putExtra ("com.android.browser.application_id", viewer.getPackageName());
			try {
			    viewer.startActivity(intent);
			} catch (ActivityNotFoundException anfe) {
			    // When no app handles the scheme, returning false lets the WebView try to load the
			    // URL itself.
			    result = false;
			}
		}
		return result;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		viewer.setProgressBarVisibility(false);
		viewer.setProgressBarIndeterminateVisibility(false);
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		viewer.setProgressBarVisibility(true);
		viewer.setProgressBarIndeterminateVisibility(true);
	}
}
