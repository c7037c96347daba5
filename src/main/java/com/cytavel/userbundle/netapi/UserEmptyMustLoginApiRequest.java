/*
 * Login-required request with no typed response: the two-argument buildCmd always calls the
 * three-argument overload with false, and getDataClazz gives no data class.
 */
package com.cytavel.userbundle.netapi;

import android.content.Context;

import com.cytavel.bundlelibrary.business.command.MustLoginCommandCallback;
import com.cytavel.corebundle.net.command.contract.Command;

import org.codehaus.jackson.annotate.JsonIgnore;

public abstract class UserEmptyMustLoginApiRequest extends UserMustLoginApiRequest<Object>{


    public UserEmptyMustLoginApiRequest(String apiName) {
        super(apiName);
    }

    @JsonIgnore
    @Override
    public Command buildCmd(Context context, MustLoginCommandCallback<Object> callback) {
        return buildCmd(context, false, callback);
    }

    @Override
    public Class<Object> getDataClazz() {
        // Null means no class is offered for mapping a response body.
        return null;
    }
}
