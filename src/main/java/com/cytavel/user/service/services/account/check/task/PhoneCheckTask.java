/*
 * Abstract CheckTask subtype adding no members, taken by CheckContract.startCheckIdCard.
 */
package com.cytavel.user.service.services.account.check.task;

public abstract class PhoneCheckTask extends CheckTask {
}
