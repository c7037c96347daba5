/*
 * Gives the app shared access to the current user's cache record and a main-thread executor. Both
 * record getters read the record from the UserDbHelper singleton on every call, while the executor
 * is created once and kept. Lombok generates equals, hashCode and toString from the mainThread
 * field.
 */
package com.cytavel.atlas.application;

import android.text.TextUtils;

import com.cytavel.corebundle.threading.MainThreadExecutor;
import com.cytavel.corebundle.threading.pool.HandlerMainExecutor;
import com.cytavel.dbbundle.helper.UserDbHelper;
import com.cytavel.dbbundle.database.model.CacheRecord;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AppComponent {

    private MainThreadExecutor mainThread;

    public AppComponent() {
    }

    public CacheRecord getDbHelper() {
        return UserDbHelper.getInstance().getRecord();
    }

    public CacheRecord getUserInfo() {
        return getDbHelper();
    }

    public MainThreadExecutor getMainThread() {
        if (mainThread == null) {

            mainThread = new HandlerMainExecutor();
        }
        return mainThread;
    }

    /**
     * True only when the record's value is non-empty; a null or empty value counts as no
     * credential.
     */
    public boolean hasDbCredential() {
        return !TextUtils.isEmpty(getDbHelper().getValue());
    }
}
