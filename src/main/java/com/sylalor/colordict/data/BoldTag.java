package com.sylalor.colordict.data;

// marker span for an open <b> tag
class BoldTag {
    private BoldTag() {
    }

    /**
     * The byte argument is ignored, and endElement finds this marker by its class.
     */
    BoldTag(byte unused) {
        this();
    }
}
