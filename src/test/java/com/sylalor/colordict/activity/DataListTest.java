/*
 * Robolectric tests of the data download list, which is opened with the intent that the "download
 * data" menu item of Dicts starts. Each test writes entries into a "files" folder under
 * TestSupport.serverDir, opens DataList, taps entries by name and runs the Download activity each
 * tap starts until that activity finishes. One test keeps an indexed Main stopped while two
 * archives download, then resumes it and checks that both dictionaries are registered and
 * searchable. The last test shows that the menu item opens a store page instead of the list, but
 * only when the package manager resolves a store app as the app state is being created.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.DictData;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordicts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataListTest {
    /**
     * Folder the list reads its entries from; setUp creates it fresh for each test, and the tests
     * write apk, zip and split-zip files into it.
     */
    File files;

    @Before
    public void setUp() throws Exception {
        // null gives TestSupport no dictionary folder, so only what a test downloads gets added to
        // the built-in dictionaries.
        TestSupport.setUp(null);
        // mkdirs is needed because the server directory does not hold this folder yet, and
        // Files.write fails when the parent folder is missing.
        files = new File(TestSupport.serverDir, "files");
        files.mkdirs();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    /** Zips the folder's content the way zip -r does, folders first, or with files alone. */
    static void zip(File folder, File zip, boolean folders) throws Exception {
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        add(out, folder, "", folders);
        out.close();
    }

    /**
     * Recursive walk: a subfolder's entry (its name ending in "/") is written before its content
     * only when folders is true, while each file is written with its full relative path. With
     * folders false, "parts/parts.idx" appears with no "parts/" entry.
     */
    private static void add(ZipOutputStream out, File folder, String prefix, boolean folders) throws Exception {
        // listFiles returns entries in an order the filesystem decides, so the order inside the
        // archive is not sorted.
        for (File file : folder.listFiles()) {
            if (file.isDirectory()) {
                if (folders) {
                    out.putNextEntry(new ZipEntry(prefix + file.getName() + "/"));
                }
                add(out, file, prefix + file.getName() + "/", folders);
            } else {
                out.putNextEntry(new ZipEntry(prefix + file.getName()));
                // Each file is read whole and written after its putNextEntry; the next
                // putNextEntry or the close ends that entry.
                out.write(Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** What Dicts' "download data" menu item starts. */
    static Intent downloadDataIntent() {
        // The menu click only records the intent it would start, so callers can check that intent
        // or build the activity from it.
        Dicts dicts = Robolectric.buildActivity(Dicts.class).setup().get();
        shadowOf(dicts).clickMenuItem(R.id.download_dictdata_market);
        return shadowOf(dicts).getNextStartedActivity();
    }

    static DataList openList() throws Exception {
        // Host.idle(300) runs before returning, so the list's content is in place when tests read
        // items or texts.
        DataList list = Robolectric.buildActivity(DataList.class, downloadDataIntent()).setup().get();
        Host.idle(300);
        return list;
    }

    /** Taps the entry and runs the Download screen it opens until it closes. */
    static Download download(DataList list, String name) throws Exception {
        // Linear search by dataName; a name missing from the list ends in an exception from
        // items.get once position passes the last item.
        int position = 0;
        while (!((DictData) list.items.get(position)).dataName.equals(name)) {
            position++;
        }
        // getChildAt(position) takes child views and adapter positions to be the same, which holds
        // only while the list is not scrolled.
        list.listView.performItemClick(list.listView.getChildAt(position), position, position);
        Download download = Robolectric.buildActivity(Download.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // At most 100 rounds of Host.idle(100). The loop stops as soon as Download finishes, and
        // the assertion below then tells success apart from a timeout or an error.
        for (int i = 0; i < 100 && !download.isFinishing(); i++) {
            Host.idle(100);
        }
        assertEquals(download.getString(R.string.download_success), download.statusText.getText().toString());
        return download;
    }

    @Test
    public void listShowsTheServersDataOrNoConnection() throws Exception {
        // One-byte contents are enough because only the names matter here: the list shows
        // "addon.apk" as "addon" and "english.zip" as "english".
        Files.write(new File(files, "addon.apk").toPath(), new byte[]{1});
        Files.write(new File(files, "english.zip").toPath(), new byte[]{1});
        DataList list = openList();
        assertEquals("addon\nenglish\n", Host.texts(list.listView));
        assertEquals(View.GONE, list.findViewById(R.id.noconnection).getVisibility());

        // With the server directory deleted the list has nothing to load, so it stays empty and
        // shows the noconnection view.
        Host.delete(TestSupport.serverDir);
        list = openList();
        assertEquals("", Host.texts(list.listView));
        assertEquals(View.VISIBLE, list.findViewById(R.id.noconnection).getVisibility());
    }

    @Test
    public void zipEntriesWholeAndInPartsAreUnpackedAndFoundAfterIndexing() throws Exception {
        // folders true puts the folder entries in, the way zip -r does.
        zip(new File("stubs/sample"), new File(files, "sample.zip"), true);
        // the same dictionary under another folder, zipped without a folder entry and split in two
        // parts on the server
        File other = Files.createTempDirectory("other").toFile();
        new File(other, "parts").mkdir();
        // Copying the sample dictionary into parts and then renaming each file turns sample.idx
        // into parts.idx, so the dictionary's file is parts/parts.
        Host.copy(new File("stubs/sample/sample"), new File(other, "parts"));
        for (File f : new File(other, "parts").listFiles()) {
            f.renameTo(new File(f.getParentFile(), f.getName().replace("sample", "parts")));
        }
        File whole = new File(other, "parts.zip");
        // The entries are named parts/..., with no parts/ folder entry, so unpacking has to create
        // the folder from the file paths.
        zip(other, whole, false);
        byte[] bytes = Files.readAllBytes(whole.toPath());
        whole.delete();
        // The split point is bytes.length / 2 with integer division, so the second part takes the
        // odd byte: 1001 bytes give 500 and 501. Both parts are downloaded through the single
        // "parts" entry below.
        Files.write(new File(files, "parts.zip.001").toPath(), Arrays.copyOfRange(bytes, 0, bytes.length / 2));
        Files.write(new File(files, "parts.zip.002").toPath(), Arrays.copyOfRange(bytes, bytes.length / 2, bytes.length));

        // Main is started and indexed, then paused and stopped as it would be under the download
        // screens, so the restart below checks what a running Main picks up.
        ActivityController<Main> running = Robolectric.buildActivity(Main.class).setup();
        Host.runStartedServices();
        running.pause().stop();
        DataList list = openList();
        download(list, "sample");
        download(list, "parts");
        // The split archive is joined and unpacked into its own parts folder under
        // externalDictDir.
        assertTrue(new File(DictPaths.externalDictDir, "parts/parts.idx").isFile());

        // back in the running Main
        Main main = running.restart().resume().get();
        // Running the started services after the restart lets the indexing that Main starts on its
        // return complete before the registry is read.
        Host.runStartedServices();
        ArrayList<String> registered = new ArrayList<String>();
        for (DictInfo dict : (ArrayList<DictInfo>) DictManager.getInstance(main).getDictionaries()) {
            registered.add(dict.file);
        }
        // registered.toString() is the failure message, so a failed run shows which files were
        // registered.
        assertTrue(registered.toString(), registered.containsAll(Arrays.asList("sample/sample", "parts/parts")));
        assertTrue(TestSupport.search(main, "apple").contains(DictsTest.MEANING));
    }

    @Test
    public void apkEntryIsHandedToTheInstaller() throws Exception {
        // The bytes are the signature that opens a zip file, which is also what an apk starts
        // with.
        byte[] apk = {'P', 'K', 3, 4};
        Files.write(new File(files, "addon.apk").toPath(), apk);
        Download download = download(openList(), "addon");
        Intent install = shadowOf(download).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer's data URI points at the downloaded file, and its bytes must match the
        // ones served.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
    }

    @Test
    public void storeLinkOnlyWhenAStoreAppHandlesIt() throws Exception {
        // With no store app installed, the menu item opens DataList itself.
        assertEquals(DataList.class.getName(), downloadDataIntent().getComponent().getClassName());

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://store.example/application/colordict-pro/"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "example.store";
        storeApp.activityInfo.name = "example.store.Details";
        storeApp.isDefault = true;
        // This registers the store app as the default handler of the store URL, so the package
        // manager resolves that intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // the app state learns it at its creation
        TestSupport.tearDown();
        // After tearDown, getInstance builds the app state again, and this time it sees the
        // registered store app.
        DictManager.getInstance(RuntimeEnvironment.getApplication());
        Intent intent = downloadDataIntent();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The menu item now starts a view intent for the store URL instead of the list.
        assertEquals(store.getData(), intent.getData());
    }
}
