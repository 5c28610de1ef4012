/*
 * Manages exams in table DE and their version codes in DE2, where each version row links an idkt
 * to a made code and gets its own idde. checkAndInsert is the combined path: it finds or creates
 * the DE2 row and, on creation, seeds one CAUHOI row per question with dapan -1, which CauHoiDAO
 * later fills in. The lookups by version code (getIdDe, getTenKiThi) bind the code as a parameter.
 * Most other queries splice ints into the SQL text.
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

import vn.veldara.ngochieu.scananswer.DTO.DeThiDTO;
import vn.veldara.ngochieu.scananswer.Database.CreateDatabase;

public class DeThiDAO {
    SQLiteDatabase database;

    public DeThiDAO(Context context) {
        CreateDatabase createDatabase = new CreateDatabase(context);
        this.database = createDatabase.open();
    }

    /**
     * Adds one exam row; DE assigns id_kt itself. Returns true unless insert gives -1.
     */
    public Boolean themKiThi(DeThiDTO deThiDTO) {
        ContentValues values = new ContentValues();
        values.put("ten_kt", deThiDTO.getTen_kt());
        values.put("mauphieu", deThiDTO.getMauphieu());
        values.put("idlop", deThiDTO.getIdlop());
        values.put("ngaytao", deThiDTO.getNgaytao());
        values.put("diem", deThiDTO.getDiem());
        long id = database.insert("DE", null, values);
        if (id != -1) {
            return true;
        } else {
            return false;
        }
    }

    public ArrayList<DeThiDTO> layKiThi() {
        ArrayList<DeThiDTO> deThiDTOS = new ArrayList<>();
        // The inner join drops any exam whose idlop has no LOP row; the newest id_kt comes first.
        Cursor res = database.rawQuery("SELECT id_kt,ten_kt,mauphieu,DE.idlop,DE.ngaytao,LOP.tenlop, DE.diem FROM DE INNER JOIN LOP ON  DE.idlop = LOP.idlop ORDER BY id_kt desc" , null);
        while (res.moveToNext()) {
           deThiDTOS.add(new DeThiDTO(res.getInt(0),res.getString(1), res.getInt(2),res.getInt(3), res.getString(4),res.getString(5),res.getDouble(6)));
            Log.d("hieu", "layKiThi: "+res.getDouble(6));
        }
        res.close();
        return deThiDTOS;
    }

    public Boolean xoaDeThi(int id_kt) {
        // Deletes only the DE row; DE2 and CAUHOI rows for this id_kt are left to xoaMade or
        // delete_All.
        database.delete("DE", "id_kt=" + id_kt, null);
        return true;
    }

    public Boolean xoaMade(int id_kt) {
        database.delete("DE2", "idkt=" + id_kt, null);
        return true;
    }

    public Boolean delete_All(int id_de) {
        //xoa de
        database.delete("DE2", "idkt=" + id_de, null);
        database.delete("CAUHOI", "id_kt=" + id_de, null);
        return true;
    }

    /**
     * Ids of every exam in the class; empty when the class has none.
     */
    public List<Integer> getIdKt(int idLop) {
        List<Integer> id = new ArrayList<>();
        String sql = " SELECT id_kt FROM DE WHERE idlop = " + idLop;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            id.add(cursor.getInt(0));
        }
        cursor.close();
        return id;
    }

    /**
     * The exam (DE2.idkt) that holds the version code. When several rows match, the last one
     * wins; with none it returns 0.
     */
    public int getIdDe(String maDe) {
        int id = 0;
        String sql = " SELECT idkt FROM DE2 WHERE made = ?";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(maDe)});
        while (cursor.moveToNext()) {
            id = (cursor.getInt(0));
        }
        cursor.close();
        return id;
    }

    public List<String> getMaDe(int id_kt) {
        List<String> made = new ArrayList<>();
        String sql = "SELECT made FROM DE2 WHERE idkt = " + id_kt;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Codes are read as ints and turned into text, so the list holds decimal strings.
            made.add(String.valueOf(cursor.getInt(0)));
        }
        cursor.close();
        return made;
    }

    public int checkMade(int idkt, int made) {
        // Returns the first column of the last matching DE2 row, or 0 when the exam has no such
        // code.
        int id = 0;
        String sql = " SELECT * FROM DE2 WHERE idkt = " + idkt + " AND made = " + made;
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            id = (cursor.getInt(0));
        }
        cursor.close();
        return id;
    }

    /**
     * Inserts without checking whether the pair already exists.
     */
    public void insertMade(int idKt, int made) {
        ContentValues values = new ContentValues();
        values.put("made", made);
        values.put("idkt", idKt);
        database.insert("DE2", null, values);
    }

    /**
     * Returns the idde of the version row for this code and exam, or -1 if no row could be read
     * back. When the pair is new, it inserts DE2 and then adds questions 1 to count with dapan -1.
     * For example, count 3 adds questions 1, 2 and 3.
     */
    public int checkAndInsert(int mdThi, int idkt, int count) {
        String sql = "SELECT made FROM DE2 WHERE made = " + mdThi + " and idkt=" + idkt;
        Cursor cursorDe = database.rawQuery(sql, null);
        int idde = -1;
        if (cursorDe.getCount() == 0) {
            Log.d("hieu", "chua co ma de nay tao trong hai bang");
            ContentValues values = new ContentValues();
            values.put("made", mdThi);
            values.put("idkt", idkt);
            long idDeMade = database.insert("DE2", null, values);
            if(idDeMade!=-1){
                // The insert's row id is not the idde, so the row is queried again; if several
                // rows match, the last one wins.
                String sql2 = "SELECT idde,made FROM DE2 WHERE made = " + mdThi + " and idkt=" + idkt;
                Cursor cursorDe2 =  database.rawQuery(sql2, null);
                while (cursorDe2.moveToNext()){
                    idde  = cursorDe2.getInt(0);
                }
                cursorDe2.close();
            }

            // These inserts run whether or not the DE2 insert succeeded; count 0 or less adds
            // none.
            for (int i = 1; i <= count; i++) {
                ContentValues values2 = new ContentValues();
                values2.put("id_kt", idkt);
                values2.put("cauhoi", i);
                values2.put("dapan", -1);
                values2.put("made", mdThi);
                database.insert("CAUHOI", null, values2);
                Log.d("hieu", "tao cau hoi thanh cong");
            }
        } else {
            Log.d("hieu", "da co ma de nay");
            String sql3 = "SELECT idde,made FROM DE2 WHERE made = " + mdThi + " and idkt=" + idkt;
            Cursor cursorDe3 =  database.rawQuery(sql3, null);
            while (cursorDe3.moveToNext()){
                idde = cursorDe3.getInt(0);
            }
            cursorDe3.close();
        }
        cursorDe.close();
        return  idde;
    }

    public String getTenKiThi(String maDe) {
        // The name of the exam that holds the version code; "exam" is returned when nothing
        // matches.
        String tenDe = "exam";
        String sql = "SELECT * FROM DE WHERE id_kt IN (SELECT idkt FROM DE2 WHERE made = ?)";
        Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(maDe)});
        while (cursor.moveToNext()) {
            // Column index 1 of DE; if the code belongs to several exams, the last row read
            // decides.
            tenDe = cursor.getString(1);
        }
        cursor.close();
        return tenDe;
    }

    public Boolean updateMade(int newMade,int made, int id_kt){
        // Changes only DE2; CauHoiDAO.updateMade must rename the same code in CAUHOI. Returns
        // false when no row held the old code.
        String sql = "UPDATE DE2 SET made = " + newMade + " WHERE idkt=" + id_kt+ " AND made="+made;
        Log.d("hieu",sql);
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            return statement.executeUpdateDelete() > 0;
        }
    }
}
