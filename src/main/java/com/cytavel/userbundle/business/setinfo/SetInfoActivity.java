/*
 * Shows the user's profile page and forwards most user actions to a SetInfoPresenter, which calls
 * back through the SetInfoContract.SetInfoView methods to fill in the head image, nickname,
 * real-name status, register time and the hitch and student rows. The steps in init must run in
 * order: ButterKnife binds the annotated fields and clicks, findViews looks up the remaining
 * views, click listeners are attached, and only then is the presenter created and started. The
 * back key and the top bar back action both go to presenter.exit instead of finishing directly.
 * onStart, onResume and onStop send tracking events for the my_information page.
 */
package com.cytavel.userbundle.business.setinfo;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.setinfo.contract.SetInfoContract;
import com.cytavel.userbundle.business.setinfo.contract.SetInfoPresenter;
import com.cytavel.userbundle.ubt.UserLoginUbt;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class SetInfoActivity extends BaseBackActivity implements SetInfoContract.SetInfoView {
    @BindView(R.id.view_person_headimg)
    ImageView headImgView;
    @BindView(R.id.setinfo_nickname_tv)
    TextView nickNameTxtView;
    @BindView(R.id.setinfo_autonym_ll)
    LinearLayout setinfoAutonymLl;
    @BindView(R.id.setinfo_registertime_tv)
    TextView timeTxtView;
    @BindView(R.id.setinfo_driving_license_ll)
    LinearLayout setinfoDrvingLicenssLl;
    @BindView(R.id.setinfo_autonym_tv)
    TextView autonymTxtView;

    /**
     * Found by findViews rather than by ButterKnife, so the binding class never clears these
     * fields on unbind.
     */
    LinearLayout hitchLayout;
    TextView hitchTextView;
    /**
     * Looked up manually with findViewById, which returns null when the layout lacks the id, so
     * every setter that uses these views checks for null first.
     */
    private LinearLayout studentLayout;
    private TextView studentTextView;
    private TextView studentTitleView;
    private View studentLineView;

    /**
     * Held from init until onDestroy sets it to null; each click listener reads this field at
     * click time.
     */
    private SetInfoContract presenter;

    @Override
    protected int getContentView() {
        // The layout comes from a different R class than the view ids used everywhere else in this
        // activity.
        return com.cytavel.hellobikeatlas.R.layout.user_activity_setinfo;
    }

    /**
     * Must run after findViews, because hitchLayout and studentLayout stay null until then;
     * setinfoDrvingLicenssLl is already filled by ButterKnife.bind.
     */
    private void bindClickListeners() {
        hitchLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onHitchClick();
            }
        });
        studentLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onStudentClick();
            }
        });
        setinfoDrvingLicenssLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                presenter.onDrivingLicenseClick();
            }
        });
    }

    private void findViews() {
        hitchTextView = (TextView) findViewById(R.id.setinfo_hitch_tv);
        studentTextView = (TextView) findViewById(R.id.setinfo_student_tv);
        studentTitleView = (TextView) findViewById(R.id.setinfo_student_title);
        hitchLayout = (LinearLayout) findViewById(R.id.setinfo_hitch_ll);
        studentLayout = (LinearLayout) findViewById(R.id.setinfo_student_ll);
        studentLineView = findViewById(R.id.setinfo_student_line);
    }

    @Override
    protected void init() {
        super.init();
        // Fills the @BindView fields and wires the @OnClick methods through
        // SetInfoActivity_ViewBinding; the returned Unbinder is handed to the base class.
        setUnbinder(ButterKnife.bind(this));

        findViews();
        bindClickListeners();
        // The presenter is assigned to the field and registered with the base class in one
        // expression; start5 comes last so any view callback it triggers finds every view and
        // listener in place.
        setPresenter(presenter = new SetInfoPresenter(this, this));
        presenter.start5();
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    // Id of the top bar view
    @Override
    public int loadUserInfo() {
        return R.id.top_bar;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on after super, and the presenter decides what to do based on
        // requestCode.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only if the presenter finishes
        // it through the view it holds.
        presenter.exit();
    }

    @OnClick({R.id.setinfo_nickname_tv, R.id.edit_iv})
    public void onChangeNickName() {
        presenter.editNickName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A page-out event is sent on every stop and pairs with the page-view event sent in
        // onStart.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("platform", "my_information");
        HiUbtManager.getInstance().trackEvent(pageViewOutEvent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sends an exposure event for the real-name module on every resume, including a return
        // from another screen.
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform"
                , "my_information", "platform_real_name_authentication", "platform_real_name_authentication", null, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back from another activity counts as a new page view.
        PageViewEvent pageViewEvent = new PageViewEvent("platform", "my_information");
        HiUbtManager.getInstance().trackEvent(pageViewEvent);
    }

    @OnClick(R.id.person_headimg_rl)
    public void changeUserHeadImage() {
        presenter.changeHeadImage();
    }

    @Override
    public void setHeadImageResource(int resId) {
        headImgView.setImageResource(resId);
    }

    @Override
    public void setHeadImage(Drawable drawable) {
        headImgView.setImageDrawable(drawable);
    }

    @Override
    public void setNickName(String nickName) {
        nickNameTxtView.setText(nickName);
    }

    @Override
    public void setAutonymText(String authText) {
        autonymTxtView.setText(authText);
    }

    @Override
    public void setAutonymTextColor(int textColor) {
        autonymTxtView.setTextColor(textColor);
    }

    @Override
    public void setStudentText(String studentText) {
        // Null or empty text leaves the row unchanged; otherwise the text is fixed to grey at
        // 14sp, the default unit of setTextSize.
        if (studentTextView != null && !TextUtils.isEmpty(studentText)) {
            studentTextView.setText(studentText);
            studentTextView.setTextColor(Color.parseColor("#999999"));
            studentTextView.setTextSize(14);
        }
    }

    @Override
    public void setHitchText(String hitchText, int colorId) {
        hitchTextView.setText(hitchText);
        // colorId must be a color resource id, not a color value, because it is resolved through
        // getResources().
        hitchTextView.setTextColor(getResources().getColor(colorId));
    }

    @Override
    public void setStudentInfo(String studentTitle, String colorStr, String studentText) {
        // Title and text are updated independently; a null or empty title keeps the current one.
        if (studentTitleView != null && !TextUtils.isEmpty(studentTitle)) {
            studentTitleView.setText(studentTitle);
        }

        // Text and color are applied only together, so both must be non-empty; colorStr must be in
        // a form Color.parseColor accepts, such as "#999999", or that call throws
        // IllegalArgumentException.
        if (studentTextView != null && !TextUtils.isEmpty(studentText) && !TextUtils.isEmpty(colorStr)) {
            studentTextView.setText(studentText);
            studentTextView.setTextColor(Color.parseColor(colorStr));
        }
    }

    @Override
    public void bindAutonymClick(final boolean isAutonym) {
        // Each call replaces the row's listener, and the captured isAutonym chooses the branch:
        // true hands the click to the presenter, false opens AutonymStatusActivity with null.
        // Either way a click event is sent afterwards.
        setinfoAutonymLl.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                if (isAutonym) {
                    presenter.onAutonymClick();
                } else {
                    AutonymStatusActivity.start(SetInfoActivity.this, null);
                }
                UserLoginUbt.INSTANCE.onLoginClickEvent(SetInfoActivity.this, "platform"
                        , "my_information", "platform_real_name_authentication", null, null, null, null);
            }
        });
    }

    // Top bar back action, handled like the back key
    @Override
    protected void onLeftActionClick() {
        presenter.exit();
    }

    @Override
    public void setRegisterTime(long timeInMillis) {
        // format(Object) receives the long boxed as a Long and reads it as epoch milliseconds; the
        // pattern gives zero-padded year.month.day in the device's default time zone.
        String timeStr = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(timeInMillis);
        timeTxtView.setText(timeStr);
    }

    @Override
    public void setStudentVisible(boolean studentVisible) {
        // The row and its divider line switch together, and nothing changes unless both views
        // exist; GONE also frees the space they took.
        if (studentLayout != null && studentLineView != null) {
            studentLayout.setVisibility(studentVisible ? View.VISIBLE : View.GONE);
            studentLineView.setVisibility(studentVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setHitchVisible(boolean hitchVisible) {
        if (hitchLayout == null) {
            return;
        }
        hitchLayout.setVisibility(hitchVisible ? View.VISIBLE : View.GONE);
    }
}
