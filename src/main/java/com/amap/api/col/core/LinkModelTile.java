/*
 * Protocol-buffer lite message for one link model tile, holding numeric ids, a not-modified flag,
 * a version, a string list, a nested ModuleInfo, two text fields and raw bytes. The protobuf
 * runtime drives it through dynamicMethod, which creates instances and builders, describes the
 * field layout, and hands out the shared default instance and a lazily built parser. Read
 * accessors are public for five of the fields only.
 */
package com.amap.api.col.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

public final class LinkModelTile extends GeneratedMessageLite<LinkModelTile, LinkModelTile.LinkModelTileBuilder> implements MessageLiteOrBuilder {
    public static final int ADCODE_FIELD_NUMBER = 2;
    public static final int BYTEDATA_FIELD_NUMBER = 10;
    public static final int FILEMODEL_FIELD_NUMBER = 7;
    public static final int LINKID_FIELD_NUMBER = 1;
    public static final int MODELNAME_FIELD_NUMBER = 9;
    public static final int NOTMODIFIED_FIELD_NUMBER = 4;
    /**
     * Volatile so a parser published under the class lock in dynamicMethod is seen fully built by
     * threads that read it without taking the lock.
     */
    private static volatile Parser<LinkModelTile> PARSER = null;
    public static final int TEXTMODEL_FIELD_NUMBER = 8;
    public static final int TILEID_FIELD_NUMBER = 3;
    public static final int VERSION_FIELD_NUMBER = 5;
    public static final int YAWREJECTIDLIST_FIELD_NUMBER = 6;
    private static final LinkModelTile DEFAULT_INSTANCE = new LinkModelTile();
    private long adcode_;
    private ModuleInfo fileModel_;
    private long linkId_;
    private boolean notModified_;
    private long tileId_;
    private long version_;
    /**
     * Non-scalar fields start at empty values rather than null, so the getters below return empty
     * text or empty bytes for a tile that never set them.
     */
    private Internal.ProtobufList<String> yawRejectIdList_ = GeneratedMessageLite.emptyProtobufList();
    private String textModel_ = "";
    private String modelName_ = "";
    private ByteString byteData_ = ByteString.EMPTY;

    static {
        GeneratedMessageLite.registerDefaultInstance(LinkModelTile.class, DEFAULT_INSTANCE);
    }

    private LinkModelTile() {
    }

    @Override // com.amap.api.col.core.GeneratedMessageLite
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object obj, Object obj2) {
        switch (methodToInvoke) {
            case NEW_MUTABLE_INSTANCE:
                return new LinkModelTile();
            case NEW_BUILDER:
                return new LinkModelTileBuilder();
            case BUILD_MESSAGE_INFO:
                // Names are in the same order as the field-number constants, linkId_ at 1 through
                // byteData_ at 10, so a field added or moved must keep this array in step.
                Object[] objArr = {"linkId_", "adcode_", "tileId_", "notModified_", "version_", "yawRejectIdList_", "fileModel_", "textModel_", "modelName_", "byteData_"};
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "", objArr);
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                // Double-checked locking: the first read skips the lock once a parser exists, and
                // the second read inside the lock stops two racing threads from each creating one.
                Parser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (LinkModelTile.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new GeneratedMessageLite.DefaultInstanceBasedParser(DEFAULT_INSTANCE);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            case GET_MEMOIZED_IS_INITIALIZED:
                // Reports the message as initialized unconditionally, and the matching set request
                // below stores nothing.
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    /**
     * Builders start from the shared default instance, so a builder with no changes builds an
     * empty tile.
     */
    public static final class LinkModelTileBuilder extends GeneratedMessageLite.Builder<LinkModelTile, LinkModelTileBuilder> implements MessageLiteOrBuilder {
        private LinkModelTileBuilder() {
            super(LinkModelTile.DEFAULT_INSTANCE);
        }
    }

    public ByteString getByteData() {
        return this.byteData_;
    }

    public String getModelName() {
        return this.modelName_;
    }

    public boolean isNotModified() {
        return this.notModified_;
    }

    public String getTextModel() {
        return this.textModel_;
    }

    public long getVersion() {
        return this.version_;
    }
}
