/*
 * Defers pop-ups until adverts have loaded. Callers queue Runnables with addQueue. afterLoadAdvert
 * then sets hasLoadAdvert and runs the queue in insertion order on the calling thread. The queue
 * and flag are static, so all instances share them.
 */
package com.cytavel.userbundle.remote;

import com.cytavel.user.service.AdvertLoadListener;

import java.util.concurrent.ConcurrentLinkedDeque;

public class AdvertPopQueue implements AdvertLoadListener {

    static boolean hasLoadAdvert;
    private static ConcurrentLinkedDeque<Runnable> flowPopQueue = new ConcurrentLinkedDeque<>();

    public static boolean isHasLoadAdvert() {
        return hasLoadAdvert;
    }

    public void addQueue(Runnable runnable) {
        flowPopQueue.add(runnable);
    }

    @Override
    public void afterLoadAdvert() {
        hasLoadAdvert = true;
        while (flowPopQueue.size() > 0) {
            Runnable poll = flowPopQueue.poll();
            // poll can return null if another thread emptied the deque after the size check.
            if (poll != null) {
                poll.run();
            }
        }
    }
}
