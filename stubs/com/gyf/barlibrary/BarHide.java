// Stand-in for ImmersionBar 2 (com.gyf.barlibrary), which no registry serves: only the members
// that the app calls.
package com.gyf.barlibrary;

/** Which system bars ImmersionBar hides. */
public enum BarHide {
    FLAG_HIDE_STATUS_BAR,
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_HIDE_BAR,
    FLAG_SHOW_BAR
}
