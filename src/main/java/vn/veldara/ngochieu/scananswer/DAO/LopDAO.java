/*
 * Manages classes in LOP and their students in HS, where students are linked by idlop and looked
 * up within a class by candidate number sbd. Each instance opens its own database handle in the
 * constructor. Class removal and student removal are separate calls: delete touches only LOP, and
 * deleteName clears that class's students.
 */
package vn.veldara.ngochieu.scananswer.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.LopDTO;
import vn.veldara.ngochieu.scananswer.Database.CreateDatabase;

public class LopDAO {
    SQLiteDatabase database;


    public LopDAO(Context context) {
        CreateDatabase createDatabase = new CreateDatabase(context);
        this.database = createDatabase.open();
    }


    public List<LopDTO> getLop() {
        List<LopDTO> lopList = new ArrayList<>();
        Cursor cursor = database.rawQuery("SELECT * FROM LOP", null);
        // Maps the first three columns of LOP into a LopDTO; any column after them is not read.
        while (cursor.moveToNext()) {
            lopList.add(new LopDTO(
                    cursor.getInt(0),
                    cursor.getString(1),
                    cursor.getString(2)
            ));
        }
        cursor.close();
        return lopList;
    }

    public Boolean themLop(LopDTO lopDTO) {
        ContentValues values = new ContentValues();
        values.put("tenlop", lopDTO.getTenlop());
        values.put("ngaytao", lopDTO.getNgaytao());
        long id = database.insert("LOP",null,values);
        if (id!=-1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Renames by bound id; true only when a row was updated, so an unknown idlop gives false.
     */
    public boolean suaLop(int idlop, String tenlop) {
        ContentValues values = new ContentValues();
        values.put("tenlop", tenlop);
        return database.update("LOP", values, "idlop=?", new String[]{String.valueOf(idlop)}) > 0;
    }

    public boolean delete(int id) {
        // HS rows of the class stay until deleteName is called for the same idlop.
        database.delete("LOP", "idlop" + "=" + id, null);
        return true;
    }
    public List<HocSinhDTO> getHS(int idlop) {
        List<HocSinhDTO> hocSinhList = new ArrayList<>();
        String sql = "SELECT * FROM HS WHERE idlop= " + idlop;
        Cursor cursor = database.rawQuery(sql,null);
        // Columns 1 to 3 feed the constructor, so column 0, the row id, is dropped.
        while (cursor.moveToNext()) {
            hocSinhList.add(new HocSinhDTO(
                    cursor.getString(1),
                    cursor.getInt(2),
                    cursor.getString(3)
            ));
        }
        cursor.close();
        return hocSinhList;
    }
    /**
     * Inserts one student row without checking for an existing sbd in the class.
     */
    public Boolean addHsFromExcell(int idlop, String tenhs, String sbd) {
        ContentValues values = new ContentValues();
        values.put("tenhs", tenhs);
        values.put("idlop", idlop);
        values.put("sbd", sbd);
        long id = database.insert("HS",null,values);
        if (id!=-1){
            return true;
        }else {
            return false;
        }
    }

    public int countHS(int idlop){
        int count=0;
        // COUNT always yields one row, so a class with no students returns 0.
        String sql = "SELECT COUNT(idlop) FROM HS WHERE idlop="+idlop;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            count= cursor.getInt(0);
        }
        cursor.close();
        return count;
    }

    /**
     * Returns the name of the last student matching class and sbd, or null when none matches.
     */
    public String getName(int idlop,String sbd){
        String name = null;
        String sql = "SELECT tenhs FROM HS WHERE idlop="+idlop+ " AND sbd=?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(sbd)});
        while (cursor.moveToNext()) {
            name= cursor.getString(0);
        }
        cursor.close();
        return name;
    }

    public void deleteName(int idlop) {
        // Removes every student of the class in one statement.
        database.execSQL("DELETE FROM HS WHERE idlop = "+idlop );
    }
}
