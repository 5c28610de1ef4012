/*
 * Gathers static OpenCV helpers. doDen turns a grayscale cell into a darkness score, and timDapAn
 * picks a clear maximum among several values. chuyenDoi maps a point through a 3x3 perspective
 * matrix, while taoTenFile and stringToInterger derive a timestamp name and an integer. Instances
 * only keep a Mat, an int and four Points.
 */
package vn.veldara.ngochieu.scananswer.Common;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class Data {
    Mat m;
    int sc;
    Point diemTT, diemTP, diemDT, diemDP;
    public final static int NGUONG1 = 8000;
    public final static int NGUONG2 = 17000;
    public final static int NGUONG3 = 25000;
    public final static int GIOI_HAN = 100;

    public Data(int sc, Mat m, Point diemTT, Point diemTP, Point diemDT, Point diemDP) {
        this.sc = sc;
        this.m = m;
        this.diemTT = diemTT;
        this.diemTP = diemTP;
        this.diemDT = diemDT;
        this.diemDP = diemDP;
    }

    public static int stringToInterger(String str) {
        int sum = 0;
        for (int i = 0; i < str.length(); i++) {
            // Each character adds its code times 1985, plus 12 times its index, plus 16; e.g. "AB"
            // gives 129041 + 131038 = 260079, "" gives 0, and a long enough string wraps around
            // int.
            sum = sum + (int) str.charAt(i) * 1985 + 12 * i + 16;
        }
        return sum;
    }

    /**
     * Picks the darkest of n bubble values. result[0] is its index, or n when no answer stands
     * out; result[1] is its lead over the runner-up. For {9000,2000,1500,1000} with nguong1 5000,
     * the lead is 7000, which exceeds both 2000-1000 and 5000, so the result is index 0. With n 0
     * the result is {0,0}.
     */
    public static int[] timDapAn(int[] values, int n, int nguong1) {
        int lonNhat = 0;
        int lonNhi = 0;
        int min = 99999999;
        int[] result = new int[2];
        // n means no clear answer was found
        result[0] = n;
        int viTri = -1;
        for (int i = 0; i < n; i++) {
            if (values[i] > lonNhat) {
                lonNhat = values[i];
                viTri = i;
            }
            if (values[i] < min) min = values[i];

        }
        // Only index viTri is skipped, so a second value equal to the maximum becomes lonNhi, the
        // lead falls to 0 and no answer is chosen.
        for (int j = 0; j < n; j++) {
            if (j != viTri)
                lonNhi = Math.max(lonNhi, values[j]);
        }
        result[1] = lonNhat - lonNhi;
        // The lead must beat both the gap between runner-up and smallest value and the fixed
        // nguong1.
        if (result[1] > lonNhi - min && result[1] > nguong1) {
            result[0] = viTri;
        }
        return result;
    }

    /**
     * m2 must be single-channel, as minMaxLoc needs; absdiff against the blurred maximum makes
     * darker pixels larger before the disc mask and threshold search.
     */
    public static int doDen(Mat m2, int so) {
        int nguong = 0;
        Mat image = new Mat(m2.size(), CvType.CV_8UC1);
        Imgproc.GaussianBlur(m2, image, new Size(5, 5), 0);
        // tìm giá trị xám lớn nhất
        Core.MinMaxLocResult minMax = Core.minMaxLoc(image);
        // trừ từng điểm ảnh cho giá trị xám lớn nhất
        Core.absdiff(image, new Scalar(minMax.maxVal, 0, 0), image);
        // vẽ vòng tròn ở giữa ảnh
        Point center = new Point((m2.width() - 1) / 2, (m2.height() - 1) / 2);
        // The radius is the centre coordinate along the shorter side, e.g. a 21x21 cell has centre
        // (10,10) and the disc is drawn with radius 9.
        int radius = (int) (m2.width() < m2.height() ? center.x : center.y);
        Mat m3 = new Mat(m2.size(), CvType.CV_8UC1, new Scalar(0, 0, 0));
        // The mask is 1 inside the disc and 0 outside; OpenCV's divide yields 0 for a zero
        // divisor, so dividing by it keeps the disc and zeroes the rest.
        Imgproc.circle(m3, center, radius - 1, new Scalar(1, 0, 0), Imgproc.FILLED);
        // thực hiện phép loại bỏ
        Core.divide(image, m3, image);
        // tìm ngưỡng
        nguong = (int) (Math.round((minMax.maxVal - minMax.minVal) / 2));
        Imgproc.threshold(image, m3, nguong, 1, Imgproc.THRESH_BINARY);
        int soDiem = Core.countNonZero(m3);
        // Both branches end with soDiem at least so: lowering stops once so pixels pass, raising
        // stops at or below so and steps back once if below. Lowering only ends if m2 has at least
        // so pixels.
        if (soDiem < so) {
            do {
                nguong--;
                Imgproc.threshold(image, m3, nguong, 1, Imgproc.THRESH_BINARY);
                soDiem = Core.countNonZero(m3);
            } while (soDiem < so);
        } else {
            do {
                nguong++;
                Imgproc.threshold(image, m3, nguong, 1, Imgproc.THRESH_BINARY);
                soDiem = Core.countNonZero(m3);
            } while (soDiem > so);
            if (soDiem < so) {
                nguong--;
                Imgproc.threshold(image, m3, nguong, 1, Imgproc.THRESH_BINARY);
                soDiem = Core.countNonZero(m3);
            }
        }
        // mức độ đen
        Core.divide(image, m3, image);
        image.convertTo(image, CvType.CV_32F);
        Core.pow(image, 1.3, image);
        // lấy tổng pixel được tô đen
        double tong = Core.sumElems(image).val[0];
        // Each pixel beyond so counts as the smallest passing value, (nguong+1)^1.3, and is
        // removed; e.g. soDiem 105, so 100, nguong 49 subtracts 5 × 50^1.3 ≈ 808.
        int dodo = (int) Math.round(tong - (soDiem - so) * Math.pow(nguong + 1, 1.3));
        image.release();
        m3.release();
        return dodo;
    }

    public static String taoTenFile() {
        SimpleDateFormat ft = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String tenFile = ft.format(date);
        // Reorders dd/MM/yyyy into yyyyMMdd and HH:mm:ss into HHmmss, joined by '_'; both come
        // from one Date, so the halves agree.
        tenFile = tenFile.substring(6, 10) + tenFile.substring(3, 5) + tenFile.substring(0, 2);
        ft = new SimpleDateFormat("HH:mm:ss");
        tenFile += '_' + ft.format(date).substring(0, 2) + ft.format(date).substring(3, 5) + ft.format(date).substring(6, 8);
        return tenFile;
    }

    public static Point chuyenDoi(Point point, Mat ma) {
        Point result = new Point();
        // The divisor w, the third row times (x, y, 1), is parked in result.y, so x must be
        // computed before y overwrites it; ma must be at least 3x3.
        result.y = (point.x * ma.get(2, 0)[0] + point.y * ma.get(2, 1)[0] + ma.get(2, 2)[0]);
        result.x = (point.x * ma.get(0, 0)[0] + point.y * ma.get(0, 1)[0] + ma.get(0, 2)[0]) / result.y;
        result.y = (point.x * ma.get(1, 0)[0] + point.y * ma.get(1, 1)[0] + ma.get(1, 2)[0]) / result.y;
        return result;
    }

}
