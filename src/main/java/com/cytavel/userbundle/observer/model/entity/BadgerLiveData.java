package com.cytavel.userbundle.observer.model.entity;

import androidx.lifecycle.MutableLiveData;

/**
 * The count the launcher icon's badge shows (unread messages); null until it is set.
 */
public class BadgerLiveData extends MutableLiveData<Integer> {

    private static final BadgerLiveData INSTANCE = new BadgerLiveData();

    public static BadgerLiveData getInstance() {
        return INSTANCE;
    }
}
