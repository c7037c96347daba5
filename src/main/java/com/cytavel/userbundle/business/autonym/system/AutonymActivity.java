/*
 * Collects a person's name and ID card number and hands them to an AutonymPresenter2, which this
 * activity serves as the view. init binds the views, registers with AutonymActivityManager, copies
 * launch extras into fields, passes them to the presenter's initData, and then sets up the confirm
 * button. After that the presenter drives the screen through the view callbacks, and user actions
 * go back to it through onAutonymSubmit and onPersonAutonym. onTextChanged keeps the clear icons
 * and the confirm button in step with the two fields. Page-view, page-out and click events are
 * sent to HiUbtManager.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bumptech.glideMock.Glide;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.rentcar.R;
import com.cytavel.rentcar.R2;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenter2;
import com.cytavel.userbundle.business.autonym.system.presenter.AutonymPresenterImpl;
import com.cytavel.userbundle.business.autonym.system.view.IdentificationCardEditText;

public class AutonymActivity extends BaseBackActivity implements AutonymPresenter2.AutonymView {

    /**
     * init reads the intent's extras without a null check, so this launcher, which always attaches
     * the bundle, is the expected entry point.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, AutonymActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @BindView(R2.id.autonym_name_edt)
    EditText nameEdtView;
    @BindView(R2.id.name_clear_iv)
    ImageView nameClearIv;

    @BindView(R2.id.autonym_id_card_edt)
    IdentificationCardEditText idCardEdtView;
    @BindView(R2.id.id_card_clear_iv)
    ImageView idCardClearIv;
    @BindView(R2.id.padding_view)
    View paddingView;
    @BindView(R2.id.padding_name_view)
    View paddingNameView;
    @BindView(R2.id.autonym_confirm_tv)
    TextView confirmTvView;

    @BindView(R2.id.person_autonym_llt)
    LinearLayout personAutonymLlt;
    @BindView(R2.id.newPreferential_iv)
    ImageView newPreferentialIv;

    @BindView(R2.id.name_change_id_hint_tv)
    TextView nameChangeIdHintTv;
    @BindView(R2.id.autonym_id_card_tv)
    TextView autonymIdCardTv;

    /**
     * Copied from the launch extras in init; openType and realName are read again on each text
     * change to decide whether confirming is allowed.
     */
    private boolean        isCertStatus2;
    private String         callbackKey;
    private int            openType;
    private String         realName;
    private int            adSource;
    private String         desUrl;
    private String         source;
    private Boolean        showPlatformHint;

    private AutonymPresenter2 presenter;

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym;
    }


    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Locks the ID field with the given number and greys out its label and text; the name field
     * stays editable and gets a hint about changing the name. Setting the text also runs
     * onTextChanged, which hides the ID clear icon in fast mode and sets the button state.
     */
    @Override
    public void showLockedIdCard(String realName, String idCardNum) {
        idCardEdtView.setEnabled(false);
        // 获取用户的身份证
        idCardEdtView.setText(idCardNum);
        idCardClearIv.setVisibility(View.INVISIBLE);

        nameEdtView.setHint(getString(R.string.person_name_change_hint));

        nameChangeIdHintTv.setVisibility(View.VISIBLE);

        autonymIdCardTv.setTextColor(ContextCompat.getColor(this, R.color.user_text_color_bcc4cc));
        idCardEdtView.setTextColor(ContextCompat.getColor(this, R.color.user_text_color_bcc4cc));
    }

    @Override
    public void hidePersonAutonym() {
        personAutonymLlt.setVisibility(View.GONE);
    }

    @Override
    public void clearInputs() {
        nameEdtView.setText("");
        idCardEdtView.setText("");

        idCardEdtView.clearFocus();
        nameEdtView.clearFocus();
    }

    /**
     * Hides the padding view whatever value isShowing has.
     */
    @Override
    public void hidePaddingView(boolean isShowing) {
        paddingView.setVisibility(View.GONE);
    }

    /**
     * Views must be bound before the presenter is created, because initData may call the view
     * callbacks above, and those touch the bound fields.
     */
    @Override
    protected void init() {
        super.init();
        setUnbinder(ButterKnife.bind(this));
        AutonymActivityManager.getInstance().addActivity(this);

        presenter = new AutonymPresenterImpl(this, this);
        setPresenter(presenter);

        Bundle bundle = getIntent().getExtras();
        // Missing extras fall back to these defaults; showPlatformHint defaults to true, and
        // desUrl, source and callbackKey may be null.
        isCertStatus2  = bundle.getBoolean("isCertStatus", false);
        callbackKey = bundle.getString("callbackKey");
        openType   = bundle.getInt("openType", 0);
        realName   = bundle.getString("realName", "");
        String idCard = bundle.getString("personalId", "");
        adSource   = bundle.getInt("adSource", 0);
        desUrl     = bundle.getString("desUrl");
        source     = bundle.getString("source");
        showPlatformHint = bundle.getBoolean("showPlatformHint", true);

        presenter.initData(openType, isCertStatus2, callbackKey, realName, idCard, desUrl, source, showPlatformHint);

        setupViews();
    }


    private void setupViews() {
        // Only adSource 1 loads and shows the preferential image and hides the name padding; any
        // other value, including the default 0, hides the image and shows the padding.
        if (adSource != 1){
            newPreferentialIv.setVisibility(View.GONE);
            paddingNameView.setVisibility(View.VISIBLE);
        } else {
            Glide.with(this).load("https://cdn.example/icon_autonym_new_preferential_cloud.webp").into(newPreferentialIv);
            newPreferentialIv.setVisibility(View.VISIBLE);
            paddingNameView.setVisibility(View.GONE);
        }

        // Submits and logs the click once per debounced tap; validation of the inputs is left to
        // the presenter.
        confirmTvView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                submitAutonym();
                ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr",
                        "usr_complete_idCard", "usr_click_certification_idCard");
                HiUbtManager.getInstance().trackEvent(clickButtonEvent);
            }
        });
    }

    /**
     * Sends the raw name text and the ID card text as given by getIDCardText to the presenter,
     * which decides what happens next.
     */
    public void submitAutonym(){
        String realName   = nameEdtView.getText().toString();
        String identification = this.idCardEdtView.getIDCardText();
        presenter.onAutonymSubmit(realName, identification);
    }

    @OnClick(R2.id.name_clear_iv)
    public void onNameClear() {
        // Restores the normal name hint, replacing the change hint that showLockedIdCard may have
        // set.
        nameEdtView.setText("");
        nameEdtView.setHint(getResources().getString(R.string.person_name_hint));
    }

    /**
     * Runs after either field changes, including the programmatic setText calls in clearInputs,
     * showLockedIdCard and the clear actions.
     */
    @OnTextChanged(callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED, value = {R2.id.autonym_name_edt, R2.id.autonym_id_card_edt})
    public void onTextChanged(){

        String realName   = nameEdtView.getText().toString();
        String identification = idCardEdtView.getIDCardText();

        if (realName.length() > 0){
            nameClearIv.setVisibility(View.VISIBLE);
        }else{
            nameClearIv.setVisibility(View.INVISIBLE);
        }

        // In fast mode the ID clear icon stays hidden even when the field has text.
        if (identification.length() > 0 && openType != AutonymStatusActivity.OPEN_TYPE_FAST){
            idCardClearIv.setVisibility(View.VISIBLE);
        }else{
            idCardClearIv.setVisibility(View.INVISIBLE);
        }

        if (TextUtils.isEmpty(realName)
                || TextUtils.isEmpty(identification)){
            confirmTvView.setEnabled(false);
        }else{
            // With both fields filled, fast mode enables confirm only when the name differs from
            // the one passed at launch; for example, launched with realName "A", typing "A" keeps
            // the button disabled and typing "B" enables it. Other modes enable it whenever both
            // fields have text.
            confirmTvView.setEnabled(openType != AutonymStatusActivity.OPEN_TYPE_FAST || !realName.equals(this.realName));
        }
    }

    @OnClick(R2.id.id_card_clear_iv)
    public void onIdCardClear() {
        idCardEdtView.setText("");
        // Resets the ID field to its normal hint after clearing.
        idCardEdtView.setHint(getResources().getString(R.string.person_carno_hint));
    }

    @OnClick(R2.id.person_autonym_tv)
    public void onPersonAutonym() {
        presenter.onPersonAutonym();
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent("usr",
                "usr_complete_idCard", "usr_click_certification_nonIdCard");
        HiUbtManager.getInstance().trackEvent(clickButtonEvent);
    }

    @Override
    protected void onDestroy() {
        // The presenter is dropped before the base teardown, so nothing may call presenter methods
        // after this point.
        presenter = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Hides the keyboard for both fields' windows before the activity leaves, so it does not
        // stay on screen over the next page.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdtView.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(idCardEdtView.getWindowToken(), 0);
        super.finish();
        // Removes the entry by simple class name, undoing the registration made in init.
        AutonymActivityManager.getInstance().removeActivity(AutonymActivity.class.getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A page view is logged on every onStart, and a page-out on every onStop.
        PageViewEvent pageViewEvent = new PageViewEvent("usr","usr_complete_idCard");
        HiUbtManager.getInstance().trackEvent(pageViewEvent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the page view sent in onStart.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr"
                , "usr_complete_idCard");
        HiUbtManager.getInstance().trackEvent(pageViewOutEvent);
    }
}
