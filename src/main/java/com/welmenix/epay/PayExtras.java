/*
 * Empty type, used only as the extras argument of PayIntentHandler.handle.
 */
package com.welmenix.epay;

public interface PayExtras {

}
