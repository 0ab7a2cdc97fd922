package com.sylalor.colordict.data;

// marker span for an open <small> tag
class SmallTag {
    private SmallTag() {
    }

    /**
     * Stateless. On the closing small tag it becomes a RelativeSizeSpan of 0.8.
     */
    SmallTag(byte unused) {
        this();
    }
}
