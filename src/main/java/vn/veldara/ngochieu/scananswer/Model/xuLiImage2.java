package vn.veldara.ngochieu.scananswer.Model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.opencv.imgproc.Moments;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import vn.veldara.ngochieu.scananswer.Common.Data;

/**
 * Reads the answer sheet described in the README ("The answer sheet").
 *
 * The sheet is measured upright in units c = 1/32 of the distance between the corner marker
 * centres across it, so it is 32c wide and 48c tall. The camera sees it turned a quarter to the
 * left, and the warped image keeps that turn: upright (u, v) lies at warped x = v, y = 32c - u.
 * The sheet is a grid of 4 columns by up to 4 rows of slots, 7.25c by 11.25c; small square marks
 * sit on the slot corners, from (1.5c, 1.5c). Each area fills its slot less 0.625c on every side:
 * 6 columns of cells across (the caller's rows z, z = 0 on the right) and 10 down (the caller's
 * columns k). Row 0 of slots holds the name (two slots), the code and the SBD; answer areas
 * follow, four to a row, ten questions each.
 */
public class xuLiImage2 {
    static final double UNITS_ACROSS = 32, UNITS_DOWN = 48;
    /**
     * All in units of c. Slot column 3 ends at 1.5 + 4 × 7.25 = 30.5c, which is 1.5c from the 32c
     * edge. Four rows of slots end at 1.5 + 4 × 11.25 = 46.5c, which is 1.5c from the 48c edge.
     */
    static final double FIRST_MARK = 1.5, PITCH_ACROSS = 7.25, PITCH_DOWN = 11.25, INSET = 0.625;
    static final int SLOTS_ACROSS = 4;
    /** A cell whose dark share, after its printed ring is wiped, is above this is filled. */
    static final double FILLED = 0.15;

    /** Areas: the answer areas first, then the code, then the SBD. */
    public int getNumberArea(int sentence) {
        // For 40 questions, answer areas are 0 to 3, the code is area 4 and the SBD is area 5,
        // giving 6 areas.
        return sentence / 10 + 2;
    }

    public int getAreaMade(int sentence) {
        return sentence / 10;
    }

    public int getAreaSBD(int sentence) {
        return sentence / 10 + 1;
    }

    /** A mark on every slot corner: 5 across, and down one line more than the rows of slots (the top row, then the answer areas four to a row). */
    public int getNumberMid(int sentence) {
        // For 40 questions, slotRows = 1 + 7 / 4 = 2, giving 5 × 3 = 15 marks. For 120 questions,
        // 1 + 15 / 4 = 4, giving 25 marks.
        int slotRows = 1 + (sentence / 10 + SLOTS_ACROSS - 1) / SLOTS_ACROSS;
        return (SLOTS_ACROSS + 1) * (slotRows + 1);
    }

    /** The four marks of each area. */
    public int getNumberSort2(int sentence) {
        // For 40 questions, 6 areas give 24 marks.
        return 4 * getNumberArea(sentence);
    }

    /** The slot of area j as {column, row}: code and SBD at the right of the top row. */
    int[] getSlot(int j, int sentence) {
        if (j == getAreaMade(sentence)) return new int[]{2, 0};
        if (j == getAreaSBD(sentence)) return new int[]{3, 0};
        // Answer areas fill rows from 1 on. For example, area 5 is at column 1, row 2; the two
        // left slots of row 0 are left to the name.
        return new int[]{j % SLOTS_ACROSS, 1 + j / SLOTS_ACROSS};
    }

    /**
     * A corner window accepts a contour darker than this. Both a corner marker and a filled bubble
     * nearby score higher the more pixels they cover: at 1280 px a marker turned up to 4° scores
     * 0.62 or more and a bubble at most 0.58; at 1920 px 0.68 and 0.61.
     */
    public double getTH(float ratio) {
        // Ratio 1 gives 0.6 and ratio 1.5 gives about 0.633, and the limit rises toward 0.7. Ratio
        // must be positive: below 1/7 the limit falls under zero and any contour passes.
        return 0.7 - 0.1 / ratio;
    }

    /** Block size of the sheet's adaptive threshold: well over a bubble, so a filled one stays dark. */
    public int getThreadhold(float ratio) {
        // Always odd, as adaptiveThreshold needs: ratio 1 gives 41 and ratio 1.5 gives 61. Below
        // ratio 0.05 it gives 1, which OpenCV rejects.
        return (int) (20 * ratio) * 2 + 1;
    }

    public double getSubtract(float ratio) {
        // Grows with ratio like the block size: 7 at ratio 1 and 10.5 at ratio 1.5.
        return 7 * ratio;
    }

