/*
 * Shows a full-width banner popup just below the status bar with one line of text, and closes it
 * by itself after five seconds. The constructor inflates the layout and configures the window.
 * showMessage then sets the text and calls showAndAutoDismiss, which places the window and
 * schedules a delayed dismiss on a new Handler. The overridden dismiss cancels that pending task,
 * so a manual dismiss and the timer share the handler and runnable fields.
 */
package com.cytavel.atlas.business.push.popwindow;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cytavel.hellobikeatlas.R;

public class AppPushPopWindow extends PopupWindow {
    private Context context;
    private View contentView;
    private Handler handler;
    private Runnable dismissRunnable;
    private TextView titleView;

    public AppPushPopWindow(Context context) {
        this.context = context;
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.app_push, null);
        titleView = contentView.findViewById(com.cytavel.rentcar.R.id.app_push_title);
        setupWindow();

    }

    private void setupWindow() {
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        setAnimationStyle(com.cytavel.rentcar.R.style.advertDialogAnim);
    }

    private void showAndAutoDismiss() {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform has no status_bar_height dimen, the id stays 0 and the banner is placed
        // at the very top with offset 0.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        showAtLocation(contentView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, statusBarHeight);
        // Cancels a timer left over from an earlier show of this same window, so a second
        // showMessage restarts the five-second countdown instead of letting the first timer close
        // the new banner early.
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
        }
        // A Handler built with no argument binds to the calling thread's looper, so this must run
        // on a thread that has one, normally the main thread.
        handler = new Handler();
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                if (isShowing()) {
                    dismiss();
                }
            }
        };
        handler.postDelayed(dismissRunnable, 5000L);
    }


    public void showMessage(String message) {
        titleView.setText(message);
        showAndAutoDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (handler != null) {
            handler.removeCallbacks(dismissRunnable);
            // Clearing the handler makes the null check in showAndAutoDismiss skip cancelling on
            // the next show.
            handler = null;
        }
    }
}
