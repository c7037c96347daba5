package com.cytavel.platform.balance.model;

/**
 * The balance module's constants: the version of its pages and requests that each balance request
 * and page parameter carries as balanceSdkVersion. Java, because Kotlin callers read both
 * PBConstants.sdkVersion and PBConstants.getSdkVersion().
 */
public final class PBConstants {
    public static final int sdkVersion = 1;

    private PBConstants() {
    }

    public static int getSdkVersion() {
        return sdkVersion;
    }
}
