package com.sylalor.colordict;


import com.sylalor.colordict.data.DictDataDownloader;
import com.sylalor.colordict.data.LanguagePairPrefs;
import com.sylalor.colordict.data.LocalePrefs;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import standin.DataServer;
import standin.Host;

/**
 * Shared test setup: each test starts with the sample dictionary laid out, the stand-in data
 * server on an empty folder of its own, and the app's singletons forgotten after it.
 */
public final class TestSupport {
    public static File serverDir;

    public static void setUp(File dictionaries) throws Exception {
        // Robolectric calls the last test's Application.onTerminate after @After, and its
        // getInstance made the app state anew on that test's Application: make it on this one.
        tearDown();
        DictManager.getInstance(RuntimeEnvironment.getApplication());
        Host.layOut(dictionaries);
        serverDir = Files.createTempDirectory("server").toFile();
        DataServer.install(serverDir);
    }

    /** Statics outlive the Application that Robolectric makes anew for each test. */
    public static void tearDown() throws Exception {
        setStatic(DictManager.class, "instance", null);
        setStatic(DictDataDownloader.class, "instance", null);
        LocalePrefs.instance = null;
        LanguagePairPrefs.instance = null;
    }

    /**
     * Writes a StarDict dictionary NAME.ifo/.idx/.dict into dir from {word, meaning} pairs (kept
     * in their order, which must be sorted); the .ifo names it "NAME dictionary".
     */
    public static void writeStarDict(File dir, String name, String sametypesequence, String[][] words)
            throws IOException {
        dir.mkdirs();
        ByteArrayOutputStream dict = new ByteArrayOutputStream();
        ByteArrayOutputStream idx = new ByteArrayOutputStream();
        DataOutputStream idxOut = new DataOutputStream(idx);
        for (String[] word : words) {
            byte[] meaning = word[1].getBytes("UTF-8");
            idxOut.write(word[0].getBytes("UTF-8"));
            idxOut.writeByte(0);
            idxOut.writeInt(dict.size());
            idxOut.writeInt(meaning.length);
            dict.write(meaning);
        }
        Files.write(new File(dir, name + ".dict").toPath(), dict.toByteArray());
        Files.write(new File(dir, name + ".idx").toPath(), idx.toByteArray());
        Files.write(new File(dir, name + ".ifo").toPath(), ("StarDict's dict ifo file\nversion=2.4.2\n"
                + "wordcount=" + words.length + "\nidxfilesize=" + idx.size() + "\nbookname=" + name
                + " dictionary\nsametypesequence=" + sametypesequence + "\n").getBytes("UTF-8"));
    }

    static void setStatic(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
