/*
 * Empty type that marks, by its class alone, where a tt monospace element opened.
 */
package com.sylalor.colordict.data;

class MonospaceMarker {
	private MonospaceMarker() {
	}

	MonospaceMarker(byte b) {
		this();
	}
}
