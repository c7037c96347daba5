package com.cytavel.push.model;

import java.util.ArrayList;

/**
 * A push vendor's key (such as "OP") with the notification channels it posts into.
 */
public class PushChannelPair {

    private final String key;
    private final ArrayList<PushChannelInfo> channels;

    public PushChannelPair(String key, ArrayList<PushChannelInfo> channels) {
        this.key = key;
        this.channels = channels;
    }

    public String getKey() {
        return key;
    }

    public ArrayList<PushChannelInfo> getChannels() {
        return channels;
    }
}
