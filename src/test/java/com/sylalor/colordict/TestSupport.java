package com.sylalor.colordict;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sylalor.colordict.data.DictDataDownloader;
import com.sylalor.colordict.data.LanguagePairPrefs;
import com.sylalor.colordict.data.LocalePrefs;
import com.sylalor.colordicts.R;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

import standin.DataServer;
import standin.Host;

/**
 * Shared test setup: each test starts with the sample dictionary laid out, the stand-in data
 * server on an empty folder of its own, and the app's singletons forgotten after it.
 */
public final class TestSupport {
    /**
     * Folder the data server serves from; setUp gives it a new empty one for every test.
     */
    public static File serverDir;

    /**
     * Tests that write their own dictionaries, or want none from here, pass null for dictionaries.
     */
    public static void setUp(File dictionaries) throws Exception {
        // Robolectric calls the last test's Application.onTerminate after @After, and its
        // getInstance made the app state anew on that test's Application: make it on this one.
        tearDown();
        // Made after tearDown, so the app state is built on this test's Application and not on the
        // previous one.
        DictManager.getInstance(RuntimeEnvironment.getApplication());
        Host.layOut(dictionaries);
        // A new temporary folder on each call, so files one test puts on the server never reach
        // the next.
        serverDir = Files.createTempDirectory("server").toFile();
        DataServer.install(serverDir);
    }

    /**
     * Types the word into Main's search box, presses search, waits for the lookup and returns the
     * texts on the screen.
     */
    public static String search(Activity main, String word) throws Exception {
        ((EditText) main.findViewById(R.id.edit)).setText(word);
        main.findViewById(R.id.btn_search).performClick();
        // Idles past whatever splash time is left plus 1500 ms for the lookup: with 2000 ms of
        // splash left this idles 3500 ms.
        Host.idle(DictManager.getInstance(main).getRemainingSplashTime() + 1500);
        return Host.texts(main.getWindow().getDecorView());
    }

    /** Searches the word and returns the meaning view of its first result block. */
    public static View firstMeaning(Activity main, String word) throws Exception {
        search(main, word);
        // Child 0 of meaningLayout is the first result block, and the block's child 1 holds the
        // meaning view as its first child.
        ViewGroup block = (ViewGroup) ((ViewGroup) main.findViewById(R.id.meaningLayout)).getChildAt(0);
        return ((ViewGroup) block.getChildAt(1)).getChildAt(0);
    }

    /** Statics outlive the Application that Robolectric makes anew for each test. */
    public static void tearDown() throws Exception {
        // Set through reflection, which reaches the field whatever its access.
        setStatic(DictManager.class, "instance", null);
        setStatic(DictDataDownloader.class, "instance", null);
        LocalePrefs.instance = null;
        LanguagePairPrefs.instance = null;
    }

    /**
     * The field must be declared on type itself: getDeclaredField skips superclasses and throws
     * NoSuchFieldException.
     */
    static void setStatic(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Writes the StarDict dictionary dir/name/name.ifo, .idx, .dict (bookname = name), and .syn
     * when an entry names synonyms: each entry is {word, meaning, synonym...}.
     */
    public static void writeStarDict(File dir, String name, String sametypesequence,
            String[][] words) throws IOException {
        File folder = new File(dir, name);
        folder.mkdirs();
        // Entries are sorted case-insensitively, as a StarDict index is. The clone keeps the
        // caller's array in its own order.
        String[][] sorted = words.clone();
        Arrays.sort(sorted, (a, b) -> a[0].compareToIgnoreCase(b[0]));
        ByteArrayOutputStream dict = new ByteArrayOutputStream();
        ByteArrayOutputStream idxBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream synBytes = new ByteArrayOutputStream();
        DataOutputStream idx = new DataOutputStream(idxBytes);
        DataOutputStream syn = new DataOutputStream(synBytes);
        // Synonyms are sorted the same way. A synonym given twice, even in another case, keeps its
        // first spelling and the index of its last entry.
        Map<String, Integer> synonyms = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (int i = 0; i < sorted.length; i++) {
            byte[] meaning = sorted[i][1].getBytes(StandardCharsets.UTF_8);
            idx.write(sorted[i][0].getBytes(StandardCharsets.UTF_8));
            idx.write(0);
            // Offset then size, each a big-endian 32-bit int: meanings of 10 and 4 bytes get (0,
            // 10) and (10, 4).
            idx.writeInt(dict.size());
            idx.writeInt(meaning.length);
            dict.write(meaning);
            for (int j = 2; j < sorted[i].length; j++) {
                // i is the word's position in sorted order, which is its position in .idx.
                synonyms.put(sorted[i][j], i);
            }
        }
        for (Map.Entry<String, Integer> entry : synonyms.entrySet()) {
            syn.write(entry.getKey().getBytes(StandardCharsets.UTF_8));
            syn.write(0);
            syn.writeInt(entry.getValue());
        }
        String base = new File(folder, name).getPath();
        Files.write(new File(base + ".idx").toPath(), idxBytes.toByteArray());
        Files.write(new File(base + ".dict").toPath(), dict.toByteArray());
        // A .syn file is written only when some entry names a synonym.
        if (!synonyms.isEmpty()) {
            Files.write(new File(base + ".syn").toPath(), synBytes.toByteArray());
        }
        // wordcount counts headwords only, not synonyms; idxfilesize is the byte length of the
        // .idx just written.
        Files.write(new File(base + ".ifo").toPath(), ("StarDict's dict ifo file\nversion=2.4.2\n"
                + "wordcount=" + sorted.length + "\nidxfilesize=" + idxBytes.size()
                + "\nbookname=" + name + "\nsametypesequence=" + sametypesequence + "\n")
                .getBytes(StandardCharsets.UTF_8));
    }
}
