/*
 * Adds a top bar to BaseActivity screens. init looks the bar up by the id from getTopBarId and
 * forwards its left, right, right image, other right image and title clicks to overridable hooks;
 * only the left hook has a default, which finishes the activity. It relies on
 * BaseActivity.onCreate calling init after the layout is set.
 */
package com.cytavel.bundlelibrary.business.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.rentcar.R;

public abstract class BaseBackActivity extends BaseActivity {
    protected TopBar topBar;

    /**
     * Overrides must call super.init, since this is where topBar is found and wired.
     */
    @CallSuper
    @Override
    protected void init() {
        super.init();
        topBar = findViewById(getTopBarId());
        // A layout without this id leaves topBar null; the hooks are then never called and the
        // setters below do nothing.
        if (topBar != null) {
            topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
                @Override
                public void onAction() {
                    onLeftActionClick();
                }
            });
            topBar.setOnRightActionClickListener(new TopBar.OnRightActionClickListener() {
                @Override
                public void onAction() {
                    onRightActionClick();
                }
            });
            topBar.setOnTitleClickListener(new TopBar.OnTitleClickListener() {
                @Override
                public void onTitleClick() {
                    onTitleBarClick();
                }
            });
            topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
                @Override
                public void onAction() {
                    onRightImgClick();
                }
            });
            topBar.setOnRightOtherImgClickListener(new TopBar.OnRightOtherImgClickListener() {

                @Override
                public void onAction() {
                    onRightOtherImgClick();
                }
            });
        }
    }

    protected void onRightImgClick() {
    }

    protected void onRightOtherImgClick() {
    }

    protected void onTitleBarClick() {
    }

    protected void onLeftActionClick() {
        finish();
    }

    protected void onRightActionClick() {
    }

    public void setTopBarTitle(String title) {
        if (topBar != null) {
            topBar.setTitle(title);
        }
    }

    public void setBarRightAction(String right) {
        if (topBar != null) {
            topBar.setRightAction(right);
        }
    }

    /**
     * Override this (or getTopBarResid or loadUserInfo, the names other screens override) to look up a
     * top bar with a different id.
     */
    @IdRes
    public int getTopBarId() {
        return getTopBarResid();
    }

    /**
     * Passes the lookup on to loadUserInfo, whose default is R.id.top_bar, so an override here
     * hides any override of loadUserInfo.
     */
    @IdRes
    public int getTopBarResid() {
        return loadUserInfo();
    }

    @IdRes
    public int loadUserInfo() {
        return R.id.top_bar;
    }
}
