/*
 * Replacement of the com.hysh.database module (not served): the app's local database on Android's
 * SQLite, with the market table the app reads. init(Context) opens it (MyApplication).
 */
package com.hysh.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hysh.database.dao.MarketDao;

public class AppDb {
    public static final AppDb INSTANCE = new AppDb();
    private Db db;

    public void init(Context context) {
        db = new Db(context.getApplicationContext());
    }

    public Db getDb() {
        return db;
    }

    public static class Db extends SQLiteOpenHelper {

        Db(Context context) {
            super(context, "app.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE hc_market (id TEXT PRIMARY KEY, city TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        public MarketDao marketDao() {
            return new MarketDao(getWritableDatabase());
        }
    }
}
