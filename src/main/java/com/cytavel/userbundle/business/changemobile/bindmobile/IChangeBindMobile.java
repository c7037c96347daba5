package com.cytavel.userbundle.business.changemobile.bindmobile;

/** A screen where a code confirms binding a mobile number to the account. */
public interface IChangeBindMobile {
    interface View {
    }
}
