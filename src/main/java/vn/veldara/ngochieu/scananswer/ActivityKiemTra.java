package vn.veldara.ngochieu.scananswer;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityKiemTra extends AppCompatActivity {
}
