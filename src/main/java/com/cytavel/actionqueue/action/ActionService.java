package com.cytavel.actionqueue.action;

/**
 * The interface the generated ServiceInit tables register deferred startup actions under; the
 * ActionQueue runs every one of them once the home page is up.
 */
public interface ActionService {
}
