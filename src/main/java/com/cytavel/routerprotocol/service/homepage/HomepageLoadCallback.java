/*
 * Callback contract for homepage loading: one advert-loaded signal plus a way to queue runnables.
 */
package com.cytavel.routerprotocol.service.homepage;

public interface HomepageLoadCallback {
    /**
     * 广告加载完后回调
     */
    void afterLoadAdvert();

    /**
     * 添加到首页的监听该实现类的方法排队列表
     */
    void addQueue(Runnable callbackRunnable);
}
