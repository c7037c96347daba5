package com.cytavel.transactorlibrary.state.listener;

/**
 * Told when the app goes to the background or comes back to the foreground.
 */
public interface AppStateListener {
    void onBackgroundChanged(boolean isInBackground);

    void onForegroundChanged(boolean isInForeground);
}
