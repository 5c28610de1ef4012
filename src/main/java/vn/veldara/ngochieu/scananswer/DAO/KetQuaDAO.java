/*
 * Stores and reports scanned grading results in DIEM, one row per sheet with score, correct
 * answers, version code, image, info and candidate number sbd. The three detail queries share one
 * LEFT JOIN with HS on class and sbd, so a result whose sbd matches no student still appears, with
 * a null name. They differ only in sort order: none, by sbd, or by diem. getThongKe counts scores
 * in five fixed bands, and checkSBD and updateSBD let a caller match or correct the candidate
 * number on a result.
 */
package vn.veldara.ngochieu.scananswer.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.KetQuaDTO;
import vn.veldara.ngochieu.scananswer.DTO.ThongKeDTO;
import vn.veldara.ngochieu.scananswer.Database.CreateDatabase;

public class KetQuaDAO {
    SQLiteDatabase database;
    private static String TAG ="giatri";

    public KetQuaDAO(Context context) {
        CreateDatabase createDatabase = new CreateDatabase(context);
        this.database = createDatabase.open();
    }

    /**
     * Removes every result of the exam; returns true whether or not rows matched.
     */
    public boolean deleteAll(int id_kt) {
        database.delete("DIEM", "id_kt" + "=" + id_kt, null);
        return true;
    }

    public boolean deleteId(int id) {
        // Removes one result by its DIEM row id, the value that the detail queries put into setId.
        database.delete("DIEM", "id" + "=" + id, null);
        return true;
    }

    /**
     * Looks up a student in the class by candidate number and returns the first column of the last
     * matching HS row, or 0 when none matches. The sbd is bound as a parameter.
     */
    public int checkSBD(int idlop, String sbd) {
        int id=0;
        String sql = "SELECT * FROM HS WHERE idlop = " + idlop +" AND sbd = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(sbd)});
        while (cursor.moveToNext()) {
            id = (cursor.getInt(0));
        }
        cursor.close();
        return id;
    }

    /**
     * Score and correct answers arrive as strings and are stored as given. Returns true unless
     * insert gives -1.
     */
    public Boolean addResult(int idlop, String sbd,String diem, String dapandung, int id_kt, String image,String info, String made) {
        ContentValues values = new ContentValues();
        values.put("idlop", idlop);
        values.put("sbd", sbd);
        values.put("diem", diem);
        values.put("caudung", dapandung);
        values.put("id_kt",id_kt );
        values.put("image",image);
        values.put("info",info);
        values.put("made",made);
        long id = database.insert("DIEM",null,values);
        if (id!=-1){
            return true;
        }else {
            return false;
        }
    }

    public List<KetQuaDTO> getKetQua(int id_kt){
        List<KetQuaDTO> ketQuaDTOS = new ArrayList<>();
        // Columns 0 (idlop) and 5 (id_kt) are selected but not read into the DTO. Indices below
        // must follow this column order.
        String sql ="SELECT DIEM.idlop,DIEM.sbd,diem,caudung,made,id_kt,image, info,HS.tenhs,id FROM DIEM  LEFT JOIN HS ON DIEM.idlop = HS.idlop AND DIEM.sbd = HS.sbd  WHERE id_kt= " + id_kt ;
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
           KetQuaDTO ketQuaDTO = new KetQuaDTO();
           ketQuaDTO.setSbd(cursor.getString(1));
           ketQuaDTO.setDiem(cursor.getString(2));
           ketQuaDTO.setCaudung(cursor.getString(3));
           ketQuaDTO.setMade(cursor.getString(4));
           ketQuaDTO.setImage(cursor.getString(6));
           ketQuaDTO.setInfo(cursor.getString(7));
           ketQuaDTO.setTenhs(cursor.getString(8));
            ketQuaDTO.setId(cursor.getInt(9));
            ketQuaDTOS.add(ketQuaDTO);
       }
        cursor.close();

