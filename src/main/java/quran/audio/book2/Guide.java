/*
 * Displays the guide layout, and tapping its icon finishes the activity, returning to whichever
 * screen opened it.
 */
package quran.audio.book2;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class Guide extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide);

        ImageView imageView = (ImageView) findViewById(R.id.iconBtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
