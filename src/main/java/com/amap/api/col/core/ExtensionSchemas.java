/*
 * Holds two schema factories. The lite one is always built, while the full one is loaded by
 * reflection once at class load and stays null if that class cannot be created.
 */
package com.amap.api.col.core;

final class ExtensionSchemas {
    private static final SchemaFactory<?> LITE_SCHEMA = new LiteSchema();
    private static final SchemaFactory<?> FULL_SCHEMA;

    static {
        // the full schema is only present when the full protobuf runtime is on the classpath
        SchemaFactory schema = null;
        try {
            schema = (SchemaFactory) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor().newInstance();
        } catch (Exception e) {
        }
        FULL_SCHEMA = schema;
    }

    static SchemaFactory<?> getLiteSchema() {
        return LITE_SCHEMA;
    }

    /**
     * Throws IllegalStateException instead of returning null when that load failed.
     */
    static SchemaFactory<?> getFullSchema() {
        SchemaFactory<?> schema = FULL_SCHEMA;
        if (schema == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        return schema;
    }
}
