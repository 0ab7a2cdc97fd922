/*
 * Runs the app against the WordNet files found under /usr/share/wordnet, installed in two ways.
 * The first test copies the files straight into the dictionary database folder, lets Main start
 * its services and runs them. It then checks the word suggestions from DictDao, the rendered
 * meanings and the bword links among them. The second test packs the same files into a zip in the
 * app's obb folder. It checks that starting Main extracts the zip, that WordNetLoader reports
 * WordNet as installed and that it is the first registered dictionary.
 */
package com.sylalor.colordict.data;

import android.app.Application;
import android.database.Cursor;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.config.DictPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * WordNet from Debian's wordnet-base and wordnet-sense-index (installed by .ci/run).
 */
@RunWith(RobolectricTestRunner.class)
public class WordNetTest {
    static final File DEBIAN_WORDNET = new File("/usr/share/wordnet");
    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /**
     * Walks the view tree depth-first and collects the URL of every URLSpan in any TextView whose
     * text is Spanned; other leaf views add nothing.
     */
    static void links(View view, ArrayList<String> urls) {
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
                urls.add(span.getURL());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                links(((ViewGroup) view).getChildAt(i), urls);
            }
        }
    }

    @Test
    public void wordnetFilesRegisterSuggestAndShowMeanings() throws Exception {
        File dict = new File(DictPaths.dictDbDir);
        dict.mkdirs();
        // Only plain files are copied, so any subfolder of the WordNet directory is skipped.
        for (File file : DEBIAN_WORDNET.listFiles()) {
            if (file.isFile()) {
                Files.copy(file.toPath(), new File(dict, file.getName()).toPath());
            }
        }
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // Runs the services Main started, so indexing is done before the checks below.
        Host.runStartedServices();

        // As the assertions read it, column 1 of a suggestion row is the word and column 2 is the
        // dictionary name.
        Cursor suggestions = new DictDao(app).findWords("goodn", 20, 25);
        assertTrue(suggestions.moveToFirst());
        assertEquals("goodness", suggestions.getString(1));
        assertEquals("English Wordnet", suggestions.getString(2));

        String screen = TestSupport.search(main, "good");
        assertTrue(screen, screen.contains("good - English Wordnet"));
        assertTrue(screen, screen.contains("noun\nmoral excellence or admirableness\nthere is much good to be found in people"));
        assertTrue(screen, screen.contains("syn : good, goodness\nant : evil, evilness"));
        ArrayList<String> urls = new ArrayList<String>();
        links(main.getWindow().getDecorView(), urls);
        // Synonyms and antonyms are shown as bword: links, so goodness and evil must each be among
        // the collected URLs.
        assertTrue(urls.toString(), urls.contains("bword://goodness") && urls.contains("bword://evil"));
    }

    @Test
    public void wordnetZipInTheObbFolderIsExtractedAndRegistered() throws Exception {
        // The obb folder is Android/obb/<package name> under external storage.
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + app.getPackageName());
        obb.mkdirs();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(obb, "wordnet.zip")));
        // Uses the fastest deflate level, since the entries only need to come back intact.
        zip.setLevel(Deflater.BEST_SPEED);
        for (File file : DEBIAN_WORDNET.listFiles()) {
            if (file.isFile()) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
        }
        zip.close();
        Robolectric.buildActivity(Main.class).setup();
        Host.runStartedServices();

        // After the services run, the zip must have been unpacked into an installed WordNet.
        assertTrue(WordNetLoader.isInstalled());
        // Reloads the dictionary list before reading it, so the registration done by the services
        // is included.
        DictManager.getInstance(app).loadDictionaries();
        ArrayList<DictInfo> dicts = DictManager.getInstance(app).getDictionaries();
        assertEquals("English Wordnet", dicts.get(0).name);
        assertTrue(new WordNetLoader(app).lookup("evil").length > 0);
    }
}
