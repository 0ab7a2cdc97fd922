/*
 * Reads and writes the dicts and history tables on the database that DictManager.getDatabase
 * returns, and builds word suggestions by asking each active dictionary. addDict places a new
 * dictionary at the current row count, moveDictUp swaps it with its neighbour, and removeDict
 * closes the order gap and then marks the row with status 2 instead of deleting it. Only status-1
 * dictionaries from DictManager's list are searched by hasWord and findWords. Each history row
 * holds one word, how many times it was looked up, a star flag and the time of the last lookup.
 */
package com.sylalor.colordict.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;

import com.sylalor.colordict.DictManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Holds only a Context; every method fetches the database again from DictManager.getDatabase, so
 * no connection is kept in this object.
 */
public final class DictDao {
    Context context;

    public DictDao(Context context) {
        this.context = context;
    }

    /**
     * Drops any existing dicts table and recreates it empty, which loses every stored dictionary
     * row; it is static so InternalDbHelper can call it on the database it is creating or
     * upgrading.
     */
    public static void createDictTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS dicts;");
        db.execSQL(
                "CREATE TABLE dicts ("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "dict_type INTEGER NOT NULL,"
                        + "dict_status INTEGER NOT NULL,"
                        + "dict_name TEXT NOT NULL,"
                        + "version INTEGER DEFAULT 0,"
                        + "word_count INTEGER NOT NULL,"
                        + "synonym_count INTEGER DEFAULT -1,"
                        + "dict_option TEXT,"
                        + "dict_file TEXT NOT NULL,"
                        + "dict_color INTEGER DEVAULT FFFFFFFF,"
                        + "dict_order INTEGER DEFAULT 0,"
                        + "font TEXT,"
                        + "fontsize INTEGER DEFAULT 0"
                        + ");");
    }

    /**
     * Rebuilds the dicts table on the app database, removing every dictionary row.
     */
    public void resetDictTable() {
        createDictTable(DictManager.getDatabase(context));
    }

    /**
     * Records one lookup of word: a matching row gets times incremented and updates set to now,
     * while a new row gets star false and the column default for times. Returns the row id, or -1
     * if the insert fails.
     */
    public long addHistory(String word) {
        int times = 0;
        long id = 0;
        SQLiteDatabase db = DictManager.getDatabase(context);
        ContentValues values = new ContentValues();

        values.put("updates", System.currentTimeMillis());

        // If several rows hold the same word, only the first one returned is counted and updated.
        Cursor c = db.query("history", null, "word = ?", new String[]{word}, null, null, null);
        if (c.moveToNext()) {
            id = c.getLong(c.getColumnIndex("_id"));
            times = c.getInt(c.getColumnIndex("times"));
        }
        c.close();

        // id stays 0 when nothing matched, because AUTOINCREMENT ids start at 1.
        if (id > 0) {
            times++;
            values.put("times", times);
            db.update("history", values, "_id = " + id, null);
        } else {
            values.put("word", word);
            values.put("star", false);

            id = db.insert("history", null, values);
        }
        return id;
    }

    /**
     * Adds a dictionary with status 1 and a dict_order equal to the current number of rows,
     * counting rows of every status. Its color is chosen from that order. Returns the new row id,
     * or -1 if the insert fails.
     */
    public long addDict(int type, String name, int size, String option, String fileName, int version) {
        int order = 0;
        int color;

        // database connection
        SQLiteDatabase db = DictManager.getDatabase(context);

        // prepare order
        Cursor cursor = db.rawQuery("SELECT count(*) FROM dicts", null);
        // count(*) always yields exactly one row, so the result of moveToNext needs no check.
        cursor.moveToNext();
        order = cursor.getInt(0);
        cursor.close();

        // insert new dict
        ContentValues values = new ContentValues();
        values.put("dict_type", type);
        values.put("dict_status", 1);
        values.put("dict_name", name);
        values.put("word_count", size);
        values.put("dict_option", option);
        values.put("dict_file", fileName);
        values.put("dict_order", order);

        // The color cycles through 13 fixed values by position; for example, order 14 gives 14 %
        // 13 = 1 and takes the second value.
        int mod = order % 13;

        switch (mod) {
            case 0:
                color = 0xff0000ff;
                break;
            case 1:
                color = 0xffff0000;
                break;
            case 2:
                color = 0xff00ff00;
                break;
            case 3:
                color = 0xffffffff;
                break;
            case 4:
                color = 0xffffff00;
                break;
            case 5:
                color = 0xff00ffff;
                break;
            case 6:
                color = 0xffff00ff;
                break;
            case 7:
                color = 0xff888888;
                break;
            case 8:
                color = 0xff800080;
                break;
            case 9:
                color = 0xff808000;
                break;
            case 10:
                color = 0xff008080;
                break;
            case 11:
                color = 0xff000080;
                break;
            case 12:
                color = 0xff008000;
                break;
            default:
                color = 0xff000000;
        }

        values.put("dict_color", color);
        values.put("version", version);

        return DictManager.getDatabase(context).insert("dicts", null, values);
    }

    /**
     * Swaps a dictionary with the one ordered just before it, and does nothing for a dictionary at
     * order 0. The id must exist, because the first row is read without checking.
     */
    public void moveDictUp(long id) {
        int order = 0;
        SQLiteDatabase db = DictManager.getDatabase(context);
        Cursor cursor = db.query("dicts", new String[]{"dict_order"}, "_id = " + id, null, null, null, null);
        cursor.moveToNext();
        order = cursor.getInt(0);
        cursor.close();

        if (order > 0) {
            // Both updates share one transaction, so the neighbour's change and this row's change
            // are committed together.
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("dict_order", order);
            // The neighbour at order-1 must take this row's order first; if this row moved first,
            // both rows would hold order-1 and the neighbour could no longer be picked out by its
            // order.
            db.update("dicts", values, "dict_order = " + (order - 1), null);

            values = new ContentValues();
            values.put("dict_order", order - 1);
            db.update("dicts", values, "_id = " + id, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    public void setDictColor(long id, int color) {
        ContentValues values = new ContentValues();
        values.put("dict_color", color);
        DictManager.getDatabase(context).update("dicts", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * A null name or option leaves that column unchanged, but wordCount is always written.
     */
    public void updateDict(long id, String name, int wordCount, String option) {
        ContentValues values = new ContentValues();
        if (name != null) values.put("dict_name", name);
        values.put("word_count", wordCount);
        if (option != null) values.put("dict_option", option);
        DictManager.getDatabase(context).update("dicts", values, "_id = ?", new String[]{String.valueOf(id)});
    }

    public void setDictStatus(long id, int status) {
        SQLiteDatabase db = DictManager.getDatabase(context);
        ContentValues values = new ContentValues();
        values.put("dict_status", status);
        db.update("dicts", values, "_id = " + id, null);
    }

    /**
     * Removes a dictionary from the ordering without deleting its row. For example, with orders 0,
     * 1 and 2, removing order 1 moves the last dictionary to 1, and the removed row keeps order 1
     * with status 2. An unknown id logs an error and changes nothing.
     */
    public void removeDict(long id) {
        SQLiteDatabase db = DictManager.getDatabase(context);
        int order = 0;
        Cursor c = db.query("dicts", null, "_id = " + id, null, null, null, null);
        if (c.moveToNext()) {
            order = c.getInt(c.getColumnIndex("dict_order"));
            c.close();
        } else {
            c.close();
            DictManager.logError("Delete Invalid Dict");
            return;
        }
        db.execSQL("UPDATE dicts SET dict_order = dict_order - 1 WHERE dict_order > " + order);
        // Status 2 hides the row from getDicts, but getDictFiles still lists it.
        setDictStatus(id, 2);
    }

    public void deleteHistory(long id) {
        DictManager.getDatabase(context).delete("history", "_id = " + id, null);
    }

    /**
     * Starred entries survive: only rows whose star is not 1 are deleted, and setStarred stores
     * true as 1.
     */
    public void clearHistory() {
        DictManager.getDatabase(context).delete("history", "star <> 1", null);
    }

    public void setStarred(long id, boolean starred) {
        SQLiteDatabase db = DictManager.getDatabase(context);
        ContentValues values = new ContentValues();
        values.put("star", starred);

        db.update("history", values, "_id = " + id, null);
    }

    /**
     * Returns every dictionary whose status is not 2, in ascending dict_order.
     */
    public Cursor getDicts() {
        return DictManager.getDatabase(context).query("dicts", null,
                "dict_status <> 2",
                null, null, null, "dict_order ASC");
    }

    /**
     * Returns the id and file of every row, including removed ones.
     */
    public Cursor getDictFiles() {
        return DictManager.getDatabase(context).query("dicts", new String[]{"_id", "dict_file"}, null, null, null, null, null);
    }

    /**
     * The descending flag gives descending order when true, and ascending when false.
     */
    public Cursor getHistory(String column, boolean descending) {
        // column is pasted into the ORDER BY text, so it must name a history column, such as
        // updates or times.
        return DictManager.getDatabase(context).query("history", null, null, null, null, null,
                descending ? column + " desc" : column + " asc");
    }

    /**
     * order becomes the whole ORDER BY clause; null leaves the rows in the database's own order.
     */
    public Cursor getHistoryOrdered(String order) {
        return DictManager.getDatabase(context).query("history", null, null, null, null, null, order);
    }

    /**
     * Asks each dictionary for up to 20 words and keeps 25 words in all.
     */
    public Cursor searchWords(String word) {
        return findWords(word, 20, 25);
    }

    /**
     * Returns true when any status-1 dictionary of type 1 or 4 gives back word itself, compared
     * without case. Only one suggestion is requested per dictionary, so the word must be the first
     * one returned. Dictionaries of other types are never asked.
     */
    public boolean hasWord(String word) {
        DictManager manager = DictManager.getInstance(context);
        ArrayList<DictInfo> dicts = manager.getDictionaries();

        for (DictInfo dict : dicts) {
            // only dictionaries with status 1 are searched
            if (dict.status != 1) continue;
            if (dict.type == 1) {
                String[] suggests = manager.getStarDictLoader().suggest(dict.file, word, 1);

                if (suggests != null) {
                    for (String suggest : suggests) {
                        // Ignore case
                        if (word.toLowerCase().equals(suggest.toLowerCase())) {
                            return true;
                        }
                    }
                }
            } else if (dict.type == 4) {
                String[] suggests = WordNetLoader.suggest(word, 1);

                if (suggests != null) {
                    for (String suggest : suggests) {
                        // Ignore case
                        if (word.toLowerCase().equals(suggest.toLowerCase())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Collects suggestions from status-1 dictionaries of type 1 and 4, asking each for up to
     * nperdict words. Equal words are merged, their dictionary names joined with commas and
     * counted, and the list is sorted without case and cut to size rows. Each row holds _id, word,
     * dicts and dictscount.
     */
    public Cursor findWords(String word, int nperdict, int size) {
        DictManager manager = DictManager.getInstance(context);
        ArrayList<DictInfo> dicts = manager.getDictionaries();

        // Keys use exact case, so "Test" and "test" stay separate rows with separate dictionary
        // lists.
        HashSet<String> wordSet = new HashSet<String>();
        HashMap<String, String> wordDicts = new HashMap<String, String>();
        HashMap<String, Integer> wordDictsCounts = new HashMap<String, Integer>();

        for (DictInfo dict :  dicts) {
            // only dictionaries with status 1 are searched
            if (dict.status != 1) continue;
            if (dict.type == 1) {
                String[] suggests = manager.getStarDictLoader().suggest(dict.file, word, nperdict);

                // null when the dictionary's files can't be read
                if (suggests == null) continue;
                for (String suggest : suggests) {
                    wordSet.add(suggest);
                    String dname = wordDicts.get(suggest);
                    Integer dcount = wordDictsCounts.get(suggest);

                    // For example, a word offered by dictionary A and then by B ends with dicts
                    // "A, B" and dictscount 2.
                    if (dname != null) {
                        dname += ", " + dict.name;
                        dcount ++;
                    } else {
                        dname = dict.name;
                        dcount = 1;
                    }
                    wordDicts.put(suggest, dname);
                    wordDictsCounts.put(suggest, dcount);
                }
            } else if (dict.type == 4) {
                // The WordNet call takes no file, so each type-4 dictionary receives the same
                // suggestions.
                String[] suggests = WordNetLoader.suggest(word, nperdict);

                if (suggests != null) {
                    for (String suggest : suggests) {
                        wordSet.add(suggest);
                        String dname = wordDicts.get(suggest);
                        Integer dcount = wordDictsCounts.get(suggest);

                        if (dname != null) {
                            dname += ", " + dict.name;
                            dcount ++;
                        } else {
                            dname = dict.name;
                            dcount = 1;
                        }
                        wordDicts.put(suggest, dname);
                        wordDictsCounts.put(suggest, dcount);
                    }
                }
            }
        }

        String[] wordArr = wordSet.toArray(new String[0]);

        // Words that differ only in case compare equal, so their relative order follows the set's
        // unspecified iteration order.
        Arrays.sort(wordArr, new CaseInsensitiveComparator(this));

        // A size of zero or less gives an empty cursor, because the loop never runs.
        int len = Math.min(wordArr.length, size);

        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "word", "dicts", "dictscount"});
        for (int i = 0; i < len; i++) {
            // _id is the row's position after sorting, not a database id.
            cursor.addRow(new Object[] {(long) i, wordArr[i], wordDicts.get(wordArr[i]), wordDictsCounts.get(wordArr[i])});
        }
        return cursor;
    }
}
