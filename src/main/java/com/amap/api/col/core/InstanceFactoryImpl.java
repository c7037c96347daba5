/*
 * Makes a new message of the given message's type through its a dispatcher's NEW_MUTABLE_INSTANCE
 * case.
 */
package com.amap.api.col.core;

/**
 * InstanceFactory实现类，创建消息的新可变实例
 */
final class InstanceFactoryImpl implements InstanceFactory {

    @Override
    public Object newInstance(Object message) {
        return (((p9<?, ?>)message)).a(p9.e.NEW_MUTABLE_INSTANCE, null, null);
    }
}
