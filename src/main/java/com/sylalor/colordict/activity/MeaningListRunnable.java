/*
 * Turns one dictionary's result entries into views, one container per entry. Each container is
 * handed to the owner's handler as a MeaningViewAttacher, so it is added to the result layout in
 * order. SearchResultView.showResults queues this runnable through DictManager.executeSerial.
 * Grouping state lives in the owner's lastTitle and lastCategory, which showResults clears before
 * each run. A title row therefore appears only when the word changes, and a category header only
 * when the category changes.
 */
package com.sylalor.colordict.activity;

import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordict.view.MeaningTextView;
import com.sylalor.colordicts.R;

final class MeaningListRunnable implements Runnable {

    final SearchResultView owner;

    final WordEntry[] results;
    final DictInfo dict;

    MeaningListRunnable(SearchResultView owner, WordEntry[] results, DictInfo dict) {
        this.owner = owner;
        this.results = results;
        this.dict = dict;
    }

    public final void run() {
        for (int i = 0; i < results.length; i++) {
            WordEntry meaning = results[i];
            // The first entry, and any entry starting a new category group, is attached with no top
            // gap.
            boolean firstMeaning = i == 0;
            final LinearLayout meaningContainer =
                (LinearLayout) LayoutInflater.from(owner.activity)
                    .inflate(R.layout.view_meaningcontainer, null, false);

            View ttsView, extraView, meaningView;
            TextView titleView;

            // Each entry is stamped with its dictionary here because loadMeaningHtml later reads
            // meaning.dict.file. This must therefore happen before createMeaningView.
            meaning.dict = dict;

            titleView = null;
            extraView = null;
            ttsView = null;

            // Consecutive entries for the same word share one title row. For example, results for
            // words A, A, B get titles before the first and third entries only.
            if (!owner.lastTitle.equals(meaning.word)) {
                titleView = (TextView) LayoutInflater.from(owner.activity).inflate(R.layout.view_booktitle, null);
                titleView.setLayoutParams(SearchResultView.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        SearchResultView.unit, 0, SearchResultView.unit));
                // Synonym entries prefix the title with the localized synonym label. The word is
                // bolded through Html.fromHtml and followed by the dictionary name.
                if (meaning.synonym) {
                    titleView.setText(Html.fromHtml(owner.activity.getString(R.string.synonym) + ":<b>" + meaning.word + "</b> - " + dict.name));
                } else {
                    titleView.setText(Html.fromHtml("<b>" + meaning.word + "</b> - " + dict.name));
                }
                owner.lastTitle = meaning.word;
                // A new title restarts the category group so its header is shown again.
                owner.lastCategory = "";

                // Type 4 dictionaries get American and British speak buttons, which read
                // speechText as the text to speak.
                if (dict.type == 4) {
                    meaning.speechLanguage = "en";
                    meaning.speechText = meaning.word;
                    // Setting type to 1 keeps MeaningViewAttacher from adding its own per-meaning
                    // speak button, which it adds only for type 2.
                    meaning.type = 1;
                    ttsView = LayoutInflater.from(owner.activity).inflate(R.layout.view_wordnet_tts, null);
                    ttsView.setBackgroundDrawable(owner.getMeaningBackground());
                    ttsView.setLayoutParams(SearchResultView.createLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            0, 0, 1));

                    View ttsButton;
                    ttsButton = ttsView.findViewById(R.id.american);
                    // Both buttons carry the entry as their tag. TtsLanguageClickListener reads
                    // speechText from it and picks the locale by the button's id.
                    ttsButton.setTag(meaning);
                    ttsButton.setOnClickListener(owner.ttsClickListener);

                    ttsButton = ttsView.findViewById(R.id.british);
                    ttsButton.setTag(meaning);
                    ttsButton.setOnClickListener(owner.ttsClickListener);
                }
            }

            // A header row appears when an entry's category differs from the previous one; null
            // means none.
            if (meaning.category != null && !owner.lastCategory.equals(meaning.category)) {
                int theme = dict.color;
                extraView = LayoutInflater.from(owner.activity).inflate(R.layout.view_textmeaning, null);
                // The header keeps the dictionary colour's RGB and masks its alpha with 0x80. For
                // example, 0xFF3366CC becomes 0x803366CC.
                extraView.setBackgroundColor(0x80FFFFFF & theme);
                extraView.setPadding(SearchResultView.padding, SearchResultView.padding, SearchResultView.padding, SearchResultView.padding);
                ((TextView) extraView).setTextColor(Color.WHITE);
                ((TextView) extraView).setText(meaning.category);
                owner.lastCategory = meaning.category;
                firstMeaning = true;
            }

            // createMeaningView can block this thread until the handler has built a WebView, so
            // running this on the handler's own thread would wait forever.
            meaningView = owner.createMeaningView(dict, meaning);
            meaningView.setTag(meaning);
            meaningContainer.setTag(meaning);
            meaningContainer.setOnCreateContextMenuListener(owner.contextMenuListener);

            // The container's own listener consumes nothing, and long presses on the meaning view
            // stop at the view. Text meanings get tap-to-search. MeaningTouchListener forwards
            // each touch to the container, so its pressed state and background follow the finger.
            meaningContainer.setOnTouchListener(new EmptyTouchListener(owner));
            meaningView.setOnLongClickListener(new ConsumeLongClickListener(owner));
            if (meaningView instanceof MeaningTextView) {
                meaningView.setOnClickListener(new MeaningClickListener(owner));
            }
            meaningView.setOnTouchListener(new MeaningTouchListener(owner, meaningContainer));

            // Attachers are posted rather than run here because views are added to resultLayout on
            // the handler's thread. Posting in loop order keeps the entries in result order.
            if (firstMeaning) {
                owner.handler.post(new MeaningViewAttacher(owner, dict, meaning, true, titleView, extraView, ttsView, meaningView, meaningContainer));
            } else {
                owner.handler.post(new MeaningViewAttacher(owner, dict, meaning, false, titleView, extraView, ttsView, meaningView, meaningContainer));
            }
        }
    }
}
