/*
 * Receives the PhoneMatchState result, as CheckContract.checkPhoneBySimCard expects of its
 * callback.
 */
package com.cytavel.user.service.services.account.check.task;

import com.cytavel.user.service.services.account.check.model.entity.PhoneMatchState;

public interface PhoneMatchCallback {

    void onPhoneMatched(PhoneMatchState state);
}
