package com.sylalor.colordict.data;

// marker span for an open <tt> tag
class MonospaceTag {
    private MonospaceTag() {
    }

    /**
     * Stateless. On the closing tt tag it becomes a monospace TypefaceSpan over the content.
     */
    MonospaceTag(byte unused) {
        this();
    }
}
