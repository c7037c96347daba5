/*
 * Shows a configurable success or info page whose icon, titles, message, confirm button and jump
 * texts are set by ShowMsgPresenter through the ShowMsgContractView setters. start serializes a
 * SuccessShowInfo to JSON and can attach up to three Intents as extras. init reads them back and
 * hands them to the presenter in a single setData call. Taps on the confirm button, the jump text
 * and the message, along with activity results, go to the presenter, while the top bar's left
 * action finishes the page.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.scsshow.presenter.ShowMsgContract;
import com.cytavel.userbundle.scsshow.presenter.ShowMsgPresenter;
import com.cytavel.userbundle.scsshow.model.entity.SuccessShowInfo;
import com.umeng.pagesdk.PageManger;

public class SuccessShowMsgActivity extends BaseActivity implements ShowMsgContract.ShowMsgContractView {

    /**
     * Created in init and cleared in onDestroy; every click and result handler forwards to it.
     */
    private ShowMsgContract presenter;

    /**
     * Bound by a numeric id literal rather than an R.id constant; ButterKnife throws during bind
     * if no view with that id exists in the inflated layout.
     */
    @BindView(18127)
    TopBar topBar;
    @BindView(17740)
    ImageView iconImgView;
    @BindView(17744)
    TextView subTitleTxtView;
    @BindView(17743)
    TextView messageTxtView;
    @BindView(R.id.success_showinfo_confirm)
    TextView confirmTxtView;
    @BindView(17741)
    TextView jumpClickTxtView;
    @BindView(17742)
    TextView jumpDetailTxtView;
    @BindView(14192)
    ImageView imgLeftView;

    public static void start(Context context, SuccessShowInfo successShowInfo) {
        // Passes no extra Intents, so init will read null for all three.
        start(context, successShowInfo, null, null, null);
    }

    public static void start(Context context, SuccessShowInfo successShowInfo, Intent messageIntent, Intent successShowIntent, Intent jumpClickIntent) {
        // Any exception while building or starting the Intent is printed and swallowed, so the
        // caller gets no signal that the page did not open.
        try {
            Intent intent = new Intent(context, SuccessShowMsgActivity.class);
            intent.putExtra("successShowInfo", JsonUtils.toJson(successShowInfo));
            // Null Intents are left out rather than stored, so getParcelableExtra returns null for
            // them in init.
            if (messageIntent != null) {
                intent.putExtra("messageIntent", messageIntent);
            }
            if (successShowIntent != null) {
                intent.putExtra("successShowIntent", successShowIntent);
            }
            if (jumpClickIntent != null) {
                intent.putExtra("jumpClickIntent", jumpClickIntent);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setIconResource(int resId) {
        iconImgView.setImageResource(resId);
    }

    @Override
    public void setTopBarTitle(String title) {
        topBar.setTitle(title);
    }

    @Override
    public void setSubTitleVisible(boolean visible) {
        subTitleTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setSubTitleColor(int color) {
        subTitleTxtView.setTextColor(color);
    }

    @Override
    public void setSubTitle(String subTitle) {
        subTitleTxtView.setText(subTitle);
    }

    @Override
    public void setImgLeftVisible(boolean visible) {
        imgLeftView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessageColor(int color) {
        messageTxtView.setTextColor(color);
    }

    @Override
    public void setMessage(String message) {
        messageTxtView.setText(message);
    }

    @Override
    public void setMessageVisible(boolean visible) {
        messageTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMessageTextSize(int textSize) {
        // The int goes to TextView.setTextSize, which reads it as scaled pixels.
        messageTxtView.setTextSize(textSize);
    }

    @Override
    public void setConfirmText(String confirmText) {
        confirmTxtView.setText(confirmText);
    }

    @Override
    public void setConfirmVisible(boolean visible) {
        confirmTxtView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setJumpDetailText(String detailText) {
        jumpDetailTxtView.setText(detailText);
    }

    @Override
    public void setJumpClickText(String jumpText) {
        jumpClickTxtView.setText(jumpText);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_success_infoshow;
    }

    @Override
    protected void init() {
        super.init();
        // Binding must come before the presenter is created, because setData can call the setters
        // that use these fields.
        setUnbinder(ButterKnife.bind(this));

        presenter = new ShowMsgPresenter(this, this);
        setPresenter(presenter);

        // The extra keys read here match those written in start.
        SuccessShowInfo successShowInfo = JsonUtils.fromJson(getIntent().getStringExtra("successShowInfo"),SuccessShowInfo.class);
        Intent messageIntent = getIntent().getParcelableExtra("messageIntent");
        Intent successShowIntent = getIntent().getParcelableExtra("successShowIntent");
        Intent jumpClickIntent = getIntent().getParcelableExtra("jumpClickIntent");
        // All four values are passed together; any Intent that start left out reaches the
        // presenter as null.
        presenter.setData(successShowInfo, messageIntent, successShowIntent, jumpClickIntent);

        // Unlike the other actions, the left top-bar button finishes the page directly without
        // asking the presenter.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first, then the presenter gets the same request code, result code and data.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick(R.id.success_showinfo_confirm)
    public void onConfirmClick() {
        presenter.onConfirmClick();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        // The page begin and end marks bracket super.onCreate to time it, and the launch trace is
        // recorded before both.
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    /**
     * This numeric id is the same one bound to jumpClickTxtView, and the one on onMessageClick
     * matches messageTxtView.
     */
    @OnClick(17741)
    public void onJumpClick() {
        presenter.onJumpClick();
    }

    @OnClick(17743)
    public void onMessageClick() {
        presenter.onMessageClick();
    }

    @Override
    protected void onPause() {
        PageManger.onTracePageBegin(this, "onPause", true);
        super.onPause();
        PageManger.onTracePageEnd(this, "onPause", true);
    }

    @Override
    protected void onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true);
        super.onRestart();
    }

    @Override
    protected void onResume() {
        PageManger.onTracePageBegin(this, "onResume", true);
        super.onResume();
        PageManger.onTracePageEnd(this, "onResume", true);
        // After the page end mark, a second launch trace is recorded with false instead of true.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    protected void onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true);
        PageManger.onTracePageBegin(this, "onStart", true);
        super.onStart();
        PageManger.onTracePageEnd(this, "onStart", true);
    }

    @Override
    protected void onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true);
        super.onStop();
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }
}
