/*
 * Home screen. Five buttons all go through onClick, which picks the action by view id: four open
 * other activities, and one opens Constant.url in an outside viewer. onCreate also tries to
 * initialise OpenCV, only logging the result. It then initialises the Mobile Ads SDK with the app
 * id from resources and loads the banner.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.opencv.android.OpenCVLoader;

import vn.veldara.ngochieu.scananswer.Model.Constant;

public class TrangChuActivity extends AppCompatActivity implements View.OnClickListener {
    Button taodethi,lop,about,taiphieu,btncaidat;

    AdView adView;// cai nay la quang cao


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_trang_chu);

        taodethi=findViewById(R.id.taokithi);
        taiphieu=findViewById(R.id.taiphieu);
        about=findViewById(R.id.about);
        lop=findViewById(R.id.lop);
        btncaidat=findViewById(R.id.btn_caidat);
        taodethi.setOnClickListener(this);
        taiphieu.setOnClickListener(this);
        about.setOnClickListener(this);
        lop.setOnClickListener(this);
        btncaidat.setOnClickListener(this);

        // initDebug reports success as a boolean. Here the result is only logged, and the screen
        // continues the same way either way.
        if(OpenCVLoader.initDebug()){
            Log.d("giatri","thanhcong");
               }else{
            Log.d("giatri","khong thanh cong");

        }

        // quang cao
        MobileAds.initialize(this, getString(R.string.app_id));

        loadAds();// dong nay la load quang cao
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.taokithi:
                startActivity(new Intent(getApplicationContext(),TaoKiThiActivity.class));
                break;
            case R.id.lop:
                startActivity(new Intent(getApplicationContext(),LopActivity.class));
                break;
            case R.id.btn_caidat:
                startActivity(new Intent(getApplicationContext(),ActivitySetting.class));
                break;
            case R.id.about:
                startActivity(new Intent(getApplicationContext(),AboutActivity.class));
                break;
            case R.id.taiphieu:
                // ACTION_VIEW with the parsed URI lets the system choose an app that can open it,
                // such as a browser.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.url));
                startActivity(intent);
                break;
                default:break;
        }
    }
    /**
     * Requests a banner for the view adView_trangchu using a default AdRequest.
     */
    private void loadAds(){
        adView = findViewById(R.id.adView_trangchu);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


}
