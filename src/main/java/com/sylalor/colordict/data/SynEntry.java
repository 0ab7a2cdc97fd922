package com.sylalor.colordict.data;

 /**
  * One .syn record: a synonym and its main word's entry number.
  */
 final class SynEntry {
    String word;
    // index of the original word's entry in the .idx file
    int wordIndex;

    SynEntry(StarDictLoader loader) {
        super();
        this.loader = loader;
    }

    final StarDictLoader loader;
}
