/*
 * Reads and writes the CAUHOI rows that hold one answer per question number of an exam, keyed by
 * id_kt and the version code made. Rows are created by createByHand or by DeThiDAO.checkAndInsert
 * and then updated in place: by row id in setDapAn, by question number and letter in
 * updateFromExcell, and by version code in updateMade. Both getCauHoi overloads read the first
 * five columns of each row as ints into a CauHoiDTO.
 */
package vn.veldara.ngochieu.scananswer.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.Database.CreateDatabase;

/**
 * Data access for the CAUHOI table; each instance opens its own database handle through
 * CreateDatabase and never closes it; each query closes its cursor.
 */
public class CauHoiDAO {
    SQLiteDatabase database;
    private static String TAG ="giatri";

    public CauHoiDAO(Context context) {
        CreateDatabase createDatabase = new CreateDatabase(context);
        this.database = createDatabase.open();
    }

    /**
     * Stores the DTO's id_kt value under the id_de column and returns true unless insert returns
     * -1.
     */
    public Boolean taoCauHoi(CauHoiDTO c) {
        ContentValues values = new ContentValues();
        values.put("id_de", c.getId_kt());
        values.put("cauhoi", c.getCauhoi());
        values.put("dapan", c.getDapan());
        long id = database.insert("CAUHOI",null,values);
        if (id!=-1){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Numbers questions by list position, so the first DTO becomes question 1. The id_kt value
     * comes from each DTO rather than the parameter, and the method returns false in every case.
     */
    public Boolean createByHand(List<CauHoiDTO> cauHoiDTOList,int id_kt,int made) {
        for (int i=0;i<cauHoiDTOList.size();i++){
            CauHoiDTO c = cauHoiDTOList.get(i);
            ContentValues values = new ContentValues();
            values.put("id_kt", c.getId_kt());
            values.put("cauhoi", i+1);
            values.put("made",made);
            values.put("dapan", c.getDapan());
            // The insert result is not checked, so a failed row does not stop the loop.
            database.insert("CAUHOI",null,values);
        }
        return false;
    }

    public boolean delete(int id_kt) {
        // Removes the exam's questions for every version code, and returns true even when no row
        // matched.
        database.delete("CAUHOI", "id_kt" + "=" + id_kt, null);
        return true;
    }

    public List<CauHoiDTO> getCauHoi(int id_kt, int made) {
        List<CauHoiDTO> cauHoiDTOS = new ArrayList<> ();
        String sql = "SELECT * FROM CAUHOI WHERE id_kt= " + id_kt+ " AND made= "+made;
        Cursor cursor = database.rawQuery(sql,null);
        // A pair with no rows gives an empty list; the SQL is logged once for each row read.
        while (cursor.moveToNext()){
            Log.d("hieu",sql);
            cauHoiDTOS.add(new CauHoiDTO(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4)));
        }
        cursor.close();
        return cauHoiDTOS;
    }

    public List<CauHoiDTO> getCauHoi(int id_kt) {
        List<CauHoiDTO> cauHoiDTOS = new ArrayList<> ();
        // Same mapping as above, but over every version code of the exam.
        String sql = "SELECT * FROM CAUHOI WHERE id_kt=" + id_kt ;
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            cauHoiDTOS.add(new CauHoiDTO(cursor.getInt(0),cursor.getInt(1),cursor.getInt(2),cursor.getInt(3),cursor.getInt(4)));
        }
        cursor.close();
        return cauHoiDTOS;
    }

    public Boolean setDapAn(int id_cauhoi, int dapan){
        // The answer is written as a quoted literal; for example, dapan 3 gives SET dapan = '3'.
        String sql = "UPDATE CAUHOI SET dapan = '" + dapan + "' WHERE id_cauhoi=" + id_cauhoi;
        // True when the row changed.
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            return statement.executeUpdateDelete() > 0;
        }
    }

    public Boolean updateMade(int newMade, int made, int id_kt){
        // Renames a version code on all of its questions. DeThiDAO.updateMade renames it in DE2,
        // so calling only one leaves the two tables disagreeing.
        String sql = "UPDATE CAUHOI SET made = " + newMade + " WHERE id_kt= " + id_kt+ " AND made="+made;
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            return statement.executeUpdateDelete() > 0;
        }
    }

    public Boolean updateFromExcell(int idkt, int causo,String cauTraLoi,int made){
        // Maps A, B, C and D to 1 through 4; any other text, including lowercase, keeps -1, and a
        // null letter throws. For example, question 5 with "C" sets dapan 3 on the row where
        // cauhoi = 5.
        int dapan =-1;
        if(cauTraLoi.equals("A")){
            dapan = 1;
        }
        if(cauTraLoi.equals("B")){
            dapan =2;
        }
        if(cauTraLoi.equals("C")){
            dapan = 3;
        }
        if(cauTraLoi.equals("D")){
            dapan =4;
        }
        String sql = "UPDATE CAUHOI SET dapan = " + dapan + " WHERE id_kt=" + idkt+ " AND cauhoi ="+causo+ " AND made="+made;
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            return statement.executeUpdateDelete() > 0;
        }
    }

    /**
     * Counts rows for id_de whose fourth column is at most 4, so a stored -1 also counts; returns
     * 0 when there are no rows.
     */
    public int getSoDapAn(int id_data){
        int soDapAn = 0;
        String sql = "SELECT * FROM CAUHOI WHERE id_de=" + id_data;
        Cursor cursorCauHoi = database.rawQuery(sql,null);
        while (cursorCauHoi.moveToNext()){
            if(cursorCauHoi.getInt(3)<=4){
                soDapAn = soDapAn+1;
            }
        }
        cursorCauHoi.close();
        return soDapAn;
    }
}
