/*
 * Request for the deletion check init call, sent under the action name given to the superclass,
 * with a single init flag; unknown JSON properties are ignored when it is read.
 */
package com.cytavel.userbundle.business.deleteaccount.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteAccountCheckInitRequest extends
        UserEmptyMustLoginApiRequest {

    private boolean init;

    public DeleteAccountCheckInitRequest() {
        super("user.account.deleteCheckInit");
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public DeleteAccountCheckInitRequest setInit(boolean init) {
        this.init = init;
        return this;
    }
}
