/*
 * Mirrors the LOP table's three columns (idlop, tenlop, ngaytao). The constructors differ only in
 * whether the key and the date are given, and fields left out remain 0 or null.
 */
package vn.veldara.ngochieu.scananswer.DTO;

public class LopDTO {
    int idlop;
    String tenlop, ngaytao;

    /**
     * ngaytao stays null.
     */
    public LopDTO(int idlop, String tenlop) {
        this.idlop = idlop;
        this.tenlop = tenlop;
    }

    public LopDTO(int idlop, String tenlop, String ngaytao) {
        this.idlop = idlop;
        this.tenlop = tenlop;
        this.ngaytao = ngaytao;
    }

    /**
     * idlop stays 0, because the key of the LOP table is assigned by its AUTOINCREMENT column.
     */
    public LopDTO(String tenlop, String ngaytao) {
        this.tenlop = tenlop;
        this.ngaytao = ngaytao;
    }

    public LopDTO() {
    }

    public int getIdlop() {
        return idlop;
    }

    public String getNgaytao() {
        return ngaytao;
    }

    public void setNgaytao(String ngaytao) {
        this.ngaytao = ngaytao;
    }

    public void setIdlop(int idlop) {
        this.idlop = idlop;
    }

    public String getTenlop() {
        return tenlop;
    }

    public void setTenlop(String tenlop) {
        this.tenlop = tenlop;
    }
}
