/*
 * Finds the launcher activity through the package's launch intent, as the manifest names it, and
 * starts it. Its decor view is drawn into a bitmap and written as PNG to the path in the
 * screenshot property, or target/home.png; the NATIVE graphics mode makes that drawing real
 * pixels. Four buttons must each start their screen, which is then started itself, and the fifth
 * must send a view intent for Constant.url.
 */
package vn.veldara.ngochieu.scananswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import vn.veldara.ngochieu.scananswer.Model.Constant;

/**
 * Starts the manifest's launcher activity as the app's host would, writes a picture of its screen
 * (the README's start command runs this test alone), and follows each of its five buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Test
    public void launcherShowsHomeAndEachButtonOpensItsScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest, so it is loaded by name and checked to be an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity home = Robolectric.buildActivity(launcher, launch).setup().get();

        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Made absolute so the printed path finds the file whatever the working directory.
        File png = new File(System.getProperty("screenshot", "target/home.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when the PNG could not be written; quality 100 has no effect
            // on lossless PNG.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Home screen written to " + png);

        int[] buttons = {R.id.taokithi, R.id.lop, R.id.btn_caidat, R.id.about};
        @SuppressWarnings("unchecked")
        Class<? extends Activity>[] screens = new Class[]{TaoKiThiActivity.class, LopActivity.class, ActivitySetting.class, AboutActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // getNextStartedActivity takes each started intent off the queue, so each click's
            // intent is read in turn.
            home.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Starting the target with the same intent checks that it builds without throwing.
            Robolectric.buildActivity(screens[i], next).setup();
        }
        // The fifth button opens a web address instead of one of the app's screens.
        home.findViewById(R.id.taiphieu).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Constant.url, web.getDataString());
    }
}
