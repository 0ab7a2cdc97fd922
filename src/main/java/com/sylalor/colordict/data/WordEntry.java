package com.sylalor.colordict.data;

/**
 * This is for word meanings
 */
public final class WordEntry {
    /**
     * One meaning of a word from one dictionary, plus its source dictionary details.
     */
    public String dictName;
    public String word;
    public CharSequence meaning;
    public int type;
    public String phonetic;
    public boolean starred;

    public String dictOption;
    public DictInfo dict;

    public String sourceName;
    public String sourcePath;
}
