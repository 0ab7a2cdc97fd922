/*
 * Marker span that holds an open span tag's attributes until its end tag styles the text.
 */
package com.sylalor.colordict.data;

import java.util.HashMap;

class SpanTag {
    /**
     * Keys use the builder's merged names, so "foreground" is stored as "color".
     */
    public HashMap attributes;

    public SpanTag(HashMap attribs) {
        this.attributes = attribs;
    }
}
