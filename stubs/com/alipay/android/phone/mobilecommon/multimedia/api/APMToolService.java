// Stand-in for com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService (mPaaS multimedia service), which no registry serves: only the members the app calls.
package com.alipay.android.phone.mobilecommon.multimedia.api;

/** The framework's multimedia tool service: gives a local file an id a mini-program page can use. */
public interface APMToolService {
    String encodeToLocalId(String path);
}
