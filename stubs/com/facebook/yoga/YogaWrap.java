// Stand-in for the Yoga layout engine (com.facebook.yoga), which is native (JNI) and cannot run on the JVM.

package com.facebook.yoga;

/** Wrapping is kept on the node; the stand-in lays every line out as one (no wrapping). */
public enum YogaWrap { NO_WRAP, WRAP, WRAP_REVERSE }
