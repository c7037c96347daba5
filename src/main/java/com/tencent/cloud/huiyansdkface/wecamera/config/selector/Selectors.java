/*
 * Static shortcuts that build exact-match string selectors for fixed mode values, and that combine
 * selectors. For example, chain(torch(), auto()) yields "torch" if listed, else "auto", else null.
 */
package com.tencent.cloud.huiyansdkface.wecamera.config.selector;

import com.tencent.cloud.huiyansdkface.wecamera.config.Selector;

public class Selectors {

    public static Selector<String> off() {
        return exact("off");
    }

    public static Selector<String> exact(String constantTarget) {
        return new ExactSelector<>(constantTarget);
    }

    /**
     * The varargs array goes straight to ChainSelector, so calling with no arguments throws
     * IllegalArgumentException.
     */
    public static <T> Selector<T> chain(Selector<T>... selectors) {
        return new ChainSelector<>(selectors);
    }

    public static Selector<String> auto() {
        return exact("auto");
    }

    public static Selector<String> torch() {
        return exact("torch");
    }

    public static Selector<String> redEye() {
        return exact("red-eye");
    }
}
