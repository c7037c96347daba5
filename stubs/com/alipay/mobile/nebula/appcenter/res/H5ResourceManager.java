// Stand-in for com.alipay.mobile.nebula.appcenter.res.H5ResourceManager (mPaaS Nebula), which no registry serves: only the members the app calls.
package com.alipay.mobile.nebula.appcenter.res;

import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/** Reads the container's raw resources. */
public final class H5ResourceManager {
    private H5ResourceManager() {
    }

    public static String readRawFromResource(int id, Resources resources) {
        try (InputStream in = resources.openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
