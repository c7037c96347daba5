/*
 * Reads a device fingerprint string from one process-wide SecruityInfo instance, created on first
 * use, and wraps it in a Fingerprint entity, logging the value at debug level. getFingerprint
 * forwards to collectFingerprint with the static legacy flag, which stays true until
 * setLegacyEnabled changes it.
 */
package com.cytavel.devicefingerprint;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.netease.NetSecKit.interfacejni.SecruityInfo;

public class DeviceFingerprint {

    /**
     * Created once by getSecurityInfo on the first call and reused by every later call.
     */
    private static SecruityInfo securityInfo= null;

    public static Fingerprint getFingerprint(Context context) {
        return DeviceFingerprint.collectFingerprint(context,legacyEnabled);
    }

    public static Fingerprint collectFingerprint(Context context, boolean legacyEnabled) {
        SecruityInfo securityInfo = getSecurityInfo((Application)context.getApplicationContext());

        Fingerprint fingerprint = new Fingerprint();
        fingerprint.setFingerprint(securityInfo.getFingerPrint(false));
        //打印下读取到的指纹值
        Log.d("旧设备指纹", "值是：" + fingerprint.getFingerprint());

        return fingerprint;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the Application passed
     * on any later call is not used.
     */
    private static synchronized SecruityInfo getSecurityInfo(Application application){
        if (DeviceFingerprint.securityInfo==null){
            DeviceFingerprint.securityInfo = new SecruityInfo(application);
        }
        return DeviceFingerprint.securityInfo;
    }

    private static boolean legacyEnabled = true;

    public static void setLegacyEnabled(boolean legacyEnabled) {
        DeviceFingerprint.legacyEnabled = legacyEnabled;
    }

}
