/*
 * Fills one DeviceInfo2 in two passes, first BuildInfoReader and then DeviceInfoFiller, and
 * returns it as the only element of a new list, so callers always get size one.
 */
package com.cytavel.devicefingerprint.fingerprint.c;

import android.content.Context;

import com.cytavel.devicefingerprint.fingerprint.a.BuildInfoReader;
import com.cytavel.devicefingerprint.fingerprint.b.DeviceInfo2;
import com.cytavel.devicefingerprint.fingerprint.d.DeviceInfoFiller;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoCollector {

    public static List<DeviceInfo2> collectDeviceInfo(Context context) {
        List<DeviceInfo2> result = new ArrayList<>();
        DeviceInfo2 info = new DeviceInfo2();
        BuildInfoReader.readBuildInfo(context, info);
        DeviceInfoFiller.fillDeviceInfo(context, info);
        result.add(info);
        return result;
    }
}
