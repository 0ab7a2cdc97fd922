/*
 * Covers the indexing that Main starts at launch and the IndexService behind it. Dictionaries are
 * written under the external dictionary folder in many shapes: plain folders, a gzipped .dict.dz,
 * one with a synonym file, and zip, tar, tar.gz and tar.bz2 archives with or without an inner
 * folder. pack builds each archive from a StarDict written to a temporary folder. registered
 * reloads DictManager and lists the names it knows. The tests check that every shape is registered
 * and searchable with no archive left behind, and that a download broadcast adds only new
 * archives. They also check the service's progress notification, that an entry path leading out of
 * the folder makes extraction fail, and that large archives report progress past 90 percent.
 */
package com.sylalor.colordict.service;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylalor.colordict.DictFileUtils;
import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.IndexListener;
import com.sylalor.colordict.TestSupport;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.data.DictInfo;
import com.sylalor.colordicts.R;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IndexServiceTest {
    File root;
    Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp(null);
        root = new File(DictPaths.externalDictDir);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.tearDown();
    }

    static String[][] words(String name) {
        // Two entries whose meanings carry the dictionary's name, so each dictionary's hit for
        // alpha can be told apart on screen.
        return new String[][] {{"alpha", "alpha of " + name}, {"beta", "beta of " + name}};
    }

    /**
     * Packs a dictionary NAME into root/ARCHIVE, its files inside a folder NAME/ or not; only a tar
     * lists the folder as an entry of its own.
     */
    void pack(String name, String archive, boolean inFolder) throws Exception {
        // writeStarDict below puts the files into a subfolder NAME of this temporary folder, and
        // that subfolder is dir.
        File dir = new File(Files.createTempDirectory("pack").toFile(), name);
        TestSupport.writeStarDict(dir.getParentFile(), name, "m", words(name));
        String prefix = inFolder ? name + "/" : "";
        OutputStream out = new FileOutputStream(new File(root, archive));
        // Zip entries are written flat or under NAME/, with no separate folder entry.
        if (archive.endsWith(".zip")) {
            ZipOutputStream zip = new ZipOutputStream(out);
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(prefix + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
            }
            zip.close();
            return;
        }
        // A name ending in neither .gz nor .bz2 is written as a plain tar.
        if (archive.endsWith(".gz")) {
            out = new GzipCompressorOutputStream(out);
        } else if (archive.endsWith(".bz2")) {
            out = new BZip2CompressorOutputStream(out);
        }
        TarArchiveOutputStream tar = new TarArchiveOutputStream(out);
        if (inFolder) {
            // The folder entry comes first, named NAME/ with its trailing slash.
            tar.putArchiveEntry(new TarArchiveEntry(prefix));
            tar.closeArchiveEntry();
        }
        for (File file : dir.listFiles()) {
            TarArchiveEntry entry = new TarArchiveEntry(prefix + file.getName());
            // The tar header records the size, so it is set before the entry is opened.
            entry.setSize(file.length());
            tar.putArchiveEntry(entry);
            tar.write(Files.readAllBytes(file.toPath()));
            tar.closeArchiveEntry();
        }
        // Closing the tar finishes the archive and closes the compressor and file stream beneath
        // it.
        tar.close();
    }

    ArrayList<String> registered() {
        ArrayList<String> names = new ArrayList<String>();
        // Reloads first, so dictionaries registered since the last load are listed.
        DictManager.getInstance(app).loadDictionaries();
        for (DictInfo dict : (ArrayList<DictInfo>) DictManager.getInstance(app).getDictionaries()) {
            names.add(dict.name);
        }
        return names;
    }

    @Test
    public void startExtractsIndexesAndRegistersFilesAndArchives() throws Exception {
        File flat = Files.createTempDirectory("flat").toFile();
        TestSupport.writeStarDict(flat, "flat", "m", words("flat"));
        // Appends an empty description line and a blank line to flat's .ifo; the dictionary must
        // still register.
        Files.write(new File(flat, "flat/flat.ifo").toPath(), "description=\n\n".getBytes(),
                StandardOpenOption.APPEND);
        Host.copy(new File(flat, "flat"), root);
        TestSupport.writeStarDict(root, "dz", "m", words("dz"));
        File dz = new File(root, "dz");
        File dict = new File(dz, "dz.dict");
        // dz keeps only a gzip-compressed dz.dict.dz; its plain .dict is deleted below.
        GZIPOutputStream gzip = new GZIPOutputStream(new FileOutputStream(new File(dz, "dz.dict.dz")));
        gzip.write(Files.readAllBytes(dict.toPath()));
        gzip.close();
        dict.delete();
        // gamma is a synonym of alpha, so indexing must write syn.syn.cdi.
        TestSupport.writeStarDict(root, "syn", "m", new String[][] {{"alpha", "alpha of syn", "gamma"}});
        File syn = new File(root, "syn");
        pack("zipdir", "zipdir.zip", true);
        pack("zipflat", "zipflat.zip", false);
        pack("tarred", "tarred.tar", false);
        pack("gzipped", "gzipped.tar.gz", true);
        pack("bzipped", "bzipped.tar.bz2", false);

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The index bar is visible as soon as Main is set up, before the services run.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.index_progress).getVisibility());
        Host.runStartedServices();

        ArrayList<String> names = registered();
        for (String name : new String[] {"flat", "dz", "syn", "zipdir", "zipflat", "tarred", "gzipped", "bzipped"}) {
            assertTrue(names.toString(), names.contains(name));
        }
        assertTrue(names.contains("Wikipedia"));
        for (String file : root.list()) {
            // No archive or leftover .tmp file may remain directly in the folder after indexing.
            assertFalse(file, file.matches(".*\\.(zip|tar|gz|bz2|tmp)"));
        }
        assertTrue(new File(syn, "syn.syn.cdi").exists());
        // progress reached the index bar, which goes away at the end
        assertTrue(((android.widget.ProgressBar) main.findViewById(R.id.index_progress)).getProgress() > 0);
        assertEquals(android.view.View.GONE, main.findViewById(R.id.index_progress).getVisibility());

        // Each dictionary defines alpha, so one search must show all eight meanings.
        String screen = TestSupport.search(main, "alpha");
        for (String name : new String[] {"flat", "dz", "syn", "zipdir", "zipflat", "tarred", "gzipped", "bzipped"}) {
            assertTrue(screen, screen.contains("alpha of " + name));
        }
    }

    @Test
    public void downloadCompleteIndexesNewArchivesOnlyAndNotDeletedOnes() throws Exception {
        TestSupport.writeStarDict(root, "first", "m", words("first"));
        Robolectric.buildActivity(Main.class).setup();
        Host.runStartedServices();
        DictDao dao = new DictDao(app);
        registered();
        // first is removed after it is registered, so only the scan below could bring it back.
        dao.removeDict(registeredInfo("first").id);

        pack("late", "late.zip", false);
        // The download broadcast starts indexing again, and the next line runs it.
        app.sendBroadcast(new Intent("android.intent.action.DOWNLOAD_COMPLETE"));
        Host.runStartedServices();

        // Only the new archive is added: the removed first stays out and Wikipedia stays in.
        assertEquals(Arrays.asList("Wikipedia", "late"), registered());
        // the deleted one keeps its row, so no scan adds it again
        assertEquals(3, dao.getDictFiles().getCount());
    }

    DictInfo registeredInfo(String name) {
        // Returns null when no registered dictionary has that name.
        for (DictInfo dict : (ArrayList<DictInfo>) DictManager.getInstance(app).getDictionaries()) {
            if (dict.name.equals(name)) {
                return dict;
            }
        }
        return null;
    }

    @Test
    public void notificationShowsProgressAndGoesAwayAtTheEnd() throws Exception {
        TestSupport.writeStarDict(root, "one", "m", words("one"));
        new DictDao(app).getDicts().close();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Calling create() alone must already post the notification.
        ServiceController<IndexService> controller = Robolectric.buildService(IndexService.class).create();
        assertTrue(shadowOf(notifications).getNotification(IndexService.notificationId) != null);
        // Idles in 10 ms steps until the service stops itself.
        while (!shadowOf(controller.get()).isStoppedBySelf()) {
            Host.idle(10);
        }
        Host.idle(10);
        // Inflates the notification's RemoteViews into a spare FrameLayout so that its text can be
        // read.
        TextView text = (TextView) shadowOf(notifications).getNotification(IndexService.notificationId)
                .contentView.apply(app, new FrameLayout(app)).findViewById(R.id.text);
        // The last text shows the two counts, in the form Building index (n/m).
        assertTrue(text.getText().toString(), text.getText().toString().matches("Building index \\(\\d+/\\d+\\)"));
        controller.destroy();
        // Destroying the service removes the notification.
        assertNull(shadowOf(notifications).getNotification(IndexService.notificationId));
    }

    @Test
    public void archivesAreFoundByNameAndKeptInsideTheDictionaryFolder() throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "evil.zip")));
        // The entry name climbs one level above the dictionary folder.
        zip.putNextEntry(new ZipEntry("../evil.idx"));
        zip.write(1);
        zip.close();
        // Extraction returns null and writes nothing into the parent folder.
        assertNull(DictFileUtils.extractArchive(app, "evil.zip"));
        assertFalse(new File(root.getParentFile(), "evil.idx").exists());

        // Empty files are enough here, since the scan picks archives by name.
        new File(root, "with space.zip").createNewFile();
        new File(root, "UPPER.TAR.GZ").createNewFile();
        ArrayList archives = DictManager.getInstance(app).scanDictionaries().archiveFiles;
        // Extensions match whatever their case. evil.zip, whose extraction failed above, is still
        // there and is listed.
        assertTrue(archives.toString(), archives.contains("UPPER.TAR.GZ") && archives.contains("evil.zip"));
        // A name containing a space is not taken as an archive.
        assertFalse(archives.toString(), archives.contains("with space.zip"));
    }

    @Test
    public void archivesOverTwentyOneMegabytesReportProgressToTheEnd() throws Exception {
        // 22 << 20 is 23,068,672 bytes, or 22 MiB. Random bytes from seed 1 hardly compress, so
        // both archives stay above twenty-one megabytes.
        byte[] big = new byte[22 << 20];
        new Random(1).nextBytes(big);
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(root, "big.zip")));
        zip.putNextEntry(new ZipEntry("big.dict"));
        zip.write(big);
        zip.close();
        TarArchiveOutputStream tar = new TarArchiveOutputStream(
                new GzipCompressorOutputStream(new FileOutputStream(new File(root, "big.tar.gz"))));
        TarArchiveEntry entry = new TarArchiveEntry("big.dict");
        entry.setSize(big.length);
        tar.putArchiveEntry(entry);
        tar.write(big);
        tar.closeArchiveEntry();
        tar.close();
        final ArrayList<Integer> progress = new ArrayList<Integer>();
        // Records only the percent of each progress report.
        DictManager.getInstance(app).addListener(new IndexListener() {
            public void onIndexProgress(int total, int current, int percent) {
                progress.add(percent);
            }

            public void onIndexFinished() {
            }
        });

        for (String archive : new String[] {"big.zip", "big.tar.gz"}) {
            progress.clear();
            DictFileUtils.extractArchive(app, archive);
            // Progress must have been reported at least once, and its last value must be above 90,
            // which shows that reporting went on to near the end of the large entry.
            assertTrue(archive + " " + progress, !progress.isEmpty() && progress.get(progress.size() - 1) > 90);
        }
    }
}
