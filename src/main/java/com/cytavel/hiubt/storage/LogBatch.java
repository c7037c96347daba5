package com.cytavel.hiubt.storage;

import java.util.List;

/**
 * Records read from storage for one upload.
 */
public interface LogBatch {
    List<byte[]> getChunks();

    int getCount();

    /** Deletes the records of this batch after a successful upload. */
    boolean markSent();
}
