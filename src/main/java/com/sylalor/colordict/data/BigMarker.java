/*
 * Empty type that marks, by its class alone, where a big element opened.
 */
package com.sylalor.colordict.data;

class BigMarker {
	private BigMarker() {
	}

	BigMarker(byte b) {
		this();
	}
}
