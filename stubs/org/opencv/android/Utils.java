// Stand-in for OpenCV's Android Utils (not served on Maven Central): copies a Mat's pixels into a
// Bitmap of the same size.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {
    /** mat is CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA), as bitmap.getWidth() x getHeight(). */
    public static void matToBitmap(Mat mat, Bitmap bitmap) {
        if (mat.cols() != bitmap.getWidth() || mat.rows() != bitmap.getHeight() || mat.depth() != CvType.CV_8U) {
            throw new IllegalArgumentException("Mat and Bitmap differ in size or type");
        }
        Mat rgba = new Mat();
        if (mat.channels() == 1) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_GRAY2RGBA);
        } else if (mat.channels() == 3) {
            Imgproc.cvtColor(mat, rgba, Imgproc.COLOR_RGB2RGBA);
        } else {
            mat.copyTo(rgba);
        }
        // As on a device, the bytes go in as they are, alpha not applied; only their order follows
        // the one this bitmap keeps (RGBA on a device, BGRA on some hosts).
        if (!keepsRgba()) {
            Imgproc.cvtColor(rgba, rgba, Imgproc.COLOR_RGBA2BGRA);
        }
        // Four bytes per pixel, so only ARGB_8888 fits; OpenCV's version also fills RGB_565.
        byte[] bytes = new byte[rgba.cols() * rgba.rows() * 4];
        rgba.get(0, 0, bytes);
        rgba.release();
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(bytes));
    }

    private static boolean keepsRgba() {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.eraseColor(Color.RED);
        ByteBuffer buffer = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(buffer);
        return (buffer.get(0) & 0xff) == 255;
    }
}
