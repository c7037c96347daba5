/*
 * Stand-in for the maker's payment module entry (com.dalbelio.module.pay.CKPayment), which no
 * registry serves. Payment is an outside billing service and is not rebuilt: init keeps the app's
 * token source, which the module asks on each request for the current ticket and token.
 */
package com.dalbelio.module.pay;

import com.dalbelio.module.pay.intf.IToken;

public final class CKPayment {

    private static final CKPayment INSTANCE = new CKPayment();

    private volatile IToken token;

    private CKPayment() {
    }

    public static CKPayment getInstance() {
        return INSTANCE;
    }

    public void init(IToken token) {
        this.token = token;
    }
}
