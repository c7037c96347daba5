package com.alibaba.ariver.app.api;

/**
 * Stand-in for the mini-program engine's (mPaaS/ariver) App: one running mini-program.
 */
public interface App {

    /** Closes the mini-program with all its pages. */
    void exit();
}
