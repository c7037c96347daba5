/*
 * Shows a screen where the signed-in user grants a third-party platform access to their account.
 * The launch extras supply the scopes, platform name and icons, agreement link, platform key and
 * redirect URL. init binds the views, fills the account and platform lines, loads the icons and
 * lists the scopes. Confirm, agreement and cancel taps pass through a shared rapid-click guard and
 * send a platform-tagged click event. They then hand platform and redirect URL to the presenter,
 * open the agreement through it, or close the page. Lifecycle hooks wrap super calls in page
 * tracing and send page-in, exposure and page-out events.
 */
package com.cytavel.userbundle.business.ThirdAuth;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.cytavel.atlas.utils.RapidClickGuard;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.publicbundle.utils.PhoneUtils;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.ThirdAuth.adapter.UserThirdAuthPermissionAdapter;
import com.cytavel.userbundle.business.ThirdAuth.presenter.UserThirdAuthPresenter;
import com.cytavel.userbundle.business.ThirdAuth.presenter.UserThirdAuthPresenterImpl;
import com.cytavel.userbundle.utils.AuthTracker;
import com.umeng.pagesdk.PageManger;

import java.util.ArrayList;
import java.util.HashMap;

public class UserThirdAuthActivity extends BaseBackActivity implements View.OnClickListener, UserThirdAuthPresenter.View {

