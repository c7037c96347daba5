package com.cytavel.userbundle.hybrid;

/** A call back with nothing to hand over: the real-name result is read from CertAuthManager. */
public interface Callback2 {
    void invoke();
}
