package com.cytavel.user.service.services.account.check.model.entity;

/**
 * The outcome of matching a typed phone number against this device's number: the number could not
 * be checked (FAIL), its first three and last four digits agree (MATCH), or they differ (UNMATCH).
 */
public enum PhoneMatchState {
    FAIL,
    MATCH,
    UNMATCH
}
