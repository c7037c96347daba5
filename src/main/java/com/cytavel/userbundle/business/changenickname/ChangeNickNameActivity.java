/*
 * Screen for editing the nickname. The text watcher keeps nickName in step with the field, caps it
 * at 12 characters and colours the top-bar action, which sends a non-empty name to the presenter.
 * Back and the left action both go through presenter.finishWithResult instead of closing directly,
 * and finish hides the keyboard first. The presenter is created in init, which also runs its
 * security password check.
 */
package com.cytavel.userbundle.business.changenickname;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.rentcar.R;
import com.cytavel.userbundle.business.changenickname.contract.ChangeNickNameContract;
import com.cytavel.userbundle.business.changenickname.contract.ChangeNickNamePresenter;
import com.cytavel.userbundle.ubt.UserLoginUbt;

public class ChangeNickNameActivity extends BaseBackActivity implements ChangeNickNameContract.ChangeNickNameView {


    @BindView(R.id.nickname_et)
    EditText nickNameEt;

    private String nickName;
    private ChangeNickNameContract presenter;


    /**
     * With an Activity context the result comes back under requestCode; any other context starts
     * the screen plainly and requestCode is ignored.
     */
    public static void start(Context context,int requestCode) {
        Intent intent = new Intent(context, ChangeNickNameActivity.class);
        if(context instanceof Activity){
            ((Activity)context).startActivityForResult(intent,requestCode);
        }else{
            context.startActivity(intent);
        }

    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    protected void onLeftActionClick() {
        presenter.finishWithResult();
    }

    @Override
    protected void onRightActionClick() {
        // nickName is null until the first text change and empty after clearing; both cases are
        // ignored here.
        if (!TextUtils.isEmpty(nickName)) {
            presenter.changeNickName(nickName);
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard using the field's window token, which needs nickNameEt still bound.
        InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nickNameEt.getWindowToken(),0);
        super.finish();
    }

    @Override
    protected int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_change_nick_name;
    }

    @Override
    protected void init() {
        super.init();
        // Binding must come first, because the watcher and editor listener below dereference
        // nickNameEt.
        setUnbinder(ButterKnife.bind(this));
        presenter = new ChangeNickNamePresenter(this, this);
        presenter.checkSecurityPsw();

        nickNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                nickName = s.toString();
                if (!TextUtils.isEmpty(nickName)) {
                    topBar.setRightActionColor(R.color.color_B2);
                    if(nickName.length() > 12){
                        // Removes the 13th character. Editing s here calls afterTextChanged again,
                        // so a 15-character paste is cut one character per pass until 12 remain,
                        // and the limit message shows for each removed character.
                        s.delete(12,13);
                        nickName = s.toString();
                        showMessage(getString(R.string.nickname_length_limit));
                    }
                } else {
                    topBar.setRightActionColor(R.color.text_color_cccccc);
                }
            }
        });

        nickNameEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Send takes the same path as the top-bar action; returning true for every action
                // consumes it.
                if(actionId == EditorInfo.IME_ACTION_SEND){
                    onRightActionClick();
                }
                return true;
            }
        });
    }

    @Override
    protected boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the presenter decides when the screen closes and with what
        // result.
        presenter.finishWithResult();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
        UserLoginUbt.INSTANCE.onUserPageViewEvent(this,"platform","platform_exchange_name",null,null,null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserLoginUbt.INSTANCE.onUserPageViewOutEvent(this,"platform","platform_exchange_name",null,null,null);
    }
}
