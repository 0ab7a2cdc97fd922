/*
 * Empty type that marks, by its class alone, where a sup element opened.
 */
package com.sylalor.colordict.data;

class SuperscriptMarker {
	private SuperscriptMarker() {
	}

	SuperscriptMarker(byte b) {
		this();
	}
}
