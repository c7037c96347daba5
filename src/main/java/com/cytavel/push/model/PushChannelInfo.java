package com.cytavel.push.model;

/**
 * One notification channel that a push vendor posts into (its id and the name users see).
 */
public class PushChannelInfo {

    private final String channelId;
    private final String channelName;

    private PushChannelInfo(Builder builder) {
        this.channelId = builder.channelId;
        this.channelName = builder.channelName;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public static class Builder {
        private String channelId;
        private String channelName;

        public Builder channelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder channelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public PushChannelInfo build() {
            return new PushChannelInfo(this);
        }
    }
}
