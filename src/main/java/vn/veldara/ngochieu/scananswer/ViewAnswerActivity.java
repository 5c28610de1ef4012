/*
 * Shows one scanned answer sheet: the image, the score and the exam code, all taken from intent
 * extras. In scan mode, on first creation only, it saves the result with KetQuaDAO under the class
 * and exam ids held in Common. When the intent's tudong flag is 1 and the tudong preference holds
 * a positive number of seconds, the screen closes itself after that delay. Back, the toolbar home
 * button and onClick all end the activity.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import vn.veldara.ngochieu.scananswer.Common.Common;
import vn.veldara.ngochieu.scananswer.DAO.KetQuaDAO;

public class ViewAnswerActivity extends AppCompatActivity implements  View.OnClickListener{
    /**
     * sodiem is only displayed. diem1 and caudung, which comes from the extra "diem2", are what
     * insertData stores.
     */
    String sodiem;
    String myPath;//duong dan hinh anh
    String made;// ma de
    String diem1;
    String caudung;
    /**
     * Defaults to 1 when the extra is missing, so an intent without it still saves a result.
     */
    int scanmode ;
    String info,sbd;
    private AdView adView;// cai nay la quang cao
    ImageView imageView;
    ImageView iBack;
    Toolbar toolbar;
    TextView txtbar;
    TextView diem;
    TextView de;
    KetQuaDAO ketQuaDAO;
    /**
     * tudong defaults to 0, so auto-close happens only when the caller sets it to 1.
     */
    int tudong,socau;


    // ham khoi tao

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_view_answer);

        imageView=findViewById(R.id.imgview);
        diem =findViewById(R.id.txtdiemview);
        de =findViewById(R.id.txtmadeview);
        ketQuaDAO =new KetQuaDAO(ViewAnswerActivity.this);



        loadAds();// dong nay la load quang cao
//--------- lấy dữ liệu ---------//
        //lay ra duong dan
        // lấy ra diem
        Intent intent=getIntent();
        // Path, diem, diem1, diem2 and made are read through getExtras(), while info and sbd are
        // read with getStringExtra.
        myPath= intent.getExtras().getString("Path");
        sodiem=intent.getExtras().getString("diem");
        diem1=intent.getExtras().getString("diem1");
        caudung=intent.getExtras().getString("diem2");
        made=intent.getExtras().getString("made");
        scanmode=intent.getIntExtra("scanmode",1);
        info=intent.getStringExtra("info");
        sbd=intent.getStringExtra("sbd");
         tudong=intent.getIntExtra("tudong",0);
        socau=intent.getIntExtra("socau",20);



// --------------------  set thong tin cho phan diem hien thong tin
        diem.setText("Điểm "+sodiem);
        de.setText(" Mã Đề: "+made);


        // show image
        try{
            // Any exception while loading the image is swallowed. The score text is already set
            // and the save step below still runs.
            loadImage(myPath);
        }catch (Exception e){

        }


        // check chi duoc vao day khi ma quet
        if(scanmode==1 && savedInstanceState==null){
            // Saving happens in onCreate; a recreated activity, e.g. after rotation, brings a
            // saved state and has stored its result already.
            insertData();
        }

//----------------    toolbar  dong phan toilbar    -----------//
         toolbar=findViewById(R.id.toolbar1);

        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    // day la phan chay time

        float time=Float.parseFloat(PreferenceManager.getDefaultSharedPreferences(this).getString("tudong","0"));
        Log.d("dev",time+"thoi gian");
        if( tudong==1 &&time>0){
        Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // This calls the superclass back handling directly, skipping this class's
                        // override. Any exception, such as one from a screen already closed by
                        // hand, is ignored.
                        ViewAnswerActivity.super.onBackPressed();
                    } catch (Exception e) {

                    }
                }
            }, (long) (time * 1000));
         }

    }

    private void loadAds(){
        adView = findViewById(R.id.adView_trangchu);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void insertData(){

        // Every '-' in the candidate number is replaced with '0' before saving; for example,
        // "12-4" is stored as "1204".
        sbd=sbd.replace("-","0");
        Log.d("devsbd",sbd+"  id cua lopp dang chon");
        // addResult runs inside this log call and performs the insert, so removing this line would
        // also stop the result from being saved.
        Log.d("devsbd",ketQuaDAO.addResult(Common.current_idlop,sbd,diem1,caudung,Common.current_idkt, myPath,info,made)+"  id cua lopp dang chon");

    }

    @Override
     public void onBackPressed() {
        finish();
         super.onBackPressed();
    }



    // load anhr

    private void loadImage(String myPath){
        // On Android Q and later, the path is treated as a URI string. On older versions it is
        // opened as a file and decoded, and the view is updated only if decoding gives a bitmap.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
            imageView.setImageURI(Uri.parse(myPath));
        }else{
            File file = new File(myPath);

            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = null;
            try (FileInputStream in = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            } catch (
                    IOException e) {
                e.printStackTrace();
            }

            if (bitmap != null) {

                // FIT_XY stretches the decoded sheet to fill the view. It is set only on the file
                // branch.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageBitmap(bitmap);
            }
        }

    }

    private void  readMediaStoreFile(String path){
        String[] projection = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.MediaColumns.SIZE};

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // After finish, the method still falls through to the superclass and returns its
            // result.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View v) {
        // Any view registered with this listener acts as a back press.
        onBackPressed();
    }
}
