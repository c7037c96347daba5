package com.cytavel.bundlelibrary.web.callback;

/**
 * A web page's host (WebFragment, PhWebFragment: its top bar and back): its title bar and back, and the share
 * settings the page changes (ShareController); a host without one of them keeps it as nothing.
 */
public interface ShareWebCallback {
    default void setTitle(String title) {
    }

    default void setTopBarVisible(boolean visible) {
    }

    default void onBack() {
    }

    default void onShareTextChanged(String text) {
    }

    default void setShareMenuEnabled(boolean enabled) {
    }

    default void setScreenshotShareEnabled(boolean enabled) {
    }

    default void setQrShareEnabled(boolean enabled) {
    }

    default void onSharePanelHidden() {
    }
}
