package com.cytavel.bifrost.uc;

/** Where the UC kernel was loaded from (downloadType of the UC init event). */
public enum UCInitType {
    LOCAL(0),
    COPY(1),
    DOWNGRADE_DOWNLOAD(2),
    HB_DOWNLOAD(3);

    private final int code;

    UCInitType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
