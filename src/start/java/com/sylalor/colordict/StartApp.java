/*
 * Launches the app, or a named activity, inside a Robolectric runner so it can be driven and shown
 * without a device. It first prepares the environment through Host, DataServer and
 * AddOnDictService, then builds the activity from the package's launcher intent. Services started
 * in the meantime are run, and a second activity can be opened and a search word typed. After
 * waiting, it prints the activity name, the selected tab and the texts on screen. It then draws
 * the front window, which is the latest shown dialog if there is one, into a PNG at the start.shot
 * path.
 */
package com.sylalor.colordict;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.sylalor.colordicts.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.AddOnDictService;
import standin.DataServer;
import standin.Host;

/**
 * The start command (README): the app under Robolectric, launched through its manifest. Not a
 * test; run by `mvn -q test -Pstart`, with -Dstart.dir=FOLDER (the dictionary folder's content,
 * default stubs/sample), -Dstart.word=WORD (a word to search) and -Dstart.activity=testlib (the
 * library's example instead of the app) or the name of an app activity to open (such as Dicts).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // start.sample has no default but serves both as the fallback folder and to find the
        // server folder beside it, so a/stubs/sample gives a/stubs/server; if it is unset, new
        // File(null) throws NullPointerException.
        String sample = System.getProperty("start.sample");
        String dir = System.getProperty("start.dir", "");
        Host.layOut(new File(dir.isEmpty() ? sample : dir));
        DataServer.install(new File(new File(sample).getParentFile(), "server"));
        AddOnDictService.install(RuntimeEnvironment.getApplication());

        Intent launch;
        if ("testlib".equals(System.getProperty("start.activity"))) {
            launch = new Intent(RuntimeEnvironment.getApplication(), com.sylalor.lib.TestLib.class);
        } else {
            launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        // The launcher class is loaded by name from the intent's component, and setup runs the
        // activity through create, start and resume before get returns it.
        Activity activity = (Activity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        Host.runStartedServices();
        String name = System.getProperty("start.activity", "");
        // Any other name is looked up in the activity package, so Dicts becomes
        // com.sylalor.colordict.activity.Dicts, and that activity replaces the launched one for
        // the rest of the run.
        if (!name.isEmpty() && !"testlib".equals(name)) {
            // opened from the running app, once it has indexed
            Class<? extends Activity> opened = Class.forName("com.sylalor.colordict.activity." + name)
                    .asSubclass(Activity.class);
            activity = Robolectric.buildActivity(opened, new Intent(activity, opened)).setup().get();
        }

        String word = System.getProperty("start.word", "");
        // Typing happens only when the shown activity has the edit box, so an opened screen
        // without it skips the search.
        if (!word.isEmpty() && activity.findViewById(R.id.edit) != null) {
            ((EditText) activity.findViewById(R.id.edit)).setText(word);
            activity.findViewById(R.id.btn_search).performClick();
        }
        Host.idle(4000);

        System.out.println("== " + activity.getClass().getSimpleName());
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null && actionBar.getSelectedTab() != null) {
            System.out.println("Selected tab: " + actionBar.getSelectedTab().getText());
        }
        System.out.println(Host.texts(activity.getWindow().getDecorView()));
        View window = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            // the dialog's window is the one in front
            window = dialog.getWindow().getDecorView();
            System.out.println("== Dialog");
            System.out.println(Host.texts(window));
        }
        File shot = new File(System.getProperty("start.shot"));
        // A window measured at zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(shot);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Window picture: " + shot);
    }
}
