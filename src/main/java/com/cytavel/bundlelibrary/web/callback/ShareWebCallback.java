package com.cytavel.bundlelibrary.web.callback;

/**
 * A web page's host: its title bar and back (a host without them keeps these as nothing), and the
 * share settings the page changes.
 */
public interface ShareWebCallback {
    default void setTitle(String title) {
    }

    default void setTopBarVisible(boolean visible) {
    }

    default void onBack() {
    }

    void onShareTextChanged(String text);

    void setShareMenuEnabled(boolean enabled);

    void setScreenshotShareEnabled(boolean enabled);

    void setQrShareEnabled(boolean enabled);

    void onSharePanelHidden();
}
