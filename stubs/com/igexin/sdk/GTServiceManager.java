// Stand-in for the Getui push SDK's service manager (com.igexin, not served by any registry): the
// member the app calls. There is no Getui service here; it keeps the wake-up intents it was handed.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class GTServiceManager {

    private static final GTServiceManager INSTANCE = new GTServiceManager();

    private final List<Intent> created = new ArrayList<>();

    public static GTServiceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onServiceCreate(Context context, Intent intent) {
        created.add(intent);
    }
}
