/*
 * Request for the logged-in user's deposit and payment detail list, sent under the
 * "user.deposit.detail" action. Its fluent setters take a token and a paging window given by
 * offset and limit, and the response is parsed into PayHistoryInfo.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.model.api;

import com.cytavel.userbundle.business.wallet.walletdetail.model.entity.PayHistoryInfo;
import com.cytavel.userbundle.netapi.UserMustLoginApiRequest;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Setter
@Getter
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayHistoryRequest extends UserMustLoginApiRequest<PayHistoryInfo> {
    private int limit;
    private int offset;
    private String token;

    public PayHistoryRequest() {
        // The action name is passed to the base request, which ties this request to that server
        // call.
        super("user.deposit.detail");
    }

    @Override
    public Class<PayHistoryInfo> getDataClazz() {
        return PayHistoryInfo.class;
    }

    @Override
    public PayHistoryRequest setToken(String token) {
        this.token = token;
        return this;
    }

    public PayHistoryRequest setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    public PayHistoryRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }
}
