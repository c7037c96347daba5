package com.cytavel.middleware.tablibrary;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.bundlelibrary.constants.TabConstants;
import com.cytavel.middleware.tablibrary.listener.TabRegister;
import com.cytavel.middleware.tablibrary.manager.TabManager;
import com.cytavel.middleware.tablibrary.view.RegisterTabView;

/**
 * An activity whose content is the bottom tab bar over the tabs' page container
 * (RegisterTabView): the tabs that the modules registered in TabManager are built at the first
 * selection.
 */
public class RegisterTabActivity extends AppCompatActivity {

    protected RegisterTabView registerTabView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerTabView = new RegisterTabView(this);
        setContentView(registerTabView);
    }

    /** The home frame: the page container, the tab bar and the covers over them. */
    public ViewGroup getHomeLayout() {
        return registerTabView == null ? null : (ViewGroup) registerTabView.getChildAt(0);
    }

    /** The container of the splash advert, over the home page. */
    public int getContainerId() {
        return registerTabView.getAdvFragmentLayoutResId();
    }

    /** Selects the tab registered at this position; the first call builds the tab bar. */
    public void selectTabAt(int position) {
        if (!registerTabView.isHasRegisterTab()) {
            registerTabView.initViewUI(position);
        } else {
            registerTabView.checkRegisterTabIndex(position);
        }
    }

    public void selectTabByTag(String tag) {
        registerTabView.checkRegisterTabIndex(tag);
    }

    /** The position of the selected tab, the default tab's id while none is selected. */
    public int currentTabType() {
        TabRegister register = TabManager.getInstance().getCurrentTabRegister();
        return register == null ? TabConstants.defaultTabId : register.getData().getIndex();
    }
}
