/*
 * Marker object that carries a tag's collected attributes from where the element opens to where it
 * closes.
 */
package com.sylalor.colordict.data;

import java.util.HashMap;

class AttributeMarker {
	public AttributeMarker(HashMap attrs) {
		attributes = attrs;
	}
	/**
	 * Style keys such as color, background, face, size, weight, underline and strikethrough,
	 * mapped to raw attribute strings; which keys are present depends on the tag that created the
	 * marker.
	 */
	public HashMap attributes;
}
