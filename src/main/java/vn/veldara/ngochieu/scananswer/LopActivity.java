package vn.veldara.ngochieu.scananswer;

import androidx.appcompat.app.AppCompatActivity;

public class LopActivity extends AppCompatActivity {
}
