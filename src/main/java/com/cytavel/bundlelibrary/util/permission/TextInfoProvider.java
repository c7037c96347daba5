package com.cytavel.bundlelibrary.util.permission;

/**
 * The receiver permissions the app hands to the bundle library: the inner receiver permission is
 * its primary text, the TCP receiver permission its secondary text.
 */
public interface TextInfoProvider extends com.cytavel.bundlelibrary.util.provider.TextInfoProvider {
    String getInnerReceiverPermission();

    String getTcpReceiverPermission();

    @Override
    default String getPrimaryText() {
        return getInnerReceiverPermission();
    }

    @Override
    default String getSecondaryText() {
        return getTcpReceiverPermission();
    }
}
