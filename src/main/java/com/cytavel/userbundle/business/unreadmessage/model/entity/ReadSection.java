package com.cytavel.userbundle.business.unreadmessage.model.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of the read-message list: a section header (isPreHead when one stands above it) or a
 * message, with the time up to which the user has read; a header has no message.
 */
public class ReadSection extends SectionEntity<MessagesInfo> {
    private boolean preHead;
    private long lastTimeStamp;

    public ReadSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public ReadSection(MessagesInfo messagesInfo, long lastTimeStamp) {
        super(messagesInfo);
        this.lastTimeStamp = lastTimeStamp;
    }

    public MessagesInfo getMessagesInfo() {
        return t;
    }

    public boolean isPreHead() {
        return preHead;
    }

    public void setPreHead(boolean preHead) {
        this.preHead = preHead;
    }

    public long getLastTimeStamp() {
        return lastTimeStamp;
    }
}
