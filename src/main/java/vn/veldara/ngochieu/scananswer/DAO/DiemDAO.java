/*
 * Inserts and lists score rows of the DIEM table through a database handle that each instance
 * opens in its constructor.
 */
package vn.veldara.ngochieu.scananswer.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.DiemDTO;
import vn.veldara.ngochieu.scananswer.Database.CreateDatabase;

public class DiemDAO {
    SQLiteDatabase database;

    public DiemDAO(Context context) {
        database = new CreateDatabase(context).open();
    }

    /**
     * Stores the DTO's getId_de value under the id_kt column; false only when insert returns -1.
     */
    public boolean insertDiem(DiemDTO diemDTO) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("sbd", diemDTO.getSbd());
        contentValues.put("diem", diemDTO.getDiem());
        contentValues.put("id_kt", diemDTO.getId_de());
        long id = this.database.insert("DIEM", null, contentValues);
        if (id == -1) {
            return false;
        }
        return true;
    }

    public List<DiemDTO> getDiemFromData() {
        List<DiemDTO> diemList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM DIEM", null);
        // Skips column 0 and passes columns 1 to 3, read as ints, to the DTO in table order; an
        // empty table gives an empty list.
        while (cursor.moveToNext()) {
            diemList.add(new DiemDTO(
                    cursor.getInt(1),
                    cursor.getInt(2),
                    cursor.getInt(3)
            ));
        }
        cursor.close();
        return diemList;
    }
}
