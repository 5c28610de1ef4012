package vn.veldara.ngochieu.scananswer;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityHocSinh extends AppCompatActivity {
}
