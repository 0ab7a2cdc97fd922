package com.sylalor.colordict.data;

// marker span for an open <s> tag
class StrikeTag {
    private StrikeTag() {
    }

    /**
     * Stateless. The byte is ignored, and the closing s tag replaces this with strikethrough.
     */
    StrikeTag(byte unused) {
        this();
    }
}
