package com.cytavel.bifrost.uc;

/** UCManager's load state: not started, loading, downloading in-house, loaded. */
public enum UCStatus {
    START, LOADING, HBDOWNLOAD, LOADED
}
