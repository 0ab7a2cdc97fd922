/*
 * Empty type that marks, by its class alone, where a small element opened.
 */
package com.sylalor.colordict.data;

class SmallMarker {
	private SmallMarker() {
	}

	SmallMarker(byte b) {
		this();
	}
}
