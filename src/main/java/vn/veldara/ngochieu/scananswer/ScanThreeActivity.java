/*
 * Runs a live OpenCV camera scan of a printed answer sheet and turns it into either a looked-up
 * exam code or a scored, annotated result. Each frame is cut to a vertically centered 16:9 band,
 * and a square marker is searched for in each of four fixed corner windows. Once all four are
 * found, the sheet is warped flat, thresholded, checked against the layout expected for the
 * question count, and read cell by cell. The marks, MyScore.made and MyScore.sobaodanh go into
 * static MyScore fields, whose answer arrays onCreate and onCameraViewStarted reset to -1. Mode 0
 * passes the code to ActivityDetailDapAn; mode 1 loads the key from the database, scores and draws
 * on the sheet, saves two images, and opens ViewAnswerActivity.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DiemDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.Model.Constant;
import vn.veldara.ngochieu.scananswer.Model.MyPoint;
import vn.veldara.ngochieu.scananswer.Model.MyScore;
import vn.veldara.ngochieu.scananswer.Model.xuLiImage2;
import vn.veldara.ngochieu.scananswer.View.MyCameraView;
import vn.veldara.ngochieu.scananswer.View.RectPreview2;

/**
 * Implements CvCameraViewListener2, so the camera view calls onCameraViewStarted, then
 * onCameraFrame for every preview frame off the UI thread, then onCameraViewStopped; anything that
 * touches views from these callbacks is posted with runOnUiThread.
 */
public class ScanThreeActivity extends AppCompatActivity implements CameraBridgeViewBase.CvCameraViewListener2 {
    /**
     * Static and set to null in onDestroy; the click handler, setFocus and the runnable in
     * onCameraViewStarted check for null before using it.
     */
    public static MyCameraView javaCameraView;
    private View preview;
    /**
     * 0 sends the read code to ActivityDetailDapAn; intentMode grades only for 1 and does nothing
     * further for other values. Defaults to 1 when the intent carries no extra.
     */
    private int mode;
    /**
     * Number of questions, from the "socau" extra (default 20); it sizes the MyScore arrays and
     * picks every layout count taken from imageProcessing.
     */
    int sentence;
    int flagcheck;
    int id_de;
    String tenkithi;
    List<CauHoiDTO> arraydapan;
    CauHoiDAO cauHoiDAO;
    DeThiDAO deThiDAO;
    DiemDAO diemDAO;

    static {
        // Loads the OpenCV native library once, when the class loads; the outcome is only logged,
        // and onResume tries again, falling back to initAsync.
        if (OpenCVLoader.initDebug()) {
            Log.d("hieu", "load thanh cong thu vien");
        } else {
            Log.d("hieu", "load khong thanh cong thu vien");
        }
    }

    /**
     * Output locations set by saveImage: a content Uri string on Android 10 and up, otherwise a
     * file path; myPathResult and myPathInfo are sent to ViewAnswerActivity.
     */
    public static String myPathResult;
    public static String myPathInfo;
    public static String myPathTemp;
    public static Bitmap bitmap1;


    /**
     * Width over height of the camera frame, set in onCameraViewStarted.
     */
    public static float ratio;
    float sbdanh;
    ArrayList<Point> targets;
    /**
     * corners holds views into mRga for the four corner windows; corners1 holds their brightened,
     * thresholded copies, in which contours are searched.
     */
    Mat[] corners, corners1;
    /**
     * Four square search windows, one per sheet corner, in mRga coordinates; sized in
     * onCameraViewStarted.
     */
    Rect[] rects;
    ArrayList<Point> points;
    /**
     * mRga1 is the full frame and mRga the 16:9 band inside it. clone becomes the warped sheet
     * that is drawn on. mBinary and mBinary1 are two thresholded copies of that sheet, and only
     * the second is drawn on before measuring.
     */
    Mat mTranform, mRga, mGray, clone, mBinary, mBinary1, mGaussBlur, hierarchy, mRga1;
    Point[] arraySrc, arrayDst;
    int myHeight, myWidth;
    double widthResult, heightResult;
    /**
     * Per area, the grid from imageProcessing.findAnswer in which 1 marks a cell read as filled,
     * indexed [area][row][column].
     */
    int[][][] draw;
    public xuLiImage2 imageProcessing;
    PointF[] startPoint;
    ArrayList<MyPoint> sixPoints;
    /**
     * Starts at 100 and, being static, keeps its value across frames and activity instances.
     * getCountContour lowers it to half the smaller side of an accepted marker when that side is
     * below the current value: a 20 px marker sets it to 10, and a later 18 px marker leaves it at
     * 10 because 18 is not below 10.
     */
    private static int halfRect = 100;


    /**
     * The annotated sheet image, created in intentMode at the warped size and then replaced by the
     * rotated copy that saveImage returns.
     */
    public static Bitmap bitmap;
    /**
     * count is the number of corners with an accepted marker in the current frame. numberArea,
     * numberMid and numberSort2 come from imageProcessing for the question count and size the area
     * and mid-point arrays.
     */
    int count = 0, numberArea, numberMid, numberSort2;
    float[] widthRect;
    float[] heightRect;
    /**
     * tempPoints1 holds the expected mid-point positions in the warped sheet, points1 the
     * positions found near them, and points2 the result of sortCorner2 on points1.
     */
    double[][] points1, tempPoints1;
    double[][] points2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Full screen and no title are requested before super.onCreate and setContentView, because
        // window features have to be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_three);

