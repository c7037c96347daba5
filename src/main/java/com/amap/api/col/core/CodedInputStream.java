/*
 * Provides ZigZag decoding for signed varint values and an array-backed reader that limits how far
 * it may read. pushLimit turns a length relative to the current position into an offset from the
 * start and trims the readable end to match.
 */
package com.amap.api.col.core;

public abstract class CodedInputStream {

    /**
     * Maps unsigned ZigZag codes back to signed values. 4 gives 2, and 3 gives -2, since 3>>>1 is
     * 1 and 1 ^ -1 is -2.
     */
    public static int decodeZigZag(int n) {
        return (n >>> 1) ^ -(n & 1);
    }

    public static long decodeZigZag64(long n) {
        return (n >>> 1) ^ -(n & 1);
    }

    int recursionLimit = 100;

    private CodedInputStream() {
    }

    private static final class ArrayDecoder extends CodedInputStream {
        private final byte[] buffer;
        private int currentLimit = Integer.MAX_VALUE;
        private int bufferStart;
        private int bufferEnd;
        private final boolean shareBuffer;
        private int bufferPos;
        private int skippedBytes;

        ArrayDecoder(byte[] buffer, int offset, int len, boolean immutable) {
            this.buffer = buffer;
            bufferEnd = offset + len;
            bufferStart = offset;
            bufferPos = offset;
            shareBuffer = immutable;
        }

        /**
         * Restores bytes trimmed by an earlier limit, then cuts bufferEnd back so that at most
         * currentLimit bytes past bufferStart stay readable. For a 100-byte buffer with limit 15,
         * 15 bytes stay readable and 85 are recorded as skipped.
         */
        private void recomputeBufferLimit() {
            bufferEnd += skippedBytes;
            final int bufferLength = bufferEnd - bufferStart;

            if (bufferLength > currentLimit) {
                skippedBytes = bufferLength - currentLimit;
                this.bufferEnd -= skippedBytes;
            } else {
                skippedBytes = 0;
            }
        }

        public int getTotalBytesRead() {
            return bufferPos - bufferStart;
        }

        /**
         * Rejects negative sizes and any limit that reaches past the one already in force. After
         * reading 10 bytes, pushLimit(5) sets the limit to 15 and returns the previous limit.
         */
        public int pushLimit(int byteLimit) throws ProtoException {
            if (byteLimit < 0) {
                throw ProtoException.negativeSize();
            }
            byteLimit += getTotalBytesRead();

            final int oldLimit = currentLimit;
            if (byteLimit > oldLimit) {
                throw ProtoException.truncatedMessage();
            }
            currentLimit = byteLimit;

            recomputeBufferLimit();

            return oldLimit;
        }
    }
}
