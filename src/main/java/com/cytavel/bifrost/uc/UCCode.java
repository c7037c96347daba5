package com.cytavel.bifrost.uc;

/** Outcome of loading the UC web kernel, as reported to the mPaaS UC init event (errorCode). */
public enum UCCode {
    SUCCESS(0),
    LOCAL_FAIL(1),
    LIB_NOT_FIND(2),
    LIB_MD5_FAIL(3),
    LIB_COPY_FAIL(4),
    DOWNLOAD_FAIL(5),
    HB_DOWNLOAD_FAIL(6);

    private final int code;

    UCCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
