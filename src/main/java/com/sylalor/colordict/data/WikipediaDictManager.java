/*
 * Handles the single built-in Wikipedia dictionary, identified by the file id DEFAULT/WIKIPEDIA.
 * getDefaultDictIds lists that id, addDefaultDict stores a row for it through DictDao, and search
 * hands the query to WikipediaSearchClient.
 */
package com.sylalor.colordict.data;

import android.content.Context;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.language.WikipediaSearchClient;
import com.sylalor.colordicts.R;

import java.util.ArrayList;

public final class WikipediaDictManager {
    Context context;
    DictManager manager;
    DictDao dictDatabase;
    WikipediaSearchClient wikipediaSearch;

    public static ArrayList getDefaultDictIds() {
        ArrayList<String> dicts = new ArrayList<String>();
        dicts.add("DEFAULT/WIKIPEDIA");
        return dicts;
    }

    public static long addDefaultDict(Context context, DictDao dictDB, String file) {
        // Any other id adds nothing and returns 0.
        if (file.equals("DEFAULT/WIKIPEDIA"))
            return dictDB.addDict(5, context.getString(R.string.wikipedia), 0, "g", "DEFAULT/WIKIPEDIA", 0);
        else
            return 0;
    }

    public WikipediaDictManager(Context context) {
        this.context = context;
        this.manager = DictManager.getInstance(context);
        this.dictDatabase = new DictDao(context);
        this.wikipediaSearch = new WikipediaSearchClient(context);
    }

    public final WordEntry[] search(DictInfo dictInfo, String words) {
        WordEntry[] entries = null;
        String file = dictInfo.file;
        // For any other file no search is run and null is returned, not an empty array.
        if (file.equals("DEFAULT/WIKIPEDIA")) {
            entries = wikipediaSearch.search(words);
        }
        return entries;
    }
}
