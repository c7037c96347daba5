/*
 * Renders a success page for bike card flows in a model-view-presenter split: this activity only
 * draws, and SuccessPresenter decides what appears. start packs a SuccessInfo as a JSON extra plus
 * an isReturnPage flag. init binds the views, builds the presenter and hands it both values, after
 * which the presenter drives the page through the SuccessContractView setters. Clicks, the back
 * key and the top bar's left action are all forwarded to the presenter. The confirm and left
 * actions also log a tracking event keyed by the card type.
 */
package com.cytavel.userbundle.scsshow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glideMock.Glide;
import com.efs.sdk.launch.LaunchManager;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikePopWindow;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.ImageLoader;
import com.cytavel.publicbundle.utils.DensityUtil;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.rentcar.R;
import com.cytavel.routerprotocol.request.RouteRequest;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsListView;
import com.cytavel.userbundle.business.ridecard.buy.view.JointCardRightsView;
import com.cytavel.userbundle.business.ridecard.timescard.model.entity.TimesCardGoods;
import com.cytavel.userbundle.scsshow.presenter.SuccessContract;
import com.cytavel.userbundle.scsshow.presenter.SuccessPresenter;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveHelloBiInfo;
import com.cytavel.userbundle.scsshow.model.entity.ReceiveRideCardInfo;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;
import com.cytavel.userbundle.scsshow.view.ResultCardView;
import com.umeng.pagesdk.PageManger;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SuccessActivity extends BaseBackActivity implements SuccessContract.SuccessContractView, ResultCardView.ResultCardClickListener {
    /**
     * Assigned in init from the "successInfo" extra. The tracking handlers treat it as possibly
     * null, but showRideCardInfo reads it without a check, so it relies on init having set it.
     */
    SuccessInfo successInfo;
    /**
     * Set in init and cleared in onDestroy; every forwarded click and every exitPage call goes
     * through it.
     */
    private SuccessContract presenter;

    @BindView(R.id.success_title)
    TextView successTitle;
    @BindView(R.id.success_message)
    TextView successMessage;
    @BindView(R.id.success_showinfo_confirm)
    TextView confirmView;
    @BindView(R.id.result_card_view)
    ResultCardView resultCardView;
    @BindView(R.id.zmmy_logo_view)
    ImageView zmmyLogoView;
    @BindView(R.id.joint_card_rights_list_view)
    JointCardRightsListView jointCardRightsListView;
    @BindView(R.id.credit_notice_ll)
    LinearLayout creditNoticeLl;
    @BindView(R.id.credit_notice_iv)
    ImageView creditNoticeIv;
    @BindView(R.id.tv_times_card_title)
    TextView tvTimesCardTitle;
    @BindView(R.id.tv_times_card_subtitle)
    TextView tvTimesCardSubtitle;
    @BindView(R.id.b_times_card_buy)
    TextView bTimesCardBuy;
    @BindView(R.id.cl_times_card)
    View clTimesCard;
    @BindView(R.id.rl_lucky_draw)
    View rlLuckyDraw;
    @BindView(R.id.iv)
    ImageView iv;
    /**
     * Holds the popup built by showUncivilizedRidePopup so that dismissPopWindow can close it from
     * onDestroy.
     */
    private EasyBikePopWindow popWindow;

    /**
     * Opens the page with isReturnPage defaulting to false.
     */
    public static void start(Context context, SuccessInfo successInfo) {
        start(context, successInfo, false);
    }

    public static void start(Context context, SuccessInfo successInfo, boolean isReturnPage) {
        Intent intent = new Intent(context, SuccessActivity.class);
        // SuccessInfo travels as a JSON string, not a Parcelable; init reads it back under the
        // same key, so both key strings must stay in sync.
        intent.putExtra("successInfo", JsonUtils.toJson(successInfo));
        intent.putExtra("isReturnPage", isReturnPage);
        context.startActivity(intent);
    }

    /**
     * The field is nulled after dismissing, so a second call does nothing.
     */
    private void dismissPopWindow() {
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    @Override
    public void showReceiveRideCardSuccess() {
        resultCardView.setReceiveRideCardSuccess();
    }

    @Override
    public void setSuccessMessageColor(int color) {
        successMessage.setTextColor(color);
    }

    @Override
    public void showTimesCard(TimesCardGoods cardGoods) {
        // A null goods object hides the whole times-card block and skips the page-view event, so
        // that event fires only when the block is shown.
        if (cardGoods == null) {
            clTimesCard.setVisibility(View.GONE);
            return;
        }
        clTimesCard.setVisibility(View.VISIBLE);
        // The format arguments go price first, then card count, so the string resource's
        // placeholders must follow that order; the subtitle and buy button are not touched here.
        tvTimesCardTitle.setText(
                String.format(Locale.getDefault(), getString(R.string.user_times_card_marketing_title), cardGoods.getPrice(), cardGoods.getCardTimes()));
        UbtUtil.addPageView("APP_用车资格获得成功页_引导购次卡", "单车", null);
    }

    @Override
    public void showRideCardInfo(ReceiveRideCardInfo rideCardInfo, ReceiveHelloBiInfo helloBiInfo, String rideProgressUrl, String cardName) {
        resultCardView.initCardInfo(rideCardInfo, helloBiInfo, rideProgressUrl, cardName);
        // Reads successInfo directly, so this must only be called after init has assigned the
        // field.
        resultCardView.setBuyCardType(successInfo.getBuyCardType());
    }

    @Override
    public void setSuccessTitle(String title) {
        successTitle.setText(title);
    }

    @Override
    public void setRightsList(List<JointCardRightsView.RightsInfo> rights) {
        jointCardRightsListView.setTextSize(14);
        jointCardRightsListView.setList(rights);
    }

    @Override
    public void setZmmyLogoVisible(boolean zmmyLogoVisible) {
        zmmyLogoView.setVisibility(zmmyLogoVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showUncivilizedRidePopup() {
        // Inflated with no parent because the view becomes the popup's content rather than part of
        // the activity's own layout.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.user_view_uncivilized_ride_bike, null);
        ImageView imageView = contentView.findViewById(R.id.user_uncivilized_ride_bike_iv);
        Glide.with(this).b("https://resource.example/user_uncivilized_ride_bike.webp").a(imageView);
        // Built non-focusable, so the activity underneath keeps key input while the popup is up.
        popWindow = new EasyBikePopWindow.PopupWindowBuilder(this)
                .setContentView(contentView)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .build();
        // Anchored below the credit notice row with zero x and y offsets.
        popWindow.showAsDropDown(creditNoticeLl, DensityUtil.dp2px(this, 0.0F),
                DensityUtil.dp2px(this, 0.0F));
    }

    @Override
    public void setSuccessMessage(String message) {
        // Visibility is forced on every time text arrives; this method is the only place in the
        // activity that shows the message.
        successMessage.setVisibility(View.VISIBLE);
        successMessage.setText(message);
    }

    @Override
    public void setLuckyDrawVisible(boolean zmDrawVisible) {
        rlLuckyDraw.setVisibility(zmDrawVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setConfirmText(String confirmText) {
        confirmView.setText(confirmText);
    }

    @Override
    protected int getContentView() {
        return R.layout.user_activity_success_show;
    }

    @Override
    public int getTopBarResid() {
        return R.id.top_bar;
    }

    @Override
    protected void init() {
        super.init();
        // Views must be bound before any line below touches them, and the returned Unbinder is
        // handed to the base class.
        setUnbinder(ButterKnife.bind(this));
        Glide.with(this).b("https://resource.example/user_pic_success.png").a(iv);
        resultCardView.setClickListener(this);
        presenter = new SuccessPresenter(this, this);
        setPresenter(presenter);

        // successInfo is assigned before the presenter receives it, so any view callback made
        // during setSuccessInfo can already read the field, as showRideCardInfo does.
        successInfo = JsonUtils.fromJson(getIntent().getStringExtra("successInfo"), SuccessInfo.class);
        presenter.setSuccessInfo(successInfo);
        // A missing flag defaults to false, matching the two-argument start.
        presenter.setReturnPage(getIntent().getBooleanExtra("isReturnPage", false));
    }

    @OnClick(R.id.b_lucky_draw)
    public void onBLuckyDawClick() {
        ImageLoader.with(this).setUrl("https://h5.ele.me/utopia/?channel=cytavel_lottery").start();
    }

    @OnClick(R.id.b_times_card_buy)
    public void onBTimesCardBuyClick() {
        // Opens the card route with the times-card page first and card type 1, then records the
        // click.
        new RouteRequest(this, "/bike/card/jump")
                .putString("first_page", "page_times_card")
                .putInt("card_type", 1)
                .start();
        UbtUtil.addClickBtn("APP_用车资格获得成功页", "APP_点击去购买", "单车", null);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default finish does not run; whether the page closes is left
        // to exitPage.
        presenter.exitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launch trace is recorded before super.onCreate, and the page begin and end marks
        // bracket super so their timing covers the base class work.
        LaunchManager.onTracePage(this, "page_onCreate", true);
        PageManger.onTracePageBegin(this, "onCreate", true);
        super.onCreate(savedInstanceState);
        PageManger.onTracePageEnd(this, "onCreate", true);
    }

    @OnClick(R.id.credit_notice_iv)
    public void onCreditNoticeClick() {
        presenter.onCreditNoticeClick();
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before teardown so its window does not outlive the activity.
        dismissPopWindow();
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onHelloHouseClick() {
        presenter.onHelloHouseClick();
    }

    @Override
    protected void onLeftActionClick() {
        // exitPage runs on every tap; the tracking below is skipped when successInfo is null or
        // when the card type is anything other than 1, 2 or 3.
        presenter.exitPage();
        if (successInfo == null) {
            return;
        }
        HashMap<String, String> addition = new HashMap<>();
        // Maps the card type to a label pair; for example, type 2 stores the card-type key with
        // the deposit-free monthly card value, while type 4 returns before any event is sent.
        switch (successInfo.getBuyCardType()) {
            case 1:
                addition.put("additionType", "单车卡类型");
                addition.put("additionValue", "普通月卡");
                break;
            case 2:
                addition.put("additionType", "单车卡类型");
                addition.put("additionValue", "免押月卡");
                break;
            case 3:
                addition.put("additionType", "单车卡类型");
                addition.put("additionValue", "普通次卡");
                break;
            default:
                return;
        }

        // Same event name as the confirm handler, with the back-button click label instead.
        UbtUtil.addClickBtn("App_单车购卡成功页", "App_单车购卡成功页_点击返回按钮", "单车", addition);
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
        // After the page end mark, a second launch trace is recorded, this time with false.
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    @Override
    public void onRideCardReceiveClick(int position) {
        presenter.onRideCardReceiveClick(position);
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

    @OnClick(R.id.success_showinfo_confirm)
    public void onSuccessShowConfirmClick() {
        // Same flow as onLeftActionClick: exit first, then the card-type mapping; only the click
        // label differs.
        presenter.exitPage();
        if (successInfo == null) {
            return;
        }
        HashMap<String, String> addition = new HashMap<>();
        switch (successInfo.getBuyCardType()) {
            case 1:
                addition.put("additionType", "单车卡类型");
                addition.put("additionValue", "普通月卡");
                break;
            case 2:
                addition.put("additionType", "单车卡类型");
                addition.put("additionValue", "免押月卡");
                break;
            case 3:
                addition.put("additionType", "单车卡类型");
                addition.put("additionValue", "普通次卡");
                break;
            default:
                return;
        }

        UbtUtil.addClickBtn("App_单车购卡成功页", "App_单车购卡成功页_点击马上用车按钮", "单车", addition);
    }
}
