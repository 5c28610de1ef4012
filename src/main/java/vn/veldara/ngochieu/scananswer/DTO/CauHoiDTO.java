/*
 * Mirrors the five columns of the CAUHOI table created in CreateDatabase as plain int fields with
 * getters and setters. Nothing is checked: any int is accepted, and fields a constructor does not
 * take keep Java's default 0.
 */
package vn.veldara.ngochieu.scananswer.DTO;

public class CauHoiDTO {

    private int id_cauhoi,id_kt,cauhoi, dapan,made;

    /**
     * id_cauhoi is not taken and stays 0, so this form carries a row whose key the table's
     * AUTOINCREMENT column has not yet assigned.
     */
    public CauHoiDTO(int id_kt, int cauhoi, int dapan,int made) {

        this.id_kt = id_kt;
        this.cauhoi = cauhoi;
        this.dapan = dapan;
        this.made = made;
    }

    public CauHoiDTO(int id_cauhoi,int id_kt, int cauhoi, int dapan, int made) {
        this.id_cauhoi = id_cauhoi;
        this.id_kt = id_kt;
        this.cauhoi = cauhoi;
        this.dapan = dapan;
        this.made = made;
    }


    /**
     * Only id_kt and cauhoi are set. A 0 in dapan or made therefore cannot be told apart from a
     * stored 0.
     */
    public CauHoiDTO(int id_kt, int cauhoi) {
        this.id_kt = id_kt;
        this.cauhoi = cauhoi;
    }

    public CauHoiDTO() {
    }

    public int getId_cauhoi() {
        return id_cauhoi;
    }

    public void setId_cauhoi(int id_cauhoi) {
        this.id_cauhoi = id_cauhoi;
    }

    public int getId_kt() {
        return id_kt;
    }

    public void setId_kt(int id_kt) {
        this.id_kt = id_kt;
    }

    public int getCauhoi() {
        return cauhoi;
    }

    public void setCauhoi(int cauhoi) {
        this.cauhoi = cauhoi;
    }

    public int getDapan() {
        return dapan;
    }

    public void setDapan(int dapan) {
        this.dapan = dapan;
    }

    public int getMade() {
        return made;
    }

    public void setMade(int made) {
        this.made = made;
    }
}
