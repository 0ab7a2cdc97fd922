/*
 * Mutable public fields for one word's result: formatted and raw meaning, source dictionary,
 * category, link and speech strings.
 */
package com.sylalor.colordict.data;

/**
 * This is for word meanings
 */
public final class WordEntry {
    public String linkedUrl;
    public String word;
    public CharSequence meaning;
    public int type;
    public String rawMeaning;
    public boolean synonym;

    public String category;
    public DictInfo dict;

    public String speechLanguage;
    public String speechText;
}
