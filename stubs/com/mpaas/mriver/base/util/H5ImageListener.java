// Stand-in for com.mpaas.mriver.base.util.H5ImageListener (mPaaS mini-program engine), which no registry serves: only the members the app calls.
package com.mpaas.mriver.base.util;

import android.graphics.Bitmap;

public interface H5ImageListener {
    void onImage(Bitmap bitmap);
}
