package com.cytavel.corebundle.threading.factory;

/**
 * The IO pool's thread factory: its threads are named "corebundle-io-1", "corebundle-io-2", ...
 */
public class NamedThreadFactory extends com.cytavel.hiubt.utils.NamedThreadFactory {

    public NamedThreadFactory() {
        super("corebundle-io");
    }
}
