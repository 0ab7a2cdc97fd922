/*
 * Helpers for dictionary files: they check whether any activity can handle an intent, delete a
 * directory tree, queue a download with the system DownloadManager into the external dictionary
 * folder, convert dp to pixels, and unpack a downloaded .zip, .tar, .tar.gz or .tar.bz2 archive.
 * Extraction reads each archive twice. The first pass looks for an .idx entry to choose the target
 * folder, and the second writes every entry through resolveEntry while reporting percentage
 * progress to DictManager. Compressed tars are first inflated into a sibling .tmp file, and both
 * tar passes read that file. Afterwards the temporary file and the archive are deleted, and the
 * result name comes from DictManager.listEntries.
 */
package com.sylalor.colordict;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordicts.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.utils.IOUtils;

public final class DictFileUtils {

	/**
	 * True when at least one activity matches the intent under MATCH_DEFAULT_ONLY.
	 */
	public static boolean hasActivityFor(Context context, Intent intent) {
		return (context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0);
    }

	/**
	 * Children are deleted depth-first before the directory itself, because File.delete only
	 * removes empty directories. It returns false at the first child that cannot be deleted and
	 * leaves the rest in place.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
	    boolean delete = false;
	    if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
	        for (String child : fileOrDirectory.list()) {
	        	if (!deleteRecursive(new File(fileOrDirectory, child)))
	        		return delete;
	        }
	    }

	    delete = fileOrDirectory.delete();
	    return delete;
	}

	public static void startDownload(Context context, String url) {
		Toast.makeText(context, R.string.download_started, Toast.LENGTH_LONG).show();

		// The saved name is everything after the last '/', so a URL ending in "/files/oxford.zip"
		// saves as oxford.zip. With no '/', lastIndexOf gives -1 and the whole string is used.
		int index = url.lastIndexOf('/');
		String targetFile = url.substring(index +1);

		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(DictPaths.externalDictDir + targetFile)));
        manager.enqueue(request);
	}

	/**
	 * Scales by display density and truncates, e.g. 10 dp at density 1.5 gives 15 px, and 3 dp
	 * gives 4 (4.5 truncated).
	 */
	public static int dpToPx(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	/**
	 * Throws IOException when the entry's canonical path lands outside base, so an entry "../x"
	 * under dictdata/a resolves to dictdata/x and is refused.
	 */
	private static File resolveEntry(File base, String name) throws IOException {
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		// Adding the separator stops a sibling such as "ab" from passing as inside "a", while base
		// itself still passes.
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Entry is outside of the target dir: " + name);
		}
		return target;
	}

