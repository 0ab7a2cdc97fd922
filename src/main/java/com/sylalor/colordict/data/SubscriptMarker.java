/*
 * Empty type that marks, by its class alone, where a sub element opened.
 */
package com.sylalor.colordict.data;

class SubscriptMarker {
	private SubscriptMarker() {
	}

	SubscriptMarker(byte b) {
		this();
	}
}
