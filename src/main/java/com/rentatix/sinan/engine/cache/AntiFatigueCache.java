package com.rentatix.sinan.engine.cache;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The keys the server answered "do not show" for in this run, so they are not asked again.
 */
public class AntiFatigueCache {

    private final Set<String> shownKeys = Collections.synchronizedSet(new HashSet<>());

    public boolean isBlocked(String key) {
        return shownKeys.contains(key);
    }

    public void markShown(String key) {
        shownKeys.add(key);
    }
}
