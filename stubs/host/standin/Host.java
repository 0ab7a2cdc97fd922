/*
 * The host's part that Robolectric leaves to its caller: external storage mounted and laid out
 * from a folder, and the services the app starts run to their end (Robolectric records a
 * startService call but does not run the service). Used by the start command and the tests.
 */
package standin;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylalor.colordict.config.DictPaths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

public final class Host {

    /**
     * Mounts external storage and makes the dictionary folder hold a copy of the given folder
     * (or nothing, for null).
     */
    public static void layOut(File from) throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dictDir = new File(DictPaths.externalDictDir);
        delete(dictDir);
        dictDir.mkdirs();
        if (from != null) {
            copy(from, dictDir);
        }
    }

    public static void copy(File from, File to) throws IOException {
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Runs every service of the app started so far until it stops itself, then destroys it.
     */
    public static void runStartedServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // broadcasts are delivered, and so services started, through the main looper
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // bindService is recorded here too; another package's service is bound, not run
            if (!intent.getComponent().getPackageName().equals(app.getPackageName())) {
                continue;
            }
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(type, intent).create().startCommand(0, 1);
            long deadline = System.currentTimeMillis() + 60000;
            while (!shadowOf(controller.get()).isStoppedBySelf()) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IllegalStateException(type.getName() + " did not stop");
                }
                idle(10);
            }
            controller.destroy();
        }
        idle(0);
    }

    /** The text of every visible TextView under the view, one a line. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            sb.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }

    /**
     * Lets background work run for the given time while the main looper, its clock moving on
     * with the real one, handles what is posted to it.
     */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        } while (System.currentTimeMillis() < end);
    }
}
