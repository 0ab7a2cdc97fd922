/*
 * Empty type that marks, by its class alone, where a bold or k element opened.
 */
package com.sylalor.colordict.data;

class BoldMarker {
	private BoldMarker() {
	}

	BoldMarker(byte b) {
		this();
	}
}
