/*
 * Groups four int values (sbd, diem, id_de, id_hs) with accessors. In the DIEM table, by contrast,
 * sbd is TEXT and diem is REAL, so moving values between the two needs a conversion.
 */
package vn.veldara.ngochieu.scananswer.DTO;

public class DiemDTO {
    int sbd, diem, id_de, id_hs;

    /**
     * id_hs is not taken and stays 0.
     */
    public DiemDTO(int sbd, int diem, int id_de) {
        this.sbd = sbd;
        this.diem = diem;
        this.id_de = id_de;
    }

    /**
     * id_hs comes first, followed by the same three values in the same order as the shorter
     * constructor.
     */
    public DiemDTO(int id_hs, int sbd, int diem, int id_de) {
        this.id_hs = id_hs;
        this.sbd = sbd;
        this.diem = diem;
        this.id_de = id_de;
    }

    public int getId_hs() {
        return id_hs;
    }

    public void setId_hs(int id_hs) {
        this.id_hs = id_hs;
    }

    public int getSbd() {
        return sbd;
    }

    public void setSbd(int sbd) {
        this.sbd = sbd;
    }

    public int getDiem() {
        return diem;
    }

    public void setDiem(int diem) {
        this.diem = diem;
    }

    public int getId_de() {
        return id_de;
    }

    public void setId_de(int id_de) {
        this.id_de = id_de;
    }
}
