/*
 * Holds a language code, a display name and a flag drawable id; the two-argument constructor sets
 * the flag id to -1, meaning no flag. DETECT is the placeholder entry for automatic language
 * detection.
 */
package com.sylalor.colordict.language;

public final class Language {
    public static final Language DETECT = new Language("detect", "Detect language");

    private String code;
    private int flagResId;
    /**
     * Package-visible so Languages can read the name directly.
     */
    String name;


    public Language(String code, String name, int flagResId) {
        init(code, name, flagResId);
    }

    private void init(String code, String name, int flagResId) {
        this.code = code;
        this.name = name;
        this.flagResId = flagResId;
    }

    public Language(String code, String name) {
        init(code, name, -1);
    }

    public final String getCode() {
        return this.code;
    }

    public final int getFlagResId() {
        return this.flagResId;
    }
}
