/*
 * Base share handler that holds an optional ShareResultListener, which subclasses can use to
 * report share outcomes.
 */
package com.cytavel.bundlelibrary.share.shareView;

public abstract class BaseShareItemHandler implements ShareItemHandler {

    protected ShareResultListener resultListener;
    /**
     * 分享结果回调.
     */
    public void setResultListener(ShareResultListener resultListener) {
        this.resultListener = resultListener;
    }

}
