/*
 * Shows the stored "tudong" value, or "0" when none is saved, and stores edited text only after
 * luuCaiDat accepts it as a number of at least zero.
 */
package vn.veldara.ngochieu.scananswer;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Edits "tudong": the seconds after which ViewAnswerActivity goes back by itself, kept as a string
 * in the default shared preferences; "0" turns it off.
 */
public class ActivitySetting extends AppCompatActivity {
    EditText edtTudong;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting);

        Toolbar toolbar= findViewById(R.id.toolbar1);
        toolbar.setTitle("Cài đặt");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        preferences=PreferenceManager.getDefaultSharedPreferences(this);
        edtTudong=findViewById(R.id.edt_tudong);
        edtTudong.setText(preferences.getString("tudong","0"));

        Button btnLuu=findViewById(R.id.btn_luu_caidat);
        btnLuu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                luuCaiDat();
            }
        });
    }

    private void luuCaiDat(){
        // Trimmed so the stored string has no surrounding spaces.
        String giatri=edtTudong.getText().toString().trim();
        // ViewAnswerActivity parses the value with Float.parseFloat, so only a number is stored.
        try {
            // A negative number is turned into the same exception, so "abc", an empty box and "-1"
            // all get one message, while "2.5" passes.
            if(Float.parseFloat(giatri)<0){
                throw new NumberFormatException();
            }
        } catch (NumberFormatException e) {
            showMsg("Số giây không hợp lệ");
            return;
        }
        // The text is stored as typed, not the parsed float, so "2.50" stays "2.50"; apply writes
        // in the background without blocking the UI.
        preferences.edit().putString("tudong",giatri).apply();
        showMsg("Đã lưu cài đặt");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen, and an edit that was not saved is dropped.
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
