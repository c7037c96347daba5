/*
 * Storage contract for serialized records: append bytes, read stored records back as a LogBatch,
 * and deleteLogs.
 */
package com.cytavel.hiubt.storage;

public interface LogStorage {
    void writeLog(final byte[] data);

    LogBatch readLogs(int maxSize);


    void deleteLogs();
}
