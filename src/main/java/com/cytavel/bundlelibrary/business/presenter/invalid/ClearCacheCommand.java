package com.cytavel.bundlelibrary.business.presenter.invalid;

import com.cytavel.corebundle.net.command.contract.Destroyable;

/** Clears the app's cache folders (ClearCacheCommandImpl), then tells the callback. */
public interface ClearCacheCommand {
    void execute();

    interface Callback extends Destroyable {
        void showClearCacheDone();
    }
}
