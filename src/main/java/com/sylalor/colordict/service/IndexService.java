/*
 * Runs dictionary indexing as a started Android service that shows an ongoing status-bar
 * notification while it works. onCreate builds the loaders and the notification, registers with
 * DictManager as index listener and scans the dictionaries. If the scan finds work, it starts an
 * IndexThread, marks indexing as running, posts the notification and takes a partial wake lock;
 * otherwise it stops at once. The thread calls stopSelf when done, and onDestroy then reports
 * completion, removes the notification and listener, and releases the lock. Progress callbacks
 * store their counters in fields and post a ProgressUpdater to the handler, which reads those
 * fields on the handler's thread.
 */
package com.sylalor.colordict.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.widget.RemoteViews;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.IndexListener;
import com.sylalor.colordict.ScanResult;
import com.sylalor.colordict.activity.Main;
import com.sylalor.colordict.data.DictDao;
import com.sylalor.colordict.data.StarDictLoader;
import com.sylalor.colordict.data.WordNetLoader;
import com.sylalor.colordicts.R;

public class IndexService extends Service implements IndexListener {
   
    /**
     * Bound to the looper of the thread that constructs the service, so every ProgressUpdater
     * posted here runs on that thread.
     */
    Handler handler = new Handler();
    DictDao dataStore;
    StarDictLoader dictLoader;
    WordNetLoader wordNetLoader;
    DictManager dictManager;
    PowerManager.WakeLock wakeLock;
    NotificationManager notificationManager;
    Notification notification; 
    /**
     * Reuses a layout resource id as a unique int; ProgressUpdater notifies with the same id, so
     * each update replaces this one notification instead of adding another.
     */
    public static int notificationId = R.layout.activity_dict;
    /**
     * Shared with IndexThread, which reads these lists and may replace the whole result after
     * extracting OBB files.
     */
    ScanResult scanResult;
    /**
     * Percent, item index and item count from the latest progress callback, read by
     * ProgressUpdater.
     */
    int progress = 0;
    int current = 0;
	int total = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        dataStore = new DictDao(this);
        dictLoader = new StarDictLoader(this);
        wordNetLoader = new WordNetLoader(this);
        
        // create notification object
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.icon = R.drawable.stat_indexing_1;
        notification.contentView = new RemoteViews(getPackageName(), R.layout.statusbar_index);
        // Determinate bar with a maximum of 100, so the percent from onIndexProgress can be passed
        // in directly.
        notification.contentView.setProgressBar(R.id.progress, 100, 0, false);
        notification.contentView.setTextViewText(R.id.text, getText(R.string.index_building));
        
        // set content intent
        Intent contentIntent = new Intent(this, Main.class);
        // Tapping the notification opens the Main activity.
        notification.contentIntent = PendingIntent.getActivity(this, 0, contentIntent, 0);
        
        // register as index listener
        dictManager = DictManager.getInstance(this);
        // Registered before scanning and indexing start, so no progress callback from the thread
        // is missed.
        dictManager.addListener(this);
        
        // check dictionaries
        scanResult = dictManager.scanDictionaries();
        
        if (scanResult.hasResults()) {
           // Notify indexing start
           IndexThread indexThread = new IndexThread(this, this);
           indexThread.start();
           dictManager.markIndexBuilding();
           notificationManager.notify(notificationId, notification);
           PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
           // A partial wake lock keeps the CPU running with the screen off until onDestroy
           // releases it.
           wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ColorDict");
           wakeLock.acquire();
        } else {
           // Nothing to index; onDestroy still runs after this, which is why it checks wakeLock
           // for null.
           stopSelf();
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        dictManager.onIndexComplete();
        
        notificationManager.cancel(notificationId);
        dictManager.removeListener(this);
        // The lock exists only when indexing was started in onCreate.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
    
    @Override
    public final void onIndexProgress(int total, int current, int percent) {
    	// The values are only stored here and the notification change is posted to the handler, so
    	// it runs on the handler's thread whichever thread calls this.
    	this.progress = percent;
    	this.current = current;
    	this.total = total;
    	
    	handler.post(new ProgressUpdater(this));
    }

    @Override
    public final void onIndexFinished() {
    }
}
