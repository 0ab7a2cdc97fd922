/*
 * Tests the settings screens and what each setting changes. The menu opens SettingsList, whose
 * three rows start the Settings, WikipediaSettings and TranslateSettings screens. The font size
 * and typeface chosen in Settings reach the meaning views of a newly started Main. The external
 * browser, auto complete and HTML view mode options change DictManager links, the search field and
 * HTML meanings. TranslateSettings keeps its three language pairs across a restart. Each test
 * changes a preference and then starts a new Main or makes a new call, because that is where the
 * change is observed.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordict.data.LanguagePairPrefs;
import com.sylalor.colordict.data.WordEntry;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    static Main startMain() throws Exception {
        // Running the started services lets the dictionary start-up work finish before a test
        // searches.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        return main;
    }

    @Test
    public void menuOpensTheSettingsWhoseFontShowsInMeanings() throws Exception {
        Main main = startMain();
        // The menu click only records an intent, which is then used to build SettingsList by hand.
        shadowOf(main).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        SettingsList list = Robolectric.buildActivity(SettingsList.class, intent).setup().get();
        ListView rows = list.getListView();
        Settings settings = null;
        String[] screens = {"Settings", "WikipediaSettings", "TranslateSettings"};
        // Row i must show the label from string resources and start the screen named in
        // screens[i], which is in this test's package. Each screen is built so that its setup
        // runs, and only the first is kept, as Settings.
        for (int i = 0; i < 3; i++) {
            assertEquals(list.getString(new int[] {R.string.settings, R.string.wikipedia_settings,
                    R.string.translate_settings}[i]), ((TextView) rows.getChildAt(i)).getText());
            shadowOf(rows).performItemClick(i);
            intent = shadowOf(list).getNextStartedActivity();
            assertEquals(getClass().getPackage().getName() + "." + screens[i],
                    intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                    intent).setup().get();
            if (i == 0) {
                settings = (Settings) screen;
            }
        }

        ((ListPreference) settings.findPreference("font_size")).setValue("24");
        ((ListPreference) settings.findPreference("typeface")).setValue("monospace");
        // A new Main reads the stored font values. 24 is a size in sp, so the text size in pixels
        // is 24 times scaledDensity.
        main = startMain();
        TestSupport.search(main, "apple");
        ArrayList<View> found = new ArrayList<View>();
        main.getWindow().getDecorView().findViewsWithText(found, "A round fruit",
                View.FIND_VIEWS_WITH_TEXT);
        TextView meaning = (TextView) found.get(0);
        assertEquals(24 * main.getResources().getDisplayMetrics().scaledDensity,
                meaning.getTextSize(), 0.01);
        assertEquals(Typeface.MONOSPACE, meaning.getTypeface());
    }

    @Test
    public void eachSettingChangesWhatItsCallersDo() throws Exception {
        Main main = startMain();
        // By default the search field has the auto-complete flag. After the auto_complete box is
        // checked, the Main built later has plain TYPE_CLASS_TEXT.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE,
                ((EditText) main.findViewById(R.id.edit)).getInputType());
        Uri link = Uri.parse("https://en.example/wiki/Apple");
        // With default settings a dictionary link opens the in-app WebViewer.
        DictManager.openDictionaryUrl(main, link, null);
        assertEquals(WebViewer.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(htmlMeaning(main) instanceof TextView);

        Settings settings = Robolectric.setupActivity(Settings.class);
        ((CheckBoxPreference) settings.findPreference("external_browser")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("auto_complete")).setChecked(true);
        ((ListPreference) settings.findPreference("html_view_mode")).setValue("0");

        // With external_browser checked, the same link becomes an implicit ACTION_VIEW intent with
        // no component.
        DictManager.openDictionaryUrl(main, link, null);
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals(null, browse.getComponent());
        // Setting html_view_mode to "0" switches the HTML meaning from a TextView to a WebView.
        assertTrue(htmlMeaning(main) instanceof WebView);
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(InputType.TYPE_CLASS_TEXT,
                ((EditText) main.findViewById(R.id.edit)).getInputType());
    }

    /** The view an HTML ("h") dictionary's meaning is shown in. */
    static View htmlMeaning(Main main) throws Exception {
        // Builds an "h" dictionary entry by hand and shows it in a new SearchResultView. It then
        // idles in 100 ms steps, up to 300 times (30 s), until the layout has two children. It
        // returns the first child of the second child, which is the meaning view.
        DictInfo dict = new DictInfo();
        dict.option = "h";
        dict.file = "sample/sample";
        WordEntry entry = new WordEntry();
        entry.word = "apple";
        entry.rawMeaning = "<p>A <b>round</b> fruit</p>";
        SearchResultView results = new SearchResultView(main, null);
        results.showResults(dict, new WordEntry[] {entry});
        ViewGroup layout = (ViewGroup) results.getResultLayout();
        for (int i = 0; i < 300 && layout.getChildCount() < 2; i++) {
            Host.idle(100); // a first WebView takes its time
        }
        return ((ViewGroup) layout.getChildAt(1)).getChildAt(0);
    }

    @Test
    public void translateSettingsKeepThreeLanguagePairs() throws Exception {
        ActivityController<TranslateSettings> controller =
                Robolectric.buildActivity(TranslateSettings.class).setup();
        TranslateSettings screen = controller.get();
        assertEquals("Detect language-English", screen.labels[0].getText().toString());
        assertEquals("English-French", screen.labels[2].getText().toString());
        screen.toSpinners[2].setSelection(0);
        // Unchecking pair 1 disables its target spinner.
        screen.checkBoxes[1].performClick();
        // Idling runs the posted work, so the selection and click handlers have updated the labels
        // before they are read.
        Host.idle(0);
        assertEquals("English Dictionary", screen.labels[2].getText().toString());
        assertFalse(screen.toSpinners[1].isEnabled());
        // The screen is destroyed so that its choices can be read back by the next one.
        controller.pause().stop().destroy();

        // Dropping the cached instance makes the new screen read the pairs from storage rather
        // than from memory.
        LanguagePairPrefs.instance = null;
        screen = Robolectric.setupActivity(TranslateSettings.class);
        assertEquals("English Dictionary", screen.labels[2].getText().toString());
        assertFalse(screen.checkBoxes[1].isChecked());
        assertTrue(screen.checkBoxes[0].isChecked());
    }
}
