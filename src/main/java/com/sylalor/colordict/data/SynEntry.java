package com.sylalor.colordict.data;

 final class SynEntry {
    String word;
    // index of the original word's entry in the .idx file
    int offset;

    SynEntry(StarDictLoader synonymsLoader) {
        super();
        loader = synonymsLoader;
    }

    final StarDictLoader loader;
}
