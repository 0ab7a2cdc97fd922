/*
 * Keeps two Wikipedia locale slots, each with an enabled flag, in the default SharedPreferences
 * under WIKIPEDIA_ENABLEDi and LOCALEi. The single instance loads them on first request and fills
 * defaults from the device language when LOCALE0 is absent. The setters change memory only, and
 * savePrefs writes both slots.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

import com.sylalor.colordict.language.Languages;

public final class LocalePrefs {

    public static LocalePrefs instance;
    /**
     * Stores the application context, so the long-lived instance does not keep the caller's
     * context.
     */
    public static LocalePrefs getInstance(Context context) {
        if (instance == null)
            instance = new LocalePrefs(context.getApplicationContext());
        return instance;

    }

    private LocalePrefs(Context context) {
        this.context = context;
        this.loadPrefs();
    }

    Context context;
    private boolean[] enabled =  new boolean[2];
    private String[] locales = new String[2];

    private void loadPrefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);


        for (int i = 0; i < 2; i++) {
            this.enabled[i] = sp.getBoolean("WIKIPEDIA_ENABLED" + i, false);
            this.locales[i] = sp.getString("LOCALE" + i, null);
        }

        // A missing LOCALE0 marks a first run, so defaults are built and saved.
        if (this.locales[0] == null) {
            Locale locale = context.getResources().getConfiguration().locale;
            String l = locale.getLanguage();
            // For example, a "fr" device whose language findWikipediaLanguage returns gives fr and
            // en, both enabled; an "en" device or an unfound language gives en enabled and es
            // disabled.
            if (!l.equals("en") && (Languages.findWikipediaLanguage(l) != null)) {
                this.enabled[0] = true;
                this.locales[0] = l;
                this.enabled[1] = true;
                this.locales[1] = "en";
            } else {
                this.enabled[0] = true;
                this.locales[0] = "en";
                this.enabled[1] = false;
                this.locales[1] = "es";
            }
            savePrefs();
        }
    }

    /**
     * Writes both slots synchronously with commit; changes from setLocale and setEnabled are lost
     * unless this runs.
     */
    public final void savePrefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        for (int i = 0; i < 2; i++) {
            editor.putBoolean("WIKIPEDIA_ENABLED" + i, this.enabled[i]);
            editor.putString("LOCALE" + i, this.locales[i]);
        }
        editor.commit();
    }

    public final String getLocale(int idx) {
       return this.locales[idx];
    }

    public final boolean isEnabled(int idx) {
        return this.enabled[idx];
    }

    public final void setLocale(int idx, String locale) {
        this.locales[idx] = locale;
    }
    public final void setEnabled(int idx, boolean isEnabled) {
        this.enabled[idx] = isEnabled;
    }



}
