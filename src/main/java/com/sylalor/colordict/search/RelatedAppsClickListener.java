/*
 * Click handler built with a search fragment; it parses the related-apps string resource into a
 * URI and opens it.
 */
package com.sylalor.colordict.search;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sylalor.colordicts.R;

final class RelatedAppsClickListener implements View.OnClickListener {
        final SearchFragment fragment;

        RelatedAppsClickListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {
            // Opens the page of related apps in whatever app handles it.
            Uri uri = Uri.parse(fragment.getString(R.string.related_apps_url));
            // The fragment must still be attached, since both getString and startActivity go
            // through its activity.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }
