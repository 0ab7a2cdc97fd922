/*
 * Orders strings by their upper-cased forms, so "apple" and "Apple" compare equal; non-String
 * arguments fail the cast.
 */
package com.sylalor.colordict.data;

import java.util.Comparator;

 final class WordComparator implements Comparator {
    WordComparator(StarDictLoader starDictLoader) {
        loader = starDictLoader;
    }
    final StarDictLoader loader;

    @Override
    public final int compare(Object o1, Object o2) {
        String s1 = (String)o1;
        String s2 = (String)o2;

        return s1.toUpperCase().compareTo(s2.toUpperCase());
    }
}
