/*
 * Empty type that marks, by its class alone, where an s strikethrough element opened.
 */
package com.sylalor.colordict.data;

class StrikeMarker {
	private StrikeMarker() {
	}

	StrikeMarker(byte b) {
		this();
	}
}
