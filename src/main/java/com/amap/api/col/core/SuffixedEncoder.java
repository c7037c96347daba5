/*
 * Appends the text "||1" to the input by converting it to a string and back with AppConstants.
 */
package com.amap.api.col.core;

public final class SuffixedEncoder extends ByteTransformer {

    public SuffixedEncoder(ByteTransformer next) {
        super(next);
    }

    @Override
    protected final byte[] encodeBody(byte[] bytes) {

        return AppConstants.stringToBytes(AppConstants.bytesToString(bytes) + "||1");
    }
}
