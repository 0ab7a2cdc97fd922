package com.sylalor.colordict.activity;

import android.speech.tts.TextToSpeech;

import com.sylalor.colordict.DictManager;

/**
 * Marks the activity's text-to-speech as ready once the engine reports success.
 */
final class TtsInitListener implements TextToSpeech.OnInitListener {
  final Main main;
  
  TtsInitListener(Main main) {
    this.main = main;
  }

  @Override
  public final void onInit(int status) {
    if (status == TextToSpeech.SUCCESS) {
        main.ttsState = 0;
    } else {
        // On failure ttsState is left unchanged and only a log entry is written.
        DictManager.logError("Could not initialize TextToSpeech.");
    }
  }
  
}
