/*
 * Holds two non-final static strings, a file name and a web address, shared app-wide.
 */
package vn.veldara.ngochieu.scananswer.Model;

public class Constant {
    public  static String nameFile = "ScanAnswer";

    public static String url ="http://author-site.example/home/right-sidebar.html";
}
