/*
 * Creates the download receiver at construction. onCreate first builds the DictManager singleton,
 * which runs its initialization, then registers the receiver for DOWNLOAD_COMPLETE so each
 * finished download starts IndexService; onTerminate closes the manager's database.
 */
package com.sylalor.colordict;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public class ColorDictApp extends Application {
	BroadcastReceiver downloadReceiver;
	
	public ColorDictApp() {
		super();
        downloadReceiver = new IndexReceiver(this);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
        DictManager.getInstance(this);

        IntentFilter filter = new IntentFilter("android.intent.action.DOWNLOAD_COMPLETE");
        registerReceiver(downloadReceiver, filter);
	}
	
	@Override
	public void onTerminate() {
		super.onTerminate();
		DictManager.getInstance(this).closeDatabase();
	}
}
