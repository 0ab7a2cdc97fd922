package com.sylalor.colordict.data;

// marker span for an open <big> tag
class BigTag {
    private BigTag() {
    }

    /**
     * Only the type matters. The byte is ignored and callers pass 0.
     */
    BigTag(byte unused) {
        this();
    }
}
