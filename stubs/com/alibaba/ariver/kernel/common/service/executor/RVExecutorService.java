// Stand-in for com.alibaba.ariver.kernel.common.service.executor.RVExecutorService (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.kernel.common.service.executor;

import java.util.concurrent.Executor;

public interface RVExecutorService {
    Executor getExecutor(ExecutorType type);
}
