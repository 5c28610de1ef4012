package vn.veldara.ngochieu.scananswer.Model;

public class XuLiImg extends xuLiImage2 {
}
