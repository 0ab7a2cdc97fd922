/*
 * Refreshes IndexService's notification from its progress fields: the bar takes the percent, the
 * text gets a "(current/total)" suffix, and the icon steps through seven frames in 15-point bands.
 */
package com.sylalor.colordict.service;

import com.sylalor.colordicts.R;

final class ProgressUpdater implements Runnable {
	
	final IndexService service;
	
	ProgressUpdater(IndexService service) {
		this.service = service;
	}

	@Override
    public final void run() {
        service.notification.contentView.setProgressBar(R.id.progress, 100, service.progress, false);
        String text = service.getText(R.string.index_building) + " (" + service.current
        		+ "/" + service.total + ")";
        service.notification.contentView.setTextViewText(R.id.text, text);
        // For example, 50 percent is not below 45 but is below 60, so frame 4 is shown; 90 and
        // above show frame 7.
        if (service.progress < 15) {
            service.notification.icon = R.drawable.stat_indexing_1;
        } else if (service.progress < 30) {
            service.notification.icon = R.drawable.stat_indexing_2;
        } else if (service.progress < 45) {
            service.notification.icon = R.drawable.stat_indexing_3;
        } else if (service.progress < 60) {
            service.notification.icon = R.drawable.stat_indexing_4;
        } else if (service.progress < 75) {
            service.notification.icon = R.drawable.stat_indexing_5;
        } else if (service.progress < 90) {
            service.notification.icon = R.drawable.stat_indexing_6;
        } else {
            service.notification.icon = R.drawable.stat_indexing_7;
        }
        // Changes to RemoteViews appear only after this re-notify, which replaces the notification
        // under the same id.
        service.notificationManager.notify(IndexService.notificationId, service.notification);
	}
}
