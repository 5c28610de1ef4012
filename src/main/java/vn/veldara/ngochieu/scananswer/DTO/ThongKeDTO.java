package vn.veldara.ngochieu.scananswer.DTO;

/**
 * One score band of the statistics: its name and how many results fall in it.
 */
public class ThongKeDTO {
    String name;
    /**
     * 0 until set; name is null until set.
     */
    int sl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSl() {
        return sl;
    }

    public void setSl(int sl) {
        this.sl = sl;
    }
}
