/*
 * Posted by DownloadTask three seconds after a successful download to call finish on the Download
 * activity.
 */
package com.sylalor.colordict.activity;

final class DownloadFinishRunnable implements Runnable {
    final DownloadTask task;
    DownloadFinishRunnable(DownloadTask task) { this.task = task; }

	@Override
	public final void run() {
		task.download.finish();
	}
}
