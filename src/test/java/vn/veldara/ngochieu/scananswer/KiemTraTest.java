/*
 * Drives the exam screens end to end under Robolectric against the app's own DAOs. Each test seeds
 * classes, students, exams, answer keys or results through the DAOs, taps views, then checks
 * toasts, started intents, list rows and stored rows. Every list helper first measures and lays
 * out a RecyclerView at a fixed size so that a view holder exists for each row before it is read
 * or clicked. Most tests call openExam first because it fills idlop and idkt, which later helpers
 * such as answer() read. When a DAO changes data behind a screen, the test cycles the controller
 * through pause, stop, restart and resume before reading the list again.
 */
package vn.veldara.ngochieu.scananswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DAO.KetQuaDAO;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.DTO.DeThiDTO;
import vn.veldara.ngochieu.scananswer.DTO.KetQuaDTO;
import vn.veldara.ngochieu.scananswer.DTO.LopDTO;

/**
 * The exams list (TaoKiThiActivity) and the exam screen (ActivityKiemTra) with what it reaches:
 * answer keys by hand (ActivityDetailDapAn) and from Excel, results, statistics and the export.
 */
@RunWith(RobolectricTestRunner.class)
public class KiemTraTest {
    Context context = RuntimeEnvironment.getApplication();
    DeThiDAO deThiDAO;
    CauHoiDAO cauHoiDAO;
    KetQuaDAO ketQuaDAO;
    LopDAO lopDAO;
    /**
     * Ids of the class and exam made by openExam; they stay 0 in tests that never call it, and
     * answer() reads idkt.
     */
    int idkt, idlop;

    @Before
    public void setUp() {
        deThiDAO = new DeThiDAO(context);
        cauHoiDAO = new CauHoiDAO(context);
        ketQuaDAO = new KetQuaDAO(context);
        lopDAO = new LopDAO(context);
    }