    /**
     * These are the extras keys read in init; a launcher must put its values under these same
     * names.
     */
    public static final String authScopeKey = "authScope";
    public static final String protocolLinkKey = "protocolLink";
    public static final String thirdNameKey = "thirdName";
    public static final String thirdIconKey = "thirdIcon";
    public static final String helloIconKey = "helloIcon";
    public static final String platformKey = "platform";
    public static final String redirectUrlKey = "redirectUrl";
    @BindView(R.id.accountTv)
    TextView accountTv;
    @BindView(R.id.thirdTv)
    TextView thirdTv;
    @BindView(R.id.authOkTv)
    TextView authOkTv;
    @BindView(R.id.authCancelTv)
    TextView authCancelTv;
    @BindView(R.id.rightIv)
    ImageView rightIv;
    @BindView(R.id.leftIv)
    ImageView leftIv;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.agreementTv)
    TextView agreementTv;
    private UserThirdAuthPresenter presenter;
    /**
     * These defaults survive only when the intent carries no extras at all; with extras present,
     * each missing key replaces its field with null.
     */
    private ArrayList<String> authScopes = new ArrayList<>();
    private String protocolLink = "";
    private String thirdName = "";
    private String thirdIcon = "";
    private String helloIcon = "";
    private String redirectUrl = "";
    private String platform = "";

    /**
     * One guard instance serves all three buttons in onClick, so they share a single click state.
     */
    private final RapidClickGuard clickGuard = new RapidClickGuard();

    @Override
    protected int getContentView() {
        return R.layout.user_activty_third_auth;
    }

    @Override
    public int getTopBarResid() {
        return R.id.topBar;
    }

    @Override
    protected void init() {
        super.init();
        // Binding must come first, because every view field used below is null until ButterKnife
        // fills it.
        setUnbinder(ButterKnife.bind(this));

        // The presenter is kept in a field for the click handlers and is also handed to the base
        // class.
        setPresenter(presenter = new UserThirdAuthPresenterImpl(this, this));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            authScopes = bundle.getStringArrayList(authScopeKey);
            protocolLink = bundle.getString(protocolLinkKey);
            thirdName = bundle.getString(thirdNameKey);
            thirdIcon = bundle.getString(thirdIconKey);
            helloIcon = bundle.getString(helloIconKey);
            platform = bundle.getString(platformKey);
            redirectUrl = bundle.getString(redirectUrlKey);
        }

        //第一行，用户手机号替换
        String phone = PhoneUtils.formatPhone(UserDbHelper.getInstance().getMobile());
        String accountTemp = getString(R.string.user_third_auth_account);
        accountTv.setText(String.format(accountTemp, phone));

        //第二行，三方名称替换
        String thirdTemp = getString(R.string.user_third_third_tip);
        // The platform name is formatted into the template and then styled by highlightName, which
        // expects the name to start at index 4.
        thirdTv.setText(highlightName(String.format(thirdTemp, thirdName)));

        //三方图标
        Glide.with(this).load(thirdIcon).into(rightIv);

        //hello图标
        if (!TextUtils.isEmpty(helloIcon)) {
            Glide.with(this).load(helloIcon).into(leftIv);
        }

        //授权信息列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter receives whatever list the extras supplied for the scope rows.
        UserThirdAuthPermissionAdapter adapter = new UserThirdAuthPermissionAdapter(authScopes);
        recyclerView.setAdapter(adapter);


        authOkTv.setOnClickListener(this);
        authCancelTv.setOnClickListener(this);
        agreementTv.setOnClickListener(this);

        // The top-bar back action records a leaving click tagged with the platform before closing
        // the page.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                HashMap<String, String> extensionMap = new HashMap<>();
                extensionMap.put("platform", platform);

                AuthTracker.trackClick("platform_eleme.authorization", "platform_leaving.authorization", extensionMap);
                finish();
            }
        });

    }

    /**
     * Colors and bolds a range that starts at index 4 and is as long as thirdName, so the template
     * must put the name right after four leading characters. For example, thirdName "ABCD" styles
     * indices 4 to 8, and an empty name gives a zero-length range at 4. If the text is shorter
     * than 4 plus the name length, setSpan throws.
     */
    private SpannableString highlightName(String s) {

        SpannableString spannableString = new SpannableString(s);
        int length = !TextUtils.isEmpty(thirdName) ? thirdName.length() : 0;
        //高亮颜色改变
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.user_color_242729));
        spannableString.setSpan(span, 4, 4 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //文字加粗
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        spannableString.setSpan(styleSpan, 4, 4 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }


    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onClick(View v) {

        // Taps the guard rejects are dropped before any tracking or action.
        if (!clickGuard.canClick())
            return;

        //上报用extensionMap
        int i = v.getId();
        // Every branch reports the same platform-tagged map.
        HashMap<String, String> extensionMap = new HashMap<>();
        extensionMap.put("platform", platform);

        if (i == R.id.authOkTv) {
            //确认授权
            AuthTracker.trackClick("platform_eleme.authorization", "platform_confirm.authorization", extensionMap);
            // Confirmation hands platform and redirect URL to the presenter; this branch does not
            // close the page itself.
            presenter.saveThirdAuthInfo(platform, redirectUrl);

        } else if (i == R.id.agreementTv) {
            //协议
            AuthTracker.trackClick("platform_eleme.authorization", "platform_check.authorization.contract", extensionMap);
            presenter.openUrl(protocolLink);

        } else if (i == R.id.authCancelTv) {
            //取消
            AuthTracker.trackClick("platform_eleme.authorization", "platform_cancel.authorization", extensionMap);
            // Cancel closes the page without calling the presenter.
            finish();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //上报用extensionMap
        HashMap<String, String> extensionMap = new HashMap<>();
        extensionMap.put("platform", platform);

        // Page-out tracking runs after super.onDestroy and reads platform, which still holds the
        // extras value.
        AuthTracker.trackPageOut("platform_eleme.authorization", extensionMap);
    }

    @Override
    protected void onStart() {
        // Page tracing brackets super.onStart, so the recorded span covers the base class work.
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    public void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();

        // Page-in and exposure events are sent on every resume, so returning to this page reports
        // them again.
        HashMap<String, String> extensionMap = new HashMap<>();
        extensionMap.put("platform", platform);

        //进入页面上报
        AuthTracker.trackPageIn("platform_eleme.authorization", extensionMap);

        //注册曝光
        AuthTracker.trackExposure("platform", "platform_eleme.authorization", "platform_leaving.authorization", "platform_leaving.authorization", extensionMap);
        AuthTracker.trackExposure("platform", "platform_eleme.authorization", "platform_goto_url", "platform_goto_url", extensionMap);
        AuthTracker.trackExposure("platform", "platform_eleme.authorization", "platform_confirm.authorization", "platform_confirm.authorization", extensionMap);
        LaunchManager.onTracePage(this, "page_onResume", false);
        PageManger.onTracePageEnd(this, "onResume", true);
    }

}
