/*
 * Empty type that marks, by its class alone, where an italic element opened.
 */
package com.sylalor.colordict.data;

class ItalicMarker {
	private ItalicMarker() {
	}

	ItalicMarker(byte b) {
		this();
	}
}
