// Stand-in for OpenCV's Android camera view (not served on Maven Central). The camera is a device,
// so this view shows a picture file instead of a lens: enableView() reads the image named by the
// system property "camera.image" (when set) and, on the main thread, calls onCameraViewStarted
// with its size and then onCameraFrame with it as an RGBA frame. As with a real camera view,
// disableView() never stops the view while a frame is being handled: a stop asked for from inside
// onCameraFrame waits until that frame is done, then calls onCameraViewStopped.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceView;

import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public abstract class CameraBridgeViewBase extends SurfaceView {
    public interface CvCameraViewFrame {
        Mat rgba();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    private CvCameraViewListener2 listener;
    private boolean started, inFrame, stopAsked;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        this.listener = listener;
    }

    public void enableView() {
        final String path = System.getProperty("camera.image");
        // One frame per enable, on the main thread; OpenCV's view streams frames on its own thread
        // until it is disabled.
        if (path == null || started || listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showPicture(path);
            }
        });
    }

    private void showPicture(String path) {
        Mat bgr = Imgcodecs.imread(path);
        if (bgr.empty() || started) return;
        final Mat rgba = new Mat();
        Imgproc.cvtColor(bgr, rgba, Imgproc.COLOR_BGR2RGBA);
        started = true;
        stopAsked = false;
        listener.onCameraViewStarted(rgba.cols(), rgba.rows());
        inFrame = true;
        // The returned Mat is ignored, whereas OpenCV's view draws it.
        listener.onCameraFrame(new CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                return rgba;
            }
        });
        inFrame = false;
        if (stopAsked) disableView();
    }

    public void disableView() {
        if (inFrame) {
            stopAsked = true;
        } else if (started) {
            started = false;
            listener.onCameraViewStopped();
        }
    }
}
