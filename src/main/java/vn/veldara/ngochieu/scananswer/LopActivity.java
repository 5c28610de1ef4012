/*
 * Manages classes: loadData reads them from LopDAO into lopDTOList and a new LopAdapter each time
 * the screen starts and after every change. One dialog layout serves both adding and renaming:
 * moDialog stores the class id in idsua, with 0 for the add button, and luuLop chooses between
 * themLop and suaLop based on it. The activity is the click listener of the dialog's buttons and
 * also handles the context menu built by LopAdapter, where item 0 renames and item 1 deletes.
 */
package vn.veldara.ngochieu.scananswer;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import vn.veldara.ngochieu.scananswer.Adapter.LopAdapter;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;
import vn.veldara.ngochieu.scananswer.DTO.LopDTO;

/**
 * Screen that lists the classes, adds one through a dialog, and renames or deletes one from the
 * row's context menu.
 */
public class LopActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    LopAdapter adapter;
    LopDAO lopDAO;
    /**
     * Kept from the last load so the rename item can find a class name by its id.
     */
    List<LopDTO> lopDTOList;
    EditText tenlop;
    Dialog dialog;
    // Id of the class being renamed; 0 means the dialog adds a new class.
    int idsua;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_lop);

        Toolbar toolbar= findViewById(R.id.toolbar1);
        toolbar.setTitle("Lớp học");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lopDAO=new LopDAO(LopActivity.this);

        recyclerView=findViewById(R.id.recycle_lop);
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,layoutManager.getOrientation()));

        FloatingActionButton fab= findViewById(R.id.fab_lop);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Id 0 and an empty name open the dialog in add mode.
                moDialog(0,"");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading here also refreshes the student counts after returning from ActivityHocSinh.
        loadData();
    }

    private void loadData(){
        lopDTOList=lopDAO.getLop();
        adapter=new LopAdapter(LopActivity.this,lopDTOList);
        recyclerView.setAdapter(adapter);
    }

    private void moDialog(int id,String ten){
        // idsua, tenlop and dialog are replaced on every call, so onClick and luuLop act on the
        // dialog opened last.
        idsua=id;
        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_lop);
        tenlop=dialog.findViewById(R.id.edt_tenlop);
        tenlop.setText(ten);
        Button btnHuy=dialog.findViewById(R.id.btn_huy_lop);
        Button btnLuu=dialog.findViewById(R.id.btn_luu_lop);
        // Both buttons share this activity's onClick, which tells them apart by view id.
        btnHuy.setOnClickListener(this);
        btnLuu.setOnClickListener(this);

        dialog.getWindow().setBackgroundDrawable(getDrawable((R.drawable.background_dialog)));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_huy_lop:
                dialog.dismiss();
                break;
            case R.id.btn_luu_lop:
                luuLop();
                break;
        }
    }

    private void luuLop(){
        // An empty or blank name is rejected before any DAO call, and the dialog stays open so it
        // can be corrected.
        String ten=tenlop.getText().toString().trim();
        if(ten.length()==0){
            showMsg("Tên lớp không được để trống");
            return;
        }
        if(idsua==0){
            // A new class is built from the name and Common.formatDate(); the DAO's boolean result
            // picks the message.
            if(lopDAO.themLop(new LopDTO(ten, Common.formatDate()))){
                showMsg("Thêm lớp thành công");
            }else {
                showMsg("Thêm lớp thất bại");
            }
        }else{
            if(lopDAO.suaLop(idsua,ten)){
                showMsg("Đã sửa tên lớp");
            }else {
                showMsg("Sửa tên lớp thất bại");
            }
        }
        // The dialog closes and the list reloads after success and failure alike.
        dialog.dismiss();
        loadData();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // LopAdapter puts the class id in the order of each menu item.
        int idlop=item.getOrder();
        switch (item.getItemId()){
            case 0:
                // Scans the loaded list for the id to prefill the current name; if no entry
                // matches, no dialog opens.
                for (int i=0;i<lopDTOList.size();i++){
                    if(lopDTOList.get(i).getIdlop()==idlop){
                        moDialog(idlop,lopDTOList.get(i).getTenlop());
                    }
                }
                return true;
            case 1:
                // Deletion runs at once, with no confirmation, and both DAO calls take the same
                // class id.
                lopDAO.delete(idlop);
                lopDAO.deleteName(idlop);
                showMsg("Đã xóa lớp");
                // Reloaded so the deleted class leaves both the list on screen and lopDTOList.
                loadData();
                return true;
        }
        return super.onContextItemSelected(item);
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
