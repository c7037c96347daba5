/*
 * Declares DefaultTracker, a memberless implementation of the empty Tracker2 interface.
 */
package com.cytavel.hotfix.track

class DefaultTracker : Tracker2
