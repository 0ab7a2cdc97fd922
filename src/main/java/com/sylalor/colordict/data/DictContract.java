/*
 * Declares the content URIs for words, dictionaries, meanings and history, all under one
 * authority, as constants that any implementer or caller can reference.
 */
package com.sylalor.colordict.data;

import android.net.Uri;

public interface DictContract {
    public final static Uri wordsUri = Uri.parse("content://com.sylalor.colordict/words");
    public final static Uri dictsUri = Uri.parse("content://com.sylalor.colordict/dicts");
    public final static Uri meaningsUri = Uri.parse("content://com.sylalor.colordict/meanings");
    public final static Uri historyUri = Uri.parse("content://com.sylalor.colordict/history");
}
