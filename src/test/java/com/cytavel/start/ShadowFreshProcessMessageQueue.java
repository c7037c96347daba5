package com.cytavel.start;

import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedMessageQueue;

/**
 * Test host: Robolectric's main looper queue, which between two tests' starts takes no message
 * from another thread. From the set-up of a test until its Application exists, no thread of that
 * test's process runs yet: what another thread posts to the main looper then is the last test's
 * work (a network answer, a worker's tick), which a new process on a device never gets. Taken, it
 * ran in Robolectric's set-up, before the new ActivityThread existed (an old window laid out there
 * threw NullPointerException). Robolectric empties the main looper at that set-up; what was posted
 * before is dropped with it. Named in robolectric.properties.
 */
@Implements(value = MessageQueue.class, isInAndroidSdk = false)
public class ShadowFreshProcessMessageQueue extends ShadowPausedMessageQueue {

    @Override
    @Implementation
    @SuppressWarnings("deprecation") // RuntimeEnvironment.application: null until the Application exists
    protected boolean enqueueMessage(Message msg, long when) {
        Looper main = Looper.getMainLooper();
        if (RuntimeEnvironment.application == null && main != null && msg.getTarget() != null
                && msg.getTarget().getLooper() == main && Thread.currentThread() != main.getThread()) {
            return false;
        }
        return super.enqueueMessage(msg, when);
    }
}
