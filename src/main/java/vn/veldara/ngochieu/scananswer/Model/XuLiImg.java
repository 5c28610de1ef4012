package vn.veldara.ngochieu.scananswer.Model;

import android.util.Log;

import org.opencv.core.Mat;

/** xuLiImage2 under the name ScanOneActivity and ScanTwoActivity use, with what only ScanTwoActivity calls. */
public class XuLiImg extends xuLiImage2 {
    public String convertSentence(int sentence) {
        return sentence + " câu";
    }

    /** Logs the key (kind 0) or the answers read (kind 1). */
    public void printAnswer(int kind, int[] answers) {
        Log.d("hieu", (kind == 0 ? "key " : "answers ") + convertArrayToString(answers));
    }

    public double getPixcelMat(Mat mat) {
        return getRatePixel(mat);
    }

    public String convertMaDe(String made) {
        return convertMadeToText(made);
    }

    /** The SBD as a number; 0 when a digit was not read. */
    public float convertSBD(String sbd) {
        String text = convertMadeToText(sbd);
        // For example, "1_2_3" gives 123, while "1_-1_3" and an empty text give 0.
        return text.isEmpty() || text.contains("-") ? 0 : Float.parseFloat(text);
    }
}
