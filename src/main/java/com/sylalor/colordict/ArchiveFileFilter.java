/*
 * Accepts names with no whitespace that end in .tar.gz, .tar.bz2, .tar or .zip, ignoring the
 * extension's case: "words.ZIP" passes, "my words.zip" fails.
 */
package com.sylalor.colordict;

import java.io.File;
import java.io.FilenameFilter;

final class ArchiveFileFilter implements FilenameFilter {
	final DictManager owner;
	
	ArchiveFileFilter(DictManager owner) {
		this.owner = owner;
	}
	
	public final boolean accept(File dir, String filename) {
		final String REGEX = "([^\\s]+(\\.(?i)(tar\\.gz|tar\\.bz2|tar|zip))$)";
		return filename.matches(REGEX);
	}
}
