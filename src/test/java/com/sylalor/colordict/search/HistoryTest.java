/*
 * Drives the history tab of Main with the sample dictionary. Words are put into the history
 * through DictDao, and the tab's list is then read back row by row. One test covers the five
 * orders of the sort dialog and checks that the last choice survives a pause and resume. The other
 * test stars a row, deletes one through its context menu, sends the list, clears it and taps the
 * remaining word. Host.idle follows each UI action, so the list has refreshed before its rows are
 * read.
 */
package com.sylalor.colordict.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.activity.Settings;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    ActivityController<Main> controller;
    Main main;
    DictDao dao;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        Host.runStartedServices();
        dao = new DictDao(main);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Adds a search of each word to the history, in turn. */
    void addHistory(String... words) throws Exception {
        for (String word : words) {
            // The 2 ms pause keeps consecutive entries out of the same millisecond, so orders
            // based on recency come out the same on every run.
            Thread.sleep(2);
            dao.addHistory(word);
        }
    }

    ListView showHistoryTab() throws Exception {
        main.getActionBar().setSelectedNavigationItem(1);
        Host.idle(100);
        return (ListView) main.findViewById(R.id.list);
    }

    /** The rows shown, as word(times) with * for a star. */
    static String rows(ListView list) throws Exception {
        Host.idle(100);
        StringBuilder sb = new StringBuilder();
        // Each row becomes word, times and an asterisk when starred, so book searched once with a
        // star reads book(1)*; the trailing space of the last row is trimmed.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            sb.append(((TextView) row.findViewById(R.id.word)).getText())
                    .append(((TextView) row.findViewById(R.id.times)).getText())
                    .append(((CheckBox) row.findViewById(R.id.star)).isChecked() ? "* " : " ");
        }
        return sb.toString().trim();
    }

    AlertDialog menuDialog(int item) throws Exception {
        shadowOf(main).clickMenuItem(item);
        Host.idle(100);
        // Returns whichever dialog was shown last after the click, on the assumption that the menu
        // item opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void sortDialogOffersFiveOrdersAndTheChoiceIsRemembered() throws Exception {
        // book is searched once and first, apple three times, and word twice and last.
        addHistory("book", "apple", "apple", "apple", "word", "word");
        // Id 1 is the first history entry, book, as the starred book in every expected row shows.
        dao.setStarred(1, true);
        ListView list = showHistoryTab();
        assertEquals("word(2) apple(3) book(1)*", rows(list));
        // The array is indexed by mode number, which is also the dialog item clicked. For this
        // data, mode 0 puts the latest search first, 1 the earliest first, 2 the most searched
        // first, 3 the least searched first, and 4 sorts by word.
        String[] orders = {"word(2) apple(3) book(1)*", "book(1)* apple(3) word(2)",
                "apple(3) word(2) book(1)*", "book(1)* word(2) apple(3)", "apple(3) book(1)* word(2)"};
        // The loop ends on mode 3, so the remembered-option check below cannot pass on the default
        // 0 that the first rows showed.
        for (int mode : new int[] {1, 2, 4, 0, 3}) {
            shadowOf(menuDialog(R.id.sort).getListView()).performItemClick(mode);
            assertEquals(orders[mode], rows(list));
        }
        // After a pause and resume, the stored option 3 must still be in effect and the list shown
        // in its order.
        controller.pause().resume();
        assertEquals(3, Settings.getHistorySortOption(main));
        assertEquals(orders[3], rows(list));
    }

    @Test
    public void starDeleteClearSendAndTapAWord() throws Exception {
        addHistory("apple", "book", "word");
        ListView list = showHistoryTab();
        ((ViewGroup) list.getChildAt(1)).findViewById(R.id.star).performClick();
        // Starring the second row, book, leaves its place in the order unchanged.
        assertEquals("word(1) book(1)* apple(1)", rows(list));

        // Opens the context menu of the first row, word; its item 0 deletes that word.
        list.showContextMenuForChild(list.getChildAt(0));
        Host.idle(100);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(menu.getWindow().getDecorView()).contains("Delete word"));
        shadowOf(menu.getListView()).performItemClick(0);
        assertEquals("book(1)* apple(1)", rows(list));

        shadowOf(main).clickMenuItem(R.id.send);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Send lists one word per line in the current order, with starred words prefixed by a
        // black star.
        assertEquals("\u2605 book\napple\n", send.getStringExtra(Intent.EXTRA_TEXT));

        // Clearing keeps starred entries, so only book remains.
        menuDialog(R.id.clear).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("book(1)*", rows(list));

        shadowOf(list).performItemClick(0);
        // 3.5 s of idle lets the delayed lookup run; the view switches to navigation item 0 and
        // shows book's meaning.
        Host.idle(3500);
        assertEquals(0, main.getActionBar().getSelectedNavigationIndex());
        assertTrue(Host.texts(main.findViewById(R.id.meaningLayout)).startsWith(
                "book - Sample English Dictionary\nA set of printed pages"));
    }
}
