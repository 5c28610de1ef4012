/*
 * Draws four square outlines at the corners of a centered 16:9 frame that fits the display, as an
 * overlay view. The constructor reads the display size, compares its aspect ratio with
 * ScanTwoActivity.ratio, and stores the fitted frame size in static fields. onDraw then reads
 * those statics and the current display size to position the squares. Because the fields are
 * static, building another RectPreview overwrites them for all instances.
 */
package vn.veldara.ngochieu.scananswer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import vn.veldara.ngochieu.scananswer.R;
import vn.veldara.ngochieu.scananswer.ScanTwoActivity;

public class RectPreview extends View {
    /**
     * These hold the fitted frame size rather than the raw display size once the constructor
     * finishes.
     */
    public static int deviceWidth, deviceHeight;
    public static float ratio;

    public RectPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        deviceWidth = getResolution().x;
        deviceHeight = getResolution().y;
        ratio = (float) deviceWidth / deviceHeight;

        // A narrower display keeps its full width and takes its height from it. For example, a
        // 1080x1920 display gives a height of 1080*9/16 = 607 when its ratio is below the
        // activity's.
        if (ratio < ScanTwoActivity.ratio) {
            Log.d("preview", "true ");
            deviceHeight = deviceWidth * 9 / 16;
        } else {
            // Otherwise the width is cut down to the activity ratio before the 16:9 height is
            // derived.
            deviceWidth = (int) (deviceHeight * ScanTwoActivity.ratio);
            deviceHeight = deviceWidth * 9 / 16;
        }
        Log.d("preview", deviceWidth + " " + deviceHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(150);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStrokeWidth(5);
        // The square side is a quarter of the frame height. With a height of 607 the side is 151,
        // and the right squares start 682 pixels from startX.
        int x_cord = RectPreview.deviceHeight / 4;
        int x_cord_1 = 9 * RectPreview.deviceHeight / 8;
        // Centers the frame vertically, so a 1920-high display with a 607 frame gives a top of
        // 656.
        int y_cord = (getResolution().y - RectPreview.deviceHeight) / 2;
        int y_cord_2 = y_cord + RectPreview.deviceHeight;

        int startX = (this.getResolution().x - RectPreview.deviceWidth) / 2;
        canvas.drawRect(new Rect(startX, y_cord, x_cord + startX, y_cord + x_cord), paint);
        canvas.drawRect(new Rect(startX + x_cord_1, y_cord, x_cord_1 + x_cord + startX, y_cord + x_cord), paint);
        canvas.drawRect(new Rect(startX, y_cord_2 - x_cord, x_cord + startX, y_cord_2), paint);
        canvas.drawRect(new Rect(startX + x_cord_1, y_cord_2 - x_cord, x_cord_1 + x_cord + startX, y_cord_2), paint);
    }

    public Point getResolution() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

        display.getSize(size);
        return size;
    }
}
