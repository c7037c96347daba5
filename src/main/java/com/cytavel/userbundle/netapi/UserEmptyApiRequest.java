package com.cytavel.userbundle.netapi;

/**
 * A user-module request whose reply's data is not parsed: the data type is Object and
 * getDataClazz returns null.
 */
public abstract class UserEmptyApiRequest extends UserApiRequest<Object> {

    public UserEmptyApiRequest(String apiName, String baseUrl) {
        super(apiName, baseUrl);
    }

    @Override
    public Class<Object> getDataClazz() {
        return null;
    }
}
