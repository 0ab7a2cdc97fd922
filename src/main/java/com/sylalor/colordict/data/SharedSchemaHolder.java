package com.sylalor.colordict.data;

// holds a shared TagSoup HTML schema
final class SharedSchemaHolder {
    /**
     * Built once when the class loads and shared through this static field.
     */
    final static org.ccil.cowan.tagsoup.HTMLSchema schema = new org.ccil.cowan.tagsoup.HTMLSchema();
}
