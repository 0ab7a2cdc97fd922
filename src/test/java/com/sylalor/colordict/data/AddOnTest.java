package com.sylalor.colordict.data;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.database.Cursor;
import android.view.View;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.IDictAddOnStub;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.AddOnDictService;
import standin.Host;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddOnTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        AddOnDictService.install(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /**
     * Returns the screen text after the search, as TestSupport.search gives it.
     */
    static String search(Main main, String word) throws Exception {
        return TestSupport.search(main, word);
    }

    @Test
    public void foundAddOnIsRegisteredOnceAndShowsItsResults() throws Exception {
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        Host.runStartedServices();
        String screen = search(first.get(), "hello");
        // Each group shows its name, its text and a "More" row, under a heading of word and
        // dictionary name.
        assertTrue(screen, screen.contains("hello - Sample Add-on Dictionary\nGreetings\nAn informal greeting.\nMore\n"
                + "Phrases\nHello there: a friendly way to begin.\nMore\n"));

        // The "More" row is found through its R.id.sep view, and the click goes to that view's
        // parent. It opens the add-on's Wikipedia link for the word.
        View more = first.get().getWindow().getDecorView().findViewById(R.id.sep);
        ((View) more.getParent()).performClick();
        Intent page = shadowOf(first.get()).getNextStartedActivity();
        assertEquals("https://en.wikipedia.org/wiki/hello", page.getDataString());

        // the next start binds the registered add-on and adds no second row
        first.pause().stop().destroy();
        Main second = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        screen = search(second, "world");
        assertTrue(screen, screen.contains("Nouns\nThe planet and everyone on it.\n"));
        // Exactly one row proves that the add-on was not registered again. Type 3 is stored, and
        // dict_file holds "package/class" of the service.
        Cursor rows = DictManager.getDatabase(second).rawQuery(
                "SELECT dict_type, dict_file FROM dicts WHERE dict_name = ?", new String[]{AddOnDictService.NAME});
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals(3, rows.getInt(0));
        assertEquals(AddOnDictService.PACKAGE + "/" + AddOnDictService.class.getName(), rows.getString(1));
    }

    @Test
    public void addOnWithoutVersionIsNotRegistered() throws Exception {
        // Registers a service for the add-on find action, and makes binding to its component
        // return the stub below.
        ComponentName component = new ComponentName("org.example.noversion", "org.example.noversion.Find");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("colordict.action.ADDON_FIND"));
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(component), component, new IDictAddOnStub() {
                    public IBinder asBinder() { return this; }
                    public Map getDictionaryByType(String word, int type) { return null; }
                    public Map getDictionary(String word) { return null; }
                    // The info holds only a type and a name, with no version key. Every other
                    // method returns null.
                    public Map getAllDictionaries() {
                        Map<String, Object> info = new HashMap<String, Object>();
                        info.put("KEY_DICT_TYPE", 3);
                        info.put("KEY_DICT_NAME", "No Version");
                        return info;
                    }
                });
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        Host.runStartedServices();
        String screen = search(main, "hello");
        // The installed add-on still answers, so add-ons are being searched, yet "No Version" gets
        // zero rows.
        assertTrue(screen, screen.contains("An informal greeting."));
        assertEquals(0, DictManager.getDatabase(main).rawQuery(
                "SELECT * FROM dicts WHERE dict_name = ?", new String[]{"No Version"}).getCount());
    }
}
