/*
 * Queued by DictManager.initialize. When index.sense.cdi exists under DictPaths.dictDbDir it calls
 * j.a().a(f.b) and ignores any h exception from that call; otherwise it does nothing.
 */
package com.sylalor.colordict;

import com.sylalor.colordict.config.DictPaths;

import java.io.File;

final class WordNetLoadTask implements Runnable {
	final DictManager owner;
	
	WordNetLoadTask(DictManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		try {
			File file = new File(DictPaths.dictDbDir + "/index.sense.cdi");
			if (file.exists())
				a.a.a.a.a.a.j.a().a(a.a.a.a.f.b);
		} catch (a.a.a.a.a.a.h e) {
		}
	}
}
