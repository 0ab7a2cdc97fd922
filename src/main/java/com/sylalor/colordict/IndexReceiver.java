/*
 * Starts IndexService through the application for every broadcast it receives, without reading the
 * intent; ColorDictApp registers it for DOWNLOAD_COMPLETE.
 */
package com.sylalor.colordict;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylalor.colordict.service.IndexService;

final class IndexReceiver extends BroadcastReceiver {
	final ColorDictApp app;
	
	IndexReceiver(ColorDictApp app) {
		super();
		this.app = app;
	}
	
    @Override
    public final void onReceive(Context context, Intent intent) {    	
        app.startService(new Intent(app, IndexService.class));
    }
}
