/*
 * Groups the maDe and cauHoi ints with a dapAn String. CauHoiDTO holds dapan as an int, so moving
 * a value between the two classes needs a conversion.
 */
package vn.veldara.ngochieu.scananswer.Model;

public class Excell {
    int maDe;
    String dapAn;
    int cauHoi;

    public Excell(int maDe, String dapAn, int cauHoi) {
        this.maDe = maDe;
        this.dapAn = dapAn;
        this.cauHoi = cauHoi;
    }

    public int getMaDe() {
        return maDe;
    }

    public void setMaDe(int maDe) {
        this.maDe = maDe;
    }

    public String getDapAn() {
        return dapAn;
    }

    public void setDapAn(String dapAn) {
        this.dapAn = dapAn;
    }

    public int getCauHoi() {
        return cauHoi;
    }

    public void setCauHoi(int cauHoi) {
        this.cauHoi = cauHoi;
    }
}
