/*
 * Keeps the station list in one SQLite table named radio. Opening the database for writing when
 * its file is missing runs onCreate. onCreate builds the table, loads each five-field line of the
 * stations asset and then sets the activity's fst_crt_db flag. checkDataBase can delete the file
 * first to force that rebuild. getAllRadioData reads one list's stations filtered by name, and
 * updatevRdDb_Fav writes the favourite flag that those reads return.
 */
package com.evdanix.radio_france;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The station database at MainActivity.myDbFileFullName, filled on creation from
 * assets/stations.csv (rows "id|list|name|url|detail").
 */
public class DBHelper extends SQLiteOpenHelper {
    private static String TAG = "DBHelper";
    private MainActivity mAct;

    public DBHelper(MainActivity act) {
        // Schema version 1 with the default cursor factory; the file is not opened until a
        // getReadableDatabase or getWritableDatabase call.
        super(act, MainActivity.myDbFileFullName, null, 1);
        mAct = act;
    }

    /** Creates the database when its file is missing, or anew when forced. */
    public void checkDataBase(Context cx, boolean force) {
        if (force) {
            // Closes the open handle before the file is deleted, so the next call opens a fresh
            // database and not the deleted one.
            close();
            SQLiteDatabase.deleteDatabase(new File(MainActivity.myDbFileFullName));
        }
        // The returned database is not kept; the call is made so that onCreate runs when the file
        // is new.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the row key, so a repeated id in the asset makes its INSERT throw; fav starts at 0
        // for every loaded row.
        db.execSQL("CREATE TABLE radio (id INTEGER PRIMARY KEY, rds_id TEXT, name TEXT, url TEXT, detail TEXT, fav INTEGER NOT NULL DEFAULT 0)");
        try (BufferedReader in = new BufferedReader(new InputStreamReader(mAct.getAssets().open("stations.csv"), "UTF-8"))) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] f = line.split("\\|");
                // String.split drops trailing empty fields, so a line such as "7|a|b|c|" yields
                // four parts and is skipped, like any line without exactly five.
                if (f.length == 5) {
                    // The five parts bind in order to id, rds_id (the asset's list column), name,
                    // url and detail.
                    db.execSQL("INSERT INTO radio (id, rds_id, name, url, detail) VALUES (?, ?, ?, ?, ?)", f);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a duplicate id, ends the whole import here; rows inserted
            // before it stay, since onCreate still returns normally.
            Log.e(TAG, "onCreate " + e.toString());
        }
        // Set even when the import above failed.
        mAct.fst_crt_db = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Rows "id|name|url|detail|fav" of list rds_id whose name contains src_txt; only favourites
     * when fv is "1".
     */
    public ArrayList<String> getAllRadioData(String rds_id, String src_txt, String fv) {
        ArrayList<String> rows = new ArrayList<>();
        // Wrapping src_txt in % makes this a substring match, so an empty src_txt returns the
        // whole list; fv other than "1" ignores the fav column.
        String sql = "SELECT id, name, url, detail, fav FROM radio WHERE rds_id = ? AND name LIKE ?"
                + (fv.equals("1") ? " AND fav = 1" : "") + " ORDER BY id";
        try (Cursor c = getReadableDatabase().rawQuery(sql, new String[]{rds_id, "%" + src_txt + "%"})) {
            while (c.moveToNext()) {
                // Columns follow the SELECT order, giving rows such as "3|Name|url|detail|0".
                rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getInt(4));
            }
        }
        return rows;
    }

    public void updatevRdDb_Fav(int id, int fav) {
        getWritableDatabase().execSQL("UPDATE radio SET fav = ? WHERE id = ?", new Object[]{fav, id});
    }
}
