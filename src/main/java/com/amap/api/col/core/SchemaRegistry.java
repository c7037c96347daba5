/*
 * Shares one process-wide cache through getInstance, mapping each message class to a MessageSchema
 * built on first use by SchemaFactoryImpl. The concurrent map lets lookups run without locking,
 * and a stored schema is reused for every later call with that class.
 */
package com.amap.api.col.core;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

final class SchemaRegistry {
    private final ConcurrentMap<Class<?>, MessageSchema<?>> schemaCache =
            new ConcurrentHashMap<Class<?>, MessageSchema<?>>();
    private final SchemaFactory2 schemaFactory = new SchemaFactoryImpl();

    private static final SchemaRegistry INSTANCE = new SchemaRegistry();

    private SchemaRegistry() {

    }

    public static SchemaRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * 根据消息类型获取对应的Schema
     *
     * @param messageType Protobuf消息类型
     * @param <T>         消息类型参数
     * @return Schema实例
     */
    @SuppressWarnings("unchecked")
    public <T> MessageSchema<T> getSchema(Class<T> messageType) {
        Objects.requireNonNull(messageType, "messageType");

        // 尝试从缓存获取Schema
        MessageSchema<T> schema = (MessageSchema<T>) schemaCache.get(messageType);
        if (schema == null) {
            // 缓存未命中，通过工厂创建新的Schema
            schema = (MessageSchema<T>) schemaFactory.getSchema(messageType);
            // 将新创建的Schema放入缓存
            MessageSchema<T> previous =
                    (MessageSchema<T>) schemaCache.putIfAbsent(messageType, schema);

            // If another thread stored a schema first, putIfAbsent returns that one and it is
            // used. The factory may then have run twice, but all callers still share one instance.
            if (previous != null) {
                schema = previous;
            }
        }

        return schema;
    }
}
