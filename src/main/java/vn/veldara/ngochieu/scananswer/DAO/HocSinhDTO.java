/*
 * Holds one student row (id, name, class id, candidate number sbd) as LopDAO.getHS builds it. The
 * three-argument constructor leaves idhs at 0, so lists from getHS carry no row id.
 */
package vn.veldara.ngochieu.scananswer.DAO;

public class HocSinhDTO {
    int idhs;
    String tenhs;
    int idlop;
    String sbd;

    public HocSinhDTO(String tenhs, int idlop, String sbd) {
        this.tenhs = tenhs;
        this.idlop = idlop;
        this.sbd = sbd;
    }

    public HocSinhDTO() {
    }

    public int getIdhs() {
        return idhs;
    }

    public void setIdhs(int idhs) {
        this.idhs = idhs;
    }

    public String getTenhs() {
        return tenhs;
    }

    public void setTenhs(String tenhs) {
        this.tenhs = tenhs;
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
}
