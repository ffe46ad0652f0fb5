/*
 * Shows the about screen from its layout, and tapping the iconBtn image calls finish() to close it
 * and return to the screen that started it.
 */
package quran.audio.book2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Aboutus extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        ImageView imageView = (ImageView) findViewById(R.id.iconBtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