        mode = getIntent().getIntExtra("mode", 1);
        sentence = getIntent().getIntExtra("socau", 20);
        Log.d("hieusocau","so cau 3" + sentence);
        imageProcessing = new xuLiImage2();
        cauHoiDAO = new CauHoiDAO(this);
        deThiDAO = new DeThiDAO(this);
        diemDAO = new DiemDAO(this);
        arraydapan = new ArrayList<>();
        javaCameraView = findViewById(R.id.myCameraView);
        javaCameraView.setVisibility(SurfaceView.VISIBLE);
        javaCameraView.setCvCameraViewListener(this);
        // A tap focuses at once, outside the 3 second throttle of setFocus.
        javaCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (javaCameraView != null) {
                    javaCameraView.setFocus();
                }
            }
        });
        // Questions are stored from index 20, so each array holds sentence + 20 slots, all
        // starting at -1, the same value DapAn writes for a question with no usable key. For 20
        // questions that is 40 slots, with the questions at 20 to 39.
        MyScore.findAnswer = new int[sentence + 20];
        MyScore.findKey = new int[sentence + 20];
        for (int i = 0; i < sentence + 20; i++) {
            MyScore.findAnswer[i] = -1;
            MyScore.findKey[i] = -1;
        }


    }

    /**
     * The image is rotated 90° before saving. mode 0 stores the path in myPathResult and mode 1
     * stores it in myPathInfo. Any mode other than 1, including 0, also sets myPathTemp, because
     * the second check has its own else. The stored paths are static, and null when the write
     * fails. A null bitmap is returned unchanged and nothing is written.
     */
    public Bitmap saveImage(Bitmap storedImg, String dir, String saveName, int mode) {

        if (storedImg != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // createBitmap makes a new rotated bitmap; the caller's bitmap is not changed, and the
            // rotated one is what this method returns.
            storedImg = Bitmap.createBitmap(storedImg, 0, 0, storedImg.getWidth(), storedImg.getHeight(), matrix, true);
            // Clearing the path first leaves it null if the write below fails, so a caller never
            // picks up the path of an earlier save.
            if (mode == 0) myPathResult = null;
            if (mode == 1) myPathInfo = null; else myPathTemp = null;
            // From Android 10 the image goes through MediaStore into Pictures/dir at quality 100;
            // below that it is written straight to external storage under Constant.nameFile/dir at
            // quality 90.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // call android 10 or up
                try {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(
                            MediaStore.MediaColumns.DISPLAY_NAME,
                            saveName + ".jpg");
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + File.separator + dir);
                    // insert creates the MediaStore entry, and the Uri it returns is the value
                    // later stored, as a string, in the path fields.
                    Uri imageUri = resolver.insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    // try-with-resources closes the stream before the path is recorded; any
                    // exception in this block shows a toast and leaves the paths null.
                    try (OutputStream fos = resolver.openOutputStream(imageUri)) {
                        storedImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }
                    if (mode == 0) {
                        myPathResult = imageUri.toString();
                        Log.d("hieu", myPathResult);
                    }
                    if (mode == 1) {
                        myPathInfo = imageUri.toString();
                        Log.d("hieu", myPathInfo);
                    } else {
                        myPathTemp = imageUri.toString();
                        Log.d("hieu", myPathTemp);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Failed to store bitmap", Toast.LENGTH_SHORT).show();
                }
            } else {
                // mkdirs creates any missing folders; an existing file with the same name is
                // deleted and then written again.
                File file = new File(Environment.getExternalStorageDirectory().toString() + "/" + Constant.nameFile + "/" + dir);
                file.mkdirs();
                File myFile = new File(file, saveName + ".jpg");
                if (myFile.exists()) myFile.delete();
                try (FileOutputStream out = new FileOutputStream(myFile)) {
                    storedImg.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    if (mode == 0) {
                        myPathResult = myFile.getPath();
                    }
                    if (mode == 1) {
                        myPathInfo = myFile.getPath();
                    } else {
                        myPathTemp = myFile.getPath();
                    }
                } catch (Exception e) {
                    // On failure the stack trace is printed and the path stays null.
                    e.printStackTrace();
                }
            }
        }
        return storedImg;
    }

    /**
     * Enables the camera view once OpenCV is ready; onResume calls this directly with SUCCESS when
     * the library is already loaded. Any other status goes to the base class handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(ScanThreeActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface
                        .SUCCESS:
                    javaCameraView.enableView();
                    break;

                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };


    @Override
    protected void onPause() {
        super.onPause();
        if (javaCameraView != null) {
            // Stops frame delivery while the activity is in the background; onResume turns it back
            // on through mLoaderCallback.
            javaCameraView.disableView();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the native library loads here, SUCCESS goes straight to mLoaderCallback, which
        // enables the view; otherwise OpenCV Manager is asked to load version 3.1.0
        // asynchronously.
        if (OpenCVLoader.initDebug()) {
            mLoaderCallback.onManagerConnected(BaseLoaderCallback.SUCCESS);
        } else {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, mLoaderCallback);
        }
        // DapAn counts socaucancham up during grading, so it is reset whenever the activity
        // returns to the front, before the next scan.
        socaucancham = 0;
        Log.d("hieuresum","gia tri luc tro lai");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (javaCameraView != null) {

            javaCameraView.disableView();

        }
        // Clearing the static reference lets the null checks elsewhere skip the camera once this
        // activity is gone.
        javaCameraView = null;
    }


    @Override
    public void onCameraViewStarted(int width, int height) {
        // Focusing is a view call, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (javaCameraView != null) {
                    javaCameraView.setFocus();
                }
            }
        });
        ratio = (float) width / height;
        preview = new RectPreview2(getApplicationContext(), null);
        preview.findViewById(R.id.prevView2);
        preview.setVisibility(SurfaceView.VISIBLE);
        myWidth = width;
        // The scan band is a full-width 16:9 strip, centered vertically. For a 1280 × 960 frame,
        // myHeight is 720 and startY is 120, so rows 120 to 839 are used.
        myHeight = myWidth * 9 / 16;
        startY = (height - myHeight) / 2;
        mRga1 = new Mat(height, width, CvType.CV_8UC4);
        mRga = new Mat(myHeight, myWidth, CvType.CV_8UC4);
        Log.e("resolutionWH", width + " " + height);
        clone = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC4);
        mGray = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mBinary = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mBinary1 = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mGaussBlur = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mTranform = new Mat(height, width, CvType.CV_8UC1);
        hierarchy = new Mat();
        corners = new Mat[4];
        corners1 = new Mat[4];
        rects = new Rect[4];
        // Each window is a square one quarter of the band height. With myHeight 720 they are 180 ×
        // 180 at x 0 and x 810 (9/8 of 720), and at y 0 and y 540, so all four lie in the left 990
        // columns of a 1280-wide band.
        rects[0] = new Rect(0, 0, myHeight / 4, myHeight / 4);
        rects[1] = new Rect(myHeight * 9 / 8, 0, myHeight / 4, myHeight / 4);
        rects[2] = new Rect(0, myHeight - myHeight / 4, myHeight / 4, myHeight / 4);
        rects[3] = new Rect(myHeight * 9 / 8, myHeight - myHeight / 4, myHeight / 4, myHeight / 4);
        points = new ArrayList<>();
        sixPoints = new ArrayList<>();
        // These counts depend only on sentence and size the arrays that getMidRect and
        // getTrueAnswer fill.
        numberMid = imageProcessing.getNumberMid(sentence);
        numberArea = imageProcessing.getNumberArea(sentence);
        numberSort2 = imageProcessing.getNumberSort2(sentence);
        points1 = new double[numberMid][2];
        tempPoints1 = new double[numberMid][2];
        points2 = new double[numberSort2][2];
        targets = new ArrayList<>();
        // The MyScore arrays are reset on every camera start, so no results from an earlier scan
        // remain. The loop bound matches the sentence + 20 length set in onCreate.
        for (int i = 0; i < sentence + 20; i++) {
            if (MyScore.findAnswer != null && MyScore.findKey != null) {
                MyScore.findAnswer[i] = -1;
                MyScore.findKey[i] = -1;
            }

        }


    }


    @Override
    public void onCameraViewStopped() {
        // Releases the working Mats allocated in onCameraViewStarted; they are allocated again the
        // next time the view starts.
        mRga.release();
        mRga1.release();
        mGray.release();
        mBinary.release();
        mBinary1.release();
        mGaussBlur.release();
        hierarchy.release();
        clone.release();

    }

    int myCount = 0;

    @Override
    public Mat onCameraFrame(final CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // setFocus limits itself to one focus call every 3 seconds, so most of these per-frame
        // posts do nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFocus();
            }
        });
        mRga1 = inputFrame.rgba();
        // mRga is a view into mRga1, so the rectangles drawn on it in getCountContour appear in
        // the frame returned for display.
        mRga = mRga1.submat(startY, myHeight + startY, 0, myWidth);
        int hwCorner = myHeight / 4;
        final int wCrop = myHeight * 9 / 8;
        // Pixel limits are set for a 1280-wide band and scaled by this factor: it is 1.0 at 1280
        // and 1.5 at 1920.
        float ratioResize = myWidth / 1280f;
        getFourSquare(ratioResize);
        count = 0;
        // flag_ql[i] becomes 1 once corner i has an accepted marker, so a second candidate in the
        // same corner is not counted; count therefore rises by at most one per corner.
        int flag_ql[] = new int[4];
        for (int i = 0; i < 4; i++) {
            ArrayList<MatOfPoint> contours = new ArrayList<>();
            // RETR_LIST returns every contour without nesting, and offset 0 keeps the coordinates
            // local to the corner window.
            Imgproc.findContours(corners1[i], contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE, new Point(0, 0));

            for (int j = 0; j < contours.size(); j++) {
                getCountContour(contours, j, i, ratioResize, flag_ql);
                // Because corners are scanned in order and each adds at most one, count can reach
                // 4 only while corner 3 is being scanned, after all four corners are accepted.
                if (count == 4) {
                    boolean flagForm = getMidRect(wCrop, hwCorner, ratioResize);
                    if (!flagForm) {
                        // stop scanning the remaining corners of this frame
                        i = 5;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),"Không đúng form :" + sentence, Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Setting j to the list size makes continue end the contour loop, so
                        // nothing more of this frame is read.
                        j = contours.size();
                        continue;
                    }
                    // The camera view is disabled from the UI thread once a form is accepted, so
                    // scanning stops while the result is processed.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            javaCameraView.disableView();
                        }
                    });
                    getTrueAnswer(wCrop, hwCorner);
                    Log.d("giatri",MyScore.made);
                    // Any unread part leaves "-1" in MyScore.made; the code is then replaced by
                    // "000" and a toast is shown.
                    if (MyScore.made.equals("-1_-1_-1") || MyScore.made.contains("-1")){
                        MyScore.made = "000";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Mã đề không chính xác", Toast.LENGTH_LONG).show();
                            }
                        });
                    }


                    intentMode(mode, arrayDst, wCrop, hwCorner);
                    // the form has been handled, stop scanning the remaining corners
                    i = 5;
                    break;
                } else {
                    // A contour that did not complete the set is dropped, and j steps back so the
                    // next contour, now at the same index, is not skipped. With three contours,
                    // each pass removes index 0 until the list is empty.
                    contours.remove(j--);
                }
            }
            contours.clear();

        }
        // The per-frame lists are emptied so the next frame starts with no markers; getMidRect
        // needs points to hold exactly the four of one frame.
        points.clear();
        sixPoints.clear();
        targets.clear();
        for (int i = 0; i < 4; i++) {
            flag_ql[i] = 0;
        }


        // The full frame with the marker rectangles is returned for the preview.
        return mRga1;

    }


    long time = 0;

    /**
     * Focuses at most once every 3000 ms. time holds the moment of the last call and starts at 0,
     * so the first call always focuses.
     */
    public void setFocus() {
        if ((System.currentTimeMillis() - time) > 3000) {
            if (javaCameraView != null) {
                javaCameraView.setFocus();
            }
            time = System.currentTimeMillis();
        }
    }

    /**
     * Builds a binary image for each corner window. convertTo with alpha 1 and beta 100 adds 100
     * to every channel, capped at 255, so a gray of 60 becomes 160 and 200 becomes 255. The copy
     * is then grayed, blurred, and thresholded against the mean of its 31 × 31 neighbourhood minus
     * 5 × ratioResize; pixels not above that level become 0, so a dark marker shows as a 0 region.
     */
    public void getFourSquare(float ratioResize) {
        for (int i = 0; i < 4; i++) {
            corners[i] = mRga.submat(rects[i]);
            corners1[i] = corners[i].clone();
            corners[i].convertTo(corners1[i], -1, 1, 100);
            Imgproc.cvtColor(corners1[i], corners1[i], Imgproc.COLOR_BGR2GRAY);
            Imgproc.GaussianBlur(corners1[i], corners1[i], new Size(3, 3), 2);
            Imgproc.adaptiveThreshold(corners1[i], corners1[i], 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                    Imgproc.THRESH_BINARY, 31, 5 * ratioResize);
        }
    }


    /**
     * Accepts contour j of corner i as that corner's marker when it is mostly dark, 15 to 30 px
     * per side times ratioResize (both limits exclusive), and near square, with width over height
     * between 0.8 and 1.2. Only the first accepted contour per corner counts: it raises count,
     * sets flag_ql[i], draws a rectangle on mRga and adds its point, in band coordinates, to
     * points.
     */
    public void getCountContour(ArrayList<MatOfPoint> contours, int j, int i, float ratioResize, int[] flag_ql) {
        Rect rect = Imgproc.boundingRect(contours.get(j));
        Log.e("rect" + i + " ", rect.x + " " + rect.y + " " + rect.width + " " + rect.height);
        int area = (int) Imgproc.contourArea(contours.get(j));
        int w = rect.width;
        int h = rect.height;
        float r = (float) w / h;
        // The contour area minus the nonzero pixels of its bounding box, divided by the area: an
        // area of 400 with 40 nonzero pixels gives 0.9. A zero area gives NaN or negative
        // infinity, both of which fail the test below.
        double areaMincut = (double) (area - Core.countNonZero(corners1[i].submat(rect))) / area;
        if (areaMincut > imageProcessing.getTH(ratioResize)) {
            // At ratioResize 1.0 this keeps sides of 16 to 29 px.
            if (rect.width > 15 * ratioResize && rect.height > 15 * ratioResize) {
                if (rect.width < 30 * ratioResize && rect.height < 30 * ratioResize) {
                    if (r > 0.8f && r < 1.2f) {
                        Log.e("rect ", rect.width + " " + rect.height);
                        // Moves the box from window coordinates to band coordinates by adding the
                        // window's origin.
                        Rect rectx = new Rect(rects[i].x + rect.x, rects[i].y + rect.y, rect.width, rect.height);

                        if (flag_ql[i] == 0) {
                            count++;
                            Imgproc.rectangle(
                                    mRga, new Point(rects[i].x + rect.x, rects[i].y + rect.y),
                                    new Point(rect.width + rect.x + rects[i].x, rect.height + rect.y + rects[i].y),
                                    new Scalar(255, 0, 0), 5);
                            points.add(imageProcessing.getPoint(rectx));
                            if (Math.min(rectx.width, rectx.height) < halfRect) {
                                halfRect = Math.min(rectx.width, rectx.height) / 2;

                            }

                            flag_ql[i] = 1;

                        }


                    }

                }
            }
        }
    }

    /**
     * Returns true only when there are exactly four markers and the sheet passes checkForm; false
     * means no form, or a form that does not fit sentence. On success the warped sheet is left in
     * clone, its thresholds in mBinary and mBinary1, the warp corners in targets and arrayDst, and
     * the found mid points in points1 and points2.
     */
    public boolean getMidRect(int wCrop, int hwCorner, float ratioResize) {
        boolean flag = false;
        if (points.size() == 4) {
            flag = true;
            //sap xep them 1 lan nua
            points = imageProcessing.sortCorner(points, myWidth, myHeight, halfRect);
            arraySrc = new Point[]{
                    points.get(0),
                    points.get(1),
                    points.get(2),
                    points.get(3)};
            MatOfPoint2f srcArray = new MatOfPoint2f(arraySrc);

            // The targets are the corners of a wCrop × (myHeight − hwCorner) image. With myHeight
            // 720 that is 810 × 540, giving (0,0), (809,0), (0,539) and (809,539).
            targets.add(new Point(0, 0));
            targets.add(new Point(wCrop - 1, 0));
            targets.add(new Point(0, myHeight - 1 - hwCorner));
            targets.add(new Point(wCrop - 1, myHeight - 1 - hwCorner));

            arrayDst = new Point[]{
                    targets.get(0),
                    targets.get(1),
                    targets.get(2),
                    targets.get(3)};
            MatOfPoint2f dstSrc = new MatOfPoint2f(arrayDst);
            Size size = new Size(wCrop, myHeight - hwCorner);
            Mat srcPerspectiveTransform = Imgproc.getPerspectiveTransform(srcArray, dstSrc);
            Mat dstMatGoc = new Mat(wCrop, myHeight - hwCorner, CvType.CV_8UC4);
            // The output size comes from size, so in that example the warped sheet is 810 wide and
            // 540 high.
            Imgproc.warpPerspective(mRga, dstMatGoc, srcPerspectiveTransform, size);
            // clone now refers to the warped color sheet; all later drawing, and the saved image,
            // use it.
            clone = dstMatGoc;
            Imgproc.cvtColor(dstMatGoc, mGray, Imgproc.COLOR_BGR2GRAY);
            Imgproc.GaussianBlur(mGray, mGaussBlur, new Size(3, 3), 2);
            int b = imageProcessing.getThreadhold(ratioResize);
            double c = imageProcessing.getSubtract(ratioResize);
            // Both thresholds are the same. mBinary is never drawn on and is used for the mid
            // points and cell sizes, while getTrueAnswer draws rings on mBinary1 before measuring
            // it.
            Imgproc.adaptiveThreshold(mGaussBlur, mBinary, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                    Imgproc.THRESH_BINARY, b, c);
            Imgproc.adaptiveThreshold(mGaussBlur, mBinary1, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C,
                    Imgproc.THRESH_BINARY, b, c);

            tempPoints1 = imageProcessing.getMidPoints(targets, sentence);
            double[] check1 = new double[numberMid];

            for (int i = 0; i < numberMid; i++) {
                int  a = imageProcessing.getHalfRect(sentence, halfRect);
                tempPoints1[i][0] = (int) tempPoints1[i][0];
                tempPoints1[i][1] = (int) tempPoints1[i][1];
                // Each expected point is truncated to whole pixels and a window of half size a
                // around it is cut out; getHistogram receives that window's top-left corner, the
                // point minus a.
                Mat temp = imageProcessing.getMat(mBinary, new Point(tempPoints1[i][0], tempPoints1[i][1]), a, a);
                Point pnPoint = imageProcessing.getHistogram(temp, new Point(tempPoints1[i][0] - a, tempPoints1[i][1] - a));

                Imgproc.circle(clone, new Point(pnPoint.x, pnPoint.y), 2, new Scalar(255, 0, 0, 1), 1);
                points1[i][0] = pnPoint.x;
                points1[i][1] = pnPoint.y;
                // Share of zero pixels in the window: a 20 × 20 window with 300 nonzero pixels
                // gives (400 − 300) / 400 = 0.25. checkForm judges these shares against 0.1.
                check1[i] = (double) (temp.width() * temp.height() - Core.countNonZero(temp)) / (temp.width() * temp.height());
            }
            boolean check = imageProcessing.checkForm(check1, 0.1);
            if (!check) {
                return false;
            }
            points2 = imageProcessing.sortCorner2(points1, sentence);

        }
        return flag;
    }

    /**
     * Top row of the 16:9 band in the full frame, set in onCameraViewStarted.
     */
    int startY = 0;

    /**
     * Reads each area of the warped sheet as a 6 × 10 grid. whResult gives the area's size; a cell
     * is 1/11 of its width and 1/6 of its height, and cell (row z, column k) starts at startPoint
     * + ((k + 0.5) × w, (z + 0.5) × h). For a 220 × 60 area the cells are 20 × 10, and cell (1, 2)
     * starts 50 right and 15 down from startPoint. The fill rates go to findAnswer, and the made
     * and sobaodanh areas are decoded into MyScore.
     */
    public void getTrueAnswer(int wCrop, int hwCorner) {
        myCount = 0;
        draw = new int[numberArea][][];
        widthRect = new float[numberArea];
        heightRect = new float[numberArea];
        startPoint = new PointF[numberArea];
        for (int j = 0; j < numberArea; j++) {
            double[] wh = imageProcessing.whResult(points1, points2, j, sentence);
            widthResult = wh[0];
            heightResult = wh[1];
            Log.d("vinhtuanleWH", widthResult + " " + heightResult);
            Log.d("vinhtuanleWH1", widthResult / 11 + " " + heightResult / 6);

            // Inside this method the local grid hides the rects field of corner windows.
            Rect[][] rects = new Rect[6][10];
            double[][] pixel11 = new double[6][10];
            widthRect[j] = (float) (widthResult / 11);
            heightRect[j] = (float) (heightResult / 6);
            startPoint[j] = imageProcessing.getStartPoint(j, points1, points2, sentence);
            Log.d("vinhtuanlestartPoint", startPoint[j].x + " " + startPoint[j].y + " " + widthResult + " " + heightResult);


            for (int z = 0; z < 6; z++) {
                for (int k = 0; k < 10; k++) {

                    int r0 = (int) (startPoint[j].x + (k + 0.5) * widthRect[j]);
                    int r1 = (int) (startPoint[j].y + (z + 0.5) * heightRect[j]);
                    rects[z][k] = new Rect(r0, r1, (int) widthRect[j], (int) heightRect[j]);
                    Mat result = mBinary.submat(rects[z][k]);
                    // result serves only for the cell size; its center plus (r0, r1) is the bubble
                    // center in sheet coordinates.
                    PointF center1 = new PointF(result.width() / 2, result.height() / 2);
                    // The radius is 9/20 of the cell height. With a height of 20 it is 9, the ring
                    // thickness is 20/7 = 2, and the outer circle radius is 2 + 9 + 1 = 12.
                    int radius = (int) (heightRect[j] * 9 / 20);
                    if (imageProcessing.checkAreaDraw(j, sentence, z) == 1) {
                        Imgproc.rectangle(clone, new Point(r0, r1),
                                new Point((int) widthRect[j] + r0, (r1 + heightRect[j])),
                                new Scalar(255, 255, 255, 1), 2);
                    }


                    Log.d("vltRect", "heightRect " + heightRect[j] + "radius" + radius + " thichness" + (int) (heightRect[j] / 7));
                    // On the single-channel mBinary1 the first scalar value, 255, draws white, so
                    // the printed ring around each bubble is painted over before getRatePixel
                    // reads the cell.
                    Imgproc.circle(mBinary1, new Point((int) center1.x + r0, (int) center1.y + r1), radius, new Scalar(255, 0, 0, 1), (int) (heightRect[j] / 7));
                    Imgproc.circle(mBinary1, new Point((int) center1.x + r0, (int) center1.y + r1), (int) (heightRect[j] / 7) + radius + 1, new Scalar(255, 0, 0, 1), 2);
                    double rates = imageProcessing.getRatePixel(mBinary1.submat(rects[z][k]));
                    pixel11[z][k] = rates;
                    Log.d("vinhtuanlePixel", rates + " ");
                }
            }
            // draw[j] is the grid of cells read as marked; the drawing later in this method and in
            // intentMode depends on it.
            draw[j] = imageProcessing.findAnswer(j, pixel11, MyScore.findAnswer, sentence);

            if (j != imageProcessing.getAreaMade(sentence) && j != imageProcessing.getAreaSBD(sentence)) {
                if (mode == 0) {
                    // In mode 0 the marked cells of rows 0 to 4 in question areas are drawn green
                    // here; mode 1 draws them later in intentMode, colored against the key.
                    for (int z = 0; z < 5; z++) {
                        for (int k = 0; k < 10; k++) {
                            int r0 = (int) (startPoint[j].x + (k + 0.5) * widthRect[j]);
                            int r1 = (int) (startPoint[j].y + (z + 0.5) * heightRect[j]);
                            if (draw[j][z][k] == 1) {
                                Log.d("vinhtuanleAbc11", j + " " + z + " " + k);
                                int radius = (int) (heightRect[j] * 9 / 20);
                                Imgproc.circle(clone, new Point(r0 + widthRect[j] / 2f, r1 + widthRect[j] / 2f), radius, new Scalar(0, 255, 0, 1), (int) (heightRect[j] / 7));

                            }


                        }
                    }

                }
            } else {
                if (j == imageProcessing.getAreaMade(sentence)) {
                    MyScore.made = imageProcessing.getMade(pixel11);
                    Log.d("hieumade", MyScore.made + "ma de tu phieu thi ");
                    int[] digits = imageProcessing.convertStringToArray(MyScore.made);
                    // The exam-code area uses rows 2 to 4. k = 4 - z maps row 4 to digit 0 and row
                    // 2 to digit 2, and digits[k] gives the column to mark.
                    for (int z = 2; z < 5; z++) {
                        int k = 4 - z;
                        if (digits[k] > -1) {
                            int r0 = (int) (startPoint[j].x + (digits[k] + 0.5) * widthRect[j]);
                            int r1 = (int) (startPoint[j].y + (z + 0.5) * heightRect[j]);
                            int radius = (int) (heightRect[j] * 9 / 20);
                            Imgproc.circle(clone, new Point(r0 + widthRect[j] / 2f, r1 + widthRect[j] / 2f), radius, new Scalar(0, 255, 0, 1), (int) (heightRect[j] / 7));
                        }
                    }


                } else {
                    if (j == imageProcessing.getAreaSBD(sentence)) {
                        MyScore.sobaodanh = imageProcessing.getSoBaoDanh(pixel11);
                        int[] digits = imageProcessing.convertStringToArray(MyScore.sobaodanh);
                        // Six rows map to digits in reverse: k = 5 − z puts row 0 at digits[5] and
                        // row 5 at digits[0], and a digit of -1 draws nothing.
                        for (int z = 0; z < 6; z++) {
                            int k = 5 - z;
                            if (digits[k] > -1) {
                                int r0 = (int) (startPoint[j].x + (digits[k] + 0.5) * widthRect[j]);
                                int r1 = (int) (startPoint[j].y + (z + 0.5) * heightRect[j]);
                                int radius = (int) (heightRect[j] * 9 / 20);
                                Imgproc.circle(clone, new Point(r0 + widthRect[j] / 2f, r1 + widthRect[j] / 2f), radius, new Scalar(0, 255, 0, 1), (int) (heightRect[j] / 7));
                            }
                        }
                    }

                }
            }
        }
    }


    /**
     * Passes on the read sheet. The bitmap is created at the warped size so clone can be copied
     * into it. Mode 0 opens ActivityDetailDapAn with the code text and finishes this activity;
     * mode 1 loads the key, scores, draws, saves two images and opens ViewAnswerActivity.
     */
    public void intentMode(int mode, Point[] arrayDst, int wCrop, int hwCorner) {

        bitmap = Bitmap.createBitmap(wCrop, myHeight - hwCorner, Bitmap.Config.ARGB_8888);
        if (mode == 0) {
            Intent intent = new Intent(this, ActivityDetailDapAn.class);
            intent.putExtra("made", imageProcessing.convertMadeToText(MyScore.made));
            intent.putExtra("flag", 2);
            startActivity(intent);
            finish();

        } else {
            if (mode == 1) {
                // MyScore.made separates its parts with underscores, as the "-1_-1_-1" test in
                // onCameraFrame shows; removing them turns "1_2_3" into "123", which is parsed as
                // 123.
                if (MyScore.made.length()>0){
                    MyScore.made = MyScore.made.replace("_","");

                    if (!MyScore.made.equals("-1-1-1")){
                        // The key is loaded only when checkMade returns more than -1; otherwise
                        // findKey keeps the -1 values set before scanning.
                        if (deThiDAO.checkMade(Common.current_idkt, Integer.parseInt(MyScore.made)) > -1){
                            arraydapan = cauHoiDAO.getCauHoi(Common.current_idkt, Integer.parseInt(MyScore.made));
                            DapAn(sentence);
                        }
                    }else {
                        flagcheck = 1;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "loi :" + sentence, Toast.LENGTH_SHORT).show();
                                javaCameraView.disableView();
                            }
                        });

                    }
                }

                int[] trueAnswer = imageProcessing.getTrueAnswer(MyScore.findAnswer, MyScore.findKey, sentence);

                Point[] p1 = imageProcessing.getRectTrue(points1, points2, widthResult, sentence);
                // Question slots start at index 20, so p1[k] and trueAnswer[k] are read for k = 20 to
                // sentence + 19. A green dot marks a correct answer and a red dot a wrong one.
                for (int k = 20; k < sentence + 20; k++) {
                    if (trueAnswer[k] == 1) {
                        Imgproc.circle(clone, p1[k], 2, new Scalar(0, 255, 0, 1), 2);
                    } else {
                        Imgproc.circle(clone, p1[k], 2, new Scalar(255, 0, 0, 1), 2);
                    }
                }
                // Marked cells are green when their row matches the key and red otherwise, and an
                // unmarked cell holding the key is drawn yellow. Row z1 stands for key value 4 −
                // z1, so the key 0 that DapAn stores for dapan 1 is in row 4, and key 3 is in row
                // 1.
                for (int j = 0; j < numberArea; j++) {
                    if (j != imageProcessing.getAreaMade(sentence) && j != imageProcessing.getAreaSBD(sentence)) {
                        if (mode == 1) {
                            for (int z1 = 0; z1 < 5; z1++) {
                                for (int k = 0; k < 10; k++) {
                                    int r0 = (int) (startPoint[j].x + (k + 0.5) * widthRect[j]);
                                    int r1 = (int) (startPoint[j].y + (z1 + 0.5) * heightRect[j]);
                                    int radius = (int) (heightRect[j] * 9 / 20);


                                    if (draw[j][z1][k] == 1) {
                                        // findTrueAnswer gives the findKey index for area j,
                                        // column k.
                                        if (MyScore.findKey[imageProcessing.findTrueAnswer(j, k, sentence)] == 4 - z1) {
                                            Log.d("vinhtuanleAbc12", j + " " + z1 + " " + k);
                                            Imgproc.circle(clone, new Point(r0 + widthRect[j] / 2f, r1 + widthRect[j] / 2f), radius, new Scalar(0, 255, 0, 1), (int) (heightRect[j] / 7));
                                        } else {
                                            Imgproc.circle(clone, new Point(r0 + widthRect[j] / 2f, r1 + widthRect[j] / 2f), radius, new Scalar(255, 0, 0, 1), (int) (heightRect[j] / 7));
                                        }


                                    }
                                    if (draw[j][z1][k] != 1) {
                                        if (MyScore.findKey[imageProcessing.findTrueAnswer(j, k, sentence)] == 4 - z1) {
                                            Imgproc.circle(clone, new Point(r0 + widthRect[j] / 2f, r1 + widthRect[j] / 2f), radius, new Scalar(249, 244, 0, 1), (int) (heightRect[j] / 7));
                                        }
                                    }

                                }
                            }

                        }
                    }

                }

                Intent intent = new Intent(this, ViewAnswerActivity.class);
                MyScore.score = imageProcessing.findScore(MyScore.findAnswer, MyScore.findKey, sentence);
                String diemlankiemtra = MyScore.score + "";
                Log.d("hieudiem",diemlankiemtra+" gia tri cua test");
                // The score is scaled by getValueSentence and rounded to two decimals: 4.256
                // becomes 425.6, rounds to 426, and ends as 4.26.
                float diemlancham = Math.round(MyScore.score * imageProcessing.getValueSentence(socaucancham, Common.diembaithi) * 100) / 100f;
                String temp = imageProcessing.getTextScore(socaucancham, diemlankiemtra, diemlancham);
                Log.d("hieudiem",diemlancham+" gia tri cua test");
                String codeOf3Line = imageProcessing.convertMadeToText(MyScore.made);
                String sbdOf3Line = imageProcessing.convertMadeToText(MyScore.sobaodanh);
                // The text is drawn upright in the image turned 90° clockwise, and the image is then
                // turned back to its original orientation.
                Core.rotate(clone, clone, Core.ROTATE_90_CLOCKWISE);
                Imgproc.putText(clone, sbdOf3Line, new Point(65, 210), Imgproc.FONT_HERSHEY_PLAIN, 2, new Scalar(255, 0, 0, 255), 3);
                Imgproc.putText(clone,temp, new Point(150, 120), Imgproc.FONT_HERSHEY_PLAIN, 2, new Scalar(255, 0, 0, 255), 4);
                Core.rotate(clone, clone, Core.ROTATE_90_COUNTERCLOCKWISE);
                // matToBitmap needs matching sizes; after the two rotations clone is back at the
                // warped size that bitmap was created with.
                Utils.matToBitmap(clone, bitmap);
                // saveImage returns the rotated copy, and cropInfo cuts from that rotated image
                // using arrayDst; the mode 0 save also sets myPathTemp.
                bitmap = saveImage(bitmap, Common.current_lop + "/" + Common.current_tenkt, "hs" + System.currentTimeMillis(),0);
                Bitmap bitmap1 = imageProcessing.cropInfo(arrayDst, bitmap);
                saveImage(bitmap1, Common.current_lop + "/" + Common.current_tenkt, "info" + System.currentTimeMillis(), 1);
                intent.putExtra("diem", temp);
                intent.putExtra("diem1", String.valueOf(diemlancham));
                intent.putExtra("diem2",diemlankiemtra);
                intent.putExtra("made", codeOf3Line);
                // myPathResult and myPathInfo are set by the two saveImage calls above. If a save
                // fails its path is null.
                intent.putExtra("socau", sentence);
                intent.putExtra("Path", myPathResult);
                intent.putExtra("info", myPathInfo);
                intent.putExtra("sbd", sbdOf3Line);
                intent.putExtra("tudong", 1);
                // This activity is not finished here; when the user comes back, onResume enables
                // the camera again and resets socaucancham.
                startActivity(intent);

            }
        }
    }

    /**
     * Number of questions with a key, counted by DapAn; it feeds the score and its text and is
     * reset in onResume.
     */
    int socaucancham = 0;

    /**
     * Fills MyScore.findKey from arraydapan for the first socau questions: dapan 1 to 4 becomes
     * key 0 to 3 at slot i + 20 and adds to socaucancham, and any other value stores -1 and is not
     * counted. For i = 0 with dapan 3, findKey[20] becomes 2. The returned list holds the same 0
     * to 3 values, with 0 for an uncounted question; a non-empty arraydapan must hold at least
     * socau entries.
     */
    public List<Integer> DapAn(int socau) {
        List<Integer> list = new ArrayList<>();
        if (arraydapan.size() > 0) {
            for (int i = 0; i < socau; i++) {
                int x = 1;
                int dapan = arraydapan.get(i).getDapan();
                if (dapan == 1) {
                    x = 0;
                    socaucancham++;
                    MyScore.findKey[i + 20] = 0;

                } else {
                    if (dapan == 2) {
                        x = 1;
                        socaucancham++;
                        MyScore.findKey[i + 20] = 1;

                    } else {
                        if (dapan == 3) {
                            x = 2;
                            socaucancham++;
                            MyScore.findKey[i + 20] = 2;
                        } else {
                            if (dapan == 4) {
                                x = 3;
                                socaucancham++;
                                MyScore.findKey[i + 20] = 3;
                            } else {
                                x = 0;
                                MyScore.findKey[i + 20] = -1;
                            }
                        }
                    }

                }
                list.add(x);
            }

        }

        return list;
    }







}
