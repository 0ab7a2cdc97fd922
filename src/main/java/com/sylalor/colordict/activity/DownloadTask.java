/*
 * Downloads a file, possibly split into numbered parts, into the download directory on a
 * background thread, and unpacks it into the external dictionary directory when the type is ZIP.
 * doInBackground takes a Uri; download streams each part into one file and reports progress per
 * part, then reports extraction progress over the archive's total uncompressed size. On the main
 * thread onPostExecute hides the progress bars, hands an APK to the package installer, and shows
 * success, closing the screen three seconds later, or failure.
 */
package com.sylalor.colordict.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.config.DictPaths;
import com.sylalor.colordicts.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

final class DownloadTask extends AsyncTask {
	final Download download;
	/**
	 * download sets fileName from the URL's last path segment, and onPostExecute reads it again to
	 * locate the saved APK.
	 */
	String type, fileName;
	/**
	 * A partCount of 1 fetches the URL itself; a larger count fetches URL.001, URL.002 and onward,
	 * appended into one file.
	 */
	int partCount;
	/**
	 * Ends true only if every part was fetched and, for ZIP, extraction finished without an
	 * IOException; with a partCount of 0 no part is fetched and it stays false.
	 */
	boolean success;

	public DownloadTask(Download download, String type, int partCount) {
		this.download = download;
		this.type = type;
		this.partCount = partCount;
	}

	@Override
	protected final void onPreExecute() {
		download.setProgressBarVisibility(true);
		download.setProgressBarIndeterminateVisibility(true);
		Download.createDirectory(DictPaths.downloadDictDir);
	}

	@Override
	protected final Object doInBackground(Object... objects) {
		// The first argument must be a Uri; any further arguments are ignored.
		return download((Uri) objects[0]);
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// Percentages from 0 to 100 are scaled by 100 because the activity's progress bar runs
		// from 0 to 10000, so 37 becomes 3700.
		download.setProgress(((Integer[])values)[0] * 100);
	}

