/*
 * Extends the OpenCV JavaCameraView with a setFocus method. setFocus switches the inherited camera
 * to auto focus mode and then starts one focus pass, whose completion callback takes no action.
 */
package vn.veldara.ngochieu.scananswer.View;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.android.JavaCameraView;

public class MyCameraView extends JavaCameraView  {
    private String mPictureFileName;
    public MyCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public void setFocus(){
        // mCamera is the camera handle inherited from JavaCameraView, and when it is null the call
        // returns without touching any parameters.
        if (mCamera != null) {
            Camera.Parameters param = mCamera.getParameters();
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            mCamera.setParameters(param);
            // Any exception thrown by autoFocus is swallowed, so a failed focus request never
            // reaches the caller.
            try {
                mCamera.autoFocus(mAutoFocusTakePictureCallback);
            } catch (Exception e) {
                // ignore
            }
        }
    }
    /**
     * The callback ignores both the success flag and the camera, so focus results are discarded.
     */
    private Camera.AutoFocusCallback mAutoFocusTakePictureCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean b, Camera camera) {

        }
    };
}
