/*
 * Returns the tapped entry to the activity's caller and finishes the activity with RESULT_OK. The
 * word goes out as the subject and the rendered meaning as plain text. MeaningViewAttacher
 * installs it only when the activity was opened to pick a result.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.data.WordEntry;

final class ShareClickListener implements View.OnClickListener {

    final SearchResultView owner;
    WordEntry meaning;

    ShareClickListener(SearchResultView owner, WordEntry meaning) {
        this.owner = owner;
        this.meaning = meaning;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();

        intent.putExtra(Intent.EXTRA_SUBJECT, meaning.word);
        // meaning.meaning is set by createMeaningView before MeaningViewAttacher creates this
        // listener.
        intent.putExtra(Intent.EXTRA_TEXT, meaning.meaning.toString());
        owner.activity.setResult(Activity.RESULT_OK, intent);
        owner.activity.finish();
    }

}
