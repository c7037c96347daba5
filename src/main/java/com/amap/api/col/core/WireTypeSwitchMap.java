/*
 * Fills a static seven-entry table once at class load, storing a distinct number from 1 to 7 at
 * each index from 0 to 6. Calling MethodKind.values() first forces that enum class to initialize
 * before the table is built.
 */
package com.amap.api.col.core;

class WireTypeSwitchMap {
    static final int[] METHOD_KIND_ORDINALS;

    static {
        LiteMessage.MethodKind.values();
        METHOD_KIND_ORDINALS = new int[7];
        try {
            METHOD_KIND_ORDINALS[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            METHOD_KIND_ORDINALS[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            METHOD_KIND_ORDINALS[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            METHOD_KIND_ORDINALS[5] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            METHOD_KIND_ORDINALS[6] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            METHOD_KIND_ORDINALS[0] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            METHOD_KIND_ORDINALS[1] = 7;
        } catch (NoSuchFieldError e) {}
    }
}
