/*
 * Implements LogStorage on top of the HLog library and keeps every record under the log named
 * "ubtLog". writeLog appends raw bytes, and readLogs wraps whatever chunks HLog returns in a
 * batch. That batch's markSent deletes those chunks after a successful upload.
 */
package com.cytavel.hiubt.impl;

import android.content.Context;

import com.cytavel.hiubt.storage.LogBatch;
import com.cytavel.hiubt.storage.LogStorage;
import com.cytavel.hlog.HLog;
import com.cytavel.hlog.LogChunk;

import java.util.ArrayList;
import java.util.List;

public class HLogStorageImpl implements LogStorage {

    public HLogStorageImpl(Context context) {
        HLog.init(context);
    }

    private static class StoredLogBatch implements LogBatch {

        private List<LogChunk> logs;
        /**
         * -1 means not yet counted; the first getCount call fills it in, so later changes to the
         * chunks are not reflected.
         */
        private int cachedCount=-1;
        @Override
        public List<byte[]> getChunks() {
            List<byte[]> chunks = new ArrayList<byte[]>();
            for (int i = 0; i < logs.size(); i++) {
                // The records of every chunk are flattened into one list in chunk order; a chunk
                // with null records adds nothing.
                List<byte[]> list = logs.get(i).getRecords();
                if (list != null) {
                    chunks.addAll(list);
                }
            }
            return chunks;
        }

        public StoredLogBatch(List<LogChunk> logs) {
            this.logs = logs;
        }

        @Override
        public int getCount() {
            if(cachedCount==-1) {
                int size = 0;
                for (int i = 0; i < logs.size(); i++) {
                    List<byte[]> chunks = logs.get(i).getRecords();
                    if (chunks == null) {
                        // Null records count as zero; for example, chunks with 3, null and 2
                        // records give 5.
                        chunks = new ArrayList<>();
                    }
                    size += chunks.size();
                }
                cachedCount = size;
            }
            return cachedCount;
        }

        @Override
        public boolean markSent() {
            for (int i = 0; i < logs.size(); i++) {
                LogChunk l = logs.get(i);
                l.delete();
            }
            return true;
        }


    }

    @Override
    public LogBatch readLogs(int maxCount) {
        List<LogChunk> logs = HLog.get("ubtLog").getChunks();

        if (logs != null && logs.size() > 0) {
            return new StoredLogBatch(logs);
        }
        // When there are no chunks or the list is null, this returns the shared empty batch rather
        // than null, so callers can call getCount directly.
        return EmptyLogBatch.INSTANCE;
    }

    @Override
    public void deleteLogs() {
        HLog.get("ubtLog").flush();
    }

    @Override
    public void writeLog(byte[] data) {
        HLog.get("ubtLog").write(data, 0, data.length);

    }
}
