/*
 * Empty type that marks, by its class alone, where an ex example element opened.
 */
package com.sylalor.colordict.data;

class ExampleMarker {
	private ExampleMarker() {
	}

	ExampleMarker(byte b) {
		this();
	}
}
