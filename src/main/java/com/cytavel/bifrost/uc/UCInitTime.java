package com.cytavel.bifrost.uc;

/** When the UC kernel load started (initOption of the UC init event). */
public enum UCInitTime {
    LOCAL_INIT(0),
    PRELOAD_NET(1),
    MINI_APP_OPEN(2);

    private final int code;

    UCInitTime(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
