/*
 * Handles the click on the help dialog's positive button: the homepage string resource is parsed
 * into a URI and opened with a view intent.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sylalor.colordicts.R;

/**
 * Positive button of the help dialog; it opens the homepage.
 */
final class VisitHomepageClickListener implements DialogInterface.OnClickListener {

    final HelpDialogFragment fragment;
    final Main main;

    VisitHomepageClickListener(HelpDialogFragment fragment, Main main) {
        this.fragment = fragment;
        this.main = main;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Uri uri = Uri.parse(fragment.getString(R.string.homepage_url));
        // Launched through the fragment, which must still be attached to its activity when the
        // button is clicked.
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

}
