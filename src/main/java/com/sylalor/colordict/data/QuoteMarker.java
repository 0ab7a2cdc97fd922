/*
 * Empty type that marks, by its class alone, where a blockquote element opened.
 */
package com.sylalor.colordict.data;

class QuoteMarker {
	private QuoteMarker() {
	}

	QuoteMarker(byte b) {
		this();
	}
}
