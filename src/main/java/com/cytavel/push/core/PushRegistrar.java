package com.cytavel.push.core;

import com.cytavel.push.PushManager;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * Registers this device with the push service once PushManager is initialised: its client id as
 * the alias single pushes are addressed to, and the tags that group pushes are targeted by.
 */
public class PushRegistrar {

    private static int sequence;

    public static synchronized void bindClientId(String clientId) {
        JPushInterface.setAlias(PushManager.getApplication(), ++sequence, clientId);
    }

    public static synchronized void setTags(Set<String> tags) {
        JPushInterface.setTags(PushManager.getApplication(), ++sequence, tags);
    }
}
