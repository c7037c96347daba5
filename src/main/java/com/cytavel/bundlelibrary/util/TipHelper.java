package com.cytavel.bundlelibrary.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows a help tip: a title, a picture and an explanation, closed with OK. */
public final class TipHelper {

    private static final TipHelper INSTANCE = new TipHelper();

    private TipHelper() {
    }

    public static TipHelper getInstance() {
        return INSTANCE;
    }

    public AlertDialog show(Activity activity, String title, String message, int imageResId) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, 0);
        ImageView image = new ImageView(activity);
        image.setImageResource(imageResId);
        image.setAdjustViewBounds(true);
        content.addView(image);
        TextView text = new TextView(activity);
        text.setText(message);
        text.setPadding(0, padding, 0, 0);
        content.addView(text);
        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
