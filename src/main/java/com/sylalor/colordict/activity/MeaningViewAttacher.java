/*
 * Runs on the handler's thread to finish one entry's container. It appends the container, with its
 * optional title, category header and speak row, to the owner's result layout. It sizes the
 * meaning view, adds speak and more buttons when the entry calls for them, and sets the
 * container's background and top margin. On the first entry it clears the loading spinner and sets
 * the dictionary frame. MeaningListRunnable builds and posts one instance per entry.
 */
package com.sylalor.colordict.activity;

import android.graphics.drawable.Drawable;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordict.view.BorderedColorDrawable;
import com.sylalor.colordicts.R;

import java.util.Locale;

final class MeaningViewAttacher implements Runnable {

    final SearchResultView owner;

    DictInfo item;
    WordEntry meaning;
    boolean firstMeaning;

    View titleView, extraView, meaningView;
    LinearLayout meaningContainer;
    View ttsView;


    MeaningViewAttacher(SearchResultView owner, DictInfo item, WordEntry meaning,
            boolean firstMeaning, View titleView, View extraView, View ttsView, View meaningView,
            LinearLayout meaningContainer) {
        this.owner = owner;
        this.titleView = titleView;
        this.extraView = extraView;
        this.meaningView = meaningView;
        this.meaningContainer = meaningContainer;
        this.ttsView = ttsView;
        this.item = item;
        this.meaning = meaning;
        this.firstMeaning = firstMeaning;
    }

    public final void run() {
        LinearLayout.LayoutParams meaningParams = SearchResultView.createLayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
            0, 0, 0);
        // Zero width with weight 1 lets the meaning view take the room that the buttons added
        // after it leave along the container.
        meaningParams.weight = 1;
        meaningView.setLayoutParams(meaningParams);
        meaningView.setPadding(SearchResultView.padding, SearchResultView.verticalPadding,
            SearchResultView.padding, SearchResultView.verticalPadding);

        meaningContainer.addView(meaningView);
        if (meaning.type == 2) {
            // Find TTS
            Locale loc = new Locale(meaning.speechLanguage);
            // A speak button is added only when the engine reports the language usable. A missing
            // or unsupported language adds nothing.
            int r = owner.tts.isLanguageAvailable(loc);
            if (r != TextToSpeech.LANG_MISSING_DATA && r != TextToSpeech.LANG_NOT_SUPPORTED) {
                View tts = LayoutInflater.from(owner.activity).inflate(R.layout.view_tts, meaningContainer, false);
                meaningContainer.addView(tts);
                tts.setOnClickListener(owner.speakClickListener);
                tts.setTag(meaning);
            }
        }

        if (meaning.linkedUrl != null) {
            View moreView = LayoutInflater.from(owner.activity).inflate(R.layout.view_more, meaningContainer, false);
            moreView.findViewById(R.id.sep).setBackgroundColor(0xAA888888);
            meaningContainer.addView(moreView);
            // The more button carries the linked URL and the dictionary name as its title.
            moreView.setOnClickListener(new MoreClickListener(owner, meaning.linkedUrl, item.name));
        }

        // When the activity was opened to pick a result, tapping the meaning returns it to the
        // caller. Setting this listener replaces the tap-to-search listener set earlier.
        if (owner.clickEnabled) {
            meaningView.setOnClickListener(new ShareClickListener(owner, meaning));
        }

        LinearLayout.LayoutParams lp;
        // The first entry of a group gets no top margin. Later entries get a gap-sized margin that
        // separates their backgrounds.
        if (firstMeaning) {
            lp = SearchResultView.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                0, 0, 0);
        } else {
            lp = SearchResultView.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    SearchResultView.gap, 0, 0);
        }
        meaningContainer.setBackgroundDrawable(owner.getMeaningBackground());
        meaningContainer.setLayoutParams(lp);

        // The first attach after showLoading removes the spinner and the background, so the frame
        // below gets built.
        if (owner.loading) {
            owner.loading = false;
            owner.resultLayout.removeAllViews();
            owner.resultLayout.setBackgroundDrawable(null);
        }

        // The frame is set once per layout. It is a fill of the dictionary colour with its alpha
        // masked by 0x58 (0xFF3366CC gives 0x583366CC) and a full-colour border gap wide.
        if (owner.resultLayout.getBackground() == null) {
            int theme = item.color;

            theme = 0x58FFFFFF & theme;
            Drawable frame = new BorderedColorDrawable(theme, item.color, SearchResultView.gap);

            owner.resultLayout.setBackgroundDrawable(frame);
        }

        // Order matters: title, category header, speak row, then the meaning.
        if (titleView != null) {
            owner.resultLayout.addView(titleView);
        }
        if (extraView != null) {
            owner.resultLayout.addView(extraView);
        }
        if (ttsView != null) {
            owner.resultLayout.addView(ttsView);
        }
        if (meaningContainer != null) {
            owner.resultLayout.addView(meaningContainer);
        }
    }

}
