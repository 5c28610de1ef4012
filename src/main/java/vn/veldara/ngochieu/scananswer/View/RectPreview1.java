/*
 * Draws four square outlines at the corners of a centered 16:9 frame that fits the display, sized
 * against ScanOneActivity.ratio. The constructor fits the frame once and stores its width and
 * height in static fields. onDraw reads those fields, together with a fresh display size, on every
 * draw. The statics are shared, so the most recently constructed RectPreview1 decides the frame
 * for every instance.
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
import vn.veldara.ngochieu.scananswer.ScanOneActivity;

public class RectPreview1 extends View {
    /**
     * These hold the fitted frame size, not the display size, after construction.
     */
    public static int deviceWidth, deviceHeight;
    public static float ratio;

    public RectPreview1(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        deviceWidth = getResolution().x;
        deviceHeight = getResolution().y;
        ratio = (float) deviceWidth / deviceHeight;

        // When the display is narrower than the target ratio, the full width is kept and the
        // height becomes width*9/16. For example, a width of 720 gives a height of 405.
        if (ratio < ScanOneActivity.ratio) {
            Log.d("preview", "true ");
            deviceHeight = deviceWidth * 9 / 16;
        } else {
            // On a wider display the width is first reduced to height times the activity ratio,
            // and only then is the 16:9 height computed.
            deviceWidth = (int) (deviceHeight * ScanOneActivity.ratio);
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
        // Each square's side is a quarter of the frame height, so a height of 405 gives 101. The
        // right-hand squares start 9*405/8 = 455 pixels after startX.
        int x_cord = RectPreview1.deviceHeight / 4;
        int x_cord_1 = 9 * RectPreview1.deviceHeight / 8;
        int y_cord = (getResolution().y - RectPreview1.deviceHeight) / 2;
        int y_cord_2 = y_cord + RectPreview1.deviceHeight;

        // Centers the frame horizontally by splitting the unused width evenly on both sides.
        int startX = (this.getResolution().x - RectPreview1.deviceWidth) / 2;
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