        return ketQuaDTOS;
    }
    /**
     * Same columns and mapping as getKetQua, ordered by DIEM.sbd.
     */
    public List<KetQuaDTO> getKetQuaSBD(int id_kt){
        List<KetQuaDTO> ketQuaDTOS = new ArrayList<>();
        String sql ="SELECT DIEM.idlop,DIEM.sbd,diem,caudung,made,id_kt,image, info,HS.tenhs,id FROM DIEM  LEFT JOIN HS ON DIEM.idlop = HS.idlop AND DIEM.sbd = HS.sbd  WHERE id_kt= " + id_kt +" ORDER BY DIEM.sbd ASC";
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            KetQuaDTO ketQuaDTO = new KetQuaDTO();
            ketQuaDTO.setSbd(cursor.getString(1));
            ketQuaDTO.setDiem(cursor.getString(2));
            ketQuaDTO.setCaudung(cursor.getString(3));
            ketQuaDTO.setMade(cursor.getString(4));
            ketQuaDTO.setImage(cursor.getString(6));
            ketQuaDTO.setInfo(cursor.getString(7));
            ketQuaDTO.setTenhs(cursor.getString(8));
            ketQuaDTO.setId(cursor.getInt(9));
            ketQuaDTOS.add(ketQuaDTO);
        }
        cursor.close();

        return ketQuaDTOS;
    }
    public List<KetQuaDTO> getKetQuaExcell(int id_kt){
        List<KetQuaDTO> ketQuaDTOS = new ArrayList<>();
        // This shorter select puts HS.tenhs at index 6. Image, info and id stay unset on these
        // DTOs.
        String sql ="SELECT DIEM.idlop,DIEM.sbd,diem,caudung,made,id_kt,HS.tenhs FROM DIEM  LEFT JOIN HS ON DIEM.idlop = HS.idlop AND DIEM.sbd = HS.sbd  WHERE id_kt= " + id_kt +" ORDER BY DIEM.sbd ASC";

        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            KetQuaDTO ketQuaDTO = new KetQuaDTO();
            ketQuaDTO.setSbd(cursor.getString(1));
            ketQuaDTO.setDiem(cursor.getString(2));
            ketQuaDTO.setCaudung(cursor.getString(3));
            ketQuaDTO.setMade(cursor.getString(4));
            ketQuaDTO.setTenhs(cursor.getString(6));
            ketQuaDTOS.add(ketQuaDTO);
        }
        cursor.close();
        return ketQuaDTOS;
    }

    public List<KetQuaDTO> getKetQuaDiem(int id_kt){
        List<KetQuaDTO> ketQuaDTOS = new ArrayList<>();
        // Ordered by diem, so the lowest score comes first.
        String sql ="SELECT DIEM.idlop,DIEM.sbd,diem,caudung,made,id_kt,image, info,HS.tenhs,id FROM DIEM  LEFT JOIN HS ON DIEM.idlop = HS.idlop AND DIEM.sbd = HS.sbd  WHERE id_kt= " + id_kt +" ORDER BY diem ASC";
        Cursor cursor = database.rawQuery(sql,null);
        while (cursor.moveToNext()){
            KetQuaDTO ketQuaDTO = new KetQuaDTO();
            ketQuaDTO.setSbd(cursor.getString(1));
            ketQuaDTO.setDiem(cursor.getString(2));
            ketQuaDTO.setCaudung(cursor.getString(3));
            ketQuaDTO.setMade(cursor.getString(4));
            ketQuaDTO.setImage(cursor.getString(6));
            ketQuaDTO.setInfo(cursor.getString(7));
            ketQuaDTO.setTenhs(cursor.getString(8));
            ketQuaDTO.setId(cursor.getInt(9));
            ketQuaDTOS.add(ketQuaDTO);
        }
        cursor.close();
        return ketQuaDTOS;
    }

    /**
     * Each COUNT query returns exactly one row, so the list always holds five entries in the order
     * "Giỏi", "Khá", "Trung bình", "Yếu", "Kém". Rows with a null diem are not counted.
     */
    public List<ThongKeDTO> getThongKe(int id_kt){
        List<ThongKeDTO> thongKeDTOS = new ArrayList<>();
        //gioi
        String sql1 = "SELECT COUNT(diem) FROM DIEM WHERE  id_kt = "+ id_kt + " AND diem >= 8" ;
        Cursor cursor1 = database.rawQuery(sql1,null);
        while (cursor1.moveToNext()){
            ThongKeDTO thongKeDTO = new ThongKeDTO();
            thongKeDTO.setSl(cursor1.getInt(0));
            thongKeDTO.setName("Giỏi");
            thongKeDTOS.add(thongKeDTO);
        }
        cursor1.close();
        //kha
        String sql2 = "SELECT COUNT(diem) FROM DIEM WHERE  id_kt = "+ id_kt + " AND    8 > diem AND diem >=6.5   " ;
        Cursor cursor2 = database.rawQuery(sql2,null);
        while (cursor2.moveToNext()){
            ThongKeDTO thongKeDTO = new ThongKeDTO();
            thongKeDTO.setSl(cursor2.getInt(0));
            thongKeDTO.setName("Khá");
            thongKeDTOS.add(thongKeDTO);
        }
        cursor2.close();
        //trung binh
        String sql3 = "SELECT COUNT(diem) FROM DIEM WHERE  id_kt = "+ id_kt + " AND   diem >= 5  AND diem <6.5 " ;
        Cursor cursor3 = database.rawQuery(sql3,null);
        while (cursor3.moveToNext()){
            ThongKeDTO thongKeDTO = new ThongKeDTO();
            thongKeDTO.setSl(cursor3.getInt(0));
            thongKeDTO.setName("Trung bình");
            thongKeDTOS.add(thongKeDTO);
        }
        cursor3.close();
        //yeu
        String sql4 = "SELECT COUNT(diem) FROM DIEM WHERE  id_kt = "+ id_kt + " AND    5 > diem  AND diem>=3.5   " ;
        Cursor cursor4 = database.rawQuery(sql4,null);
        while (cursor4.moveToNext()){
            ThongKeDTO thongKeDTO = new ThongKeDTO();
            thongKeDTO.setSl(cursor4.getInt(0));
            thongKeDTO.setName("Yếu");
            thongKeDTOS.add(thongKeDTO);
        }
        cursor4.close();
        //kem
        String sql5 = "SELECT COUNT(diem) FROM DIEM WHERE  id_kt = "+ id_kt + " AND    diem <3.5  " ;
        Cursor cursor5 = database.rawQuery(sql5,null);
        while (cursor5.moveToNext()){
            ThongKeDTO thongKeDTO = new ThongKeDTO();
            thongKeDTO.setSl(cursor5.getInt(0));
            thongKeDTO.setName("Kém");
            thongKeDTOS.add(thongKeDTO);
        }
        cursor5.close();
        return thongKeDTOS;
    }

    public Boolean updateSBD(int id, String sbd){
        String sql = "UPDATE DIEM SET sbd = ? WHERE id=" + id;
        // True when the row changed.
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            // The new sbd is bound as a string to the single placeholder.
            statement.bindAllArgsAsStrings(new String[]{String.valueOf(sbd)});
            return statement.executeUpdateDelete() > 0;
        }
    }
}
