package vn.veldara.ngochieu.scananswer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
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

import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DiemDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.DTO.DiemDTO;
import vn.veldara.ngochieu.scananswer.Model.Constant;
import vn.veldara.ngochieu.scananswer.Model.MyPoint;
import vn.veldara.ngochieu.scananswer.Model.MyScore;
import vn.veldara.ngochieu.scananswer.Model.XuLiImg;
import vn.veldara.ngochieu.scananswer.View.MyCameraView;
import vn.veldara.ngochieu.scananswer.View.RectPreview;

/**
 * Scans a 40-question answer sheet from the camera preview: it finds four dark corner markers,
 * warps the sheet upright, reads the marked cells and scores them against the key stored for the
 * exam code.
 */
public class ScanTwoActivity extends AppCompatActivity
        implements CameraBridgeViewBase.CvCameraViewListener2 {
    int count = 0;
    public static MyCameraView javaCameraView;
    private View preview;
    public XuLiImg xuLiImg;

    public static Bitmap bitmap;
    static {
        if (OpenCVLoader.initDebug()) Log.d("hieu", "load thanh cong thu vien");
        else Log.d("hieu", "load khong thanh cong thu vien");
    }


    Mat mRga, mRga1, mTranform;
    Mat mGray, mBinary, mGaussBlur;
    Mat hierarchy;//cau truc duong vien
    Mat clone; //sao chép 1 ảnh
    ArrayList<Point> points;
    ArrayList<MyPoint> sixPoints;
    Mat[] corners;//tập hợp 4 ô vuông.
    Rect[] rects;//vị trí 4 ô vuông
    int myWidth, myHeight; //this is size rect after rotate
    int myCount = 0;
    int startY = 0; //this is start y of source

    /**
     * Static, so it keeps its value across frames and across new instances of this activity.
     * getCountContour only ever lowers it, to half the smallest marker side seen so far.
     */
    private static int halfRect = 100;//100 là để so sáánh chiều rộng cũng như chiều cao với các điểm.
    int sentence;//so cau hoi
    int numberArea;//so phan phia trong de thi
    int numberMid; int numberSort2;//so diem tim kiem tuong ung trong de
    int[][][] draw;//ve cac anh len tam giac, dung de tìm ket qua dung sai cua 1 oo cau hoi
    double[][] points1;//danh sach x,y cua cac diem tim kiem sau khi xử lí.
    double[][] tempPoints1;//danh sach 1 số diem tim kiếm thừa ra sau khi findcontour
    double[][] points2;//danh sach x,y cua cac diem tim kiem sau khi sort 2 lần để xác định chính xác tọa độ ô.
    Point[] arraySrc, arrayDst;
    ArrayList<Point> targets;//diem dich den sau khi gan transform
    PointF[] startPoint;//diem ban dau x,y cua tung phan trong to
    float[] widthRect;
    float[] heightRect;

    double widthResult;//chieu rong cua phan trong shhbd, makde duy nhat
    double heightResult;//chieu cao cua phan trong shhbd, max de duy nhat
    long time = 0;
    int id_de; //id của đề có trong csdl hay không
    List<CauHoiDTO> cauHoiDTOList;
    DeThiDAO deThiDAO;
    CauHoiDAO cauHoiDAO;
    DiemDAO diemDAO;
    String tenkithi;
    float sbdanh;//lay ky tu dang chu de gan vao

    public static float ratio;
    public static String myPathInfo;
    public static String myPathTemp;
    public static String myPathResult;

    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(ScanTwoActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case BaseLoaderCallback.SUCCESS:
                    javaCameraView.enableView();
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and the no-title request are set before super.onCreate and
        // setContentView, because a window feature has to be requested before content is added.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_two);
        mode = getIntent().getIntExtra("mode", 1);
        sentence = getIntent().getIntExtra("SOCAU", 20);
        // Whatever SOCAU was passed, the question count is always 40 from here on.
        sentence = 40;
         Log.d("hieu", "so cau 2 " + sentence);
        //khởi tạo
        xuLiImg = new XuLiImg();
        cauHoiDAO = new CauHoiDAO(this);
        deThiDAO = new DeThiDAO(this);
        diemDAO = new DiemDAO(this);
        //ánh xạ
        javaCameraView = findViewById(R.id.myCameraView);
        javaCameraView.setVisibility(View.VISIBLE);
        javaCameraView.setCvCameraViewListener(this);//khoi tao camera
        javaCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (javaCameraView != null) {
                    javaCameraView.setFocus();
                }
            }
        });

        // Both arrays have 20 extra slots in front. Question q lives at index q + 20 (DapAn writes
        // findKey[i + 20]), so with 40 questions the size is 60. Every slot starts at -1, meaning
        // no answer.
        MyScore.findAnswer = new int[sentence + 20]; MyScore.findKey = new int[sentence + 20];
        for (int i = 0; i < (sentence + 20); i++) {
            MyScore.findAnswer[i] = -1;
            MyScore.findKey[i] = -1;
        }
    }



    private int mode;

    /**
     * Rotates the bitmap 90 degrees, writes it as a JPEG at quality 90 under external storage in
     * Constant.nameFile/onfolder, and returns the rotated copy. A null bitmap is returned
     * unchanged and nothing is written. If the write fails, the paths it would set are null.
     */
    public static Bitmap saveImage(Bitmap finalBitmap, String onfolder, String filename, int checkTest) {
        if (finalBitmap != null) {

            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            finalBitmap = Bitmap.createBitmap(finalBitmap, 0, 0, finalBitmap.getWidth(), finalBitmap.getHeight(), matrix, true);
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root + "/" + Constant.nameFile + "//" + onfolder);
            myDir.mkdirs();
            String fname = filename + ".jpg";
            File file = new File(myDir, fname);
            if (file.exists()) file.delete();
            if (checkTest == 0) myPathResult = null;
            if (checkTest == 1) myPathInfo = null; else myPathTemp = null;
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                // With checkTest 0, the else branch below also runs, so both myPathResult and
                // myPathTemp get this path. Only checkTest 1 sets myPathInfo.
                if (checkTest == 0) {
                    myPathResult = file.getPath();
                }
                if (checkTest == 1)
                    myPathInfo = file.getPath();
                else myPathTemp = file.getPath();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return finalBitmap;
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (javaCameraView != null)
            javaCameraView.disableView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When the library is already in the app, the success callback is called directly, which
        // turns the camera view on. Otherwise it falls back to the async loader.
        if (OpenCVLoader.initDebug()) {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        } else {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, mLoaderCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (javaCameraView != null)
            javaCameraView.disableView();
        javaCameraView = null;
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (javaCameraView != null) {
                    javaCameraView.setFocus();//xác định vùng ban đầu.
                }
            }
        });

        // The crop is a 16:9 band centred vertically. For width 1280 and height 960: myHeight =
        // 720 and startY = 120.
        ratio = (float) width / height;
        preview = new RectPreview(getApplicationContext(),null);
        preview.findViewById(R.id.prevView);
        preview.setVisibility(View.VISIBLE);

        myWidth = width;
        myHeight = myWidth * 9 / 16;
        startY = (height - myHeight) / 2;
        mRga1 = new Mat(height, width, CvType.CV_8UC4);
        mRga = new Mat(myHeight, myWidth, CvType.CV_8UC4);
        clone = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC4);
        mGray = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mBinary = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mGaussBlur = new Mat(height - myHeight / 4, myHeight * 9 / 8, CvType.CV_8UC1);
        mTranform = new Mat(height, width, CvType.CV_8UC1);
        hierarchy = new Mat();
        corners = new Mat[4];
        rects = new Rect[4];
        // These are four square search windows, myHeight/4 on a side, at the corners of the band.
        // For myHeight 720 they are 180x180, at x 0 and x 810, and y 0 and y 540. Index order is
        // top-left, top-right, bottom-left, bottom-right, and found[] uses the same order.
        rects[0] = new Rect(0, 0, myHeight / 4, myHeight / 4);
        rects[1] = new Rect(myHeight * 9 / 8, 0, myHeight / 4, myHeight / 4);
        rects[2] = new Rect(0, myHeight - myHeight / 4, myHeight / 4, myHeight / 4);
        rects[3] = new Rect(myHeight * 9 / 8, myHeight - myHeight / 4, myHeight / 4, myHeight / 4);
        points = new ArrayList<Point>();
        sixPoints = new ArrayList<MyPoint>();
        // These three counts depend on the question count. They set the sizes of the
        // reference-point arrays used by getMidRect.
        numberMid = xuLiImg.getNumberMid(sentence);
        numberArea = xuLiImg.getNumberArea(sentence);
        numberSort2 = xuLiImg.getNumberSort2(sentence);
        points1 = new double[numberMid][2];
        tempPoints1 = new double[numberMid][2];
        points2 = new double[numberSort2][2];


        targets = new ArrayList<>();


    }

    @Override
    public void onCameraViewStopped() {
        // Only these Mats are released. mTranform was never filled, and the corner submats share
        // memory with the frame.
        mRga.release();
        mRga1.release();
        mGray.release();
        mBinary.release();
        mGaussBlur.release();
        hierarchy.release();
        clone.release();
    }

    int socaucancham = 0;
    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Refocus is throttled by setFocus to at most once every 3 seconds.
                setFocus();
            }
        });
        mRga1 = inputFrame.rgba();
        // This is a view into the camera frame, not a copy. Drawing on mRga (the marker
        // rectangles) therefore shows up in the returned preview.
        mRga = mRga1.submat(startY, startY + myHeight, 0, myWidth);

        // The warped sheet is w_sm x (myHeight - h_sm). For myHeight 720 that is 810 x 540.
        int h_sm = myHeight / 4;//chieu cao, chieu rong hcn ng co.
        int w_sm = myHeight * 9 / 8;


        // Scale factor relative to a 1280-wide frame. All pixel thresholds (marker size, threshold
        // constant) are multiplied by it.
        float ratioResize = myWidth / 1280F;
        getFourSquare(ratioResize);

        count = 0;
        int[] found = new int[4];//xac dinh vi tri cua to ko bi trung lai
        // One contour search per corner window. count reaches 4 only when each window has given
        // exactly one accepted marker in this frame.
        for (int i = 0; i < 4; i++) {
            ArrayList<MatOfPoint> contours = new ArrayList<>();
            Imgproc.findContours(corners[i], contours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE, new Point(0, 0));
            for (int j = 0; j < contours.size(); j++) {//loai bo nhung thoi co kich thuoc hop ly;
                getCountContour(contours, j, i, ratioResize, found);
                // Once four markers are found, contours is cleared and i is advanced, so the inner
                // loop stops on the next size check.
                if (count == 4) {
                    Log.d("hieu", "tim thay 4 diem");//neu tim thay 4 diem;
                    // On success the camera is turned off from the UI thread and the warped sheet
                    // is saved; then the answers are read and, for an exam code in the database,
                    // intentMode scores them; for another code the camera starts again.
                    if (getMidRect(w_sm, h_sm, ratioResize)) {//biến đổi thì biến đổi và save kết quả trả về true , nếu không lấy sais ảnh ko biến đổi nữa;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                javaCameraView.disableView();
                            }
                        });

                        bitmap = Bitmap.createBitmap(w_sm, myHeight - h_sm, Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(clone, bitmap);
                        bitmap = ScanTwoActivity.saveImage(bitmap, "answer/answer", "ngang55", 0);
                        if (getTrueAnswer()) intentMode(mode, arrayDst, w_sm, h_sm);
                        else runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // an exam code that is not in the database: scan again
                                javaCameraView.enableView();
                            }
                        });
                    } else {
                        //save ảnh khi biến đổi thất bại, không đúng mẫu
                        bitmap = Bitmap.createBitmap(w_sm, myHeight - h_sm, Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(clone, bitmap);

                        bitmap = ScanTwoActivity.saveImage(bitmap, "answer/answer", "ngang55", 0);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Không đúng form: " + xuLiImg.convertSentence(sentence), Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Forces both loops to end after a failed form check, so no more corners
                        // are processed this frame.
                        j = contours.size();
                        i = 5;
                    }
                    contours.clear();
                    i++;
                } else {//neu ko co kich thuoc hop ly;
                    // Drops a contour that was not accepted.
                    contours.remove(j--);
                }
            }
            contours.clear();
        }
        // Per-frame state is reset, so the next frame starts with no markers. getMidRect appends
        // to targets, so targets would keep growing without this clear.
        points.clear();
        sixPoints.clear();
        targets.clear();
        for (int tt = 0; tt < 4; tt++) found[tt] = 0;
        return mRga1;
    }


    /**
     * Only checkTest 1 does anything: it marks the answers, scores them, saves the image, stores
     * the score and opens ViewAnswerActivity.
     */
    private void intentMode(int checkTest, Point[] results, int w_sm, int h_sm) {//true è export false là vẽ và khởi tạo đề thi
        bitmap = Bitmap.createBitmap(w_sm, myHeight - h_sm, Bitmap.Config.ARGB_8888);
        if (checkTest == 1) {//nếu chế độ hiển thị là có đáp án.
            xuLiImg.printAnswer(0, MyScore.findKey);
            xuLiImg.printAnswer(1, MyScore.findAnswer);
            int []trueAnswer = xuLiImg.getTrueAnswer(MyScore.findAnswer, MyScore.findKey, sentence);

            Point[] rectOK = xuLiImg.getRectTrue(points1, points2, widthResult, sentence);
            // Only indices 20 to sentence+19 hold questions, so the 20 reserved slots are skipped.
            for(int i = 20; i < (sentence + 20); i++){
               if(trueAnswer[i] == 1) {
                   Imgproc.circle(clone, rectOK[i], 2, new Scalar(0, 255, 0, 1), 3);
               }else{
                   Imgproc.circle(clone, rectOK[i], 2, new Scalar(255, 0, 0, 1), 3);
               }
            }
            for (int i = 0; i < numberArea; i++) {//phan nay la cho anh vao tam hien len app
                if (i != xuLiImg.getAreaMade(sentence) && i != xuLiImg.getAreaSBD(sentence)) {
                    if (checkTest == 1) {
                        for (int j = 0; j < 5; j++) {
                            for (int k = 0; k < 10; k++) {
                                int x = (int) (startPoint[i].x + (k + 0.5) * widthRect[i]);
                                int y = (int) (startPoint[i].y + (j + 0.5) * heightRect[i]);

                                if (draw[i][j][k] == 1) {
                                    // Row j is compared with key 4 - j, so the bottom row (j = 4)
                                    // is option 0. Green means the filled cell matches the key,
                                    // red means it does not, and yellow marks a key cell that was
                                    // left empty.
                                    if (MyScore.findKey[xuLiImg.findTrueAnswer(i, k, sentence)] == 4 - j) {
                                        Imgproc.circle(clone, new Point(x + widthRect[i] / 2, y + widthRect[i] / 2), (int) (heightRect[i] / 3), new Scalar(0, 255, 0, 1), 2);
                                    } else {
                                        Imgproc.circle(clone, new Point(x + widthRect[i] / 2, y + widthRect[i] / 2), (int) (heightRect[i] / 3), new Scalar(255, 0, 0, 1), 2);
                                    }
                                }
                                if (draw[i][j][k] != 1)
                                    if (MyScore.findKey[xuLiImg.findTrueAnswer(i, k, sentence)] == 4 - j) {

                                        Imgproc.circle(clone, new Point(x + widthRect[i] / 2, y + widthRect[i] / 2), (int) (heightRect[i] / 3), new Scalar(249, 244, 0, 1), 2);
                                    }

                            }

                        }
                    }
                }

            }
            MyScore.score = xuLiImg.findScore(MyScore.findAnswer, MyScore.findKey, sentence);
            String caudung = MyScore.score + "";
            Log.d("hieu", caudung + "id de luu");
            // Rounds to two decimals. For example, 7.456 becomes 745.6, which rounds to 746 and
            // gives 7.46.
            float diem_cham = ((float) Math.round(MyScore.score * xuLiImg.getValueSentence(socaucancham, 10)* 100)) / 100;//lam tron 2 chu so sau dau phay
            String  diem = xuLiImg.getTextScore(socaucancham, caudung, diem_cham);
            Imgproc.putText(clone, diem ,
                    new Point(100, 100), Imgproc.FONT_HERSHEY_PLAIN, 2, new Scalar(255, 0, 0, 255), 4);
            Utils.matToBitmap(clone, bitmap);
            bitmap = ScanTwoActivity.saveImage(bitmap,tenkithi, "scananswer" + System.currentTimeMillis(), 0);
            Intent intent = new Intent(this, ViewAnswerActivity.class);
            intent.putExtra("Path", ScanTwoActivity.myPathResult);
            intent.putExtra("diem", diem);
            intent.putExtra("made", xuLiImg.convertMadeToText(MyScore.made));
            intent.putExtra("socau", sentence);
            // The score row is stored below, so the result screen only shows it.
            intent.putExtra("scanmode", 2);
            //xac dinh so bao danh vao insert
            int so_bd_int = Math.round(sbdanh);
            // A score row is stored only for a positive candidate number. The (int) cast drops the
            // decimals of diem_cham.
            if(so_bd_int > 0){
                DiemDTO diemDTO = new DiemDTO(so_bd_int, (int) diem_cham, id_de);
                diemDAO.insertDiem(diemDTO);
            }

            // finish() comes before startActivity, so the back button does not return to this
            // scanner.
            finish();
            startActivity(intent);
        }
    }

    /**
     * Reads every area of the warped sheet. Answer areas fill draw[], the exam-code and
     * candidate-number areas fill MyScore.made and MyScore.sobaodanh. Returns true only if the
     * exam code exists in the database.
     */
    private boolean getTrueAnswer() {
        myCount = 0;
        draw = new int[numberArea][][];
        widthRect = new float[numberArea];
        heightRect = new float[numberArea];
        startPoint = new PointF[numberArea];

        for (int i = 0; i < numberArea; i++) {
            double[] res = xuLiImg.whResult(points1, points2, i, sentence);//chieu rong va chieu cao cua vung thu i
            widthResult = res[0];
            heightResult = res[1];
            Rect[][] rect = new Rect[5][10];
            double[][] pixcelRect = new double[5][10];
            // Each area is divided into an 11 x 6 grid, and the cells are 5 rows by 10 columns,
            // offset half a cell from startPoint.
            widthRect[i] = (float) (widthResult / 11);
            heightRect[i] = (float) (heightResult / 6);
            startPoint[i] = xuLiImg.getStartPoint(i, points1, points2, sentence);

            for (int j = 0; j < 5; j++) {//khởi tạo 50 ô đen trắng.
                for (int k = 0; k < 10; k++) {
                    // Only the central part of each cell is sampled: a quarter-width and
                    // one-sixth-height inset, half the width and two-thirds of the height. This
                    // keeps the printed cell border out of the pixel count.
                    rect[j][k] = new Rect((int) widthRect[i] / 4 + (int) (startPoint[i].x + (k + 0.5) * widthRect[i]), (int) heightRect[i] / 6 + (int) (startPoint[i].y + (j + 0.5) * heightRect[i]), (int) (widthRect[i] / 2), (int) (heightRect[i] * 2 / 3));
                    pixcelRect[j][k] = xuLiImg.getPixcelMat(mBinary.submat(rect[j][k]));//lay ma tran cua 1 o ra va xem nhieu mau den hay trang.
                }
            }
            draw[i] = xuLiImg.findAnswer(i, pixcelRect, MyScore.findAnswer, sentence);//khởi tạo 1 mảng các khu vực , và đánh dấu đó là đúng hay sai.

            for(int i1 = 0; i1 < MyScore.findAnswer.length; i1++)
            Log.d("hieu", MyScore.findAnswer[i1] + ".......");
            if (i != xuLiImg.getAreaMade(sentence) && i != xuLiImg.getAreaSBD(sentence)) {

                if (mode == 0) {
                    for (int j = 0; j < 5; j++) {
                        for (int k = 0; k < 10; k++) {

                            int x = (int) (startPoint[i].x + (k + 0.5) * widthRect[i]);
                            int y = (int) (startPoint[i].y + (j + 0.5) * heightRect[i]);

                            if (draw[i][j][k] == 1) {
                                Imgproc.circle(clone, new Point(x + widthRect[i] / 2, y + widthRect[i] / 2), (int) (heightRect[i] / 3), new Scalar(0, 255, 0, 1), 2);
                            }

                        }

                    }
                }

            } else {
                if (i == xuLiImg.getAreaMade(sentence)) {
                    MyScore.made = xuLiImg.getMade(pixcelRect);//lay ma de cua de thi
                    Log.d("hieu", MyScore.made + "ma de la gi trong gettrue ");
                    int[] digits = xuLiImg.convertStringToArray(MyScore.made);
                    // The exam code uses only rows 2 to 4. k = 4 - j reads digits[2], digits[1],
                    // digits[0], and -1 means no digit was found.
                    for (int j = 2; j < 5; j++) {
                        int k = 4 - j;
                        if (digits[k] > -1) {
                            int x = (int) (startPoint[i].x + (digits[k] + 0.5) * widthRect[i]);
                            int y = (int) (startPoint[i].y + (j + 0.5) * heightRect[i]);
                            Imgproc.circle(clone, new Point(x + widthRect[i] / 2, y + widthRect[i] / 2), (int) (heightRect[i] / 3), new Scalar(0, 255, 0, 1), 2);
                        }

                    }
                }
                else if (i == xuLiImg.getAreaSBD(sentence)) {

                    MyScore.sobaodanh = xuLiImg.getSoBaoDanh(pixcelRect);
                    int[] digits = xuLiImg.convertStringToArray(MyScore.sobaodanh);
                    // The candidate number uses all 5 rows, giving digits[4] down to digits[0].
                    for (int j = 0; j < 5; j++) {
                        int k = 4 - j;
                        if (digits[k] > -1) {
                            int x = (int) (startPoint[i].x + (digits[k] + 0.5) * widthRect[i]);
                            int y = (int) (startPoint[i].y + (j + 0.5) * heightRect[i]);
                            Imgproc.circle(clone, new Point(x + widthRect[i] / 2, y + widthRect[i] / 2), (int) (heightRect[i] / 3), new Scalar(0, 255, 0, 1), 2);
                        }

                    }
                }

            }
        }
        String maDe = xuLiImg.convertMaDe(MyScore.made);
        id_de = deThiDAO.getIdDe(maDe);
        tenkithi =  deThiDAO.getTenKiThi(maDe);
        sbdanh = xuLiImg.convertSBD(MyScore.sobaodanh);
        Log.d("giatri", sbdanh + "  sbd");
        if(id_de > 0){
            cauHoiDTOList = cauHoiDAO.getCauHoi(id_de);
            Log.d("hieu", id_de + ".................");
            // DapAn reads at most the first sentence entries.
            Log.d("hieu", cauHoiDTOList.size() + ".................");
            DapAn(sentence);
             Log.d("hieu", "so cau can cham" + socaucancham);
            return true;
        }

        return false;

    }


    /**
     * Refocuses at most once every 3000 ms, however often it is called.
     */
    public void setFocus() {
        if (System.currentTimeMillis() - time > 3000) {
            if (javaCameraView != null) {
                javaCameraView.setFocus();
            }
            time = System.currentTimeMillis();
        }
    }

    /**
     * Accepts contour j of corner window i as a marker when it is dark enough, between
     * 15*ratioResize and 30*ratioResize on each side, and close to square (aspect 0.8 to 1.2). Only
     * the first marker per window is kept.
     */
    public void getCountContour(ArrayList<MatOfPoint> contours, int j, int i, float ratioResize, int[] found) {
        Rect cRect = Imgproc.boundingRect(contours.get(j));
        int area = (int) Imgproc.contourArea(contours.get(j));
        int myWidthBoud = cRect.width;//chieu rong, chieu cao cua vong vien 1 trong 4 toa hcn
        int myHeightBoud = cRect.height;
        float size = (float) myWidthBoud / myHeightBoud;
        // This is the dark share of the contour: its area minus the white pixels in its bounding
        // box, divided by the area. A zero area gives a non-finite value here.
        if ((double) (area - Core.countNonZero(corners[i].submat(cRect))) / area > xuLiImg.getTH(ratioResize)) {//th di theo resolution(nho,thuong,to), tu dong xac dinh do phan giai thich hop ve so diem trang toi thieu.
            if (myWidthBoud > 15 * ratioResize && myHeightBoud > 15 * ratioResize) {//muc dich de ngan nhieu nho
                if (myWidthBoud < 30 * ratioResize && myHeightBoud < 30 * ratioResize) {
                    if (size > 0.8f && size < 1.2f) {//loc de tim ra 4 diem quanh
                        // Converts the window-local box to band coordinates by adding the window
                        // origin.
                        Rect oldRect = new Rect(rects[i].x + cRect.x, rects[i].y + cRect.y, cRect.width, cRect.height);

                        if (found[i] == 0) {//dam bao trong 4 diem tren 4 mat o vi tri khac nhau
                            count++;
                            Imgproc.rectangle(mRga, new Point(rects[i].x + cRect.x, rects[i].y + cRect.y), new Point(cRect.width + cRect.x + rects[i].x, cRect.height + cRect.y + rects[i].y), new Scalar(255, 2, 2), 5);
                            points.add(xuLiImg.getPoint(oldRect));
                            if (Math.min(oldRect.width, oldRect.height) < halfRect)
                                halfRect = Math.min(oldRect.width, oldRect.height) / 2;
                            found[i] = 1;
                        }
                    }
                }
            }
        }

    }

    public void getFourSquare(float ratioResize) {
        for (int i = 0; i < 4; i++) {
            // The corner Mats are views into mRga, so the grey, blur and threshold steps write
            // into the band's memory.
            corners[i] = mRga.submat(rects[i]);//tách ra từng ô vuông nhỏ 1.
            Imgproc.cvtColor(corners[i], corners[i], Imgproc.COLOR_BGR2GRAY);//chuyen sang gray
            Imgproc.GaussianBlur(corners[i], corners[i], new Size(3, 3), 2);
            Imgproc.adaptiveThreshold(corners[i], corners[i], 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 31, 5 * ratioResize);//lam den toan bo anh
        }
    }


    /**
     * Warps the band so the four sorted marker centres map onto the corners of a w_sm x (myHeight
     * - h_sm) image. It then binarises that image, finds the reference points and checks the
     * layout. Returns false if there are not exactly four markers or the form check fails.
     */
    public boolean getMidRect(int w_sm, int h_sm, float ratioResize) {
// tim duoc 4 diem va bien doi ntn.
        if (points.size() != 4) {
            return false;
        }

       // The order after sorting must match the target order below: top-left, top-right,
       // bottom-left, bottom-right.
       points = xuLiImg.sortCorner(points, myWidth, myHeight, halfRect);//sap xep theo iz  vị trí

        for(int i = 0; i < 4; i++){
            Log.d("hieu" + i,  points.get(i).x + "sort " + points.get(i).y);

        }
        Log.d("hieu", "successful tim 4 diem xung quanh thanh cong");
        arraySrc = new Point[]{points.get(0), points.get(1), points.get(2), points.get(3)};
        MatOfPoint2f src_mat = new MatOfPoint2f(arraySrc);//convert tu point sang matOfpoint2f
        targets.add(new Point(0, 0));//1
        targets.add(new Point(w_sm - 1, 0));//2
        targets.add(new Point(0, myHeight - h_sm - 1));//3
        targets.add(new Point(w_sm - 1, myHeight - h_sm - 1));//4
        arrayDst = new Point[]{targets.get(0), targets.get(1), targets.get(2), targets.get(3)};
        MatOfPoint2f dst_mat = new MatOfPoint2f(arrayDst);
        Size newSize = new Size(w_sm, myHeight - h_sm);
        Mat matrix_transform = Imgproc.getPerspectiveTransform(src_mat, dst_mat);
        // This local mRga1 hides the field, and clone points to it afterwards. Later drawing goes
        // onto the warped image.
        Mat mRga1 = new Mat(w_sm, myHeight - h_sm, CvType.CV_8UC4);
        Imgproc.warpPerspective(mRga, mRga1, matrix_transform, newSize);
        clone = mRga1;
        Imgproc.cvtColor(mRga1, mGray, Imgproc.COLOR_BGR2GRAY);//chuyen sang gray

        Imgproc.GaussianBlur(mGray, mGaussBlur, new Size(3, 3), 2);//lọc bằng ma trận gause

        int textBlock = xuLiImg.getThreadhold(ratioResize);
        double Cpara = xuLiImg.getSubtract(ratioResize);

        Imgproc.adaptiveThreshold(mGaussBlur, mBinary, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, textBlock, Cpara);

        // Expected reference-point positions, computed from the warped image corners in targets.
        tempPoints1 = xuLiImg.getMidPoints(this.targets, sentence);// lấy ra các điểm tìm kiếm so với dạng chuẩn, sau đó tìm tạo 1 dạng đen trắng riêng.
        double[] pixcel = new double[numberMid];

        for (int i = 0; i < numberMid; i++) {
            int haft = xuLiImg.getHalfRect(sentence, halfRect);
            // Truncated to whole pixels, because the Mat around each point is taken at integer
            // coordinates.
            tempPoints1[i][0] = (int)tempPoints1[i][0];//cho no chac chan o can trai tren co diem (0,0). double luu 34 ,0004, truy cap pixel is so nguyen.
            tempPoints1[i][1] = (int)tempPoints1[i][1];
            Mat mRgaTemp = xuLiImg.getMat(mBinary, new Point(tempPoints1[i][0], tempPoints1[i][1]), haft, haft);//lay ra mat xung quanh vi tri vua duoc xac dinh.
            // Finds the darkest spot in a window of haft pixels around the expected point. The
            // offset converts the result back to whole-image coordinates.
            Point tempPoint = xuLiImg.getHistogram(mRgaTemp, new Point(tempPoints1[i][0] - haft, tempPoints1[i][1] - haft));//lay numberpixcel den lon nhat result[myCOUNT].x= count;
            Imgproc.circle(clone, new Point(tempPoint.x, tempPoint.y), 1, new Scalar(255, 0, 0, 1), 2);

            points1[i][0] = tempPoint.x; points1[i][1] = tempPoint.y;
            int x = mRgaTemp.width() * mRgaTemp.height();
            // Dark share of the window around each reference point. checkForm compares these
            // values with 0.1 to decide whether the sheet matches the template.
            pixcel[i] = (double) (x - Core.countNonZero(mRgaTemp)) / x;
        }

        if (!xuLiImg.checkForm(pixcel, 0.1)) {
            return false;
        }
        points2 = xuLiImg.sortCorner2(points1, sentence);//sap xep lan 2

        return true;

    }

    /**
     * Maps the stored answers 1 to 4 to options 0 to 3 in findKey[i + 20], for at most as many
     * questions as are stored. Any other value gives -1, so that question is not graded.
     * socaucancham counts graded questions and is never reset, so it keeps adding up if this runs
     * again.
     */
    public List<Integer> DapAn(int socau){//lấy Data cau trả lời là daá án trong CSdl trong đề thi
        List<Integer> myAnwer = new ArrayList<>();
        for(int i = 0; i < socau && i < cauHoiDTOList.size(); i++){
            int num = cauHoiDTOList.get(i).getDapan();
            int value = -1;
            if(num == 1){
                value = 0;
                socaucancham ++;
                MyScore.findKey[i + 20] = 0;
            }else if(num == 2){
                value = 1;
                socaucancham ++;
                MyScore.findKey[i + 20] = 1;
            }else if(num == 3){
                value = 2;
                socaucancham ++;
                MyScore.findKey[i + 20] = 2;
            }else if(num == 4){
                value = 3;
                socaucancham ++;
                MyScore.findKey[i + 20] = 3;
            }else{
                MyScore.findKey[i + 20] = -1;
                value = 0;
            }

            myAnwer.add(value);
        }
        return myAnwer;
    }




}
