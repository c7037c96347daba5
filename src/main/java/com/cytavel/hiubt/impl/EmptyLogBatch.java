package com.cytavel.hiubt.impl;

import com.cytavel.hiubt.storage.LogBatch;

import java.util.Collections;
import java.util.List;

/**
 * A batch without records.
 */
public final class EmptyLogBatch implements LogBatch {
    public static final EmptyLogBatch INSTANCE = new EmptyLogBatch();

    private EmptyLogBatch() {
    }

    @Override
    public List<byte[]> getChunks() {
        return Collections.emptyList();
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean markSent() {
        return true;
    }
}
