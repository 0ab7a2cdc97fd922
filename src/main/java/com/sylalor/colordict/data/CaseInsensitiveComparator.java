/*
 * Orders strings by their upper-cased forms, so "apple" and "Apple" compare equal;
 * DictDao.findWords sorts its suggestions with it.
 */
package com.sylalor.colordict.data;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
    final DictDao dao;

    CaseInsensitiveComparator(DictDao dao) {
        this.dao = dao;
    }

    public final int compare(Object str1, Object str2) {
        String a1 = (String) str1;
        String a2 = (String) str2;
        return a1.toUpperCase().compareTo(a2.toUpperCase());
    }
}
