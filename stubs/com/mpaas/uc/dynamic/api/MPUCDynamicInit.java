// Stand-in for com.mpaas.uc.dynamic.api.MPUCDynamicInit (mPaaS web kernel (UC)), which no registry serves: only the members the app calls.
package com.mpaas.uc.dynamic.api;

/** Where the UC kernel's libraries would be downloaded from; kept, nothing is downloaded. */
public final class MPUCDynamicInit {
    private static volatile String soUrl;
    private static volatile String md5;

    private MPUCDynamicInit() {
    }

    public static void init(String url, String checksum) {
        soUrl = url;
        md5 = checksum;
    }
}
