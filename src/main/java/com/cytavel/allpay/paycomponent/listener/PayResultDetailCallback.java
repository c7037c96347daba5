package com.cytavel.allpay.paycomponent.listener;

import com.cytavel.allpay.paycomponent.callback.PayResultAdapter;

/**
 * A PayCallback that also receives the details of a successful payment (onSuccess(Map)).
 */
public abstract class PayResultDetailCallback extends PayResultAdapter {
}
