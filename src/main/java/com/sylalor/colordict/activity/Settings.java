package com.sylalor.colordict.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import com.sylalor.colordicts.R;

/**
 * The preferences screen, and the getters that read its values where the app uses them.
 */
public class Settings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }

    /**
     * The default preferences file, the one the settings screen writes to.
     */
    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isExternalBrowser(Context context) {
        return getPrefs(context).getBoolean("external_browser", false);
    }

    public static boolean isAutoComplete(Context context) {
        return getPrefs(context).getBoolean("auto_complete", false);
    }

    /**
     * History sort modes: 0 recent, 1 starred, 2 most searched, 3 least searched, 4 alphabetical.
     */
    public static int getHistorySortOption(Context context) {
        return getPrefs(context).getInt("history_sort", 0);
    }

    public static void setHistorySortOption(Context context, int option) {
        // commit writes to storage before returning.
        getPrefs(context).edit().putInt("history_sort", option).commit();
    }

    /**
     * Meaning text size in sp.
     */
    public static int getFontSize(Context context) {
        // Kept as a string preference, so it is parsed; the default "16" gives 16.
        return Integer.parseInt(getPrefs(context).getString("font_size", "16"));
    }

    /**
     * 0 shows HTML meanings in a WebView, 1 as text with paragraphs, 2 as text.
     */
    public static int getHtmlViewMode(Context context) {
        // Stored as a string as well; the default "1" gives paragraph text.
        return Integer.parseInt(getPrefs(context).getString("html_view_mode", "1"));
    }

    /**
     * Any name other than the three, "normal" included, falls back to the default face.
     */
    public static Typeface getTypeface(Context context) {
        String name = getPrefs(context).getString("typeface", "normal");
        if (name.equals("sans")) {
            return Typeface.SANS_SERIF;
        } else if (name.equals("serif")) {
            return Typeface.SERIF;
        } else if (name.equals("monospace")) {
            return Typeface.MONOSPACE;
        }
        return Typeface.DEFAULT;
    }
}
