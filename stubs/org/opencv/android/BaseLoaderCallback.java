// Stand-in for OpenCV's Android loader callback base (not served on Maven Central): a failed load
// is logged, as there is no OpenCV Manager to offer.
package org.opencv.android;

import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        // Only logs; OpenCV's version shows a dialog and finishes the activity.
        if (status != SUCCESS) {
            Log.e("OpenCV", "OpenCV did not load, status " + status);
        }
    }
}
