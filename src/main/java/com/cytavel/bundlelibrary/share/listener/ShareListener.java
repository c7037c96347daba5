package com.cytavel.bundlelibrary.share.listener;

/** Listener a caller hands to a share; the share reports to it when it starts and how it ends. */
public interface ShareListener {
    default void onStart() {
    }

    default void onSuccess(int shareType) {
    }

    default void onFailure(int shareType) {
    }
}
