// Stand-in for OpenCV's Android JavaCameraView (not served on Maven Central). There is no camera
// here, so mCamera stays null; CameraBridgeViewBase shows a picture file instead.
package org.opencv.android;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

public class JavaCameraView extends CameraBridgeViewBase {
    protected Camera mCamera;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
