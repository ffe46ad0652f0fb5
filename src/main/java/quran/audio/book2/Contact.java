/*
 * Shows a message form whose send button hands the typed text to a mail app as a prefilled
 * message, with the app name as subject, and whose menu icon closes the screen.
 */
package quran.audio.book2;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

public class Contact extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);

        Button btnContact = (Button) findViewById(R.id.btnContact);

        btnContact.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is looked up inside the click handler, so the body is whatever text is
                // present at the moment of sending.
                EditText edtMain = (EditText) findViewById(R.id.edtMain);
                String emailSubject = getResources().getString(R.string.app_name);
                String emailBody = edtMain.getText().toString();
                // Subject and body go through Uri.encode so spaces, ampersands or non-Latin text
                // cannot break the mailto query, and ACTION_SENDTO with a mailto URI limits the
                // targets to apps that handle email.
                String mailto = "mailto:contact@app.example" + "?&subject=" + Uri.encode(emailSubject) + "&body=" + Uri.encode(emailBody);
                Intent mailtoIntent = new Intent(Intent.ACTION_SENDTO);
                mailtoIntent.setData(Uri.parse(mailto));
                // With no mail app installed, the exception is caught and a toast says so.
                try {
                    startActivity(mailtoIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Contact.this, "برنامه ایمیل پیدا نشد", Toast.LENGTH_SHORT).show();
                }

            }
        });

        ImageView imageView = (ImageView) findViewById(R.id.menuBtn);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

}
