/*
 * Declares a protobuf-lite message with four string fields, url (1), crc (2), version (3) and sk
 * (4), each defaulting to the empty string. dynamicMethod answers the runtime's requests for new
 * instances, builders, message info, the default instance and a lazily created parser. All of
 * these are based on the DEFAULT_INSTANCE built and registered in the static initializer.
 */
package com.amap.api.col.core;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class ModuleInfo extends GeneratedMessageLite<ModuleInfo, ModuleInfo.Builder> implements MessageLiteOrBuilder {
    public static final int CRC_FIELD_NUMBER = 2;
    private static final ModuleInfo DEFAULT_INSTANCE;
    private static volatile Parser<ModuleInfo> PARSER = null;
    public static final int SK_FIELD_NUMBER = 4;
    public static final int URL_FIELD_NUMBER = 1;
    public static final int VERSION_FIELD_NUMBER = 3;
    /**
     * No setters are declared here, and these values start as empty strings.
     */
    private String crc_ = "";
    private String sk_ = "";
    private String url_ = "";
    private String version_ = "";

    private ModuleInfo() {
    }

    // Dispatches the generic message operations requested by the runtime.
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new ModuleInfo();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                // Message info is rebuilt from DEFAULT_INSTANCE on each BUILD_MESSAGE_INFO
                // request.
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", new Object[]{"", "", "", ""});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking on the volatile PARSER, so only one
                // DefaultInstanceBasedParser is kept even when threads race.
                Parser<ModuleInfo> parser = PARSER;
                if (parser == null) {
                    synchronized (ModuleInfo.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Always reports initialized, and the SET request is ignored.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * The Builder starts from DEFAULT_INSTANCE and declares no setters of its own.
     */
    public static final class Builder extends GeneratedMessageLite.Builder<ModuleInfo, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ModuleInfo.DEFAULT_INSTANCE);
        }
    }

    static {
        // Registering the default instance at class load lets the protobuf runtime find it by
        // class before any parse or builder request.
        ModuleInfo moduleInfo = new ModuleInfo();
        DEFAULT_INSTANCE = moduleInfo;
        GeneratedMessageLite.registerDefaultInstance(ModuleInfo.class, moduleInfo);
    }
}
