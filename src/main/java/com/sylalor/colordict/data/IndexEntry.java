/*
 * Holds one index record's word and its definition's offset and length.
 */
package com.sylalor.colordict.data;

 final class IndexEntry {
    String word;
    int offset;
    int length;

    IndexEntry(StarDictLoader loader) {
        super();
        this.loader = loader;
    }

    final StarDictLoader loader;
}
