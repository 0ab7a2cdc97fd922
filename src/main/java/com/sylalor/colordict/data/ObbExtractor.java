/*
 * Unpacks the zip archive at the given path into DictPaths.dictDbDir, creating directories as its
 * entries need them and reporting progress to DictManager. Returns true once every entry has been
 * written. If any read or write fails, it logs the failure and returns false, and files already
 * written stay in place.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.config.DictPaths;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.utils.IOUtils;

public final class ObbExtractor {
    public static boolean extractObb(Context context, String obbfile) {
        try {
            File inFile = new File(obbfile);

            File outDir = new File(DictPaths.dictDbDir);
            // make output directory if needed
            if (!outDir.exists()) {
                outDir.mkdirs();
            }

            long progress = 0;
            int last_progress = 0;
            ZipEntry entry;
            long filesize = inFile.length();
            ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(inFile)));
            try {
                File outputFile;

                while ((entry = is.getNextEntry()) != null) {
                    outputFile = new File(outDir, entry.getName());
                    // Canonical paths resolve ".." and links, so an entry named "../x" resolves
                    // outside outDir and stops the extraction with an IOException, which is caught
                    // below.
                    if (!isWithin(outDir, outputFile)) {
                        throw new IOException("Entry outside output directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        // make new directory
                        if (!outputFile.exists()) {
                            outputFile.mkdirs();
                        }
                    } else {
                        // write file
                        outputFile.getParentFile().mkdirs();
                        FileOutputStream out = new FileOutputStream(outputFile);
                        try {
                            IOUtils.copy(is, out);
                        } finally {
                            out.close();
                        }
                    }
                    // Entry sizes are summed against the archive's length, and progress is
                    // reported only after a rise of more than 3 points. For example, with a length
                    // of 1000 and 50 bytes so far, progress is 5, and since 5 - 0 > 3, 5 is sent.
                    progress += entry.getSize();
                    if ((int) (progress * 100 / filesize) - last_progress > 3) {
                        last_progress = (int) (progress * 100 / filesize);
                        DictManager.getInstance(context).updateProgress(last_progress);
                    }
                }
            } finally {
                is.close();
            }
            return true;
        } catch (IOException e) {
            DictManager.logDebug("Can't uncompress obb file : " + obbfile);
        }
        return false;
    }

    /**
     * The separator suffix stops a sibling such as dicts2 from passing as inside dicts; the
     * directory itself counts as inside.
     */
    private static boolean isWithin(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
}
