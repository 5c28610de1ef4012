/*
 * Manages one exam, reading its id, name, class and Common.current_mauphieu from Common's static
 * fields. The upper list shows the exam's answer-key codes and the lower one its results in the
 * order held in sapxep, under a line of per-band counts. Buttons open manual key entry, the
 * scanner in key or grading mode, an .xls key import, the two sort orders, delete-all and an .xls
 * export. Changing a result's SBD takes three steps: the context menu saves the result id in
 * idDoi, a dialog lists the class's students, and the pick comes back as a sticky EventBus event.
 */
package vn.veldara.ngochieu.scananswer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.Number;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import vn.veldara.ngochieu.scananswer.Adapter.HSAdapter;
import vn.veldara.ngochieu.scananswer.Adapter.QLDapAnAdapter;
import vn.veldara.ngochieu.scananswer.Adapter.XemLaiAdapter;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DAO.KetQuaDAO;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;
import vn.veldara.ngochieu.scananswer.DTO.KetQuaDTO;
import vn.veldara.ngochieu.scananswer.DTO.ThongKeDTO;
import vn.veldara.ngochieu.scananswer.Model.Constant;
import vn.veldara.ngochieu.scananswer.Model.EvenBus.HSItemEvent;
import vn.veldara.ngochieu.scananswer.Model.Excell;

/**
 * Screen of the exam in Common.current_*: its answer-key codes, grading, results, statistics and
 * the Excel import of keys and export of results.
 */
