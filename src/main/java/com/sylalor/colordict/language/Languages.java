/*
 * Static catalogue of languages: a general list, some with flags, and a list of Wikipedia editions
 * named in their own scripts. findLanguage and findWikipediaLanguage build a code-to-Language map
 * from their array on first call and reuse it afterwards. getDisplayName and getWikiDisplayName
 * turn a locale code into a name, asking java.util.Locale first and using the catalogue only when
 * Locale gives the bare code back. Each display-name path caches its results per code in its own
 * map, and all of this state is static and shared by the whole process.
 */
package com.sylalor.colordict.language;

import android.content.Context;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordicts.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class Languages {
    /**
     * Public and mutable; entries given no flag hold -1 as their flag id. The code "tl" appears
     * twice, as Filipino and as Tagalog, and "zh", "zh-CN" and "zh-TW" are separate codes.
     */
    public static Language[] LANGUAGES = {
            new Language("af", "Afrikaans"),
            new Language("sq", "Albanian"),
            new Language("am", "Amharic"),
            new Language("ar", "Arabic"),
            new Language("hy", "Armenian"),
            new Language("az", "Azerbaijani"),
            new Language("eu", "Basque"),
            new Language("be", "Belarusian"),
            new Language("bn", "Bengali"),
            new Language("bh", "Bihari"),
            new Language("bg", "Bulgarian", R.drawable.flag_bg),
            new Language("my", "Burmese"),
            new Language("ca", "Catalan", R.drawable.flag_catalonia),
            new Language("zh", "Chinese", R.drawable.flag_cn),
            new Language("zh-CN", "Chinese simplified", R.drawable.flag_cn),
            new Language("zh-TW", "Chinese traditional", R.drawable.flag_tw),
            new Language("hr", "Croatian", R.drawable.flag_hr),
            new Language("cs", "Czech", R.drawable.flag_cz),
            new Language("da", "Danish", R.drawable.flag_dk),
            new Language("dv", "Dhivehi"),
            new Language("nl", "Dutch", R.drawable.flag_nl),
            new Language("en", "English", R.drawable.flag_gb),
            new Language("eo", "Esperanto"),
            new Language("et", "Estonian"),
            new Language("tl", "Filipino", R.drawable.flag_ph),
            new Language("fi", "Finnish", R.drawable.flag_fi),
            new Language("fr", "French", R.drawable.flag_fr),
            new Language("gl", "Galician"),
            new Language("ka", "Georgian"),
            new Language("de", "German", R.drawable.flag_de),
            new Language("el", "Greek", R.drawable.flag_gr),
            new Language("gn", "Guarani"),
            new Language("gu", "Gujarati"),
            new Language("iw", "Hebrew"),
            new Language("hi", "Hindi", R.drawable.flag_in),
            new Language("hu", "Hungarian"),
            new Language("is", "Icelandic"),
            new Language("id", "Indonesian", R.drawable.flag_id),
            new Language("iu", "Inuktitut"),
            new Language("it", "Italian", R.drawable.flag_it),
            new Language("ja", "Japanese", R.drawable.flag_jp),
            new Language("kn", "Kannada"),
            new Language("kk", "Kazakh"),
            new Language("km", "Khmer"),
            new Language("ko", "Korean", R.drawable.flag_kr),
            new Language("ky", "Kurdish"),
            new Language("lo", "Laothian"),
            new Language("la", "Latvian"),
            new Language("lt", "Lithuanian", R.drawable.flag_lt),
            new Language("mk", "Macedonian"),
            new Language("ms", "Malay"),
            new Language("ml", "Malayalam"),
            new Language("mt", "Maltese"),
            new Language("mr", "Marathi"),
            new Language("mn", "Mongolian"),
            new Language("ne", "Nepali"),
            new Language("no", "Norwegian", R.drawable.flag_no),
            new Language("or", "Oriya"),
            new Language("ps", "Pashto"),
            new Language("fa", "Persian"),
            new Language("pl", "Polish", R.drawable.flag_pl),
            new Language("pt", "Portuguese", R.drawable.flag_pt),
            new Language("pa", "Punjabi"),
            new Language("ro", "Romanian", R.drawable.flag_ro),
            new Language("ru", "Russian", R.drawable.flag_ru),
            new Language("sa", "Sanskrit"),
            new Language("sr", "Serbian", R.drawable.flag_sr),
            new Language("sd", "Sindhi"),
            new Language("si", "Sinhalese"),
            new Language("sk", "Slovak", R.drawable.flag_sk),
            new Language("sl", "Slovenian", R.drawable.flag_sl),
            new Language("es", "Spanish", R.drawable.flag_es),
            new Language("sw", "Swahili"),
            new Language("sv", "Swedish", R.drawable.flag_sv),
            new Language("tg", "Tajik"),
            new Language("ta", "Tamil"),
            new Language("tl", "Tagalog", R.drawable.flag_ph),
            new Language("te", "Telugu"),
            new Language("th", "Thai", R.drawable.flag_th),
            new Language("bo", "Tibetan"),
            new Language("tr", "Turkish", R.drawable.flag_tr),
            new Language("uk", "Ukrainian", R.drawable.flag_ua),
            new Language("ur", "Urdu"),
            new Language("uz", "Uzbek"),
            new Language("ug", "Uighur")
    };

    /**
     * Names are Unicode escapes in each language's own script; entries without a flag use
     * flag_null rather than -1, and Hebrew is "he" here but "iw" in LANGUAGES.
     */
    private static Language[] WIKIPEDIA_LANGUAGES = {
            new Language("ar", "\u0627\u0644\u0639\u0631\u0628\u064A\u0629 (Arabic)", R.drawable.flag_null),
            new Language("bg", "\u0411\u044A\u043B\u0433\u0430\u0440\u0441\u043A\u0438", R.drawable.flag_bg),
            new Language("ca", "Catal\u00e0", R.drawable.flag_catalonia),
            new Language("zh", "\u4e2d\u6587", R.drawable.flag_tw),
            new Language("cs", "\u010ce\u0161tina", R.drawable.flag_cz),
            new Language("da", "Dansk", R.drawable.flag_dk),
            new Language("nl", "Nederlands", R.drawable.flag_nl),
            new Language("en", "English", R.drawable.flag_gb),
            new Language("eo", "Esperanto", R.drawable.flag_null),
            new Language("fi", "Suomi", R.drawable.flag_fi),
            new Language("fr", "Fran\u00e7ais", R.drawable.flag_fr),
            new Language("de", "Deutsch", R.drawable.flag_de),
            new Language("he", "\u05E2\u05D1\u05E8\u05D9\u05EA (Hebrew)", R.drawable.flag_il),
            new Language("hu", "Magyar", R.drawable.flag_hu),
            new Language("id", "Bahasa Indonesia", R.drawable.flag_id),
            new Language("it", "Italiano", R.drawable.flag_it),
            new Language("ja", "\u65e5\u672c\u8a9e", R.drawable.flag_jp),
            new Language("ko", "\ud55c\uad6d\uc5b4", R.drawable.flag_kr),
            new Language("lt", "Lietuvi\u0173", R.drawable.flag_lt),
            new Language("no", "Norsk (Bokm\u00e5l)", R.drawable.flag_no),
            new Language("pl", "Polski", R.drawable.flag_pl),
            new Language("pt", "Portugu\u00eas", R.drawable.flag_pt),
            new Language("ro", "Rom\u00e2n\u0103", R.drawable.flag_ro),
            new Language("ru", "\u0420\u0443\u0441\u0441\u043a\u0438\u0439", R.drawable.flag_ru),
            new Language("sr", "\u0421\u0440\u043f\u0441\u043a\u0438 / Srpski", R.drawable.flag_sr),
            new Language("sk", "Sloven\u010dina", R.drawable.flag_sk),
            new Language("sl", "Sloven\u0161\u010dina", R.drawable.flag_sl),
            new Language("es", "Espa\u00f1ol", R.drawable.flag_es),
            new Language("sv", "Svenska", R.drawable.flag_sv),
            new Language("tr", "T\u00fcrk\u00e7e", R.drawable.flag_tr),
            new Language("uk", "\u0423\u043a\u0440\u0430\u0457\u043d\u0441\u044c\u043a\u0430", R.drawable.flag_ua),
            new Language("vo", "Volap\u00fck", R.drawable.flag_null),
            new Language("vi", "Ti\u1ebfng Vi\u1ec7t", R.drawable.flag_vi)
    };

    /**
     * Built on first use by findWikipediaLanguage; null means it has not been built yet.
     */
    private static Map wikipediaLanguagesByCode = null;

    /**
     * Built on first use by findLanguage; null means it has not been built yet.
     */
    private static Map languagesByCode = null;

    /**
     * Per-code caches of computed names, kept apart because the two paths fall back to different
     * catalogues.
     */
    private static Map<String, String> wikiDisplayNames = new HashMap<String, String>();
    private static Map<String, String> displayNames = new HashMap<String, String>();

    public static String getDisplayName(Context context, String localeStr) {
        // A cache hit returns at once without asking Locale again.
        String displayName = displayNames.get(localeStr);
        if (displayName == null) {
            // The DETECT code maps to a localized resource string instead of a Locale name.
            if (localeStr.equals(Language.DETECT.getCode())) {
                displayName = context.getString(R.string.detect_language);
            } else {
                Locale locale = new Locale(localeStr);
                // Locale falls back to the bare code when it has no name for a language, which the
                // check below relies on.
                displayName = locale.getDisplayLanguage();
            }
            // The catalogue is used only when Locale gave back exactly the code passed in; a code
            // that is not in the catalogue keeps that bare code as its name.
            if (displayName.equals(localeStr)) {
                DictManager.logDebug("shortNAme" + localeStr);
                Language dictLanguage = findLanguage(localeStr);
                if (dictLanguage != null) {
                    displayName = dictLanguage.name;
                }
            }
            if (displayName != null) {
                // Whatever name was found, including a bare code, is cached, so it is not looked
                // up again.
                displayNames.put(localeStr, displayName);
            }
        }
        return displayName;
    }

    /**
     * Same as getDisplayName, but it falls back to the Wikipedia catalogue and caches in
     * wikiDisplayNames.
     */
    public static String getWikiDisplayName(Context context, String localeStr) {
        String displayName = wikiDisplayNames.get(localeStr);
        if (displayName == null) {
            if (localeStr.equals(Language.DETECT.getCode())) {
                displayName = context.getString(R.string.detect_language);
            } else {
                Locale locale = new Locale(localeStr);
                displayName = locale.getDisplayLanguage();
            }
            // A code Locale cannot name takes the native-script name from WIKIPEDIA_LANGUAGES.
            if (displayName.equals(localeStr)) {
                Language dictLanguage = findWikipediaLanguage(localeStr);
                if (dictLanguage != null) {
                    displayName = dictLanguage.name;
                }
            }
            if (displayName != null) {
                wikiDisplayNames.put(localeStr, displayName);
            }
        }
        return displayName;
    }


    public static Language findLanguage(String code) {
        if (languagesByCode == null) {
            languagesByCode = new HashMap();
            // A later entry with the same code replaces an earlier one, so "tl" resolves to
            // Tagalog, not Filipino.
            for (Language l : LANGUAGES) {
                languagesByCode.put(l.getCode(), l);
            }
        }
        // Unknown codes give null.
        return (Language) languagesByCode.get(code);
    }

    public static Language findWikipediaLanguage(String code) {
        if (wikipediaLanguagesByCode == null) {
            wikipediaLanguagesByCode = new HashMap();
            // Each code appears once in this array, so every entry is reachable.
            for (Language l : WIKIPEDIA_LANGUAGES) {
                wikipediaLanguagesByCode.put(l.getCode(), l);
            }
        }
        return (Language) wikipediaLanguagesByCode.get(code);
    }

    public static Language[] getLanguages() {
        // The shared array itself is returned, so any change a caller makes is seen everywhere.
        return Languages.LANGUAGES;
    }

    public static Language[] getWikipediaLanguages() {
        return Languages.WIKIPEDIA_LANGUAGES;
    }
}
