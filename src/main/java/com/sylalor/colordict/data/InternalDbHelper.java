/*
 * Opens internal.db at schema version 3. A new database gets a history table indexed on updates
 * and times, plus the dicts table built by DictDao.
 */
package com.sylalor.colordict.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class InternalDbHelper extends SQLiteOpenHelper {
    public InternalDbHelper(Context context) {
        super(context, "internal.db", null, 3);
    }

    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS history;");
        db.execSQL(
                "CREATE TABLE history("
                        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + "word TEXT NOT NULL COLLATE LOCALIZED,"
                        + "times INTEGER DEFAULT 1, "
                        + "star BOOLEAN DEFAULT FALSE, "
                        + "memorize BOOLEAN DEFAULT FALSE, "
                        + "updates INTEGER DEFAULT 0"
                        + ");"
        );
        db.execSQL("CREATE INDEX historyUpdateIndex ON history (updates);");
        db.execSQL("CREATE INDEX historyTimesIndex ON history (times);");
        DictDao.createDictTable(db);
    }

    /**
     * From version 1 the dicts table is rebuilt, already with its version column, and control
     * falls through. From version 2 only the version column is added, so existing dictionaries are
     * kept. Other old versions change nothing.
     */
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                DictDao.createDictTable(db);
            case 2:
            default:
                switch (oldVersion) {
                    case 2:
                        db.execSQL("ALTER TABLE dicts ADD COLUMN version INTEGER DEFAULT 0;");
                }
        }
    }
}
