/*
 * Lists the students of one class and adds students read from an Excel (.xls) file. The class id
 * and name arrive as intent extras, and loadData reads the list from LopDAO by that id at start
 * and again after every import. The import button opens a system file picker with request code
 * CHON_FILE. onActivityResult hands the chosen Uri to nhapExcel, which stores rows one at a time
 * and reports how many were added.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;

import jxl.Sheet;
import jxl.Workbook;
import vn.veldara.ngochieu.scananswer.Adapter.HocSinhAdapter;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;

/**
 * Students of one class, from the "idlop" and "lop" extras that LopAdapter sends, with an import
 * of students from an Excel (.xls) file: column A the name, column B the candidate number.
 */
public class ActivityHocSinh extends AppCompatActivity {
    static final int CHON_FILE = 1;
    RecyclerView recyclerView;
    HocSinhAdapter adapter;
    LopDAO lopDAO;
    int idlop;
    String tenlop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_hoc_sinh);

        // A missing "idlop" extra gives 0, and both the list and any import then use class id 0.
        idlop=getIntent().getIntExtra("idlop",0);
        tenlop=getIntent().getStringExtra("lop");

        Toolbar toolbar= findViewById(R.id.toolbar1);
        toolbar.setTitle(tenlop);
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lopDAO=new LopDAO(ActivityHocSinh.this);

        recyclerView=findViewById(R.id.recycle_hocsinh);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,layoutManager.getOrientation()));

        Button btnNhap=findViewById(R.id.btn_nhap_excel);
        btnNhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_GET_CONTENT);
                // Any MIME type can be picked; a file that jxl cannot parse is caught in nhapExcel
                // and reported there.
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                startActivityForResult(intent,CHON_FILE);
            }
        });
        loadData();
    }

    private void loadData(){
        // A new adapter is built on each call, so the list shows what the DAO holds after an
        // import.
        adapter=new HocSinhAdapter(ActivityHocSinh.this,lopDAO.getHS(idlop));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker gives a result other than RESULT_OK or no data, and then nothing is
        // imported.
        if(requestCode==CHON_FILE && resultCode==RESULT_OK && data!=null && data.getData()!=null){
            nhapExcel(data.getData());
        }
    }

    private void nhapExcel(Uri uri){
        int dem=0;
        // try-with-resources closes the stream even when parsing throws.
        try (InputStream inputStream=getContentResolver().openInputStream(uri)) {
            Workbook workbook=Workbook.getWorkbook(inputStream);
            Sheet sheet=workbook.getSheet(0);
            for (int i=0;i<sheet.getRows();i++){
                String ten=sheet.getCell(0,i).getContents().trim();
                // Worked example: a name in column A with "012345" in column B passes the check
                // below, while "SBD" or "1234567" in column B makes the row be skipped.
                String sbd=sheet.getCell(1,i).getContents().trim();
                // Rows without a name or whose number is not 1 to 6 digits (e.g. a header row)
                // are not students.
                if(ten.length()==0 || !sbd.matches("[0-9]{1,6}")){
                    continue;
                }
                // Only rows that the DAO reports as stored are counted, so dem can be lower than
                // the number of rows that passed the check.
                if(lopDAO.addHsFromExcell(idlop,ten, Common.formatSBD(sbd))){
                    dem++;
                }
            }
            workbook.close();
            showMsg("Đã thêm "+dem+" học sinh");
        } catch (Exception e) {
            showMsg("Không đọc được file Excel (.xls)");
        }
        // Reloaded after success and failure alike, because rows stored before a failure remain.
        loadData();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showMsg(String msg){
        Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
    }
}
