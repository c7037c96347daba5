/*
 * Base for cells that need only a fragment and a host. It stores both, reads its Context from the
 * fragment, and flips a private flag in attach and detach. It gives empty start, stop, resume and
 * pause hooks for subclasses to override, and leaves createView and bindView to them.
 */
package com.cytavel.platform.butcherknife.cell;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cytavel.platform.butcherknife.framework.CellHost;

/**
 * 基类:不包含任何ViewModel依赖<br>
 * 对Cell层而言，只需要一个Context<br>
 * <p>
 * 本类只负责分发生命周期相关函数。
 */
public abstract class LightCell<V extends View>
        implements ViewCell<V> {

    protected Fragment fragment;

    protected CellHost host;

    public LightCell(Fragment fragment, CellHost host) {
        this.fragment = fragment;
        this.host = host;
    }

    /**
     * Delegates to Fragment.getContext, which returns null while the fragment is not attached, so
     * callers must handle a null Context.
     */
    public Context getContext() {
        return fragment.getContext();
    }

    public String title = "";
    public String subtitle = "";

    private boolean attached = false;

    @Override
    public void start() {
        //子类的集成入口，空实现
    }

    @Override
    public void stop() {
        //子类的集成入口，空实现
    }

    @Override
    public void detach() {
        attached = false;
    }

    @Override
    public void resume() {
        //子类的集成入口，空实现
    }

    @Override
    public void pause() {
        //子类的集成入口，空实现
    }

    @Override
    public void attach() {
        attached = true;
    }

}
