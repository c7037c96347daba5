package com.cytavel.platform.butcherknife.cell;

import android.view.View;
import android.view.ViewGroup;

/**
 * view单元<br>
 * 基于View的生命周期的回调接口
 */
public interface ViewCell<V extends View> {

    /**
     * view 创建时
     */
    void start();

    /**
     * view 销毁时
     */
    void stop();

    /**
     * view视图创建<br>
     *
     * @param parent 父组件
     * @return 创建的视图对象
     */
    V createView(ViewGroup parent);

    /**
     * view视图绑定<br>
     *
     * @param view   需要绑定的view
     * @param parent 父组件
     */
    void bindView(V view, ViewGroup parent);

    /**
     * view视图解除附着<br>
     * attach和detach要成对出现
     */
    void detach();

    /**
     * fragment显示时
     */
    void resume();

    /**
     * fragment隐藏时
     */
    void pause();

    /**
     * view视图附着<br>
     * attach和detach要成对出现
     */
    void attach();
}
