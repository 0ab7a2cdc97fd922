/*
 * Opens the about dialog's URL in a viewing activity, adding a from query parameter with the host
 * package name, so url U becomes U/?from= followed by that package.
 */
package com.sylalor.lib.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UrlOpenListener implements View.OnClickListener {
    final AboutDialog dialog;
    private final String url;

    UrlOpenListener(AboutDialog dialog, String url) {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        Uri uri =
                Uri.parse(url + "/?from=" + dialog.getContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        dialog.getContext().startActivity(intent);
    }
}
