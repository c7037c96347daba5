/*
 * A dialog that shows a UserCameraTipView for a given photo type, with its take-picture button
 * hidden and a close icon. setType only stores the value; onCreate, which runs when the dialog is
 * first shown, inflates the layout, adjusts the window and passes the stored type to the tip view.
 */
package com.cytavel.userbundle.business.certificatephone.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cytavel.atlas.utils.ClickThrottle;
import com.cytavel.hellobikeatlas.R;

public class UserCameraTipDialog extends Dialog {
    /**
     * Read only in onCreate, so setType must be called before the dialog is first shown to have
     * any effect.
     */
    private int type;

    private UserCameraTipView cameraTipView;
    private Context           context;

    public UserCameraTipDialog(Context context) {
        super(context);

        this.context = context;
    }

    /**
     * Must run after setContentView in onCreate, because getWindow is used to change the
     * attributes of the window that holds that content.
     */
    private void adjustWindow() {
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();

        // Used together with FLAG_DIM_BEHIND, added below, to darken what is behind the dialog to
        // half strength.
        layoutParams.dimAmount = 0.5F;

        layoutParams.horizontalMargin = 0.0F;

        Display d = dialogWindow.getWindowManager().getDefaultDisplay();

        Point point = new Point();

        d.getSize(point);

        int padding = this.context.getResources().getDimensionPixelSize(R.dimen.hmui_size_38dp);

        // Screen width minus padding on both sides; for example, with a 1080 px display and 100 px
        // padding, the width is 880 px.
        layoutParams.width = point.x - padding * 2;

        dialogWindow.setAttributes(layoutParams);

        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // With this flag cleared the window can interact with the input method.
        dialogWindow.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        // Hides the status bar while this window has focus.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A transparent window background means only the layout's own drawing shows, not the
        // default dialog frame.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_dialog_camera_tip);

        adjustWindow();

        cameraTipView = findViewById(com.cytavel.rentcar.R.id.tip_view);

        // The preview button is hidden with INVISIBLE rather than GONE, so it still takes up its
        // space in the layout.
        this.cameraTipView.setType(this.type)
                .setTakePictureVisibility(View.INVISIBLE);

        findViewById(com.cytavel.rentcar.R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            // Each listener has its own throttle, so a fast double tap on close calls dismiss only
            // once.
            private final ClickThrottle doubleTap = new ClickThrottle();

            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }

                dismiss();
            }
        });
    }

    public UserCameraTipDialog setType(int type) {
        this.type = type;

        return this;
    }
}
