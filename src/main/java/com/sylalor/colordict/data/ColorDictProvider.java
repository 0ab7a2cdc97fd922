/*
 * Content provider that answers the platform search box with words from the local word index read
 * through DictDao. URIs under the provider authority ending in search_suggest_query return a list
 * of matching words, and those ending in search_suggest_shortcut re-check a single word. Both
 * return rows in the four suggestion columns, filled by buildRow. Selection, selection arguments
 * and sort order are refused, and update, delete and insert throw.
 */
package com.sylalor.colordict.data;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.sylalor.colordict.DictManager;
import com.sylalor.colordict.config.DictPaths;

public class ColorDictProvider extends ContentProvider {
    private static final UriMatcher URI_MATCHER;
    private static final String[] SUGGEST_COLUMNS;

    static {

        // The codes 0 and 1 given to the matcher are the literal case values that getType and
        // query switch on.
        final String SEARCH_SUGGEST = "search_suggest_query";
        final String SEARCH_SUGGEST_SHORTCUT = "search_suggest_shortcut";
        final int SUGGEST = 0;
        final int SHORTCUT = 1;

        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(DictPaths.providerAuthority, SEARCH_SUGGEST,
                SUGGEST);
        matcher.addURI(DictPaths.providerAuthority, SEARCH_SUGGEST + "/*",
                SUGGEST);
        matcher.addURI(DictPaths.providerAuthority, SEARCH_SUGGEST_SHORTCUT,
                SHORTCUT);
        matcher.addURI(DictPaths.providerAuthority, SEARCH_SUGGEST_SHORTCUT
                + "/*", SHORTCUT);
        URI_MATCHER = matcher;

        DictManager.logDebug("STATICsearch_suggest_shortcut");

        // Column order must match the arrays from buildRow: row id, first text line, second text
        // line, intent data.
        SUGGEST_COLUMNS = new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA };
    }

    @Override
    public boolean onCreate() {
        // onCreate runs before any query, and dictDao is assigned only here.
        dictDao = new DictDao(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {

        switch (URI_MATCHER.match(uri)) {
        // Unmatched URIs fall through to the exception below.
        case 0:
            return SearchManager.SUGGEST_MIME_TYPE;
        case 1:
            return "vnd.android.cursor.item/vnd.android.search.suggest";
        }

        throw new IllegalArgumentException("Unknown URL " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String queryText = "";
        Cursor result = null;
        DictManager.logDebug("query" + uri.toString());

        // Any selection, selection arguments or sort order is refused with an exception rather
        // than ignored.
        if (!TextUtils.isEmpty(selection))
            throw new IllegalArgumentException("selection not allowed for "
                    + uri);
        if (selectionArgs != null && selectionArgs.length != 0)
            throw new IllegalArgumentException(
                    "selectionArgs not allowed for " + uri);
        if (!TextUtils.isEmpty(sortOrder))
            throw new IllegalArgumentException("sortOrder not allowed for "
                    + uri);

        switch (URI_MATCHER.match(uri)) {
        case 0:
            // Without a trailing segment the text stays "", so the suggestion query runs on an
            // empty word; for ".../search_suggest_query/Apple" it runs on "apple".
            if (uri.getPathSegments().size() > 1)
                queryText = uri.getLastPathSegment().toLowerCase();
            return querySuggestions(queryText);

        case 1:
            if (uri.getPathSegments().size() > 1)
                queryText = uri.getLastPathSegment().toLowerCase();
            MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
            // Only the first row the lookup returns is checked.
            Cursor dictCursor = dictDao.findWords(queryText, 1, 1);
            // No cursor is returned when the lookup finds nothing at all
            if (dictCursor.moveToNext()) {
                String word = dictCursor
                        .getString(dictCursor.getColumnIndex("word"));

                // A row is added only on an exact match; with no match an empty cursor is
                // returned, and when the lookup has no rows at all, result stays null and so does
                // the return value.
                if (queryText.equals(word)) {
                    cursor.addRow(buildRow(1L, dictCursor));
                }
                result = cursor;
            }
            dictCursor.close();
            break;

        default:
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
        return result;
    }

    private Cursor querySuggestions(String word) {
        if (word == null)
            word = "";
        else
            word = word.toLowerCase();

        MatrixCursor cursor = new MatrixCursor(SUGGEST_COLUMNS);
        Cursor dictCursor = dictDao.searchWords(word);
        int count = 0;
        // Stops after DictPaths.maxDictCount rows even if more match; row ids run from 0 upward in
        // result order.
        while ((dictCursor.moveToNext()) && (count < DictPaths.maxDictCount)) {
            cursor.addRow(buildRow(count, dictCursor));
            count++;
        }
        dictCursor.close();
        return cursor;
    }

    private static Object[] buildRow(long id, Cursor dictCursor) {
        String word = dictCursor.getString(dictCursor.getColumnIndex("word"));
        String dicts = dictCursor.getString(dictCursor.getColumnIndex("dicts"));
        int dictsCount = dictCursor.getInt(dictCursor
                .getColumnIndex("dictscount"));

        // The word is both the first text line and the intent data, so choosing a suggestion
        // passes the word itself on, while the second line shows the dicts value.
        return new Object[] {
                id,
                word,
                dicts,
                word };
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        // Not used
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Not used
        throw new UnsupportedOperationException();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Not used
        throw new UnsupportedOperationException();
    }

    /**
     * Assigned in onCreate and read by both query paths.
     */
    DictDao dictDao;
}
