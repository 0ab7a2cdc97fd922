/*
 * Empty type that marks, by its class alone, where a u underline element opened.
 */
package com.sylalor.colordict.data;

class UnderlineMarker {
	private UnderlineMarker() {
	}

	UnderlineMarker(byte b) {
		this();
	}
}
