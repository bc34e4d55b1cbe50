/* Replacement of the com.hysh.database module's market table access, on Android's SQLite (see AppDb). */
package com.hysh.database.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.hysh.database.entity.HcMarket;

public class MarketDao {
    private final SQLiteDatabase db;

    public MarketDao(SQLiteDatabase db) {
        this.db = db;
    }

    /** The logged-in market (the first row), or null when none is stored. */
    public HcMarket getFirst() {
        try (Cursor c = db.rawQuery("SELECT id, city FROM hc_market ORDER BY rowid LIMIT 1", null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            HcMarket market = new HcMarket();
            market.id = c.getString(0);
            market.city = c.getString(1);
            return market;
        }
    }

    public void insert(HcMarket market) {
        ContentValues values = new ContentValues();
        values.put("id", market.id);
        values.put("city", market.city);
        db.insertWithOnConflict("hc_market", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void deleteAll() {
        db.delete("hc_market", null, null);
    }
}
