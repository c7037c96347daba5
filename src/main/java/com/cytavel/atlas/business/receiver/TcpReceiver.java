/*
 * Dispatches socket notify broadcasts by business code and ignores any other action or code. A
 * forced-logout code shows a toast and logs the user out, then reopens login in a fresh task if
 * the app is in the foreground. A popup code shows a coupon banner when the body's own code is
 * 5001. A QR code relays a local broadcast when the body's code is also 9001. The body string is
 * parsed as PushMessage to read its code, and again as CouponMessage to get the banner text.
 */
package com.cytavel.atlas.business.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.atlas.business.push.popwindow.AppPushPopWindow;
import com.cytavel.atlas.business.receiver.model.entity.CouponMessage;
import com.cytavel.bundlelibrary.business.presenter.login.LoginFlow;
import com.cytavel.bundlelibrary.business.presenter.login.LoginNavigator;
import com.cytavel.bundlelibrary.business.receiver.BaseReceiver;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.model.PushMessage;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.publicbundle.util.SystemUtils;
import com.cytavel.rentcar.R;

public class TcpReceiver extends BaseReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.talrelia.cksocketkit.socketmanager.action_tcp_notify".equals(intent.getAction())) {
            String bizCode = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyCode");
            String body = intent.getStringExtra("com.talrelia.cksocketkit.socketmanager.notifyBody");
            if ("0000".equalsIgnoreCase(bizCode)) {//其他端登录被踢
                MidToast toast = MidToast.makeText(context, context.getString(R.string.other_device_login), 0);
                // makeText can return null here, and then no toast is shown, but the logout still
                // proceeds.
                if (toast != null) {
                    toast.show();
                }
                LoginNavigator navigator = new LoginNavigator(context, new LoginFlow.LoginCallback(){
                    @Override
                    public void onLogoutFinish() {
                        if (!SystemUtils.isBackgroundCompat(context)) {
                            Intent intent = new Intent();
                            intent.setClassName(context, "com.cytavel.userbundle.business.login.LoginActivity");
                            // CLEAR_TASK with NEW_TASK empties the existing task so back cannot
                            // return to logged-in screens, and NEW_TASK is required when starting
                            // from a non-Activity context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("isFromTokenInValid", true);
                            context.startActivity(intent);
                        }
                    }

                    // A failed logout does nothing more, so the user only sees the toast and stays
                    // on the current screen.
                    @Override
                    public void onFailed(int i, String s) {

                    }

                    @Override
                    public boolean isDestroy() {
                        return false;
                    }
                });
                navigator.logout();
            } else if ("1005".equalsIgnoreCase(bizCode)) {//应用内弹窗协议
                PushMessage pushMessage = JsonUtils2.fromJson(body, PushMessage.class);
                // If the body parses to null or carries any code other than 5001, no banner
                // appears.
                if (pushMessage != null && pushMessage.getCode() == 5001) {
                    showCouponPopup(context, body);
                }
            } else if ("9001".equalsIgnoreCase(bizCode)) {
                sendCouponQrBroadcast(context, body);
            }
        }
    }

    /**
     * The banner is shown only when the body's data carries a non-empty msg, and shows that msg.
     */
    private void showCouponPopup(Context context, String body) {
        CouponMessage message = JsonUtils2.fromJson(body, CouponMessage.class);
        // A null parse result and missing data both become null, so the single check below covers
        // both.
        CouponMessage.CouponMessageBody couponMessage = message == null ? null : message.getData();
        if (couponMessage != null && !TextUtils.isEmpty(couponMessage.getMsg())) {
            // Each message gets its own window, so two messages in quick succession show two
            // banners, each with its own five-second timer.
            AppPushPopWindow popupView = new AppPushPopWindow(context);
            popupView.showMessage(couponMessage.getMsg());
        }
    }

    private void sendCouponQrBroadcast(Context context, String body) {
        PushMessage pushMessage = JsonUtils2.fromJson(body, PushMessage.class);
        // The body's code is checked again, so a 9001 notify whose body holds a different code
        // sends nothing.
        if (pushMessage != null && 9001 == pushMessage.getCode()){
            Intent intent = new Intent("com.talrelia.coupon.qrcode");
            // The broadcast has no extras, so listeners in this process learn only that the event
            // happened.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
