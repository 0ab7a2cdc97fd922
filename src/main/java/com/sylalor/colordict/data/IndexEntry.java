package com.sylalor.colordict.data;

 final class IndexEntry {
    String word;
    int offset;
    int length;

    IndexEntry(StarDictLoader synonymsLoader) {
        super();
        loader = synonymsLoader;
    }

    final StarDictLoader loader;
}
