/*
 * Drives the scanning screens end to end under Robolectric. photograph() draws an answer sheet
 * with OpenCV, warps it into a 1280x720 frame on a grey desk, writes it as a PNG and names it in
 * the camera.image property, which CameraBridgeViewBase reads when an activity enables its view.
 * scan() then starts ScanThreeActivity, runs the main looper so that frame is handled, and returns
 * whatever screen it started, which the tests check and then start themselves. Keys and results
 * pass through the DAO classes under the exam and class ids set in setUp. One test checks
 * xuLiImage2's 120-question geometry directly, and the last feeds ScanOneActivity a frame from a
 * thread of its own.
 */
package vn.veldara.ngochieu.scananswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.CvType;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DAO.KetQuaDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.DTO.KetQuaDTO;
import vn.veldara.ngochieu.scananswer.Model.Constant;
import vn.veldara.ngochieu.scananswer.Model.xuLiImage2;

/**
 * Grades and reads keys from sheets drawn as the README's "The answer sheet" tells, photographed
 * by the camera stand-in: a frame of 1280x720 with the sheet turned a quarter left, a little
 * askew, on a grey desk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    /**
     * Twenty option letters, one per question; answers() marks from it and the grading tests store
     * it as the key, with q % 20 reusing it for 40 questions.
     */
    static final String KEY = "ABCDDCBAABCDDCBAABCD";
    Context context = RuntimeEnvironment.getApplication();
    /**
     * PNG that photograph() writes each frame to, created fresh in setUp and deleted in tearDown.
     */
    File picture;

    @Before
    public void setUp() throws Exception {
        // Loads the native OpenCV library, which every Mat built by photograph() and by the
        // activities needs first.
        OpenCVLoader.initDebug();
        picture = File.createTempFile("sheet", ".png");
        // Keys are stored and results read back under this current_idkt, so writes and reads must
        // agree on it.
        Common.current_idkt = 7;
        Common.current_idlop = 3;
        // With 10 here the expected scores come to right answers × 10 / question count, as in 17 ×
        // 10 / 20 = 8.50.
        Common.diembaithi = 10;
    }

    @After
    public void tearDown() {
        // Cleared so that a later test's activity, which reads camera.image when it enables its
        // view, finds no picture left from this one.
        System.clearProperty("camera.image");
        picture.delete();
    }

    /** Options filled per question, bit 0 for A; question 6 wrong, 8 blank, 13 with two marks. */
    static int[] answers() {
        // Bit x stands for option x, with A as bit 0; for example KEY's 'C' gives 1 << 2 = 4.
        int[] marks = new int[20];
        for (int q = 0; q < 20; q++) marks[q] = 1 << (KEY.charAt(q) - 'A');
        // Question 6's key is C, so marking D alone makes it wrong.
        marks[5] = 1 << 3;
        marks[7] = 0;
        // Question 13's key is D (8); adding C makes 12, two marks. With questions 6, 8 and 13
        // off, 17 of 20 are right.
        marks[12] |= 1 << 2;
        return marks;
    }

    /**
     * Draws the upright sheet at c = 33.75 px, then turns, tilts and shrinks it into the frame: a
     * phone held upright sees the sheet's top-right marker at the frame's top left. At zoom 1, c
     * comes to about 16.9 px; a larger zoom holds the phone closer.
     */
    void photograph(int socau, int[] marks, String code, String sbd, double zoom) {
        // m is a white margin of two cells around the corner markers; every position below counts
        // cells of c pixels from it.
        double c = 33.75, m = 2 * c;
        // Upright portrait sheet, white: 48c + 2m = 1755 rows by 32c + 2m = 1215 columns.
        Mat sheet = new Mat((int) (48 * c + 2 * m), (int) (32 * c + 2 * m), CvType.CV_8UC3, new Scalar(255, 255, 255));
        // Corner markers 1.2c wide, centred on the corners of the 32c × 48c rectangle; t = 0..3
        // gives top-left, top-right, bottom-left, bottom-right.
        for (int t = 0; t < 4; t++) square(sheet, m + 32 * c * (t % 2), m + 48 * c * (t / 2), 1.2 * c);
        Imgproc.putText(sheet, "Nguyen Van An", new Point(m + 2.5 * c, m + 7 * c), Imgproc.FONT_HERSHEY_SIMPLEX, 1.5, new Scalar(0, 0, 0), 3);
        // n blocks of ten questions sit four to a row below one header row, so rows = 1 + ceil(n /
        // 4); at 20 questions n = 2 and rows = 2.
        int n = socau / 10, rows = 1 + (n + 3) / 4;
        // Small markers at the corners of the block grid: five across, 7.25c apart, and rows + 1
        // down, 11.25c apart, the last row closing the bottom of the grid.
        for (int r = 0; r <= rows; r++) {
            for (int i = 0; i < 5; i++) square(sheet, m + (1.5 + 7.25 * i) * c, m + (1.5 + 11.25 * r) * c, 0.5 * c);
        }
        // Blocks 0..n-1 hold answers, block n the code and block n + 1 the SBD, the last two in
        // columns 2 and 3 of the header row; at 20 questions block 3, the SBD, lands at column 3,
        // row 0.
        for (int j = 0; j < n + 2; j++) {
            int col = j < n ? j % 4 : j - n + 2, row = j < n ? 1 + j / 4 : 0;
            for (int x = 0; x < 6; x++) {
                for (int k = 0; k < 10; k++) {
                    // Answer blocks read bubble columns 1..4 as A..D, leaving column 0 for the
                    // question number; the code block reads columns 1..3 and the SBD block all
                    // six.
                    boolean read = j < n ? x >= 1 && x <= 4 : j > n || (x >= 1 && x <= 3);
                    // A digit block fills row k when its column's digit is k: code "123" fills row
                    // 1 of column 1, row 2 of column 2 and row 3 of column 3; the SBD takes
                    // charAt(x) from column 0.
                    boolean filled = read && (j < n ? (marks[10 * j + k] >> (x - 1) & 1) == 1
                            : (j == n ? code.charAt(x - 1) : sbd.charAt(x)) - '0' == k);
                    // Bubbles sit one cell apart, starting 1.125 cells in from their block's
                    // marker.
                    Point centre = new Point(m + (1.5 + 7.25 * col + 1.125 + x) * c, m + (1.5 + 11.25 * row + 1.125 + k) * c);
                    // Read bubbles of radius 0.42c, about 14 px, are solid discs when filled and 3
                    // px rings otherwise.
                    if (read) Imgproc.circle(sheet, centre, (int) (0.42 * c), new Scalar(40, 40, 40), filled ? -1 : 3);
                    // Question number 10j + k + 1 goes in column 0, where no bubble is drawn.
                    if (j < n && x == 0) Imgproc.putText(sheet, "" + (10 * j + k + 1), new Point(centre.x - 0.4 * c, centre.y + 0.2 * c), Imgproc.FONT_HERSHEY_SIMPLEX, 0.6, new Scalar(0, 0, 0), 2);
                }
            }
        }
        // Source corners in the order sheet top-right, bottom-right, top-left, bottom-left;
        // matched with to[], this turns the sheet a quarter left, so its long side runs across the
        // frame.
        MatOfPoint2f from = new MatOfPoint2f(new Point(m + 32 * c, m), new Point(m + 32 * c, m + 48 * c), new Point(m, m), new Point(m, m + 48 * c));
        // Slightly uneven targets tilt the sheet; 48c spans about 807 px and 32c about 540 px, so
        // c ≈ 16.9 px at zoom 1.
        Point[] to = {new Point(95, 88), new Point(902, 96), new Point(88, 628), new Point(897, 620)};
        // Zoom scales each target about (495, 358), near the quad's centre; at 1.125, c comes to
        // about 19 px.
        for (Point p : to) p.set(new double[]{495 + (p.x - 495) * zoom, 358 + (p.y - 358) * zoom});
        Mat frame = new Mat();
        // Pixels outside the sheet take the grey desk colour, BGR 90, 100, 110.
        Imgproc.warpPerspective(sheet, frame, Imgproc.getPerspectiveTransform(from, new MatOfPoint2f(to)), new Size(1280, 720),
                Imgproc.INTER_LINEAR, Core.BORDER_CONSTANT, new Scalar(90, 100, 110));
        // A 3 × 3 Gaussian blur softens the drawn edges before saving.
        Imgproc.GaussianBlur(frame, frame, new Size(3, 3), 0);
        Imgcodecs.imwrite(picture.getPath(), frame);
        // enableView reads this property when called and, if set, posts a task on the main looper
        // that hands the picture to the listener as one RGBA frame.
        System.setProperty("camera.image", picture.getPath());
    }

    /**
     * Filled black square of the given side, centred at (x, y).
     */
    static void square(Mat sheet, double x, double y, double side) {
        Imgproc.rectangle(sheet, new Point(x - side / 2, y - side / 2), new Point(x + side / 2, y + side / 2), new Scalar(0, 0, 0), -1);
    }

    Intent scan(int mode, int socau) {
        Intent intent = new Intent(context, ScanThreeActivity.class).putExtra("mode", mode).putExtra("socau", socau);
        // Any frame the camera view posts on enabling runs only when the looper is idled next.
        ScanThreeActivity activity = Robolectric.buildActivity(ScanThreeActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the scan started nothing, as for a refused sheet.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void gradesSheetAgainstStoredKeyAndStoresResult() {
        // Code 123 with 20 questions under the current exam, then a key letter per question: the
        // scanned code must find these to be graded.
        new DeThiDAO(context).checkAndInsert(123, Common.current_idkt, 20);
        CauHoiDAO cauHoiDAO = new CauHoiDAO(context);
        for (int q = 0; q < 20; q++) cauHoiDAO.updateFromExcell(Common.current_idkt, q + 1, "" + KEY.charAt(q), 123);
        photograph(20, answers(), "123", "042519", 1);
        ByteArrayOutputStream picture = new ByteArrayOutputStream(), info = new ByteArrayOutputStream();
        Uri media = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The stored result expects the sheet picture at MediaStore id 1 and the name area at id
        // 2; these streams catch the bytes written to each.
        shadowOf(context.getContentResolver()).registerOutputStream(Uri.withAppendedPath(media, "1"), picture);
        shadowOf(context.getContentResolver()).registerOutputStream(Uri.withAppendedPath(media, "2"), info);

        // Mode 1 grades against a stored key; mode 0, used further down, reads the sheet as a key.
        Intent result = scan(1, 20);
        assertEquals(ViewAnswerActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("17/20 = 8.50", result.getStringExtra("diem"));
        // Starting the result screen with the scan's extras is expected to store the row checked
        // next.
        Robolectric.buildActivity(ViewAnswerActivity.class, result).setup();

        List<KetQuaDTO> rows = new KetQuaDAO(context).getKetQua(Common.current_idkt);
        assertEquals(1, rows.size());
        assertEquals("123", rows.get(0).getMade());
        assertEquals("042519", rows.get(0).getSbd());
        assertEquals("17", rows.get(0).getCaudung());
        assertEquals("8.5", rows.get(0).getDiem());
        assertEquals(media + "/1", rows.get(0).getImage());
        assertEquals(media + "/2", rows.get(0).getInfo());
        Bitmap saved = BitmapFactory.decodeByteArray(picture.toByteArray(), 0, picture.size());
        // The saved sheet is 540 wide by 810 high, portrait, so the quarter turn of the frame has
        // been undone.
        assertEquals(540, saved.getWidth());
        assertEquals(810, saved.getHeight());
        Bitmap name = BitmapFactory.decodeByteArray(info.toByteArray(), 0, info.size());
        assertTrue("the name area is saved upright", name.getWidth() > name.getHeight());
    }

    /** Held close (c about 19 px), the SBD's filled bubbles beside the top-left window's marker are not taken for it. */
    @Test
    public void gradesSheetHeldCloseWithFilledBubblesBesideCornerMarker() {
        // Zoom 1.125 makes c about 19 px; SBD 000000 fills row 0 in all six SBD columns, the row
        // nearest the sheet's top-right marker, which shows at the frame's top left.
        photograph(20, answers(), "123", "000000", 1.125);
        Intent result = scan(1, 20);
        assertEquals(ViewAnswerActivity.class.getName(), result.getComponent().getClassName());
        Robolectric.buildActivity(ViewAnswerActivity.class, result).setup();
        assertEquals("000000", new KetQuaDAO(context).getKetQua(Common.current_idkt).get(0).getSbd());
    }

    @Test
    public void readsKeyFromSheetAndDetailScreenSavesIt() {
        photograph(20, answers(), "123", "000001", 1);

        Intent detail = scan(0, 20);
        assertEquals(ActivityDetailDapAn.class.getName(), detail.getComponent().getClassName());
        assertEquals("123", detail.getStringExtra("made"));
        assertEquals(2, detail.getIntExtra("flag", 0));
        ActivityDetailDapAn screen = Robolectric.buildActivity(ActivityDetailDapAn.class, detail).setup().get();
        // Save on the detail screen stores the read answers as the key of code 123 under the
        // current exam.
        screen.findViewById(R.id.img_save).performClick();

        List<CauHoiDTO> key = new CauHoiDAO(context).getCauHoi(Common.current_idkt, 123);
        assertEquals(20, key.size());
        int[] marks = answers();
        for (int q = 0; q < 20; q++) {
            // Expected key value: 1..4 for a single mark A..D, 0 for a blank or double; question 6
            // gives 4 and questions 8 and 13 give 0.
            int single = Integer.bitCount(marks[q]) == 1 ? Integer.numberOfTrailingZeros(marks[q]) + 1 : 0;
            assertEquals("question " + (q + 1), single, key.get(q).getDapan());
        }
    }

    @Test
    public void sheetOfAnotherTemplateIsRefused() {
        photograph(20, answers(), "123", "000001", 1);
        // The sheet carries 20 questions; asking for 120 makes the scan refuse it and start
        // nothing.
        assertNull(scan(1, 120));
        assertEquals("Không đúng form :120", ShadowToast.getTextOfLatestToast());
    }

    /** At 120 questions, the largest template, every area's cells lie inside the warped sheet, apart from each other and from every mark's window. */
    @Test
    public void layoutOf120QuestionsKeepsAreasAndMarkWindowsApart() {
        xuLiImage2 layout = new xuLiImage2();
        // Corner markers of an 810 × 540 warped sheet, as top-left, top-right, bottom-left,
        // bottom-right.
        ArrayList<Point> corners = new ArrayList<>(Arrays.asList(new Point(0, 0), new Point(809, 0), new Point(0, 539), new Point(809, 539)));
        double[][] marks = layout.getMidPoints(corners, 120);
        // sorted is the form of those marks that whResult and getStartPoint take alongside them.
        double[][] sorted = layout.sortCorner2(marks, 120);
        RectF sheet = new RectF(0, 0, 809, 539);
        RectF[] areas = new RectF[layout.getNumberArea(120)];
        // 14 matches the n + 2 blocks photograph() draws for n = 12.
        assertEquals(14, areas.length);
        for (int j = 0; j < areas.length; j++) {
            double[] wh = layout.whResult(marks, sorted, j, 120);
            PointF start = layout.getStartPoint(j, marks, sorted, 120);
            // The cells span from a 22nd to 21/22 of the area's width and from a 12th to 13/12 of
            // its height below the start point; these bounds must fit and stay apart.
            areas[j] = new RectF((float) (start.x + wh[0] / 22), (float) (start.y + wh[1] / 12),
                    (float) (start.x + wh[0] * 21 / 22), (float) (start.y + wh[1] * 13 / 12));
            assertTrue("area " + j, sheet.contains(areas[j]));
            // Each area is checked against every earlier one, so each pair is tested once.
            for (int i = 0; i < j; i++) assertFalse("areas " + i + ", " + j, RectF.intersects(areas[i], areas[j]));
        }
        int a = layout.getHalfRect(120, 11);
        for (double[] mark : marks) {
            // a is the half side getHalfRect gives for 120 questions; the window spans 2a + 1
            // pixels centred on the mark.
            RectF window = new RectF((float) mark[0] - a, (float) mark[1] - a, (float) mark[0] + a + 1, (float) mark[1] + a + 1);
            assertTrue(sheet.contains(window));
            for (RectF area : areas) assertFalse(RectF.intersects(window, area));
        }
    }

    /** ScanTwoActivity finds the corner markers among the other contours of their windows, then refuses a sheet that has the top row alone. */
    @Test
    public void scanTwoFindsCornerMarkersAndRefusesSheetWithoutAnswerRows() {
        // Zero questions: n = 0 and rows = 1, so only the header row with code and SBD blocks is
        // drawn, under two rows of small markers.
        photograph(0, new int[0], "123", "042519", 1);
        // Started without extras; the toast expected names 40 questions.
        Robolectric.buildActivity(ScanTwoActivity.class, new Intent(context, ScanTwoActivity.class)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Không đúng form: 40 câu", ShadowToast.getTextOfLatestToast());
    }

    /** ScanTwoActivity reads its 40 questions and the code, grades them against the key stored for that code and stores the score. */
    @Test
    public void scanTwoGradesSheetAgainstStoredKey() {
        // Code 123 with 40 questions; the key repeats KEY, so question q + 1 gets KEY[q % 20].
        new DeThiDAO(context).checkAndInsert(123, Common.current_idkt, 40);
        CauHoiDAO cauHoiDAO = new CauHoiDAO(context);
        int[] marks = new int[40];
        for (int q = 0; q < 40; q++) {
            cauHoiDAO.updateFromExcell(Common.current_idkt, q + 1, "" + KEY.charAt(q % 20), 123);
            // Questions 1..20 take answers() with its three misses and 21..40 match the key, so 37
            // of 40 are right: 37 × 10 / 40 = 9.25.
            marks[q] = q < 20 ? answers()[q] : 1 << (KEY.charAt(q - 20) - 'A');
        }
        photograph(40, marks, "123", "042519", 1);
        // Unlike scan(), no mode or socau extras are passed.
        ScanTwoActivity activity = Robolectric.buildActivity(ScanTwoActivity.class, new Intent(context, ScanTwoActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals("37/40 = 9.25", result.getStringExtra("diem"));
        Robolectric.buildActivity(ViewAnswerActivity.class, result).setup();
        assertEquals("9", new KetQuaDAO(context).getKetQua(Common.current_idkt).get(0).getDiem());
    }

    /** ScanOne finds the four corner markers and the outline between them, and skips a frame without its answer boxes, at 20 and 40 questions. */
    @Test
    public void scanOneSkipsFrameWithoutItsAnswerBoxes() {
        // The test expects this file to exist once both frames are handled.
        File template = new File(Environment.getExternalStorageDirectory(), Constant.nameFile + "/template/scananswertempimage.jpg");
        for (int socau : new int[]{20, 40}) {
            // All-zero marks leave every answer bubble empty, at 20 and then 40 questions.
            photograph(socau, new int[socau], "123", "000001", 1);
            // ScanOneActivity takes the count under the extra SOCAU, not socau.
            Intent intent = new Intent(context, ScanOneActivity.class).putExtra("SOCAU", socau);
            ScanOneActivity activity = Robolectric.buildActivity(ScanOneActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        assertTrue(template.exists());
    }

    /**
     * A camera hands ScanOne its frames on its own thread. A frame with the four corner markers and
     * no sheet outline between them gets its toast on the UI thread, and the camera runs again.
     */
    @Test
    public void scanOneToastsOnUiThreadAndRunsCameraAgainAfterFailedScan() throws Exception {
        // A 1280 × 720 grey frame with a white rectangle over most of it.
        Mat frame = new Mat(720, 1280, CvType.CV_8UC3, new Scalar(90, 100, 110));
        Imgproc.rectangle(frame, new Point(20, 40), new Point(960, 690), new Scalar(255, 255, 255), -1);
        // Four 22 px markers at (90, 90), (900, 90), (90, 630) and (900, 630), 810 × 540 apart, as
        // in the layout test, with nothing drawn between them.
        for (int t = 0; t < 4; t++) square(frame, 90 + 810 * (t % 2), 90 + 540 * (t / 2), 22);
        Mat rgba = new Mat();
        // Frames reach onCameraFrame as RGBA, the form CameraBridgeViewBase converts its pictures
        // to.
        Imgproc.cvtColor(frame, rgba, Imgproc.COLOR_BGR2RGBA);
        // camera.image is not set yet, so the stand-in sends nothing and this test hands over the first frame
        ScanOneActivity activity = Robolectric.buildActivity(ScanOneActivity.class).setup().get();
        // Called by hand, as no picture started the view.
        activity.onCameraViewStarted(1280, 720);
        // A throw on the camera thread would not fail the test by itself, so it is kept here and
        // checked after join().
        Throwable[] thrown = new Throwable[1];
        Thread camera = new Thread(() -> {
            try {
                // The lambda is the CvCameraViewFrame, whose one method returns rgba.
                activity.onCameraFrame(() -> rgba);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        camera.start();
        // After join() the frame has been handled; anything it posted to the UI thread still waits
        // in the main looper.
        camera.join();
        assertNull(thrown[0]);
        // Set only once the camera thread is done: enableView reads the property when called, so a
        // restart run on the main looper below picks up this frame.
        Imgcodecs.imwrite(picture.getPath(), frame);
        System.setProperty("camera.image", picture.getPath());
        shadowOf(Looper.getMainLooper()).idle();
        // One toast from the hand-fed frame and one from this picture.
        assertEquals("a second frame was scanned", 2, ShadowToast.shownToastCount());
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }
}
