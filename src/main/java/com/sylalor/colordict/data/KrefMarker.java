/*
 * Marker for an open kref element; target holds whatever string it is constructed with.
 */
package com.sylalor.colordict.data;

class KrefMarker {
	public KrefMarker(String krefTarget) {
		target = krefTarget;
	}
	public String target;
}
