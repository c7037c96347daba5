/*
 * Mutable holder for two string values and a pair of key and value arrays. The arrays have setters
 * only and are stored as given, not copied, so later changes by the caller show through.
 */
package com.cytavel.devicefingerprint.fingerprint.b;

public class PropertyHolder {
    private String firstValue;
    private String secondValue;
    private String[] keys;
    private String[] values;

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public String getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setKeys(String[] keys) {
        this.keys = keys;
    }

    public void setValues(String[] values) {
        this.values = values;
    }
}
