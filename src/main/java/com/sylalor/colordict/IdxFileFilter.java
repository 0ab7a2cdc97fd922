/*
 * Accepts names ending in lowercase .idx: "dict.idx" passes, "dict.IDX" and "dict.idx.bak" do not.
 */
package com.sylalor.colordict;

import java.io.File;
import java.io.FilenameFilter;

final class IdxFileFilter implements FilenameFilter {
	
	final public boolean accept(File dir, String filename) {
		return filename.matches(".*\\.idx");
	}
}
