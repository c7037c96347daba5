package com.welmenix.epay;

/**
 * type: bocpay, bocalipay
 * status: success, cancel, fail, or empty for bocpay
 */
public interface PayResultListener {
    void onResult(String type, String status);
}
