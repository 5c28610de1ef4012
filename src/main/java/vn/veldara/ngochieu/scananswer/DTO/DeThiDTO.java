/*
 * Mirrors the DE table's columns (id_kt, ten_kt, mauphieu, idlop, ngaytao, diem) and adds lop,
 * which DE does not store. Each longer constructor fills more fields, and any left out stay null
 * or 0. Fields have package access, not private, so other classes in this package can read and
 * write them without the accessors.
 */
package vn.veldara.ngochieu.scananswer.DTO;

public class DeThiDTO {

    int id_kt, mauphieu, idlop;
    String ten_kt, ngaytao,lop;

    /**
     * A double, matching the REAL type of DE's diem column.
     */
    double diem;

    public DeThiDTO() {
    }

    public double getDiem() {
        return diem;
    }

    public void setDiem(double diem) {
        this.diem = diem;
    }

    /**
     * id_kt stays 0, diem 0.0 and lop null. The id_kt key has to come from the table's
     * AUTOINCREMENT column.
     */
    public DeThiDTO(String ten_kt, int mauphieu, int idlop, String ngaytao) {
        this.ten_kt = ten_kt;
        this.mauphieu = mauphieu;
        this.idlop = idlop;
        this.ngaytao = ngaytao;
    }

    /**
     * Same as the four-argument form but also sets diem. id_kt and lop still stay at their
     * defaults.
     */
    public DeThiDTO(String ten_kt, int mauphieu, int idlop, String ngaytao, double diem) {
        this.ten_kt = ten_kt;
        this.mauphieu = mauphieu;
        this.idlop = idlop;
        this.ngaytao = ngaytao;
        this.diem = diem;

    }

  /**
   * The only constructor that sets id_kt and lop. lop has no DE column, so apart from this
   * constructor only setLop fills it.
   */
  public DeThiDTO(int id_kt, String ten_kt, int mauphieu, int idlop, String ngaytao,String lop, double diem) {
        this.id_kt = id_kt;
        this.ten_kt = ten_kt;
        this.mauphieu = mauphieu;
        this.idlop = idlop;
        this.ngaytao = ngaytao;
        this.lop = lop;
        this.diem = diem;

    }

    public String getLop() {
        return lop;
    }

    public void setLop(String lop) {
        this.lop = lop;
    }

    public int getId_kt() {
        return id_kt;
    }

    public void setId_kt(int id_kt) {
        this.id_kt = id_kt;
    }

    public int getMauphieu() {
        return mauphieu;
    }

    public void setMauphieu(int mauphieu) {
        this.mauphieu = mauphieu;
    }

    public int getIdlop() {
        return idlop;
    }

    public void setIdlop(int idlop) {
        this.idlop = idlop;
    }

    public String getTen_kt() {
        return ten_kt;
    }

    public void setTen_kt(String ten_kt) {
        this.ten_kt = ten_kt;
    }

    public String getNgaytao() {
        return ngaytao;
    }

    public void setNgaytao(String ngaytao) {
        this.ngaytao = ngaytao;
    }
}
