/*
 * Robolectric tests of following words from the results in Main. setUp writes two small
 * dictionaries: "A" with plain meanings and "L" whose meanings are links, one to another word and
 * one to a web page, and indexes them before each test. Tapping the first word of a meaning
 * highlights it and puts it in the search box, a bword link starts a search in Main, and a web
 * link opens WebViewer or, when the external_browser preference is set, a plain view intent. A
 * long press opens a menu that selects, copies, shares or searches the touched word.
 */
package com.sylalor.colordict.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.view.SelectEditText;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FollowWordsTest {
    /**
     * The meaning of "apple"; its first word "fruit" is what taps and the context menu act on.
     */
    static final String APPLE = "fruit of the apple tree";
    Main main;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        File dir = new File(DictPaths.externalDictDir);
        // The dictionaries are written into externalDictDir before Main is built, so the indexing
        // that Main starts registers both.
        TestSupport.writeStarDict(dir, "A", "m", new String[][] {
                {"apple", APPLE}, {"fruit", "Food from plants."}});
        TestSupport.writeStarDict(dir, "L", "h", new String[][] {
                {"links", "<a href=\"bword://fruit\">fruit</a>"},
                {"web", "<a href=\"http://example.org/\">site</a>"}});
        main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    TextView search(String word) throws Exception {
        return (TextView) TestSupport.firstMeaning(main, word);
    }

    /**
     * A touch on the first character: the host's text layout (no native graphics on every
     * platform) measures a line as one run, so only its start can be hit.
     */
    static void touch(TextView view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are the same moment, and the +1 offsets put the point just inside
        // the padding, on the first character.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action,
                view.getTotalPaddingLeft() + 1, view.getTotalPaddingTop() + 1, 0));
    }

    static void tap(TextView view) throws Exception {
        touch(view, MotionEvent.ACTION_DOWN);
        touch(view, MotionEvent.ACTION_UP);
        // Host.idle(500) lets the tap's handling and the search it starts complete.
        Host.idle(500);
    }

    String searchBox() {
        return ((EditText) main.findViewById(R.id.edit)).getText().toString();
    }

    void contextMenuItem(TextView meaning, int item) throws Exception {
        // The touch before the long click tells the view which word is under the finger, so the
        // menu can offer Search "fruit"; the cancel then ends the gesture without a tap.
        touch(meaning, MotionEvent.ACTION_DOWN);
        ((View) meaning.getParent()).performLongClick();
        touch(meaning, MotionEvent.ACTION_CANCEL);
        Host.idle(100);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(menu.getWindow().getDecorView())
                .endsWith("Select text\nCopy\nShare\nSearch \"fruit\"\n"));
        // Item indexes follow the menu: 0 Select text, 1 Copy, 2 Share, 3 Search.
        shadowOf(menu.getListView()).performItemClick(item);
        Host.idle(500);
    }

    @Test
    public void tappedWordIsHighlightedAndPutInTheBoxAndLinksAreFollowed() throws Exception {
        TextView meaning = search("apple");
        tap(meaning);
        Spanned text = (Spanned) meaning.getText();
        // The highlight covers 0 to 5, which is "fruit", the first word of the meaning.
        BackgroundColorSpan highlight = text.getSpans(0, text.length(), BackgroundColorSpan.class)[0];
        assertEquals(0, text.getSpanStart(highlight));
        assertEquals(5, text.getSpanEnd(highlight));
        assertEquals("fruit", searchBox());

        tap(search("links"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEARCH, intent.getAction());
        assertEquals(Main.class.getName(), intent.getComponent().getClassName());
        assertEquals("fruit", intent.getStringExtra("query"));

        tap(search("web"));
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewer.class.getName(), intent.getComponent().getClassName());
        WebViewer viewer = Robolectric.buildActivity(WebViewer.class, intent).setup().get();
        assertEquals("http://example.org/", shadowOf(viewer.webView).getLastLoadedUrl());

        // commit writes the preference synchronously, before the next tap reads it.
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putBoolean("external_browser", true).commit();
        tap(search("web"));
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // No component makes this an implicit intent for any browser.
        assertNull(intent.getComponent());
        assertEquals("http://example.org/", intent.getDataString());
    }

    @Test
    public void resultContextMenuSelectsCopiesSharesAndSearches() throws Exception {
        contextMenuItem(search("apple"), 1);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the word, a newline and the meaning on the clipboard.
        assertEquals("apple\n" + APPLE, clipboard.getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        contextMenuItem(search("apple"), 2);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("apple", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(APPLE, send.getStringExtra(Intent.EXTRA_TEXT));

        contextMenuItem(search("apple"), 3);
        assertEquals("fruit", searchBox());
        // The results now show "fruit - A", the word and its dictionary, followed by its meaning.
        assertEquals("fruit - A\nFood from plants.\n", Host.texts(main.findViewById(R.id.meaningLayout)));

        contextMenuItem(search("apple"), 0);
        // Select text puts the meaning into a SelectEditText; a tap on it searches the touched
        // word after Host.idle(3500).
        SelectEditText selection = (SelectEditText) main.findViewById(R.id.select_text);
        assertEquals(APPLE, selection.getText().toString());
        touch(selection, MotionEvent.ACTION_DOWN);
        touch(selection, MotionEvent.ACTION_UP);
        Host.idle(3500);
        assertEquals("fruit", searchBox());
        assertEquals("fruit - A\nFood from plants.\n", Host.texts(main.findViewById(R.id.meaningLayout)));
        main.findViewById(R.id.btn_clear_selection).performClick();
        // Clearing the selection removes every child of the selection panel.
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.selection_panel)).getChildCount());
    }
}
