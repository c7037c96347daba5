package com.cytavel.userbundle.business.scheme.constant;

/** The app's own links that the user pages open. */
public final class SchemeConstants {

    /** Where the empty red packet records send the user: the home, to ride and win red packets. */
    public static final String RED_PACKET_EMPTY_LINK = "cytavel://cytavel.com/app/home";

    private SchemeConstants() {
    }
}
