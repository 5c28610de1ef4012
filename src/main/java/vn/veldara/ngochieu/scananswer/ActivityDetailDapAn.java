/*
 * Lets the user enter or change a three-digit exam code for the current test and save it, with two
 * tabs (exam and answers) that share the code and flag received from the launching intent.
 * onCreate reads "made" and "flag", builds the views and the confirm dialog, wires both buttons,
 * then fills the pager. The save button reads the digits from the shared Common.de, asks
 * deThiDAO.checkMade whether the code is already stored, and either inserts it along with the
 * questions held in Common.cauHoi_temp, or, in edit mode, asks for confirmation before rewriting
 * the code in both DAOs. initView must run before initControl and before the label is set, because
 * those steps use the views it looks up.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.List;

import vn.veldara.ngochieu.scananswer.Adapter.ViewPagerAdapter;
import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.CauHoiDAO;
import vn.veldara.ngochieu.scananswer.DAO.DeThiDAO;
import vn.veldara.ngochieu.scananswer.DTO.CauHoiDTO;
import vn.veldara.ngochieu.scananswer.fragement.DapAnFragment;
import vn.veldara.ngochieu.scananswer.fragement.DeFragment;

public class ActivityDetailDapAn extends AppCompatActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    TextView txtde;
    ImageButton img_back, img_save;
    DeThiDAO deThiDAO;
    CauHoiDAO cauHoiDAO;
    List<CauHoiDTO> cauHoiDTOList;
    /**
     * made is the code passed in and may be null; m_de is rebuilt from the digits on every save
     * click.
     */
    String made, m_de;
    AlertDialog.Builder dialog;
    int flag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_dap_an);
        deThiDAO = new DeThiDAO(this);
        cauHoiDAO = new CauHoiDAO(this);
        Intent intent = getIntent();
        made = intent.getStringExtra("made");
        flag = intent.getIntExtra("flag",0);
        Log.d("dev",made +" ma de nhan duoc");

        initView();
        initControl();
        // made is null when the intent has no "made" extra, and the label is then left empty.
        if (made!=null) {
            txtde.setText("Mã đề: " + made);
        }else  txtde.setText("");

        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initControl() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without saving anything.
                finish();
            }
        });

        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is built by concatenating the three digits as text, so A=1, B=0, C=5
                // gives "105". Unset digits are -1, which yields strings like "-1-1-1" that
                // Integer.parseInt rejects, so both saving flags check the digits first.
                m_de = ""+Common.de.getA()+Common.de.getB()+Common.de.getC();
                boolean daChonDe = Common.de.getA() != -1 && Common.de.getB() != -1 && Common.de.getC() != -1;
                // The flag comes from the launching intent and defaults to 0. Flag 0 validates the
                // digits and the leading zero before saving, flag 2 only that every digit is set,
                // and any other value edits the existing code in made.
                if(flag==0) {
                    if (daChonDe) {
                        if (Common.de.getA() == 0) {
                            Toast.makeText(getApplicationContext(), "Đề thi không thể bắt đầu bằng số 0 ", Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(getApplicationContext(), "" + Common.de.getA() + Common.de.getB() + Common.de.getC(), Toast.LENGTH_SHORT).show();
                            Log.d("dev", "de thi dang xu li " + Integer.parseInt(m_de));
                            // A result of 0 from checkMade is taken to mean the code does not yet
                            // exist for Common.current_idkt; only then are the code and the
                            // questions from Common.cauHoi_temp written and the screen closed.
                            if (deThiDAO.checkMade(Common.current_idkt, Integer.parseInt(m_de)) == 0) {
                                deThiDAO.insertMade(Common.current_idkt, Integer.parseInt(m_de));
                                cauHoiDAO.createByHand(Common.cauHoi_temp, Common.current_idkt, Integer.parseInt(m_de));
                                finish();
                            } else
                                Toast.makeText(getApplicationContext(), "Đề thi này đã có", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Chưa nhập đề thi", Toast.LENGTH_SHORT).show();

                    }
                }else if (flag==2) {
                    if (!daChonDe) {
                        Toast.makeText(getApplicationContext(), "Chưa nhập đề thi", Toast.LENGTH_SHORT).show();
                    } else if (deThiDAO.checkMade(Common.current_idkt, Integer.parseInt(m_de)) == 0) {
                        deThiDAO.insertMade(Common.current_idkt, Integer.parseInt(m_de));
                        cauHoiDAO.createByHand(Common.cauHoi_temp, Common.current_idkt, Integer.parseInt(m_de));
                        finish();
                    } else
                        Toast.makeText(getApplicationContext(), "Đề thi này đã có", Toast.LENGTH_SHORT).show();

                }else {
                    // This branch calls made.equals, so it relies on the intent having carried a
                    // code; an unchanged code just closes the screen.
                    if (made.equals(m_de)) {
                        finish();
                    } else {
                        if (deThiDAO.checkMade(Common.current_idkt, Integer.parseInt(m_de)) == 0) {
                            // The dialog built in initView performs the update only on its
                            // positive button; the negative button closes the screen without
                            // saving.
                            dialog.create().show();

                        } else {
                            Toast.makeText(getApplicationContext(), "Đề thi này đã có", Toast.LENGTH_SHORT).show();

                        }
                    }
                }
            }
        });
    }

    private void initView() {
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        txtde = findViewById(R.id.txt_madethi);
        img_back = findViewById(R.id.img_back);
        img_save = findViewById(R.id.img_save);

        // The dialog is only configured here and is shown solely from the edit branch of the save
        // button.
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Thông báo");
        dialog.setMessage("Bạn có chắc muốn thay đổi mã đề này");
        dialog.setNegativeButton("Không", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        dialog.setPositiveButton("Có", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The code is rewritten in both the exam store and the question store under the
                // current test id, with the new value m_de passed first and the old value made
                // second in both calls.
                Log.d("dev", "onClick: "+deThiDAO.updateMade(Integer.parseInt(m_de),Integer.parseInt(made),Common.current_idkt));
                cauHoiDAO.updateMade(Integer.parseInt(m_de),Integer.parseInt(made),Common.current_idkt);
                finish();
            }
        });
    }

    /**
     * Both fragments get the same bundle holding made and flag; the exam tab is added first, so it
     * sits at position 0, and tabLayout.setupWithViewPager in onCreate takes its tab titles from
     * this adapter.
     */
    private void setupViewPager() {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        //Add fragment thi na vo
        Bundle bundle = new Bundle();
        bundle.putString("made",made);
        bundle.putInt("flag",flag);
        DapAnFragment dapAnFragment = new DapAnFragment();
        dapAnFragment.setArguments(bundle);
        DeFragment deFragment = new DeFragment();
        deFragment.setArguments(bundle);

        adapter.addFragment(deFragment,"ĐỀ");
        adapter.addFragment(dapAnFragment,"ĐÁP ÁN");
        viewPager.setAdapter(adapter);
    }

}
