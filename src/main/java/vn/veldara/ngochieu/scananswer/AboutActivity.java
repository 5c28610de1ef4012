/*
 * Shows the about layout under a toolbar titled "Giới thiệu", whose up arrow closes the screen.
 */
package vn.veldara.ngochieu.scananswer;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Says what the app is.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_about);

        Toolbar toolbar= findViewById(R.id.toolbar1);
        toolbar.setTitle("Giới thiệu");
        toolbar.setTitleTextColor(Color.WHITE);

        // The toolbar must become the support action bar before getSupportActionBar() returns it,
        // so the up-arrow calls come after this line.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; returning true stops further handling of the item.
        if(item.getItemId()==android.R.id.home){
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
