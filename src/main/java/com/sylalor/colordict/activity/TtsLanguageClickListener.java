/*
 * Handles the American and British speak buttons made for type 4 dictionaries. The button id picks
 * US or UK English, and the tagged entry supplies the text. If the engine lacks that language, the
 * system screen for installing TTS data is started. If no activity can take that request, an error
 * toast is shown instead. Otherwise the text is spoken through the owner.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Toast;

import com.sylalor.colordict.DictFileUtils;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordicts.R;

import java.util.Locale;

final class TtsLanguageClickListener implements View.OnClickListener {

    final SearchResultView owner;

    TtsLanguageClickListener(SearchResultView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        WordEntry record = (WordEntry) v.getTag();
        // US English is the fallback for any other button id.
        Locale ttsLocale = Locale.US;

        switch (v.getId()) {
        case R.id.american:
            ttsLocale = Locale.US;
            break;

        case R.id.british:
            ttsLocale = Locale.UK;
            break;
        }

        int result = owner.tts.isLanguageAvailable(ttsLocale);

        if ((result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)) {
            // TTS data is not installed.
            Intent installIntent = new Intent();
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            if (owner.activity != null) {
                // The install request is sent only if some activity can handle it.
                if (DictFileUtils.hasActivityFor(owner.activity, installIntent)) {
                    owner.activity.startActivity(installIntent);
                } else {
                    Toast.makeText(owner.activity, R.string.msg_error, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            owner.speak(ttsLocale, record.speechText);
        }
    }

}
