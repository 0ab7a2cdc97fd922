package com.sylalor.colordict.data;

// holds a shared parser instance
final class SharedParserHolder {
    /**
     * Built once when the class loads and shared through this static field.
     */
    final static org.ccil.cowan.tagsoup.HTMLSchema parser = new org.ccil.cowan.tagsoup.HTMLSchema();
}
