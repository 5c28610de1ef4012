/*
 * Lists stored exams and lets the user create a new one through a dialog. onCreate builds the
 * spinner choices from Common.mauphieu and the class list from LopDAO, then sets up the
 * RecyclerView and the FAB. The FAB opens the dialog built in taoKiThi, and the dialog's buttons
 * route to onClick. The create button runs taoDe, which checks the input, maps the chosen sheet
 * template to a question count, saves through DeThiDAO and reloads the list. taoDe reads the
 * dialog widgets that taoKiThi stores in fields, so a dialog must have been built before it runs.
 */
package vn.veldara.ngochieu.scananswer;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import vn.veldara.ngochieu.scananswer.Adapter.TaoDeThiAdapter;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DAO.LopDAO;
import vn.veldara.ngochieu.scananswer.DTO.DeThiDTO;
import vn.veldara.ngochieu.scananswer.DTO.LopDTO;

public class TaoKiThiActivity extends AppCompatActivity implements View.OnClickListener {
    RecyclerView recyclerView;
    LayoutAnimationController layoutAnimationController;
    TaoDeThiAdapter adapter;
    DeThiDAO deThiDAO;
    List<DeThiDTO> deThiDTOList;
    CauHoiDAO cauHoiDAO;
    /**
     * These widgets are reassigned each time taoKiThi builds a dialog, and taoDe reads from
     * whichever dialog was built last.
     */
    Spinner spin_mauphieu,spinner_lop;
    List<String>listmauphieu,listlop;
    EditText tenkithi,diemkt;
    LopDAO lopDAO;
    /**
     * Loaded once in onCreate. When it is not empty, its indices match the positions in listlop,
     * and taoDe relies on that to turn a spinner position into a class id.
     */
    List<LopDTO>lopDTOList;
    Dialog dialog;

    AdView adView;// cai nay la quang cao

