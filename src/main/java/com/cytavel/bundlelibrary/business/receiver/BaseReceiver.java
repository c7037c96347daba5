/*
 * Abstract base for the package's broadcast receivers, giving them a shared static factory for an
 * IntentFilter.
 */
package com.cytavel.bundlelibrary.business.receiver;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

public abstract class BaseReceiver extends BroadcastReceiver{


    /**
     * Each call returns a new filter holding exactly one action and one category.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talrelia.cksocketkit.socketmanager.action_tcp_notify");
        filter.addCategory("com.jingyao.easybike");
        return filter;
    }
}
