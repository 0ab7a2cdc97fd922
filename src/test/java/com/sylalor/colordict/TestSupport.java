package com.sylalor.colordict;


import com.sylalor.colordict.data.DictDataDownloader;
import com.sylalor.colordict.data.LanguagePairPrefs;
import com.sylalor.colordict.data.LocalePrefs;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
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
        // the last test's onTerminate (after tearDown) made a DictManager on that test's app
        setStatic(DictManager.class, "instance", null);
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

    static void setStatic(Class type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
