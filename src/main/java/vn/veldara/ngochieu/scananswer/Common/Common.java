/*
 * Keeps static state shared across the app: the exam last picked in a list (id, name, class, form,
 * class id, score), a temporary question list and a DE. It also provides helpers for today's date
 * and for zero-padding sbd strings.
 */
package vn.veldara.ngochieu.scananswer.Common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.DTO.DE;

public class Common {

    public static String nameFile = "ScanAnswer";
    public static String url = "http://downloads.example/download";
    public static int current_idkt,current_idlop;
    public static int[] mauphieu={20,40,60,100,120};
    public static String current_tenkt = "",current_lop="";
    public static String nameApp = "ScanAnswer";
    public static double diembaithi;
    public static List<CauHoiDTO> cauHoi_temp;
    public static int current_mauphieu;
    public static DE de;
    /**
     * The format uses the device's default time zone and locale; a new SimpleDateFormat is built
     * per call, so no formatter instance is shared between callers.
     */
    public static String formatDate() {
        String pattern = "dd/MM/yyyy";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date());
    }

    /**
     * Left-pads with zeros to six characters, e.g. "42" becomes "000042"; an empty string or one
     * longer than six gives "", and null throws NullPointerException.
     */
    public static String formatSBD(String sbd) {
        switch (sbd.length()) {
            case 1:
                sbd = "00000" + sbd;
                break;
            case 2:
                sbd = "0000" + sbd;
                break;
            case 3:
                sbd = "000" + sbd;
                break;
            case 4:
                sbd = "00" + sbd;
                break;
            case 5:
                sbd = "0" + sbd;
                break;
            case 6:
                break;
            default:
                sbd = "";
                break;
        }
        return sbd;
    }
}
