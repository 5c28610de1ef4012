package vn.veldara.ngochieu.scananswer.DTO;

/**
 * The three digits a, b, c of an exam code; -1 marks a digit not chosen.
 */
public class DE {
    /**
     * Each holds a digit from 0 to 9 or -1. The setters do not check this.
     */
    int a, b, c;

    public DE(int a, int b, int c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getC() {
        return c;
    }

    public void setC(int c) {
        this.c = c;
    }
}
