/*
 * Public mutable fields matching one dicts row; hasWord and findWords read its status, type, file
 * and name.
 */
package com.sylalor.colordict.data;

public final class DictInfo {
    public long id;
    public int type;
    public String name;
    public String file;

    public int wordCount;
    public int synonymCount;
    public String option;
    public int order;
    public int color;
    public int status;
    public int version;
}
