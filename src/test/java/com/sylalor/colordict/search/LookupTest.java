/*
 * Exercises typing, suggestions and lookup in Main across two small StarDict dictionaries, Alpha
 * and Beta. Both are written under the external dictionary folder before Main starts and its
 * services run. Alpha has apple and apricot, with pomme as a synonym of apple. Beta has its own
 * apple and axe, plus a synonym, hatchet, whose word index is overwritten. The tests read the
 * meaning layout's text, check the history through DictDao and change a dictionary's status to see
 * it drop out. The last test sets private DictManager fields by reflection to force a lookup order
 * and waits on the remote pool.
 */
package com.sylalor.colordict.search;

import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.ThreadPoolExecutor;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LookupTest {
    Main main;
    ArrayList<DictInfo> dicts;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        File dir = new File(DictPaths.externalDictDir);
        // Each row is a word, its meaning and an optional synonym.
        TestSupport.writeStarDict(dir, "Alpha", "m", new String[][] {
                {"apple", "A round fruit.", "pomme"}, {"apricot", "An orange fruit."}});
        TestSupport.writeStarDict(dir, "Beta", "m", new String[][] {
                {"apple", "Beta's apple."}, {"axe", "A tool.", "hatchet"}});
        // the synonym "hatchet" points past Beta's last word
        RandomAccessFile syn = new RandomAccessFile(new File(dir, "Beta/Beta.syn"), "rw");
        // A .syn record ends in a four-byte big-endian word index, so this replaces the last
        // record's index; Beta holds only two words, at indexes 0 and 1, and 99 matches neither.
        syn.seek(syn.length() - 4);
        syn.writeInt(99);
        syn.close();
        main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        // The tint check below assumes meanings are shown in the order of this list.
        dicts = DictManager.getInstance(main).getDictionaries();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    String search(String word) throws Exception {
        TestSupport.search(main, word);
        return Host.texts(main.findViewById(R.id.meaningLayout));
    }

    boolean inHistory(String word) {
        // Scans every history row for an exact match and returns false when the history is empty.
        Cursor history = new DictDao(main).getHistory("word", false);
        while (history.moveToNext()) {
            if (history.getString(history.getColumnIndex("word")).equals(word)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typedWordSuggestsFromBothAndTappedSuggestionShowsEachDictionaryTinted()
            throws Exception {
        ((EditText) main.findViewById(R.id.edit)).setText("ap");
        // The idle lets the suggestion list refresh before it is read.
        Host.idle(300);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("apple\napricot\n", Host.texts(list));
        Cursor row = (Cursor) list.getAdapter().getItem(0);
        // Column 2 joins the names of the dictionaries that hold the word, in either order, and
        // column 3 counts them; apple is in both, so the count is 2.
        assertTrue(row.getString(2), row.getString(2).matches("Alpha, Beta|Beta, Alpha"));
        assertEquals(2, row.getInt(3));

        shadowOf(list).performItemClick(0);
        // The tapped suggestion is looked up after a delay, which 3.5 s of idle covers.
        Host.idle(3500);
        ViewGroup meanings = (ViewGroup) main.findViewById(R.id.meaningLayout);
        for (int i = 0; i < 2; i++) {
            View block = meanings.getChildAt(i);
            DictInfo dict = dicts.get(i);
            assertTrue(Host.texts(block).startsWith("apple - " + dict.name + "\n"));
            // Each block's background is its dictionary color ANDed with 0x58FFFFFF. This keeps
            // the low three bytes and masks the top one, so a color of 0xFF336699 gives
            // 0x58336699.
            assertEquals(0x58FFFFFF & dict.color, ((ColorDrawable) block.getBackground()).getColor());
        }
        // The two colors must differ, so the per-block check above really tells the two
        // dictionaries apart.
        assertTrue(dicts.get(0).color != dicts.get(1).color);
        String screen = Host.texts(meanings);
        assertTrue(screen, screen.contains("A round fruit.") && screen.contains("Beta's apple."));
        assertTrue(inHistory("apple"));

        // a dictionary whose files are gone suggests nothing; the other still does
        Host.delete(new File(DictPaths.externalDictDir, "Beta"));
        ((EditText) main.findViewById(R.id.edit)).setText("apr");
        Host.idle(300);
        // Only Alpha has a word starting with apr, so apricot still shows after Beta's folder is
        // gone.
        assertEquals("apricot\n", Host.texts(list));
    }

    @Test
    public void synonymsDisabledDictionariesMissingAndEmptyWords() throws Exception {
        EditText edit = (EditText) main.findViewById(R.id.edit);
        edit.setText("pomme");
        // Pressing Enter looks up the typed text. pomme is found only as Alpha's synonym, and the
        // result names its headword, apple.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Host.idle(3500);
        assertEquals("Synonym:apple - Alpha\nA round fruit.\n",
                Host.texts(main.findViewById(R.id.meaningLayout)));

        // A word found in no dictionary shows No result and is not added to the history.
        assertEquals("No result\n", search("zebra"));
        assertFalse(inHistory("zebra"));
        // hatchet's out-of-range index must also end in No result.
        assertEquals("No result\n", search("hatchet"));

        // Beta is found by name, because the test does not assume which of the two is registered
        // first.
        DictInfo beta = dicts.get(dicts.get(0).name.equals("Beta") ? 0 : 1);
        // Status 3 is stored for Beta and the list is reloaded. Beta's words then drop out, so
        // prefix a matches only apple and apricot, and axe has no result.
        new DictDao(main).setDictStatus(beta.id, 3);
        DictManager.getInstance(main).loadDictionaries();
        assertEquals(2, new DictDao(main).searchWords("a").getCount());
        assertEquals("No result\n", search("axe"));
        String apple = search("apple");
        assertTrue(apple.contains("A round fruit.") && !apple.contains("Beta's"));

        // An empty search leaves the previous result, apple's, on screen and adds nothing to the
        // history.
        assertEquals(apple, search(""));
        assertFalse(inHistory(""));
    }

    @Test
    public void remoteFinishingEmptyWhileLoadingLeavesNoResultToTheLookup() throws Exception {
        search("zebra");
        ResultFragment fragment = (ResultFragment) main.getFragmentManager()
                .findFragmentById(R.id.result_container_in_search);
        // remotePool is static, hence get(null).
        Field remoteField = DictManager.class.getDeclaredField("remotePool");
        remoteField.setAccessible(true);
        ThreadPoolExecutor remote = (ThreadPoolExecutor) remoteField.get(null);
        DictInfo wikipedia = null, alpha = null, beta = null;
        for (DictInfo dict : dicts) {
            // The entry of type 5 is taken as Wikipedia, and any entry that is neither Wikipedia
            // nor Alpha is taken as Beta.
            if (dict.type == 5) wikipedia = dict;
            else if (dict.name.equals("Alpha")) alpha = dict;
            else beta = dict;
        }
        // Wikipedia, searched after Alpha, finds no "axe" before the lookup goes on to Beta
        ArrayList<DictInfo> order = new ArrayList<DictInfo>(Arrays.asList(alpha, wikipedia, beta)) {
            @Override
            public Iterator<DictInfo> iterator() {
                Iterator<DictInfo> all = super.iterator();
                return new Iterator<DictInfo>() {
                    // Counts the entries already handed out.
                    int next;

                    public boolean hasNext() {
                        return all.hasNext();
                    }

                    public DictInfo next() {
                        long end = System.currentTimeMillis() + 5000;
                        // Before handing out the third entry, Beta, it spins until the fragment
                        // has no lookups counted and the remote pool is idle, or until 5 s pass.
                        // This way Wikipedia's empty answer arrives before Beta is searched.
                        while (next == 2 && (fragment.lookupCount != 0 || remote.getActiveCount() != 0)
                                && System.currentTimeMillis() < end) {
                            Thread.yield();
                        }
                        next++;
                        return all.next();
                    }
                };
            }
        };
        Field cache = DictManager.class.getDeclaredField("dictCache");
        cache.setAccessible(true);
        // Replaces the manager's cached list with this one, so the lookup iterates Alpha, then
        // Wikipedia, then Beta.
        cache.set(DictManager.getInstance(main), order);
        fragment.word = "axe";
        // Runs the lookup for axe directly instead of waiting for its delay.
        new DelayedLookupRunnable(fragment).run();
        Host.idle(1500);
        // Only Beta has axe; its meaning must be shown and the word recorded even though Wikipedia
        // answered with nothing.
        assertEquals("axe - Beta\nA tool.\n", Host.texts(fragment.meaningLayout));
        assertTrue(inHistory("axe"));
    }
}
