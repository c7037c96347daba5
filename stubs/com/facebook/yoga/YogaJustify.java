// Stand-in for the Yoga layout engine (com.facebook.yoga), which is native (JNI) and cannot run on the JVM.

package com.facebook.yoga;

public enum YogaJustify { FLEX_START, CENTER, FLEX_END, SPACE_BETWEEN, SPACE_AROUND, SPACE_EVENLY }
