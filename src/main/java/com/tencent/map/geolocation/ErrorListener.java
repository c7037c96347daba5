/*
 * Callback that receives an error as an integer code with a message.
 */
package com.tencent.map.geolocation;

public interface ErrorListener {

    void onError(int code, String msg);
}
