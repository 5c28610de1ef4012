/*
 * Draws four square outlines at the corners of a centered 16:9 frame fitted to the display, with
 * ScanThreeActivity.ratio as the target aspect ratio. The constructor computes the frame width and
 * height into static fields. onDraw uses those fields together with the current display size to
 * place the squares. Since the fields are static, each new RectPreview2 replaces the frame used by
 * all instances.
 */
package vn.veldara.ngochieu.scananswer.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import vn.veldara.ngochieu.scananswer.R;
import vn.veldara.ngochieu.scananswer.ScanThreeActivity;

public class RectPreview2 extends View {
    /**
     * After construction these contain the fitted frame dimensions, not the raw screen size.
     */
    public static int deviceWidth, deviceHeight;
    public static float ratio;

    public RectPreview2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        deviceWidth = getResolution().x;
        deviceHeight = getResolution().y;
        ratio = (float) deviceWidth / deviceHeight;

        // A display narrower than the target keeps its width and derives height as width*9/16. For
        // example, a width of 1440 gives 810.
        if (ratio < ScanThreeActivity.ratio) {
            deviceHeight = deviceWidth * 9 / 16;
        } else {
            // A wider display has its width limited to height times the activity ratio before the
            // height is derived.
            deviceWidth = (int) (deviceHeight * ScanThreeActivity.ratio);
            deviceHeight = deviceWidth * 9 / 16;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAlpha(150);
        paint.setColor(getResources().getColor(R.color.colorPrimary));
        paint.setStrokeWidth(5);
        // The square side is height/4 and the right-hand offset is 9*height/8. With a height of
        // 810 these are 202 and 911.
        int x_cord = RectPreview2.deviceHeight / 4;
        int x_cord_1 = 9 * RectPreview2.deviceHeight / 8;
        // The top edge centers the frame vertically within the full display height.
        int y_cord = (getResolution().y - RectPreview2.deviceHeight) / 2;
        int y_cord_2 = y_cord + RectPreview2.deviceHeight;

        int startX = (this.getResolution().x - RectPreview2.deviceWidth) / 2;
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
