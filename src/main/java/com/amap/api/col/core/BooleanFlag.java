/*
 * Holds a read-only flag; isEnabled returns the second constructor argument.
 */
package com.amap.api.col.core;

class BooleanFlag {

    private boolean enabled = false;

    public BooleanFlag(boolean defaultValue, boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
