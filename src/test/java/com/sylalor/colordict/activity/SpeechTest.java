package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.speech.RecognizerIntent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeechTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Another package's activity answering the action, as the package manager would list it. */
    static void installActivityFor(String action) {
        // The class name is simply the action string; only the intent filter decides what the
        // package manager matches.
        ComponentName component = new ComponentName("org.example.other", action);
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents are resolved with CATEGORY_DEFAULT, so without it the filter
        // would match nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void speakButtonAsksTheRecogniserAndSearchesItsFirstResult() throws Exception {
        installActivityFor(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        // Because a recogniser is installed, the speak button shows and the search button is
        // hidden in its place.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_speak).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_search).getVisibility());

        main.findViewById(R.id.btn_speak).performClick();
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // Of the two results only the first, " book ", is searched, and it is trimmed. That is why
        // the apple meaning must not appear.
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<String>(Arrays.asList(" book ", "apple")));
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, heard);
        Host.idle(3500);

        String screen = Host.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("A set of printed pages"));
        assertTrue(screen, !screen.contains("A round fruit"));
    }

    @Test
    public void wordnetResultsSpeakInAmericanAndBritishOrAskForVoiceData() throws Exception {
        // The WordNet files are copied into dictDbDir before Main is built, so they are there when
        // Main starts. No recogniser is installed in this test.
        new File(DictPaths.dictDbDir).mkdirs();
        Host.copy(new File("/usr/share/wordnet"), new File(DictPaths.dictDbDir));
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        // no recogniser: the search button stands in the speak button's place
        assertEquals(View.INVISIBLE, main.findViewById(R.id.btn_speak).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_search).getVisibility());
        ShadowTextToSpeech tts = shadowOf(main.tts);
        // Calls the listener Main registered with SUCCESS, so Main treats the engine as ready.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        TestSupport.search(main, "apple");
        // The WordNet result for "apple" carries these two pronunciation buttons.
        View american = main.findViewById(R.id.american);
        View british = main.findViewById(R.id.british);

        // no voice data and nothing to install it: the error toast
        british.performClick();
        assertEquals(main.getString(R.string.msg_error), ShadowToast.getTextOfLatestToast());
        // Once an activity handles ACTION_INSTALL_TTS_DATA, the same click starts it instead of
        // showing the toast, and still nothing is spoken.
        installActivityFor(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
        british.performClick();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(null, tts.getLastSpokenText());

        // Once both locales are available, each button speaks the word and sets its own locale on
        // the engine.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        british.performClick();
        assertEquals("apple", tts.getLastSpokenText());
        assertEquals(Locale.UK, tts.getCurrentLanguage());
        american.performClick();
        assertEquals(Locale.US, tts.getCurrentLanguage());

        // type-2 entries: a speak button only where the engine has the language
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRENCH);
        // Only French is available and German is not, so exactly one of the two entries gets a
        // speak button.
        SearchResultView results = new SearchResultView(main, null);
        results.showResults((DictInfo) DictManager.getInstance(main).getDictionaries().get(0),
                new WordEntry[] {entry("fr", "bonjour"), entry("de", "hallo")});
        Host.idle(1000);
        ArrayList<View> speak = new ArrayList<View>();
        results.getResultLayout().findViewsWithText(speak, main.getString(R.string.speak),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, speak.size());
        speak.get(0).performClick();
        assertEquals("bonjour", tts.getLastSpokenText());
        assertEquals(Locale.FRENCH, tts.getCurrentLanguage());
    }

    /**
     * Builds a type-2 entry whose speechLanguage and speechText drive its speak button. The
     * meaning equals the spoken text, and the word is fixed as "hello".
     */
    static WordEntry entry(String language, String text) {
        WordEntry entry = new WordEntry();
        entry.type = 2;
        entry.word = "hello";
        entry.rawMeaning = text;
        entry.speechLanguage = language;
        entry.speechText = text;
        return entry;
    }
}
