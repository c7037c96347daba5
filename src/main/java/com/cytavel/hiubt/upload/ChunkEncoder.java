package com.cytavel.hiubt.upload;

import com.cytavel.hiubt.storage.LogBatch;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Packs a batch of stored records into one upload body: the magic "HUBT", then each record as a
 * 4-byte big-endian length and its bytes (a serialized LoggerModel). A single record is
 * uploaded as its bytes alone.
 */
public class ChunkEncoder {
    public static final byte[] MAGIC = {'H', 'U', 'B', 'T'};

    public static byte[] encode(LogBatch batch) {
        List<byte[]> records = batch.getChunks();
        if (records.size() == 1) {
            return records.get(0);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.write(MAGIC);
            for (byte[] record : records) {
                out.writeInt(record.length);
                out.write(record);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }
}
