package com.cytavel.cheatdetection.listener;

/**
 * Told when a location from a mock provider is first seen.
 */
public interface MockLocationListener {
    void onMockLocationDetected();
}
