/*
 * Exercises the class and student screens under Robolectric, seeding and checking through LopDAO
 * on the same database the screens use. Helpers open the add dialog with the floating button, type
 * a name and save, then read rows back after draining the main looper and laying the list out.
 * Context-menu actions are driven by filling a ContextMenuBuilder from a row view and passing the
 * found item to the activity's onContextItemSelected. Excel imports use JXL workbooks written into
 * a TemporaryFolder, and the pick comes back to the activity as a result.
 */
package vn.veldara.ngochieu.scananswer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;
import vn.veldara.ngochieu.scananswer.DTO.LopDTO;

/**
 * Classes (LopActivity) and students (ActivityHocSinh) through their screens and the app's DB.
 */
@RunWith(RobolectricTestRunner.class)
public class LopActivityTest {
    /**
     * JUnit deletes this folder and the workbooks made in it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final LopDAO dao = new LopDAO(RuntimeEnvironment.getApplication());

    private static RecyclerView list(Activity a, int id) {
        // Pending main-looper work runs first so the list shows the last action's changes, and the
        // 480 by 800 box gives each row a child view, so getChildAt(row) matches the row index.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = a.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    private static String text(RecyclerView rv, int row, int id) {
        // The row index is a child index, which holds only while every row fits in the laid-out
        // list.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    /**
     * Returns the dialog so a test can check that it stayed open after a refused save.
     */
    private static Dialog typeAndSave(Dialog d, String name) {
        ((EditText) d.findViewById(R.id.edt_tenlop)).setText(name);
        d.findViewById(R.id.btn_luu_lop).performClick();
        return d;
    }

    private static Dialog add(Activity a, String name) {
        a.findViewById(R.id.fab_lop).performClick();
        return typeAndSave(ShadowDialog.getLatestDialog(), name);
    }

    private static void menu(Activity a, int row, int item) {
        // createContextMenu fills the builder through the row's own menu setup; the item with that
        // id is then handed to the activity, which must report it as handled. In these tests item
        // 0 edits and item 1 deletes.
        ContextMenuBuilder m = new ContextMenuBuilder(a);
        list(a, R.id.recycle_lop).getChildAt(row).createContextMenu(m);
        assertTrue(a.onContextItemSelected(m.findItem(item)));
    }

    @Test
    public void addsTwoClassesListedWithDates() {
        LopActivity a = Robolectric.buildActivity(LopActivity.class).setup().get();
        add(a, "10A1");
        add(a, "10A2");
        assertEquals("Thêm lớp thành công", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list(a, R.id.recycle_lop);
        assertEquals(2, rv.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertEquals("10A" + (i + 1), text(rv, i, R.id.item_lop));
            // Each new class is stamped with Common.formatDate(), so the test expects that date
            // and a student count of 0.
            assertEquals(Common.formatDate(), text(rv, i, R.id.item_datecreate));
            assertEquals("0", text(rv, i, R.id.item_sohocsinh));
        }
    }

    @Test
    public void emptyNameIsRefused() {
        LopActivity a = Robolectric.buildActivity(LopActivity.class).setup().get();
        // A name made only of spaces is refused, the dialog stays open and nothing is stored.
        Dialog d = add(a, "  ");
        assertEquals("Tên lớp không được để trống", ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        assertEquals(0, dao.getLop().size());
    }

    @Test
    public void contextMenuRenamesAndDeletesClassWithItsStudents() {
        dao.themLop(new LopDTO("10A1", "01/09/2024"));
        dao.themLop(new LopDTO("10A2", "01/09/2024"));
        int id1 = dao.getLop().get(0).getIdlop(), id2 = dao.getLop().get(1).getIdlop();
        dao.addHsFromExcell(id1, "An", "000001");
        dao.addHsFromExcell(id1, "Ba", "000002");
        dao.addHsFromExcell(id2, "Binh", "000003");
        LopActivity a = Robolectric.buildActivity(LopActivity.class).setup().get();
        // Class 10A1 has two students, so its row shows 2.
        assertEquals("2", text(list(a, R.id.recycle_lop), 0, R.id.item_sohocsinh));

        menu(a, 1, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("10A2", ((EditText) d.findViewById(R.id.edt_tenlop)).getText().toString());
        // The edit dialog is prefilled with the current name, and saving writes the new name both
        // to the database and to the same row.
        typeAndSave(d, "11A2");
        assertEquals("11A2", dao.getLop().get(1).getTenlop());
        assertEquals("11A2", text(list(a, R.id.recycle_lop), 1, R.id.item_lop));

        // Deleting 10A1 also removes its students but leaves those of 10A2.
        menu(a, 0, 1);
        assertEquals(1, dao.getLop().size());
        assertEquals(id2, dao.getLop().get(0).getIdlop());
        assertEquals(0, dao.getHS(id1).size());
        assertEquals(1, dao.getHS(id2).size());
        assertEquals("11A2", text(list(a, R.id.recycle_lop), 0, R.id.item_lop));
    }

    private static ActivityHocSinh pickFile(ActivityHocSinh h, File f) {
        h.findViewById(R.id.btn_nhap_excel).performClick();
        Intent pick = shadowOf(h).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(h).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        return h;
    }

    @Test
    public void openedClassImportsStudentsFromExcel() throws Exception {
        dao.themLop(new LopDTO("10A1", "01/09/2024"));
        LopActivity a = Robolectric.buildActivity(LopActivity.class).setup().get();
        list(a, R.id.recycle_lop).getChildAt(0).performClick();
        ActivityHocSinh h = Robolectric.buildActivity(ActivityHocSinh.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // A tap on a class row starts ActivityHocSinh for that class, and the class name becomes
        // the action bar title.
        assertEquals("10A1", h.getSupportActionBar().getTitle());

        File xls = tmp.newFile("hs.xls");
        WritableWorkbook wb = Workbook.createWorkbook(xls);
        WritableSheet s = wb.createSheet("HS", 0);
        // Row 0 is a header and is not imported; SBD cells may be text or numbers and are padded
        // with leading zeros to six digits, so 12 becomes 000012 and 345 becomes 000345.
        s.addCell(new Label(0, 0, "Họ tên"));
        s.addCell(new Label(1, 0, "SBD"));
        s.addCell(new Label(0, 1, "Nguyễn An"));
        s.addCell(new Label(1, 1, "12"));
        s.addCell(new Label(0, 2, "Trần Bình"));
        s.addCell(new jxl.write.Number(1, 2, 345));
        wb.write();
        wb.close();
        pickFile(h, xls);

        assertEquals("Đã thêm 2 học sinh", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = list(h, R.id.recycle_hocsinh);
        assertEquals(2, rv.getChildCount());
        assertEquals("Nguyễn An", text(rv, 0, R.id.item_tenhocsinh));
        assertEquals("000012", text(rv, 0, R.id.item_sbd));
        assertEquals("Trần Bình", text(rv, 1, R.id.item_tenhocsinh));
        assertEquals("000345", text(rv, 1, R.id.item_sbd));
    }

    @Test
    public void unreadableFileGivesMessage() throws Exception {
        File bad = tmp.newFile("hs.xls");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("không phải Excel");
        }
        // The screen is built directly from the idlop and lop extras; a file that is not an .xls
        // workbook gives a message and adds no students.
        Intent open = new Intent().putExtra("idlop", 1).putExtra("lop", "10A1");
        ActivityHocSinh h = Robolectric.buildActivity(ActivityHocSinh.class, open).setup().get();
        pickFile(h, bad);
        assertEquals("Không đọc được file Excel (.xls)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(h, R.id.recycle_hocsinh).getChildCount());
    }
}
