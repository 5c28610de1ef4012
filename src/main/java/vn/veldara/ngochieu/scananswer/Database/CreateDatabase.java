/*
 * Opens the app's SQLite database "ScanAnswer2" at schema version 7 and builds its six tables.
 * SQLiteOpenHelper calls onCreate only when the database file does not yet exist. The tables refer
 * to each other through plain integer columns such as id_kt and idlop, with no foreign keys
 * declared.
 */
package vn.veldara.ngochieu.scananswer.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CreateDatabase extends SQLiteOpenHelper {
    public CreateDatabase(Context context) {
        // The null factory gives default cursors. A higher version number makes SQLiteOpenHelper
        // call onUpgrade, not onCreate, on a database that already exists.
        super(context, "ScanAnswer2", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE  TABLE DE (id_kt INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , ten_kt TEXT, mauphieu INTEGER,idlop INTEGER, ngaytao TEXT, diem REAL)");
        db.execSQL("CREATE  TABLE CAUHOI (id_cauhoi INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , id_kt INTEGER, cauhoi INTEGER, dapan INTEGER, made INTEGER)");
        db.execSQL("CREATE  TABLE DIEM (id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,idlop INTEGER,sbd TEXT, diem REAL,caudung TEXT,id_kt INTEGER, image TEXT, info TEXT, made TEXT)");
        db.execSQL("CREATE TABLE LOP (idlop INTEGER PRIMARY KEY AUTOINCREMENT, tenlop TEXT, ngaytao TEXT)");
        db.execSQL("CREATE  TABLE DE2 (idde INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , made INTEGER, idkt INTEGER)");
        db.execSQL("CREATE TABLE HS (idhs INTEGER PRIMARY KEY AUTOINCREMENT, tenhs TEXT,idlop INTEGER,sbd TEXT )");
    }

    /**
     * getWritableDatabase creates the file on first use and runs onCreate at that point. It throws
     * SQLiteException if the database cannot be opened for writing.
     */
    public SQLiteDatabase open() {
        return getWritableDatabase();
    }

    /**
     * Runs when a stored database has a version lower than 7. The body leaves the tables as they
     * are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
