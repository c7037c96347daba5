/*
 * Runs the account and security settings screen. init binds the views and click handlers, then
 * creates the presenter, and the presenter reaches back through the showBindMobile View callback
 * to fill in the phone number. Every click handler first drops taps that fall within 500 ms of the
 * last accepted tap, then hands the action to the presenter and logs a click event under the page
 * key. The delete-account entry rereads a remote config switch on each tap to choose between the
 * presenter's flow and a routed rule page. The lifecycle overrides wrap the superclass calls in
 * page tracing, onResume reports page and module exposure, and onDestroy reports the page exit.
 */
package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.rentcar.R;
import com.cytavel.router.ServiceRouter;
import com.cytavel.userbundle.business.setting.presenter.AccountAndSecurityPresenter;
import com.cytavel.userbundle.business.setting.presenter.AccountAndSecurityPresenterImpl;
import com.cytavel.userbundle.ubt.UserLoginUbt;
import com.umeng.pagesdk.PageManger;

import java.util.Calendar;

public class AccountAndSecurityActivity extends BaseBackActivity implements AccountAndSecurityPresenter.View{
    @BindView(17451)
    TextView phoneTxtView;

    /**
     * Boxed flag that is refilled from the config center on each delete tap and stays null until
     * the first one.
     */
    private  Boolean deleteAccountSwitch;

    /**
     * Rereads the "Platform" module value on every call, so a changed remote switch takes effect
     * on the next tap without reopening the screen; true is passed along with the key.
     */
    private void loadDeleteAccountSwitch() {
        deleteAccountSwitch =ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("user_driver_cancellation_switch", true);
    }

    /**
     * Puts no extras on the intent, so the screen needs no input from the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAndSecurityActivity.class);
        context.startActivity(intent);
    }
    public static void openDeleteAccountSelect(Context context) {
        ServiceRouter.navigate(context, "/user_list/delete_account_select");
    }

    /**
     * Route used by checkDeleteAccount when the config switch is off.
     */
    public static void openDeleteAccountRule(Context context) {
        ServiceRouter.navigate(context, "/user_list/delete_account_rule");
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    /**
     * Assigned in init(); the click handlers dereference it, so they rely on init having run
     * first.
     */
    AccountAndSecurityPresenter presenter;



    @Override
    protected int getContentView() {
        return R.layout.user_activity_account_and_security;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Binding assigns phoneTxtView and the click handlers. showBindMobile() needs that field, so
        // binding runs before the presenter is created. The returned Unbinder is handed to the
        // base class.
        setUnbinder(ButterKnife.bind(this));

        // The activity is passed for both constructor parameters.
        presenter = new AccountAndSecurityPresenterImpl(this,this);
        setPresenter(presenter);
    }

    /**
     * View callback that writes into the bound TextView, so it is valid only between binding in
     * init() and unbind.
     */
    @Override
    public void showBindMobile(String phone) {
        phoneTxtView.setText(phone);

    }
    /**
     * Wall-clock time of the last accepted tap, shared by every handler, so a tap on one entry
     * also suppresses a tap on any other entry within the window.
     */
    private long lastClickTime = 0L;
    public static final int CLICK_INTERVAL_MS = 500;

    /**
     * Rejected taps leave the timestamp unchanged, so the window counts from the last accepted
     * tap. Example: with lastClickTime 10000, a tap at 10400 differs by 400, which is not over
     * 500, so it is rapid; a tap at 10501 differs by 501, so it is accepted and stored. The first
     * tap always passes because the field starts at 0.
     */
    private boolean isRapidClick() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > CLICK_INTERVAL_MS) {
            lastClickTime = now;
            return false;
        } else {
            return true;
        }
    }
    /**
     * Navigates first and logs afterwards, so a rapid tap returns before either step. The click
     * event is logged whichever branch is taken.
     */
    @OnClick(13187)
    public void checkDeleteAccount(){
        if (isRapidClick()) return;
        loadDeleteAccountSwitch();
        if(deleteAccountSwitch.equals(true)) presenter.deleteAccount();
        else openDeleteAccountRule(this);
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_account_logout", null, null, null, null);
    }
    /**
     * Same pattern as the other entries: throttle, delegate to the presenter, then log a click
     * with this entry's key.
     */
    @OnClick(16642)
    public void checkSetPasswordClick(){
        if (isRapidClick()) return;
        presenter.setPassword();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_Password_setting", null, null, null, null);
    }

    @OnClick(17439)
    public void checkChangeMobile() {
        if (isRapidClick()) return;
        presenter.changeMobile();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_exchange_phone", null, null, null, null);
    }

    @OnClick(17315)
    public void checkSafetyTips() {
        if (isRapidClick()) return;
        presenter.openSecurityTips();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_safety_tips", null, null, null, null);
    }

    @OnClick(12355)
    public void autonymInfo() {
        if (isRapidClick()) return;
        presenter.openAutonym();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_real_name_info", null, null, null, null);
    }

    @OnClick(12335)
    public void authManagementTips() {
        if (isRapidClick()) return;
        presenter.openAuthList();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_account_auth", null, null, null, null);
    }

    @OnClick(12510)
    public void bindManagementTips() {
        if (isRapidClick()) return;
        presenter.openBindList();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_Account_bind", null, null, null, null);
    }

    @OnClick(15797)
    public void loginLogsTips() {
        if (isRapidClick()) return;
        presenter.openAccountLogin();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_login_log", null, null, null, null);
    }

    @OnClick(13233)
    public void deviceManagementTips() {
        if (isRapidClick()) return;
        presenter.openDeviceManagement();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "platform_Account_and_Security", "platform_login_devices", null, null, null, null);
    }
    /**
     * The begin and end traces wrap super.onCreate, so the measured span covers the base class
     * setup; the launch trace is recorded before the begin trace.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    /**
     * Exposure is reported after super.onResume on every resume, so coming back from a sub-screen
     * reports the page and modules again.
     */
    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        trackPageExposure();
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    /**
     * Only a launch trace here, recorded before the superclass call.
     */
    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    /**
     * The exit event is sent after the superclass teardown has run.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UserLoginUbt.INSTANCE.onUserPageViewOutEvent(this, "platform", "platform_Account_and_Security", null, null, null);
    }

    /**
     * 页面曝光的上报
     */
    private void trackPageExposure() {
        // Sends one page view, then one exposure per entry in the screen's row order, passing each
        // entry key twice.
        UserLoginUbt.INSTANCE.onUserPageViewEvent(this, "platform", "platform_Account_and_Security", null, null, null);
        //模块曝光
        //实名认证模块
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_real_name_info", "platform_real_name_info", null, null);
        //更换手机号
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_exchange_phone", "platform_exchange_phone", null, null);
        //密码设置
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_Password_setting", "platform_Password_setting", null, null);
        //账户安全提示
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_safety_tips", "platform_safety_tips", null, null);
        //授权管理
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_account_auth", "platform_account_auth", null, null);
        //账号绑定
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_Account_bind", "platform_Account_bind", null, null);
        //登录日志
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_login_log", "platform_login_log", null, null);
        //登录设备管理
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_login_devices", "platform_login_devices", null, null);
        //注销账号
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security", "platform_account_logout", "platform_account_logout", null, null);
    }


}
