/*
 * Prepends a local timestamp and a random UUID to the incoming bytes, each followed by a space.
 */
package com.amap.api.col.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class TimestampPrefixEncoder extends ByteTransformChain {
    public TimestampPrefixEncoder(ByteTransformChain next) {
        super(next);
    }

    @Override
    protected byte[] transform(byte[] data) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(new SimpleDateFormat("yyyyMMdd HHmmss")
                .format(new Date()));
        buffer.append(" ");
        buffer.append(UUID.randomUUID().toString());
        buffer.append(" ");
        // The prefix is 15 characters of timestamp, 36 of UUID and 2 spaces, 53 in all; any other
        // length makes the result an empty array instead of the data.
        if (buffer.length() != 53) {
            return new byte[0];
        }
        byte[] prefix = AppConstants.getBytes(buffer.toString());
        byte[] result = new byte[prefix.length + data.length];
        System.arraycopy(prefix, 0, result, 0, prefix.length);
        System.arraycopy(data, 0, result, prefix.length,
                data.length);
        return result;
    }
}
