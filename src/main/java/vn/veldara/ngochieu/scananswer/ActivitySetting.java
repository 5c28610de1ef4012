package vn.veldara.ngochieu.scananswer;

import androidx.appcompat.app.AppCompatActivity;

public class ActivitySetting extends AppCompatActivity {
}
