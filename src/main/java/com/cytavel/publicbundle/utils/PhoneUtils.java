package com.cytavel.publicbundle.utils;

import android.content.Context;

import com.cytavel.publicbundle.util.SystemUtils;

/**
 * Phone numbers: the dialer opened with one, and a user's number shown masked.
 */
public final class PhoneUtils {

    private PhoneUtils() {
    }

    /** Opens the dialer with [number] filled in (the user places the call). */
    public static void callPhone(Context context, String number) {
        SystemUtils.dialPhone(context, number);
    }

    /**
     * An 11-digit number with its middle four digits hidden ("13812345678" gives "138****5678");
     * anything else comes back unchanged.
     */
    public static String formatPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