	@Override
	protected final void onPostExecute(Object result) {
		download.setProgressBarVisibility(false);
		download.setProgressBarIndeterminateVisibility(false);
		download.progressBar.setVisibility(View.INVISIBLE);
		// For an APK the saved file is handed to the package installer through a file URI built
		// from the download directory and fileName.
		if ((Boolean)result && type.equals("APK")) {
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + DictPaths
					.downloadDictDir + fileName),
					"application/vnd.android.package-archive");
			download.startActivity(intent);
		}
		if ((Boolean)result) {
			download.statusText.setText(R.string.download_success);
			// The screen stays open for three seconds so the success message can be read; on
			// failure it stays open and shows the image view instead.
			download.handler.postDelayed(new DownloadFinishRunnable(this), 3000);
		} else {
			download.statusText.setText(R.string.download_failed);
			download.imageView.setVisibility(View.VISIBLE);
		}
	}

	private Boolean download(Uri... url) {
		Uri uri = url[0];
		String requestUrl = url[0].toString();
		// The saved name is whatever follows the last slash, so .../dicts/en.zip gives en.zip;
		// split parts carry no suffix here, so every part lands in en.zip.
		fileName = requestUrl.substring(requestUrl.lastIndexOf("/") + 1);
		FileOutputStream outputStream;

		HttpURLConnection urlConnection;
		BufferedInputStream buffered_input;
		BufferedOutputStream buffered_output;
		ZipFile zip = null;
		ZipEntry entry;
		InputStream input_for_zip;
		OutputStream output_for_zip;
		String outputPath;
		Enumeration<? extends ZipEntry> entries;
		int read;
		int downloaded_size = 0;
		byte data[] = new byte[4096];
		success = false;

		try {
			// One stream spans all parts, so the parts are concatenated in order.
			outputStream = new FileOutputStream(DictPaths.downloadDictDir
					+ fileName);
			for (int i = 0; i < partCount; i++) {
				// Part URLs get a three-digit, one-based suffix: for i = 0 the request goes to
				// en.zip.001, and for i = 11 to en.zip.012.
				if (partCount > 1) {
					DictManager.logDebug(String.format("%s.%03d", uri.toString(), i + 1));
					urlConnection = (HttpURLConnection) new URL(String.format("%s.%03d", uri.toString(), i + 1)).openConnection();
				}
				else {
					urlConnection = (HttpURLConnection) new URL(uri.toString()).openConnection();
				}
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(false);
				InputStream in = null;
				try {
					in = urlConnection.getInputStream();
					int filesize = urlConnection.getContentLength();
					// progress is counted per part
					downloaded_size = 0;
					while ((read = in.read(data)) >= 0) {
						outputStream.write(data, 0, read);
						downloaded_size += read;
						// Long arithmetic keeps the product from overflowing on large files;
						// 3,000,000 of 6,000,000 bytes gives 300,000,000 / 6,000,000 = 50.
						publishProgress(new Integer[]{(int) (downloaded_size * 100L / filesize)});
					}
					// Set after each completed part; an IOException in any later part resets it to
					// false in the catch below.
					success = true;
				} finally {
					if (in != null) {
						in.close();
					}
					if (urlConnection.getErrorStream() != null) {
						urlConnection.getErrorStream().close();
					}
				}
			}
			outputStream.close();
		} catch (IOException e) {
			success = false;
		}
		// Extraction runs only after a fully successful download of a ZIP; other types are left as
		// the single saved file.
		if (success && type.equals("ZIP")) {
			try {
				downloaded_size = 0;
				zip = new ZipFile(new File(DictPaths.downloadDictDir
						+ fileName), ZipFile.OPEN_READ);
				entries = zip.entries();
				publishProgress(new Integer[]{0});
				// A first pass sums every entry's uncompressed size so progress covers the whole
				// archive; the enumeration is then fetched again for the copy pass.
				int total_size = 0;
				while (entries.hasMoreElements())
				    total_size += entries.nextElement().getSize();
				entries = zip.entries();
				while (entries.hasMoreElements()) {
					entry = entries.nextElement();
					if (entry.isDirectory())
						Download.createDirectory(entryPath(DictPaths.externalDictDir, entry.getName()));
					else {
						// entryPath throws for a name that resolves outside the external
						// directory, which aborts extraction and marks the download failed.
						outputPath = entryPath(DictPaths.externalDictDir,
								entry.getName());
						input_for_zip = zip.getInputStream(entry);
						buffered_input = new BufferedInputStream(input_for_zip);
						// Parent directories are created first because a file entry may come
						// before, or without, an entry for its directory.
						new File(outputPath).getParentFile().mkdirs();
						output_for_zip = new FileOutputStream(outputPath);
						buffered_output = new BufferedOutputStream(output_for_zip, 4096);
						try {
							while ((read = buffered_input.read(data)) != -1) {
								buffered_output.write(data, 0, read);
								downloaded_size += read;
								// Progress is over bytes written across all entries, e.g. 2,048 of
								// 8,192 total gives 25.
								publishProgress(new Integer[]{(int) (downloaded_size * 100L / total_size)});
							}
							buffered_output.flush();
						} finally {
							buffered_output.close();
							output_for_zip.close();
							buffered_input.close();
						}
					}
				}
			} catch (IOException e) {
				success = false;
			} finally {
				// The archive is closed however extraction ended, and an error while closing is
				// ignored.
				try {
					if (zip != null)
						zip.close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}

	/**
	 * Joins baseDir and the entry name by plain concatenation, so baseDir should end with a
	 * separator, then compares canonical paths: the result must be the base itself or lie under
	 * base plus a separator. With base /x/dicts/, the name en/a.dict passes, while ../a.dict
	 * resolves to /x/a.dict and is rejected. Comparing against base plus separator also rejects a
	 * sibling such as /x/dicts2.
	 */
	private static String entryPath(String baseDir, String name) throws IOException {
		String path = baseDir + name;
		String base = new File(baseDir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		if (!target.equals(base) && !target.startsWith(prefix))
			throw new IOException("Entry outside target directory: " + name);
		return path;
	}
}
