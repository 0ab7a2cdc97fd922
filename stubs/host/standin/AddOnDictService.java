/*
 * Stand-in for an add-on dictionary app: another package's service that answers
 * colordict.action.ADDON_FIND and serves its own small word list over IDictAddOn.
 * install() makes it known to the app the way Robolectric lets another package's service be
 * found (its package manager) and bound (the binder handed to bindService).
 */
package standin;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sylalor.colordict.IDictAddOnStub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

public class AddOnDictService extends Service {
    public static final String PACKAGE = "org.example.dictaddon";
    public static final String NAME = "Sample Add-on Dictionary";
    /** Its word list: word, category, meaning. */
    static final String[][] WORDS = {
            {"hello", "Greetings", "An informal greeting."},
            {"hello", "Phrases", "Hello there: a friendly way to begin."},
            {"world", "Nouns", "The planet and everyone on it."},
    };

    public static void install(Application app) {
        ComponentName component = new ComponentName(PACKAGE, AddOnDictService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component,
                new IntentFilter("colordict.action.ADDON_FIND"));
        // Bound without the service being created: Robolectric hands this binder to bindService,
        // where the platform would create the service and call onBind.
        shadowOf(app).setComponentNameAndServiceForBindService(component, new Stub());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Stub();
    }

    static final class Stub extends IDictAddOnStub {
        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public Map getDictionaryByType(String word, int type) {
            return getDictionary(word);
        }

        @Override
        public Map getDictionary(String word) {
            ArrayList<Map> results = new ArrayList<Map>();
            for (String[] entry : WORDS) {
                if (entry[0].equalsIgnoreCase(word)) {
                    HashMap<String, Object> result = new HashMap<String, Object>();
                    result.put("KEY_WORD", entry[0]);
                    result.put("KEY_CATEGORY", entry[1]);
                    result.put("KEY_MEANING", entry[2]);
                    result.put("KEY_LINKED_URL", "https://en.wikipedia.org/wiki/" + entry[0]);
                    results.add(result);
                }
            }
            HashMap<String, Object> dict = new HashMap<String, Object>();
            dict.put("KEY_MEANING_RESULTS", results.toArray());
            return dict;
        }

        @Override
        public Map getAllDictionaries() {
            HashMap<String, Object> info = new HashMap<String, Object>();
            info.put("KEY_DICT_TYPE", 3);
            info.put("KEY_OPTION", "m");
            info.put("KEY_DICT_NAME", NAME);
            info.put("KEY_DICT_VERSION", 1);
            return info;
        }
    }
}
