package com.alibaba.ariver.app.api;

/**
 * Stand-in for the mini-program engine's (mPaaS/ariver) Page: one page of a running mini-program.
 */
public interface Page {

    /** The mini-program this page belongs to. */
    App getApp();
}
