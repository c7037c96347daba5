/*
 * The cloud side of the RongCloud stand-in (io.rong.imlib; RongCloud's service is a host that is not
 * rebuilt): what RongCloud's server does for the run, in memory. It issues a user's connect token
 * (the app's server asks RongCloud for it; here the caller does), and takes a private message from
 * one user to another: the connected recipient gets it at once, any other recipient when it next
 * connects. Every message sent stays in memory for the run.
 */
package io.rong.imlib;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class RongCloudHost {

    private static final Map<String, String> tokens = new HashMap<>();
    private static final List<Message> messages = new ArrayList<>();
    private static final Map<String, List<Message>> kept = new HashMap<>();

    private RongCloudHost() {
    }

    /** A new connect token for the user. */
    public static synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    static synchronized String userOf(String token) {
        return tokens.get(token);
    }

    /** Sends a private message from one user to another; the recipient sees it in a conversation with the sender. */
    public static Message send(String fromUserId, String toUserId, MessageContent content) {
        Message message = new Message(UUID.randomUUID().toString(), fromUserId, fromUserId,
                System.currentTimeMillis(), content);
        boolean online;
        synchronized (RongCloudHost.class) {
            messages.add(message);
            online = toUserId.equals(RongIMClient.connectedUser());
            if (!online) {
                kept.computeIfAbsent(toUserId, user -> new ArrayList<>()).add(message);
            }
        }
        if (online) {
            RongIMClient.receive(message, 0);
        }
        return message;
    }

    static synchronized List<Message> takeKept(String userId) {
        List<Message> list = kept.remove(userId);
        return list == null ? new ArrayList<>() : list;
    }
}