	// extracts a downloaded archive and returns the name of its first index entry
	public static String extractArchive(Context context, String fileName) {
		File filePath = new File(DictPaths.externalDictDir);
		File file;
		Long total;
		long current = 0;
		int previous = 0;
		try {
			//extract file
			file = new File(filePath, fileName);
			File dir = null;
			File extractDir = null;
			// Matches a name without whitespace that ends in .zip in any case, so "Oxford.ZIP"
			// matches but "my dict.zip" falls to the tar branch.
			if (fileName.matches("([^\\s]+(\\.(?i)(zip))$)")) {
				//find the .idx entry in order to check whether the archive has its own dir
				total = file.length();
				ZipInputStream fin1 = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
				try {
					ZipEntry entry = null;
					// Only the first entry containing ".idx" decides the layout. A name like
					// "oxford/oxford.idx" means the archive has its own top folder, so it unpacks
					// straight into dictdata and dir becomes dictdata/oxford.
					while ((entry = fin1.getNextEntry()) != null) {
						String name = entry.getName();
						if (name.contains(".idx")) {
							if (name.contains("/")) {
								extractDir = new File(filePath.getAbsolutePath());
								dir = new File(filePath, name.substring(0, name.indexOf("/")));
							}
							break;
						}
					}
				} finally {
					fin1.close();
				}
				// A flat archive gets a folder named after the file up to its first dot, e.g.
				// "en.de.zip" gives dictdata/en.
				if (extractDir == null) {
					//no dir, create dict name dir
					dir = new File(filePath, fileName.substring(0, fileName.indexOf('.')));
					extractDir = dir;
				}
				if (!extractDir.exists()) {
					extractDir.mkdirs();
				}
				// A new stream is opened because the first pass consumed the entries it scanned.
				ZipInputStream fin2 = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
				try {
					ZipEntry entry = null;
					while ((entry = fin2.getNextEntry()) != null) {
						File outFile = resolveEntry(extractDir, entry.getName());
						if (entry.isDirectory()) {
							if (!outFile.exists()) {
								outFile.mkdirs();
							}
						} else {
							// Parents are created here because a file entry may come without its
							// directory entry.
							outFile.getParentFile().mkdirs();
							FileOutputStream fout = new FileOutputStream(outFile);
							try {
								IOUtils.copy(fin2, fout);
							} finally {
								fout.close();
							}
						}
						// Uncompressed entry sizes are compared with the compressed length, and a
						// report is sent only after a rise of more than 3 points. For example,
						// with total 1000 and a last report of 5%, the next report comes at
						// current 90 (9%).
						current += entry.getSize();
						if (((int)(current*100/total))-previous > 3) {
							previous = (int)(current*100/total);
							DictManager.getInstance(context).updateProgress(previous);
						}
					}
				} finally {
					fin2.close();
				}
			} else {
				// The compressed length is tripled as a guess at the inflated size, and reports of
				// 100 or more are held back, e.g. a 1000-byte .tar.bz2 that inflates to 2000 bytes
				// stops at 66%.
				total = file.length()*3;
				String temp = null;
				if (fileName.matches("([^\\s]+(\\.(?i)(tar\\.bz2))$)")) {
					//decompress bz2 file into a temporary tar
					temp = file.getAbsolutePath()+".tmp";
					BufferedOutputStream buffoutput =
							new BufferedOutputStream(new FileOutputStream(temp));
					BZip2CompressorInputStream input = new BZip2CompressorInputStream(
							new BufferedInputStream(new FileInputStream(file)));
					final byte[] buffer = new byte[16384];
					int n = 0;
					try {
						while (-1 != (n = input.read(buffer))) {
							buffoutput.write(buffer, 0, n);
							current += n;
							if (((int)(current*100/total))-previous > 3) {
								previous = (int)(current*100/total);
								if (previous < 100) {
									DictManager.getInstance(context).updateProgress(previous);
								}
							}
						}
					} finally {
						buffoutput.close();
						input.close();
					}
				} else if (fileName.matches("([^\\s]+(\\.(?i)(tar\\.gz))$)")) {
					//decompress gz file into a temporary tar
					temp = file.getAbsolutePath()+".tmp";
					BufferedOutputStream buffoutput =
							new BufferedOutputStream(new FileOutputStream(temp));
					GzipCompressorInputStream input = new GzipCompressorInputStream(
							new BufferedInputStream(new FileInputStream(file)));
					final byte[] buffer = new byte[16384];
					int n = 0;
					try {
						while (-1 != (n = input.read(buffer))) {
							buffoutput.write(buffer, 0, n);
							current += n;
							if (((int)(current*100/total))-previous > 3) {
								previous = (int)(current*100/total);
								if (previous < 100) {
									DictManager.getInstance(context).updateProgress(previous);
								}
							}
						}
					} finally {
						buffoutput.close();
						input.close();
					}
				} else if (fileName.matches("([^\\s]+(\\.(?i)(tar))$)")) {
					//plain tar file
					temp = file.getAbsolutePath();
				}
				TarArchiveInputStream tarin = new TarArchiveInputStream(
						new BufferedInputStream(new FileInputStream(temp)));
				try {
					TarArchiveEntry entry = null;
					while ((entry = tarin.getNextEntry()) != null) {
						String name = entry.getName();
						if (name.contains(".idx")) {
							if (name.contains("/")) {
								extractDir = new File(filePath.getAbsolutePath());
								dir = new File(filePath, name.substring(0, name.indexOf("/")));
							}
							break;
						}
					}
				} finally {
					tarin.close();
				}
				if (extractDir == null) {
					//no dir, create dict name dir
					dir = new File(filePath, fileName.substring(0, fileName.indexOf('.')));
					extractDir = dir;
				}
				if (!extractDir.exists()) {
					extractDir.mkdirs();
				}
				File tempfile = new File(temp);
				TarArchiveInputStream tarin2 = new TarArchiveInputStream(
						new BufferedInputStream(new FileInputStream(tempfile)));
				// Progress restarts against the uncompressed tar length, with a threshold counter
				// that begins at 0.
				total = tempfile.length();
				current = 0;
				int currentPercent = 0;
				try {
					TarArchiveEntry entry = null;
					while ((entry = tarin2.getNextEntry()) != null) {
						File outFile = resolveEntry(extractDir, entry.getName());
						if (entry.isDirectory()) {
							if (!outFile.exists()) {
								outFile.mkdirs();
							}
						} else {
							outFile.getParentFile().mkdirs();
							FileOutputStream fout = new FileOutputStream(outFile);
							try {
								IOUtils.copy(tarin2, fout);
							} finally {
								fout.close();
							}
						}
						current += entry.getSize();
						if (((int)(current*100/total))-currentPercent > 3) {
							currentPercent = (int)(current*100/total);
							DictManager.getInstance(context).updateProgress(currentPercent);
						}
					}
				} finally {
					tarin2.close();
				}
				// Removes the temporary tar of a compressed archive, or the tar itself for plain tars.
				tempfile.delete();
			}
			// Removes the downloaded archive.
			file.delete();
			//get new entry
			List<String> entries = DictManager.listEntries(dir, dir.getName());
			// The first listed entry is returned without the text from its last dot, e.g.
			// "oxford.idx" gives "oxford". An empty list gives null.
			if (entries.size() > 0) {
				String idxName = entries.get(0);
				return idxName.substring(0, idxName.lastIndexOf("."));
			}
		} catch (IOException e) {
			// Any I/O failure, including an entry refused by resolveEntry, is logged and ends in
			// null, and files already written stay on disk.
			DictManager.logDebug("Can't uncompress file : "+fileName);
		}
		return null;
	}
}
