package vn.veldara.ngochieu.scananswer.Model;

import android.graphics.Bitmap;
import android.graphics.PointF;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;

import java.util.ArrayList;

// SKELETON: signatures only, to be written for real (issue 5).
public class xuLiImage2 {
    public int checkAreaDraw(int j, int sentence, int z) {
        throw new UnsupportedOperationException();
    }

    public boolean checkForm(double[] rates, double min) {
        throw new UnsupportedOperationException();
    }

    public String convertArrayToString(int[] answers) {
        throw new UnsupportedOperationException();
    }

    public String convertMaDe(String made) {
        throw new UnsupportedOperationException();
    }

    public String convertMadeToText(String made) {
        throw new UnsupportedOperationException();
    }

    public float convertSBD(String sbd) {
        throw new UnsupportedOperationException();
    }

    public String convertSentence(int sentence) {
        throw new UnsupportedOperationException();
    }

    public int[] convertStringToArray(String text) {
        throw new UnsupportedOperationException();
    }

    public Bitmap cropInfo(Point[] arrayDst, Bitmap bitmap) {
        throw new UnsupportedOperationException();
    }

    public int[][] findAnswer(int j, double[][] rates, int[] findAnswer, int sentence) {
        throw new UnsupportedOperationException();
    }

    public int findScore(int[] findAnswer, int[] findKey, int sentence) {
        throw new UnsupportedOperationException();
    }

    public int findTrueAnswer(int j, int k, int sentence) {
        throw new UnsupportedOperationException();
    }

    public int getAreaMade(int sentence) {
        throw new UnsupportedOperationException();
    }

    public int getAreaSBD(int sentence) {
        throw new UnsupportedOperationException();
    }

    public int getHalfRect(int sentence, int halfRect) {
        throw new UnsupportedOperationException();
    }

    public Point getHistogram(Mat mat, Point offset) {
        throw new UnsupportedOperationException();
    }

    public String getMade(double[][] rates) {
        throw new UnsupportedOperationException();
    }

    public Mat getMat(Mat mat, Point center, int halfWidth, int halfHeight) {
        throw new UnsupportedOperationException();
    }

    public double[][] getMidPoints(ArrayList<Point> targets, int sentence) {
        throw new UnsupportedOperationException();
    }

    public int getNumberArea(int sentence) {
        throw new UnsupportedOperationException();
    }

    public int getNumberMid(int sentence) {
        throw new UnsupportedOperationException();
    }

    public int getNumberSort2(int sentence) {
        throw new UnsupportedOperationException();
    }

    public double getPixcelMat(Mat mat) {
        throw new UnsupportedOperationException();
    }

    public Point getPoint(Rect rect) {
        throw new UnsupportedOperationException();
    }

    public double getRatePixel(Mat mat) {
        throw new UnsupportedOperationException();
    }

    public Point[] getRectTrue(double[][] points1, double[][] points2, double width, int sentence) {
        throw new UnsupportedOperationException();
    }

    public String getSoBaoDanh(double[][] rates) {
        throw new UnsupportedOperationException();
    }

    public PointF getStartPoint(int j, double[][] points1, double[][] points2, int sentence) {
        throw new UnsupportedOperationException();
    }

    public double getSubtract(float ratio) {
        throw new UnsupportedOperationException();
    }

    public double getTH(float ratio) {
        throw new UnsupportedOperationException();
    }

    public String getTextScore(int count, String correct, float score) {
        throw new UnsupportedOperationException();
    }

    public int getThreadhold(float ratio) {
        throw new UnsupportedOperationException();
    }

    public int[] getTrueAnswer(int[] findAnswer, int[] findKey, int sentence) {
        throw new UnsupportedOperationException();
    }

    public double getValueSentence(int count, double points) {
        throw new UnsupportedOperationException();
    }

    public void printAnswer(int kind, int[] answers) {
        throw new UnsupportedOperationException();
    }

    public ArrayList<Point> sortCorner(ArrayList<Point> points, int width, int height, int halfRect) {
        throw new UnsupportedOperationException();
    }

    public double[][] sortCorner2(double[][] points1, int sentence) {
        throw new UnsupportedOperationException();
    }

    public double[] whResult(double[][] points1, double[][] points2, int j, int sentence) {
        throw new UnsupportedOperationException();
    }

}
