package com.sylalor.colordict.data;

// marker span for an open <u> tag
class UnderlineTag {
    private UnderlineTag() {
    }

    /**
     * Stateless. The byte is ignored and the callers here pass 0.
     */
    UnderlineTag(byte unused) {
        this();
    }
}
