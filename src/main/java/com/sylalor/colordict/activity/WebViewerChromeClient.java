/*
 * Forwards page-load progress to the WebViewer's title progress bar, scaling the WebView's 0 to
 * 100 into the activity's 0 to 10000 range, so 45 becomes 4500.
 */
package com.sylalor.colordict.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebViewerChromeClient extends WebChromeClient {
    final WebViewer viewer;
    WebViewerChromeClient(WebViewer viewer) { super(); this.viewer = viewer; }

	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		viewer.setProgress(newProgress * 100);
	}
}
