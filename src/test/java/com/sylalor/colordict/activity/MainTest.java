/*
 * Robolectric tests of Main with the sample dictionary set up. Starting Main and running its
 * services registers both the sample dictionary and Wikipedia; searching "apple" shows its meaning
 * and records the word in the history. A search intent carrying its query as the data URI searches
 * at once, and after recreation the restored word is applied only once, leaving a word searched
 * since in place.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void startIndexesTheSampleAndSearchShowsItsMeaning() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();

        ArrayList<String> names = new ArrayList<String>();
        for (DictInfo dict : (ArrayList<DictInfo>) DictManager.getInstance(main).getDictionaries()) {
            names.add(dict.name);
        }
        assertTrue(names.toString(), names.contains("Sample English Dictionary"));
        assertTrue(names.toString(), names.contains("Wikipedia"));

        String screen = TestSupport.search(main, "apple");
        assertTrue(screen, screen.contains("A round fruit with red, green or yellow skin"));
        // The newest history row holds the word just searched.
        Cursor history = new DictDao(main).getHistory("updates", true);
        assertTrue(history.moveToFirst());
        assertEquals("apple", history.getString(history.getColumnIndex("word")));
    }

    @Test
    public void searchIntentFromASuggestionSearchesAtOnce() throws Exception {
        // The query is carried as the intent's data URI, as a suggestion passes it, not as a query
        // extra.
        Intent intent = new Intent(Intent.ACTION_SEARCH, Uri.parse("book"));
        intent.setClass(RuntimeEnvironment.getApplication(), Main.class);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class, intent).setup();
        Main main = controller.get();
        Host.runStartedServices();
        // Host.idle(3500) gives the search started by the intent time to put its results on
        // screen.
        Host.idle(3500);

        String screen = Host.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("A set of printed pages fastened together inside a cover."));
        assertEquals("book", ((EditText) main.findViewById(R.id.edit)).getText().toString());

        // a word restored after recreation is applied once; the word searched since stays
        main = controller.recreate().get();
        Host.idle(0);
        TestSupport.search(main, "apple");
        // Pausing and resuming must not put the restored "book" back over "apple".
        controller.pause().resume();
        Host.idle(0);
        assertEquals("apple", ((EditText) main.findViewById(R.id.edit)).getText().toString());
    }
}
