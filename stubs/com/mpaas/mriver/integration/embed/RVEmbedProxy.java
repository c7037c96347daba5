package com.mpaas.mriver.integration.embed;

/**
 * Stand-in for the mPaaS mini-program engine's RVEmbedProxy: the host app's answer to which native
 * view class renders an embed type a page names (null: none).
 */
public interface RVEmbedProxy {

    Class<?> getEmbedViewClass(String type);
}
