/*
 * Stand-in for RongCloud's message (io.rong.imlib.model, not served): a private message as its
 * recipient gets it (the target is the other user, whose id names the conversation).
 */
package io.rong.imlib.model;

public class Message {

    private final String uId;
    private final String targetId;
    private final String senderUserId;
    private final long sentTime;
    private final MessageContent content;
    private long receivedTime;

    public Message(String uId, String targetId, String senderUserId, long sentTime, MessageContent content) {
        this.uId = uId;
        this.targetId = targetId;
        this.senderUserId = senderUserId;
        this.sentTime = sentTime;
        this.content = content;
    }

    public String getUId() {
        return uId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public long getSentTime() {
        return sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public MessageContent getContent() {
        return content;
    }
}
