/*
 * Callback taking an Intent plus PayExtras; stored in PayCallbacks.intentHandler.
 */
package com.welmenix.epay;

import android.content.Intent;

public interface PayIntentHandler {
    void handle(Intent data, PayExtras extras);
}
