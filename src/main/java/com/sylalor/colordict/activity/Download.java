/*
 * Progress screen that keeps the display on and starts a DownloadTask with the intent's data URI,
 * KEY_TYPE string and KEY_SPLIT part count. Both window features are requested before
 * setContentView, as Android requires.
 */
package com.sylalor.colordict.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylalor.colordicts.R;

import java.io.File;

public class Download extends Activity {

	Handler handler = new Handler();

	TextView statusText;
	ProgressBar progressBar;
	ImageView imageView;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_download);

		statusText = (TextView) findViewById(R.id.text);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		imageView = (ImageView) findViewById(R.id.image);

		Uri uri = getIntent().getData();
		String downloadType = getIntent().getStringExtra("KEY_TYPE");
		// The part count defaults to 1 when the caller gives none.
		int partCount = getIntent().getIntExtra("KEY_SPLIT", 1);
		new DownloadTask(this, downloadType, partCount).execute(uri);
	}

	/**
	 * Creates the folder with any missing parents and leaves an existing path alone.
	 */
	static void createDirectory(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
