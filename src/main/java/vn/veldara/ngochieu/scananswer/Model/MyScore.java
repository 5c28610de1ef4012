/*
 * Process-wide mutable statics for score data; the two strings start empty.
 */
package vn.veldara.ngochieu.scananswer.Model;

public class MyScore {
    public static int[] findKey;
    public static int[] findAnswer;
    public static int score;
    public static String sobaodanh="";
    public static String made="";

}
