// Stand-in for OpenCV's Android loader (not served on Maven Central): loads the native library
// that the org.openpnp:opencv package bundles for this machine.
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_1_0 = "3.1.0";

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** There is no OpenCV Manager here: the bundled library is loaded and the result reported. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        boolean loaded = initDebug();
        // Called before returning, whereas OpenCV calls back later, once its Manager answers.
        callback.onManagerConnected(loaded ? LoaderCallbackInterface.SUCCESS : LoaderCallbackInterface.INIT_FAILED);
        return loaded;
    }
}
