package com.rentatix.sinan.engine;

/**
 * 可显示接口
 */
public interface Displayable {

    /**
     * 显示
     */
    void show();

    /**
     * 隐藏
     */
    void hide();

    /**
     * 显示的视图
     */
    android.view.View getView();
}
