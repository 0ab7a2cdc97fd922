package com.sylalor.colordict.data;

// marker span for an open <sup> tag
class SuperscriptTag {
    private SuperscriptTag() {
    }

    /**
     * Stateless. It is dropped without a SuperscriptSpan when the closing sup tag ends an empty
     * element.
     */
    SuperscriptTag(byte unused) {
        this();
    }
}
