/*
 * Robolectric tests of the help that Main shows: the About dialog opened from the menu, and the
 * hint dialog that appears when Wikipedia is the only dictionary registered. startMain prepares
 * TestSupport with the given dictionary folder, builds Main and runs its indexing. The hint's
 * negative button opens DataList with the list URL, and its positive button opens the homepage.
 */
package com.sylalor.colordict.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sylalor.colordict.TestSupport;
import com.sylalor.colordicts.R;
import com.sylalor.lib.ui.AboutDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /**
     * null gives no dictionary folder, so after indexing only Wikipedia is registered and Main
     * shows the hint.
     */
    static Main startMain(File dictionaries) throws Exception {
        TestSupport.setUp(dictionaries);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        return main;
    }

    @Test
    public void helpMenuShowsTheAboutDialog() throws Exception {
        Main main = startMain(new File("stubs/sample"));
        // an offline dictionary is registered: no hint
        assertNull(main.getFragmentManager().findFragmentByTag("help"));

        shadowOf(main).clickMenuItem(R.id.help);
        // The About dialog comes from a fragment transaction, so it is shown only after the
        // pending transactions run.
        main.getFragmentManager().executePendingTransactions();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        String texts = Host.texts(about.getWindow().getDecorView());
        assertTrue(texts, texts.contains("ColorDict Dictionary\n"
                + main.getString(R.string.app_desc) + "\nVersion 1.0\n\n"
                + main.getString(R.string.help_message) + "\n\nCopyright 2010-2014\nSylalor"));

        // The About button opens the homepage with the package name passed as "from".
        about.findViewById(R.id.snmlib_button).performClick();
        assertEquals("https://homepage.example/?from=com.sylalor.colordicts",
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyWikipediaRegisteredShowsTheHelpHint() throws Exception {
        Main main = startMain(null);
        AlertDialog help = helpDialog(main);
        assertTrue(help.isShowing());

        // The negative button opens DataList with the path of the data list in KEY_LISTURL.
        help.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.idle(0);
        Intent data = shadowOf(main).getNextStartedActivity();
        assertEquals(DataList.class.getName(), data.getComponent().getClassName());
        assertEquals("/a/colordict/datalist.xml", data.getStringExtra("KEY_LISTURL"));
        // The hint is shown again by a direct call, so its other button can be tested.
        main.showWikipediaHint();
        helpDialog(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle(0);
        assertEquals(main.getString(R.string.homepage_url),
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    static AlertDialog helpDialog(Main main) {
        // Without executePendingTransactions the fragment is not added yet, findFragmentByTag
        // returns null and getDialog fails.
        main.getFragmentManager().executePendingTransactions();
        return (AlertDialog) ((HelpDialogFragment) main.getFragmentManager()
                .findFragmentByTag("help")).getDialog();
    }
}