    @Override


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tao_ki_thi);

        loadAds();// dong nay la load quang cao

        Toolbar toolbar= findViewById(R.id.toolbar1);
        toolbar.setTitle("Tạo kì thi");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        deThiDAO=new DeThiDAO(TaoKiThiActivity.this);
        cauHoiDAO=new CauHoiDAO(TaoKiThiActivity.this);
        lopDAO=new LopDAO(TaoKiThiActivity.this);
        listmauphieu=new ArrayList<>();
        listlop=new ArrayList<>();
        // The order of these entries sets the spinner positions that taoDe maps to question
        // counts.
        for (int i=0;i<Common.mauphieu.length;i++){
            listmauphieu.add(Common.mauphieu[i]+"");
        }
        lopDTOList=lopDAO.getLop();
        // With no classes, this placeholder becomes the only choice. taoDe compares the selected
        // item with this exact text to block creation, so the two strings must stay identical.
        if(lopDTOList.size()==0){
            listlop.add("Bạn chưa có lớp");
        }else{
            for (int i=0; i<lopDTOList.size();i++){
                listlop.add(lopDTOList.get(i).getTenlop());
            }
        }

        recyclerView=findViewById(R.id.recycle_taodethi);
        deThiDTOList=new ArrayList<>();
        // This adapter starts with an empty list. loadData replaces it with one built from the
        // stored exams.
        adapter= new TaoDeThiAdapter(this,deThiDTOList,deThiDAO);
        /// set recycleview
        LinearLayoutManager layoutManager= new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,layoutManager.getOrientation()));

        layoutAnimationController= AnimationUtils.loadLayoutAnimation(this,R.anim.layout_item_from_left);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutAnimation(layoutAnimationController);

        FloatingActionButton fab= findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                taoKiThi();
            }
        });
        // onStart runs right after onCreate and calls loadData again, so the exam list is read
        // twice when the screen first opens.
        loadData();


    }


    private void loadData(){
        // The list reference is replaced rather than filled, so a new adapter is built; the old
        // adapter would still point at the previous list.
        deThiDTOList=deThiDAO.layKiThi();

        adapter=new TaoDeThiAdapter(TaoKiThiActivity.this,deThiDTOList,deThiDAO);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }
    private void taoKiThi() {
        // Each FAB tap builds a new dialog and overwrites the field that onClick and taoDe use to
        // dismiss it.
        dialog=new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_taokithi);
        Button btnHuy=dialog.findViewById(R.id.btn_huy_taode);
        Button btnTaoDe=dialog.findViewById(R.id.btn_taode);
        tenkithi=dialog.findViewById(R.id.edt_tenkithi);
        diemkt=dialog.findViewById(R.id.edt_diemkt);
        spin_mauphieu=dialog.findViewById(R.id.spin_mauphieu);
        spinner_lop=dialog.findViewById(R.id.spin_lop);

        // Both spinners reuse lists built once in onCreate, so classes added while this activity
        // is alive do not appear here.
        ArrayAdapter adapter=new ArrayAdapter(getApplicationContext(),R.layout.spiner_item,listmauphieu) ;
        ArrayAdapter arrayAdapter=new ArrayAdapter(getApplicationContext(),R.layout.spiner_item,listlop) ;

        spin_mauphieu.setAdapter(adapter);
        spinner_lop.setAdapter(arrayAdapter);
        // Both buttons share the activity's onClick, which tells them apart by view id.
        btnHuy.setOnClickListener(this);
        btnTaoDe.setOnClickListener(this);

        dialog.getWindow().setBackgroundDrawable(getDrawable((R.drawable.background_dialog)));
        dialog.show();
    }

    @Override
    protected void onStart() {
        super.onStart();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_huy_taode:
                // Cancel only closes the dialog. Nothing is saved.
                dialog.dismiss();
                break;
            case R.id.btn_taode:
                taoDe();

                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    private void taoDe(){
        String ten=tenkithi.getText().toString();
        int position=spin_mauphieu.getSelectedItemPosition();
        int postionlop=spinner_lop.getSelectedItemPosition();
        // Parsed before any check; an empty or non-numeric score field stops here with a message.
        double  diem;
        try {
            diem=Double.parseDouble(diemkt.getText().toString());
        } catch (NumberFormatException e) {
            showMsg("Thang điểm phải là một số");
            return;
        }
        int socau=0;
        // Checks run in this order: a blank name (after trimming), then the placeholder class. The
        // score has already been parsed above.
        if(ten.trim().length()==0){
            showMsg( getString(R.string.loikithi));
        }else if(spinner_lop.getSelectedItem().equals("Bạn chưa có lớp")){
            showMsg("Bạn phải tạo lớp trước");
        }
        else{

                // Maps the template position to a question count: 0→20, 1→40, 2→60, 3→100, 4→120.
                // For example, the third template (position 2) gives an exam of 60 questions. Any
                // other position leaves socau at 0.
                switch (position){
                    case 0:
                        socau=20;
                        break;
                    case 1:
                        socau=40;
                        break;
                    case 2:
                        socau=60;
                        break;
                    case 3:
                        socau=100;
                        break;
                    case 4:
                        socau=120;
                        break;
                        default:
                            break;
                }
                Log.d("dev",diem+" .......................");
            // This line is reached only when real classes exist, because the placeholder case is
            // handled above. The spinner position is then a valid index into lopDTOList.
            int idlop=lopDTOList.get(postionlop).getIdlop();
            // The exam record holds the name, question count, class id, the current date from
            // Common.formatDate, and the score scale.
            DeThiDTO deThiDTO=new DeThiDTO(ten,socau,idlop, Common.formatDate(),diem);
            // On success the dialog closes and the list reloads. On failure the dialog stays open,
            // so the entered values remain for another try.
            if(deThiDAO.themKiThi(deThiDTO)){
                showMsg( getString(R.string.themde));
                dialog.dismiss();
                loadData();
            }else {
                showMsg( getString(R.string.loithemde));
            }
            }
         }

    /**
     * Uses the application context and a long duration, so the message can outlive the dialog that
     * triggered it.
     */
    public void showMsg(String msg){
    Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
    }
    /**
     * Loads the banner in the layout view adView_trangchu with a default request.
     */
    private void loadAds(){
        adView = findViewById(R.id.adView_trangchu);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    }
