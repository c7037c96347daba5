package com.cytavel.bifrost.uc;

import com.mpaas.mriver.nebula.api.uc.MRUCService;

/**
 * The mPaaS UC service's answer to one kernel start: success or failure of that load type goes to
 * UCManager, which tells the waiting callbacks.
 */
public class UCInitCallback implements MRUCService.UCInitCallback {
    private final UCInitType type;
    private final long startTime;

    public UCInitCallback(UCInitType type, long startTime) {
        this.type = type;
        this.startTime = startTime;
    }

    @Override
    public void onSuccess() {
        UCManager.INSTANCE.log("uc init success in " + (System.currentTimeMillis() - startTime) + "ms");
        UCManager.INSTANCE.ucSuccess(type);
    }

    @Override
    public void onFail(int code, String message) {
        UCManager.INSTANCE.log("uc init fail " + code + " " + message);
        UCManager.INSTANCE.ucFail(type, failCode(type));
    }

    static UCCode failCode(UCInitType type) {
        switch (type) {
            case COPY:
                return UCCode.LIB_COPY_FAIL;
            case DOWNGRADE_DOWNLOAD:
                return UCCode.DOWNLOAD_FAIL;
            case HB_DOWNLOAD:
                return UCCode.HB_DOWNLOAD_FAIL;
            default:
                return UCCode.LOCAL_FAIL;
        }
    }
}
