// Stand-in for com.alibaba.ariver.v8worker.V8WorkerJsiLoader (mini-program engine (mPaaS/ariver)), which no registry serves: only the members the app calls.
package com.alibaba.ariver.v8worker;

public interface V8WorkerJsiLoader {
    boolean loadJsiSo();
}
