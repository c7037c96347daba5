/*
 * Plug-in contract: BaseShareView calls handleShare on the first registered handler whose
 * canHandle accepts the clicked type.
 */
package com.cytavel.bundlelibrary.share.shareView;

public interface ShareItemHandler {

    public interface ShareResultListener {
        void OnShareResult(int type, boolean result);
    }

    /**
     * 判断当前Handler是否能处理type类型的分享
     */
    boolean canHandle(int type);
    /**
     * 处理对应类型的分享
     */
    boolean handleShare(int type);

}
