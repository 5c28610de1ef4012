/*
 * Checks the auto-return delay across two screens: save() types a value into ActivitySetting and
 * presses save, scanned() opens ViewAnswerActivity as a scan would, and wait() advances the main
 * looper's clock so a delayed finish shows through isFinishing().
 */
package vn.veldara.ngochieu.scananswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The "tudong" delay saved in ActivitySetting is the one ViewAnswerActivity acts on.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    private static ActivitySetting save(String seconds) {
        ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        ((EditText) s.findViewById(R.id.edt_tudong)).setText(seconds);
        // Saving stores the value; a refused one raises a toast instead.
        s.findViewById(R.id.btn_luu_caidat).performClick();
        return s;
    }

    /** Starts the result screen with the extras ScanThreeActivity sends. */
    private static ViewAnswerActivity scanned() {
        // The tudong extra is 1, yet the first test expects a 2 s wait, so the saved setting, not
        // this extra, sets the delay.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ViewAnswerActivity.class)
                .putExtra("Path", "x").putExtra("diem", "8/10").putExtra("diem1", "8.0")
                .putExtra("diem2", "16").putExtra("made", "123").putExtra("socau", 20)
                .putExtra("info", "y").putExtra("sbd", "000012").putExtra("tudong", 1);
        return Robolectric.buildActivity(ViewAnswerActivity.class, i).setup().get();
    }

    private static void wait(int millis) {
        // Runs the main looper's tasks due within the given time, moving its clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void savedDelayMakesResultScreenReturnByItself() {
        save("2");
        ViewAnswerActivity v = scanned();
        // Still open at 1.9 s and finishing by 2.1 s, so the return comes about 2 s after the
        // screen opens.
        wait(1900);
        assertFalse(v.isFinishing());
        wait(200);
        assertTrue(v.isFinishing());
    }

    @Test
    public void zeroTurnsAutoReturnOff() {
        save("2");
        save("0");
        ViewAnswerActivity v = scanned();
        // A full minute passes with no finish, so a saved 0 turns the return off.
        wait(60000);
        assertFalse(v.isFinishing());
    }

    @Test
    public void nonNumberIsRefusedAndOldValueKept() {
        save("2");
        save(".");
        assertEquals("Số giây không hợp lệ", ShadowToast.getTextOfLatestToast());
        // A fresh settings screen shows what is stored, which is still 2.
        ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class).setup().get();
        assertEquals("2", ((EditText) s.findViewById(R.id.edt_tudong)).getText().toString());
    }
}
