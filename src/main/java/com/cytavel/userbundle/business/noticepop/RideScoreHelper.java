/*
 * Shows a rating prompt with praise, complain and later buttons, at most once per 30 days for the
 * signed-in user. showScoreDialog checks the persistent "user_app_score" flag first, then
 * shouldShowScoreDialog, which both tests the 30-day window and restarts it, and only then builds
 * the dialog. Praise and complain set the flag to true, which stops every later prompt; the later
 * button writes false, so only the time limit applies. An optional listener is told which button
 * was pressed.
 */
package com.cytavel.userbundle.business.noticepop;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.publicbundle.storage.CacheStore;
import com.cytavel.publicbundle.utils.NaviCategory;
import com.cytavel.rentcar.R;
import com.cytavel.ui.app.dialog.HMUIDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.feedback.FeedbackNewActivity;

/**
 * 评分引导弹窗
 */
public class RideScoreHelper {
    private Context context;
    private OnScoreClickListener listener = null;

    /**
     * Passed to the feedback screen by the complain button; stays 0 when the one-argument
     * constructor is used.
     */
    private int source;

    public RideScoreHelper(Context context, int source) {
        this.context = context;
        this.source = source;
    }

    public RideScoreHelper(Context context) {
        this.context = context;
    }

    /**
     * 每个用户最多每 30 天弹一次
     */
    private boolean shouldShowScoreDialog() {
        // The user id as a string is the cache key, so each account signed in on the device keeps
        // its own last-shown time.
        String key = UserDbHelper.getInstance().getUserInfo().getUserId() + "";
        CacheStore cacheStore = CacheStore.getInstance(context);
        long time = cacheStore.getLong(key, 0L);
        long currentTime = System.currentTimeMillis();
        // 0 means the prompt was never shown. The limit is 30*24*60*60*1000 = 2,592,000,000 ms,
        // above the int maximum of 2,147,483,647, so the L suffix keeps the product in long
        // arithmetic.
        if (time == 0 || (currentTime - time > 30L * 24 * 60 * 60 * 1000)) {
            // Stored as soon as the check passes, before any dialog exists, so a prompt closed by
            // back or an outside tap still starts a new 30-day wait.
            cacheStore.putLong(key, currentTime);
            return true;
        } else {
            return false;
        }
    }

    public void setListener(OnScoreClickListener listener) {
        this.listener = listener;
    }

    /**
     * 显示评分弹窗
     *
     * @return true:成功显示 false:未显示
     */
    public boolean showScoreDialog() {
        // Unlike the timestamp, this flag is not keyed by user, so once it is true the prompt is
        // suppressed for every account on the device.
        if (CacheStore.getInstance(context).getBoolean("user_app_score", false)) {
            return false;
        }
        // Runs after the flag check, so a user who already rated never has the timestamp
        // rewritten.
        if (!shouldShowScoreDialog()) {
            return false;
        }
        HMUIDialogHelper.Builder03 builder = new HMUIDialogHelper.Builder03(context);

        IDialogContentProvider.ButtonItem praiseAction = new IDialogContentProvider.ButtonItem();
        praiseAction.setText(context.getResources().getString(R.string.user_ridescore_btn_praise));
        praiseAction.setStyle(0);
        praiseAction.setOnClickListener(new View.OnClickListener() {

            // Each button has its own guard, so a refused rapid click on one button does not
            // affect the others.
            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.allow()) {
                    return;
                }
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_五星好评", null);
                CacheStore.getInstance(context)
                        .putBoolean("user_app_score", true);
                // The listener is optional and is called only after the flag has been saved.
                if (listener != null) {
                    listener.onPraiseClick();
                }
                // With no app market package found, the user gets a toast instead, but the flag is
                // already true, so the prompt will not come back.
                if (NaviCategory.isEmpty(MarketUtils.getMarketPackage(context))) {
                    HMUIToast.toast(context, context.getResources().getString(R.string.user_ridescore_nomarket));
                } else {
                    MarketUtils.openAppMarket(context.getPackageName(), "", context);
                }
                HMUIDialogHelper.dismissDialog(v);

            }
        });

        IDialogContentProvider.ButtonItem dissssAction = new IDialogContentProvider.ButtonItem();
        dissssAction.setText(context.getResources().getString(R.string.user_ridescore_btn_disss));
        dissssAction.setStyle(1);
        dissssAction.setOnClickListener(new View.OnClickListener() {

            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.allow()) {
                    return;
                }
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_我要吐槽", null);
                CacheStore.getInstance(context)
                        .putBoolean("user_app_score", true);
                if (listener != null) {
                    listener.onComplainClick();
                }

                FeedbackNewActivity.Companion.start(context, source, "", null, null);
                HMUIDialogHelper.dismissDialog(v);
            }
        });

        IDialogContentProvider.ButtonItem closeAction = new IDialogContentProvider.ButtonItem();
        closeAction.setText(context.getResources().getString(R.string.user_ridescore_btn_close));
        closeAction.setStyle(1);
        closeAction.setOnClickListener(new View.OnClickListener() {

            private final RapidClickGuard clickGuard = new RapidClickGuard();

            @Override
            public void onClick(View v) {
                if (!clickGuard.allow()) {
                    return;
                }
                // Writing false keeps the prompt eligible, so it returns once 30 days have passed
                // since the time saved in shouldShowScoreDialog.
                CacheStore.getInstance(context)
                        .putBoolean("user_app_score", false);
                UbtUtil.addPlatformClickBtn("APP_评分弹窗", "APP_评分弹窗_以后再说", null);
                if (listener != null) {
                    listener.onCloseClick();
                }
                HMUIDialogHelper.dismissDialog(v);
            }
        });

        builder.setTitle(context.getResources().getString(R.string.user_ridescore_title))
                .setIcon(ContextCompat.getDrawable(context, R.drawable.halo_icon_big))
                .addButton(praiseAction)
                .addButton(dissssAction)
                .addButton(closeAction);

        HMUIDialog dialog = builder.build();
        // Cancelling by an outside tap or back calls no listener and leaves the flag unchanged;
        // only the saved time limits the next prompt.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

        return true;
    }

}
