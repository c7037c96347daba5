package com.cytavel.hiubt;

import com.cytavel.hiubt.proto.JYUbtPb;

public interface LogSink {

    /**
     * Called with a JYUbtPb.LoggerModel; how it is handled depends on the implementation.
     */
    void handleLoggerModel(JYUbtPb.LoggerModel model);

}