public class ActivityKiemTra extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recycleMade, recycleKetQua;
    TextView txtThongKe;
    DeThiDAO deThiDAO;
    CauHoiDAO cauHoiDAO;
    KetQuaDAO ketQuaDAO;
    LopDAO lopDAO;
    // 0: as stored, 1: by SBD, 2: by score; kept so reloads keep the chosen order.
    int sapxep = 0;
    // Id of the result whose SBD the student dialog changes.
    int idDoi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiem_tra);

        Toolbar toolbar = findViewById(R.id.toolbar1);
        toolbar.setTitle(Common.current_tenkt + " - " + Common.current_lop);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        deThiDAO = new DeThiDAO(this);
        cauHoiDAO = new CauHoiDAO(this);
        ketQuaDAO = new KetQuaDAO(this);
        lopDAO = new LopDAO(this);

        recycleMade = findViewById(R.id.recycle_made);
        recycleMade.setLayoutManager(new LinearLayoutManager(this));
        recycleKetQua = findViewById(R.id.recycle_ketqua);
        recycleKetQua.setLayoutManager(new LinearLayoutManager(this));
        txtThongKe = findViewById(R.id.txt_thongke);

        // Every button is routed to onClick, which tells them apart by view id.
        int[] buttons = {R.id.btn_nhaptay, R.id.btn_quetdapan, R.id.btn_excel, R.id.btn_chambai,
                R.id.btn_sbd, R.id.btn_diem, R.id.btn_xoahet, R.id.btn_xuat};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here pairs with unregistration in onStop, so events are handled only
        // between the two; a sticky HSItemEvent posted in between is delivered at the next
        // registration.
        EventBus.getDefault().register(this);
        // Reloads after returning from the key, scan and result screens.
        loadData();
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private void loadData() {
        // Codes are reloaded here and then the results; where only results change, loadKetQua is
        // called alone.
        recycleMade.setAdapter(new QLDapAnAdapter(this, deThiDAO.getMaDe(Common.current_idkt)));
        loadKetQua();
    }

    /**
     * Picks one of three DAO queries by sapxep; any value other than 1 or 2 uses the stored order.
     */
    private void loadKetQua() {
        List<KetQuaDTO> list;
        if (sapxep == 1) {
            list = ketQuaDAO.getKetQuaSBD(Common.current_idkt);
        } else if (sapxep == 2) {
            list = ketQuaDAO.getKetQuaDiem(Common.current_idkt);
        } else {
            list = ketQuaDAO.getKetQua(Common.current_idkt);
        }
        recycleKetQua.setAdapter(new XemLaiAdapter(this, list));

        // Builds the statistics line as name, colon, count and two spaces per band: bands named
        // "A" with 3 and "B" with 5 give "A: 3  B: 5  ".
        String thongke = "";
        for (ThongKeDTO thongKeDTO : ketQuaDAO.getThongKe(Common.current_idkt)) {
            thongke += thongKeDTO.getName() + ": " + thongKeDTO.getSl() + "  ";
        }
        txtThongKe.setText(thongke);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nhaptay:
                startActivity(new Intent(this, ActivityDetailDapAn.class).putExtra("flag", 0));
                break;
            case R.id.btn_quetdapan:
                quet(0);
                break;
            case R.id.btn_chambai:
                quet(1);
                break;
            case R.id.btn_excel:
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                // Only the .xls MIME type is offered, which is the format jxl reads; request code
                // 1 is checked in onActivityResult.
                intent.setType("application/vnd.ms-excel");
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_sbd:
                sapxep = 1;
                loadKetQua();
                break;
            case R.id.btn_diem:
                sapxep = 2;
                loadKetQua();
                break;
            case R.id.btn_xoahet:
                xoaHet();
                break;
            case R.id.btn_xuat:
                xuatExcel();
                break;
        }
    }

    // mode 0 reads an answer key from a sheet, mode 1 grades a sheet.
    private void quet(int mode) {
        Intent intent = new Intent(this, ScanThreeActivity.class);
        intent.putExtra("mode", mode);
        intent.putExtra("socau", Common.current_mauphieu);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker does not return RESULT_OK and is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            nhapExcel(data.getData());
        }
    }

    /**
     * Each row of the first sheet is code, question number, answer letter. All rows are read before
     * any is stored, so a file with a bad row stores nothing.
     */
    private void nhapExcel(Uri uri) {
        try {
            // Worked example: a row 132 | 7 | C becomes an Excell with code 132, answer "C" and
            // question 7, since its constructor takes the answer before the question.
            Workbook workbook = Workbook.getWorkbook(getContentResolver().openInputStream(uri));
            Sheet sheet = workbook.getSheet(0);
            List<Excell> list = new ArrayList<>();
            for (int i = 0; i < sheet.getRows(); i++) {
                // A code or question number that is not an integer, such as a header row, makes
                // parseInt throw and ends the import with the format message.
                list.add(new Excell(Integer.parseInt(sheet.getCell(0, i).getContents()),
                        sheet.getCell(2, i).getContents(), Integer.parseInt(sheet.getCell(1, i).getContents())));
            }
            workbook.close();
            // For each row, DeThiDAO is called with the code, exam id and Common.current_mauphieu
            // before CauHoiDAO writes the answer for that code and question.
            for (Excell excell : list) {
                deThiDAO.checkAndInsert(excell.getMaDe(), Common.current_idkt, Common.current_mauphieu);
                cauHoiDAO.updateFromExcell(Common.current_idkt, excell.getCauHoi(), excell.getDapAn(), excell.getMaDe());
            }
            showMsg("Nhập đáp án thành công");
        } catch (Exception e) {
            showMsg("File không đúng định dạng");
        }
        // Reloaded on both outcomes, so the lists show what the database holds afterwards.
        loadData();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // XemLaiAdapter puts the result id in the item's order.
        switch (item.getItemId()) {
            // Item 0 deletes that result and reloads only the results list.
            case 0:
                ketQuaDAO.deleteId(item.getOrder());
                loadKetQua();
                return true;
            // Item 1 keeps the id in idDoi because the student choice arrives later, in
            // onHSItemEvent.
            case 1:
                idDoi = item.getOrder();
                chonHocSinh();
                return true;
        }
        return super.onContextItemSelected(item);
    }

    private void chonHocSinh() {
        // Students come from Common.current_idlop, the exam's class.
        Dialog dialog = new Dialog(this);
        dialog.setTitle("Chọn học sinh");
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // HSAdapter posts the picked student as an HSItemEvent and closes the dialog.
        recyclerView.setAdapter(new HSAdapter(this, lopDAO.getHS(Common.current_idlop), dialog));
        dialog.setContentView(recyclerView);
        dialog.show();
    }

    /**
     * MAIN thread mode runs the handler on the UI thread, so the list can be reloaded directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onHSItemEvent(HSItemEvent event) {
        // Removed so that registering again in onStart does not apply the same pick twice.
        EventBus.getDefault().removeStickyEvent(event);
        // Writes the picked student's SBD onto the result whose id onContextItemSelected saved in
        // idDoi.
        ketQuaDAO.updateSBD(idDoi, event.getHocSinhDTO().getSbd());
        loadKetQua();
    }

    private void xoaHet() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Xác nhận");
        builder.setMessage("Bạn có muốn xóa tất cả kết quả của kì thi " + Common.current_tenkt + " không?");
        // Results are deleted only from the positive button; the negative button just closes the
        // dialog.
        builder.setPositiveButton("Đồng ý", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ketQuaDAO.deleteAll(Common.current_idkt);
                loadKetQua();
            }
        });
        builder.setNegativeButton("Hủy", null);
        builder.create().show();
    }

    private void xuatExcel() {
        // The folder named by Constant.nameFile under external storage is created when absent and
        // reused when present.
        File dir = new File(Environment.getExternalStorageDirectory(), Constant.nameFile);
        dir.mkdirs();
        // One file per exam id: exam 7 writes KetQua_7.xls, and exporting the same exam again
        // writes to the same path.
        File file = new File(dir, "KetQua_" + Common.current_idkt + ".xls");
        try {
            WritableWorkbook workbook = Workbook.createWorkbook(file);
            WritableSheet sheet = workbook.createSheet("KetQua", 0);
            String[] tieude = {"SBD", "Họ tên", "Điểm", "Số câu đúng", "Mã đề"};
            // Row 0 holds the five headers, so result i goes in row i + 1.
            for (int i = 0; i < tieude.length; i++) {
                sheet.addCell(new Label(i, 0, tieude[i]));
            }
            List<KetQuaDTO> list = ketQuaDAO.getKetQuaExcell(Common.current_idkt);
            for (int i = 0; i < list.size(); i++) {
                KetQuaDTO ketQuaDTO = list.get(i);
                sheet.addCell(new Label(0, i + 1, ketQuaDTO.getSbd()));
                sheet.addCell(new Label(1, i + 1, ketQuaDTO.getTenhs()));
                // The score is written as a numeric cell; a score string that does not parse as a
                // double throws, and the export reports failure.
                sheet.addCell(new Number(2, i + 1, Double.parseDouble(ketQuaDTO.getDiem())));
                sheet.addCell(new Label(3, i + 1, ketQuaDTO.getCaudung()));
                sheet.addCell(new Label(4, i + 1, ketQuaDTO.getMade()));
            }
            // Cells reach the file only on write, and close must follow to finish it.
            workbook.write();
            workbook.close();
            showMsg("Đã xuất file " + file.getPath());
        } catch (Exception e) {
            showMsg("Xuất file thất bại");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMsg(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
    }
}
