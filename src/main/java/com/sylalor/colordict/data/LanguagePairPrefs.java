/*
 * Keeps three translation language pairs, each with an enabled flag, a source code and a target
 * code, in the default SharedPreferences under keys ENABLEDi, FROMi and TOi for i from 0 to 2. The
 * single instance loads them when first requested. If slot 0 has neither a source nor a target
 * stored, it builds defaults from the device locale and saves them at once. The setters only
 * change memory, so savePrefs must be called to persist changes.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import com.sylalor.colordict.language.Language;
import com.sylalor.colordict.language.Languages;

public final class LanguagePairPrefs {

    public static LanguagePairPrefs instance;
    /**
     * Stores the application context, so the long-lived instance does not keep the caller's
     * context.
     */
    public static LanguagePairPrefs getInstance(Context context) {
        if (instance == null)
            instance = new LanguagePairPrefs(context.getApplicationContext());
        return instance;

    }

    private LanguagePairPrefs(Context context) {
        this.context = context;
        this.loadPrefs();
    }

    Context context;
    /**
     * These are parallel arrays indexed by slot 0 to 2; any other index passed to a getter or
     * setter throws ArrayIndexOutOfBoundsException.
     */
    private boolean[] enabled = new boolean[3];
    private String[] fromLanguages = new String[3];
    private String[] toLanguages = new String[3];

    private void loadPrefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);

        for (int i = 0; i < 3; i++) {
            this.enabled[i] = sp.getBoolean("ENABLED" + i, false);
            this.fromLanguages[i] = sp.getString("FROM" + i, null);
            this.toLanguages[i] = sp.getString("TO" + i, null);

        }
        // Defaults are built only when both FROM0 and TO0 are missing, which marks a first run.
        if (this.fromLanguages[0] == null && this.toLanguages[0] == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            String l = locale.getLanguage();
            String c = locale.getCountry();

            // Chinese variants are told apart by country
            if (l.equals(Locale.CHINESE.getLanguage())) {
                // For example, a zh locale with country CN gives "zh_CN".
                l = l + "_" + c;
            }

            // If the device language is unknown, targets en, es and fr are used with detected
            // sources, and only slot 0 is enabled.
            if (Languages.findLanguage(l) == null) {
                this.enabled[0] = true;
                this.fromLanguages[0] = Language.DETECT.getCode();
                this.toLanguages[0] = "en";
                this.enabled[1] = false;
                this.fromLanguages[1] = Language.DETECT.getCode();
                this.toLanguages[1] = "es";
                this.enabled[2] = false;
                this.fromLanguages[2] = Language.DETECT.getCode();
                this.toLanguages[2] = "fr";
            } else {
                this.enabled[0] = true;
                this.fromLanguages[0] = Language.DETECT.getCode();
                this.toLanguages[0] = l;
                // For example, a "de" device gives DETECT→de (on), DETECT→en (on) and de→es (off),
                // while an "en" device gives DETECT→en, DETECT→es and en→fr (off).
                if (l.equals("en")) {
                    this.enabled[1] = true;
                    this.fromLanguages[1] = Language.DETECT.getCode();
                    this.toLanguages[1] = "es";
                    this.enabled[2] = false;
                    this.fromLanguages[2] = l;
                    this.toLanguages[2] = "fr";
                } else {
                    this.enabled[1] = true;
                    this.fromLanguages[1] = Language.DETECT.getCode();
                    this.toLanguages[1] = "en";
                    this.enabled[2] = false;
                    this.fromLanguages[2] = l;
                    this.toLanguages[2] = "es";
                }
            }
            // Saving right away lets later loads read these values back instead of rebuilding
            // them.
            savePrefs();
        }
    }

    public final void savePrefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < 3; i++) {
            editor.putBoolean("ENABLED" + i, this.enabled[i]);
            editor.putString("FROM" + i, this.fromLanguages[i]);
            editor.putString("TO" + i, this.toLanguages[i]);
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    public final String getFrom(int idx) {
       return this.fromLanguages[idx];
    }

    public final String getTo(int idx) {
        return this.toLanguages[idx];
    }

    public final boolean isEnabled(int idx) {
        return this.enabled[idx];
    }

    /**
     * This changes memory only; savePrefs persists the change.
     */
    public final void setFrom(int idx, String code) {
        this.fromLanguages[idx] = code;
    }

    public final void setTo(int idx, String code) {
        this.toLanguages[idx] = code;
    }

    public final void setEnabled(int idx, boolean isEnabled) {
        this.enabled[idx] = isEnabled;
    }



}
