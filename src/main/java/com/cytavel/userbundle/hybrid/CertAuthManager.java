/*
 * Process-wide relay for a certification result. setCertStatus and setMessage record the outcome,
 * setCallback stores one waiting Callback2 and marks it pending, and invoke forwards to it once.
 * The status must be set before invoke, because invoke resets it to -1 right after the callback
 * has read it. invoke then clears pending, so a second invoke does nothing until setCallback runs
 * again.
 */
package com.cytavel.userbundle.hybrid;

public class CertAuthManager implements Callback2 {
    /**
     * volatile makes the double-checked lazy creation in getInstance publish a fully built
     * instance.
     */
    private static volatile CertAuthManager instance;
    private int certStatus;
    private String message = "";
    private Callback2 callback;
    /**
     * Starts false, so an invoke before any setCallback does nothing.
     */
    private Boolean isPending = false;

    public static CertAuthManager getInstance() {
        if (instance == null) {
            synchronized (CertAuthManager.class) {
                if (instance == null) {
                    instance = new CertAuthManager();
                }
            }
        }
        return instance;
    }

    public void setCertStatus(int status) {
        certStatus = status;
    }

    public void setCallback(Callback2 callback) {
        // A new callback replaces any earlier one that was still pending.
        this.callback = callback;
        setPending(true);
    }

    public void setPending(Boolean pending) {
        isPending = pending;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCertStatus() {
        return certStatus;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public void invoke() {
        if (isPending) {
            callback.invoke();
            // The reset comes after the callback, so the callback sees the real result and later
            // readers see -1 instead of a stale one.
            setCertStatus(-1);
            setPending(false);
        }
    }
}
