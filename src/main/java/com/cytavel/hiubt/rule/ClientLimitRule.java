package com.cytavel.hiubt.rule;

/**
 * A sampling rule from the config centre (module "TianqiEvent", key "TianqiClientLimitFlow"):
 * events with this id (or "ALL") and target are kept at sampleRate percent.
 */
public class ClientLimitRule {
    public String eventId;
    public String targetId;
    public int sampleRate;
}
