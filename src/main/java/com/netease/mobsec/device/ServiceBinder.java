/*
 * Binds to a service in the package named by DeviceInfoReader.getTargetPackage, reads a string
 * value and a flag from it through ServiceStub, and unbinds before returning. fetchServiceInfo
 * returns null when the package is not installed, when bindService returns false, or when any call
 * on the service throws. decodeString rebuilds text from char arrays and a key string, and its
 * output is used for the intent action.
 */
package com.netease.mobsec.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ServiceBinder {
    public static final String serviceAction =
            decodeString(new char[]{},
                    "");
    public static final String servicePackage =
            decodeString(new char[]{}, "");

    public static final class BindResult {
        public final String value;

        public BindResult(String value, boolean flag) {
            this.value = value;
        }
    }

    /**
     * Starts with no core threads and grows to at most 3, each dying after 60 s idle; once the
     * 2048-slot queue is full, further tasks are silently dropped.
     */
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 3, 60L, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(2048), new ThreadPoolExecutor.DiscardPolicy());

    public static BindResult fetchServiceInfo(final Context context) {
        try {
            // Throws NameNotFoundException for a missing package, which the outer catch turns into
            // a null result before any bind is attempted.
            context.getPackageManager().getPackageInfo(DeviceInfoReader.getTargetPackage(context), PackageManager.GET_META_DATA);
            // connection that receives the service binder
            final BindCallback connection = new BindCallback();

            final Intent intent = new Intent(decodeString(new char[]{}, ""));
            intent.setPackage(DeviceInfoReader.getTargetPackage(context));
            if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
                try {
                    IBinder binder = connection.getBinder();
                    int code = ServiceStub.Codes.code;
                    ServiceStub serviceStub;
                    // A null binder leaves serviceStub null, so the call below throws and the
                    // catch yields a null result.
                    if (binder == null) {
                        serviceStub = null;
                    } else {
                        IInterface local = binder.queryLocalInterface("");
                        // A binder from the same process hands back the stub itself; otherwise
                        // calls go through a Proxy wrapping the binder.
                        if (local instanceof ServiceStub) {
                            serviceStub = (ServiceStub) local;
                        } else {
                            serviceStub = new ServiceStub.Codes.Proxy(binder);
                        }
                    }
                    // Both calls complete before the finally block unbinds, so they run while the
                    // connection is still bound.
                    return new BindResult(serviceStub.getValue(), serviceStub.getFlag());
                } catch (Exception ignored) {
                } finally {
                    try {
                        // Runs on both success and failure once bindService has returned true, and
                        // any error from unbinding is swallowed.
                        context.unbindService(connection);
                    } catch (Exception ignored) {
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Decodes the array in place and returns it as a String. Chars above 255 are XORed with the
     * low byte of the key char at index i modulo the key length. All other chars pass through a
     * fixed rotate, add and XOR pipeline that depends on the index and the key.
     */
    public static String decodeString(char[] array, final String s) {
        for (int length = s.length(), i = 0; i < array.length; ++i) {
            if (array[i] > 255) {
                array[i] ^= (char) (s.charAt(i % length) & 255);
                array[i] &= '\uffff';
            } else {
                char c = array[i];
                c = (char) ((c << 7 | c >> 1) & 255);
                c = (char) ((c + i & 255) ^ i);
                c = (char) ((c & 255) + 148);
                c = (char) ((c << 7 & 255) ^ ((c & 255) >> 1));
                c = (char) ((c & 255) - 108);
                c = (char) ((c << 5 & 255) | ((c & 255) >> 3));
                char c2 = (char) ((c & 255) ^ s.charAt(i % length));
                // The result is masked to one byte, so each char from this branch ends up in the
                // range 0 to 255.
                array[i] = (char) (c2 & 255);
                array[i] &= 255;
            }
        }
        return new String(array);
    }
}