    public Point getPoint(Rect rect) {
        // Dividing by 2.0 keeps half pixels: a rect 5 wide at x = 10 gives 12.5.
        return new Point(rect.x + rect.width / 2.0, rect.y + rect.height / 2.0);
    }

    /** Orders four points as top-left, top-right, bottom-left, bottom-right. */
    public ArrayList<Point> sortCorner(ArrayList<Point> points, int width, int height, int halfRect) {
        // Sorts a copy, so points keeps its order. Exactly four points are expected, since
        // subList(2, 4) throws with fewer.
        ArrayList<Point> sorted = new ArrayList<>(points);
        Collections.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Double.compare(a.y, b.y);
            }
        });
        Comparator<Point> byX = new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Double.compare(a.x, b.x);
            }
        };
        // The two highest points form the top pair, and x then puts left before right within each
        // pair.
        Collections.sort(sorted.subList(0, 2), byX);
        Collections.sort(sorted.subList(2, 4), byX);
        return sorted;
    }

    /** Expected mark centres in the warped sheet, whose corners are targets; mark i is on column line i % 5, row line i / 5. */
    public double[][] getMidPoints(ArrayList<Point> targets, int sentence) {
        Point origin = targets.get(0);
        double width = targets.get(3).x - origin.x, height = targets.get(3).y - origin.y;
        double[][] points = new double[getNumberMid(sentence)][2];
        for (int i = 0; i < points.length; i++) {
            double u = FIRST_MARK + (i % (SLOTS_ACROSS + 1)) * PITCH_ACROSS;
            double v = FIRST_MARK + (i / (SLOTS_ACROSS + 1)) * PITCH_DOWN;
            // Mark 0 (u = v = 1.5c) lands 1.5/48 of the width from the left and 30.5/32 of the
            // height down, which is near the warped bottom-left.
            points[i][0] = origin.x + v / UNITS_DOWN * width;
            points[i][1] = origin.y + (UNITS_ACROSS - u) / UNITS_ACROSS * height;
        }
        return points;
    }

    /**
     * Half the side of the window searched for a mark: 3/4 of halfRect, half the smallest corner
     * marker (0.6c), so a mark (0.5c) fills about a third of the window and no bubble reaches it.
     */
    public int getHalfRect(int sentence, int halfRect) {
        // Integer arithmetic: 8 gives 6, and 10 gives 7.
        return halfRect * 3 / 4;
    }

    public Mat getMat(Mat mat, Point center, int halfWidth, int halfHeight) {
        // The window is 2 × half + 1 wide, centred on the truncated centre. submat throws when it
        // runs past the edge, and it shares pixels with mat.
        return mat.submat(new Rect((int) center.x - halfWidth, (int) center.y - halfHeight, 2 * halfWidth + 1, 2 * halfHeight + 1));
    }

    /** Centre of the dark pixels of a binary window, moved by offset; the window's centre when it has none. */
    public Point getHistogram(Mat mat, Point offset) {
        Mat dark = new Mat();
        // Dark pixels become 255 so that the moments weigh them. The window is expected to be
        // binary.
        Imgproc.threshold(mat, dark, 127, 255, Imgproc.THRESH_BINARY_INV);
        Moments m = Imgproc.moments(dark, true);
        dark.release();
        // Integer halves: a 13-wide window gives 6, not 6.5.
        if (m.m00 == 0) return new Point(offset.x + mat.width() / 2, offset.y + mat.height() / 2);
        return new Point(offset.x + m.m10 / m.m00, offset.y + m.m01 / m.m00);
    }

    public boolean checkForm(double[] rates, double min) {
        for (double rate : rates) {
            // A rate equal to min fails. An empty array passes.
            if (rate <= min) return false;
        }
        return true;
    }

    /** The found marks of each area, in the order top-left, top-right, bottom-left, bottom-right of the warped sheet. */
    public double[][] sortCorner2(double[][] points1, int sentence) {
        double[][] points2 = new double[getNumberSort2(sentence)][2];
        for (int j = 0; j < getNumberArea(sentence); j++) {
            int[] slot = getSlot(j, sentence);
            ArrayList<Point> corners = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                // Corner t lies on row line slot[1] + t / 2 and column line slot[0] + t % 2. For
                // example, the code's slot {2, 0} uses marks 2, 3, 7 and 8.
                int i = (slot[1] + t / 2) * (SLOTS_ACROSS + 1) + slot[0] + t % 2;
                corners.add(new Point(points1[i][0], points1[i][1]));
            }
            // Sorted again because the slot is turned in the warped sheet: its upright top-left
            // mark is the warped bottom-left.
            corners = sortCorner(corners, 0, 0, 0);
            for (int t = 0; t < 4; t++) {
                points2[4 * j + t][0] = corners.get(t).x;
                points2[4 * j + t][1] = corners.get(t).y;
            }
        }
        return points2;
    }

    /** Width (11 cells) and height (6 cells) of area j, measured between its four marks. */
    public double[] whResult(double[][] points1, double[][] points2, int j, int sentence) {
        double[] tl = points2[4 * j], tr = points2[4 * j + 1], bl = points2[4 * j + 2], br = points2[4 * j + 3];
        double across = (tr[0] - tl[0] + br[0] - bl[0]) / 2;
        double down = (bl[1] - tl[1] + br[1] - tr[1]) / 2;
        // Scaled so that wh[0] / 11 and wh[1] / 6 are each one cell, c. Marks 112.5 px apart along
        // give 110 px, which is 10 px a cell; marks 72.5 px apart across give 60 px, also 10 px a
        // cell.
        return new double[]{across * 11 / PITCH_DOWN, down * 6 / PITCH_ACROSS};
    }

    /** Origin of area j: its first cell starts half a cell further on. */
    public PointF getStartPoint(int j, double[][] points1, double[][] points2, int sentence) {
        double[] wh = whResult(points1, points2, j, sentence);
        // The origin is 0.125c past the marks. With c = 10 px it is 1.25 px in, and the first cell
        // starts 5 px further, at 0.625c.
        double x = (points2[4 * j][0] + points2[4 * j + 2][0]) / 2 + (INSET - 0.5) * wh[0] / 11;
        double y = (points2[4 * j][1] + points2[4 * j + 1][1]) / 2 + (INSET - 0.5) * wh[1] / 6;
        return new PointF((float) x, (float) y);
    }

    /** Which rows z of area j are read: A to D in an answer area, three digits in the code, six in the SBD. */
    public int checkAreaDraw(int j, int sentence, int z) {
        if (j == getAreaSBD(sentence)) return 1;
        if (j == getAreaMade(sentence)) return z >= 2 && z <= 4 ? 1 : 0;
        // Row 0 of an answer area is not read; getRectTrue puts the right/wrong dots there.
        return z >= 1 && z <= 4 ? 1 : 0;
    }

    /** Dark share of a binary cell. */
    public double getRatePixel(Mat mat) {
        double all = mat.width() * mat.height();
        // countNonZero counts the white pixels, so the rest is dark, and the cell must have one
        // channel. For example, 85 white out of 100 gives 0.15, which is not filled.
        return (all - Core.countNonZero(mat)) / all;
    }

    /** Question of column k in answer area j, as its index in findAnswer and findKey. */
    public int findTrueAnswer(int j, int k, int sentence) {
        // Question indices start at 20. For example, area 2, column 3 gives 43, the 24th question.
        return 20 + 10 * j + k;
    }

    /** Picks the one filled cell among values, as Data.timDapAn does; -1 when none or several. */
    int pick(int[] values) {
        // Rates go in as thousandths, so FILLED becomes 150. A result index at or past the end
        // means no single answer.
        int[] result = Data.timDapAn(values, values.length, (int) (FILLED * 1000));
        return result[0] < values.length ? result[0] : -1;
    }

    /**
     * Marks the filled cells of the rows read; in an answer area also writes each question's
     * option (0 for A, row 4, to 3 for D, row 1) into findAnswer.
     */
    public int[][] findAnswer(int j, double[][] rates, int[] findAnswer, int sentence) {
        int[][] draw = new int[rates.length][10];
        for (int z = 0; z < rates.length; z++) {
            for (int k = 0; k < 10; k++) {
                // Only the rows read are marked, so unread rows stay 0.
                if (checkAreaDraw(j, sentence, z) == 1 && rates[z][k] > FILLED) draw[z][k] = 1;
            }
        }
        // Only answer areas, whose index is below the code's, write answers. rates then needs at
        // least 5 rows.
        if (j < getAreaMade(sentence)) {
            for (int k = 0; k < 10; k++) {
                int[] values = new int[4];
                for (int option = 0; option < 4; option++) values[option] = (int) (rates[4 - option][k] * 1000);
                findAnswer[findTrueAnswer(j, k, sentence)] = pick(values);
            }
        }
        return draw;
    }

    /** The digit filled in row z, the column being the digit. */
    int getDigit(double[][] rates, int z) {
        int[] values = new int[10];
        for (int k = 0; k < 10; k++) values[k] = (int) (rates[z][k] * 1000);
        return pick(values);
    }

    /** The code's three digits, rows 4, 3, 2, joined by "_". */
    public String getMade(double[][] rates) {
        // Rows reading 1, 0 and 7 give "1_0_7". A row without exactly one filled cell gives -1, as
        // in "1_-1_7".
        return getDigit(rates, 4) + "_" + getDigit(rates, 3) + "_" + getDigit(rates, 2);
    }

    /** The SBD's digits, the last row first, joined by "_". */
    public String getSoBaoDanh(double[][] rates) {
        // Six rows reading 1 to 6 from row 0 give "6_5_4_3_2_1".
        String text = "" + getDigit(rates, rates.length - 1);
        for (int z = rates.length - 2; z >= 0; z--) text += "_" + getDigit(rates, z);
        return text;
    }

    public int[] convertStringToArray(String text) {
        String[] parts = text.split("_");
        int[] values = new int[parts.length];
        // "1_-1_7" gives {1, -1, 7}. An empty text throws NumberFormatException, since it splits
        // into one empty part.
        for (int i = 0; i < parts.length; i++) values[i] = Integer.parseInt(parts[i]);
        return values;
    }

    /** "1_-1_3" and "1-13" both give "1-3": a digit not read shows as "-". */
    public String convertMadeToText(String made) {
        return made.replace("_", "").replace("-1", "-");
    }

    /** The questions' answers, joined by "_". */
    public String convertArrayToString(int[] answers) {
        String text = "";
        // Answers 0, 3 and -1 for questions 1 to 3 give "0_3_-1".
        for (int i = 20; i < answers.length; i++) text += (i > 20 ? "_" : "") + answers[i];
        return text;
    }

    /** 1 where the answer read is the key, for questions with a key. */
    public int[] getTrueAnswer(int[] findAnswer, int[] findKey, int sentence) {
        int[] right = new int[sentence + 20];
        for (int i = 20; i < sentence + 20; i++) {
            // A question whose key is -1 never counts, even when the sheet also reads -1. Both
            // arrays need at least sentence + 20 entries.
            if (findKey[i] != -1 && findAnswer[i] == findKey[i]) right[i] = 1;
        }
        return right;
    }

    public int findScore(int[] findAnswer, int[] findKey, int sentence) {
        int score = 0;
        for (int right : getTrueAnswer(findAnswer, findKey, sentence)) score += right;
        return score;
    }

    public double getValueSentence(int count, double points) {
        // Gives 0 for no questions rather than dividing by zero. For example, 10 points over 40
        // questions is 0.25 each.
        return count == 0 ? 0 : points / count;
    }

    public String getTextScore(int count, String correct, float score) {
        // 40, "32" and 8 give "32/40 = 8.00". The decimal mark follows the device locale.
        return correct + "/" + count + " = " + new DecimalFormat("0.00").format(score);
    }

    /** Where each question's right/wrong dot goes: the centre of its cell in row 0, right of D. */
    public Point[] getRectTrue(double[][] points1, double[][] points2, double width, int sentence) {
        Point[] dots = new Point[sentence + 20];
        for (int q = 0; q < sentence; q++) {
            PointF start = getStartPoint(q / 10, points1, points2, sentence);
            double height = whResult(points1, points2, q / 10, sentence)[1];
            // Column k's centre is origin + (k + 1) cells, since the origin sits half a cell
            // before the first cell. Indices below 20 stay null.
            dots[20 + q] = new Point(start.x + (q % 10 + 1) * width / 11, start.y + height / 6);
        }
        return dots;
    }

    /**
     * The name area (the two left slots of the top row) of the upright picture, whose sheet spans
     * arrayDst (the warped corners) turned upright. It is turned back a quarter, as the warped
     * sheet is, since saveImage turns what it saves.
     */
    public Bitmap cropInfo(Point[] arrayDst, Bitmap bitmap) {
        // The +1 counts both end pixels: corner y values of 0 and 639 give c = 20 px.
        double c = (arrayDst[3].y - arrayDst[0].y + 1) / UNITS_ACROSS;
        Matrix back = new Matrix();
        back.postRotate(-90);
        // With c = 20 px, the crop starts at 30 px and is 290 by 225 px. createBitmap throws when
        // this runs past the bitmap.
        return Bitmap.createBitmap(bitmap, (int) (FIRST_MARK * c), (int) (FIRST_MARK * c),
                (int) (2 * PITCH_ACROSS * c), (int) (PITCH_DOWN * c), back, true);
    }
}
