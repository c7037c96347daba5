package com.cytavel.advertbundle.splash;

/**
 * The screen that hosts the splash ad. When the splash is done the splash page view destroys
 * itself; the host is then told to free what it holds for the splash, which by default is nothing.
 */
public interface SplashAdvertController {
    default void release() {
    }
}
