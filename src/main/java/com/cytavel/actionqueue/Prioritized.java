package com.cytavel.actionqueue;

/**
 * The order of an action in the ActionQueue: lower numbers run first; actions without it run last.
 */
public interface Prioritized {
    int priority();
}
