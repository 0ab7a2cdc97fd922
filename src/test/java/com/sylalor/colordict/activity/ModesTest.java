/*
 * Tests the two special ways Main can be launched, using the sample dictionaries. When started for
 * a result, tapping a meaning returns the word and its text and finishes the activity. When
 * started with sent text, Main appears as a search dialog that shows the result for the trimmed
 * text. Its launch button starts a full ACTION_SEARCH Main, and a click or long click on the root
 * closes the dialog.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.sylalor.colordict.TestSupport;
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModesTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(new File("stubs/sample"));
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    @Test
    public void startedForAResultTappingAMeaningReturnsIt() throws Exception {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class);
        // The calling activity must be set before setup(), so that Main already sees it while it
        // is being created.
        shadowOf(controller.get()).setCallingActivity(new ComponentName("org.example", "Caller"));
        Main main = controller.setup().get();
        Host.runStartedServices();
        TestSupport.search(main, "apple");

        // not the dialog: no launch button, and a tap on the screen closes nothing
        assertNull(main.findViewById(R.id.btn_launch));
        main.findViewById(R.id.main_root).performClick();
        assertFalse(main.isFinishing());

        ArrayList<View> found = new ArrayList<View>();
        // Matches any view whose text contains the phrase, so the start of the apple meaning is
        // enough to find its view.
        main.getWindow().getDecorView().findViewsWithText(found, "A round fruit",
                View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
        Intent result = shadowOf(main).getResultIntent();
        // The result carries the word as EXTRA_SUBJECT and the whole meaning text as EXTRA_TEXT.
        assertEquals("apple", result.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("A round fruit with red, green or yellow skin and crisp white flesh.",
                result.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(main.isFinishing());
    }

    @Test
    public void sentTextOpensTheSearchDialog() throws Exception {
        // the app was started once before: its dictionaries are registered
        Robolectric.buildActivity(Main.class).setup();
        Host.runStartedServices();
        // The spaces around "book" are deliberate: the launched search below must carry the
        // trimmed query.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, " book ");
        Main main = Robolectric.buildActivity(Main.class, send).setup().get();
        // The result for the sent text is read only after this idle time.
        Host.idle(3500);
        String screen = Host.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("A set of printed pages"));

        main.findViewById(R.id.btn_launch).performClick();
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals(Main.class.getName(), launched.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEARCH, launched.getAction());
        assertEquals("book", launched.getStringExtra(SearchManager.QUERY));
        assertFalse(main.isFinishing());

        // In the dialog mode a click on the root finishes the activity, unlike the result mode
        // tested above.
        main.findViewById(R.id.main_root).performClick();
        assertTrue(main.isFinishing());
        Main other = Robolectric.buildActivity(Main.class, send).setup().get();
        // performLongClick returns true only when a listener handled the long click, and that
        // handling also finishes this second dialog.
        assertTrue(other.findViewById(R.id.main_root).performLongClick());
        assertTrue(other.isFinishing());
    }
}

