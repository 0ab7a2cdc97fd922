/*
 * Robolectric tests of the Dicts screen, which lists the registered dictionaries and is opened
 * from the menu of a Main that has indexed stubs/sample. Main is built once per test and kept in a
 * field: openDicts stops it and builds Dicts from the intent its menu started, and searchInMain
 * finishes Dicts and restarts Main to see how the changes affect search. Helpers tap a row to open
 * its menu, pick an item from the latest AlertDialog, press OK, and read a dictionary's
 * dict_status, dict_order and dict_color straight from the database. Tests cover disabling,
 * reordering, colour, Wikipedia settings, deleting with reindexing, and a direct archive download
 * through DownloadManager.
 */
package com.sylalor.colordict.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.AddOnDictService;
import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DictsTest {
    /**
     * Meaning of "apple" in the sample dictionary; DataListTest checks it too.
     */
    static final String MEANING = "A round fruit with red, green or yellow skin";
    /**
     * null until the first openDicts call, so a second call reuses the running Main instead of
     * starting and indexing a new one.
     */
    ActivityController<Main> main;
    Dicts dicts;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Starts Main, lets it index, and opens Dicts from its menu. */
    void openDicts() throws Exception {
        if (main == null) {
            main = Robolectric.buildActivity(Main.class).setup();
            Host.runStartedServices();
        }
        shadowOf(main.get()).clickMenuItem(R.id.dicts);
        // Pausing and stopping Main matches what happens when Dicts covers it; searchInMain later
        // restarts and resumes it.
        main.pause().stop();
        dicts = Robolectric.buildActivity(Dicts.class, shadowOf(main.get()).getNextStartedActivity())
                .setup().get();
    }

    /** Leaves Dicts for Main and searches the word there. */
    String searchInMain(String word) throws Exception {
        // Dicts is finished before Main restarts, matching the order in which a user goes back.
        dicts.finish();
        main.restart().resume();
        return TestSupport.search(main.get(), word);
    }

    View row(int position) {
        return dicts.listView.getChildAt(position);
    }

    /** Picks the item of the menu just opened. */
    static void pick(String item) throws Exception {
        // The latest dialog must be an AlertDialog with a list, or the cast fails.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(item)) {
                // The view is null and the position doubles as the id; Host.idle(0) then runs the
                // work the choice posted.
                items.performItemClick(null, i, i);
                Host.idle(0);
                return;
            }
        }
        // Items are matched by exact text, so any other spelling ends the test here.
        fail(item + " not in the menu");
    }

    /** Taps the row, which opens its menu, and picks the item. */
    void choose(int position, String item) throws Exception {
        // The id comes from the adapter so the click handler receives the row's real id.
        dicts.listView.performItemClick(row(position), position, dicts.listView.getItemIdAtPosition(position));
        pick(item);
    }

    static void ok() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle(0);
    }

    /** dict_status, dict_order and dict_color of the dictionary. */
    Cursor dictRow(String name) {
        // The columns come back in SELECT order: index 0 is dict_status, 1 is dict_order and 2 is
        // dict_color.
        Cursor c = DictManager.getDatabase(dicts).rawQuery(
                "SELECT dict_status, dict_order, dict_color FROM dicts WHERE dict_name = ?", new String[]{name});
        // The name is the failure message when no row matches.
        assertTrue(name, c.moveToFirst());
        return c;
    }

    @Test
    public void disableAndEnableDecideWhatMainSearches() throws Exception {
        openDicts();
        // Row 0 is the sample dictionary, which is listed before Wikipedia.
        choose(0, "Disable");
        // A disabled dictionary's row shows its name view as not enabled.
        assertFalse(row(0).findViewById(R.id.name).isEnabled());
        assertFalse(searchInMain("apple").contains(MEANING));

        openDicts();
        choose(0, "Enable");
        assertTrue(row(0).findViewById(R.id.name).isEnabled());
        assertTrue(searchInMain("apple").contains(MEANING));
    }

    @Test
    public void moveUpColourAndWikipediaSettings() throws Exception {
        openDicts();
        assertEquals("Sample English Dictionary\nWikipedia\n", Host.texts(dicts.listView));
        // Pressing priority_up on row 1 moves Wikipedia above the sample dictionary.
        row(1).findViewById(R.id.priority_up).performClick();
        Host.idle(0);
        assertEquals("Wikipedia\nSample English Dictionary\n", Host.texts(dicts.listView));

        // Row 0 is now Wikipedia, so its preference button opens WikipediaSettings.
        row(0).findViewById(R.id.preference).performClick();
        assertEquals(WikipediaSettings.class.getName(),
                shadowOf(dicts).getNextStartedActivity().getComponent().getClassName());

        // the colour button opens the row's menu; the picker's path starts with white
        row(1).findViewById(R.id.color).performClick();
        pick("Colour");
        Dialog picker = ShadowDialog.getLatestDialog();
        // A touch at (0, 5) in the picker sets white, and leaving with back still stores the
        // colour, as dict_color shows.
        picker.findViewById(R.id.snmlib_colorpicker)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 5, 0));
        picker.onBackPressed();
        Host.idle(0);
        // 0xffffffff is -1 as an int, the same value getInt returns for the stored colour.
        assertEquals(0xffffffff, dictRow("Sample English Dictionary").getInt(2));
        // each row's button keeps its own colour
        assertEquals(0xffffffff, colour(1));
        assertEquals(dictRow("Wikipedia").getInt(2), colour(0));
    }

    int colour(int position) {
        ImageView button = (ImageView) row(position).findViewById(R.id.color);
        // The colour is read from the button's GradientDrawable, from the default colour of its
        // colour state list.
        return ((GradientDrawable) button.getDrawable()).getColor().getDefaultColor();
    }

    @Test
    public void deleteThenReindexRegistersAllAgain() throws Exception {
        // The add-on is installed before Main starts so that its first indexing registers it.
        AddOnDictService.install(RuntimeEnvironment.getApplication());
        openDicts();
        // Row 1 is the sample dictionary here, as the list left after the delete shows.
        choose(1, "Delete");
        ok();
        // Deleting shows a ProgressDialog that closes once the work done during Host.idle(500)
        // ends.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        Host.idle(500);
        assertFalse(progress.isShowing());
        assertEquals(AddOnDictService.NAME + "\nWikipedia\n", Host.texts(dicts.listView));
        // The deleted dictionary keeps its database row with dict_status 2, and Wikipedia's
        // dict_order becomes 1.
        assertEquals(2, dictRow("Sample English Dictionary").getInt(0));
        assertEquals(1, dictRow("Wikipedia").getInt(1));

        shadowOf(dicts).clickMenuItem(R.id.reindex);
        ok();
        // Confirming reindex finishes Dicts; the indexing itself runs in the services started
        // below.
        assertTrue(dicts.isFinishing());
        Host.runStartedServices();
        // Reindexing finds the sample folder again and sets its dict_status back to 1.
        assertEquals(1, dictRow("Sample English Dictionary").getInt(0));
        assertEquals(1, dictRow("Wikipedia").getInt(0));
        assertTrue(searchInMain("apple").contains(MEANING));
        // the running Main registers the add-on again
        assertTrue(TestSupport.search(main.get(), "world").contains("The planet and everyone on it."));
    }

    @Test
    public void directDownloadOfArchiveIndexesItWhenComplete() throws Exception {
        // With the sample folder removed, "apple" can be found only through the downloaded
        // archive.
        Host.delete(new File(DictPaths.externalDictDir, "sample"));
        openDicts();
        ClipboardManager clipboard = dicts.getSystemService(ClipboardManager.class);
        DownloadManager downloads = dicts.getSystemService(DownloadManager.class);

        // Clipboard text fills the address box; an .html address is refused with the invalid_url
        // toast, and nothing is queued in DownloadManager.
        clipboard.setText("http://data.example/files/readme.html");
        shadowOf(dicts).clickMenuItem(R.id.direct_download);
        assertEquals("http://data.example/files/readme.html", dicts.urlEdit.getText().toString());
        ok();
        assertEquals(dicts.getString(R.string.invalid_url), ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.query(new DownloadManager.Query()).getCount());

        // Robolectric prepares a dialog only when it first shows it: the user types the address
        shadowOf(dicts).clickMenuItem(R.id.direct_download);
        // Typing into urlEdit replaces the address taken from the clipboard.
        dicts.urlEdit.setText("http://data.example/files/sample.zip");
        ok();
        assertEquals(dicts.getString(R.string.download_started), ShadowToast.getTextOfLatestToast());
        Cursor request = downloads.query(new DownloadManager.Query());
        assertEquals(1, request.getCount());
        request.moveToFirst();
        assertEquals("http://data.example/files/sample.zip",
                request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The download's local URI has to be sample.zip in externalDictDir, where the completion
        // handler looks for it.
        File file = new File(Uri.parse(request.getString(request.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        assertEquals(new File(DictPaths.externalDictDir, "sample.zip"), file);

        // the download service leaves the file there and says so
        DataListTest.zip(new File("stubs/sample"), file, true);
        // The completion broadcast makes Dicts unpack the archive, delete the zip and start
        // indexing, which runStartedServices then runs.
        dicts.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        Host.idle(0);
        Host.runStartedServices();
        assertFalse(file.exists());
        assertTrue(searchInMain("apple").contains(MEANING));
    }
}
