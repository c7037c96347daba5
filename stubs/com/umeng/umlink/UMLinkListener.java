// Stand-in for the Umeng U-Link SDK (com.umeng.umlink), which no registry serves: only the members
// that the app calls.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

/** Receives what a U-Link link or the install attribution resolved to. */
public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> queryParams);

    void onInstall(HashMap<String, String> installParams, Uri uri);

    void onError(String error);
}
