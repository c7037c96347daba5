/*
 * Static callback slots for the caller; finishPay reads the listener and then clears both.
 */
package com.welmenix.epay;

public class PayCallbacks {
    public static PayResultListener resultListener = null;
    public static PayIntentHandler intentHandler = null;
}