    private void idle() {
        // Runs the tasks queued on the paused main looper, so work posted by a dialog button click
        // finishes before the test checks its outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out a list tall enough for all its rows. */
    private static <T extends View> T layout(T view) {
        // A fixed 480 by 4000 pixel box is tall enough for the RecyclerView to bind a holder for
        // every row these tests create; at a smaller height findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 4000);
        return view;
    }

    private static View row(Activity activity, int list, int position) {
        // Lays the list out first, then returns the bound row's itemView so that clicks and text
        // reads reach a real row.
        return layout((RecyclerView) activity.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Only the most recent toast is returned, so each check has to follow the action that
        // showed it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** A class with two students and a 20-question exam, opened by a tap in the exams list. */
    private ActivityController<ActivityKiemTra> openExam() {
        // Assumes an empty database, so get(0) picks the class and exam just inserted; both
        // students join that class, which lets the results test show a name for 000002 and none
        // for 000009.
        lopDAO.themLop(new LopDTO("10A1", "01/01/2024"));
        idlop = lopDAO.getLop().get(0).getIdlop();
        lopDAO.addHsFromExcell(idlop, "An", "000001");
        lopDAO.addHsFromExcell(idlop, "Bình", "000002");
        deThiDAO.themKiThi(new DeThiDTO("Giữa kì", 20, idlop, "01/01/2024", 10));
        idkt = deThiDAO.layKiThi().get(0).getId_kt();
        // The exam is opened through the exams list so that the row click sets the Common fields,
        // and ActivityKiemTra starts with the very intent that click produced.
        TaoKiThiActivity exams = Robolectric.buildActivity(TaoKiThiActivity.class).setup().get();
        row(exams, R.id.recycle_taodethi, 0).performClick();
        return Robolectric.buildActivity(ActivityKiemTra.class, shadowOf(exams).getNextStartedActivity()).setup();
    }

    /**
     * Clicks a button, takes the activity it started and fails unless that activity is the
     * expected screen class; the intent is returned so its extras can be checked.
     */
    private Intent next(Activity activity, int button, Class<?> screen) {
        activity.findViewById(button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Each row's itemView is itself the TextView holding the code, and an empty adapter gives an
     * empty list.
     */
    private List<String> codes(Activity activity) {
        RecyclerView list = layout((RecyclerView) activity.findViewById(R.id.recycle_made));
        String[] codes = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ((TextView) list.findViewHolderForAdapterPosition(i).itemView).getText().toString();
        }
        return Arrays.asList(codes);
    }

    /**
     * Joins the SBD column in display order with spaces; an empty list gives the empty string
     * after trim.
     */
    private String sbds(Activity activity) {
        RecyclerView list = layout((RecyclerView) activity.findViewById(R.id.recycle_ketqua));
        String sbds = "";
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            sbds += text(list.findViewHolderForAdapterPosition(i).itemView, R.id.xemlaisbd) + " ";
        }
        return sbds.trim();
    }

    /**
     * The score is always 10, so each call changes only the name or the template that a test is
     * checking.
     */
    private void fillExamDialog(String name, int template) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_tenkithi)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_diemkt)).setText("10");
        ((Spinner) dialog.findViewById(R.id.spin_mauphieu)).setSelection(template);
        dialog.findViewById(R.id.btn_taode).performClick();
    }

    @Test
    public void examsListCreatesOpensAndDeletesAnExam() {
        TaoKiThiActivity noClass = Robolectric.buildActivity(TaoKiThiActivity.class).setup().get();
        noClass.findViewById(R.id.fab).performClick();
        // The three toasts fix the validation order: a name of one space counts as blank and is
        // refused first, then the missing class; an empty score is reported even though no class
        // exists, so the score check comes before the class check.
        fillExamDialog(" ", 0);
        assertEquals("Tên kì thi không được để trống", toast());
        fillExamDialog("Giữa kì", 0);
        assertEquals("Bạn phải tạo lớp trước", toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_diemkt)).setText("");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_taode).performClick();
        assertEquals("Thang điểm phải là một số", toast());

        lopDAO.themLop(new LopDTO("10A1", "01/01/2024"));
        TaoKiThiActivity exams = Robolectric.buildActivity(TaoKiThiActivity.class).setup().get();
        exams.findViewById(R.id.fab).performClick();
        fillExamDialog("Giữa kì", 1);
        assertEquals("Tạo kì thi thành công", toast());
        DeThiDTO exam = deThiDAO.layKiThi().get(0);
        // Spinner position 1 is expected to store 40; the same value travels as the socau extra
        // and into Common.current_mauphieu.
        assertEquals(40, exam.getMauphieu());

        row(exams, R.id.recycle_taodethi, 0).performClick();
        Intent open = shadowOf(exams).getNextStartedActivity();
        assertEquals(ActivityKiemTra.class.getName(), open.getComponent().getClassName());
        assertEquals(40, open.getIntExtra("socau", 0));
        assertEquals(exam.getId_kt(), Common.current_idkt);
        assertEquals(40, Common.current_mauphieu);
        assertEquals("10A1", Common.current_lop);

        // A code is added first so the delete is checked against the exam's codes and questions,
        // not only the exam row.
        deThiDAO.checkAndInsert(101, exam.getId_kt(), 40);
        row(exams, R.id.recycle_taodethi, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, deThiDAO.layKiThi().size());
        assertEquals(0, deThiDAO.getMaDe(exam.getId_kt()).size());
        assertEquals(0, cauHoiDAO.getCauHoi(exam.getId_kt()).size());
    }

    @Test
    public void examScreenListsCodesAndStartsKeyAndScanScreens() {
        ActivityController<ActivityKiemTra> controller = openExam();
        ActivityKiemTra screen = controller.get();
        // The toolbar title joins the exam name and the class name with " - ".
        assertEquals("Giữa kì - 10A1", ((Toolbar) screen.findViewById(R.id.toolbar1)).getTitle().toString());
        assertEquals(Arrays.asList(), codes(screen));
        deThiDAO.checkAndInsert(101, idkt, 20);
        // The code is inserted behind the screen, so the lifecycle is cycled before the list is
        // read again.
        controller.pause().stop().restart().resume();
        assertEquals(Arrays.asList("101"), codes(screen));

        row(screen, R.id.recycle_made, 0).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityDetailDapAn.class.getName(), edit.getComponent().getClassName());
        assertEquals("101", edit.getStringExtra("made"));
        // An existing code opens the editor with that code and flag 1, while the by-hand button
        // sends no code and flag 0; the defaults given to getIntExtra differ from the expected
        // values, so a missing extra fails the check.
        assertEquals(1, edit.getIntExtra("flag", 0));
        Intent byHand = next(screen, R.id.btn_nhaptay, ActivityDetailDapAn.class);
        assertEquals(null, byHand.getStringExtra("made"));
        assertEquals(0, byHand.getIntExtra("flag", -1));
        int[] buttons = {R.id.btn_quetdapan, R.id.btn_chambai};
        // btn_quetdapan sends mode 0 and btn_chambai sends mode 1, each with the exam's 20 as
        // socau.
        for (int mode = 0; mode < 2; mode++) {
            Intent scan = next(screen, buttons[mode], ScanThreeActivity.class);
            assertEquals(mode, scan.getIntExtra("mode", -1));
            assertEquals(20, scan.getIntExtra("socau", 0));
        }
    }

    private ActivityDetailDapAn openKey(Intent intent) {
        ActivityDetailDapAn key = Robolectric.buildActivity(ActivityDetailDapAn.class, intent).setup().get();
        // The answer ListView is laid out so that tick() finds a child view for each question it
        // touches.
        layout((ListView) key.findViewById(R.id.lv_dapan));
        return key;
    }

    private void digit(ActivityDetailDapAn key, int column, int value) {
        // The picker list's row index is the digit, and the column chooses one of the three code
        // positions, so picking 1, 8 and 9 in columns 1 to 3 gives code 189.
        row(key, R.id.recycle_de, value).findViewById(column).performClick();
    }

    private void tick(ActivityDetailDapAn key, int question, int box) {
        ((ListView) key.findViewById(R.id.lv_dapan)).getChildAt(question - 1).findViewById(box).performClick();
    }

    /**
     * Reads the stored answer value of a 1-based question number for one code of the exam made by
     * openExam.
     */
    private int answer(int made, int question) {
        return cauHoiDAO.getCauHoi(idkt, made).get(question - 1).getDapan();
    }

    @Test
    public void keyEnteredByHandIsStoredThenEditedAndRenamed() {
        ActivityController<ActivityKiemTra> controller = openExam();
        ActivityKiemTra screen = controller.get();
        // An editor opened with flag 2 and no code refuses to save with the same toast as an
        // editor with no digits picked.
        ActivityDetailDapAn key = openKey(new Intent(context, ActivityDetailDapAn.class).putExtra("flag", 2));
        key.findViewById(R.id.img_save).performClick();
        assertEquals("Chưa nhập đề thi", toast());
        key = openKey(next(screen, R.id.btn_nhaptay, ActivityDetailDapAn.class));
        key.findViewById(R.id.img_save).performClick();
        assertEquals("Chưa nhập đề thi", toast());
        // Code 089 is refused for its leading zero; replacing the first digit with 1 then makes it
        // 189.
        digit(key, R.id.item_de_1, 0);
        digit(key, R.id.item_de_2, 8);
        digit(key, R.id.item_de_3, 9);
        key.findViewById(R.id.img_save).performClick();
        assertEquals("Đề thi không thể bắt đầu bằng số 0 ", toast());
        digit(key, R.id.item_de_1, 1);
        // Question 1 gets A; question 2 is ticked C and then D, and the value checked below is 3.
        tick(key, 1, R.id.chka);
        tick(key, 2, R.id.chkc);
        tick(key, 2, R.id.chkd);
        key.findViewById(R.id.img_save).performClick();
        // A successful save finishes the editor and stores one row per question, 20 here,
        // including the unticked ones.
        assertTrue(key.isFinishing());
        assertEquals(20, cauHoiDAO.getCauHoi(idkt, 189).size());
        assertEquals(1, answer(189, 1));
        assertEquals(3, answer(189, 2));
        controller.pause().stop().restart().resume();
        assertEquals(Arrays.asList("189"), codes(screen));

        // A second key with the same code 189 is refused with a toast.
        key = openKey(next(screen, R.id.btn_nhaptay, ActivityDetailDapAn.class));
        digit(key, R.id.item_de_1, 1);
        digit(key, R.id.item_de_2, 8);
        digit(key, R.id.item_de_3, 9);
        key.findViewById(R.id.img_save).performClick();
        assertEquals("Đề thi này đã có", toast());

        // Edit: answers are stored as ticked; an unchanged code just closes the screen.
        row(screen, R.id.recycle_made, 0).performClick();
        key = openKey(shadowOf(screen).getNextStartedActivity());
        // Question 1 was stored as A; ticking A and then B on the reopened key is expected to
        // store 2.
        tick(key, 1, R.id.chka);
        tick(key, 1, R.id.chkb);
        key.findViewById(R.id.img_save).performClick();
        assertTrue(key.isFinishing());
        assertEquals(2, answer(189, 1));

        row(screen, R.id.recycle_made, 0).performClick();
        key = openKey(shadowOf(screen).getNextStartedActivity());
        // Changing the third digit turns 189 into 184; because the code differs, save asks for
        // confirmation, and the positive button moves the whole key to 184 and leaves no questions
        // under 189.
        digit(key, R.id.item_de_3, 4);
        key.findViewById(R.id.img_save).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("184"), deThiDAO.getMaDe(idkt));
        assertEquals(0, cauHoiDAO.getCauHoi(idkt, 189).size());
        assertEquals(2, answer(184, 1));
        assertTrue(deThiDAO.updateMade(185, 184, idkt));
    }

    /**
     * Checks that the Excel button asks for content with ACTION_GET_CONTENT, then returns a file
     * URI as if the user had picked that file.
     */
    private void pickFile(ActivityKiemTra screen, File file) {
        screen.findViewById(R.id.btn_excel).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void keysAreImportedFromExcel() throws Exception {
        ActivityKiemTra screen = openExam().get();
        // A text file with an .xls name is not a workbook and must be refused with a toast.
        File bad = File.createTempFile("dapan", ".xls");
        try (FileWriter writer = new FileWriter(bad)) {
            writer.write("101,1,A");
        }
        pickFile(screen, bad);
        assertEquals("File không đúng định dạng", toast());

        File file = File.createTempFile("dapan", ".xls");
        WritableWorkbook workbook = Workbook.createWorkbook(file);
        WritableSheet sheet = workbook.createSheet("DapAn", 0);
        // Each row holds a code, a question number and an answer letter: code 101 gets questions 1
        // and 2, and code 202 only question 20.
        Object[][] rows = {{101, 1, "A"}, {101, 2, "C"}, {202, 20, "D"}};
        for (int r = 0; r < rows.length; r++) {
            sheet.addCell(new Number(0, r, (Integer) rows[r][0]));
            sheet.addCell(new Number(1, r, (Integer) rows[r][1]));
            sheet.addCell(new Label(2, r, (String) rows[r][2]));
        }
        workbook.write();
        workbook.close();
        pickFile(screen, file);
        assertEquals("Nhập đáp án thành công", toast());
        // Both codes appear without a resume, and each is stored with all 20 questions: A reads 1,
        // C reads 3, D reads 4, and question 3 of 101, absent from the file, reads -1.
        assertEquals(Arrays.asList("101", "202"), codes(screen));
        List<CauHoiDTO> key = cauHoiDAO.getCauHoi(idkt, 101);
        assertEquals(20, key.size());
        assertEquals(1, key.get(0).getDapan());
        assertEquals(3, key.get(1).getDapan());
        assertEquals(-1, key.get(2).getDapan());
        assertEquals(4, answer(202, 20));
    }

    @Test
    public void resultsAreListedSortedCountedExportedChangedAndDeleted() throws Exception {
        ActivityController<ActivityKiemTra> controller = openExam();
        ActivityKiemTra screen = controller.get();
        // Student 000009 is not in the class and 000002 is Bình; results are listed in insertion
        // order until a sort button is pressed.
        ketQuaDAO.addResult(idlop, "000009", "4", "8/20", idkt, "a.jpg", "a.jpg", "101");
        ketQuaDAO.addResult(idlop, "000002", "8.5", "17/20", idkt, "b.jpg", "b.jpg", "202");
        controller.pause().stop().restart().resume();
        assertEquals("000009 000002", sbds(screen));
        screen.findViewById(R.id.btn_sbd).performClick();
        // btn_sbd orders rows by SBD ascending, and each row shows the class student's name.
        assertEquals("000002 000009", sbds(screen));
        assertEquals("Bình", text(row(screen, R.id.recycle_ketqua, 0), R.id.item_txttenhocsinh));
        // btn_diem puts 4 before 8.5 here, so the scores are in ascending order.
        screen.findViewById(R.id.btn_diem).performClick();
        assertEquals("000009 000002", sbds(screen));
        // The statistics line counts 8.5 in the first bucket and 4 in the fourth, with two spaces
        // between buckets.
        assertEquals("Giỏi: 1  Khá: 0  Trung bình: 0  Yếu: 1  Kém: 0",
                ((TextView) screen.findViewById(R.id.txt_thongke)).getText().toString().trim());

        row(screen, R.id.recycle_ketqua, 0).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        // A stored result opens with scanmode 2, and building that screen must not add a result,
        // so the count stays 2.
        assertEquals(2, view.getIntExtra("scanmode", 0));
        Robolectric.buildActivity(ViewAnswerActivity.class, view).setup();
        assertEquals(2, ketQuaDAO.getKetQua(idkt).size());

        screen.findViewById(R.id.btn_xuat).performClick();
        assertTrue(toast().startsWith("Đã xuất file "));
        // The toast is a 13-character prefix followed by the path, so substring(13) gives the
        // written workbook.
        Sheet sheet = Workbook.getWorkbook(new File(toast().substring(13))).getSheet(0);
        // The export has a header row and orders rows by SBD whatever the on-screen order is; an
        // SBD with no student in the class gets an empty name.
        String[][] expected = {{"SBD", "Họ tên", "Điểm", "Số câu đúng", "Mã đề"},
                {"000002", "Bình", "8.5", "17/20", "202"}, {"000009", "", "4", "8/20", "101"}};
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 5; c++) {
                assertEquals(expected[r][c], sheet.getCell(c, r).getContents());
            }
        }

        // XemLaiAdapter's context menu: item 0 deletes, item 1 changes the SBD; the order is the id.
        List<KetQuaDTO> results = ketQuaDAO.getKetQua(idkt);
        // getKetQua returns 000009 and then 000002, so deleting results.get(1) leaves 000009.
        RoboMenuItem delete = new RoboMenuItem(0);
        delete.setOrder(results.get(1).getId());
        screen.onContextItemSelected(delete);
        assertEquals("000009", sbds(screen));
        RoboMenuItem change = new RoboMenuItem(1);
        change.setOrder(results.get(0).getId());
        screen.onContextItemSelected(change);
        // The change opens a dialog whose content holds the class's students; tapping the first
        // row, An with 000001, closes the dialog and rewrites the result's SBD.
        Dialog students = ShadowDialog.getLatestDialog();
        layout((RecyclerView) ((ViewGroup) students.findViewById(android.R.id.content)).getChildAt(0))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(!students.isShowing());
        assertEquals("000001", sbds(screen));
        assertEquals("000001", ketQuaDAO.getKetQua(idkt).get(0).getSbd());
        assertTrue(ketQuaDAO.updateSBD(results.get(0).getId(), "000002"));

        // Delete-all asks for confirmation; after the positive click and the drained looper, both
        // the list and the table are empty.
        screen.findViewById(R.id.btn_xoahet).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("", sbds(screen));
        assertEquals(0, ketQuaDAO.getKetQua(idkt).size());

        // A scan's result is stored once, also when its screen is recreated (turned).
        Robolectric.buildActivity(ViewAnswerActivity.class, new Intent(context, ViewAnswerActivity.class)
                .putExtra("scanmode", 1).putExtra("sbd", "000001").putExtra("made", "101")).setup().recreate();
        // Building the screen with scanmode 1 stores a result, and recreate() must not store it a
        // second time, so exactly one row remains.
        assertEquals(1, ketQuaDAO.getKetQua(idkt).size());
    }
}
