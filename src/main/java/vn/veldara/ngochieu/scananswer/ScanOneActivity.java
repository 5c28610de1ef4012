/*
 * Grades a photographed multiple-choice answer sheet from live camera frames with OpenCV. Each
 * frame is cut to a centred 16:9 band, and the band's four corner windows are thresholded and
 * searched for one filled square marker each. Once all four are found, the band is warped flat,
 * and its largest four-sided outline is warped again to isolate the answer grid. The grid's boxes
 * are grouped into 23 columns by x position and read by counting white pixels after an inverted
 * Otsu threshold, first for a three-digit code looked up through DeThiDAO and then for answers
 * compared with the key from CauHoiDAO. The graded image is saved as a JPEG and handed to
 * ViewAnswerActivity. The methods share state through fields such as minValue, minValueY, thresh1,
 * clone and the static halfRect, so they rely on the call order that onCameraFrame drives.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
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
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.Model.Constant;
import vn.veldara.ngochieu.scananswer.Model.MyPoint;
import vn.veldara.ngochieu.scananswer.Model.XuLiImg;
import vn.veldara.ngochieu.scananswer.View.MyCameraView;
import vn.veldara.ngochieu.scananswer.View.RectPreview1;

public class ScanOneActivity extends AppCompatActivity implements CameraBridgeViewBase.CvCameraViewListener2  {
    static{
        // Loads the native OpenCV library once, when the class is loaded, and only logs the
        // outcome; onCreate and onResume call initDebug again before any camera work.
        if (OpenCVLoader.initDebug())
            Log.d("hieu","load thanh cong thu vien");
        else
            Log.d("hieu","load khong thanh cong thu vien");
    }
    private static final String TAG = "giatri";
    /**
     * Top y of the lower answer block on the 40-question sheet. getMaDe40 sets it to the y just
     * past its fifth code row, and sCanImage40 reads it for questions 21 to 40, so getMaDe40 must
     * run first.
     */
    int minValueY_40;
    float[] widthRect;
    float[] heightRect;
    /**
     * Static so the loader callback and the posted runnables reach the same view; it is assigned
     * in onCreate.
     */
    public static MyCameraView javaCameraView;
    /**
     * mRga1 is the whole camera frame and mRga a submatrix view of its centred band, so anything
     * drawn on mRga appears in the frame that is returned for display.
     */
    Mat mRga,mRga1;
    /**
     * Half the short side of the smallest corner marker seen so far, starting at 100. Being
     * static, it carries over between frames and between activity instances, and it can only
     * shrink.
     */
    private static int halfRect=100;
    private int mode;
    Point[] arraySrc;
    Point[] arrayDst;
    PointF[] startPoint;
    /**
     * Per-frame lists: points gets one point per corner marker and targets the four destination
     * corners of the first warp; onCameraFrame empties both at the end of every frame.
     */
    ArrayList<org.opencv.core.Point> points;
    ArrayList<MyPoint> sixPoints;
    ArrayList<org.opencv.core.Point> targets;
    /**
     * corners holds the four thresholded corner patches, and rects the fixed band-space windows
     * they are cut from; index 0 is top-left, 1 top-right, 2 bottom-left and 3 bottom-right.
     */
    Mat[] corners;
    Rect[] rects;
    private View preview;
    /**
     * The band after the first perspective warp. getMidRect replaces it, and the scan methods then
     * flatten it again, paste their marked sheet into it and save it as the result image.
     */
    Mat clone;
    /**
     * Last image produced by saveImage; it is public and static so it can be read from elsewhere.
     */
    public static Bitmap bitmap;
    int myHeight;
    int myWidth;
    /**
     * Preview width divided by height, set when the camera view starts.
     */
    public static float ratio;
    /**
     * Paths of the last JPEGs that saveImage wrote, one per mode: 0 for the result, 1 for info,
     * and any other value for temp.
     */
    public static String myPathResult;
    public static String myPathTemp;
    public static String myPathInfo;

    /**
     * Working matrices reused across frames. thresh1 holds the inverted Otsu image of the isolated
     * grid, and the reading methods count pixels in it.
     */
    Mat mTranform,mBinary,mGaussBlur,hierarchy,mGray,thresh1;
    /**
     * points1 receives the refined sampling points from getMidRect, and points2 receives them
     * reordered by sortCorner2; tempPoints1 holds the raw sampling centres.
     */
    double[][] points1;
    public XuLiImg xuLiImg;
    double[][] tempPoints1;
    double[][] points2;
    int numberMid,numberArea,numberSort2;
    double heightResult,widthResult;

    int[][][] draw;
    /**
     * Shared scratch state. minValue is the current column x, minValueY the current row y and also
     * the running top bound, and giatrito the position of the first filled option in a question.
     * getMaDe* and the scan loops overwrite these in turn.
     */
    int minValue,maxValue,minValueY,maxValueY,giatrito;
    /**
     * Per question, the last option read as filled and how many options were read as filled; only
     * a count of exactly one is scored.
     */
    int dapAnNguoiDungChon,soLuongDapAnDuocChon;
    double r_width,r_height;
    String maDe;
    String tenkithi1;
    /**
     * Number of corners whose marker has been found in the current frame; reset at the start of
     * each frame and raised only by getCountContour.
     */
    int count=0;
    CauHoiDAO cauHoiDAO;
    DeThiDAO deThiDAO;
    List<CauHoiDTO> cauHoiDTOList;
    /**
     * correct counts questions whose single filled option matches the key; dapAnchon counts every
     * filled option read during a scan.
     */
    int correct,dapAnchon;
    /**
     * On SUCCESS it starts camera frame delivery; any other status goes to BaseLoaderCallback's
     * default handling.
     */
    private BaseLoaderCallback mLoaderCallback= new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status){
                case BaseLoaderCallback.SUCCESS:
                {
                    javaCameraView.enableView();

                }
                break;
                default:
                {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };
    /**
     * Number of questions from the SOCAU extra. 20 selects sCanImage30 and 40 selects sCanImage40;
     * any other value still finds the corners but reads nothing.
     */
    int sentence;
    int myCount=0;
    /**
     * Top row of the centred band inside the full frame, set in onCameraViewStarted.
     */
    int startY=0;
    /**
     * The window flags and the no-title feature are applied before super.onCreate and
     * setContentView, because requestWindowFeature has to come before content is added. The camera
     * view is wired to this listener here, but frames only flow after onResume enables it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN );
        // Hide the window title.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_one);
        // Defaults to 20 questions when the extra is missing.
        sentence=getIntent().getIntExtra("SOCAU",20);
        Log.d("hieu","so cau "+sentence);
        cauHoiDAO=new CauHoiDAO(this);
        deThiDAO=new DeThiDAO(this);
        xuLiImg=new XuLiImg();
        OpenCVLoader.initDebug();
        javaCameraView= findViewById(R.id.myCameraViewOne);
        javaCameraView.setVisibility(SurfaceView.VISIBLE);
        javaCameraView.setCvCameraViewListener(this);
        // Tapping the preview asks for focus right away, separate from the throttled focus
        // requests made in onCameraFrame.
        javaCameraView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(javaCameraView!=null){
                    javaCameraView.setFocus();
                }
            }
        });
    }
    /**
     * Writes the bitmap as a JPEG of quality 90 to Constant.nameFile/info/name.jpg under external
     * storage, replacing any file with that name, and records the path in myPathResult, myPathInfo
     * or myPathTemp by mode (0, 1 or any other value). It returns the bitmap built by
     * createBitmap. Given null, it writes nothing, changes no path and returns null.
     */
    public static  Bitmap saveImage(Bitmap finalBitmap,String info,String name,int mode) {
        if (finalBitmap != null){
            Matrix matrix=new Matrix();
            // An identity matrix over the full bounds, so the bitmap keeps its size and
            // orientation.
            finalBitmap = Bitmap.createBitmap(finalBitmap,
                    0, 0,
                    finalBitmap.getWidth(), finalBitmap.getHeight(),
                    matrix, true);
            File myDir =new File(Environment.getExternalStorageDirectory().toString()+"/"+ Constant.nameFile+"//"+info);
            // mkdirs creates any missing parent folders; its false result when the folder already
            // exists is ignored.
            myDir.mkdirs();
            String fname =name+ ".jpg"; // overwriting the same file
            File file = new File(myDir, fname);
            // A same-named file is removed first. Callers that put a timestamp in the name get a
            // new file on each call, while fixed names are overwritten.
            if (file.exists()) file.delete();
            // a failed write leaves its path null rather than an earlier scan's
            if (mode==0) myPathResult = null; else if (mode==1) myPathInfo = null; else myPathTemp = null;

            // try-with-resources closes the stream even when compress throws, and the path is
            // recorded only after the write and the flush succeed.
            try (FileOutputStream out = new FileOutputStream(file)) {
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                if (mode==0) myPathResult = file.getPath();
                else if (mode==1) myPathInfo = file.getPath();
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
    }

    /**
     * When the native library loads synchronously, the callback is invoked directly and the camera
     * is enabled. Otherwise the async loader is asked for OpenCV 3.1.0 and calls mLoaderCallback
     * when it is ready.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(OpenCVLoader.initDebug()){
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        else
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0,this,mLoaderCallback);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops frame delivery if a view was assigned.
        if(javaCameraView!=null) {
            javaCameraView.disableView();
        }
    }

    /**
     * Sizes every per-frame buffer from the preview size. The band spans the full width and is
     * 9/16 of it tall, centred vertically: for 1280x960, myHeight is 720 and startY is 120. Each
     * corner window is a square of side myHeight/4, which is 180; the left windows sit at x 0 and
     * the right ones at myHeight*9/8, which is 810, so the right windows end at 990, inside the
     * 1280-wide band.
     */
    @Override
    public void onCameraViewStarted(final int width, final int height) {
        // The focus request is posted to the UI thread because it acts on the view.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(javaCameraView!=null) {
                    javaCameraView.setFocus();
                }
            }
        });
        ratio =(float)width/height;
        preview = new RectPreview1(getApplicationContext(), null);
        preview.findViewById(R.id.prevView);
        preview.setVisibility(View.VISIBLE);

        myWidth=width;
        // Integer arithmetic: 1280*9/16 is exactly 720, and widths not divisible by 16 round down.
        myHeight=width*9/16;

        Log.d(TAG, myHeight+"chieu cao");
        Log.d(TAG, myWidth+"chieu rong");
        Log.d(TAG, ratio+"ti le");

        startY=(height-myHeight)/2;
        mRga1     = new Mat (height,width, CvType.CV_8UC4);
        mRga    = new Mat (myHeight,myWidth, CvType.CV_8UC4);

        // OpenCV functions reallocate their output matrices when the size or type differs, so
        // these starting sizes only matter until the first frame writes into them.
        clone    = new Mat (height-myHeight/4,myHeight*9/8, CvType.CV_8UC4);
        mGray    = new Mat (height-myHeight/4,myHeight*9/8, CvType.CV_8UC1);
        mBinary    = new Mat (height-myHeight/4,myHeight*9/8, CvType.CV_8UC1);
        mGaussBlur= new Mat (height-myHeight/4,myHeight*9/8, CvType.CV_8UC1);
        thresh1    = new Mat ();

        mTranform= new Mat (height,width, CvType.CV_8UC1);
        hierarchy= new Mat();
        corners=new Mat[4];

        // Layout counts for the chosen question count, fetched once per preview start: numberMid
        // sizes points1, tempPoints1 and the per-window shares, and numberSort2 sizes points2.
        numberMid=xuLiImg.getNumberMid(sentence);
        numberArea=xuLiImg.getNumberArea(sentence);
        numberSort2=xuLiImg.getNumberSort2(sentence);
        rects=new Rect[4];
        // Corner windows in band coordinates, in the index order used by corners and isFill; each
        // must lie fully inside the band, or submat throws.
        rects[0]=new Rect(0,0,myHeight/4,myHeight/4);
        rects[1]=new Rect(myHeight*9/8,0,myHeight/4,myHeight/4);
        rects[2]=new Rect(0,myHeight-myHeight/4,myHeight/4,myHeight/4);
        rects[3]=new Rect(myHeight*9/8,myHeight-myHeight/4,myHeight/4,myHeight/4);//buoc nhay giua hinh vuong

        points=new ArrayList<Point>();
        sixPoints=new ArrayList<MyPoint>();
        points1 = new double[numberMid][2];
        tempPoints1 = new double[numberMid][2];
        points2 = new double[numberSort2][2];
        targets = new ArrayList<org.opencv.core.Point>();
    }

    /**
     * Releases the native memory of the frame buffers; the next onCameraViewStarted allocates
     * fresh ones before frames resume.
     */
    @Override
    public void onCameraViewStopped() {
        mRga.release();
        mRga1.release();
        mGray.release();
        mBinary.release();
        mGaussBlur.release();
        hierarchy.release();
        clone.release();
        thresh1.release();
    }

    /**
     * Runs once per preview frame and returns the frame to show, with the found corner markers
     * outlined. It cuts the centred band, thresholds the four corner windows, and tests each
     * window's contours one at a time, with each corner contributing at most one marker. Once four
     * markers are counted, it warps the band, stops the camera, runs the reader for 20 or 40
     * questions, and restarts the camera unless that reader finished the activity. The per-frame
     * lists are cleared at the end, so detection never spans two frames.
     */
    @Override
    public Mat onCameraFrame(final CameraBridgeViewBase.CvCameraViewFrame inputFrame) {
        // Focus requests go through setFocus, which lets at most one through every three seconds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setFocus();
            }
        });
        mRga1=inputFrame.rgba();
        // submat shares memory with mRga1, so the rectangles getCountContour draws into mRga show
        // up in the returned frame.
        mRga=mRga1.submat(startY,startY+myHeight,0,myWidth);

        // Size of the grid area between the markers. At myHeight 720 it is 810 wide with a
        // 180-pixel offset, the same figures as the corner windows.
        int temp_Height= myHeight/4;
        int temp_Width=myHeight*9/8;
        // Pixel limits are tuned for a 1280-wide preview and scaled by this factor: 1.0 at 1280
        // and 0.5 at 640.
        float scaleX=((float)myWidth/1280);
        // lay 4 hinh o goc
        //Get 4 SquareCorner
        getFourSquare(scaleX);
        //clear count
        count=0;
        //flag =false=0 -flag = true 1;
        int[] isFill = new int[4];
        // Corners are visited in index order, and each can add to count only once, so count
        // reaches 4 only while the last corner is examined, after all four have a marker.
        for(int i=0;i<4;i++){
            //FindContours
            ArrayList <MatOfPoint> mcountour = new ArrayList<MatOfPoint>();
            // RETR_TREE returns both outer and inner contours, so a marker's outline and any hole
            // inside it are both candidates.
            Imgproc.findContours(corners[i], mcountour, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE, new Point(0, 0));
            int j=0;
            // Each contour is tested and then removed, so j stays 0 and the loop ends when the
            // list is empty; on a full match the list is cleared instead.
            while (j<mcountour.size()){
                //ham dung de lay count
                getCountContour(mcountour,j,i,scaleX,isFill);
                if(count==4){
                    Log.d(TAG, "onCameraFrame: tim thay 4 diem xung quanh roi");
                    // points holds exactly the four marker points here, because getCountContour
                    // adds one each time it raises count. The boolean result is not read; clone is
                    // set before getMidRect's checkForm test, so the reader below always receives
                    // this frame's warped band.
                    getMidRect(temp_Width,temp_Height,scaleX);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread, so the camera is stopped asynchronously
                            // while this thread goes on to read the sheet.
                            javaCameraView.disableView();
                        }
                    });
                    // The 20-question count is read by sCanImage30, whose layout holds 25 answers.
                    if(sentence==20)
                        sCanImage30(clone,temp_Width,temp_Height);
                    else
                    if(sentence==40){
                        sCanImage40(clone,temp_Width,temp_Height);
                    }
                    // the scan did not end this screen: run the camera again to scan once more
                    if (!isFinishing())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                javaCameraView.enableView();
                            }
                        });
                    mcountour.clear();
                    // After the clear, the inner loop exits, and this increment together with the
                    // for-loop's own step takes i past 3, which ends the search for this frame.
                    i++;
                }else
                    mcountour.remove(j);

            }
            mcountour.clear();

        }
        // getCountContour and getMidRect append to these lists, so they are emptied here and each
        // frame starts from nothing.
        points.clear();
        sixPoints.clear();
        targets.clear();
        for(int i=0;i<4;i++) isFill[i]=0;



        // The full frame is returned, with the band's drawings included through the shared
        // submatrix.
        return mRga1;
    }
    long time=0;
    /**
     * Forwards a focus request at most once per 3000 ms, measured from the last forwarded request
     * with time as the timestamp; the first call always passes because time starts at 0.
     */
    public void setFocus(){
        if(System.currentTimeMillis()-time>3000){
            if(javaCameraView!=null) {
                javaCameraView.setFocus();
            }
            time=System.currentTimeMillis();
        }
    }

    //lay tu diem goc 4 hinh vuong
    public void getFourSquare(float scaleX){
        // Turns each corner window into a binary patch for the marker search. Each patch starts as
        // a view into mRga, but the grey conversion changes four channels to one, so OpenCV
        // allocates new data for corners[i] and the band keeps its colours. The adaptive mean
        // threshold uses a 31-pixel block and an offset of 5*scaleX (5 at a 1280-wide preview):
        // pixels not above their neighbourhood mean minus that offset become 0 and the rest 255.
        for ( int i=0;i<4;i++){
            //get corner
            corners[i]=mRga.submat(rects[i]);//buoc nhay giua 4 hinh vuong
            //chuyen thanh gray img
            Imgproc.cvtColor(corners[i],corners[i],Imgproc.COLOR_BGR2GRAY);
            //lam mo mat na
            Imgproc.GaussianBlur(corners[i],corners[i],new Size(3,3),2);
            //gray->binary
            Imgproc.adaptiveThreshold(corners[i],corners[i], 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, 31, 5.0f*scaleX);

        }

    }

    //dung de lay count
    public void getCountContour(ArrayList <MatOfPoint> mcountour,int j, int i,float scaleX,int[] isFill){
        // Decides whether contour j of corner i is that corner's marker, a filled and roughly
        // square blob. The fill test compares the contour's area with the white pixels inside its
        // bounding box: the larger the share of area not matched by white pixels, the darker the
        // blob. A zero-area contour gives NaN or negative infinity and fails the test. At scaleX
        // 1, a dark 20x20 square with area 361 and 30 white pixels gives (361-30)/361, about 0.92.
        Rect rect = Imgproc.boundingRect(mcountour.get(j));
        int area = (int) Imgproc.contourArea(mcountour.get(j));

        int countPixel = Core.countNonZero(corners[i].submat(rect));
        int height=rect.height;
        int width=rect.width;
        float wpercent= (float) width/height;
        if (((double)(area-countPixel)/area)>xuLiImg.getTH(scaleX)){

            // The side limits scale with the preview: at scaleX 1 both sides must be 16 to 29
            // pixels, and width divided by height must be between 0.8 and 1.2.
            if((width>scaleX*15 && height>scaleX*15)){

                if((width<scaleX*30 && height<scaleX*30)){
                    if(wpercent>0.8f && wpercent<1.2f) {
                        // The marker's box, shifted from corner-window coordinates into band
                        // coordinates by adding the window's origin.
                        Rect rectf=new Rect(rects[i].x+rect.x,rects[i].y+rect.y,rect.width,rect.height);
                        // Only the first qualifying contour in a corner is taken; later contours
                        // in the same corner are ignored even if they also pass.
                        if (isFill[i]==0){
                            count++;

                            Imgproc.rectangle(mRga, new Point((rects[i].x+rect.x), (rects[i].y+rect.y)), new Point(rect.width+rect.x+(rects[i].x),rect.height+rect.y+(rects[i].y)), new Scalar(255, 2, 2), 5);
                            // The stored point comes from XuLiImg.getPoint on the band-space box,
                            // and sortCorner orders these points later.
                            points.add(xuLiImg.getPoint(rectf));

                            // halfRect only shrinks. A marker with a 20-pixel short side sets it
                            // to 10, and later markers change it only when their short side is
                            // below the current value, e.g. 8 sets it to 4.
                            if ((Math.min(rectf.width,rectf.height)<halfRect)){
                                halfRect=Math.min(rectf.width,rectf.height)/2;
                            }

                            isFill[i]=1;
                        }



                    }


                }

            }

        }
    }



    /**
     * Warps the band so the four markers become the corners of a temp_Width by
     * myHeight-temp_Height image, keeps that colour image in clone, and builds a blurred
     * adaptive-threshold copy in mBinary. It then samples numberMid small windows around the
     * points from XuLiImg.getMidPoints, recording a refined point and the dark share for each, and
     * lets checkForm accept or reject the sheet. On acceptance the refined points are reordered
     * into points2. It returns false when there are not exactly four markers or when checkForm
     * rejects.
     */
    public boolean getMidRect(int temp_Width,int temp_Height, float scaleX){
        if(points.size()!=4)
            return false;

        // sortCorner must return the markers in the order the destination corners are listed below
        // (top-left, top-right, bottom-left, bottom-right), because the transform pairs them by
        // index.
        points = xuLiImg.sortCorner(points,myWidth, myHeight, halfRect);
        for(int i=0;i<4;i++){
            Log.d("hieu"+i,points.get(i).x+"sort "+points.get(i).y);
        }

        Log.d(TAG, "successful tim 4 diem xung quanh thanh cong");
        arraySrc= new Point[]{points.get(0), points.get(1), points.get(2), points.get(3)};
        MatOfPoint2f src = new MatOfPoint2f(arraySrc);
        // Destination corners with inclusive last indices: at myHeight 720 they span 0 to 809
        // across and 0 to 539 down.
        targets.add(new Point(0, 0));
        targets.add(new Point(temp_Width - 1, 0));
        targets.add(new Point(0, myHeight - 1 - temp_Height));
        targets.add(new Point(temp_Width - 1, myHeight - 1 - temp_Height));
        arrayDst = new Point[]{targets.get(0), targets.get(1), targets.get(2), targets.get(3)};
        MatOfPoint2f dst = new MatOfPoint2f(arrayDst);
        // At myHeight 720 the output is 810 wide and 540 high; warpPerspective reallocates the
        // matrix created below to this size.
        Size size = new Size(temp_Width, myHeight - temp_Height);
        Mat perspectiveTransform = Imgproc.getPerspectiveTransform(src, dst);
        Mat warped = new Mat(temp_Width, myHeight - temp_Height, CvType.CV_8UC4);
        Imgproc.warpPerspective(mRga, warped, perspectiveTransform, size);
        //xu li hinh anh
        clone=warped;
        //chuyen warped sang to mau xam
        Imgproc.cvtColor(warped,mGray,Imgproc.COLOR_BGR2GRAY);
        //lam  mo anh
        //anh mau xam sang anh nhi phan
        Imgproc.GaussianBlur(mGray,mGaussBlur,new Size(3,3),2);
        // Block size and offset come from XuLiImg and scale with the preview width;
        // adaptiveThreshold needs an odd block size above 1.
        int boSoPixel=xuLiImg.getThreadhold(scaleX);
        double chiSo=xuLiImg.getSubtract(scaleX);
        Imgproc.adaptiveThreshold(mGaussBlur, mBinary, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, boSoPixel, chiSo);

        //lay ra tap cac diem
        tempPoints1=xuLiImg.getMidPoints(targets,sentence);


        double[]arrayPixel=new double[numberMid];
        //lay tap gia tri
        for(int i=0;i<numberMid;i++){
            // Window half-size for this layout, derived from the current halfRect.
            int halfRect1=xuLiImg.getHalfRect(sentence,halfRect);

            // Centres are truncated to whole pixels before the windows are cut.
            tempPoints1[i][0]=(int)tempPoints1[i][0];
            tempPoints1[i][1]= (int)tempPoints1[i][1];

            Mat matTemp = xuLiImg.getMat(mBinary,new org.opencv.core.Point(tempPoints1[i][0],tempPoints1[i][1]),halfRect1,halfRect1);

            // getHistogram works in window coordinates, so the window's top-left, the centre minus
            // the half-size, is passed to bring its result back into warped coordinates.
            org.opencv.core.Point p = xuLiImg.getHistogram(matTemp,new Point(tempPoints1[i][0]-halfRect1,tempPoints1[i][1]-halfRect1));
            points1[i][0]= p.x;
            points1[i][1]= p.y;
            //lay kich thuoc
            int res=matTemp.width()*matTemp.height();
            // Share of non-white pixels in the window: a 20x20 window with 150 white pixels gives
            // 250/400, which is 0.625.
            arrayPixel[i]=(double)(res-Core.countNonZero(matTemp))/res;
        }

        //nhap he so de test
        if (!xuLiImg.checkForm(arrayPixel,0.1)){
            // On rejection, points2 keeps whatever an earlier frame left in it.
            return false;
        }
        points2 = xuLiImg.sortCorner2(points1,sentence);
        return true;

    }
    /**
     * Shows a short toast from any thread by posting it to the UI thread; the readers use it when
     * no four-sided outline is found.
     */
    public void showMgs(final String a){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(),a,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads a 40-question sheet from clone. It isolates the largest four-sided outline, flattens
     * it, thresholds it with inverted Otsu so ink is white, and collects near-square boxes at
     * least 20 pixels wide and high. Box left edges are grouped into columns, and exactly 23 are
     * required: the first three hold the code digits and each of the other 20 holds two questions,
     * one with four option rows at the top and one with four more lower down. On success it saves
     * the graded image and opens ViewAnswerActivity; otherwise it shows a toast, or returns
     * silently when fewer than 16 boxes exist.
     */
    private  void sCanImage40(Mat clone,int temp_Width,int temp_Height){
        ArrayList<MatOfPoint> contours = findContours(clone);
        // The outline's corners are in the 500-pixel-high copy used by findContours;
        // fourPointTransform rescales them using the same height ratio.
        Quadrilateral quad = getQuadrilateral(contours, clone.size());
        if (quad!=null){
            Mat warped = fourPointTransform(clone,quad.points);
            Mat cloneWarp=warped.clone();
            Mat gray = new Mat();
            Imgproc.cvtColor(warped, gray, Imgproc.COLOR_RGBA2GRAY, 4);
            // Otsu picks the threshold from the histogram, so the fixed 0.0 is ignored. With the
            // inverse flag, dark ink and box borders become 255 and paper becomes 0, which is what
            // the countNonZero tests below measure.
            Imgproc.threshold(gray, thresh1, 0.0, 255.0, Imgproc.THRESH_BINARY_INV + Imgproc.THRESH_OTSU);
            ArrayList<MatOfPoint> cnts = new ArrayList<MatOfPoint>();
            ArrayList<MatOfPoint> cnts1 = new ArrayList<MatOfPoint>();

            Mat hierarchy = new Mat();
            Imgproc.findContours(thresh1, cnts, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE, new Point(0, 0));
            hierarchy.release();

            // Largest contours first. The later sort by x replaces this order, except among equal
            // x values, because Collections.sort is stable.
            Collections.sort(cnts, new Comparator<MatOfPoint>() {
                @Override
                public int compare(MatOfPoint o1, MatOfPoint o2) {
                    return Double.valueOf(Imgproc.contourArea(o2)).compareTo(Imgproc.contourArea(o1));
                }
            });
            for (int j = 0; j < cnts.size(); j++) {
                MatOfPoint2f approx = new MatOfPoint2f();
                MatOfPoint2f c = new MatOfPoint2f(cnts.get(j).toArray());
                double peri = Imgproc.arcLength(c, true);
                // Polygon approximation with a tolerance of 2% of the perimeter; only the bounding
                // box of the result is used.
                Imgproc.approxPolyDP(c, approx, 0.02 * peri, true);

                MatOfPoint points = new MatOfPoint(approx.toArray());
                Rect rect = Imgproc.boundingRect(points);
                float ar = (float) rect.width / rect.height;

                // Keeps boxes at least 20 pixels each way with width divided by height between 0.6
                // and 1.1. A box and the ink mark inside it can both pass, giving two entries with
                // nearby x.
                if (rect.width>=20 && rect.height>=20) {
                    if (ar >= 0.6 && ar <= 1.1) {
                        cnts1.add(points);
                    }
                }
            }

            List<MyPoint> myPoints = new ArrayList<>();
            // Each kept box is reduced to its top-left corner.
            for (int j=0;j<cnts1.size();j++){
                Rect rect = Imgproc.boundingRect(cnts1.get(j));
                myPoints.add(new MyPoint(rect.x,rect.y));
            }

            Collections.sort(myPoints,new Comparator<MyPoint>(){
                @Override
                public int compare(MyPoint o1, MyPoint o2) {
                    return Integer.compare((int)o1.getX(),(int)o2.getX());
                }
            });
            if (myPoints.size()<16) return; // too few boxes for the loop below: skip the frame
            // The y bounds start at the left-most box and widen over every box in the loop below.
            minValue=(int)myPoints.get(0).getX();
            maxValue=(int)myPoints.get(0).getX();
            maxValueY=(int)myPoints.get(0).getY();
            minValueY=(int)myPoints.get(0).getY();
            ArrayList<Integer> myPointsX = new ArrayList<>();
            myPointsX.add(minValue);
            int temp=minValue;
            float distance=0;
            // The first gap above 5 pixels among the first 16 sorted boxes is taken as the spacing
            // between neighbouring columns: x values 100, 101, 103, 140 give a gap of 37 and an
            // mPoint of 27. If no gap exceeds 5, distance keeps the last gap checked and mPoint
            // turns negative, so every box, the first one included again, is recorded as a column.
            for(int i=0;i<15;i++){
                distance=myPoints.get(i+1).getX()-myPoints.get(i).getX();
                if (distance>5){
                    break;
                }
            }
            int mPoint=(int)distance - 10;
            Log.d(TAG, "lay point "+mPoint);
            // A box starts a new column when its x is more than mPoint past the last column start.
            // With mPoint 27, boxes at 100, 110 and 125 form one column, and a box at 140 starts
            // the next.
            for (int i=0;i<myPoints.size();i++){
                if ((myPoints.get(i).getX()-temp)>mPoint){
                    myPointsX.add((int)myPoints.get(i).getX());
                    temp=(int)myPoints.get(i).getX();
                }
                if (myPoints.get(i).getY()<minValueY)
                    minValueY=(int)myPoints.get(i).getY();
                if (myPoints.get(i).getY()>maxValueY)
                    maxValueY=(int)myPoints.get(i).getY();
            }
            Log.d(TAG, "so luong phan tu"+myPointsX.size());
            // Exactly 23 columns are required, three for the code and twenty for questions; any
            // other count shows the image error toast.
            if (myPointsX.size()==23){
                // Row pitch for nine code rows spread from the top box to the bottom box: boxes
                // spanning y 50 to 450 give 50 pixels per row.
                int giaTriPixel=(maxValueY-minValueY)/8;
                // dong dau tien cua cac o, truoc khi doc ma de
                int firstRowY=minValueY;
                Scalar scalar=new Scalar(255,0,0,255);
                // Reset for each scan; correct feeds the score and the message.
                correct=0;
                dapAnchon=0;
                // getMaDe40 starts at minValueY, the top row, and then overwrites it, which is why
                // firstRowY is saved above; it also sets minValueY_40 for the second answer block.
                String made=getMaDe40(thresh1,giaTriPixel,myPointsX,cloneWarp,scalar);
                // Any result other than three digits gives the code error toast.
                if (made.length()==3){
                    // getIdDe maps the code to an exam id; a value of 0 or below leads to the exam
                    // error toast.
                    int idDe=deThiDAO.getIdDe(made);
                    tenkithi1=deThiDAO.getTenKiThi( made);
                    if(idDe>0){
                        cauHoiDTOList=cauHoiDAO.getCauHoi(idDe);
                        // Key options for questions 1 to 40 in list order, with -1 where no key is
                        // stored; the call also adds to socaucancham.
                        List<Integer> listResult=DapAn(40);
                        // Fill thresholds for a window scaled to 30x30 (900 pixels). By default,
                        // more than 270 white pixels (30%) counts as filled; on a 720-high band
                        // the window is 20 pixels and the threshold is 400, about 44%.
                        int giatriPixel=270;
                        int giatriKich=30;
                        if (myHeight==720) {
                            giatriPixel=400;
                            giatriKich=20;
                        }
                        // Questions 1 to 20: column idx holds question idx-2, whose key is at
                        // index idx-3, and its four options run down from firstRowY one pitch
                        // apart.
                        for (int idx=3; idx<myPointsX.size(); idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(idx);
                            minValueY=firstRowY;
                            for (int j=1;j<5;j++){
                                // A window giatriKich pixels square at the option's top-left,
                                // scaled to 30x30 so both window sizes are judged on the same
                                // 900-pixel scale. Resizing into the submatrix header either
                                // leaves it unchanged or gives it new data, so thresh1 itself is
                                // not altered.
                                Mat mat=thresh1.submat(minValueY,minValueY+giatriKich,minValue,minValue+giatriKich);
                                Imgproc.resize(mat,mat,new Size(30,30));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+(idx-2)+"dap an: "+j+"giatri "+giatri);
                                // A filled option records its number and, if it is the first in
                                // the question, its row y in giatrito; it is outlined in red
                                // whether it is right or not.
                                if(giatri>giatriPixel){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValueY;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                // The key's option is outlined in yellow, drawn after the red so
                                // it sits on top when both apply; a -1 key matches no option.
                                if (listResult.get(idx-3)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValueY+=giaTriPixel;
                            }
                            // Only a question with exactly one filled option is scored: green on
                            // its box when it matches the key, red otherwise. Blank and multiple
                            // answers score nothing and get no result box.
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-3)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(minValue,giatrito),new Point(minValue+giatriKich,giatrito+giatriKich),scalarKetQua,2);
                            }
                        }
                        // Questions 21 to 40 use the same columns, starting from the row y that
                        // getMaDe40 recorded past its fifth code row; key index idx+17 runs from
                        // 20 to 39.
                        int temp40=minValueY_40;
                        for (int idx=3; idx<myPointsX.size(); idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(idx);
                            minValueY=temp40;
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+giatriKich,minValue,minValue+giatriKich);
                                Imgproc.resize(mat,mat,new Size(30,30));
                                int giatri=Core.countNonZero(mat);
                                if(giatri>giatriPixel){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValueY;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx+17)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValueY+=giaTriPixel;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx+17)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(minValue,giatrito),new Point(minValue+giatriKich,giatrito+giatriKich),scalarKetQua,2);
                            }
                        }
                        // The score is correct times the per-question value from getValueSentence,
                        // rounded to two decimals; socaucancham is the keyed-question count that
                        // DapAn builds up.
                        float diem= Math.round(correct*xuLiImg.getValueSentence(socaucancham,10)*100f)/100f;
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String msg=correct+"/"+socaucancham+" = "+decimalFormat.format(diem);
                        // Places the marked sheet at the bottom of clone, 100 pixels in or less if
                        // clone is narrower. addWeighted with weights 0 and 1 amounts to copying
                        // cloneWarp into that region.
                        Rect rect=new Rect(Math.min(100,clone.width()-cloneWarp.width()),clone.height()-cloneWarp.height(),cloneWarp.width(),cloneWarp.height());
                        Core.addWeighted(clone.submat(rect),0,cloneWarp,1,0,clone.submat(rect));
                        // The score message is drawn in red at (100,100) of clone, in the same
                        // RGBA order as the frame.
                        Imgproc.putText(clone,msg,new Point(100,100),Imgproc.FONT_HERSHEY_PLAIN,2,new Scalar(255,0,0,255),4);
                        bitmap = Bitmap.createBitmap(clone.cols(), clone.rows(),Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(clone, bitmap);
                        // Saved in a folder named after the exam, under a timestamped name; mode 0
                        // sets myPathResult, which stays null if the write failed.
                        bitmap=saveImage(bitmap,tenkithi1,"scananswer"+System.currentTimeMillis(),0);
                        Intent intent1=new Intent(getApplicationContext(),ViewAnswerActivity.class);
                        intent1.putExtra("Path",myPathResult);
                        // maDe is the code string that getMaDe40 just built, the same text as
                        // made.
                        intent1.putExtra("made",maDe);
                        intent1.putExtra("diem",msg);
                        intent1.putExtra("socau",sentence);
                        intent1.putExtra("scanmode",0);
                        startActivity(intent1);
                        // finish makes isFinishing true, so onCameraFrame does not restart the
                        // camera after this scan.
                        finish();
                    }else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),getString(R.string.errormade),Toast.LENGTH_SHORT).show();

                            }
                        });
                } else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),getString(R.string.errorsbd),Toast.LENGTH_SHORT).show();
                        }
                    });

            } else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),getString(R.string.errorhinhanh),Toast.LENGTH_SHORT).show();
                    }
                });
        } else
            showMgs("error");
    }
    /**
     * Reads the layout used when sentence is 20, which holds 25 questions. Outline isolation, the
     * Otsu threshold and box collection match sCanImage40, except for an 18-pixel minimum box and
     * at least 46 boxes. Of the 23 columns, the first three hold ten code rows for digits 0 to 9;
     * the rest form five blocks of four columns, one column per option, and each block holds five
     * questions as rows. It first saves a copy of the flattened sheet, then the graded image, and
     * opens ViewAnswerActivity.
     */
    private  void sCanImage30(Mat clone,int temp_Width,int temp_Height){
        ArrayList<MatOfPoint> contours = findContours(clone);
        Quadrilateral quad = getQuadrilateral(contours, clone.size());
        if (quad!=null){
            Mat warped = fourPointTransform(clone,quad.points);
            Mat cloneWarp=warped.clone();
            Mat gray = new Mat();
            Imgproc.cvtColor(warped, gray, Imgproc.COLOR_RGBA2GRAY, 4);
            Imgproc.threshold(gray, thresh1, 0.0, 255.0, Imgproc.THRESH_BINARY_INV + Imgproc.THRESH_OTSU);
            ArrayList<MatOfPoint> cnts = new ArrayList<MatOfPoint>();
            ArrayList<MatOfPoint> cnts1 = new ArrayList<MatOfPoint>();

            Mat hierarchy = new Mat();
            Imgproc.findContours(thresh1, cnts, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE, new Point(0, 0));
            hierarchy.release();

            Collections.sort(cnts, new Comparator<MatOfPoint>() {
                @Override
                public int compare(MatOfPoint o1, MatOfPoint o2) {
                    return Double.valueOf(Imgproc.contourArea(o2)).compareTo(Imgproc.contourArea(o1));
                }
            });
            for (int j = 0; j < cnts.size(); j++) {
                MatOfPoint2f approx = new MatOfPoint2f();
                MatOfPoint2f c = new MatOfPoint2f(cnts.get(j).toArray());
                double peri = Imgproc.arcLength(c, true);
                Imgproc.approxPolyDP(c, approx, 0.02 * peri, true);

                MatOfPoint points = new MatOfPoint(approx.toArray());
                Rect rect = Imgproc.boundingRect(points);
                float ar = (float) rect.width / rect.height;

                // Same shape filter as sCanImage40, but with an 18-pixel minimum side.
                if (rect.width>=18 && rect.height>=18) {
                    if (ar >= 0.6 && ar <= 1.1) {
                        cnts1.add(points);
                    }
                }
            }
            // Saved as template/scananswertempimage.jpg and overwritten on each scan. Mode 0
            // points myPathResult here until the graded image replaces it further down.
            bitmap = Bitmap.createBitmap(cloneWarp.cols(), cloneWarp.rows(),Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(cloneWarp, bitmap);
            bitmap=saveImage(bitmap,"template","scananswertempimage",0);
            List<MyPoint> myPoints = new ArrayList<>();
            for (int j=0;j<cnts1.size();j++){
                Rect rect = Imgproc.boundingRect(cnts1.get(j));
                myPoints.add(new MyPoint(rect.x,rect.y));
            }
            for (int j=0;j<myPoints.size();j++){
                Log.d(TAG, "gia tri chua loc "+myPoints.get(j).getX()+"------"+myPoints.get(j).getY()+"-");
            }
            Collections.sort(myPoints,new Comparator<MyPoint>(){
                @Override
                public int compare(MyPoint o1, MyPoint o2) {
                    return Integer.compare((int)o1.getX(),(int)o2.getX());
                }
            });
            for (int j=0;j<myPoints.size();j++){
                Log.d(TAG, "gia tri da  loc "+myPoints.get(j).getX()+"------"+myPoints.get(j).getY()+"-");
            }
            if (myPoints.size()<46) return; // too few boxes for the loop below: skip the frame
            minValue=(int)myPoints.get(0).getX();
            maxValue=(int)myPoints.get(0).getX();
            maxValueY=(int)myPoints.get(0).getY();
            minValueY=(int)myPoints.get(0).getY();
            ArrayList<Integer> myPointsX = new ArrayList<>();
            myPointsX.add(minValue);
            int temp=minValue;
            float distance=0;
            // Same column-spacing search as sCanImage40, over the first 46 sorted boxes.
            for(int i=0;i<45;i++){
                distance=myPoints.get(i+1).getX()-myPoints.get(i).getX();
                if (distance>5){
                    break;
                }
            }
            int mPoint=(int)distance - 10;
            Log.d(TAG, "lay point "+mPoint);
            for (int i=0;i<myPoints.size();i++){
                if ((myPoints.get(i).getX()-temp)>mPoint){
                    myPointsX.add((int)myPoints.get(i).getX());
                    temp=(int)myPoints.get(i).getX();
                }
                if (myPoints.get(i).getY()<minValueY)
                    minValueY=(int)myPoints.get(i).getY();
                if (myPoints.get(i).getY()>maxValueY)
                    maxValueY=(int)myPoints.get(i).getY();
            }
            Log.d(TAG, "so luong phan tu trong array"+myPointsX.size());
            Log.d(TAG, "min theo y"+minValueY);
            Log.d(TAG, "max theo y"+maxValueY);
            if (myPointsX.size()==23){
                // Row pitch for ten code rows with nine gaps: a span from 45 to 450 gives 45
                // pixels.
                int giaTriPixel=(maxValueY-minValueY)/9;
                // dong dau tien cua cac o, truoc khi doc ma de
                int firstRowY=minValueY;
                Scalar scalar=new Scalar(255,0,0,255);
                correct=0;
                dapAnchon=0;
                // getMaDe_2 reads digits 0 to 9 from top to bottom in the first three columns.
                String made=getMaDe_2(thresh1,giaTriPixel,myPointsX,cloneWarp,scalar);
                if (made.length()==3){
                    int idDe=deThiDAO.getIdDe(made);
                    tenkithi1=deThiDAO.getTenKiThi( made);
                    if(idDe>0){
                        cauHoiDTOList=cauHoiDAO.getCauHoi(idDe);
                        // Key for 25 questions.
                        List<Integer> listResult=DapAn(25);
                        // Horizontal pitch between the options of one question, taken from the
                        // spacing of the second and third columns.
                        int giaTriXDapAn=myPointsX.get(2)-myPointsX.get(1);

                        minValueY=firstRowY;
                        // Questions 1 to 5 in the block starting at column 3. Each question is a
                        // row, its options 1 to 4 step right by giaTriXDapAn, and the rows step
                        // down by giaTriPixel.
                        for (int idx=1; idx<6; idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(3);
                            // In this reader giatriKich only sizes the drawn boxes. Sampling
                            // always uses a 25x25 window and treats more than 240 of its 625
                            // pixels, about 38%, as filled.
                            int giatriKich=30;
                            if (myHeight==720) {
                                giatriKich=23;
                            }
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+idx+"dap an: "+j+"giatri "+giatri);
                                if(giatri>240){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    // Here giatrito stores the x of the first filled option,
                                    // because the options run across.
                                    if (soLuongDapAnDuocChon==0) giatrito=minValue;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx-1)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValue+=giaTriXDapAn;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-1)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(giatrito,minValueY),new Point(giatrito+giatriKich,minValueY+giatriKich),scalarKetQua,2);
                            }
                            minValueY+=giaTriPixel;
                        }
                        // Questions 6 to 10 from column 7, starting again at firstRowY.
                        minValueY=firstRowY;
                        for (int idx=6; idx<11; idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(7);
                            int giatriKich=30;
                            if (myHeight==720){
                                giatriKich=23;
                            }
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+idx+"dap an: "+j+"giatri "+giatri);
                                if(giatri>240){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValue;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx-1)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValue+=giaTriXDapAn;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-1)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(giatrito,minValueY),new Point(giatrito+giatriKich,minValueY+giatriKich),scalarKetQua,2);
                            }
                            minValueY+=giaTriPixel;
                        }
                        // Questions 11 to 15 from column 11.
                        minValueY=firstRowY;
                        for (int idx=11; idx<16; idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(11);
                            int giatriKich=30;
                            if (myHeight==720){
                                giatriKich=23;
                            }
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+idx+"dap an: "+j+"giatri "+giatri);
                                if(giatri>240){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValue;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx-1)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValue+=giaTriXDapAn;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-1)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(giatrito,minValueY),new Point(giatrito+giatriKich,minValueY+giatriKich),scalarKetQua,2);
                            }
                            minValueY+=giaTriPixel;
                        }
                        // Questions 16 to 20 from column 15.
                        minValueY=firstRowY;
                        for (int idx=16; idx<21; idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(15);
                            int giatriKich=30;
                            if (myHeight==720){
                                giatriKich=23;
                            }
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+idx+"dap an: "+j+"giatri "+giatri);
                                if(giatri>240){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValue;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx-1)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValue+=giaTriXDapAn;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-1)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(giatrito,minValueY),new Point(giatrito+giatriKich,minValueY+giatriKich),scalarKetQua,2);
                            }
                            minValueY+=giaTriPixel;
                        }
                        // Questions 21 to 25 from column 19, the last block, whose four options
                        // reach column 22.
                        minValueY=firstRowY;
                        for (int idx=21; idx<26; idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(19);
                            int giatriKich=30;
                            if (myHeight==720){
                                giatriKich=23;
                            }
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+idx+"dap an: "+j+"giatri "+giatri);
                                if(giatri>240){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValue;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx-1)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValue+=giaTriXDapAn;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-1)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(cloneWarp,new Point(giatrito,minValueY),new Point(giatrito+giatriKich,minValueY+giatriKich),scalarKetQua,2);
                            }
                            minValueY+=giaTriPixel;
                        }
                        // Same scoring and message as the 40-question reader.
                        float diem= Math.round(correct*xuLiImg.getValueSentence(socaucancham,10)*100f)/100f;
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String msg=correct+"/"+socaucancham+" = "+decimalFormat.format(diem);
                        Log.d(TAG, "chieu rong va chieu cao doc"+cloneWarp.width()+"........"+cloneWarp.height());
                        Log.d(TAG, "chieu rong va chieu cao img"+clone.width()+"........"+clone.height());
                        Rect rect=new Rect(Math.min(100,clone.width()-cloneWarp.width()),clone.height()-cloneWarp.height(),cloneWarp.width(),cloneWarp.height());
                        Core.addWeighted(clone.submat(rect),0,cloneWarp,1,0,clone.submat(rect));

                        Imgproc.putText(clone,msg,new Point(100,100),Imgproc.FONT_HERSHEY_PLAIN,2,new Scalar(255,0,0,255),4);
                        bitmap = Bitmap.createBitmap(clone.cols(), clone.rows(),Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(clone, bitmap);
                        bitmap=saveImage(bitmap,tenkithi1,"scananswer"+System.currentTimeMillis(),0);
                        Intent intent1=new Intent(getApplicationContext(),ViewAnswerActivity.class);
                        intent1.putExtra("Path",myPathResult);
                        // Here the code passed on is made itself, and no socau extra is added.
                        intent1.putExtra("made",made);
                        intent1.putExtra("diem",msg);
                        intent1.putExtra("scanmode",0);
                        startActivity(intent1);
                        finish();
                    }else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),getString(R.string.errormade),Toast.LENGTH_SHORT).show();

                            }
                        });
                } else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),getString(R.string.errorsbd),Toast.LENGTH_SHORT).show();
                        }
                    });

            } else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),getString(R.string.errorhinhanh),Toast.LENGTH_SHORT).show();
                    }
                });
        } else
            showMgs("error");
    }
    /**
     * Reads a layout with three code columns of four rows (digits 1 to 4) and 20 question columns
     * of four option rows each, graded like the first block of sCanImage40 but with a 25x25 window
     * and a threshold of 240. Every accepted box is outlined on cloneWarp, which is saved as
     * scananswertempimage in the folder named by tenkithi1. The code marks and the grading are
     * drawn on warped, which is pasted into clone for the result image.
     */
    private  void sCanImage(Mat clone,int temp_Width,int temp_Height){
        ArrayList<MatOfPoint> contours = findContours(clone);
        Quadrilateral quad = getQuadrilateral(contours, clone.size());
        if (quad!=null){
            Mat warped = fourPointTransform(clone,quad.points);
            Mat cloneWarp=warped.clone();
            Mat gray = new Mat();
            Imgproc.cvtColor(warped, gray, Imgproc.COLOR_RGBA2GRAY, 4);
            Imgproc.threshold(gray, thresh1, 0.0, 255.0, Imgproc.THRESH_BINARY_INV + Imgproc.THRESH_OTSU);
            ArrayList<MatOfPoint> cnts = new ArrayList<MatOfPoint>();
            ArrayList<MatOfPoint> cnts1 = new ArrayList<MatOfPoint>();

            Mat hierarchy = new Mat();
            Imgproc.findContours(thresh1, cnts, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE, new Point(0, 0));
            hierarchy.release();

            Collections.sort(cnts, new Comparator<MatOfPoint>() {
                @Override
                public int compare(MatOfPoint o1, MatOfPoint o2) {
                    return Double.valueOf(Imgproc.contourArea(o2)).compareTo(Imgproc.contourArea(o1));
                }
            });
            for (int j = 0; j < cnts.size(); j++) {
                MatOfPoint2f approx = new MatOfPoint2f();
                MatOfPoint2f c = new MatOfPoint2f(cnts.get(j).toArray());
                double peri = Imgproc.arcLength(c, true);
                Imgproc.approxPolyDP(c, approx, 0.02 * peri, true);

                MatOfPoint points = new MatOfPoint(approx.toArray());
                Rect rect = Imgproc.boundingRect(points);
                float ar = (float) rect.width / rect.height;

                if (rect.width>=20 && rect.height>=20) {
                    if (ar >= 0.6 && ar <= 1.1) {
                        // Each accepted box is outlined thinly in red on the copy saved just
                        // below.
                        Imgproc.rectangle(cloneWarp, new Point(rect.x, rect.y), new Point(rect.x + rect.width, rect.y + rect.height), new Scalar(255, 0,0,255), 1);
                        cnts1.add(points);
                    }
                }
            }
            bitmap = Bitmap.createBitmap(cloneWarp.cols(), cloneWarp.rows(),Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(cloneWarp, bitmap);
            bitmap=saveImage(bitmap,tenkithi1,"scananswertempimage",0);
            List<MyPoint> myPoints = new ArrayList<>();
            for (int j=0;j<cnts1.size();j++){
                Rect rect = Imgproc.boundingRect(cnts1.get(j));
                myPoints.add(new MyPoint(rect.x,rect.y));
            }
            Collections.sort(myPoints,new Comparator<MyPoint>(){
                @Override
                public int compare(MyPoint o1, MyPoint o2) {
                    return Integer.compare((int)o1.getX(),(int)o2.getX());
                }
            });
            if (myPoints.size()<16) return; // too few boxes for the loop below: skip the frame
            minValue=(int)myPoints.get(0).getX();
            maxValue=(int)myPoints.get(0).getX();
            maxValueY=(int)myPoints.get(0).getY();
            minValueY=(int)myPoints.get(0).getY();
            ArrayList<Integer> myPointsX = new ArrayList<>();
            myPointsX.add(minValue);
            int temp=minValue;
            float distance=0;
            for(int i=0;i<15;i++){
                distance=myPoints.get(i+1).getX()-myPoints.get(i).getX();
                if (distance>5){
                    break;
                }
            }
            int mPoint=(int)distance - 10;
            Log.d(TAG, "lay point "+mPoint);
            for (int i=0;i<myPoints.size();i++){
                if ((myPoints.get(i).getX()-temp)>mPoint){
                    myPointsX.add((int)myPoints.get(i).getX());
                    temp=(int)myPoints.get(i).getX();
                }
                if (myPoints.get(i).getY()<minValueY)
                    minValueY=(int)myPoints.get(i).getY();
                if (myPoints.get(i).getY()>maxValueY)
                    maxValueY=(int)myPoints.get(i).getY();
            }
            Log.d(TAG, "so luong phan tu"+myPointsX.size());
            if (myPointsX.size()==23){
                // Row pitch for four rows with three gaps.
                int giaTriPixel=(maxValueY-minValueY)/3;
                // dong dau tien cua cac o, truoc khi doc ma de
                int firstRowY=minValueY;
                Scalar scalar=new Scalar(255,0,0,255);
                correct=0;
                dapAnchon=0;
                // The code marks go onto warped here, the image that is later pasted into the
                // result.
                String made=getMaDe(thresh1,giaTriPixel,myPointsX,warped,scalar);
                if (made.length()==3){
                    int idDe=deThiDAO.getIdDe(made);
                    tenkithi1=deThiDAO.getTenKiThi( made);
                    if(idDe>0){
                        cauHoiDTOList=cauHoiDAO.getCauHoi(idDe);
                        List<Integer> listResult=DapAn(20);
                        // Sums white pixels over the answer windows, only for the average that is
                        // logged; grading does not use it.
                        int tongPixel=0;
                        for (int idx=3; idx<myPointsX.size(); idx++){
                            minValue=myPointsX.get(idx);
                            minValueY=firstRowY;
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                tongPixel+=Core.countNonZero(mat);
                                minValueY+=giaTriPixel;
                            }
                        }
                        Log.d(TAG, "trung binh can tinh"+tongPixel/(myPointsX.size()*4));
                        // Grading: column idx is question idx-2 with its key at idx-3, and the
                        // options run down from firstRowY by giaTriPixel.
                        for (int idx=3; idx<myPointsX.size(); idx++){
                            soLuongDapAnDuocChon=0;
                            minValue=myPointsX.get(idx);
                            minValueY=firstRowY;
                            int giatriKich=30;
                            if (myHeight==720){
                                giatriKich=20;
                            }
                            for (int j=1;j<5;j++){
                                Mat mat=thresh1.submat(minValueY,minValueY+25,minValue,minValue+25);
                                Imgproc.resize(mat,mat,new Size(25,25));
                                int giatri=Core.countNonZero(mat);
                                Log.d(TAG, "cau "+(idx-2)+"dap an: "+j+"giatri "+giatri);
                                if(giatri>240){
                                    dapAnNguoiDungChon=j;
                                    dapAnchon++;
                                    if (soLuongDapAnDuocChon==0) giatrito=minValueY;
                                    soLuongDapAnDuocChon++;
                                    Imgproc.rectangle(warped,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                                }
                                if (listResult.get(idx-3)==j){
                                    Scalar scalarDapAn=new Scalar(241,243,88,1);
                                    Imgproc.rectangle(warped,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalarDapAn,2);
                                }
                                minValueY+=giaTriPixel;
                            }
                            if (soLuongDapAnDuocChon==1){
                                Scalar scalarKetQua;
                                if (dapAnNguoiDungChon==listResult.get(idx-3)){
                                    correct++;
                                    scalarKetQua=new Scalar(14,200,29,1);
                                }
                                else {
                                    scalarKetQua=new Scalar(255,0,0,255);
                                }
                                Imgproc.rectangle(warped,new Point(minValue,giatrito),new Point(minValue+giatriKich,giatrito+giatriKich),scalarKetQua,2);
                            }
                        }
                        float diem= Math.round(correct*xuLiImg.getValueSentence(socaucancham,10)*100f)/100f;
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        String msg=correct+"/"+socaucancham+" = "+decimalFormat.format(diem);
                        Log.d(TAG, "chieu rong va chieu cao doc"+warped.width()+"........"+warped.height());
                        Log.d(TAG, "chieu rong va chieu cao img"+clone.width()+"........"+clone.height());
                        Rect rect=new Rect(Math.min(100,clone.width()-warped.width()),clone.height()-warped.height(),warped.width(),warped.height());
                        Core.addWeighted(clone.submat(rect),0,warped,1,0,clone.submat(rect));
                        Imgproc.putText(clone,msg,new Point(100,100),Imgproc.FONT_HERSHEY_PLAIN,2,new Scalar(255,0,0,255),4);
                        bitmap = Bitmap.createBitmap(clone.cols(), clone.rows(),Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(clone, bitmap);
                        bitmap=saveImage(bitmap,tenkithi1,"scananswer"+System.currentTimeMillis(),0);
                        Intent intent1=new Intent(getApplicationContext(),ViewAnswerActivity.class);
                        intent1.putExtra("Path",myPathResult);
                        intent1.putExtra("made",maDe);
                        intent1.putExtra("diem",msg);
                        intent1.putExtra("scanmode",0);
                        startActivity(intent1);
                        finish();
                    }else
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(),getString(R.string.errormade),Toast.LENGTH_SHORT).show();

                            }
                        });
                } else
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),getString(R.string.errorsbd),Toast.LENGTH_SHORT).show();
                        }
                    });

            } else
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(),getString(R.string.errorhinhanh),Toast.LENGTH_SHORT).show();
                    }
                });
        } else
            showMgs("error");
    }
    /**
     * Reads the exam code from the first three columns of imgDebug, appending the row number, 1 to
     * 9, of each filled box, top to bottom and column by column, starting at the current
     * minValueY. Windows are 32 pixels square at each box's top-left, scaled to 35x35 (1225
     * pixels) and called filled above 570 white pixels, about 46.5%. It overwrites minValue and
     * minValueY, and stores the y reached after the fifth row in minValueY_40.
     */
    private String getMaDe40( Mat imgDebug, int giatriPixel, ArrayList<Integer> arrayX,Mat cloneWarp,Scalar scalar){
        maDe="";
        // giatriKich only sizes the outlines drawn on cloneWarp.
        int giatriKich=30;
        if (myHeight==720) {
            giatriKich=20;
        }
        int startClumnC3=minValueY;
        for (int idx=0; idx<3; idx++){
            minValue=arrayX.get(idx);
            minValueY=startClumnC3;
            for (int i=1; i< 10; i++){
                Mat mat=imgDebug.submat(minValueY,minValueY+32,minValue,minValue+32);
                Imgproc.resize(mat,mat,new Size(35,35));
                int giatri=Core.countNonZero(mat);
                Log.d(TAG, giatri+"  j"+idx+"i "+i);
                if(giatri>570){
                    maDe+=i;
                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+giatriKich,minValueY+giatriKich),scalar,2);
                }
                minValueY+=giatriPixel;
                if (i==5)
                    minValueY_40=minValueY;
            }
        }
        Log.d(TAG, "ma de "+maDe);
        return maDe;
    }
    /**
     * Same reading as getMaDe40, but over four rows (digits 1 to 4) with a 25x25 window and a
     * threshold of 270 of 625 pixels, about 43%.
     */
    private String getMaDe( Mat imgDebug, int giatriPixel, ArrayList<Integer> arrayX,Mat cloneWarp,Scalar scalar){
        maDe="";
        int startClumnC3=minValueY;
        for (int idx=0; idx<3; idx++){
            minValue=arrayX.get(idx);
            minValueY=startClumnC3;
            for (int i=1; i< 5; i++){
                Mat mat=imgDebug.submat(minValueY,minValueY+25,minValue,minValue+25);
                Imgproc.resize(mat,mat,new Size(25,25));
                if(Core.countNonZero(mat)>270){
                    maDe+=i;
                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+25,minValueY+25),scalar,2);
                }
                minValueY+=giatriPixel;
            }
        }
        Log.d(TAG, "ma de "+maDe);
        return maDe;
    }
    /**
     * Reads ten rows per column as digits 0 to 9 with a 25x25 window, treating more than 240 white
     * pixels as filled. Several filled rows in one column append several digits.
     */
    private String getMaDe_2( Mat imgDebug, int giatriPixel, ArrayList<Integer> arrayX,Mat cloneWarp,Scalar scalar){
        maDe="";
        int startClumnC3=minValueY;
        for (int idx=0; idx<3; idx++){
            minValue=arrayX.get(idx);
            minValueY=startClumnC3;
            for (int i=0; i< 10; i++){
                Mat mat=imgDebug.submat(minValueY,minValueY+25,minValue,minValue+25);
                Imgproc.resize(mat,mat,new Size(25,25));
                int giatri=Core.countNonZero(mat);
                Log.d(TAG, "dap an to"+giatri);
                if(giatri>240){
                    maDe+=i;
                    Imgproc.rectangle(cloneWarp,new Point(minValue,minValueY),new Point(minValue+21,minValueY+25),scalar,2);
                }
                minValueY+=giatriPixel;
            }
        }
        Log.d(TAG, "ma de "+maDe);
        return maDe;
    }
    /**
     * Number of questions with a stored key from 1 to 4; DapAn adds to it, and the score and the
     * message use it.
     */
    int socaucancham=0;
    /**
     * Builds the key for socau questions from cauHoiDTOList in list order. Options 1 to 4 are kept
     * and counted in socaucancham; any other value, and any question past the list's end, becomes
     * -1. Example: stored keys 2, 0, 4 with socau 4 give [2, -1, 4, -1] and add 2 to socaucancham.
     * Each call adds to socaucancham without clearing it first.
     */
    public List<Integer> DapAn(int socau){
        List<Integer> listKetQua = new ArrayList<>();

        for (int i=0;i<socau;i++){
            // a question with no stored row counts as one without a key
            int result = i<cauHoiDTOList.size() ? cauHoiDTOList.get(i).getDapan() : -1;
            if (result==1){
                listKetQua.add(1);
                socaucancham++;
            } else
            if (result==2){
                listKetQua.add(2);
                socaucancham++;
            }else
            if (result==3){
                listKetQua.add(3);
                socaucancham++;
            } else
            if (result==4){
                listKetQua.add(4);
                socaucancham++;
            }else  listKetQua.add(-1);
        }
        return listKetQua;
    }
    /**
     * Returns the first contour, in the given order, whose polygon approximation at 2% of its
     * perimeter has exactly four corners, with those corners ordered by sortPoints; returns null
     * when none does. findContours sorts largest first, so this picks the largest four-sided
     * outline.
     */
    private Quadrilateral getQuadrilateral(ArrayList<MatOfPoint> contours, Size srcSize) {
        for (MatOfPoint c : contours) {
            MatOfPoint2f c2f = new MatOfPoint2f(c.toArray());
            double peri = Imgproc.arcLength(c2f, true);
            MatOfPoint2f approx = new MatOfPoint2f();
            Imgproc.approxPolyDP(c2f, approx, 0.02 * peri, true);
            Point[] points = approx.toArray();
            // Approxing to right rectangle
            if (points.length == 4) {
                Point[] foundPoints = sortPoints(points);
                return new Quadrilateral(c, foundPoints);
            }
        }
        return null;
    }
    /**
     * Finds edge contours on a copy of src scaled to 500 pixels high and returns them largest area
     * first, in that copy's coordinates. Example: an 810x540 source gives a ratio of 1.08 and a
     * 750x500 copy. Grey conversion, a 5x5 Gaussian blur and Canny with thresholds 75 and 200 come
     * before the search, and RETR_LIST returns every contour without nesting.
     */
    private ArrayList<MatOfPoint> findContours(Mat src) {
        // fourPointTransform computes the same ratio from the same source, which is how the corner
        // coordinates get back to full size.
        double ratio = src.size().height / 500;
        int height = Double.valueOf(src.size().height / ratio).intValue();
        int width = Double.valueOf(src.size().width / ratio).intValue();
        Size size = new Size(width, height);
        Mat resizedImage = new Mat(size, CvType.CV_8UC4);
        Mat grayImage = new Mat(size, CvType.CV_8UC4);
        Mat cannedImage = new Mat(size, CvType.CV_8UC1);
        Imgproc.resize(src, resizedImage, size);
        Imgproc.cvtColor(resizedImage, grayImage, Imgproc.COLOR_RGBA2GRAY, 4);
        Imgproc.GaussianBlur(grayImage, grayImage, new Size(5, 5), 0);
        Imgproc.Canny(grayImage, cannedImage, 75, 200);
        ArrayList<MatOfPoint> contours = new ArrayList<>();
        Mat hierarchy = new Mat();
        Imgproc.findContours(cannedImage, contours, hierarchy, Imgproc.RETR_LIST, Imgproc.CHAIN_APPROX_SIMPLE);
        hierarchy.release();
        Collections.sort(contours, new Comparator<MatOfPoint>() {
            @Override
            public int compare(MatOfPoint lhs, MatOfPoint rhs) {
                return Double.valueOf(Imgproc.contourArea(rhs)).compareTo(Imgproc.contourArea(lhs));
            }
        });
        resizedImage.release();
        grayImage.release();
        cannedImage.release();
        return contours;
    }
    /**
     * Orders four points as top-left, top-right, bottom-right, bottom-left using x+y and y-x. For
     * (0,0), (10,0), (10,10), (0,10) the sums are 0, 10, 20, 10 and the differences 0, -10, 0, 10,
     * giving (0,0), (10,0), (10,10), (0,10).
     */
    private Point[] sortPoints(Point[] src) {
        // Copied into a list because Collections.min and max take a collection.
        ArrayList<Point> srcPoints = new ArrayList<>(Arrays.asList(src));
        Point[] result = {null, null, null, null};
        Comparator<Point> sumComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y + lhs.x).compareTo(rhs.y + rhs.x);
            }
        };
        Comparator<Point> differenceComparator = new Comparator<Point>() {
            @Override
            public int compare(Point lhs, Point rhs) {
                return Double.valueOf(lhs.y - lhs.x).compareTo(rhs.y - rhs.x);
            }
        };
        // top-left corner = minimal sum
        result[0] = Collections.min(srcPoints, sumComparator);
        // bottom-right corner = maximal sum
        result[2] = Collections.max(srcPoints, sumComparator);
        // top-right corner = minimal difference
        result[1] = Collections.min(srcPoints, differenceComparator);
        // bottom-left corner = maximal difference
        result[3] = Collections.max(srcPoints, differenceComparator);
        return result;
    }
    /**
     * Warps src so that the quadrilateral pts, given in findContours' 500-high coordinates, fills
     * an upright image. Corner coordinates are multiplied by src height/500 to reach full
     * resolution. The output width is the longer of the top and bottom edges and the height the
     * longer of the left and right edges, both scaled the same way and truncated: edges of 300 and
     * 310 with a ratio of 1.08 give dw 334.8 and a width of 334.
     */
    private Mat fourPointTransform(Mat src, Point[] pts) {
        double ratio = src.size().height / 500;
        // pts must be in sortPoints order: top-left, top-right, bottom-right, bottom-left.
        Point tl = pts[0];
        Point tr = pts[1];
        Point br = pts[2];
        Point bl = pts[3];
        double widthA = Math.sqrt(Math.pow(br.x - bl.x, 2) + Math.pow(br.y - bl.y, 2));
        double widthB = Math.sqrt(Math.pow(tr.x - tl.x, 2) + Math.pow(tr.y - tl.y, 2));
        double dw = Math.max(widthA, widthB) * ratio;
        int maxWidth = Double.valueOf(dw).intValue();
        double heightA = Math.sqrt(Math.pow(tr.x - br.x, 2) + Math.pow(tr.y - br.y, 2));
        double heightB = Math.sqrt(Math.pow(tl.x - bl.x, 2) + Math.pow(tl.y - bl.y, 2));
        double dh = Math.max(heightA, heightB) * ratio;
        int maxHeight = Double.valueOf(dh).intValue();
        // warpPerspective fills exactly this maxWidth by maxHeight matrix.
        Mat croped = new Mat(maxHeight, maxWidth, CvType.CV_8UC4);
        Mat src_mat = new Mat(4, 1, CvType.CV_32FC2);
        Mat dst_mat = new Mat(4, 1, CvType.CV_32FC2);
        src_mat.put(0, 0, tl.x * ratio, tl.y * ratio, tr.x * ratio, tr.y * ratio, br.x * ratio, br.y * ratio, bl.x * ratio, bl.y * ratio);
        // Destination corners in the same order, so the source quadrilateral maps onto the
        // rectangle from 0 to dw across and 0 to dh down.
        dst_mat.put(0, 0, 0.0, 0.0, dw, 0.0, dw, dh, 0.0, dh);
        Mat m = Imgproc.getPerspectiveTransform(src_mat, dst_mat);
        Imgproc.warpPerspective(src, croped, m, croped.size());
        return croped;
    }
    /**
     * Pairs a contour with its four corners ordered top-left, top-right, bottom-right,
     * bottom-left; both are in findContours' scaled coordinates.
     */
    public static class Quadrilateral {
        public Point[] points;
        public MatOfPoint contour;
        public Quadrilateral(MatOfPoint contour, Point[] points) {
            this.contour = contour;
            this.points = points;
        }
    }
}
