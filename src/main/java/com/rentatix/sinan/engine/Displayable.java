package com.rentatix.sinan.engine;

/**
 * 可显示接口
 */
public interface Displayable {

    /**
     * 显示
     */
    void show();
}
