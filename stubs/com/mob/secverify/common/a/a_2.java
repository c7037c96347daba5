// Stand-in for MobTech SecVerify's callback (com.mob.secverify, not served; obfuscated name a_2).
package com.mob.secverify.common.a;

import com.mob.secverify.common.exception.VerifyException;

public abstract class a_2<T> {
    public abstract void onComplete(T result);

    public abstract void onFailure(VerifyException e);
}
