// Stand-in for com.alibaba.ariver.kernel.common.service.executor.ExecutorType (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.common.service.executor;

public enum ExecutorType {
    SYNC, URGENT_DISPLAY, NORMAL, IO
}
