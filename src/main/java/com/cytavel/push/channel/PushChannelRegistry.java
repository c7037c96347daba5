/*
 * Process-wide singleton that collects push channel pairs in the order they are added.
 */
package com.cytavel.push.channel;

import com.cytavel.push.model.PushChannelPair;

import java.util.ArrayList;

public class PushChannelRegistry {

    private final ArrayList<PushChannelPair> channels = new ArrayList<>();

    private static volatile PushChannelRegistry instance;

    private PushChannelRegistry(){

    }

    /**
     * Returns null until getInstance has run once. It never creates the registry.
     */
    public static PushChannelRegistry getCachedInstance() {
        return instance;
    }

    public static PushChannelRegistry getInstance() {
        // Double-checked locking. The volatile field ensures a thread that skips the lock sees a
        // fully built instance.
        if (instance == null) {
            synchronized (PushChannelRegistry.class) {
                if (instance == null) {
                    instance = new PushChannelRegistry();
                }
            }
        }
        return instance;
    }

    /**
     * Duplicates and null are kept as given. The return value is the singleton, which allows
     * chained calls.
     */
    public PushChannelRegistry addChannel(PushChannelPair pair){
        channels.add(pair);
        return instance;
    }

    /**
     * Returns the live list, so changes made by the caller change the registry itself.
     */
    public ArrayList<PushChannelPair> getChannels(){
        return channels;
    }


}
