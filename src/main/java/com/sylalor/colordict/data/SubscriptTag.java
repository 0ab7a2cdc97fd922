package com.sylalor.colordict.data;

// marker span for an open <sub> tag
class SubscriptTag {
    private SubscriptTag() {
    }

    /**
     * Stateless. The closing sub tag replaces it with a SubscriptSpan unless the element is empty.
     */
    SubscriptTag(byte unused) {
        this();
    }
}
