/*
 * Mirrors a DIEM table row and adds tenhs, which is a column of HS, not DIEM. Values that the
 * table stores as TEXT or REAL are held here as Strings, so callers convert them when reading or
 * writing.
 */
package vn.veldara.ngochieu.scananswer.DTO;

public class KetQuaDTO {
    int id;
    String tenhs;
    int idlop;
    /**
     * diem is a String here, although DIEM's diem column is REAL. A conversion such as
     * Double.parseDouble throws NumberFormatException on text that is not numeric.
     */
    String sbd, diem,caudung;
    int id_kt;
    /**
     * image, info and made match DIEM's TEXT columns of the same names; made is TEXT there, while
     * in CAUHOI it is an INTEGER.
     */
    String image, info,made;

    public KetQuaDTO() {
    }

    /**
     * Takes every DIEM column except the id key, which stays 0 until setId is called. tenhs stays
     * null.
     */
    public KetQuaDTO(int idlop, String sbd, String diem, String caudung, int id_kt, String image, String info,String made) {
        this.idlop = idlop;
        this.sbd = sbd;
        this.diem = diem;
        this.caudung = caudung;
        this.id_kt = id_kt;
        this.image = image;
        this.info = info;
        this.made = made;
    }

    /**
     * Only setTenhs fills tenhs, since no constructor takes it.
     */
    public String getTenhs() {
        return tenhs;
    }

    public void setTenhs(String tenhs) {
        this.tenhs = tenhs;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdlop() {
        return idlop;
    }

    public void setIdlop(int idlop) {
        this.idlop = idlop;
    }

    public String getSbd() {
        return sbd;
    }

    public void setSbd(String sbd) {
        this.sbd = sbd;
    }

    public String getDiem() {
        return diem;
    }

    public void setDiem(String diem) {
        this.diem = diem;
    }

    public String getCaudung() {
        return caudung;
    }

    public void setCaudung(String caudung) {
        this.caudung = caudung;
    }

    public int getId_kt() {
        return id_kt;
    }

    public void setId_kt(int id_kt) {
        this.id_kt = id_kt;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMade() {
        return made;
    }

    public void setMade(String made) {
        this.made = made;
    }
}
