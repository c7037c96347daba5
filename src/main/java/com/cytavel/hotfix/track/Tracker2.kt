/*
 * Declares Tracker2, an empty marker interface implemented by DefaultTracker and HotFixTracker.
 */
package com.cytavel.hotfix.track

interface Tracker2
