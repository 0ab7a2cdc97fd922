/*
 * Checks the search-suggestion content provider against the sample StarDict dictionary by going
 * through the app's ContentResolver, the way system search reaches it. Each test loads the sample
 * stub files through StarDictLoader, so the provider has words to return, and TestSupport removes
 * them again afterwards. One test reads suggestion rows and their columns. The other checks
 * exact-word shortcuts and that every other kind of request is rejected.
 */
package com.sylalor.colordict.data;

import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sylalor.colordict.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ColorDictProviderTest {
    /**
     * Authority with a trailing slash; each test appends the path the provider matches, such as
     * search_suggest_query/ followed by the typed text.
     */
    static final String BASE = "content://com.sylalor.colordict.colordictprovider/";
    ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
        new StarDictLoader(RuntimeEnvironment.getApplication()).load("sample/sample");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void systemSearchGetsSuggestionsFromTheDictionaries() {
        // the form SearchManager asks in: the typed text as the last path segment
        Cursor c = resolver.query(Uri.parse(BASE + "search_suggest_query/WOR?limit=50"), null, null, null, null);
        // Matching is by prefix and ignores case: WOR yields the two sample words, word and world,
        // in that order.
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("word", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals("Sample English Dictionary", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
        assertEquals("word", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
        c.moveToNext();
        // Reads the second row's word by position, column 1, rather than by column name.
        assertEquals("world", c.getString(1));
    }

    @Test
    public void shortcutAnswersOnlyTheExactWordAndTheRestIsRefused() {
        // A shortcut path must name a whole word: apple gives one row, while the prefix app gives
        // none.
        assertEquals(1, resolver.query(Uri.parse(BASE + "search_suggest_shortcut/apple"), null, null, null, null).getCount());
        assertEquals(0, resolver.query(Uri.parse(BASE + "search_suggest_shortcut/app"), null, null, null, null).getCount());
        Uri suggest = Uri.parse(BASE + "search_suggest_query/app");
        // Each triple is a selection, one selection argument and a sort order, with only one of
        // them set; any one of them alone must make the query throw.
        String[][] refused = {{"word = ?", null, null}, {null, "x", null}, {null, null, "word"}};
        for (String[] args : refused) {
            try {
                resolver.query(suggest, null, args[0], args[1] == null ? null : new String[] {args[1]}, args[2]);
                fail();
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            // A path that is neither suggestion form is refused as well.
            resolver.query(Uri.parse(BASE + "words"), null, null, null, null);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The provider only answers queries: insert, update and delete each throw
        // UnsupportedOperationException.
        try {
            resolver.insert(suggest, new ContentValues());
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.update(suggest, new ContentValues(), null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        try {
            resolver.delete(suggest, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        // getType answers with the suggestion MIME type for a suggestion query URI.
        assertTrue(resolver.getType(suggest).equals(SearchManager.SUGGEST_MIME_TYPE));
    }
}
