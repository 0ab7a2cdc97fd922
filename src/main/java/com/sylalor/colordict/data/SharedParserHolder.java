package com.sylalor.colordict.data;

// holds a shared parser instance
final class SharedParserHolder {
    /**
     * Built once when the class loads and shared through this static field.
     */
    final static org.a.a.a.f parser = new org.a.a.a.f();
}
