// Stand-in: the name that Tanzimat calls for the colour picker. The picking itself is the served
// library's (com.github.yukuku:ambilwarna, AmbilWarnaDialog); this hands on to it.
package yuku.ambilwarna;

import android.content.Context;

public class AmbilWarna {

    public interface OnAmbilWarnaListener {
        void onCancel(AmbilWarna dialog);

        void onOk(AmbilWarna dialog, int color);
    }

    private final AmbilWarnaDialog dialog;

    public AmbilWarna(Context context, int color, boolean supportsAlpha, final OnAmbilWarnaListener listener) {
        dialog = new AmbilWarnaDialog(context, color, supportsAlpha, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog d) {
                listener.onCancel(AmbilWarna.this);
            }

            @Override
            public void onOk(AmbilWarnaDialog d, int picked) {
                listener.onOk(AmbilWarna.this, picked);
            }
        });
    }

    public void show() {
        dialog.show();
    }
}
