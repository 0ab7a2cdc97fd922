/*
 * Launches free-form speech recognition for the search fragment; the answer returns through
 * SearchFragment.onActivityResult under REQ_CODE_SPEECH_INPUT, where the first match is searched.
 */
package com.sylalor.colordict.search;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;

final class SpeakClickListener implements View.OnClickListener {
        final SearchFragment fragment;

        SpeakClickListener(SearchFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public final void onClick(View v) {

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speech recognition demo"); //$NON-NLS-1$

            // Started from the fragment, so the result is delivered to the fragment's
            // onActivityResult.
            fragment.startActivityForResult(intent, SearchFragment.REQ_CODE_SPEECH_INPUT);
        }
    }
