package com.sylalor.colordict.data;

// marker span for an open <i> tag
class ItalicTag {
    private ItalicTag() {
    }

    /**
     * Carries no state, and getLast locates it by class when the closing i tag arrives.
     */
    ItalicTag(byte unused) {
        this();
    }
}
