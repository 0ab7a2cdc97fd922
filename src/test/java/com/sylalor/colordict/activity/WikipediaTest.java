/*
 * Tests the Wikipedia lookup against article files under TestSupport.serverDir, with one file per
 * language and one "title<TAB>text" line per article. configure() drives WikipediaSettings through
 * its two slots, each a check box and a language spinner, and then destroys the screen. The first
 * test checks that only enabled slots are searched, that "More" opens the mobile article, and that
 * a search waits while every remote thread is busy. The second test checks that the choices are
 * read back on later starts.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.data.LanguagePairPrefs;
import com.sylalor.colordict.data.LocalePrefs;
import com.sylalor.colordict.language.Language;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WikipediaTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        File wikipedia = new File(TestSupport.serverDir, "wikipedia");
        wikipedia.mkdirs();
        // A search for "apple" reaches German "Apple Records" and Spanish "Apple Inc." as well, so
        // these titles only need to begin like the word.
        write(wikipedia, "en", "Apple\tFruit of the apple tree.\nBanana\tA long yellow fruit.\n");
        write(wikipedia, "de", "Apfel\tFrucht des Apfelbaums.\nApple Records\tPlattenlabel der Beatles.\n");
        write(wikipedia, "es", "Apple Inc.\tEmpresa de Cupertino.\n");
    }

    static void write(File folder, String lang, String articles) throws Exception {
        Files.write(new File(folder, lang + ".txt").toPath(), articles.getBytes(StandardCharsets.UTF_8));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Opens Wikipedia settings, sets each slot's box and language, and leaves. */
    static void configure(boolean enable1, String lang1, boolean enable2, String lang2) throws Exception {
        // A box is clicked only when its state differs, because a click toggles it. Idling lets
        // the posted spinner callbacks run before the screen is destroyed, and the choices are
        // read back afterwards.
        ActivityController<WikipediaSettings> controller = Robolectric.buildActivity(WikipediaSettings.class).setup();
        WikipediaSettings settings = controller.get();
        boolean[] enable = {enable1, enable2};
        String[] lang = {lang1, lang2};
        for (int i = 0; i < 2; i++) {
            if (settings.checkBoxes[i].isChecked() != enable[i]) {
                settings.checkBoxes[i].performClick();
            }
            settings.localeSpinners[i].setSelection(position(settings, lang[i]));
        }
        Host.idle(0);
        controller.pause().stop().destroy();
    }

    static int position(WikipediaSettings settings, String code) {
        // A linear search of the screen's language list by code. An unknown code throws an
        // AssertionError that names it, failing the test.
        for (int i = 0; i < settings.languages.size(); i++) {
            if (((Language) settings.languages.get(i)).getCode().equals(code)) {
                return i;
            }
        }
        throw new AssertionError(code);
    }

    /**
     * Depth-first search, in child order, for the first TextView whose text equals the given text
     * exactly. Returns null when there is none.
     */
    static View findText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void enabledSlotsAreAskedAndMoreOpensTheMobileArticle() throws Exception {
        configure(true, "en", true, "de");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        String screen = TestSupport.search(main, "apple");
        assertTrue(screen, screen.contains("Fruit of the apple tree."));
        assertTrue(screen, screen.contains("Plattenlabel der Beatles."));

        ((View) findText(main.getWindow().getDecorView(), "More").getParent()).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals("https://en.m.wikipedia.org/wiki/Apple", article.getDataString());
        WebViewer viewer = Robolectric.buildActivity(WebViewer.class, article).setup().get();
        // WebViewer loads the intent's URL into its WebView unchanged.
        assertEquals("https://en.m.wikipedia.org/wiki/Apple", shadowOf(viewer.webView).getLastLoadedUrl());

        // a disabled slot is not asked
        configure(false, "en", true, "es");
        screen = TestSupport.search(main, "apple");
        assertTrue(screen, screen.contains("Empresa de Cupertino."));
        assertFalse(screen, screen.contains("Fruit of the apple tree."));

        // while every remote thread is busy the search waits for a free one
        CountDownLatch started = new CountDownLatch(5);
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < 5; i++) {
            DictManager.executeRemote(() -> {
                started.countDown();
                try {
                    busy.await();
                } catch (InterruptedException e) {
                }
            });
        }
        started.await();
        configure(true, "en", false, "es");
        TestSupport.search(main, "banana");
        busy.countDown();
        Host.idle(1500);
        screen = Host.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("A long yellow fruit."));
    }

    @Test
    public void settingsKeepTheirChoices() throws Exception {
        // Slot 1 is disabled with "fr" and slot 2 is enabled with "de". The second pass runs after
        // the cached LocalePrefs has been dropped, so the values must come from storage.
        configure(false, "fr", true, "de");
        for (int run = 0; run < 2; run++) {
            WikipediaSettings settings = Robolectric.buildActivity(WikipediaSettings.class).setup().get();
            Host.idle(0);
            assertFalse(settings.checkBoxes[0].isChecked());
            // The disabled slot's spinner is disabled but still holds its language.
            assertFalse(settings.localeSpinners[0].isEnabled());
            assertTrue(settings.checkBoxes[1].isChecked());
            assertEquals("fr", ((Language) settings.localeSpinners[0].getSelectedItem()).getCode());
            assertEquals("de", ((Language) settings.localeSpinners[1].getSelectedItem()).getCode());
            // the next start of the app reads them back, also after Translate settings kept theirs
            LanguagePairPrefs.getInstance(settings);
            LocalePrefs.instance = null;
        }
    }

}
