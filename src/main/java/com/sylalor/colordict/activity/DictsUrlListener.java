/*
 * Reads the URL typed in the Dicts text field and starts a download only when it names an archive.
 */
package com.sylalor.colordict.activity;

import android.content.DialogInterface;
import android.widget.Toast;

import com.sylalor.colordict.DictFileUtils;
import com.sylalor.colordicts.R;

final class DictsUrlListener implements DialogInterface.OnClickListener {
    final Dicts dicts;
    DictsUrlListener(Dicts dicts) { this.dicts = dicts; }

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String url = dicts.urlEdit.getText().toString().trim();
		// The URL needs no whitespace and a case-insensitive ending of .tar.gz, .tar.bz2, .tar or
		// .zip; for example x/dict.ZIP passes, while x/dict.rar shows the invalid-URL toast.
		if (url.matches("([^\\s]+(\\.(?i)(tar\\.gz|tar\\.bz2|tar|zip))$)"))
			DictFileUtils.startDownload(dicts, url);
		else
			Toast.makeText(dicts, R.string.invalid_url, Toast.LENGTH_LONG).show();
	}
}
